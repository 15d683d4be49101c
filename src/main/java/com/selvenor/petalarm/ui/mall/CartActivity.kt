/*
 * Shows the shopping cart as a refreshable list and keeps it in step with a server-side cart.
 * getData loads the whole cart. Row checks, quantity changes, select-all and batch delete each
 * send a request first, and update the local CartBean items, the list and the total only after it
 * succeeds. The isEdit flag switches the screen between two modes. In checkout mode the server's
 * is_checked field drives the check marks and the total. In edit mode the selection lives only in
 * the local deleteList and is used for batch deletion. setEdit, checkAll and calcTotalPrice
 * resynchronise the bottom bar, the select-all box and the menu after each change.
 */
package com.selvenor.petalarm.ui.mall

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.goods.GoodsDetailActivity
import com.selvenor.petalarm.ui.mall.order.OrderConfirmActivity

import kotlinx.android.synthetic.main.activity_mall_cart.*

import module.base.BaseListActivity
import module.bean.CartBean
import module.ext.dp2px
import module.ext.formatMoney
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.sp2px
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.SpannableStringUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogUtil

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textColor

/**
 * 购物车
 */
class CartActivity : BaseListActivity<CartBean>() {

    private val TAG = CartActivity::class.java.simpleName

    /**
     * True while the screen is in delete mode. The menu, the row holders, select-all and the back
     * key all read it, and only setEdit assigns it, so the bottom bar and the menu change
     * together.
     */
    private var isEdit = false
    /**
     * Holds cart ids (CartBean.id, not list positions) picked for deletion in edit mode. It never
     * affects checkout or the total.
     */
    private val deleteList = ArrayList<Int>()

    override fun getContentViewId(): Int = R.layout.activity_mall_cart

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<CartBean> = ListViewHolder(parent)

    /**
     * The edit/complete toggle is added only when the cart has items. getData and setEdit call
     * invalidateOptionsMenu, so the menu is rebuilt after the count or the mode changes.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (mListAdapter.count > 0) {
            menuInflater.inflate(R.menu.menu_1, menu)
            val item = menu.findItem(R.id.item_1)
            // The item shows a custom text view instead of an icon, so its clicks go to the view's
            // own listener below and not to onOptionsItemSelected.
            item.setActionView(R.layout.toolbar_action_view_text)
            item.actionView.find<TextView>(R.id.text).apply {
                textColor = Color.WHITE
                setText(if (isEdit) R.string.btn_complete else R.string.btn_edit)
                setOnClickListener {
                    setEdit(!isEdit)
                }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "购物车"

        rvList.addItemDecoration(LinearItemDecoration().lineWidth(dp2px(5f)).showStart(true))
    }

    @OnClick(R.id.cbSelectAll, R.id.btnDelete, R.id.btnCheck)
    fun onClick(view: View) {
        when (view.id) {
            R.id.cbSelectAll -> {
                // In edit mode select-all is purely local. When the box is ticked it fills
                // deleteList with every item's id, and when it is cleared it empties the list. It
                // then redraws the rows, because setData reads deleteList.
                if (isEdit) {
                    deleteList.clear()
                    if (cbSelectAll.isChecked) {
                        val count = mListAdapter.count
                        for (i in 0 until count) {
                            deleteList.add(mListAdapter.getItem(i).id)
                        }
                    }
                    mListAdapter.notifyDataSetChanged()
                } else {
                    // Outside edit mode the box's new state is sent for all item ids in one call.
                    // For example, ids 4 and 9 with the box ticked send the JSON array [4,9] with
                    // check 1. The local is_checked values and the total change only on success.
                    val check = if (cbSelectAll.isChecked) 1 else 0
                    getApi().cartCheck(JSON.toJSONString(
                            ((0 until mListAdapter.count).mapTo(java.util.ArrayList<Int>()) {
                                mListAdapter.getItem(it).id
                            })), check)
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext))
                            .subscribe({
                                Log.i(TAG, " ----购物车-是否选中-----:  $it")
                                repeat(mListAdapter.count) {
                                    mListAdapter.getItem(it).is_checked = check
                                }
                                mListAdapter.notifyDataSetChanged()
                                calcTotalPrice()
                            }, {
                                // revert the checkbox when the request fails
                                cbSelectAll.isChecked = !cbSelectAll.isChecked
                                it.printStackTrace()
                                it.message?.myToast()
                            })
                }
            }
            R.id.btnDelete -> {
                // With nothing selected, no confirmation dialog is shown.
                if (deleteList.isEmpty()) {
                    return
                }

                DialogUtil.showMsgDialog(mContext, "确定要删除选中的商品吗？", "我再想想", "删除") { dialog, which ->
                    dialog.dismiss()
                    // Only which == 1 sends the delete request. Any other value just closes the
                    // dialog.
                    if (which == 1) {
                        // Deletion is a batch edit that sets each selected quantity to 0. For
                        // example, deleteList [4, 9] becomes [{"id":4,"num":0},{"id":9,"num":0}].
                        getApi().cartEditList(JSON.toJSONString(deleteList.map { mapOf("id" to it, "num" to 0) }))
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(rxDialog(mContext, "删除中..."))
                                .subscribe({
                                    Log.i(TAG, " ----购物车-修改数量-批量-----:  $it")

                                    "商品已删除".myToast()
                                    // Edit mode is left before the refresh. Because isEdit is then
                                    // false, getData clears deleteList when the new list arrives.
                                    setEdit(false)
                                    rvList.setRefreshing(true, true)
                                }, {
                                    it.printStackTrace()
                                    it.message?.myToast()
                                })
                    }
                }
            }
            R.id.btnCheck -> {
                val count = mListAdapter.count
                var checked = false
                // Checked items are scanned in list order. The first checked activity item with a
                // quantity above 1 shows a dialog. Because repeat is inline, the return leaves
                // onClick, so checkout does not start even if the other items are fine.
                repeat(count) {
                    val item = mListAdapter.getItem(it)
                    if (item.is_checked == 1) {
                        if (item.activity.activity_id > 0 && item.num > 1) {
                            DialogUtil.showMsgDialog(mContext, "活动商品“${item.title}”只能购买一件，请修改数量后提交", null, "好的", null)
                            return
                        }

                        checked = true
                    }
                }
                if (checked) {
                    // The confirm screen gets no extras and is started for result with request
                    // code 30.
                    startActivityForResult<OrderConfirmActivity>(30)
                } else {
                    "请选择商品".myToast()
                }
            }
        }
    }

    /**
     * Loads the whole cart every time and ignores isRefresh. stopMore ends paging, so the list is
     * always replaced and never appended. The request waits until isInit is true.
     */
    override fun getData(isRefresh: Boolean) {
        if (!isInit) {
            return
        }

        getApi().cartList()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    // Stops the refresh indicator after both success and error.
                    rvList.setRefreshing(false)
                }
                .subscribe({
                    Log.e(TAG, " ----购物车-列表-----:  $it")

                    mListAdapter.apply {
                        clear()
                        addAll(it.cart_list)
                        stopMore()

                        // A reload keeps the delete selection only in edit mode; otherwise the
                        // selection is dropped.
                        if (!isEdit) {
                            deleteList.clear()
                        }
                        checkAll()
                        calcTotalPrice()
                        notifyDataSetChanged()

                        // The bottom bar is hidden for an empty cart. The checkout label counts
                        // all rows, not only the checked ones, so three rows give 去结算(3).
                        llBottomBar.visibility = if (count == 0) View.GONE else View.VISIBLE
                        invalidateOptionsMenu()
                        btnCheck.text = "去结算($count)"
                    }
                }, {
                    it.printStackTrace()
                    it.message?.myToast()
                    mListAdapter.pauseMore()
                })
    }

    /**
     * Swaps the price and checkout controls for the delete button. It redraws the rows so their
     * check marks switch between is_checked and deleteList, recomputes select-all for the new mode
     * and rebuilds the menu so the toggle text flips.
     */
    private fun setEdit(edit: Boolean) {
        isEdit = edit
        tvTotalPriceKey.visibility = if (isEdit) View.GONE else View.VISIBLE
        tvTotalPrice.visibility = if (isEdit) View.GONE else View.VISIBLE
        btnCheck.visibility = if (isEdit) View.GONE else View.VISIBLE
        btnDelete.visibility = if (isEdit) View.VISIBLE else View.GONE

        mListAdapter.notifyDataSetChanged()
        checkAll()
        invalidateOptionsMenu()
    }

    /**
     * The activity price replaces the regular price when the item has an activity (id > 0) whose
     * isIs_join is false. The row holder uses the same condition to show the struck-through
     * regular price.
     */
    private fun getGoodsPrice(data: CartBean) =
            if (data.activity.id > 0 && !data.activity.isIs_join) {
                data.activity.price
            } else {
                data.price
            }

    /**
     * Sums quantity times effective unit price over items whose server-side is_checked is 1, so
     * edit-mode selections do not count. For example, 2 × 15.5 and 1 × 9.0, both checked, give
     * 40.0.
     */
    private fun calcTotalPrice() {
        var price = 0.0
        repeat(mListAdapter.count) {
            val item = mListAdapter.getItem(it)
            if (item.is_checked == 1) {
                price += item.num * getGoodsPrice(item)
            }
        }

        tvTotalPrice.text = formatMoney(price, sp2px(fontSize = 11.0f), sp2px(fontSize = 11.0f))
    }

    /**
     * In checkout mode the box is ticked when no item has is_checked equal to 0. In edit mode it
     * is ticked when deleteList holds as many ids as there are rows. An empty list ticks it in
     * both modes, since all() on an empty range is true and 0 == 0.
     */
    private fun checkAll() {
        cbSelectAll.isChecked = if (!isEdit) {
            (0 until mListAdapter.count).all {
                mListAdapter.getItem(it).is_checked != 0
            }
        } else {
            mListAdapter.count == deleteList.size
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back first leaves edit mode; only a second press closes the screen.
     */
    override fun onBackPressedSupport() {
        if (isEdit) {
            setEdit(false)
            return
        }

        super.onBackPressedSupport()
    }

    /**
     * Binds one CartBean to a row and sends its check and quantity changes to the server. Views
     * are looked up directly with find, while ButterKnife only attaches the click handler.
     */
    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<CartBean>(parent, R.layout.item_rv_mall_cart) {

        private val ivCheck = itemView.find<ImageView>(R.id.ivCheck)
        private val ivAvatar = itemView.find<ImageView>(R.id.ivAvatar)
        private val tvName = itemView.find<TextView>(R.id.tvName)
        private val tvPrice = itemView.find<TextView>(R.id.tvPrice)
        private val tvOriginPrice = itemView.find<TextView>(R.id.tvOriginPrice)
        private val btnMinus = itemView.find<View>(R.id.btnMinus)
        private val tvCount = itemView.find<TextView>(R.id.tvCount)
        private val btnPlus = itemView.find<View>(R.id.btnPlus)

        init {
            // Attaches onClick below to the row's four clickable views through this holder's
            // binding class.
            ButterKnife.bind(this, itemView)
        }

        override fun setData(data: CartBean) {
            if (isEdit) {
                // The check mark follows deleteList while editing and the server-side is_checked
                // otherwise.
                ivCheck.isSelected = deleteList.contains(data.id)
            } else {
                ivCheck.isSelected = data.is_checked == 1
            }

            ImageManager.load(data.image, ivAvatar)
            tvName.setText(data.title)

            tvPrice.text = formatMoney(getGoodsPrice(data), sp2px(fontSize = 11.0f), sp2px(fontSize = 11.0f))
            tvOriginPrice.apply {
                if (data.activity.id > 0 && !data.activity.isIs_join) {
                    visibility = View.VISIBLE
                    text = SpannableStringUtil.strikeThroughAll(formatMoney(data.price))
                } else {
                    visibility = View.GONE
                }
            }

            val count = data.num
            tvCount.setText(count.toString())
            // Quantities stay within 1 to 99 because the buttons are disabled at the ends. For
            // example, num 1 disables minus and num 99 disables plus, and setAlpha then dims the
            // disabled button.
            btnMinus.isEnabled = count > 1
            btnPlus.isEnabled = count < 99
            setAlpha()
        }

        @OnClick(R.id.ivCheck, R.id.btnMinus, R.id.btnPlus, R.id.ivAvatar)
        fun onClick(view: View) {
            val item = mListAdapter.getItem(dataPosition)
            when (view.id) {
                R.id.ivCheck -> {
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
                        // Flips the flag between 0 and 1, so is_checked 1 sends 0. The single id
                        // goes as a one-element JSON array, the same format select-all uses.
                        val check = 1 - item.is_checked
                        getApi().cartCheck(JSON.toJSONString(listOf(id)), check)
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(rxDialog(mContext))
                                .subscribe({
                                    Log.e(TAG, " ----购物车-是否选中-----:  $it")

                                    item.is_checked = check
                                    mListAdapter.notifyDataSetChanged()
                                    // Select-all and the total are refreshed only after the server
                                    // accepts the change.
                                    checkAll()
                                    calcTotalPrice()
                                }, {
                                    it.printStackTrace()
                                    it.message?.myToast()
                                })
                    }
                }
                // No bounds check here. The range is kept only by the disabled buttons, since
                // disabled views do not deliver clicks.
                R.id.btnMinus -> setCount(item.num - 1)
                R.id.btnPlus -> setCount(item.num + 1)
                R.id.ivAvatar -> this@CartActivity.startActivity<GoodsDetailActivity>("key_id" to item.goods_id)
            }
        }

        /**
         * Sends the new absolute quantity for this cart id and applies it locally only on success.
         * A failed request leaves num, the count text and the total unchanged.
         */
        private fun setCount(count: Int) {
            val item = mListAdapter.getItem(dataPosition)
            getApi().cartEdit(item.id, count)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(mContext))
                    .subscribe({
                        Log.i(TAG, " ----购物车-修改数量-----:  $it")

                        item.num = count
                        tvCount.text = "$count"
                        btnMinus.isEnabled = count > 1
                        btnPlus.isEnabled = count < 99
                        setAlpha()
                        // The direct view updates above fix this row at once. The notify then
                        // rebinds every row, and calcTotalPrice picks up the new num if the item
                        // is checked.
                        mListAdapter.notifyDataSetChanged()

                        calcTotalPrice()
                    }, {
                        it.printStackTrace()
                        it.message?.myToast()
                    })
        }

        /**
         * Disabled quantity buttons are drawn at 30% opacity and enabled ones fully opaque.
         */
        private fun setAlpha() {
            btnMinus.alpha = if (btnMinus.isEnabled) 1f else 0.3f
            btnPlus.alpha = if (btnPlus.isEnabled) 1f else 0.3f
        }
    }
}
