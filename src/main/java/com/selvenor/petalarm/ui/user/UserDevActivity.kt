/*
 * Shows eight fixed level-reward rows in a RecyclerView and then marks the rows the user has
 * already claimed. initData builds the DevPlanAdapter.Item list locally, gives it to the adapter,
 * and then requests getUserReceivedList. The response writes ids and claim flags into the Items of
 * that list, and notifyDataSetChanged redraws them. getData is overridden as empty, so all loading
 * happens in initData.
 */
package com.selvenor.petalarm.ui.user

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.daily_record.view.picker.LogUtils
import com.selvenor.petalarm.ui.user.adapter.DevPlanAdapter
import kotlinx.android.synthetic.main.activity_user_dev.*
import module.base.BaseActivity
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi

class UserDevActivity : BaseActivity() {


    override fun getContentViewId(): Int {
        return R.layout.activity_user_dev
    }

    /**
     * The empty body replaces the base class getData, so nothing else loads data for this screen.
     */
    override fun getData() {

    }


    override fun initData(savedInstanceState: Bundle?) {

        // Row order matters, because the response is matched by index: row i expects an entry of
        // type i + 1. Each row pairs a background and a level icon with two reward lines, and the
        // second line is empty where a level has only one.
        val list = ArrayList<DevPlanAdapter.Item>()
        list.add(
            DevPlanAdapter.Item(
                R.drawable.bg_dev_plan_lv_5,
                R.drawable.icon_dev_plan_lv5,
                "萌宠用户：领取会员时长5天",
                "萌宠VIP：延长会员时长10天"
            )
        )
        list.add(
            DevPlanAdapter.Item(
                R.drawable.bg_dev_plan_lv_5,
                R.drawable.icon_dev_plan_lv10,
                "萌宠用户：解锁全部动态卡片",
                "萌宠VIP：解锁全部限量装扮"
            )
        )
        list.add(
            DevPlanAdapter.Item(
                R.drawable.bg_dev_plan_lv_5,
                R.drawable.icon_dev_plan_lv15,
                "萌宠用户：10元 商城包邮券*1",
                "萌宠VIP：15元无门槛代金券*1"
            )
        )
        list.add(
            DevPlanAdapter.Item(
                R.drawable.bg_dev_plan_lv_5,
                R.drawable.icon_dev_plan_lv18,
                "萌宠用户：解锁全部装扮",
                "萌宠VIP：延长会员时长45天"
            )
        )
        list.add(
            DevPlanAdapter.Item(
                R.drawable.bg_dev_plan_lv_5,
                R.drawable.icon_dev_plan_lv20,
                "萌宠VIP：延长会员时长45天",
                ""
            )
        )
        list.add(
            DevPlanAdapter.Item(
                R.drawable.bg_dev_plan_lv_5,
                R.drawable.icon_dev_plan_lv25,
                "萌宠用户：10元 商城包邮券*2",
                "萌宠VIP：30元无门槛代金券*1"
            )
        )
        list.add(
            DevPlanAdapter.Item(
                R.drawable.bg_dev_plan_lv_5,
                R.drawable.icon_dev_plan_lv15,
                "萌宠用户：10元 商城包邮券*3",
                "萌宠VIP：50元无门槛代金券*1"
            )
        )
        list.add(
            DevPlanAdapter.Item(
                R.drawable.bg_dev_plan_lv_5,
                R.drawable.icon_dev_plan_lv30,
                "永久会员权益",
                ""
            )
        )

        recyclerViewDevPlan.layoutManager = LinearLayoutManager(this)
        val adapter = DevPlanAdapter(this)
        adapter.setNewData(list)
        recyclerViewDevPlan.adapter = adapter

        //获取奖励领取情况
        try {
            // The try only catches exceptions thrown while the request is built and subscribed;
            // errors delivered by the stream go to the second lambda instead.
            getApi().getUserReceivedList()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(this))
                .subscribe({ received_list ->
                    if (received_list?.isEmpty() != false) return@subscribe
                    // The check above returns on a null or empty list, because isEmpty() != false
                    // holds for null and for true. The loop stops at the shorter list, so with
                    // three entries only rows 0 to 2 are touched and the rest keep their defaults.
                    for (i in 0 until minOf(list.size, received_list.size)) {
                        // The id is copied whatever the entry's type, but hasReceived is set only
                        // on an exact position match. For example, row 0 needs type 1 and row 4
                        // needs type 5. The flag is never cleared here.
                        list[i].id = received_list[i].id
                        if (received_list[i].type == i + 1) {
                            list[i].hasReceived = true
                        }
                    }
                    // A single full refresh after all rows are updated.
                    adapter.notifyDataSetChanged()
                }, {
                    it.printStackTrace()
                    myToast(it.message ?: return@subscribe)
                })
        } catch (ex: Exception) {
            // Logs only the exception's message through LogUtils.
            LogUtils.error(ex.message)
        }

    }

}
