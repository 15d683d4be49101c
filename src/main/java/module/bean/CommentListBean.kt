package module.bean

/**
 * One page of comments and the total number of comments.
 */
class CommentListBean {
    var comment_list: List<CommentBean> = ArrayList()
    var comment_num = 0
}
