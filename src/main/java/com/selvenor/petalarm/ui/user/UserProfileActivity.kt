/*
 * Shows a user's profile: it reads the user id from the launching intent and builds a tabbed pager
 * of list fragments. The set of fragments depends on whether that id belongs to the signed-in
 * user. It then fetches the profile and the pet list to fill a collapsing header and a horizontal
 * pet row. getData sends two independent requests; the profile result is kept in `data`, which
 * upDateUI, the avatar clicks and finish all read, so they have nothing to show or return until
 * the first response arrives. EventBus follow-change lists and the user-info-change message both
 * re-run getData. On finish, the caller gets back the last loaded follow flag.
 */
package com.selvenor.petalarm.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.MyFanListActivity
import com.selvenor.petalarm.ui.social.MyFollowListActivity
import com.selvenor.petalarm.ui.social.toggleFollow
import com.selvenor.petalarm.ui.social.fragment.CommentListFragment
import com.selvenor.petalarm.ui.social.fragment.MyLikeListFragment
import com.selvenor.petalarm.ui.social.fragment.PostListFragment
import com.selvenor.petalarm.ui.social.fragment.QAListFragment
import com.selvenor.petalarm.ui.user.fragment.AlbumFragment
import com.selvenor.petalarm.ui.user.fragment.IndividuationFragment
import com.selvenor.petalarm.ui.user.fragment.VisitorFragment
import kotlinx.android.synthetic.main.activity_user_profile.*
import module.base.BaseActivity
import module.base.BaseFragment
import module.bean.FollowChangeBean
import module.bean.OtherPetListBean
import module.bean.UserProfileBean
import module.ext.isSelf
import module.ext.isVip
import module.ext.ioScheduler
import module.ext.rxDialog
import module.ext.myToast
import module.ext.viewLargeImage
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.SharedPreferencesUtil
import module.util.SpannableStringUtil
import module.util.image.ImageManager
import module.widget.MyPagerAdapter
import module.widget.MyRVAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import wheelpicker.framework.util.LogUtils

class UserProfileActivity : BaseActivity() {

    @BindView(R.id.app_bar_layout)
    lateinit var appbarLayout: AppBarLayout

    @BindView(R.id.collapsingToolbar)
    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout

    @BindView(R.id.ivAvatarBig)
    lateinit var ivAvatarBig: ImageView

    @BindView(R.id.clBigLayout)
    lateinit var clBigLayout: ConstraintLayout

    @BindView(R.id.ivAvatar)
    lateinit var ivAvatar: ImageView

    @BindView(R.id.recyclerViewLovePet)
    lateinit var rvLovePet: RecyclerView

    @BindView(R.id.ivBlurAvatar)
    lateinit var ivBlurAvatar: ImageView

    @BindView(R.id.tvFollowNum)
    lateinit var tvFollowNum: TextView

    @BindView(R.id.tvFansNum)
    lateinit var tvFansNum: TextView

    @BindView(R.id.tvDynamicNum)
    lateinit var tvDynamicNum: TextView

    @BindView(R.id.tvUserId)
    lateinit var tvUserId: TextView

    @BindView(R.id.ivBtnFollowedBig)
    lateinit var ivBtnFollowedBig: ImageView

    /**
     * Stays 0 until initData reads "key_user_id". The same value goes to both API calls, every tab
     * fragment, the pet "more" screen and every isSelf check.
     */
    private var user_id = 0

    /**
     * The first list's five titles pair with the own-profile fragments and the second list's three
     * titles with another user's, so the index chosen in initData must match the count and order
     * of what was added to mFragments.
     */
    private val tabTexts = listOf(
            listOf("动态", "相册", "个性化", "我喜欢", "访客"),
            listOf("TA的动态", "TA的提问", "TA的回答"))

    /**
     * Filled once in initData; its order is the tab order, and its size drives offscreenPageLimit.
     */
    private val mFragments = mutableListOf<BaseFragment>()

    private lateinit var mVpAdapter: MyPagerAdapter
    private lateinit var mLovePetListAdapter: MyRVAdapter<OtherPetListBean.PetlistBean>
    /**
     * Null until the first profile response succeeds; afterwards each reload replaces it before
     * upDateUI runs.
     */
    private var data: UserProfileBean? = null

    /**
     * The list contents are ignored; any follow change reloads both the profile and the pet row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMsgReceived(list: ArrayList<FollowChangeBean>) {
        getData()
    }

    override fun initStatusBar() {
        StatusBarUtil.setDarkMode(this)
    }

    /**
     * The background and the two counters open screens only on one's own profile and do nothing
     * for another user; avatar taps do nothing until a profile has loaded.
     */
    @OnClick(R.id.ivAvatar, R.id.ivAvatarBig, R.id.ivBlurAvatar, R.id.ivBtnBackSmall, R.id.tvFollowNum, R.id.tvFansNum)
    fun onClick(view: View) {
        when (view.id) {
            R.id.ivBtnBackSmall -> onBackPressed()
            R.id.ivAvatarBig, R.id.ivAvatar -> {
                data?.let {
                    viewLargeImage(this, listOf(it.avatar), 0)
                }
            }
            R.id.ivBlurAvatar -> if (isSelf(user_id)) startActivity<ChangeBacksActivity>()
            R.id.tvFollowNum -> if (isSelf(user_id)) startActivity<MyFollowListActivity>()
            R.id.tvFansNum -> if (isSelf(user_id)) startActivity<MyFanListActivity>()
        }
    }

    /**
     * initView runs first so the offset listener is in place, and user_id is read before the
     * fragments are built because each list fragment receives it as an argument.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initView()
        user_id = intent.getIntExtra("key_user_id", user_id)
        // The icon stays cleared until the app bar first reports an offset, when the listener from
        // initView sets a dark or white one.
        toolbar.navigationIcon = null
        if (isSelf(user_id)) {
            mFragments.add(PostListFragment().put("url", "other/feedList").put("key_user_id", user_id))
            mFragments.add(AlbumFragment())
            mFragments.add(IndividuationFragment())
            mFragments.add(MyLikeListFragment())
            mFragments.add(VisitorFragment())
        } else {
            mFragments.add(PostListFragment().put("url", "other/feedList").put("key_user_id", user_id))
            mFragments.add(QAListFragment().put("url", "other/askList").put("key_user_id", user_id))
            mFragments.add(CommentListFragment().put("url", "other/commentList").put("key_user_id", user_id))
        }
        mVpAdapter = MyPagerAdapter(supportFragmentManager, mFragments, if (isSelf(user_id)) tabTexts[0] else tabTexts[1])
        vpList.adapter = mVpAdapter
        // Keeps every page alive while switching tabs: five fragments give a limit of 4, three
        // give 2.
        vpList.offscreenPageLimit = mFragments.size - 1
        tabs.setViewPager(vpList)
        getData()

        mLovePetListAdapter = object : MyRVAdapter<OtherPetListBean.PetlistBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LovePetViewHolder {
                return LovePetViewHolder(parent)
            }
        }
        rvLovePet.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rvLovePet.adapter = mLovePetListAdapter
    }

    /**
     * Other string events are ignored; only this exact message triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(msg: String) {
        if (msg == "event_bus_user_info_change") {
            getData()
        }
    }

    fun initView() {
        appbarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val progress = Math.abs(verticalOffset) * 1f / appBarLayout.totalScrollRange
            LogUtils.debug("你大爷的", "progress: $progress")
            if (progress > 0.5F) {
                val drawable = ContextCompat.getDrawable(this, R.drawable.ic_back)
                toolbar.setNavigationIcon(drawable)
            } else {
                val drawable = ContextCompat.getDrawable(this, R.drawable.ic_back_white)
                toolbar.setNavigationIcon(drawable)
            }

            // An offset of -280 in a 300 range gives about 0.93, which shows the title and
            // switches to light mode; below 0.9 the title is blanked and dark mode returns,
            // matching initStatusBar.
            if (progress > 0.9) {
                collapsingToolbarLayout.title = if (isSelf(user_id)) "我的主页" else "TA的主页"
                StatusBarUtil.setLightMode(this)
            } else {
                collapsingToolbarLayout.title = ""
                StatusBarUtil.setDarkMode(this)
            }
        })
    }

    /**
     * The two requests run independently: each one has its own error handler, which prints the
     * error and toasts its message when it is not null, so a failed profile load does not stop the
     * pet row from updating.
     */
    override fun getData() {
        getApi()
                .userProfile(user_id)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    data = it
                    upDateUI()
                }, {
                    it.printStackTrace()
                    it.message?.let {
                        myToast(it)
                    }
                })
        getApi()
                .otherPetList(user_id)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    // An empty result still clears the row, so pets that were removed disappear.
                    mLovePetListAdapter.apply {
                        // Three pets yield four rows: the three pets plus the blank trailing
                        // entry.
                        clear()
                        if (it.petlist.size > 0) {
                            addAll(it.petlist)
                            // trailing empty entry is shown as the "more" button
                            add(OtherPetListBean.PetlistBean())
                        }
                    }.notifyDataSetChanged()
                }, {
                    it.printStackTrace()
                    it.message?.let {
                        myToast(it)
                    }
                })
    }

    /**
     * The result is set before super.finish so that the caller receives it; if the profile never
     * loaded, no result is set.
     */
    override fun finish() {
        data?.let {
            setResult(Activity.RESULT_OK, intentFor<Any>("follow" to it.isIs_follow))
        }
        super.finish()
    }

    /**
     * Button and card visibility depend only on user_id; the info card is hidden in both cases and
     * is only given an image further down.
     */
    private fun upDateUI() {

        if (isSelf(user_id)) {
            ivBtnFollowedBig.visibility = View.GONE
            ivInFoCard.visibility = View.GONE
            ivBtnFollowedSmall.visibility = View.GONE
            tvLovePet.text = "我的爱宠们～"
        } else {
            ivBtnFollowedBig.visibility = View.VISIBLE
            ivInFoCard.visibility = View.GONE
            ivBtnFollowedSmall.visibility = View.VISIBLE
            tvLovePet.text = "ta的爱宠们～"
        }
        data?.let {
            // Not following shows the not-followed icon; following with relation 2 shows the
            // mutual icon; any other relation shows the plain followed icon.
            ivBtnFollowedSmall.setImageResource(if (it.isIs_follow) {
                if (it.relation == 2) R.drawable.ic_post_social_each_followed_gray else R.drawable.ic_post_social_followed
            } else {
                R.drawable.ic_post_social_not_followed
            })
            // The lambda captures the bean from this load, so it passes that load's follow flag;
            // each call to upDateUI replaces the listener with a fresh one.
            ivBtnFollowedSmall.setOnClickListener { view ->
                toggleFollow(mContext, data!!.id, it.isIs_follow)
            }

            ivBtnFollowedBig.setImageResource(if (it.isIs_follow) {
                if (it.relation == 2) R.drawable.icon_profile_has_follow_both else R.drawable.icon_profile_has_followed
            } else {
                R.drawable.icon_profile_has_not_follow
            })
            ivBtnFollowedBig.setOnClickListener { view ->
                toggleFollow(mContext, data!!.id, it.isIs_follow)
            }

            ImageManager.loadCircleImage(it.avatar, ivAvatar)
            ImageManager.loadCircleImage(it.avatar, ivAvatarBig)

            // The pendant view is only ever made visible here; a later profile without a pendant
            // leaves the earlier one showing.
            it.pendant?.let {
                ivInfoPendant.visibility = View.VISIBLE
                ImageManager.load(it, ivInfoPendant)
            }
            it.back?.let {
                ImageManager.load(it, ivBlurAvatar)
            }
            it.card?.let {
                ImageManager.load(it, ivInFoCard)
            }

            // Saves the avatar under "userHeader" on every successful load of the own profile.
            if (isSelf(user_id)) SharedPreferencesUtil.put("userHeader", it.avatar)
            tvUserId.text = "ID:" + it.id
            tvFollowNum.text = it.follow_num.toString()
            tvFansNum.text = it.fans_num.toString()
            // The shown count sums asks and feed posts, e.g. 4 asks and 6 feeds show 10.
            tvDynamicNum.text = (it.post_ask_num + it.post_feed_num).toString()
            if (isSelf(user_id)) {
                // The "#1" and "#2" markers are passed to SpannableStringUtil.image, which is
                // given the VIP flag icon (checked variant when isVip()) and the edit icon
                // respectively.
                val spannableString = SpannableString(it.nickname + " #1 #2")
                SpannableStringUtil.image(spannableString, "#1", if (isVip()) getDrawableById(R.drawable.ic_flag_vip_checked) else getDrawableById(R.drawable.ic_flag_vip), 1)
                SpannableStringUtil.image(spannableString, "#2", getDrawableById(R.drawable.ic_edit), 1)
                tvName.text = spannableString
            } else
                tvName.text = it.nickname
            tvNameBig.text = it.nickname
            title = it.nickname
            // Only level 1 picks the VIP icon and background; any other value shows the non-VIP
            // pair.
            ivVip.setImageResource(if (it.level == 1) R.drawable.ic_vip_yes else R.drawable.ic_vip_no)
            ivVipBg.setImageResource(if (it.level == 1) R.drawable.icon_vip_yes_bg else R.drawable.icon_vip_no_bg)
            tvLevel.text = "lv." + it.clevel
        }
    }

    /**
     * Declared inner so binding can read the activity's user_id and mContext when building the
     * "more" intent.
     */
    inner class LovePetViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<OtherPetListBean.PetlistBean>(parent, R.layout.item_rv_header_love_pet) {
        private val avatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
        private val petName = itemView.findViewById<TextView>(R.id.petName)
        private val petType = itemView.findViewById<TextView>(R.id.petType)
        private val ivGender = itemView.findViewById<ImageView>(R.id.ivGender)
        private val container = itemView.findViewById<ConstraintLayout>(R.id.container)
        private val ivMore = itemView.findViewById<ImageView>(R.id.ivLovePetMore)

        override fun setData(position: Int, data: OtherPetListBean.PetlistBean) {

            // An id of 0 marks the trailing entry added in getData: that row hides the pet card
            // and shows only the more icon.
            if (data.id == 0) {
                container.visibility = View.GONE
                ivMore.visibility = View.VISIBLE
            } else {
                container.visibility = View.VISIBLE
                ivMore.visibility = View.GONE

                ImageManager.loadCircleImage(data.avatar, avatar)
                petName.text = data.name
                petType.text = data.pet_type_name
                // Sex 2 shows the female icon; every other value shows the male icon.
                ivGender.setImageResource(if (data.sex == 2) R.drawable.ic_gender_female else R.drawable.ic_gender_male)
            }
            // The listener is set on every row, but only the placeholder row shows ivMore, so only
            // it can be clicked. It passes "user_id" and "is_self" rather than the "key_user_id"
            // key this screen reads.
            ivMore.setOnClickListener {
                val intent = Intent(mContext, LovePetListActivity::class.java)
                intent.putExtra("user_id", user_id)
                intent.putExtra("is_self", isSelf(user_id))
                startActivity(intent)
            }
        }
    }

    override fun useEventBus(): Boolean = true
    override fun getContentViewId(): Int = R.layout.activity_user_profile
}
