/*
 * Shows the stock records that match a typed keyword and lets the user edit, consume from, view
 * the history of, or delete each one. Text changes, the keyboard search or Enter action, and
 * pull-to-refresh all lead to setKeyword, which requests the stock list and passes the result to
 * setData for the shared list adapter. The keyword field is shared state: a refresh reuses it, and
 * while it is null the refresh only stops the spinner. Screens opened with request code 30 trigger
 * a refresh when they return RESULT_OK, and a deletion also posts a string event on EventBus.
 */
package com.selvenor.petalarm.ui.stock

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.widget.dialog.StockEditDialog

import module.base.BaseListActivity
import module.bean.StockBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.InputUtil
import module.util.SpannableStringUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogUtil
import module.widget.listener.SimpleTextChangedListener

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivityForResult

class StockSearchActivity : BaseListActivity<StockBean>() {

    override fun hasRefresh(): Boolean {
        return true
    }

    override fun hasNoMore(): Boolean {
        return true
    }

    /**
     * Only the rl_search id is handled, and tapping it closes the screen.
     */
    @OnClick(R.id.rl_search)
    fun onClick(view:View){
        when(view.id){
            R.id.rl_search->{
                finish()
            }
        }
    }

    override fun initStatusBar() {
        super.initStatusBar()
        // This runs after the base setup, so the status bar ends up opaque white.
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.white))
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_search_stock
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        getData()
        rvList.addItemDecoration(LinearItemDecoration(getColorById(R.color.divider_default)))
        // Every edit sends a new query, so typing "cat" makes three requests: "c", "ca" and "cat".
        // Clearing the field gives an empty keyword, which setKeyword rejects with a toast, so the
        // old results stay on screen.
        findViewById<EditText>(R.id.edtSearchAccount).addTextChangedListener(object : SimpleTextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                keyword = s.toString().trim()
                setKeyword(keyword)
            }
        })

        // Search, Done and Send actions, and a hardware Enter key-down, submit the current trimmed
        // text. Returning true consumes the event. Returning false lets other actions continue as
        // usual.
        findViewById<EditText>(R.id.edtSearchAccount).setOnEditorActionListener { view, i, event ->
            if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_DONE||i==EditorInfo.IME_ACTION_SEND
                || (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode&&KeyEvent.ACTION_DOWN==event.action)) {
                //隐藏软键盘
                InputUtil.hideInputManager(mContext, findViewById<EditText>(R.id.edtSearchAccount))
                setKeyword(findViewById<EditText>(R.id.edtSearchAccount).text.toString().trim())
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }
    /**
     * This only delegates to the base class. Loading by keyword happens in getData(isRefresh).
     */
    override fun getData() {
        super.getData()
    }

    /**
     * Returns true only when the trimmed field text is non-empty. Otherwise it shows a toast.
     */
    override fun inputCheck(): Boolean {
        return if(findViewById<EditText>(R.id.edtSearchAccount).text.toString().trim().isNotEmpty()){
            true
        }else{
            myToast("请输入关键词")
            false
        }
    }

    /**
     * A null or empty keyword shows a toast and sends no request, so the later !! cannot throw.
     * doFinally stops the refresh spinner after both success and failure. On failure the error
     * message is shown as a toast and load-more is paused.
     */
    private fun setKeyword(keywords:String?){
        if(TextUtils.isEmpty(keywords)){
            myToast("请输入关键字")
            return
        }
        getApi().stockList(0, keywords!!).compose(ioScheduler()).compose(ErrorTransformer())
            .doFinally{
                rvList.setRefreshing(false)
            }
            .subscribe({
                setData(it.goods_list)
            },{
                it.printStackTrace()
                it.message?.let{
                    myToast(it)
                }
                mListAdapter.pauseMore()
            })

    }
    /**
     * Holds the last trimmed field text. It stays null until the user first types.
     */
    private var keyword:String? = null
    /**
     * isRefresh is ignored. A refresh re-runs the stored keyword, and with no keyword it only
     * stops the spinner.
     */
    override fun getData(isRefresh: Boolean) {
        keyword?.let {
            setKeyword(it)
        }?:let {
            rvList.setRefreshing(false)
        }
    }

    /**
     * The adapter is cleared only when the base class's page is 1, and new items are then
     * appended. stopMore treats each response as the complete list.
     */
    private fun setData(data:List<StockBean>){
        if(page == 1){
            mListAdapter.clear()
        }
        mListAdapter.addAll(data)
        mListAdapter.stopMore()
        mListAdapter.notifyDataSetChanged()
    }

    /**
     * Binds one StockBean to item_rv_stock. The listeners set in init look up the item through
     * dataPosition at click time, so they follow the view as it is recycled. The ivUse and
     * ivHistory listeners set in setData capture the bean that was bound.
     */
    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<StockBean>(parent, R.layout.item_rv_stock){

        private val ivImage:ImageView = itemView.findViewById(R.id.ivImage)
        private val tvName:TextView = itemView.findViewById(R.id.tvTitle)
        private val tvTimeLeft:TextView = itemView.findViewById(R.id.tvTimeLeft)
        private val tvTime:TextView = itemView.findViewById(R.id.tvTime)
        private val tvCount:TextView = itemView.findViewById(R.id.tvCount)
        private val tvPrice:TextView = itemView.findViewById(R.id.tvPrice)
        private val tvRemark:TextView = itemView.findViewById(R.id.tvRemark)
        private val ivUse:ImageView = itemView.findViewById(R.id.ivUse)
        private val ivHistory:ImageView = itemView.findViewById(R.id.ivHistory)
        private val tvLocation:TextView = itemView.findViewById(R.id.tvStockLocation)
        init {

            itemView.setOnClickListener {
                val model = mListAdapter.getItem(dataPosition)
                // The whole item is serialized to JSON for the editor. Request code 30 makes
                // onActivityResult refresh the list.
                val params = JSON.toJSONString(model)
                StockEditActivity.start(mThis, params, 30)
            }

            itemView.setOnLongClickListener {
                val bean = mListAdapter.getItem(dataPosition) as StockBean
                // In this dialog a which value of 1 is the delete button. A successful delete
                // reloads the list and posts a change event so that other listeners can update.
                DialogUtil.showMsgDialog(mContext, "确认要删除该条囤货记录吗？","我再想想","删除") { dialog, which ->
                    dialog.dismiss()
                    if (which == 1) {
                        getApi().stockDelete(bean.id)
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog<Any>(mContext,"删除中..."))
                            .subscribe({
                                refresh()
                                EventBus.getDefault().post("event_bus_stock_change")
                            }, {
                                it.printStackTrace()
                                it.message?.let{
                                    myToast(it)
                                }
                            })
                    }
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
        }

        override fun setData(data: StockBean) {
            ImageManager.load(data.image,ivImage)
            tvName.text = data.title
            // expire_at is in seconds and is multiplied by 1000 to get milliseconds. The day count
            // picks the label. For example, 3 gives the dark "remaining 3 days" text, 0 gives the
            // red "expires tomorrow" text, and -2 gives the red "expired 2 days" text.
            val time = TimeUtil.calcDayCount(System.currentTimeMillis(),data.expire_at*1000L)
            if (time == 0) {
                tvTimeLeft.setTextColor(Color.parseColor("#FF0058"))
                tvTimeLeft.text = "明天过期!"
            } else if (time > 0) {
                tvTimeLeft.setTextColor(Color.parseColor("#333333"))
                tvTimeLeft.text = "剩余${time}天"
            } else if (time < 0) {
                tvTimeLeft.setTextColor(Color.parseColor("#FF0058"))
                tvTimeLeft.text = "过期${-time}天"
            }

            tvTime.text = TimeUtil.long2String("yyyy.MM.dd",data.expire_at*1000L)
            tvCount.text = "${data.num}${data.unit}"
            var spannableString = SpannableString("￥${data.price}")
            // Only the ￥ sign is shrunk to 9dp, and the number keeps the view's own size.
            SpannableStringUtil.textSize(spannableString, "￥", 9f.dp2px().toInt())
            tvPrice.text = spannableString
            tvLocation.text = data.deposit_position
            // Empty location and note values hide their views instead of leaving blank rows.
            tvLocation.visibility = if(data.deposit_position.isEmpty()) View.GONE else View.VISIBLE
            tvRemark.text = "：${data.note}"
            tvRemark.visibility = if(data.note.isEmpty()) View.GONE else View.VISIBLE

            ivUse.setOnClickListener {
                // The dialog is built for this item's id and unit. Saving it reloads the list.
                object : StockEditDialog(mContext,data.id,data.unit) {
                    override fun onSave() {
                        refresh()
                    }
                }.show()
            }
            ivHistory.setOnClickListener {
                // Uses the same request code 30 as the editor. isRunOut is true only when num is
                // exactly 0.0.
                startActivityForResult<StockHistoryListActivity>(30, "stock_id" to data.id, "stock_unit" to data.unit,
                        "openTime" to data.unseal_time, "isRunOut" to (data.num == 0.0))
            }
        }

    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 30 covers both the editor and the history screen. Any RESULT_OK from either one
        // reloads the list.
        if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }
}
