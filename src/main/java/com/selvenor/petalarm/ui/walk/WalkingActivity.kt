/*
 * Shows a walk in progress: a map with the walker's location, a start marker and the route drawn
 * as polylines, along with the elapsed time and the distance. Figures arrive from LocationService
 * as EventBus events for location, duration and completion, all handled on the main thread. The
 * activity sends plain string commands back over the bus: "start", "pause", "stop" and "cancel".
 * To stop a walk the user must hold the stop button for one second, and a round progress bar
 * filled by a 15 ms handler loop shows the hold. The map view is forwarded the activity's
 * lifecycle calls.
 */
package com.selvenor.petalarm.ui.walk

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R

import kotlin.math.min

import module.base.BaseActivity
import module.bean.LocationBean
import module.dao.DbHelper
import module.util.DataUtil
import module.util.IntentUtil
import module.util.SharedPreferencesUtil
import module.util.TimeUtil
import module.widget.XCRoundProgressBar
import module.widget.dialog.DialogUtil
import module.widget.dialog.DialogWrapper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startService

class WalkingActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_walking

    override fun useEventBus(): Boolean = true

    /**
     * Copied from every service event. Divided by 1000, it is the key of the walk record that is
     * deleted when a short walk is discarded.
     */
    private var walkStartTime: Long = 0
    /**
     * Kept in step with the service so the short-walk check on release can read the distance
     * without asking the service.
     */
    private var distanceInMeter = 0 // 里程
    private var durationInSecond: Int = 0
    /**
     * Non-null once the start marker is on the map; drawStartLocation uses it as its done flag.
     */
    private var markerOptions: MarkerOptions? = null
    private var aMap: AMap? = null
    //路线集合
    private val mRouteLineList = ArrayList<Polyline>()
    //我的位置
    private lateinit var mMyLocation: MyLocationStyle


    @SuppressLint("ClickableViewAccessibility")
    override fun initData(savedInstanceState: Bundle?) {

        mapView = findViewById(R.id.mapView)
        mMyLocation = MyLocationStyle().run {
            // The location refreshes every 3000 ms. The 0.5 anchor centres the icon on the point,
            // and the transparent stroke and fill hide the accuracy circle.
            interval(3000)
            myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_walk_my_location))
            myLocationType(1)
            anchor(0.5f, 0.5f)
            strokeColor(Color.TRANSPARENT)
            radiusFillColor(Color.TRANSPARENT)
            this
        }

        // The map view must receive onCreate with the saved state before its map is read and
        // configured below.
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map
        aMap!!.run {
            animateCamera(CameraUpdateFactory.zoomTo(17f))
            uiSettings.isMyLocationButtonEnabled = false// 不显示定位到我的位置的默认按钮
            isTrafficEnabled = false // 关闭实时路况
            uiSettings.isZoomControlsEnabled = false // 关闭 地图缩放控件
            isMyLocationEnabled = true
            setMyLocationStyle(mMyLocation)
        }

        findViewById<FrameLayout>(R.id.btnStop).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Pressing shows a reset progress bar, records the press time and starts the
                    // progress loop.
                    touchState(true)
                    touchStartTime = System.currentTimeMillis()
                    touching()
                }
                MotionEvent.ACTION_UP -> {
                    touchState(false)
                    // This clears every pending callback on the shared handler: the progress loop
                    // and also any pending location timeout.
                    handler.removeCallbacksAndMessages(null)

                    val touchDuration = System.currentTimeMillis() - touchStartTime
                    // Example: a release after 800 ms returns here and does nothing; a release
                    // after 1200 ms goes on to the checks below.
                    if (touchDuration < TOUCH_COMPLETE) { // 不足1秒
                        return@setOnTouchListener true
                    }

                    // Example: 90 s and 80 m takes this branch because the distance is under 100
                    // m; 60 s and 100 m goes to "stop".
                    if (durationInSecond < 60 || distanceInMeter < 100) { // 一分钟内或100米内不保存
                        // The walk is paused while the dialog is open. Button index 0 deletes the
                        // record, finishes the screen and posts "cancel". Any other dismissal
                        // leaves isFinish false, so the dismiss listener toggles the walk back to
                        // running.
                        toggleRunning()
                        var isFinish = false
                        DialogUtil.showMsgDialog(
                                mContext,
                                "本次遛宠时间或距离过短，无法保存记录，确定结束吗？",
                                "结束",
                                "继续遛宠",
                                DialogInterface.OnClickListener { dialogInterface, i ->
                                    dialogInterface.dismiss()

                                    if (i == 0) {
                                        DbHelper.deleteWalkBean(walkStartTime / 1000)
                                        isFinish = true
                                        this@WalkingActivity.finish()
                                        EventBus.getDefault().post("cancel")
                                    }
                                }
                        ).onDismissListener(DialogInterface.OnDismissListener {
                            if (!isFinish)
                                toggleRunning()
                        })
                    } else {
                        // A long enough walk is stopped through the service; this screen stays
                        // open.
                        EventBus.getDefault().post("stop")
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    // A cancelled gesture resets the bar like a release but never ends the walk.
                    touchState(false)
                    handler.removeCallbacksAndMessages(null)
                }
            }
            true
        }


        findViewById<TextView>(R.id.tvDuration).text = TimeUtil.formatHHmmss(0)

        // A fresh start waits for a first fix behind a progress dialog. After 30 s a failure
        // message appears, unless a single-point location event has already cleared the handler.
        if (!isServiceRunning(mContext, LocationService::class.java.name)) {
            showProgressDialog("初始定位中...请稍等")
            handler.postDelayed({
                DialogUtil.showMsgDialog(mContext, "定位失败，请检查是否开启权限或当期位置被遮挡，不能定位", null, "好的",
                        DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
                dismissProgressDialog()
            }, 30_000L)
        } else { // 定位服务在运行中，设置当前运动数据
            LocationService.get()?.run {
                // 里程
                this@WalkingActivity.distanceInMeter = distanceInMeter
                // Example: 1234 m becomes 1.234 km and is shown as 1.23.
                val distance = DataUtil.scaleDoubleString(distanceInMeter / 1000.0, 2)
                findViewById<TextView>(R.id.tvDistance).text = distance.toString()
                // 时间
                this@WalkingActivity.durationInSecond = duration
                val durationText = TimeUtil.formatHHmmss(this@WalkingActivity.durationInSecond)
                findViewById<TextView>(R.id.tvDuration).text = durationText

                // 添加起点图标
                if (locationList.isNotEmpty())
                    drawStartLocation(locationList[0])
            }

        }

        // 开始服务
        startService<LocationService>()

        // The play/pause icon is selected while the walk is running.
        findViewById<ImageView>(R.id.btnPlayPause).isSelected = isRunning()

    }

    private fun isRunning(): Boolean {
        return try {
            // If the service instance is null, the !! throws and the catch reports the walk as
            // running.
            LocationService.get()!!.isRunning
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Scans at most 30 running services for an exact class-name match.
     */
    private fun isServiceRunning(context: Context, className: String?): Boolean {
        if (className.isNullOrEmpty())
            return false

        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 最大支持数量n
        val serviceList = manager.getRunningServices(30)

        if (serviceList.isEmpty())
            return false

        var isRunning = false
        for (i in serviceList.indices) {
            println("----------------- service = ${serviceList[i].service.className}")
            if (serviceList[i].service.className == className) {
                isRunning = true
            }
        }
        return isRunning
    }

    private fun toggleRunning() {
        // Flips the current state. Example: running becomes paused, the icon is deselected and
        // "pause" is posted.
        val isRunning = !isRunning()

        findViewById<ImageView>(R.id.btnPlayPause).isSelected = isRunning
        EventBus.getDefault().post(if (isRunning) "start" else "pause")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onLocationReceived(bean: LocationService.WalkLocationBean) {
        walkStartTime = bean.walkStartTime

        //  ------------  设置里程
        distanceInMeter = bean.distanceInMeter

        val locationList = bean.locationList

        // 添加起点图标
        drawStartLocation(locationList[0])

        // A single point means the first fix has just arrived: the timeout and the progress dialog
        // are cleared, and there is no route to draw yet.
        if (locationList.size == 1) {
            handler.removeCallbacksAndMessages(null)
            dismissProgressDialog()
            return
        } else {
            // 里程
            val distance = DataUtil.scaleDoubleString(bean.distanceInMeter / 1000.0, 2)
            findViewById<TextView>(R.id.tvDistance).text = distance.toString()
        }


        // --------- 路线 ----

        if (mRouteLineList.isEmpty()) { // 第一次绘制路线
            val routeList = ArrayList<LatLng>()
            for (data in locationList) {
                routeList.add(LatLng(data.la, data.lo))
            }

            drawPassedRoute(routeList)
        } else { // 增量
            val curLocation = locationList[locationList.size - 1]
            val lastLocation = locationList[locationList.size - 2]

            val routeList = listOf(LatLng(lastLocation.la, lastLocation.lo), LatLng(curLocation.la, curLocation.lo))

            drawPassedRoute(routeList)
        }

    }


    private fun drawStartLocation(location: LocationBean) {
        // Returns early so the start marker is added once per activity.
        if (markerOptions != null)
            return

        // 添加起点图标
        val options = MarkerOptions()
        options.position(LatLng(location.la, location.lo))
        options.title("起点")
        options.draggable(false)
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_walk_start_location))
        aMap?.addMarker(options)

        markerOptions = options
    }


    /**
     * 绘制路线
     */
    private fun drawPassedRoute(routeList: List<LatLng>) {
        aMap?.run {
            // Each polyline is stored, and a non-empty list switches onLocationReceived to drawing
            // increments.
            val polyline = addPolyline(PolylineOptions().addAll(routeList).width(20f).color(-0x4c9e6122))
            mRouteLineList.add(polyline)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onDurationReceived(bean: LocationService.WalkDurationBean) {
        walkStartTime = bean.walkStartTime

        // Stored for the short-walk check on release.
        durationInSecond = bean.durationInSecond
        val duration = TimeUtil.formatHHmmss(bean.durationInSecond)
        findViewById<TextView>(R.id.tvDuration).text = duration.toString()
    }


    /**
     * Set on ACTION_DOWN and read both by the progress loop and on release.
     */
    private var touchStartTime = 0L


    /**
     * Reschedules itself every 15 ms while progress is under 100. Example: at 450 ms progress is
     * 45; at 1000 ms it reaches 100 and the loop stops. A release clears the handler and ends it
     * sooner.
     */
    private fun touching() {
        handler.postDelayed({
            val touchDuration = System.currentTimeMillis() - touchStartTime
            val progress = (touchDuration * 100 / 1000).toInt()
            findViewById<XCRoundProgressBar>(R.id.roundProgressBar).setProgress(min(progress, 100))

            if (progress < 100)
                touching()
        }, 15L)
    }

    /**
     * The bar is reset to 0 and shown while pressed, and hidden on release or cancel.
     */
    private fun touchState(state: Boolean) {
        findViewById<XCRoundProgressBar>(R.id.roundProgressBar).run {
            if (state) setProgress(0)
            visibility = if (state) View.VISIBLE else View.GONE
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onCompleteReceived(bean: LocationService.WalkCompleteBean) {
        val duration = TimeUtil.formatHHmmss(bean.durationInSecond)
        findViewById<TextView>(R.id.tvDuration).text = duration.toString()

        val distance = DataUtil.scaleDoubleString(bean.distanceInMeter / 1000.0, 2)
        findViewById<TextView>(R.id.tvDistance).text = distance.toString()

    }


    override fun initStatusBar() {
        StatusBarUtil.setTransparentForImageView(mContext, findViewById<ImageView>(R.id.btnBack))
        StatusBarUtil.setLightMode(mContext)
    }

    @OnClick(R.id.btnBack, R.id.btnFinish)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnBack -> {
                onBackPressedSupport()
            }
            // btnFinish pauses or resumes the walk; it does not end it.
            R.id.btnFinish -> {
                toggleRunning()
            }
        }
    }

    /**
     * Closes the screen without posting any command to the service.
     */
    override fun onBackPressedSupport() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy()
        // Pending callbacks are removed so the timeout dialog and the progress loop don't run
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mapView.onPause()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState)
    }

    /**
     * Tells the user about system limits on background location. The views are bound through
     * ButterKnife before tvMsg is set, because the lateinit fields are empty until then.
     */
    inner class NoticeDialog(context: Context) : DialogWrapper(context) {
        init {
            val view = this@WalkingActivity.inflater.inflate(R.layout.dialog_notice_walk, null)
            ButterKnife.bind(this, view)
            contentView(view)
                    .width(0.8f)
                    .canceledOnTouchOutside(false)

            tvMsg.text = "部分手机系统会限制App后台运行时的定位功能，需要用户自行设置允许后台运行无限制（不同手机描述可能不同，请用户注意“省电策略”、“电池”、“后台运行”、“应用启动管理”等词语，低版本系统可能没有设置的地方）"
        }

        @BindView(R.id.tvMsg)
        lateinit var tvMsg: TextView

        @BindView(R.id.cbNoMore)
        lateinit var cbNoMore: CheckBox

        @OnClick(R.id.btnSet, R.id.btnClose)
        fun onClick(view: View) {
            when (view.id) {
                R.id.btnSet -> {
                    // close runs first, so the checkbox choice is saved before the system
                    // app-details page opens.
                    close()
                    IntentUtil.toSystemAppDetail(this@WalkingActivity.mContext)
                }
                R.id.btnClose -> {
                    close()
                }
            }
        }

        private fun close() {
            // A checked box stores false under "backgroundRun"; an unchecked box leaves the
            // preference as it was.
            if (cbNoMore.isChecked) {
                SharedPreferencesUtil.put("backgroundRun", false)
            }

            dismiss()
        }
    }

    private lateinit var mapView: MapView

    /**
     * Created with the activity on the main thread's looper. The location timeout and the progress
     * loop share it, so clearing it stops both.
     */
    val handler = Handler()


    companion object {
        // The hold time in milliseconds that a press on the stop button must reach before release.
        private const val TOUCH_COMPLETE = 1000
    }
}
