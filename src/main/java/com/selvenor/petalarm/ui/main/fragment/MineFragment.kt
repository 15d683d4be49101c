/*
 * Fills the user header of the mine tab from values in SharedPreferencesUtil, and opens one screen
 * per row when it is clicked. initData adds the service grid once, wires the rows and draws the
 * header. The header is drawn again on each onResume and on three event-bus strings, so changes to
 * the stored values show without rebuilding the fragment.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.FeedbackActivity
import com.selvenor.petalarm.ui.main.UserInfoActivity
import com.selvenor.petalarm.ui.user.IndividuationActivity
import com.selvenor.petalarm.ui.user.SettingActivity
import com.selvenor.petalarm.ui.user.UserProfileActivity
import com.selvenor.petalarm.ui.user.UserServiceFragment
import com.selvenor.petalarm.ui.user.UserlevelActivity
import com.selvenor.petalarm.ui.vip.VipActivity
import kotlinx.android.synthetic.main.fragment_main_mine.*
import module.base.BaseFragment
import module.ext.isVip
import module.util.SharedPreferencesUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import org.jetbrains.anko.support.v4.startActivity

/**
 * The "我的" tab: the user's name, avatar, level and VIP state as MainActivity saved them from the
 * server, entries to the profile, personal info, level, VIP, decorations, feedback and settings,
 * and the service grid.
 */
class MineFragment : BaseFragment() {

    override fun getContentViewId() = R.layout.fragment_main_mine

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // A restored fragment manager brings the grid back by itself.
        if (childFragmentManager.findFragmentById(R.id.flService) == null) {
            // Without this check, restoring the fragment would place a second service grid in
            // flService.
            addChildFragment(R.id.flService, UserServiceFragment())
        }

        llUser.setOnClickListener {
            // Passes the saved user id, or 0 when none is stored, as the key_user_id extra for the
            // profile screen.
            startActivity<UserProfileActivity>("key_user_id" to SharedPreferencesUtil.get("key_user_id", 0))
        }
        llUserInfo.setOnClickListener { startActivity<UserInfoActivity>() }
        llLevel.setOnClickListener { startActivity<UserlevelActivity>() }
        llVip.setOnClickListener { startActivity<VipActivity>() }
        llIndividuation.setOnClickListener { startActivity<IndividuationActivity>() }
        llFeedback.setOnClickListener { startActivity<FeedbackActivity>() }
        llSetting.setOnClickListener { startActivity<SettingActivity>() }
        showUser()
    }

    override fun onResume() {
        super.onResume()
        // Redrawn on every resume, so edits made in the screens opened from here show when the
        // user comes back.
        showUser()
    }

    /**
     * Reads avatar, nickname, level and vip_time from stored values. vip_time is multiplied by
     * 1000L, a Long, so the milliseconds are computed in Long. For example, 1700000000 seconds
     * becomes 1700000000000, which is past the Int limit.
     */
    private fun showUser() {
        // TextUtils.isEmpty treats both null and empty as empty, so either case falls back to the
        // default avatar.
        val avatar: String? = SharedPreferencesUtil.get("avatar", "")
        if (!TextUtils.isEmpty(avatar)) ImageManager.loadCircleImage(avatar, ivAvatar)
        else ivAvatar.setImageResource(R.drawable.ic_avatar_default)
        tvName.text = SharedPreferencesUtil.get("nickname", "")
        val level: String? = SharedPreferencesUtil.get("level", "")
        // A stored level of 3 shows as Lv.3. An empty level leaves the text blank rather than
        // showing Lv. on its own.
        tvLevel.text = if (TextUtils.isEmpty(level)) "" else "Lv.$level"
        // vip_time is in seconds, as the server sends vip_end.
        tvVip.text = if (isVip())
            "会员到期时间：" + TimeUtil.long2String("yyyy-MM-dd", SharedPreferencesUtil.get("vip_time", 0) * 1000L)
        else "开通会员"
    }

    override fun useEventBus() = true

    override fun onMsgReceived(data: String) {
        super.onMsgReceived(data)
        // Any of these three strings redraws the header. The view check skips the redraw when the
        // fragment has no view, because showUser writes to its views.
        when (data) {
            "event_bus_msg_change", "event_bus_user_info_change", "event_bus_vip" ->
                if (view != null) showUser()
        }
    }
}
