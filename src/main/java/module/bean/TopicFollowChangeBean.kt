/*
 * Carries a position and a topic id as two mutable properties.
 */
package module.bean

class TopicFollowChangeBean(var pos:Int,var topicid:Int) {
}
