/*
 * Shows a read-only list of reminder plans passed in through the launching intent, and lets the
 * user edit a plan or delete one with a long press. The companion start functions put the list
 * under the key plan_history_list. initData reads it back under that same key and fills the
 * adapter once, with refresh and paging turned off. Each row holder binds its views through
 * ButterKnife and formats the plan's time and finish date. On delete it calls the API, removes the
 * item from both the local list and the adapter, and then asks PlanManager to reset alarms if
 * calendar permissions are granted.
 */
package com.selvenor.petalarm.ui.pet.plan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvenor.petalarm.R
import com.selvenor.petalarm.manager.PlanManager
import java.util.Calendar
import module.base.BaseListActivity
import module.bean.PlanBean
import module.ext.dp2px
import module.ext.formatDay
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.showPermissionDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.ResUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogUtil
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class PlanListHistoryActivity : BaseListActivity<PlanBean>() {

    companion object {

        /**
         * A requestCode above 0 starts the screen for a result. The default 0, or any negative
         * value, starts it plainly, so no result comes back. For example, start(this, list, 30)
         * waits for a result with code 30.
         */
        fun start(activity: Activity, planHistoryList: ArrayList<PlanBean>, requestCode: Int = 0) {
            if (requestCode > 0) activity.startActivityForResult<PlanListHistoryActivity>(requestCode, "plan_history_list" to planHistoryList)
            else activity.startActivity<PlanListHistoryActivity>("plan_history_list" to planHistoryList)
        }

        /**
         * Same split as the Activity overload, but the for-result path goes through the fragment,
         * so the result is delivered to that fragment.
         */
        fun start(fragment: Fragment, planHistoryList: ArrayList<PlanBean>, requestCode: Int = 0) {
            if (requestCode > 0) fragment.startActivityForResult(fragment.requireActivity().intentFor<PlanListHistoryActivity>( "plan_history_list" to planHistoryList),requestCode)
            else fragment.requireActivity().startActivity<PlanListHistoryActivity>("plan_history_list" to planHistoryList)
        }
    }

    private var pet_id = -1

    private var planHistoryList = ArrayList<PlanBean>()

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    /**
     * Nothing is loaded here, because the rows come only from the intent extra read in initData.
     */
    override fun getData(isRefresh: Boolean) {
    }

    override fun hasRefresh(): Boolean {
        return false
    }

    override fun hasNoMore(): Boolean {
        return false
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("提醒历史")
        rvList.addItemDecoration(LinearItemDecoration(ResUtil.getColor(rvList.context, R.color.divider_default)).lineWidthH(1f.dp2px()))

        Logger.d( this.intent.getSerializableExtra("plan_history_list"))
        @Suppress("UNCHECKED_CAST")
        planHistoryList = this.intent.getSerializableExtra("plan_history_list") as ArrayList<PlanBean>? ?: ArrayList()

        mListAdapter.addAll(planHistoryList)
        mListAdapter.notifyDataSetChanged()
    }

    private var plan_id = 0

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<PlanBean>(parent, R.layout.item_rv_main_alarm) {
        @BindView(R.id.tvTime)
        lateinit var tvTime: TextView

        @BindView(R.id.tvName)
        lateinit var tvName: TextView

        @BindView(R.id.tvDate)
        lateinit var tvDate: TextView

        @BindView(R.id.ivType)
        lateinit var ivType: ImageView

        @BindView(R.id.tvTip)
        lateinit var tvTip: TextView

        @BindView(R.id.btnMark)
        lateinit var btnMark: TextView

        @BindView(R.id.tvTimeLeftKey)
        lateinit var tvTimeLeftKey: TextView

        init {
            ButterKnife.bind(this, itemView)

            // dataPosition is read when the click happens, so the item deleted is the one the row
            // shows at the moment of the long press.
            itemView.setOnLongClickListener {
                val item = mListAdapter.getItem(dataPosition) as PlanBean
                //删除
                DialogUtil.showMsgDialog(mContext, "确认删除该提醒吗？", getString(R.string.btn_cancel), getString(R.string.btn_delete)) { dialog, which ->
                    dialog.dismiss()
                    // Only the which value 1 sends the request; any other value just closes the
                    // dialog.
                    when (which) {
                        1 -> {
                            // Sends status 2 for this plan's id. The local removal below runs only
                            // after the call succeeds, and on failure the error is printed and its
                            // message shown as a toast.
                            getApi().planStatus(item.id, 2)
                                    .compose(ioScheduler())
                                    .compose(ErrorTransformer<Any>())
                                    .compose(rxDialog( mContext))
                                    .subscribe({
                                        "删除成功".myToast()
                                        planHistoryList.remove(item)
                                        // The index is looked up again in the adapter's data
                                        // rather than taken from the holder, then used both to
                                        // remove the row and to animate its removal.
                                        val index = mListAdapter.allData.indexOf(item)
                                        mListAdapter.remove(index)
                                        mListAdapter.notifyItemRemoved(index)

                                        //获得日历权限后重新设置提醒
                                        RxPermissions(this@PlanListHistoryActivity)
                                                .request(*listOf("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR").toTypedArray())
                                                .subscribe { granted ->
                                                    if (granted == true) {
                                                        // Alarms are rebuilt only when both calendar
                                                        // permissions are granted. Otherwise a dialog asks
                                                        // for them, and no reset happens.
                                                        PlanManager.resetAlarm()
                                                    } else {
                                                        this@PlanListHistoryActivity.showPermissionDialog("您需要“日历”权限来使用提醒功能哦~")
                                                    }
                                                }
                                    }, { e -> e.printStackTrace();e.message?.myToast() })
                        }
                    }

                }
                true
            }
        }

        override fun setData(data: PlanBean) {
            //提醒时间
            val c = Calendar.getInstance()
            // The calendar starts at the current moment and only the hour and minute are replaced.
            // With hour 7 and minute 5, for example, the label shows 07:05 whatever today's date
            // and seconds are.
            c.set(Calendar.HOUR_OF_DAY, data.hour_expression)
            c.set(Calendar.MINUTE, data.minute_expression)
            tvTime.text = TimeUtil.long2String("HH:mm", c.timeInMillis)
            tvName.text = "给${data.pet_name}" + data.note_type_name
            tvDate.text = data.nextTime.formatDay()
            ImageManager.load(data.note_type_icon, ivType)
            tvTip.text = data.info
            // INVISIBLE rather than GONE keeps the row the same height whether or not the plan has
            // info text.
            tvTip.visibility = if (TextUtils.isEmpty(data.info)) View.INVISIBLE else View.VISIBLE

            btnMark.text = "编辑"
            // A new listener is set on every bind, so a recycled row always edits the plan it
            // currently shows; 30 is passed along as the request code.
            btnMark.setOnClickListener {
                //进入日程编辑页
                PlanEditActivity.start(mThis, pet_id, data.id, 30)
            }


            // The stored start and finish values are multiplied by 1000L so the product is a Long,
            // because a value of 2,000,000,000 times 1000 would overflow Int.
            val nextTimeNoKeep = PlanManager.calcNextTime(data.repeat_type, data.frequency, data.hour_expression, data.minute_expression, data.start_at * 1000L, data.finish_at * 1000L, false)
            TimeUtil.calcDayCount(System.currentTimeMillis(), nextTimeNoKeep)
            tvTimeLeftKey.isEnabled = false
            // The label shows the finish value as month and day followed by a completion word,
            // drawn disabled and in a fixed color.
            tvTimeLeftKey.text = TimeUtil.long2String("MM月dd日", data.finish_at*1000L) + "完成"
            tvTimeLeftKey.setTextColor(getColorById(R.color.color_EB4F3))
        }
    }


}
