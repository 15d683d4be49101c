/*
 * Holds a single Int praise flag that defaults to 0.
 */
package module.bean

class CommentPPraiseBean {

	var is_praise: Int = 0
}
