/*
 * Shows the delivery addresses fetched in one request and lets the user pick, edit or add one.
 * getData replaces the adapter contents with the server's list and stops the refresh spinner
 * whether the call succeeds or fails. Add and edit both start AddressEditActivity with
 * REQUEST_EDIT, and a RESULT_OK return reloads the list through refresh(). The isChoose flag, read
 * from the intent once in initData, decides what a row tap does.
 */
package com.selvenor.petalarm.ui.mall.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import module.base.BaseListActivity
import module.bean.AddressBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.LinearItemDecoration
import org.jetbrains.anko.startActivityForResult

/**
 * The user's delivery addresses. With "choose" = true a tap on an address returns it as the
 * "bean" JSON extra with RESULT_OK; otherwise a tap opens it for editing. btnAdd adds one.
 */
class AddressListActivity : BaseListActivity<AddressBean>() {
    /**
     * Set only from the "choose" extra; the row holders read it on every tap.
     */
    private var isChoose = false

    override fun getContentViewId(): Int = R.layout.activity_mall_address_list

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        isChoose = intent.getBooleanExtra("choose", false)
        setTitle(if (isChoose) "选择收货地址" else "收货地址")
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(dp2px(10f)).showStart(true))
        rvList.emptyView?.findViewById<TextView>(R.id.tvEmpty)?.text = "还没有收货地址"
    }

    /**
     * Only btnAdd is handled, and a tap on any other view passed here does nothing. Adding sends
     * no "bean" extra, while edit sends one.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnAdd -> startActivityForResult<AddressEditActivity>(REQUEST_EDIT)
        }
    }

    /**
     * The whole list comes in one answer, so there is no paging.
     */
    override fun needLoadMore(): Boolean = false

    /**
     * Never reports the end of the list, since paging is off and each load brings the full list.
     */
    override fun hasNoMore(): Boolean = false

    override fun getData(isRefresh: Boolean) {
        getApi().addressList()
            .compose(ioScheduler())
            .compose(ErrorTransformer<List<AddressBean>>())
            .doFinally { rvList.setRefreshing(false) }
            .subscribe({
                // Clearing before adding makes each load a full replace, so a refresh never leaves
                // duplicates of earlier rows.
                mListAdapter.clear()
                mListAdapter.addAll(it)
                mListAdapter.notifyDataSetChanged()
            }, {
                // A failure leaves the current rows on screen, and the toast shows only when the
                // error has a message.
                it.printStackTrace()
                it.message?.let { message -> myToast(message) }
            })
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<AddressBean> = ListViewHolder(parent)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An address was saved or deleted.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<AddressBean>(parent, R.layout.item_rv_mall_address) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvAddress: TextView = itemView.findViewById(R.id.tvAddress)

        init {
            itemView.setOnClickListener {
                // dataPosition is read at tap time, so a holder reused for another row hands over
                // that row's address.
                val bean = mListAdapter.getItem(dataPosition)
                if (isChoose) {
                    setResult(Activity.RESULT_OK, Intent().putExtra("bean", JSON.toJSONString(bean)))
                    finish()
                } else {
                    edit(bean)
                }
            }
            // The edit button opens the editor even in choose mode, where a tap on the row itself
            // returns the address instead.
            itemView.findViewById<View>(R.id.btnEdit).setOnClickListener {
                edit(mListAdapter.getItem(dataPosition))
            }
        }

        override fun setData(data: AddressBean) {
            // Two spaces separate contact name and phone; the address parts are joined with no
            // separator.
            tvName.text = data.contacter + "  " + data.mobile
            tvAddress.text = "${data.province_name}${data.city_name}${data.county_name}${data.address}"
        }

        private fun edit(bean: AddressBean) {
            startActivityForResult<AddressEditActivity>(REQUEST_EDIT, "bean" to JSON.toJSONString(bean))
        }
    }

    companion object {
        /**
         * One code serves both add and edit, so onActivityResult handles them with one check.
         */
        private const val REQUEST_EDIT = 20
    }
}
