/*
 * Shows a pet's account charts as two pages, a per-year chart and a total chart, with a tab strip
 * and a year picker on top. Both pages are AccountChartListFragment instances that differ only by
 * their "type" argument. The year and pet data come from the host AccountMainActivity. Picking a
 * year or receiving an account-change message both lead to refresh(), which reloads the child
 * pages.
 */
package com.selvenor.petalarm.ui.account.fragment

import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.angcyo.tablayout.DslTabLayout
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.account.AccountEditActivity
import com.selvenor.petalarm.ui.account.AccountMainActivity
import com.selvenor.petalarm.ui.daily_record.calendar.DateUtil
import com.selvenor.petalarm.widget.dialog.SelectMonthListDialog
import module.base.BaseFragment
import module.util.SpannableStringUtil
import module.widget.MyPagerAdapter
import module.widget.dialog.DialogWrapper

class AccountChartFragment : BaseFragment() {
    private val tabTexts = listOf("年", "总")
    var mYear = 2021
    private val mFragments = mutableListOf<BaseFragment>()
    private lateinit var mVpAdapter: MyPagerAdapter

    private lateinit var mParent: AccountMainActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast fails with ClassCastException if this fragment is hosted by any other activity.
        mParent = mContext as AccountMainActivity
        mYear = mParent.mYear
    }

    override fun getContentViewId() = R.layout.fragment_main_account_chart

    override fun initDataLazy(view: View, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)


        // Each page gets its tab index as "type", so 0 is the year page and 1 is the total page.
        for (i in tabTexts.indices) {
            mFragments.add(AccountChartListFragment().put("type", i))
        }
        mVpAdapter = MyPagerAdapter(childFragmentManager, mFragments, tabTexts)

        requireView().findViewById<ViewPager>(R.id.vpList).run {
            adapter= mVpAdapter
            // With two pages this is 1, so both pages stay alive and refresh() can update the
            // hidden one too.
            offscreenPageLimit=mFragments.size-1
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // Swiping the pager moves the tab selection to match.
                override fun onPageSelected(position: Int) {
                    requireView().findViewById<DslTabLayout>(R.id.dslTabLayoutChart).run{
                        setCurrentItem(position)
                    }
                }
            })
        }
        requireView().findViewById<DslTabLayout>(R.id.dslTabLayoutChart)?.run {
            configTabLayoutConfig {
                setOnSelectIndexChange { fromIndex, selectIndexList, reselect, fromUser ->
                    val index =selectIndexList.first()
                    requireView().findViewById<ViewPager>(R.id.vpList).setCurrentItem(
                        /*position = */index,
                        /*smoothScroll = */true
                    )

                    // The year picker only applies to the year page, so it is hidden on the total
                    // page.
                    requireView().findViewById<TextView>(R.id.tvYearChart).visibility= if(index==0) View.VISIBLE else View.GONE
                }
            }
        }

        showYear(mYear.toString())
        requireView().findViewById<TextView>(R.id.tvYearChart).setOnClickListener {
            // A new dialog is built on each click, and its listener is attached after show().
            selectMonthDialog =
                SelectMonthListDialog(
                    mParent,
                    DateUtil.getRangeYear()
                )
            selectMonthDialog
                ?.width(0f)
                ?.height(0f)
                //点击空白地区是否消失
                ?.canceledOnTouchOutside(true)
                ?.showAsDropDown(requireView().findViewById<TextView>(R.id.tvYearChart), DialogWrapper.Direction.BOTTOM_RIGHT, 80f)
                ?.show()
            selectMonthDialog?.setMonthSelectListener(object :SelectMonthListDialog.OnDialogItemSelectListener{
                override fun onItemSelectListener(item: String) {
                    showYear(item)
                    // The selected item must be a numeric year string for toInt().
                    mYear = item.toInt()
                    refresh()
                }
            })
        }
    }

    fun petId() = mParent.pet_id

    fun petList() = mParent.petList
    private var selectMonthDialog: SelectMonthListDialog? = null

    fun getTimelineBean() = mParent.timelineBean

    /**
     * The visible page is reset to mYear and the other page reloads through the change message.
     * For example, picking 2022 while on the year tab calls resetYear(2022) on page 0 and sends
     * the message to page 1.
     */
    fun refresh() {
        for(i in mFragments.indices){
            if(i==requireView().findViewById<ViewPager>(R.id.vpList).currentItem){
                (mFragments[i] as AccountChartListFragment).resetYear(mYear)
            }else{
                (mFragments[i] as AccountChartListFragment).onMsgReceived("event_bus_account_change")
            }
        }
    }

    internal fun showYear(year: String) {
        // The trailing "#" is a placeholder passed to SpannableStringUtil.image with the
        // down-arrow drawable.
        val spanStr = SpannableString("${year}年 #")
        SpannableStringUtil.image(spanStr,"#",getDrawableById(R.drawable.ic_arrow_black_down),1)
        requireView().findViewById<TextView>(R.id.tvYearChart).text=spanStr
    }

    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        if (msg == "event_bus_account_change") {
            refresh()
        }
    }

    /**
     * The pet list is sent to the editor as a fastjson string, along with the pet id, pet name and
     * type.
     */
    fun toEdit(type: Int=0){
        AccountEditActivity.start(mThis,mParent.pet_id,type,mParent.getPet().name,
            JSON.toJSONString(mParent.petList),30)
    }
}
