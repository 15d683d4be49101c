/*
 * Shows a pet-walk home screen: a fixed, non-interactive map centred on the user, summary totals,
 * and a list of past walks loaded from the walkHome API. The totals and list are loaded by
 * getData, which refresh, pull-to-refresh and the walk-complete bus message all call, and the
 * adapter it fills is created in initDataLazy. Each time the fragment becomes visible it updates
 * the walk button from LocationService's state and asks for location permission before calling
 * locate. locate throttles fixes and keeps one LocationManager, which onDestroy stops. The map
 * view is forwarded the fragment lifecycle calls it needs.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.Manifest
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.opensource.svgaplayer.SVGAImageView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvenor.petalarm.R
import com.selvenor.petalarm.manager.LocationManager
import com.selvenor.petalarm.ui.walk.LocationService
import com.selvenor.petalarm.ui.walk.WalkDetailActivity
import com.selvenor.petalarm.ui.walk.WalkListActivity
import com.selvenor.petalarm.ui.walk.WalkRankActivity
import com.selvenor.petalarm.ui.walk.WalkingActivity

import module.base.BaseFragment
import module.bean.WalkBean
import module.bean.WalkHomeBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.showPermissionDialog
import module.ext.sp2px
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DataUtil
import module.util.DimenUtil
import module.util.SpannableStringUtil
import module.util.TimeUtil
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

import org.jetbrains.anko.support.v4.startActivity

class WalkFragment : BaseFragment() {

    companion object {
        /**
         * Minimum gap between location fixes in locate: 5 * 60 * 1000 = 300000 ms, so five
         * minutes.
         */
        private const val LOCATION_INTERVAL = 5 * 60 * 1000L
    }

    private lateinit var mapView: TextureMapView

    /**
     * Null until onViewCreated runs, so a location callback arriving earlier moves no camera.
     */
    private var aMap: AMap? = null

    /**
     * The single active location request; locate stops the old one before replacing it, and
     * onDestroy stops the last one.
     */
    private var locationManager: LocationManager? = null

    @OnClick(R.id.btnRecord, R.id.btnStartWalk, R.id.clRank)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnRecord -> startActivity<WalkListActivity>()
            // Walking needs both location permissions; the walking screen opens only when every
            // requested permission is granted, otherwise a dialog explains how to enable them.
            R.id.btnStartWalk -> {
                RxPermissions(this)
                    .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe { aBoolean ->
                        if (aBoolean) {
                            startActivity<WalkingActivity>()
                        } else {
                            showPermissionDialog(mContext, "该功能要定位权限才能使用，如您已选择不再提示，则需要自行到系统对应的权限页面开启权限")
                        }
                    }
            }
            R.id.clRank -> startActivity<WalkRankActivity>()
        }
    }

    /**
     * Starts at 0, so the first locate call always passes the throttle check.
     */
    private var lastLocationTime = 0L

    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        when (msg) {
            // 遛宠完成
            "event_bus_walk_complete" -> {
                refresh()
            }
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // mapView is set here because onViewCreated and the lifecycle forwards use it and would
        // throw on an unassigned lateinit.
        mapView = findViewById(R.id.mapView)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_main_walk
    }

    override fun initDataLazy(view: View, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        appBar.setBackgroundResource(R.drawable.shape_rect_gradient_a0_s_ff8968_e_primary)
        toolbar.navigationIcon = null
        setTitle("遛宠")
        // Map area is 3/7 of screen width, e.g. 1080 px wide gives 3240 / 7 = 462 px after integer
        // division.
        findViewById<FrameLayout>(R.id.flMapView).layoutParams.height = DimenUtil.getScreenWidth(mContext) * 3 / 7

        mListAdapter = object : MyRVAdapter<WalkBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
                return ListViewHolder(parent)
            }
        }
        findViewById<RecyclerView>(R.id.rvList).apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            addItemDecoration(
                LinearItemDecoration()
                    .lineWidth(dp2px(5f))
            )
            layoutManager = LinearLayoutManager(mContext)
            adapter = mListAdapter
        }
        // Loads data once the lazy setup has created mListAdapter, which getData depends on.
        refresh()

        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            // Calls getData directly because the swipe gesture already shows the spinner.
            getData()
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    private fun refresh() {
        getData()
        // Spinner is turned on after the request starts; the doFinally in getData turns it off on
        // success or error.
        findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
    }

    private lateinit var mListAdapter: MyRVAdapter<WalkBean>

    /**
     * Fetches the summary on the io scheduler, maps errors through ErrorTransformer, then fills
     * the views.
     */
    override fun getData() {
        getApi().walkHome()
            .compose(ioScheduler())
            .compose(ErrorTransformer<WalkHomeBean>())
            .doFinally {
                findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            }
            .subscribe({ walkHome ->
                findViewById<TextView>(R.id.tvTotalDistance).text =
                    DataUtil.scaleDoubleString(walkHome.walk_distance / 1000.0, 2).toString()
                // Distances are divided by 1000.0 and scaled to two decimals, e.g. 2345 becomes
                // 2.345 before scaling.
                findViewById<TextView>(R.id.tvTodayDistance).text =
                    DataUtil.scaleDoubleString(walkHome.today_distance / 1000.0, 2).toString()
                findViewById<TextView>(R.id.tvTotalDay).text = walkHome.walk_days.toString()
                // The list is replaced wholesale on every load, so repeated refreshes never
                // duplicate entries.
                mListAdapter.clear()
                mListAdapter.addAll(walkHome.walks)
                mListAdapter.notifyDataSetChanged()
                // An empty result hides the list and shows the empty view instead.
                if (mListAdapter.count > 0) {
                    findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvEmptyView).visibility = View.GONE
                } else {
                    findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
                    findViewById<TextView>(R.id.tvEmptyView).visibility = View.VISIBLE
                }
            }, { e ->
                e.printStackTrace()
                // Errors without a message are only printed, not shown.
                e.message?.let { myToast(it) }
            })
    }

    internal fun locate() {
        val now = System.currentTimeMillis()
        // Skips the request if the last one began under five minutes ago, e.g. a call 120000 ms
        // after the previous one returns here.
        if (now - lastLocationTime < LOCATION_INTERVAL) {
            return
        }
        lastLocationTime = now
        // Stops the previous request so that only one LocationManager is ever active.
        locationManager?.stopLocate()
        LocationManager(mContext).apply {
            // On each fix, animates the camera to that point at zoom 17 with zero tilt and
            // bearing.
            locate(0L) {
                aMap?.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                            LatLng(it.latitude, it.longitude), 17f, 0f, 0f
                        )
                    )
                )
            }
        }.let {
            locationManager = it
        }
    }

    /**
     * Sets the walk button to one of three states: running shows the walking label with animation;
     * an existing but stopped service shows the paused label; no service shows the start label.
     */
    private fun resetWalkStatus() {
        try {
            if (LocationService.isRunning()) {
                findViewById<TextView>(R.id.tvStartWalk).text = "正在遛宠"
                findViewById<SVGAImageView>(R.id.ivStartWalk).startAnimation()
            } else {
                findViewById<SVGAImageView>(R.id.ivStartWalk).stopAnimation()
                findViewById<TextView>(R.id.tvStartWalk).text = if (LocationService.get() != null) "暂停遛宠" else "开始遛宠"
            }
        } catch (e: Exception) {
            findViewById<SVGAImageView>(R.id.ivStartWalk).stopAnimation()
            findViewById<TextView>(R.id.tvStartWalk).text = "开始遛宠"
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        resetWalkStatus()
        // Asked on every visibility; locate's throttle keeps repeated visits from starting new
        // fixes.
        RxPermissions(this)
            .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe { aBoolean ->
                if (aBoolean) {
                    locate()
                } else {
                    showPermissionDialog(mContext, "该功能要定位权限才能使用，如您已选择不再提示，则需要自行到系统对应的权限页面开启权限")
                }
            }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be forwarded before the map or its settings are read.
        mapView.onCreate(savedInstanceState)
        // All gestures and controls are turned off, so the map only moves when locate animates it.
        val uiSettings = mapView.map.uiSettings
        uiSettings.isZoomControlsEnabled = false // 设置不显示地图缩放控件
        uiSettings.isGestureScaleByMapCenter = false
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isRotateGesturesEnabled = false // 禁止旋转手势
        uiSettings.isZoomGesturesEnabled = false // 缩放手势
        mapView.map.isTrafficEnabled = false
        uiSettings.isScrollGesturesEnabled = false // 滑动手势
        aMap = mapView.map
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        // Stops any running location request so no callback fires after destruction.
        locationManager?.stopLocate()
    }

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
            // start_at is multiplied by 1000 before formatting as a date, e.g. 1600000000 becomes
            // 1600000000000.
            tvTime.text = TimeUtil.long2String("yyyy/MM/dd", data.start_at * 1000L)
            // Same two-decimal scaling of distance / 1000.0 as the summary totals.
            tvDistance.text = DataUtil.scaleDoubleString(data.distance / 1000.0, 2).toString()
            tvDuration.text = TimeUtil.formatHHmmss(data.seconds)
        }

        private fun textStyle(ss: SpannableString, part: String) {
            if (ss.contains(part)) {
                SpannableStringUtil.foregroundColor(ss, part, getColorById(R.color.color_666666))
                SpannableStringUtil.textSize(ss, part, sp2px(11f))
            }
        }

        /**
         * Opens the detail screen with the tapped walk's id under "key_id", read from the adapter
         * at that position.
         */
        override fun onItemClick(position: Int) {
            this@WalkFragment.startActivity<WalkDetailActivity>(
                "key_id" to mListAdapter.getItem(position).id
            )
        }
    }
}
