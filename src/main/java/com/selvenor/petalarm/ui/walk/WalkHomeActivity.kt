/*
 * Runs the pet-walking home screen: a map fixed on the user's position, walk totals, and a list of
 * past walks loaded from the server. initData sets up the map, the upload banner and the list,
 * then starts the first load. getData fills in the totals and the list; swipe-to-refresh and the
 * walk-complete message run it again. Starting a walk shows a one-time explanation dialog and then
 * asks for location permission; a granted result is saved so that onResume can centre the map.
 * Each lifecycle callback is passed on to mapView, and lastLocationTime limits how often locate
 * runs.
 */
package com.selvenor.petalarm.ui.walk

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.selvenor.petalarm.R
import com.selvenor.petalarm.manager.LocationManager
import com.selvenor.petalarm.widget.dialog.PermissionLocationDialog

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.fragment_main_walk.*

import module.base.BaseActivity
import module.bean.WalkBean
import module.dao.DbHelper
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.showPermissionDialog
import module.ext.sp2px
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DataUtil
import module.util.SharedPreferencesUtil
import module.util.SpannableStringUtil
import module.util.TimeUtil
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class WalkHomeActivity : BaseActivity() {
    private var locationManager: LocationManager? = null
    /**
     * Wall-clock millis of the last locate call that was accepted; it starts at 0, so the first
     * call passes the interval check.
     */
    private var lastLocationTime = 0L
    /**
     * Created on the first Start Walk tap that comes before the explanation flag is set, then
     * reused; onDestroy dismisses it.
     */
    private var permissionDialog: PermissionLocationDialog? = null
    private var aMap: AMap? = null
    private lateinit var mListAdapter: MyRVAdapter<WalkBean>

    @OnClick(R.id.btnStartWalk, R.id.btnRecord,R.id.btnUpload,R.id.btnCloseUpload,R.id.clRank)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnStartWalk -> {
                // The explanation dialog appears until the user confirms it once. onConfirm then
                // sets this flag, and later taps go straight to the permission request.
                if (SharedPreferencesUtil.get("has_show_permission_location", false)) {
                    requestLocationPermission()
                } else {
                    if (permissionDialog == null) {
                        permissionDialog = PermissionLocationDialog(mContext)
                    }
                    permissionDialog?.setPermissionCallBackListener(object :
                        PermissionLocationDialog.OnPermissionCallBack {
                        override fun onConfirm() {
                            requestLocationPermission()
                            // The flag is saved only on confirm, so closing the dialog any other
                            // way brings it back on the next tap.
                            SharedPreferencesUtil.put("has_show_permission_location", true)
                        }
                    })
                    permissionDialog?.show()
                }
            }
            R.id.btnRecord -> {
                // Analytics exceptions are swallowed so they cannot stop the history screen from
                // opening.
                try {
                    MobclickAgent.onEventObject(mContext, "walk_history", mapOf("click" to 1))
                } catch (e: Exception) {
                }
                startActivity<WalkListActivity>()
            }
            R.id.btnUpload->{
                // onActivityResult matches request code 30 and checks the local walk count again
                // when this screen returns.
                startActivityForResult<WalkUploadListActivity>(30)
            }
            R.id.btnCloseUpload->{
                // This hides the banner only for this activity instance; initData shows it again
                // next time if the count is still above zero.
                llUpload.visibility=View.GONE
            }
            R.id.clRank->{
                try {
                    MobclickAgent.onEventObject(mContext, "walk_rank", mapOf("click" to 1))
                } catch (e: Exception) {
                }
                startActivity<WalkRankActivity2>()
            }
        }
    }

    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        // Another screen posts this message when a walk ends. It reaches this method only because
        // useEventBus returns true.
        if (msg == "event_bus_walk_complete") {
            refresh()
        }
    }

    override fun getContentViewId(): Int = R.layout.fragment_main_walk

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("遛宠")

        // The map view needs onCreate with the saved state before its map is used; the other
        // lifecycle callbacks below pass it resume, pause, save and destroy.
        mapView.onCreate(savedInstanceState)

        val map = mapView.map

        // Controls and gestures are turned off so the map is a still preview that moves only
        // through animateCamera in locate.
        with(map.uiSettings) {
            isZoomControlsEnabled = false
            isGestureScaleByMapCenter = false
            isMyLocationButtonEnabled = false
            isRotateGesturesEnabled = false
            isZoomGesturesEnabled = false
        }
        map.isTrafficEnabled = false
        map.uiSettings.isScrollGesturesEnabled = false

        aMap = map

        // The banner counts walks stored locally: a count of 3 puts 3 into the message, and 0
        // hides the banner.
        val walkCount=DbHelper.queryWalkCount()
        if (walkCount>0){
            llUpload.visibility=View.VISIBLE
            tvUpload.text="有${walkCount}条自动生成的运动记录"
        }else{
            llUpload.visibility=View.GONE
        }

        // List
        mListAdapter = object : MyRVAdapter<WalkBean>() {
            override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
            ): MyBaseViewHolder<WalkBean> {
                return ListViewHolder(parent)
            }
        }
        with(rvList) {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            addItemDecoration(LinearItemDecoration().lineWidth(dp2px(5f)))
            layoutManager = LinearLayoutManager(mContext)
            adapter = mListAdapter
        }

        refresh()

        // The swipe gesture shows its own spinner, so only getData is called here; refresh turns
        // the spinner on for loads the code starts itself.
        swipe.setOnRefreshListener {
            getData()
        }
    }

    private fun refresh() {
        getData()
        swipe.setRefreshing(true)
    }

    override fun getData() {
        getApi()
                .walkHome()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    // doFinally runs on success, error or disposal, so the spinner is turned off
                    // in every case.
                    swipe.setRefreshing(false)
                }
                .subscribe({
                    // Each distance is divided by 1000 and scaled to two decimals, e.g. 12345
                    // becomes 12.345 before scaling.
                    tvTotalDistance.text = DataUtil.scaleDoubleString(it.walk_distance / 1000.0, 2)
                    tvTodayDistance.text = DataUtil.scaleDoubleString(it.today_distance / 1000.0, 2)
                    tvTotalDay.text = it.walk_days.toString()

                    // Clearing before addAll replaces the whole list. The empty view below is
                    // shown only when the server returns no walks.
                    mListAdapter.clear()
                    mListAdapter.addAll(it.walks)
                    mListAdapter.notifyDataSetChanged()
                    if (mListAdapter.count > 0) {
                        rvList.visibility = View.VISIBLE
                        tvEmptyView.visibility = View.GONE
                    } else {
                        rvList.visibility = View.GONE
                        tvEmptyView.visibility = View.VISIBLE
                    }
                }, {
                    it.printStackTrace()
                    // Only errors that have a message are shown as a toast; the others are only
                    // printed.
                    it.message?.let { it1 -> myToast(it1) }
                })
    }


    private fun requestLocationPermission() {
        val permissions = mutableListOf<String>()
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)

        // Both permissions are requested together, and the single result is true only when both
        // are granted. The saved flag lets onResume know it may call locate.
        RxPermissions(this).request(*permissions.toTypedArray()).subscribe {
            if (it) {
                startActivity<WalkingActivity>()
                SharedPreferencesUtil.put("has_agree_permission_location", true)
            } else {

                // Shown on any denial. The text tells the user to enable location in system
                // settings if they chose not to be asked again.
                showPermissionDialog(
                        mContext,
                        "该功能要定位权限才能使用，如您已选择不再提示，则需要自行到系统对应的权限页面开启权限"
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This only hides the banner when no local walks are left; if some remain, the banner and
        // its old count text stay unchanged.
        if (requestCode==30){
            val walkCount=DbHelper.queryWalkCount()
            if (walkCount<=0){
                llUpload.visibility=View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        // 更新遛宠按钮状态
        thread {
            Thread.sleep(200)
            runOnUiThread { resetWalkStatus() }
        }
        // Locating is tried only after permission was granted at least once, so resuming never
        // starts the location flow on its own.
        if (SharedPreferencesUtil.get("has_agree_permission_location", false)) {
            // 定位
            locate()
        }
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
        // Stops the location client that locate may have started, so it does not keep reporting
        // after the screen is gone.
        locationManager?.stopLocate()
        permissionDialog?.dismiss()
    }

    private fun locate() {
        val tempTime = System.currentTimeMillis()
        // Calls within 30 s of the last accepted one return early: resumes at 0 s and 20 s locate
        // once, and a resume at 35 s locates again.
        if (tempTime - lastLocationTime < LOCATION_INTERVAL) {
            return
        }
        lastLocationTime = tempTime
        // Any earlier client is stopped before a new one replaces it, so at most one is active.
        locationManager?.stopLocate()
        val manager = LocationManager(mContext)
        // Each non-null fix moves the camera to that point at zoom 17 with no tilt and no bearing;
        // a null fix is ignored.
        manager.locate(
                0L,
                true,
                AMapLocationClientOption.AMapLocationMode.Battery_Saving
        ) { aMapLocation ->
            aMapLocation?.let { location ->
                aMap?.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                                CameraPosition(
                                        LatLng(location.latitude, location.longitude),
                                        17f,
                                        0f,
                                        0f
                                )
                        )
                )
            }
        }
        locationManager = manager
    }

    //重置遛宠按钮显示
    private fun resetWalkStatus() {
        try {
            // The !! throws when there is no service instance, and the catch turns that into the
            // idle "start" label. Otherwise the label and animation show whether the walk is
            // running or paused.
            val isRunning = LocationService.get()!!.isRunning
            if (isRunning) {
                tvStartWalk.text = "正在遛宠"
                ivStartWalk.startAnimation()
            } else {
                tvStartWalk.text = "暂停遛宠"
                ivStartWalk.stopAnimation()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ivStartWalk.stopAnimation()
            tvStartWalk.text = "开始遛宠"
        }
    }

    /**
     * Turning on the event bus is what delivers onMsgReceived to this screen.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * ButterKnife binds the row views in init, so the lateinit fields are set before setData runs.
     */
    inner class ListViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<WalkBean>(parent, R.layout.item_rv_walk_list) {

        @BindView(R.id.tvTime)
        lateinit var tvTime: TextView

        @BindView(R.id.tvDistance)
        lateinit var tvDistance: TextView

        @BindView(R.id.tvDuration)
        lateinit var tvDuration: TextView

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun setData(position: Int, data: WalkBean) {
            // start_at is multiplied by 1000 before formatting, which treats it as seconds.
            tvTime.text = TimeUtil.long2String("yyyy/MM/dd", data.start_at * 1000L)
            tvDistance.text = DataUtil.scaleDoubleString(data.distance / 1000.0, 2)
            // The raw seconds value is passed to TimeUtil to produce the duration text.
            tvDuration.text = TimeUtil.formatHHmmss(data.seconds)
        }

        private fun textStyle(ss: SpannableString, part: String) {
            if (ss.contains(part)) {
                SpannableStringUtil.foregroundColor(
                    ss,
                    part,
                    getColorById(R.color.color_666666)
                )
                SpannableStringUtil.textSize(ss, part, sp2px(11f))
            }
        }

        override fun onItemClick(position: Int) {
            // Opens the detail screen for the clicked row, passing the id of the adapter item at
            // that position.
            startActivity<WalkDetailActivity>("key_id" to mListAdapter.getItem(position).id)
        }
    }

    companion object {
        // 定位间隔(30秒)
        private const val LOCATION_INTERVAL = 30 * 1000L
    }


}
