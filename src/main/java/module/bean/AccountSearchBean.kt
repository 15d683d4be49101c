package module.bean

/**
 * The search endpoints return rows of the same shape as AccountSearchListBean.
 */
typealias AccountSearchBean = AccountSearchListBean
