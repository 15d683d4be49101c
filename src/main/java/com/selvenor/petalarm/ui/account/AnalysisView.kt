package com.selvenor.petalarm.ui.account

import module.bean.AccountAnalysisBean

/**
 * View callbacks for the accounting analysis screen: percentages, ranking, summary, budget, errors
 * and refresh state.
 */
interface AnalysisView {
    /**
     * 显示百分比数据
     */
    fun showPercentage(list: List<AccountAnalysisBean.Book>?)

    /**
     * 显示排行列表数据
     */
    fun showRankingList(list: List<AccountAnalysisBean.Book>?)

    /**
     * 显示基础信息
     * @param books
     * @param totalNum
     */
    fun showBasicInfo(books: String, totalNum: String)

    /** 充值月度预算 */
    fun showMonth()

    /** 数据请求错误 */
    fun showError()

    /** 停止刷新 */
    fun stopRefresh()
}
