/*
 * Hosts the bookkeeping screen: a three-page ViewPager with list, trend and chart fragments, under
 * a title that shows the selected pet ledger. initData builds the pages, then requests the total
 * summary and the pet list. The pet list response chooses which of pageNormal, pageEmpty or
 * pageError is visible. It also matches pet_id against the returned pets, falling back to the
 * first pet. pet_id and petNickName are shared state exposed through getPet. Picking a pet in the
 * title dialog changes them through setPet, reloads the summary and refreshes each fragment. The
 * companion keeps the income/expense type in shared preferences so every caller reads one setting.
 */
package com.selvenor.petalarm.ui.account

import android.os.Bundle
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import butterknife.BindView
import butterknife.OnClick
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.account.fragment.AccountChartFragment
import com.selvenor.petalarm.ui.account.fragment.AccountListFragment2
import com.selvenor.petalarm.ui.account.fragment.ConsumptionListFragment
import com.selvenor.petalarm.ui.common.ChoosePetDialog
import com.selvenor.petalarm.widget.DraggableButton
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_account.*
import module.base.BaseActivity
import module.base.BaseFragment
import module.bean.AccountChartTimelineBean
import module.bean.AccountTotalSummaryBean
import module.bean.PetBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.sp2px
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.SharedPreferencesUtil
import module.util.SpannableStringUtil
import module.util.TextUtil
import module.util.ViewUtil
import module.widget.MyPagerAdapter
import org.jetbrains.anko.internals.AnkoInternals

class AccountMainActivity : BaseActivity() {
    private val TAG = AccountMainActivity::class.java.simpleName

    @BindView(R.id.iv_action_add)
    lateinit var ivActionAdd: DraggableButton
    /**
     * Tab titles, handed to MyPagerAdapter in the same order as mFragments.
     */
    private val tabTexts = mutableListOf<CharSequence>("日常账单", "消费趋势", "统计图表")
    private var mFragments: MutableList<BaseFragment> = ArrayList()
    private lateinit var mVpAdapter: MyPagerAdapter


    /**
     * Overwritten in initData with the last entry of getYearList.
     */
    var mYear = 2021
    /**
     * Id of the selected ledger; 0 matches sharedAccount, so getPet() falls back to the shared
     * ledger when no pet has this id.
     */
    var pet_id: Int = 0
    var petNickName: String? = null
    val petList = mutableListOf<PetBean>()
    var totalAccountBean: AccountTotalSummaryBean.Detail? = null
    /**
     * Only read in this class; while it is null, getYearMonthList and getYearList return their
     * defaults.
     */
    var timelineBean: AccountChartTimelineBean? = null //时间轴
        private set
    /**
     * Pseudo pet with id 0 that both getPet overloads return when nothing in petList matches; the
     * title dialog's extra row maps to it.
     */
    private val sharedAccount = PetBean().also {
        it.id = 0
        it.name = "共用账本"
        it.avatar = "2131231033"
    }

    companion object {
        private const val SP_TYPE_KEY = "account_type"
        private const val TYPE_OUTPUT = 1
        private const val TYPE_INCOME = 2

        /**
         * Callers store TYPE_OUTPUT (1) or TYPE_INCOME (2); the readers below treat any value
         * other than 1 as income.
         */
        fun putType(isIncome: Int) {
            SharedPreferencesUtil.put(SP_TYPE_KEY, isIncome)
        }

        /**
         * 是否是支出
         */
        fun isTypeOutcome(): Boolean {
            // With the default TYPE_OUTPUT, nothing stored reads as expense.
            val sp = SharedPreferencesUtil.get(SP_TYPE_KEY, TYPE_OUTPUT)
            return sp != null && sp == TYPE_OUTPUT
        }

        val type: Int get() {
            return SharedPreferencesUtil.get(SP_TYPE_KEY, TYPE_OUTPUT)!!
        }

        val typeKey: String get() {
            val sp = SharedPreferencesUtil.get(SP_TYPE_KEY, TYPE_OUTPUT)
            return if (sp != null && sp == TYPE_OUTPUT) "支出" else "收入"
        }

        val typeUnit: String get() {
            val sp = SharedPreferencesUtil.get(SP_TYPE_KEY, TYPE_OUTPUT)
            return if (sp != null && sp == TYPE_OUTPUT) "-" else "+"
        }

        /**
         * Like typeUnit, but income gets no sign: an expense of 12.5 shows as "-12.5" and income
         * as "12.5".
         */
        val typeUnitByMinus: String get() {
            val sp = SharedPreferencesUtil.get(SP_TYPE_KEY, TYPE_OUTPUT)
            return if (sp != null && sp == TYPE_OUTPUT) "-" else ""
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("记账")
        StatusBarUtil.setLightMode(mContext)

        // A caller may pass a pet id under "key_id"; otherwise pet_id stays 0 until the pet list
        // arrives.
        pet_id = intent.getIntExtra("key_id", pet_id)
        val yearList = getYearList()
        // getYearList never returns an empty list, so the last year in it is taken; the Calendar
        // branch is only a guard.
        mYear = if (yearList.isNotEmpty()) yearList[yearList.size - 1].year else Calendar.getInstance()
            .get(Calendar.YEAR)//默认最后一年
        //fragments
        accountListFragment = AccountListFragment2()
        consumptionListFragment = ConsumptionListFragment()
        accountChartFragment = AccountChartFragment()
        mFragments.add(accountListFragment)
        mFragments.add(consumptionListFragment)
        mFragments.add(accountChartFragment)
        mVpAdapter = MyPagerAdapter(supportFragmentManager, mFragments, tabTexts)
        vpList.adapter = mVpAdapter
        // With three fragments the limit is 2, so no page is destroyed while swiping between them.
        vpList.offscreenPageLimit = mFragments.size - 1
        tabs.setViewPager(vpList)
        val spannableString = SpannableString("暂时没有账本，可以" + "添加宠物" + "试试哟~").apply {
            SpannableStringUtil.clickable(this, "添加宠物", object : ClickableSpan() {
                override fun onClick(widget: View) {
                }
            })
            SpannableStringUtil.foregroundColor(this, "添加宠物", getColorById(R.color.colorPrimary))
        }.also {
            pageEmpty.text = it
        }

        SpannableStringUtil.clickableFinish(pageEmpty)
        // Requests the summary with the incoming pet_id; getDataPetList repeats the request only
        // when that id is not among the pets.
        getTotalSummary()
        getDataPetList()
    }

    // BaseActivity's pageError listener replaces the @OnClick one and retries through getData.
    override fun getData() {
        getDataPetList()
    }

    private fun getDataPetList() {
        getApi().petList().compose(ioScheduler()).compose(ErrorTransformer()).compose(mContext.rxDialog())
            .subscribe({
                petList.clear()
                // A null response leaves the list empty, which shows pageEmpty.
                it?.run { petList.addAll(this) }

                //如果宠物列表有数据
                if (petList.size > 0) {
                    //显示内容
                    pageNormal.visibility = View.VISIBLE
                    pageEmpty.visibility = View.GONE
                    pageError.visibility = View.GONE

                    //设置对应的id
                    var isFound = false
                    // When the requested pet is found, only the title changes, since the summary
                    // was already fetched for this id.
                    for ((index, bean) in petList.withIndex()) {
                        if (bean.id == pet_id) {
                            isFound = true
                            setPet(index)
                            break
                        }
                    }

                    //未找到相同的pet_id
                    if (!isFound) {
                        // Example: key_id 7 with pets [3, 5] gives pet_id 3, shows pet 3 in the
                        // title and refetches the summary.
                        pet_id = petList[0].id
                        setPet(0)
                        getTotalSummary()
                    }
                } else {
                    //未添加宠物，提示
                    pageNormal.visibility = View.GONE
                    pageEmpty.visibility = View.VISIBLE
                    pageError.visibility = View.GONE
                    // Resets pet_id so later requests and getPet() use the shared ledger id.
                    pet_id = 0
                }
            }, {
                // Any failure of the request shows pageError; tapping it retries through getData.
                it.printStackTrace()
                it.message?.run { myToast(this) }
                //读取失败
                pageNormal.visibility = View.GONE
                pageEmpty.visibility = View.GONE
                pageError.visibility = View.VISIBLE
            })
    }

    /**
     * 通过pet_id获取pet
     */
    fun getPet(): PetBean {
        // Linear scan by id; returns sharedAccount when no pet matches.
        petList.forEach {
            if (pet_id == it.id) return it
        }
        return sharedAccount
    }

    /**
     * 通过position获取pet
     */
    fun getPet(position: Int): PetBean {
        // Positions at or past petList.size, which is the dialog's last row, map to sharedAccount;
        // with 2 pets, position 2 selects the shared ledger with id 0.
        if (position < petList.size) {
            return petList[position]
        }
        return sharedAccount
    }

    /**
     * 同时设置tvTitle和nickname ID 的显示值
     * @param position 位置
     */
    fun setPet(position: Int) {
        // run brings PetBean's id and name into scope, so these assignments read the chosen pet.
        getPet(position).run {
            pet_id = id
            petNickName = name
            tvTitle.text = petNickName
        }
    }

    @OnClick(R.id.pageError, R.id.rl_search_account, R.id.tvTitle)
    fun onClick(view: View) {
        when (view.id) {
            R.id.pageError -> {
                getDataPetList()
            }

            R.id.rl_search_account -> {
                AnkoInternals.internalStartActivity(
                    this, AccountSearchActivity::class.java,
                    "pet_id" to pet_id,
                    "type" to "",
                    "nickname" to (petNickName ?: "")
                )
            }

            R.id.tvTitle -> {
                ViewUtil.setDrawableRight(tvTitle, getDrawableById(R.drawable.ic_arrow_white_up))
                //宠物选择弹框
                val appBarHeight = appBar.measuredHeight
                // The count is petList.size + 1, so the final row selects sharedAccount through
                // getPet(position).
                val it = object : ChoosePetDialog(mContext, appBarHeight, petList.size + 1, true) {
                    override fun getPetBean(position: Int): PetBean {
                        return getPet(position)
                    }

                    override fun isChecked(position: Int): Boolean {
                        return pet_id == getPetBean(position).id
                    }

                    override fun itemClick(position: Int) {
                        dismiss()
                        //切换宠物
                        if (pet_id == getPet(position).id) return

                        //宠物id不相同，切换账本，重新加载
                        setPet(position)
                        // setPet has already updated pet_id, so the summary request and the
                        // fragment refreshes start after the switch.
                        getTotalSummary()
                        accountListFragment.refreshData()
                        consumptionListFragment.refresh()
                        accountChartFragment.refresh()
                    }

                    override fun billClick() {
                        dismiss()
                        //前往账单页面
                        AnkoInternals.internalStartActivity(this@AccountMainActivity, AccountBillActivity::class.java)
                    }
                }

                // Restores the down arrow however the dialog closes, by a pick or by a cancel.
                it.raw.setOnDismissListener {
                    ViewUtil.setDrawableRight(tvTitle, getDrawableById(R.drawable.ic_arrow_white_down))
                }
                it.show()
            }
        }
    }

    /**
     * 获取总账单数据
     */
    fun getTotalSummary() {
        getApi().accountTotalSummary(pet_id).compose(ioScheduler()).compose(ErrorTransformer()).compose(mContext.rxDialog())
            .subscribe({
                try {
                    // A missing summary leaves the previous totals on screen.
                    if (it.summary == null) return@subscribe
                    totalAccountBean = it.summary
                    tvInCome.text = totalAccountBean?.income_amount

                    // Only the currency sign is sized to 24sp; the amount keeps the view's text
                    // size.
                    SpannableString("¥" + totalAccountBean?.spread_amount).apply {
                        SpannableStringUtil.textSize(this, "¥", sp2px(24f))
                        tvOutPut.text = this
                    }

                    // The count label updates only when both counts are non-empty; for example,
                    // spread_count "3" and income_count "2" give 5, formatted into account_num.
                    if (TextUtil.isEmpty(totalAccountBean?.spread_count)) return@subscribe
                    if (TextUtil.isEmpty(totalAccountBean?.income_count)) return@subscribe
                    // toInt throws on non-numeric text; the catch below then keeps the labels
                    // already set above.
                    tvAccountNum.text = String.format(
                        getString(R.string.account_num),
                        totalAccountBean?.spread_count!!.toInt() + totalAccountBean?.income_count!!.toInt()
                    )
                } catch (e: Exception) {
                    //解析有错误
                    Log.d(TAG, "totalSummary解析错误")
                }
            }, {
                it.printStackTrace()
                it.message?.run { myToast(this) }
            })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_account
    }

    /**
     * Turns on delivery of event-bus strings to onMsgReceived.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        when (msg) {
            "event_bus_account_change" -> {
                // Both requests are made, because getDataPetList calls getTotalSummary only when
                // the current pet has disappeared.
                getDataPetList()
                getTotalSummary()
            }
        }
    }

    fun getYearMonthList(): List<AccountChartTimelineBean.Month> {
        return timelineBean?.month_list ?: emptyList()
    }

    /**
     * Never empty: with no timeline years it returns a single entry for the current year.
     */
    fun getYearList(): List<AccountChartTimelineBean.Year> {
        return if (timelineBean?.year_list.isNullOrEmpty()) {
            mutableListOf(AccountChartTimelineBean.Year().also { it.year = Calendar.getInstance().get(Calendar.YEAR) })
        } else
            timelineBean?.year_list ?: emptyList()
    }


    /**
     * Assigned in initData; reading them before then throws.
     */
    lateinit var consumptionListFragment: ConsumptionListFragment
    lateinit var accountChartFragment: AccountChartFragment
    lateinit var accountListFragment: AccountListFragment2
}
