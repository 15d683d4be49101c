/*
 * Shows the user's walk records as a paged list grouped under month headers, and lets the user
 * select and delete records in an edit mode. getData fetches pages from the API and fills the
 * adapter with ItemType rows: type 0 holds a month title string and type 1 holds a WalkBean, and
 * onCreateVH picks the matching holder. Edit mode is shared state: isEdit, checkedItems and
 * itemSize are read by ListViewHolder and the check-all box, and changeEditState is the one place
 * that toggles the mode. A successful delete, or an OK result from the walking screen, triggers a
 * refresh that reloads from page 1.
 */
package com.selvenor.petalarm.ui.walk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvenor.petalarm.R

import java.util.Calendar

import module.base.BaseListActivity
import module.bean.WalkBean
import module.common.viewholder.ItemType
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.showPermissionDialog
import module.ext.sp2px
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DataUtil
import module.util.SpannableStringUtil
import module.util.TimeUtil
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogUtil

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class WalkListActivity : BaseListActivity<ItemType>() {
    /**
     * True while rows show check marks; load-more and swipe refresh are off for as long as this
     * holds.
     */
    private var isEdit = false
    /**
     * Holds WalkBean ids, not adapter positions, so it can be sent straight to walkDelete.
     */
    private val checkedItems = mutableListOf<Int>()
    /**
     * Counts only type-1 rows, never month headers, so it can be compared with checkedItems.size
     * to keep the check-all box in sync.
     */
    private var itemSize = 0

    /**
     * Edit/Cancel toolbar text, set in onCreateOptionsMenu; it is null until the menu exists, so
     * every use is null-safe.
     */
    private var toolbarBtn: TextView? = null

    @OnClick(R.id.tvDelete, R.id.cbCheckAll)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvDelete -> {
                // An empty selection stops here with a toast, so no empty list is sent.
                if (checkedItems.isEmpty()) {
                    myToast("请选择要删除的记录")
                    return
                }
                DialogUtil.showMsgDialog(mContext, "是否删除所选记录？删除后不可恢复，请谨慎操作。", getString(R.string.btn_cancel),
                        getString(R.string.btn_delete)) { dialog, which ->
                    dialog.dismiss()
                    // which 1 is the second (delete) button; any other button only closes the
                    // dialog.
                    if (which == 1)
                        // The selected ids go out as one JSON array string, e.g. [3,7].
                        JSON.toJSONString(checkedItems).let { ids ->
                            getApi().walkDelete(ids)
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(rxDialog(mContext))
                                .subscribe({
                                    myToast("删除成功")
                                    // Leaves edit mode, which also clears the selection, before
                                    // the list reloads from page 1.
                                    changeEditState()
                                    rvList.setRefreshing(true, true)
                                }) {
                                    it.printStackTrace()
                                    it.message?.let { msg -> myToast(msg) }
                                }
                        }
                }
            }
            R.id.cbCheckAll -> {
                // Rebuilds the selection from scratch: every loaded record id when the box is now
                // checked, none otherwise.
                checkedItems.clear()
                if (findViewById<CheckBox>(R.id.cbCheckAll).isChecked) {
                    for (item in mListAdapter.allData) {
                        // Only type-1 rows carry a WalkBean; headers are skipped.
                        if (item.type == 1) {
                            checkedItems.add((item.data as WalkBean).id)
                        }
                    }
                }
                mListAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        menu.findItem(R.id.item_1).let {
            it.setActionView(R.layout.toolbar_action_view_text)
            // This TextView is the Edit/Cancel toggle; it is kept in toolbarBtn so getData and
            // changeEditState can update it.
            it.actionView.findViewById<TextView>(R.id.text).let { tv ->
                tv.setText(R.string.btn_edit)
                tv.setOnClickListener {
                    changeEditState()
                }
                toolbarBtn = tv
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemType> {
        // View type 0 is a month header; any other type is a walk row.
        return if (viewType == 0)
            TitleViewHolder(parent)
        else
            ListViewHolder(parent)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_walk_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "遛宠记录"
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(dp2px(5f)))
        //empty view
        rvList.emptyView.let { view ->
            val tvEmpty: TextView = view.findViewById(R.id.tvEmpty)
            val text = SpannableString("快来试试" + "遛宠" + "吧~")
            SpannableStringUtil.clickable(text, "遛宠", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val permissions = listOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                    // Both location permissions must be granted before the walking screen opens;
                    // request code 30 is matched in onActivityResult.
                    RxPermissions(this@WalkListActivity)
                        .request(*permissions.toTypedArray())
                        .subscribe { granted ->
                            if (granted == true) {
                                startActivityForResult<WalkingActivity>(30)
                            } else {
                                showPermissionDialog(
                                    mContext,
                                    "该功能要定位权限才能使用，如您已选择不再提示，则需要自行到系统对应的权限页面开启权限"
                                )
                            }
                        }
                }
            })
            SpannableStringUtil.foregroundColor(text, "遛宠", getColorById(R.color.colorPrimary))
            tvEmpty.text = text
            SpannableStringUtil.clickableFinish(tvEmpty)
        }
    }

    /**
     * Generation counter for list requests; each refresh bumps it so callbacks of older requests
     * know they are stale and do nothing.
     */
    private var requestGen = 0

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            // Load-more keeps the current generation; only a refresh invalidates requests in
            // flight.
            requestGen++
        }
        val gen = requestGen
        // Captures the page for this request, because page may change before the response arrives.
        val requestPage = page
        getApi().walkList(requestPage)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                // Only the latest request may stop the spinner; a stale one finishing late would
                // otherwise hide the spinner of a newer refresh.
                if (gen == requestGen) rvList.setRefreshing(false)
            }
            .subscribe({
                // Drops results overtaken by a refresh, so an old page is never appended to the
                // new list.
                if (gen != requestGen) return@subscribe
                mListAdapter.let { adapter ->
                    if (requestPage == 1) {
                        // Page 1 replaces the list, so the record count restarts too.
                        adapter.clear()
                        itemSize = 0
                    }
                    if (!it.isNullOrEmpty()) {
                        for (item in it) {
                            // A header goes before the first record and wherever a record's month
                            // differs from the last row's; records from two months yield header,
                            // record, header, record. The last row is always a record here,
                            // because each header is added right before its record.
                            if (adapter.count == 0
                                || isDiffMonth(adapter.getItem(adapter.count - 1).data as WalkBean, item)
                            ) {
                                adapter.add(
                                    ItemType(
                                        0, TimeUtil.long2String("yyyy年MM月", item.start_at * 1000L)
                                    )
                                )
                            }
                            adapter.add(ItemType(1, item))
                            itemSize++
                        }
                    }
                    // A page shorter than Const.PAGE_SIZE is taken as the last one.
                    if (it.size < Const.PAGE_SIZE)
                        adapter.stopMore()
                    // Advances only on success, so a failed page is requested again with the same
                    // number.
                    page++
                    adapter.notifyDataSetChanged()
                    // The Edit button hides while no rows are loaded.
                    toolbarBtn?.visibility = if (adapter.count <= 0) View.INVISIBLE else View.VISIBLE
                }
            }) {
                it.printStackTrace()
                // Stale failures are only logged, never shown.
                if (gen != requestGen) return@subscribe
                it.message?.let { msg -> myToast(msg) }
                // Pauses load-more rather than stopping it, with page unchanged.
                mListAdapter.pauseMore()
            }
    }


    /**
     * Compares year and month of the two start times in the default time zone; the same month in
     * different years still counts as different.
     */
    private fun isDiffMonth(before: WalkBean, after: WalkBean): Boolean {
        Calendar.getInstance().let {
            it.timeInMillis = before.start_at * 1000L
            Calendar.getInstance().let { afterCalendar ->
                afterCalendar.timeInMillis = after.start_at * 1000L
                return it[Calendar.YEAR] != afterCalendar[Calendar.YEAR] ||
                        it[Calendar.MONTH] != afterCalendar[Calendar.MONTH]
            }
        }
    }

    /**
     * Entering edit mode stops load-more so the row set stays fixed during selection; leaving
     * clears the selection, unchecks check-all and resumes load-more.
     */
    private fun changeEditState() {
        isEdit = !isEdit
        toolbarBtn?.text = getString(if (isEdit) R.string.btn_cancel else R.string.btn_edit)
        if (isEdit)
            mListAdapter.stopMore()
        else {
            checkedItems.clear()
            findViewById<CheckBox>(R.id.cbCheckAll).isChecked = false
            mListAdapter.resumeMore()
        }
        // A swipe refresh would reload from page 1 under a live selection, so it is off in edit
        // mode.
        rvList.swipeToRefresh.isEnabled = !isEdit
        findViewById<ConstraintLayout>(R.id.clEditFrame).visibility = if (isEdit) View.VISIBLE else View.GONE
        mListAdapter.notifyDataSetChanged()
    }

    /**
     * A tap toggles the record's selection in edit mode, or opens its detail screen otherwise.
     */
    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<ItemType>(parent, R.layout.item_rv_walk_list) {
        @BindView(R.id.ivCheck)
        lateinit var ivCheck: ImageView
        @BindView(R.id.tvTime)
        lateinit var tvTime: TextView
        @BindView(R.id.tvDistance)
        lateinit var tvDistance: TextView
        @BindView(R.id.tvDuration)
        lateinit var tvDuration: TextView

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                // dataPosition is read at click time, so the row's current item is used after
                // rebinding.
                mListAdapter.getItem(dataPosition).let { item ->
                    val walkItem = item.data as WalkBean
                    if (isEdit) {
                        walkItem.id.let { id ->
                            if (checkedItems.contains(id))
                                checkedItems.remove(id)
                            else
                                checkedItems.add(id)
                            mListAdapter.notifyItemChanged(dataPosition)
                            // Check-all is checked only when every loaded record is selected, e.g.
                            // 5 of 5.
                            findViewById<CheckBox>(R.id.cbCheckAll).isChecked = checkedItems.size == itemSize
                        }
                    } else {
                        // The detail screen receives the record id under key_id.
                        startActivity<WalkDetailActivity>("key_id" to walkItem.id)
                    }
                }
            }
        }

        override fun setData(data: ItemType) {
            data.data.let {
                it as WalkBean
                tvTime.text = TimeUtil.long2String("yyyy/MM/dd", it.start_at * 1000L)
                tvDistance.text =
                    DataUtil.scaleDoubleString(it.distance.div(1000.toDouble()), 2).toString()
                tvDuration.text = TimeUtil.formatHHmmss(it.seconds)

                // The check icon is hidden outside edit mode; inside it, the icon mirrors
                // checkedItems.
                ivCheck.visibility = if (isEdit) View.VISIBLE else View.GONE
                if (isEdit) {
                    ivCheck.setImageResource(
                        if (checkedItems.contains(it.id)) R.drawable.cb_default_checked else R.drawable.cb_default
                    )
                }
            }
        }

        private fun textStyle(ss: SpannableString, part: String) {
            if (ss.contains(part)) {
                SpannableStringUtil.foregroundColor(ss, part, getColorById(R.color.color_666666))
                SpannableStringUtil.textSize(ss, part, sp2px(11f))
            }
        }
    }

    inner class TitleViewHolder(parent: ViewGroup) :
        BaseViewHolder<ItemType>(parent, R.layout.item_rv_walk_list_title) {
        /**
         * The title layout's root must be a TextView, or this cast fails.
         */
        private val tvText: TextView = itemView as TextView

        override fun setData(data: ItemType) {
            // data holds the month string built in getData.
            tvText.text = data.data.toString()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 30 is the walking screen; a finished walk refreshes the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            rvList.setRefreshing(true, true)
        }
    }

    override fun onBackPressedSupport() {
        // Back leaves edit mode first instead of closing the screen.
        if (isEdit) {
            changeEditState()
            return
        }
        super.onBackPressedSupport()
    }
}
