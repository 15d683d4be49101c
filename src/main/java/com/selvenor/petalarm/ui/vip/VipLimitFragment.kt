/*
 * Shows the signed-in user's avatar, nickname, level and VIP badge, all read from shared
 * preferences, above a usage progress bar with a text label. initData fills the profile views and
 * then calls setVip, which sets the bar to full and the label to fixed text when isVip() holds.
 * For other users the host calls setData to show used against usable amounts. onMsgReceived runs
 * setVip again on "event_bus_vip", so the bar switches to full without reloading the fragment.
 */
package com.selvenor.petalarm.ui.vip

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.OnClick

import com.selvenor.petalarm.R

import kotlin.Pair

import module.base.BaseFragment
import module.ext.isVip
import module.util.SharedPreferencesUtil
import module.util.image.ImageManager

import org.jetbrains.anko.internals.AnkoInternals

class VipLimitFragment : BaseFragment() {

    override fun useEventBus() = true
    override fun getContentViewId(): Int {
        return R.layout.fragment_vip_limit
    }

    override fun onMsgReceived(msg: String) {
        if (msg == "event_bus_vip") {
            setVip()
        }
    }

    @OnClick(R.id.btnVip)
    fun onClick(view: View) {
        if (view.id != R.id.btnVip) {
            return
        }
        // Opens VipActivity with no extras.
        AnkoInternals.internalStartActivity(requireActivity(), VipActivity::class.java, arrayOf<Pair<String, Any?>>())
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        ImageManager.loadCircleImage(SharedPreferencesUtil.get("avatar") as String?, requireView().findViewById<ImageView>(R.id.ivAvatar))
        requireView().findViewById<TextView>(R.id.tvName).text = SharedPreferencesUtil.get("nickname") as CharSequence?
        requireView().findViewById<ImageView>(R.id.ivVip).setImageResource(if (isVip()) R.drawable.ic_vip_yes else R.drawable.ic_vip_no)
        requireView().findViewById<ImageView>(R.id.ivVipBg).setImageResource(if (isVip()) R.drawable.icon_vip_yes_bg else R.drawable.icon_vip_no_bg)
        requireView().findViewById<TextView>(R.id.tvLevel).text = "lv." + SharedPreferencesUtil.get("level")
        requireView().findViewById<TextView>(R.id.btnVip).run {
            visibility = if (isVip()) View.GONE else View.VISIBLE
            // The button label comes from the "btn_vip" argument and is null when the fragment has
            // no arguments.
            text = arguments?.getString("btn_vip")
        }
        setVip()
    }

    private fun setVip() {
        if (isVip()) {
            requireView().findViewById<ProgressBar>(R.id.pbLimit).run {
                max = 10
                progress = 10
            }
            requireView().findViewById<TextView>(R.id.tvLimit).text = "无限量"
        }
    }

    /**
     * setData needs the view to exist, because requireView throws otherwise. Example: used=3,
     * usable=10, unit="次" gives the label "3次/10次". Passing usedShow=2.5f gives "2.5次/10次", but
     * the bar still uses used. When isVip() holds, the arguments are ignored.
     */
    fun setData(used: Long, usable: Long, unit: String, usedShow: Float = -1f) {
        if (!isVip()) {
            requireView().findViewById<ProgressBar>(R.id.pbLimit).run {
                max = usable.toInt()
                progress = used.toInt()
            }
            val usedShow = if (usedShow >= 0) usedShow else used
            requireView().findViewById<TextView>(R.id.tvLimit).text = "$usedShow$unit/$usable$unit"
        } else{
            setVip()
        }
    }

}
