/*
 * Loads a pet's account books page by page and regroups each page into month sections for the list
 * view. getAccountList picks the empty, error, last-page or normal state and clears the carried
 * grouping state for page 1. transformData groups beans by a year-month key and keeps the last
 * bean's key and map so the next page can detect a month split across pages.
 */
package com.selvenor.petalarm.ui.account.presenter

import com.selvenor.petalarm.ui.account.fragment.AccountListView
import module.bean.AccountMonthBean
import module.bean.AccountMonthBeanNew
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.getApi
import module.net.exception.ErrorTransformer

class AccountListPresenter(private val view: AccountListView?) {
    /**
     * 用来记录上一页最后一条数据的年月
     */
    private var lastKey: String? = null
    /**
     * The previous page's grouping map, read only for the entry under lastKey.
     */
    private var lastMap: LinkedHashMap<String, MutableList<AccountMonthBean>>? = null

    fun getAccountList(petId: Int?, page: Int?) {
        // petId and page must be non-null; a negative petId shows the list error without any
        // request.
        if (petId!! < 0) {
            view?.showListError()
            return
        }

        getApi().accountPetMonthBooks(petId, page!!)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { view?.stopRefresh() }
                .subscribe({ beanList ->
                    if (beanList != null && beanList.size == 0 && page == 1) {
                        // Only an empty first page counts as empty; an empty later page falls
                        // through, and transformData returns null for it.
                        view?.showListEmpty()
                    } else {
                        // A page shorter than Const.PAGE_SIZE is taken as the last one, so
                        // load-more stops.
                        if (beanList!!.size < Const.PAGE_SIZE) {
                            view?.stopLoadMore()
                        }
                        if (page == 1) {
                            lastKey = null
                            lastMap = null
                        }

                        view?.showAccountList(transformData(page, beanList!!))
                    }

                }, {
                    it.printStackTrace()
                    it.message?.let { it1 -> myToast(it1) }
                    view?.showListError()
                })
    }

    private fun transformData(page: Int, data: List<AccountMonthBean>): MutableList<AccountMonthBeanNew>? {
        //转换数据
        if (data.isNullOrEmpty()) {
            return null
        }

        val retList = mutableListOf<AccountMonthBeanNew>()
        //根据年月来分组
        var result = LinkedHashMap<String, MutableList<AccountMonthBean>>()
        //记录与上一页最后的key相同的数据
        var temp = mutableListOf<AccountMonthBean>()
        for (index in data.indices) {
            val item = data[index]
            val key = "${item.year}-${item.month}"
            //当key与上一页最后的key相同时，从上一页保存的map中取数据
            val saveData =
                    if (lastKey == key && lastMap != null)
                        lastMap!![key]
                    else
                        result[key]
            // Example: page 1 ends with key K, and page 2 starts with two K beans. lastMap[K] is
            // non-null, so both beans go into temp and become a fresh K section on page 2 rather
            // than being appended to page 1's section.
            if (saveData == null) {
                val tempList = mutableListOf<AccountMonthBean>()
                tempList.add(item)
                result[key] = tempList
            } else {
                //非第一页且key与上一页最后的key相同时，放入temp重新分组
                if (page > 1 && lastKey == key) {
                    temp.add(item)
                    result[key] = temp
                } else {
                    saveData.add(item)
                }
            }
            //保存当前的key和map
            if (index == data.size - 1) {
                //保存当前key，为了下次加载时check 是否要数据重新分组排序
                lastKey = key
                lastMap = result
            }
        }

        for (entry in result) {
            val ambn = AccountMonthBeanNew()
            ambn.year = entry.key.split("-")[0]
            ambn.month = entry.key.split("-")[1]
            // Each section's totals are copied from its first bean only.
            ambn.amountSpending = entry.value[0].amount_spending
            ambn.amountIncome = entry.value[0].amount_income
            ambn.books = entry.value
            retList.add(ambn)
        }

        return retList
    }
}
