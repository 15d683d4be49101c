/*
 * Builds the home tab as a single RecyclerView of ItemType rows: a header card for the selected
 * pet, a sorted list of reminder plans, and recommended articles. getData loads pets first and
 * plans only after that. getPetClasses is called only once the plan request has ended, so rows are
 * always added as header, then reminders, then articles. The pet list, pet count and question
 * titles are fragment fields that the view holders read when they bind, so they must be filled
 * before notifyDataSetChanged runs. Child screens report back through onActivityResult and
 * EventBus strings, and these end in a pull-to-refresh that runs getData again.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import com.alibaba.fastjson.JSON
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.selvenor.petalarm.R
import com.selvenor.petalarm.manager.PlanManager
import com.selvenor.petalarm.ui.camera.ImageEditActivity
import com.selvenor.petalarm.ui.gallery.GalleryMainActivity
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.main.MainMoreActivity
import com.selvenor.petalarm.ui.pet.PetEditActivity
import com.selvenor.petalarm.ui.pet.plan.PlanEditActivity
import com.selvenor.petalarm.ui.social.PostDetailActivity
import com.selvenor.petalarm.ui.social.StudyDetailActivity
import com.selvenor.petalarm.ui.stock.StockListActivity
import com.selvenor.petalarm.widget.TextBannerView
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import kotlin.comparisons.compareValues
import module.base.BaseFragment
import module.base.BaseListFragment
import module.bean.FuncBean
import module.bean.PetBean
import module.bean.PlanBean
import module.bean.PostBean
import module.bean.StudyListBean
import module.common.viewholder.ItemType
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.formatDay
import module.ext.initDatePicker
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.showPermissionDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.IntentUtil
import module.util.PackageUtil
import module.util.ResUtil
import module.util.SharedPreferencesUtil
import module.util.SpannableStringUtil
import module.util.TextUtil
import module.util.TimeUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil
import module.widget.dialog.DialogWrapper
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import wheelpicker.picker.DatePicker

class HomeFragment : BaseListFragment<ItemType>() {

    /**
     * Used as the log tag by the fragment and all of its inner view holders.
     */
    private val TAG = HomeFragment::class.java.simpleName


    /**
     * Holds the pets from the last successful petList response. petBean picks the selected pet
     * from it, and MainActivity.petList is refilled with the same items.
     */
    val petList = mutableListOf<PetBean>()
    /**
     * Question posts for the header banner. Index i lines up with qaStrList[i], which is how a
     * banner click finds the post id.
     */
    val qaList = mutableListOf<PostBean>()
    val qaStrList = mutableListOf<String>()
    /**
     * Cleared the first time a plan list of three or more arrives, so rateAlert runs at most once
     * per fragment instance.
     */
    private var isFirst = true//第一次进来

    /**
     * Pet count from the last petList response, or 0 when the response was null. autoAddPet, the
     * header card and the empty placeholder all branch on whether it is 0.
     */
    var petCount = 0
    /**
     * Set each time a plan list is applied to the adapter.
     */
    private var lastUpdateTime = 0L//最近的一次更新时间
    private var sjc_cha: Int = 0

    /**
     * Adds a divider inset 16dp on both sides with no divider before the first row, turns off
     * focus-in-touch for the list, and starts loading at once. autoRefresh and initLazy return
     * false in this class.
     */
    @SuppressLint("CheckResult")
    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        if (::rvList.isLateinit) {
            rvList.run {
                addItemDecoration(
                    LinearItemDecoration(ResUtil.getColor(context, R.color.divider_default))
                        .showStart(false).paddingLeft(dp2px(16F))
                        .paddingRight(dp2px(16F))
                )
                isFocusableInTouchMode = false
            }
        }

        getData(true)
    }



    /**
     * Sends two request chains side by side: pets followed by plans, which rebuild the list, and
     * the question list, which only fills the banner fields.
     */
    @SuppressLint("CheckResult")
    override fun getData(isRefresh: Boolean) {

        // Plans are requested only inside the pet success callback because the reminder section
        // depends on petCount. If the pet call fails, neither plans nor articles are requested,
        // and only the spinner is stopped.
        getApi().petList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .subscribe({
                Log.e(TAG, " ----宠物列表------ " + it)
                petCount = it?.size ?: 0
                petList.clear()
                petList.addAll(it ?: listOf())

                // MainActivity.petList is refilled with the same pets so that it matches this
                // fragment's list.
                MainActivity.petList.clear()
                MainActivity.petList.addAll(it ?: listOf())

                getApi().planList()
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .doFinally {
                        // doFinally runs after the plan call succeeds or fails. The spinner
                        // therefore always stops, and the article section is always added after
                        // whatever the plan callbacks built.
                        if (::rvList.isLateinit)
                            rvList.setRefreshing(false)
                        getPetClasses()
                    }
                    .subscribe({ list ->
                        Log.i(TAG, " ----提醒-列表-首页------ " + list)
                        lastUpdateTime = System.currentTimeMillis()
                        mListAdapter.run {
                            // Rebuilds from scratch. The header goes at index 0, then the reminder
                            // title, then either the plan rows or one empty placeholder.
                            clear()
                            add(ItemType(TYPE_HEADER))

                            // Plans are shown only when at least one pet exists. With petCount 0
                            // the empty row is used even if plans came back.
                            if (petCount > 0 && list != null && list.isNotEmpty()) {
                                add(ItemType(TITLE_ITEM, "提醒事项"))


                                val listNew = ArrayList<PlanBean>()
                                listNew.addAll(list)

                                // nextTime is written onto the PlanBean objects themselves,
                                // because listNew holds the same references as list. The sort
                                // below reorders only the copy.
                                listNew.forEach { planBean ->
                                    val nextTime = PlanManager.calcNextTime(planBean)
                                    planBean.nextTime = nextTime
                                }
                                if (listNew.size > 1){
                                    // Sorts by nextTime in ascending order so the soonest reminder
                                    // comes first, and compareValues places a null nextTime before
                                    // any non-null one. Example: next times of 9:00 tomorrow and
                                    // 18:00 today put 18:00 today first.
                                    listNew.sortWith(Comparator { o, o2 ->
                                        return@Comparator compareValues(
                                            o.nextTime,
                                            o2.nextTime
                                        )
                                    })
                                }
                                listNew.forEach {
                                    add(ItemType(TYPE_ITEM, it))
                                }

                                // Counts the server list, so three plans or more qualify. Within
                                // that, isFirst limits the prompt to one per fragment instance.
                                if (list.size >= 3)
                                //显示评分对话框
                                    if (isFirst) {
                                        isFirst = false
                                        rateAlert()
                                    }

                                if (rvList != null)
                                    rvList.setVerticalScrollBarEnabled(true)


                            } else {
                                // With no pets or no plans, the section keeps its title plus one
                                // TYPE_EMPTY row. The row's data "提醒" is inserted into the
                                // sentence that EmptyViewHolder builds.
                                add(ItemType(TITLE_ITEM, "提醒事项"))
                                add(ItemType(TYPE_EMPTY, "提醒"))
                            }
                            stopMore()
                            notifyDataSetChanged()

                        }
                    }, {
                        it.printStackTrace()
                        it.message?.let { it1 -> myToast(it1) }
                        // If plans fail, only the header row remains. getPetClasses, called from
                        // doFinally, still appends the article section after it.
                        mListAdapter.clear()
                        mListAdapter.add(ItemType(TYPE_HEADER))
                        mListAdapter.pauseMore()
                    })
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
                mListAdapter.pauseMore()
                rvList.setRefreshing(false)
            })


        // Fills only qaList and qaStrList and does not notify the adapter. The header banner picks
        // up new titles the next time the header is bound.
        getApi().qaList("interact/askList", 0, mutableMapOf())
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .subscribe({ list ->
                qaList.clear()
                qaStrList.clear()
                qaList.addAll(list)
                // Titles are added in list order so that qaStrList[i] stays paired with qaList[i].
                for (bean in list) {
                    val title = bean.info.title
                    qaStrList.add(title)
                }
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
            })
    }

    /**
     * Appends the article section to the rows getData has already built.
     */
    @SuppressLint("CheckResult")
    private fun getPetClasses() {
        // key_suggest defaults to false. Until it is stored as true, the article section shows the
        // closed-suggestion row instead of articles.
        val b: Boolean = SharedPreferencesUtil.get("key_suggest", false)
        // Requests recommendations for the selected pet's type. With no pets, petBean is a new
        // empty PetBean, so its default p_pet_type is sent.
        getApi().petClassesRecommend(petBean.p_pet_type)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .subscribe({ list ->
                if (list != null && list.results.isNotEmpty()) {
                    // Rows are appended rather than cleared, so they land after the reminder
                    // section.
                    mListAdapter.run {
                        add(ItemType(TITLE_ITEM, "文章推荐"))
                        // b chooses between one TYPE_RECOM row per result and a single
                        // TYPE_CLOSE_SUGGEST row. It is checked only when results are non-empty;
                        // an empty result shows the empty placeholder whatever b is.
                        if (b)
                            for (bean in list.results) {
                                add(ItemType(TYPE_RECOM, bean))
                            }
                        else add(ItemType(TYPE_CLOSE_SUGGEST, ""))

                        stopMore()
                        notifyDataSetChanged()
                    }
                } else {
                    mListAdapter.run {
                        add(ItemType(TITLE_ITEM, "文章推荐"))
                        add(ItemType(TYPE_EMPTY, "推荐"))
                        stopMore()
                        notifyDataSetChanged()
                    }
                }
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
            })
    }

    // 当前选中的宠物，找不到时取第一只，没有宠物时返回空对象
    val petBean: PetBean
        get() {
            // pet_id defaults to 0 when nothing is stored. Callers never get null: an empty list
            // yields a new PetBean on every call, and an unmatched id yields the first pet.
            val petId: Int? = SharedPreferencesUtil.get("pet_id", 0)
            for (bean in petList) {
                if (petId != null && bean.id == petId) return bean
            }
            return if (petList.isEmpty()) PetBean() else petList[0]
        }

    // 同一版本第三次触发时才弹出评分对话框，且每个版本只弹一次
    private fun rateAlert() {
        // Counter trace for one version: the first qualifying call reads the default 1 and stores
        // 2, and the second stores 3. The third reads 3, records the version and shows the dialog.
        // Every later call returns at the version check. Because the counter key includes
        // versionName, a new version starts again from 1.
        val versionName = PackageUtil.getPackageInfo(mContext).versionName
        val ratedVersion: Any? = SharedPreferencesUtil.get("rate_alert_version")
        if (versionName == ratedVersion) return
        val count: Int = SharedPreferencesUtil.get("rate_alert_count_$versionName", 1)
        if (count < 3) {
            SharedPreferencesUtil.put("rate_alert_count_$versionName", count + 1)
            return
        }
        SharedPreferencesUtil.put("rate_alert_version", versionName)
        DialogUtil.showMsgDialog(
            mContext,
            "如果您觉得APP对您有帮助，请给我们一个好评，您的好评就是对我们的肯定和莫大的鼓励，我们一定会最大程度去满足您的需求。",
            "暂不评价",
            "立即评价"
        ) { dialog, which ->
            dialog.dismiss()
            // which equal to 1 is treated as the "立即评价" button. When toMarket returns false, a
            // toast says no app market is installed.
            if (which == 1 && !IntentUtil.toMarket(mContext, mContext.packageName))
                myToast("您的手机没有安装应用市场")
        }
    }

    /**
     * Header row with the pet card, the question banner and a four-column grid of function
     * shortcuts. Its rvList is that nested grid, not the fragment's list.
     */
    inner class HeaderViewHolder(parent: ViewGroup?) :
        BaseViewHolder<ItemType>(parent, R.layout.item_rv_main_home_header) {

        @BindView(R.id.rv_list)
        lateinit var rvList: RecyclerView

        @BindView(R.id.cv)
        lateinit var cv: View

        @BindView(R.id.cl_pet)
        lateinit var clPet: View

        @BindView(R.id.tvNameHomeHeader)
        lateinit var tvName: TextView

        @BindView(R.id.tvType)
        lateinit var tvType: TextView

        @BindView(R.id.ivGender)
        lateinit var ivGender: ImageView

        @BindView(R.id.ivAvatar)
        lateinit var ivAvatar: ImageView

        @BindView(R.id.btnChoosePet)
        lateinit var btnChoosePet: View

        @BindView(R.id.tvBirthday)
        lateinit var tvBirthday: TextView

        @BindView(R.id.tvDuration)
        lateinit var tvDuration: TextView

        @BindView(R.id.tvQa)
        lateinit var tvQa: TextBannerView

        @BindView(R.id.ivQa)
        lateinit var ivQa: ImageView

        /**
         * Grid adapter, refilled in setData from MainMoreActivity.myList() plus a trailing "更多"
         * entry.
         */
        private val listAdapter: MyRVAdapter<FuncBean>
        private val lLayoutManager: GridLayoutManager

        @OnClick(R.id.btnChoosePet)
        fun onClick(view: View) {
            when (view.id) {
                R.id.btnChoosePet -> {
                    // With no pets, autoAddPet opens pet creation instead of the chooser action.
                    autoAddPet(petChooseAction(this@HomeFragment))
                }
            }
        }

        init {
            ButterKnife.bind(this, itemView)

            //设置沉浸式
            StatusBarUtil.setTransparentForImageViewInFragment(mContext, cv)
            StatusBarUtil.setLightMode(mContext)

            // Tapping the pet card also goes through autoAddPet.
            clPet.setOnClickListener { autoAddPet(petClickAction(this@HomeFragment)) }
            listAdapter = HeaderViewHolderRvAdapter(this)
            lLayoutManager = GridLayoutManager(mContext, 4)
            rvList.layoutManager = lLayoutManager
            rvList.adapter = listAdapter

            // The bounds check covers a banner still holding titles from a bind made before qaList
            // changed.
            tvQa.setItemOnClickListener { clickStr, position ->
                if (position < qaList.size)
                    AnkoInternals.internalStartActivity(
                        requireActivity(),
                        PostDetailActivity::class.java,
                        arrayOf("key_id" to qaList[position].info.id))
            }
            ivQa.setOnClickListener { v: View? ->
                val displayedChild = tvQa.getmViewFlipper().displayedChild
                if (displayedChild < qaList.size)
                    AnkoInternals.internalStartActivity(
                        requireActivity(),
                        PostDetailActivity::class.java,
                        arrayOf("key_id" to qaList[displayedChild].info.id))
            }
        }

        /**
         * Runs each time the header row is bound, for example after every notifyDataSetChanged. It
         * rebinds the banner titles, the pet card and the grid from the current fragment fields.
         */
        override fun setData(data: ItemType?) {
            tvQa.setDatas(qaStrList)
            if (petCount == 0) {
                // INVISIBLE keeps the chooser button's space, while the other fields are collapsed
                // with GONE.
                btnChoosePet.visibility = View.INVISIBLE
                tvType.visibility = View.GONE
                ivGender.visibility = View.GONE
                tvBirthday.visibility = View.GONE
                tvDuration.visibility = View.GONE
                ivAvatar.setImageResource(R.drawable.ic_avatar_no_pet)
                tvName.setText("添加宠物")
            } else {
                btnChoosePet.visibility = View.VISIBLE
                tvType.visibility = View.VISIBLE
                ivGender.visibility = View.VISIBLE
                tvBirthday.visibility = View.VISIBLE
                tvDuration.visibility = View.VISIBLE
                val petBean = petBean
                tvName.setText(petBean.name)
                tvType.setText(petBean.pet_type_name)
                ivGender.setImageResource(if (petBean.sex == 1) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
                // birth_at and home_at are in seconds and are scaled to milliseconds before days
                // are counted.
                val day = TimeUtil.calcDayCount(
                    petBean.birth_at * 1000L,
                    System.currentTimeMillis()
                )
                // A negative count shows "not born yet", 0 shows "newborn", and 1 to 99 show plain
                // days such as "45天". A count of 100 or more uses getAgeDetail.
                tvBirthday.setText(
                    if (day < 0)
                        "未出生"
                    else if (day == 0)
                        "刚出生的小宝宝"
                    else if (day < 100)
                        day.toString() + "天"
                    else TimeUtil.getAgeDetail(
                        petBean.birth_at * 1000L,
                        System.currentTimeMillis()
                    )
                )

                tvDuration.setText(
                    "已与你相伴" + TimeUtil.calcDayCount(
                        petBean.home_at * 1000L,
                        System.currentTimeMillis()
                    ) + "天~"
                )
                // For a deceased pet, the avatar is grey, the companion-days text is replaced and
                // the birthday is hidden, overriding the values set just above.
                if (petBean.is_death == 1) {
                    ImageManager.loadGaryCircleImage(petBean.avatar, ivAvatar)
                    tvDuration.setText("已去宠星~")
                    tvBirthday.visibility = View.GONE
                } else {
                    ImageManager.loadCircleImage(petBean.avatar, ivAvatar)
                    tvBirthday.visibility = View.VISIBLE
                }
            }
            // The grid's last item is "更多" with id 0, which onItemClick maps to the more screen.
            listAdapter.clear()
            listAdapter.addAll(MainMoreActivity.myList())
            val bean = FuncBean()
            bean.id = 0
            bean.name = "更多"
            bean.icon = R.drawable.ic_home_more
            listAdapter.add(bean)
            listAdapter.notifyDataSetChanged()
        }

        inner class ListViewHolder(parent: ViewGroup?) :
            MyRVAdapter.MyBaseViewHolder<FuncBean>(
                parent,
                R.layout.item_rv_main_home_header_tab
            ) {
            @BindView(R.id.ivIcon)
            lateinit var ivIcon: ImageView


            @BindView(R.id.tvName)
            lateinit var tvName: TextView

            override fun setData(position: Int, data: FuncBean) {
                ivIcon.setImageResource(data.icon)
                tvName.text = data.name
            }

            init {
                ButterKnife.bind(this, itemView)

            }

            /**
             * Dispatches by FuncBean id. Id 0 opens MainMoreActivity with the selected pet as JSON
             * and request code 50. Ids 9 and 10 open their screens without a pet check. Any other
             * id goes through autoAddPet.
             */
            override fun onItemClick(position: Int) {
                when (val id =
                    (listAdapter.getItem(position) as FuncBean).id) {
                    0 -> this@HomeFragment.startActivityForResult(
                        AnkoInternals.createIntent(
                            requireActivity(),
                            MainMoreActivity::class.java,
                            arrayOf("bean" to JSON.toJSONString(petBean))
                        ),
                        50
                    )
                    9 -> AnkoInternals.internalStartActivity(
                        requireActivity(),
                        GalleryMainActivity::class.java,
                        arrayOf()
                    )
                    10 -> AnkoInternals.internalStartActivity(
                        requireActivity(),
                        StockListActivity::class.java,
                        arrayOf()
                    )
                    else ->
                        autoAddPet(itemClickAction(this@HomeFragment, id))
                }
            }
        }

    }

    /**
     * Placeholder row for an empty section. Its sentence ends with a clickable action word in the
     * primary color.
     */
    inner class EmptyViewHolder(parent: ViewGroup?) : BaseViewHolder<ItemType>(parent, R.layout.item_rv_empty_view) {
        @BindView(R.id.tvTip)
        lateinit var tvTip: TextView

        override fun setData(data: ItemType?) {
            // Example: with no pets and data "提醒", the text reads "暂时没有提醒，可以添加宠物试试哟~", and only
            // "添加宠物" is clickable. With pets, the action word becomes "添加提醒".
            val add = if (petCount == 0) "添加宠物" else "添加提醒"
            val s = SpannableString("暂时没有${data?.data}，可以${add}试试哟~")
            SpannableStringUtil.clickable(s, add, emptyAddSpan(this@HomeFragment))
            SpannableStringUtil.foregroundColor(
                s,
                add,
                getColorById(R.color.colorPrimary)
            )
            tvTip.text = s
            // Called after the spannable text is set on tvTip.
            SpannableStringUtil.clickableFinish(tvTip)
        }


        init {
            ButterKnife.bind(this, itemView)
            // Overrides the row height from the inflated layout so the row wraps its text.
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Shown in the article section in place of articles when key_suggest is false.
     */
    inner class CloseSuggestViewHolder(parent: ViewGroup?) :
        BaseViewHolder<ItemType>(parent, R.layout.item_rv_no_suggest_view) {
        @BindView(R.id.tvTip)
        lateinit var tvTip: TextView

        override fun setData(data: ItemType?) {
            tvTip.text = "您还没有打开文章推送哦~"
        }

        init {
            ButterKnife.bind(this, itemView)
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Gate for pet-dependent actions. With 0 pets it opens PetEditActivity with request code 30,
     * and an OK result refreshes the list. Otherwise it runs the given action.
     */
    fun autoAddPet(block: () -> Unit) {
        if (petCount == 0)
            PetEditActivity.start(mThis, 0, 30)
        else block.invoke()
    }

    /**
     * Always false. Each section is built in one pass, and stopMore is called after each build.
     */
    override fun hasNoMore(): Boolean {
        return false
    }

    /**
     * Reminder row for one PlanBean. It shows the time, the target pet, the next alarm date, a
     * countdown and a mark-done button.
     */
    inner class ListViewHolder(parent: ViewGroup?) : BaseViewHolder<ItemType>(parent, R.layout.item_rv_main_alarm) {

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

        override fun setData(data: ItemType) {
            val itemBean = data.data as PlanBean

            // Copies the plan's hour and minute onto the current moment only so they can be
            // formatted as HH:mm.
            val instance = Calendar.getInstance()
            instance[Calendar.HOUR_OF_DAY] = itemBean.hour_expression
            instance[Calendar.MINUTE] = itemBean.minute_expression
            tvTime.text = TimeUtil.long2String("HH:mm", instance.timeInMillis)
            tvName.text = "给${itemBean.pet_name}${itemBean.note_type_name}"
            // The date text comes from calcAlarmTime. The countdown below comes from sortNextTime,
            // which is a separate calculation.
            tvDate.text = formatDay(PlanManager.calcAlarmTime(itemBean))
            ImageManager.load(itemBean.note_type_icon, ivType)
            tvTip.text = itemBean.info
            tvTip.visibility =
                if (TextUtils.isEmpty(itemBean.info)) View.INVISIBLE else View.VISIBLE
            // finish_at is in seconds. The mark button is disabled when finish_at falls on today's
            // date, so a plan can be marked at most once per day.
            val cal02 = Calendar.getInstance()
            cal02.clear()
            cal02.timeInMillis = itemBean.finish_at * 1000L
            btnMark.isEnabled = !TimeUtil.isSameDay(cal02, Calendar.getInstance())
            btnMark.text = "标记完成"

            // Logs a click event in a try block so an analytics failure can't stop the dialog from
            // opening.
            btnMark.setOnClickListener {
                try {
                    MobclickAgent.onEventObject(mContext, "alarm_markfinish", mapOf("click" to 1))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                AddMarkDialog(mContext, itemBean.id).show()
            }
            // Counts days from now to the plan's next time from sortNextTime, with start_at and
            // finish_at scaled from seconds. A positive count shows days left, and a negative
            // count shows days overdue.
            var dayCount = TimeUtil.calcDayCount(
                System.currentTimeMillis(),
                PlanManager.sortNextTime(itemBean.repeat_type,
                    itemBean.frequency,
                    itemBean.hour_expression,
                    itemBean.minute_expression,
                    itemBean.start_at * 1000L,
                    itemBean.finish_at * 1000L,
                    false
                )
            )
            if (dayCount > 0) {
                tvTimeLeftKey.setTextColor(getColorById(R.color.white))
                tvTimeLeftKey.isEnabled = true
                tvTimeLeftKey.text = "还有" + Math.abs(dayCount) + "天"
                Log.e(TAG, " ----text--111111----- " + tvTimeLeftKey.text)

            } else if (dayCount < 0) {
                tvTimeLeftKey.setTextColor(getColorById(R.color.color_EB4F3))
                tvTimeLeftKey.isEnabled = false
                tvTimeLeftKey.text = "已逾期" + Math.abs(dayCount) + "天"
                Log.e(TAG, " ----text--222222----- " + tvTimeLeftKey.text)
            } else {
                // On the same day, the variable hour actually holds the gap in minutes between
                // plan time and now. Dividing by 60 truncates toward zero. Example: a plan at
                // 18:30 with now at 15:10 gives 1110 - 910 = 200, which becomes 3 hours left.
                val instance01 = Calendar.getInstance()
                val hour =
                    itemBean.hour_expression * 60 + itemBean.minute_expression - (instance01[Calendar.HOUR_OF_DAY] * 60 + instance01[Calendar.MINUTE])
                dayCount = hour / 60
                if (dayCount > 0) {
                    tvTimeLeftKey.setTextColor(getColorById(R.color.white))
                    tvTimeLeftKey.isEnabled = true
                    tvTimeLeftKey.text = "还有" + Math.abs(dayCount) + "小时"
                    Log.e(TAG, " ----text--333333----- " + tvTimeLeftKey.text)
                } else if (dayCount < 0) {
                    tvTimeLeftKey.setTextColor(getColorById(R.color.color_EB4F3))
                    tvTimeLeftKey.isEnabled = false
                    tvTimeLeftKey.text = "已逾期" + Math.abs(dayCount) + "小时"
                } else {
                    tvTimeLeftKey.setTextColor(getColorById(R.color.white))
                    tvTimeLeftKey.isEnabled = true
                    val instance0 = Calendar.getInstance()
                    instance0[Calendar.HOUR_OF_DAY] = itemBean.hour_expression
                    instance0[Calendar.MINUTE] = itemBean.minute_expression
                    tvTimeLeftKey.text =
                        "今天生效" + TimeUtil.long2String("HH:mm", instance0.timeInMillis)
                }
            }

        }

        init {
            ButterKnife.bind(this, itemView)
            // The plan is read from the adapter at click time using dataPosition, so the click
            // follows the row's current position.
            itemView.setOnClickListener {
                Log.e(TAG, " ----提醒事项列表点击事件------- ")
                val itemBean = mListAdapter.getItem(dataPosition) as ItemType
                val planBean = itemBean.data as PlanBean
                PlanEditActivity.start(mThis, planBean.pet_id, planBean.id)
            }
        }

    }


    //标记完成对话框
    inner class AddMarkDialog(context: Context, private val plan_id: Int) :
        DialogWrapper(context) {
        private var id = 0//Id大于0就是编辑模式
        /**
         * Starts as the current moment. The picker opens at this value, and Save sends it in
         * seconds.
         */
        val date = Calendar.getInstance()
        private var remark: String = ""

        /**
         * Save is refused while this is false. onClick never sets it; the picker receives this
         * dialog through AddMarkDialogDateListener(this).
         */
        var isTimeSet = false

        @OnClick(R.id.btnClose, R.id.tvTime, R.id.btnSave)
        fun onClick(view: View) {
            when (view.id) {
                R.id.btnSave -> {
                    if (!inputCheck()) return
                    val map: MutableMap<String, String> = mutableMapOf()
                    if (id > 0) map["id"] = id.toString()
                    // The mark time is sent as whole seconds in an Int, which drops the
                    // milliseconds.
                    getApi().markAdd(plan_id, (date.timeInMillis / 1000).toInt(), remark)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext, "保存中..."))
                        .subscribe({
                            myToast("记录已保存")
                            dismiss()
                            // After saving, the dialog closes and the fragment list is refreshed.
                            rvList.setRefreshing(true, true)

                            val permissions = listOf(
                                "android.permission.READ_CALENDAR",
                                "android.permission.WRITE_CALENDAR"
                            )
                            // Calendar permissions are requested only after a successful save. If
                            // granted, alarms are rebuilt; if refused, a dialog explains that
                            // reminders need calendar access.
                            RxPermissions(this@HomeFragment)
                                .request(*permissions.toTypedArray())
                                .subscribe { granted ->
                                    if (granted == true) PlanManager.resetAlarm()
                                    else showPermissionDialog(
                                        this@HomeFragment.context!!,
                                        "您需要“日历”权限来使用提醒功能哦~"
                                    )
                                }


                        }, {
                            it.printStackTrace()
                            it.message?.let { it1 -> myToast(it1) }
                        })
                }
                R.id.btnClose -> dismiss()
                R.id.tvTime -> {
                    val datePicker = DatePicker(mContext)
                    // The picker opens at the dialog's current date and passes its result to
                    // AddMarkDialogDateListener.
                    datePicker.initDatePicker(date, ConfigExt.getCalendar(2010), onPick = AddMarkDialogDateListener(this))
                    datePicker.show()
                }
                else -> {
                }
            }
        }

        private fun inputCheck(): Boolean {
            if (!isTimeSet) {
                myToast("请选择时间")
                return false
            }
            // The remark is read and trimmed only after the time check passes, just before the
            // request is built.
            remark = etRemark.text.toString().trim()
            return true
        }

        @BindView(R.id.tvTime)
        lateinit var tvTime: TextView

        @BindView(R.id.etRemark)
        lateinit var etRemark: EditText

        /**
         * Inflates the mark layout, binds the fields to it and sizes the dialog to 90% of the
         * width. Tapping outside does not close it.
         */
        init {
            val view = inflater.inflate(R.layout.dialog_plan_mark, null)
            ButterKnife.bind(this, view)
            contentView(view)
                .width(0.9f)
                .canceledOnTouchOutside(false)
        }
    }

    /**
     * Returns false. initData loads the first page itself through getData(true).
     */
    override fun autoRefresh()=false

    override fun initLazy() = false

    /**
     * Request code 30 follows pet creation and 40 follows a pet choice. Both refresh only on
     * RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                30 -> rvList.setRefreshing(true, true)
                40 -> {
                    // The chosen id is stored as pet_id so petBean selects it on the refresh. It
                    // is also broadcast as, for example, "event_bus_pet_choose7" for pet 7.
                    val petId = data!!.getIntExtra("pet_id", 0)
                    SharedPreferencesUtil.put("pet_id", petId)
                    rvList.setRefreshing(true, true)
                    EventBus.getDefault().post("event_bus_pet_choose$petId")
                }
            }

        }
        // Code 50 rebinds the rows whatever the result code, so the header grid reloads
        // MainMoreActivity.myList().
        if (requestCode == 50)
            mListAdapter.notifyDataSetChanged()
    }

    /**
     * Section title row. Its refresh icon reloads the whole list from whichever section it is
     * tapped.
     */
    inner class TitleViewHolder(parent: ViewGroup?) :
        BaseViewHolder<ItemType>(parent, R.layout.item_rv_home_title) {
        private val tvText: TextView = itemView.findViewById(R.id.tv_title)
        private val ivRefresh = itemView.findViewById<ImageView>(R.id.iv_refresh_article)

        override fun setData(data: ItemType) {
            tvText.text = "${data.data}"
            ivRefresh.setOnClickListener { refresh() }
        }
    }


    inner class StudyViewHolder(parent: ViewGroup) :
        BaseViewHolder<ItemType>(parent, R.layout.item_rv_social_study) {
        private val ivHead: ImageView = itemView.findViewById(R.id.ivHead)
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val ivVideoPlay: ImageView = itemView.findViewById(R.id.ivVideoPlay)
        private val ivTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvCname: TextView = itemView.findViewById(R.id.tvCname)
        private val tvSubtitle: TextView = itemView.findViewById(R.id.tvSubtitle)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvCollect = itemView.findViewById<TextView>(R.id.tvCollect)
        private val tvShare = itemView.findViewById<TextView>(R.id.tvShare)
        private val tvComment = itemView.findViewById<TextView>(R.id.tvComment)


        /**
         * Article row showing title, image, source and read count, author, a video marker, and
         * favorite, share and comment counters.
         */
        override fun setData(b: ItemType) {
            val bean = b.data as StudyListBean.ResultsBean
            ivTitle.text = bean.title
            ImageManager.load(bean.image_big, ivImage)
            // Example: with an empty source and click 12 the text is " 阅读次数:12次". A non-empty
            // source adds a "转自…网侵删 " prefix.
            tvTime.text =
                (if (TextUtil.isEmpty(bean.getSource())) "" else "转自" + bean.getSource() + "网侵删 ") +
                        " 阅读次数:" + bean.click + '次'
            tvSubtitle.text = bean.abstractX
            tvSubtitle.visibility = if (TextUtil.isEmpty(bean.abstractX)) View.GONE else View.VISIBLE

            ImageManager.loadCircleImage(bean.getUser_info().getAvatar(), ivHead)
            tvCname.text = bean.getUser_info().getNickname()
            itemView.setOnClickListener { onItemClick(bean) }

            if (TextUtil.isEmpty(bean.getVideo())) ivVideoPlay.visibility = View.GONE
            else ivVideoPlay.visibility = View.VISIBLE

            // Counts of 0 or less fall back to the plain labels "收藏", "转发" and "评论".
            if (bean.getFavorite_num() > 0)
                tvCollect.text = "${bean.getFavorite_num()}"
            else tvCollect.text = "收藏"
            tvShare.text =  if (bean.getShared_num() > 0)
                "${bean.getShared_num()}"
            else "转发"
            if (bean.getComment_num() > 0)
                tvComment.text = "${bean.getComment_num()}"
            else tvComment.text = "评论"

            if (bean.isIs_favorite())
                ViewUtil.setDrawableLeft(tvCollect, BaseFragment.getDrawableById(context, R.drawable.ic_study_collect_selector))
            else ViewUtil.setDrawableLeft(tvCollect, BaseFragment.getDrawableById(context, R.drawable.ic_study_collect))
            // The local favorite flag flips only after the server call succeeds. notifyItemChanged
            // then rebinds the row to swap the icon; the count text is not changed locally.
            tvCollect.setOnClickListener {
                getApi().likeStudyFavorite(bean.getId())
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(context))
                        .subscribe({
                            bean.setIs_favorite(!bean.isIs_favorite())
                            myToast(if (bean.isIs_favorite()) "已收藏" else "取消收藏")
                            mListAdapter.notifyItemChanged(dataPosition)
                        }, {
                            it.printStackTrace()
                            it.message?.let { it1 -> myToast(it1) }
                        })
            }
            tvShare.setOnClickListener {

                // Fetches share details first, then opens the share panel as a web page using the
                // fetched title, url, icon and description.
                getApi().shareClasses(bean.getId())
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext))
                        .subscribe({ detail ->
                            OnekeyShare().run {
                                disableSSOWhenAuthorize()
                                setShareContentCustomizeCallback { _, paramsToShare ->
                                    paramsToShare.shareType = Platform.SHARE_WEBPAGE
                                    paramsToShare.setTitle(detail.title)
                                    paramsToShare.titleUrl = detail.url
                                    paramsToShare.imageUrl = detail.icon
                                    paramsToShare.text = detail.describe
                                    paramsToShare.url = detail.url
                                }
                                setCallback(object : PlatformActionListener {
                                    override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                                        println("------------------------------------- 分享完成")
                                    }

                                    override fun onCancel(p0: Platform?, p1: Int) {
                                        println("------------------------------------- 分享取消")
                                    }

                                    // Only errors reach the user through a toast; completion and
                                    // cancel are just printed.
                                    override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                                        myToast("分享出错")
                                        println("------------------------------------- 分享错误 $p1 ${p2?.message}")
                                        p2?.printStackTrace()
                                    }

                                })
                                show(mContext)
                            }
                        }, {
                            it.printStackTrace()
                            it.message?.let { it1 -> myToast(it1) }
                        })

            }
        }

        /**
         * Loads the article's HTML before opening the detail page. A failed load only shows a
         * toast.
         */
        private fun onItemClick(data: StudyListBean.ResultsBean) {
            getApi().petClassesDetail(data.getId())
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(context))
                    .subscribe( { bean ->
                        StudyDetailActivity.showHtmlWebPage(context,
                                bean.getHtml_content(),
                                data.getTitle(),
                                data)
                    }, {
                        it.printStackTrace()
                        it.message?.let { it1 -> myToast(it1) }
                    })
        }
    }

    /**
     * Turns on EventBus delivery so onMsgReceived gets the change strings.
     */
    override fun useEventBus() = true

    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        // A plan, pet or suggestion change triggers a pull-to-refresh, which rebuilds every
        // section.
        when (msg) {
            "event_bus_plan_change",
            "event_bus_pet_change",
            "event_bus_suggest_change" ->rvList.setRefreshing(true, true)

        }
    }

    companion object {
        /**
         * View type ids for ItemType rows. onCreateVH maps every id not listed there to the
         * reminder row holder.
         */
        private const val TYPE_EMPTY = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_HEADER = 2
        private const val TITLE_ITEM = 3
        private const val TYPE_RECOM = 4
        private const val TYPE_CLOSE_SUGGEST = 5
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemType> {
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(parent)
            TITLE_ITEM -> TitleViewHolder(parent)
            TYPE_RECOM -> StudyViewHolder(parent)
            TYPE_CLOSE_SUGGEST -> CloseSuggestViewHolder(parent)
            TYPE_EMPTY -> EmptyViewHolder(parent)
            else -> ListViewHolder(parent)
        }
    }

    /**
     * Opens the editor with the first selected path and type 1. paths must not be empty.
     */
    override fun onImageSelected(paths: List<String>, list: List<LocalMedia>) {
        super.onImageSelected(paths, list)
        AnkoInternals.internalStartActivity(requireActivity(), ImageEditActivity::class.java,
                arrayOf("path" to paths[0], "type" to 1))
    }

    /**
     * Same as the image case, but with type 2 for video.
     */
    override fun onVideoSelected(paths: List<String>, list: List<LocalMedia>) {
        super.onVideoSelected(paths, list)
        AnkoInternals.internalStartActivity(requireActivity(), ImageEditActivity::class.java,
                arrayOf("path" to paths[0], "type" to 2))
    }
}
