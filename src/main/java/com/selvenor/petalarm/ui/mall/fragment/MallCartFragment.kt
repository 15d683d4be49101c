/*
 * Shows the shopping cart as a list and reloads it from the server each time the fragment becomes
 * visible. Outside edit mode, rows are checked for purchase. In edit mode, rows are marked for
 * deletion. Two selection sets exist side by side: the is_checked flag on each CartBean, stored on
 * the server through cartCheck, and the local deleteList of cart ids, used only while isEdit is
 * true. After any change to items or selection, checkAll syncs the select-all box and
 * calcTotalPrice rewrites the total. The inner ListViewHolder reads the same isEdit and deleteList
 * fields for taps, quantity changes and opening goods details.
 */
package com.selvenor.petalarm.ui.mall.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

import butterknife.ButterKnife
import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.MallMainActivity
import com.selvenor.petalarm.ui.mall.goods.GoodsDetailActivity
import com.selvenor.petalarm.ui.mall.order.OrderConfirmActivity

import kotlinx.android.synthetic.main.activity_mall_cart.*

import kotlin.concurrent.thread

import module.base.BaseListFragment
import module.bean.CartBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DataUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogUtil

import org.jetbrains.anko.find
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

class MallCartFragment : BaseListFragment<CartBean>() {

    /**
     * Opts out of automatic refresh; onSupportVisible calls getData(true) every time the fragment
     * is shown.
     */
    override fun autoRefresh(): Boolean {
        return false
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_mall_cart
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    /**
     * There is no paging, because each getData response replaces the whole list.
     */
    override fun hasNoMore(): Boolean {
        return false
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        getData(true)
    }

    /**
     * setHasOptionsMenu makes onCreateOptionsMenu run so the edit toggle appears; the decoration
     * adds a 5dp gap, including one before the first row.
     */
    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        toolbar.navigationIcon = null
        setTitle("购物车")
        setHasOptionsMenu(true)
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(dp2px(5f)).showStart(true))
    }

    /**
     * Ignores isRefresh and always replaces the full list. deleteList is kept across a reload
     * while editing, so marks survive, and is dropped otherwise. The select-all box and the total
     * are recomputed before the adapter redraws, and the bottom bar is hidden when the cart is
     * empty.
     */
    override fun getData(isRefresh: Boolean) {
        getApi()
            .cartList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                // Runs on success and on failure, so the refresh spinner always stops.
                rvList.setRefreshing(false)
            }
            .subscribe({
                mListAdapter.clear()
                mListAdapter.addAll(it.cart_list)
                mListAdapter.stopMore()
                if (!isEdit) {
                    deleteList.clear()
                }
                checkAll()
                calcTotalPrice()
                mListAdapter.notifyDataSetChanged()
                llBottomBar.isVisible = mListAdapter.count != 0
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
                mListAdapter.pauseMore()
            })
    }

    /**
     * Chooses which selection set the row icons, the select-all box and the bottom buttons follow.
     */
    private var isEdit = false
    /**
     * Null until the options menu is created, which is why setEdit uses a safe call on it.
     */
    private var tvEdit: TextView? = null
    /**
     * Holds cart ids (CartBean.id), not adapter positions, so marks stay with the same item after
     * the list is reordered or reloaded.
     */
    private val deleteList = mutableListOf<Int>()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_1, menu)
        val menuItem = menu.findItem(R.id.item_1)
        menuItem.setActionView(R.layout.toolbar_action_view_text)
        // The label comes from the current isEdit, so a recreated menu still shows the right text.
        tvEdit = menuItem.actionView.findViewById(R.id.text)
        tvEdit?.apply {
            setText(if (isEdit) R.string.btn_complete else R.string.btn_edit)
            setOnClickListener {
                setEdit(!isEdit)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setEdit(isEdit: Boolean) {
        this.isEdit = isEdit
        tvEdit?.setText(if (isEdit) R.string.btn_complete else R.string.btn_edit)
        tvTotalPrice.isVisible = !this.isEdit
        btnCheck.isVisible = !this.isEdit
        btnDelete.isVisible = this.isEdit
        mListAdapter.notifyDataSetChanged()
        checkAll()
    }

    @OnClick(R.id.cbSelectAll, R.id.btnCheck, R.id.btnDelete)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnDelete -> {
                // With nothing marked, no dialog is shown.
                if (deleteList.isEmpty()) return
                DialogUtil.showMsgDialog(
                    mContext, "确定要删除选中的商品吗？",
                    "我再想想", "删除"
                ) { dialog, which ->
                    dialog.dismiss()
                    // Only which == 1 sends the request; any other value just closes the dialog.
                    if (which == 1) {
                        // a quantity of 0 removes the item from the cart
                        val arrayList = arrayListOf<Map<String, Int>>()
                        // For example, deleteList [7, 9] becomes two maps, each holding its id
                        // with num 0, sent together as one JSON array.
                        deleteList.forEach {
                            arrayList.add(
                                mutableMapOf(
                                    "id" to it,
                                    "num" to 0
                                )
                            )
                        }
                        getApi().cartEditList(
                            JSON.toJSONString(
                                arrayList
                            )
                        )
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext, "删除中..."))
                            .subscribe({
                                myToast("商品已删除")
                                // Edit mode is turned off before the refresh, so when getData next
                                // runs it clears deleteList instead of keeping the removed ids.
                                setEdit(false)
                                rvList.setRefreshing(true, true)
                            }, {
                                it.printStackTrace()
                                it.message?.let { it1 -> myToast(it1) }
                            })
                    }
                }

            }
            // cbSelectAll has already toggled when this runs, so isChecked is its new state.
            R.id.cbSelectAll -> {
                // In edit mode, select-all only rebuilds deleteList locally, with every id or with
                // none; no request is sent.
                if (isEdit) {
                    deleteList.clear()
                    if (cbSelectAll.isChecked) {
                        for (i in 0 until mListAdapter.count) {
                            deleteList.add(mListAdapter.getItem(i).id)
                        }
                    }
                    mListAdapter.notifyDataSetChanged()
                } else {
                    // Outside edit mode, one cartCheck call sends every id with checked 1 or 0.
                    // The beans are updated only after the server accepts.
                    val isChecked = cbSelectAll.isChecked
                    val checked = if (isChecked) 1 else 0
                    getApi()
                        .cartCheck(JSON.toJSONString(ArrayList<Int>().apply {
                            for (i in 0 until mListAdapter.count) {
                                add(mListAdapter.getItem(i).id)
                            }
                        }), checked)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext))
                        .subscribe({
                            for (i in 0 until mListAdapter.count) {
                                mListAdapter.getItem(i).is_checked = checked
                            }
                            mListAdapter.notifyDataSetChanged()
                            calcTotalPrice()
                        }, {
                            // revert the checkbox when the request fails
                            cbSelectAll.isChecked = !cbSelectAll.isChecked
                            it.printStackTrace()
                            it.message?.let { it1 -> myToast(it1) }
                        })
                }
            }
            // Checkout needs at least one row with is_checked == 1; deleteList plays no part here.
            R.id.btnCheck -> {
                var hasSelected = false
                for (i in 0 until mListAdapter.count) {
                    if (mListAdapter.getItem(i).is_checked == 1) {
                        hasSelected = true
                        break
                    }
                }
                if (!hasSelected) {
                    myToast("请选择商品")
                } else {
                    // Request code 30 is matched again in onActivityResult.
                    startActivityForResult<OrderConfirmActivity>(30)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer to request 30 acts.
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            // switch the host activity's page after a short delay
            thread {
                // A background thread waits 200 ms, then posts setPage(2) to the UI thread.
                // mContext is cast to MallMainActivity, so any other host activity throws
                // ClassCastException.
                Thread.sleep(200)
                runOnUiThread {
                    (mContext as MallMainActivity).setPage(2)
                }
            }
        }
    }

    /**
     * Sums num × price over the rows with is_checked == 1 and ignores deleteList. For example,
     * (num 2, price 12.5, checked) and (num 1, price 30, unchecked) give 25.0, which is formatted
     * by DataUtil.scaleMoneySigned.
     */
    private fun calcTotalPrice() {
        var price = 0.0
        for (i in 0 until mListAdapter.count) {
            mListAdapter.getItem(i).apply {
                if (is_checked == 1) {
                    // this.price is needed because the local var price shadows the bean's field.
                    price = price.plus(num.times(this.price.toDouble()))
                }
            }
        }
        tvTotalPrice.text = "合计：${DataUtil.scaleMoneySigned(price)}"
    }

    /**
     * An inner class, so it can read the fragment's isEdit, deleteList and mListAdapter. Its views
     * are looked up with find.
     */
    inner class ListViewHolder internal constructor(parent: ViewGroup) :
        BaseViewHolder<CartBean>(parent, R.layout.item_rv_mall_cart) {
        private val ivCheck: ImageView = itemView.find(R.id.ivCheck)

        private val ivAvatar: ImageView = itemView.find(R.id.ivAvatar)

        private val tvName: TextView = itemView.find(R.id.tvName)

        private val tvPrice: TextView = itemView.find(R.id.tvPrice)

        private val btnMinus: View = itemView.find(R.id.btnMinus)

        private val tvCount: TextView = itemView.find(R.id.tvCount)

        private val btnPlus: View = itemView.find(R.id.btnPlus)

        init {
            // Wires the @OnClick handler below to btnMinus, btnPlus and ivAvatar.
            ButterKnife.bind(this, itemView)
            // In edit mode, a tap toggles the id in deleteList and updates only this row's icon.
            // Otherwise it flips the flag on the server.
            itemView.setOnClickListener {
                val item = mListAdapter.getItem(dataPosition)
                val id = item.id

                if (isEdit) {
                    if (deleteList.contains(id)) {
                        deleteList.remove(id)
                    } else {
                        deleteList.add(id)
                    }
                    ivCheck.isSelected = deleteList.contains(id)
                    checkAll()
                } else {
                    // 1 - x turns 0 into 1 and 1 into 0; item.is_checked is changed only after the
                    // server accepts.
                    val checked = 1 - item.is_checked
                    getApi()
                        .cartCheck(JSON.toJSONString(listOf(id)), checked)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext))
                        .subscribe({
                            item.is_checked = checked
                            mListAdapter.notifyDataSetChanged()
                            checkAll()
                            calcTotalPrice()
                        }, {
                            it.printStackTrace()
                            it.message?.let { it1 -> myToast(it1) }
                        })
                }
            }
        }

        @OnClick(R.id.btnMinus, R.id.btnPlus, R.id.ivAvatar)
        fun onClick(view: View) {
            // The item is looked up by dataPosition at click time, so it matches the row as it is
            // now bound.
            val item = mListAdapter.getItem(dataPosition)
            when (view.id) {
                R.id.btnMinus -> {
                    setCount(item.num.minus(1))
                }
                R.id.btnPlus -> {
                    setCount(item.num.plus(1))
                }
                R.id.ivAvatar -> {
                    // Passes goods_id, not the cart id, under "key_id".
                    startActivity<GoodsDetailActivity>("key_id" to item.goods_id)
                }
            }
        }

        /**
         * The icon shows deleteList membership in edit mode and is_checked otherwise.
         */
        override fun setData(data: CartBean) {
            if (isEdit) {
                ivCheck.isSelected = deleteList.contains(data.id)
            } else {
                ivCheck.isSelected = data.is_checked == 1
            }
            ImageManager.load(data.image, ivAvatar)
            tvName.text = data.title
            tvPrice.text = DataUtil.scaleMoneySigned(data.price)
            val num = data.num
            tvCount.text = num.toString()
            // The buttons keep the quantity within 1..99: at num 1 minus is disabled, and at 99
            // plus is disabled.
            btnMinus.isEnabled = num > 1
            btnPlus.isEnabled = num < 99
            setAlpha()
        }

        /**
         * Sends the new count for this cart id. The local num, the row and the total change only
         * on success, so a failure leaves the old count showing.
         */
        private fun setCount(count: Int) {
            val item = mListAdapter.getItem(dataPosition)
            getApi().cartEdit(item.id, count)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    item.num = count
                    tvCount.text = count.toString()
                    btnMinus.isEnabled = count > 1
                    btnPlus.isEnabled = count < 99
                    setAlpha()
                    mListAdapter.notifyDataSetChanged()
                    calcTotalPrice()
                }, {
                    it.printStackTrace()
                    it.message?.let { it1 -> myToast(it1) }
                })
        }

        private fun setAlpha() {
            // Disabled buttons are dimmed to 0.3 alpha.
            btnMinus.alpha = if (btnMinus.isEnabled) 1f else 0.3f
            btnPlus.alpha = if (btnPlus.isEnabled) 1f else 0.3f
        }
    }

    /**
     * In edit mode, compares only counts: 3 rows with 3 ids in deleteList gives checked.
     * Otherwise, every row must have is_checked == 1. An empty list leaves isChecked true in both
     * modes.
     */
    private fun checkAll() {
        var isChecked = true
        if (isEdit) {
            isChecked = mListAdapter.count == deleteList.size
        } else {
            for (i in 0 until mListAdapter.count) {
                val item = mListAdapter.getItem(i)
                if (item.is_checked == 0) {
                    isChecked = false
                    break
                }
            }
        }
        cbSelectAll.isChecked = isChecked
    }

    /**
     * While editing, back leaves edit mode and consumes the event.
     */
    override fun onBackPressedSupport(): Boolean {
        if (isEdit) {
            setEdit(false)
            return true
        }
        return super.onBackPressedSupport()
    }
}
