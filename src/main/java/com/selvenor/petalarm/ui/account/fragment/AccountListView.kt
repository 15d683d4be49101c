/*
 * Callbacks for a view showing account month lists: results, error, empty state, end of loading.
 */
package com.selvenor.petalarm.ui.account.fragment

import module.bean.AccountMonthBeanNew

interface AccountListView {
    fun showAccountList(list: MutableList<AccountMonthBeanNew>?)

    fun showListError()

    fun showListEmpty()

    fun stopRefresh()

    fun stopLoadMore()
}
