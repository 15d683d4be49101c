/*
 * Shows one pet's weight records as a paged list and lets the user add, edit or delete them. The
 * pet id comes from the fragment arguments or from refresh. Every add path goes through addRecord,
 * which turns away pets marked dead and ids of 0 or below before it opens WeightEditDialog.
 * getData loads one page at a time and tags each request with requestGen, so answers for an older
 * pet or an older refresh are dropped. Saves and deletes only ask the list to refresh.
 */
package com.selvenor.petalarm.ui.pet.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.pet.PetWeightInstructionsActivity

import java.util.Calendar

import module.base.BaseListFragment
import module.bean.GrowthRecordBean
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.initDatePicker
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.TimeUtil
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogUtil
import module.widget.dialog.DialogWrapper

import wheelpicker.picker.DatePicker

/**
 * 体重记录列表：按宠物分页显示体重历史，添加 / 修改 / 删除体重
 */
class GrowthRecordListFragment : BaseListFragment<GrowthRecordBean>() {

    /**
     * Stays -1 until initDataLazy or refresh sets it; addRecord refuses any value of 0 or below.
     */
    private var pet_id: Int = -1
    private var isAdd = false

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<GrowthRecordBean> {
        return ListViewHolder(parent)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_2, menu)
        val item = menu.findItem(R.id.item_1)
        // An action view takes the tap itself, so its listener is set here rather than handled
        // through onOptionsItemSelected.
        item.setActionView(R.layout.toolbar_action_view_image)
        val view: ImageView = item.actionView!!.findViewById(R.id.image)
        view.setImageResource(R.drawable.ic_add)
        view.setOnClickListener { addRecord() }
        val help = menu.findItem(R.id.item_2)
        help.setActionView(R.layout.toolbar_action_view_text)
        val text: TextView = help.actionView!!.findViewById(R.id.text)
        text.text = "说明"
        text.setTextColor(Color.WHITE)
        text.setOnClickListener { startActivity(Intent(mContext, PetWeightInstructionsActivity::class.java)) }
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so arguments without key_id give pet id 0,
        // which addRecord rejects; only null arguments keep -1.
        pet_id = arguments?.getInt("key_id") ?: pet_id
        isAdd = arguments?.getBoolean("key_is_add") ?: isAdd

        rvList.setBackgroundColor(Color.WHITE)
        rvList.addItemDecoration(LinearItemDecoration(getColorById(R.color.color_f5f5f5))
                .lineWidthH(dp2px(1f)).paddingLeft(dp2px(16f)).paddingRight(dp2px(16f)))

        // The host's floating add button, where it has one, adds a record too.
        activity?.findViewById<View>(R.id.iv_float_action_add)?.setOnClickListener { addRecord() }

        checkDeath()

        // Opened from the add menu: the editor shows at once.
        if (isAdd) {
            isAdd = false
            addRecord()
        }
    }

    /**
     * Switches to another pet and reloads from the first page.
     */
    fun refresh(mpet_id: Int) {
        pet_id = mpet_id
        // checkDeath runs before the reload, so the menu and the empty text fit the new pet.
        checkDeath()
        getData(true)
    }

    /**
     * A pet marked dead gets no new records, like the other record lists.
     */
    private fun checkDeath() {
        if (MainActivity.getPetBeanById(pet_id, MainActivity.petList).is_death == 1) {
            setHasOptionsMenu(false)
            tvEmptyView.text = "您的宠物已去宠星了，无法添加~"
        } else {
            setHasOptionsMenu(true)
            tvEmptyView.text = "暂无数据"
        }
    }

    private fun addRecord() {
        // Checked again here because the floating button and the isAdd path do not go through the
        // hidden menu.
        if (MainActivity.getPetBeanById(pet_id, MainActivity.petList).is_death == 1) {
            myToast("您的宠物已去宠星了，无法添加~")
            return
        }
        // Pet id 0 is the "全部宠物" tab, which names no pet to weigh.
        if (pet_id <= 0) {
            myToast("请先选择萌宠")
            return
        }
        // Inside apply, pet_id means the bean's own property, so the fragment's value needs the
        // qualified this; happen_at starts at the current time in whole seconds.
        WeightEditDialog(mContext, GrowthRecordBean().apply {
            pet_id = this@GrowthRecordListFragment.pet_id
            happen_at = (System.currentTimeMillis() / 1000).toInt()
        }).show()
    }

    /**
     * Each refresh raises this value, and a response whose captured value no longer matches is
     * ignored. Example: a refresh for pet B moves it from 1 to 2, so pet A's page 1, still in
     * flight with 1, never mixes into B's list.
     */
    private var requestGen = 0

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            // Load-more calls keep the same generation, so a load-more still pending when a
            // refresh starts is dropped as well.
            requestGen++
        }
        val gen = requestGen
        // Captured because page may change before the response arrives; the clear below must
        // depend on the page this request asked for.
        val requestPage = page
        getApi().growthRecordList(pet_id, requestPage)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
                .subscribe({ list: List<GrowthRecordBean> ->
                    if (gen != requestGen) return@subscribe
                    // A response for page 1 replaces the list, and later pages are appended to it.
                    if (requestPage == 1) mListAdapter.clear()
                    mListAdapter.addAll(list)
                    // A page shorter than 10 items is the last one.
                    if (list.size < Const.PAGE_SIZE) mListAdapter.stopMore()
                    // page moves on only after a success, so after a failure the next load-more
                    // asks for the same page again.
                    page++
                    mListAdapter.notifyDataSetChanged()
                    tvEmptyView.visibility = if (mListAdapter.count == 0) View.VISIBLE else View.GONE
                }, {
                    it.printStackTrace()
                    if (gen != requestGen) return@subscribe
                    it.message?.let { msg -> myToast(msg) }
                    // pauseMore leaves loading paused rather than ended as stopMore does, so the
                    // same page can still be retried.
                    mListAdapter.pauseMore()
                })
    }

    private fun delete(bean: GrowthRecordBean) {
        DialogUtil.showMsgDialog(mContext, "确认删除该体重记录吗？", getString(R.string.btn_cancel),
                getString(R.string.btn_delete)) { dialog, which ->
            dialog.dismiss()
            // Any value of which other than 1 only closes the dialog; 1 sends the delete.
            if (which == 1) {
                getApi().growthRecordDelete(bean.id)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext))
                        .subscribe({
                            myToast("删除成功")
                            // The second true also fires the refresh callback, so the list reloads
                            // instead of only showing the spinner.
                            rvList.setRefreshing(true, true)
                        }, {
                            it.printStackTrace()
                            it.message?.let { msg -> myToast(msg) }
                        })
            }
        }
    }

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<GrowthRecordBean>(parent, R.layout.item_rv_growth_record) {
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvWeight: TextView = itemView.findViewById(R.id.tvWeight)

        init {
            // A tap edits the record, a long press deletes it.
            itemView.setOnClickListener {
                // dataPosition is read at tap time, so a recycled holder acts on the row it shows
                // now.
                val bean = mListAdapter.getItem(dataPosition)
                // The editor gets the record fetched again by id, not the list row.
                getApi().growthRecordDetail(bean.id)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext))
                        .subscribe({ detail: GrowthRecordBean ->
                            WeightEditDialog(mContext, detail).show()
                        }, {
                            it.printStackTrace()
                            it.message?.let { msg -> myToast(msg) }
                        })
            }
            itemView.setOnLongClickListener {
                delete(mListAdapter.getItem(dataPosition))
                true
            }
        }

        /**
         * Multiplying by 1000L makes the product a Long; 1_700_000_000 seconds times an Int 1000
         * would overflow.
         */
        override fun setData(data: GrowthRecordBean) {
            // happen_at is in seconds.
            tvTime.text = TimeUtil.long2String("yyyy-MM-dd", data.happen_at * 1000L)
            tvWeight.text = "${data.weight}kg"
        }
    }

    /**
     * Weight and day of one record; id 0 adds a record.
     */
    inner class WeightEditDialog(context: Context, private val bean: GrowthRecordBean) : DialogWrapper(context) {
        private val tvTime: TextView
        private val etWeight: EditText
        /**
         * Starts at now and is replaced by the record's happen_at when that is above 0; the picker
         * changes only year, month and day, so the time of day is kept.
         */
        private val date = Calendar.getInstance()

        init {
            val view = inflater.inflate(R.layout.dialog_growth_weight_edit, null)
            tvTime = view.findViewById(R.id.tvTime)
            etWeight = view.findViewById(R.id.etWeight)
            if (bean.happen_at > 0) {
                date.timeInMillis = bean.happen_at * 1000L
            }
            tvTime.text = TimeUtil.long2String("yyyy.MM.dd", date.timeInMillis)
            // A new record opens with an empty weight field rather than the bean's weight.
            if (bean.id > 0) {
                etWeight.setText(bean.weight.toString())
            }
            view.findViewById<View>(R.id.btnClose).setOnClickListener { dismiss() }
            tvTime.setOnClickListener {
                DatePicker(mContext as Activity).apply {
                    initDatePicker(date, ConfigExt.getCalendar(2010)) { year, month, day ->
                        date.set(Calendar.YEAR, year)
                        date.set(Calendar.MONTH, month)
                        date.set(Calendar.DAY_OF_MONTH, day)
                        tvTime.text = TimeUtil.long2String("yyyy.MM.dd", date.timeInMillis)
                    }
                }.show()
            }
            view.findViewById<View>(R.id.btnSave).setOnClickListener { save() }
            // A tap outside the dialog does not close it, so a typed weight is not thrown away by
            // accident.
            contentView(view)
                    .width(0.9f)
                    .canceledOnTouchOutside(false)
        }

        private fun save() {
            // The trimmed text is parsed: " 4.5 " gives 4.5, "abc" or an empty field gives null,
            // and "0" fails the check below.
            val weight = etWeight.text.toString().trim().toFloatOrNull()
            if (weight == null || weight <= 0f) {
                myToast("请输入体重")
                return
            }
            // bean.id decides between adding and editing; the day is sent in whole seconds and
            // keeps the time of day from the record or from when the dialog opened.
            getApi().growthRecordEdit(bean.id, bean.pet_id, weight, date.timeInMillis / 1000)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(mContext, "保存中..."))
                    .subscribe({
                        myToast("记录已保存")
                        dismiss()
                        rvList.setRefreshing(true, true)
                    }, {
                        it.printStackTrace()
                        it.message?.let { msg -> myToast(msg) }
                    })
        }
    }
}
