/*
 * Shows one recorded walk on an AMap map and builds an image of it to share. initData sets up the
 * map, then either fetches the walk by id from the server or parses a walk passed as JSON and
 * fetches the user's profile for name and avatar. Both paths end in setData, which fills the text
 * views, draws the trail and hands its bounding box to moveCamera for centre and zoom. share takes
 * a map screenshot, loads share parameters once and caches them, and has generateBitmap combine
 * the map, bottom bar and QR code for ShareDialog. The activity forwards its lifecycle callbacks
 * to the MapView.
 */
package com.selvenor.petalarm.ui.walk

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.widget.dialog.ShareDialog

import kotlinx.android.synthetic.main.activity_walk_detail.*

import module.base.BaseActivity
import module.bean.LocationBean
import module.bean.ShareParamsBean
import module.bean.UserInfoBean
import module.bean.WalkBean
import module.dao.WalkDaoBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DataUtil
import module.util.ImageUtil
import module.util.QRCodeUtil
import module.util.TimeUtil
import module.util.image.ImageManager

class WalkDetailActivity: BaseActivity() {

    /**
     * Holds the walk most recently passed to setData.
     */
    private var walkBean: WalkBean? = null
    /**
     * Stays null if mapView is absent; every map call below uses a safe call, so nothing is drawn
     * then.
     */
    private var mMap: AMap? = null
    /**
     * Cached after the first successful share-parameters request, so later shares skip the
     * network; generateBitmap reads its url for the QR code.
     */
    private var shareParamsBean: ShareParamsBean? = null

    @OnClick(R.id.btnBack, R.id.btnShare)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnBack -> finish()
            R.id.btnShare -> share()
        }
    }

    override fun initStatusBar() {
        StatusBarUtil.setTransparentForImageView(mContext, btnBack)
        StatusBarUtil.setTransparentForImageView(mContext, btnShare)
        StatusBarUtil.setLightMode(mContext)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_walk_detail
    }

    override fun initData(savedInstanceState: Bundle?) {

        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // The MapView has to get onCreate before its map is read below.
        mapView?.onCreate(savedInstanceState)
        mapView?.let {
            val map: AMap = it.map
            // Starting zoom only; moveCamera replaces it once a trail with points is loaded.
            map.animateCamera(CameraUpdateFactory.zoomTo(17f))
            //设置logo位置
            val uiSettings = map.uiSettings
            uiSettings.setLogoLeftMargin(20f.dp2px())
            uiSettings.setLogoBottomMargin(40f.dp2px())
            //不显示定位按钮
            uiSettings.isMyLocationButtonEnabled = false
            //不显示路况图层
            map.isTrafficEnabled = false
            uiSettings.isZoomControlsEnabled = false
            //不需要显示自己的位置
            map.isMyLocationEnabled = false
            mMap = map
        }

        // A missing or empty "bean" extra means a server lookup by key_id, which defaults to 0;
        // otherwise the walk comes from the passed JSON.
        if (TextUtils.isEmpty(intent.getStringExtra("bean"))) {
            getDataWalk(intent.getIntExtra("key_id", 0))
        } else {
            getDataUser()
        }

    }

    private fun getDataWalk(id: Int) {
        getApi().walkDetail(id)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({
                setData(it)
            },
                {
                    it.printStackTrace()
                    it.message?.myToast()
                })

    }

    /**
     * The profile request supplies only nickname and avatar, and the walk JSON is parsed inside
     * its success callback, so nothing is shown if that request fails.
     */
    private fun getDataUser() {
        getApi().userContent()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({

                val tempDaoBean: WalkDaoBean =
                    JSONObject.parseObject(intent.getStringExtra("bean"),
                        object : TypeReference<WalkDaoBean>() {})


                val walkBean = WalkBean()
                // start_at is held in seconds; setData multiplies it by 1000 to get milliseconds.
                walkBean.start_at = tempDaoBean.start_at.toInt()
                walkBean.distance = tempDaoBean.distance
                walkBean.seconds = tempDaoBean.seconds
                walkBean.trails = tempDaoBean.trails

                val userInfo = UserInfoBean()
                userInfo.nickname = it.nickname
                userInfo.avatar = it.avatar

                walkBean.user_info = userInfo

                setData(walkBean)
            },
                {
                    it.printStackTrace()
                    it.message?.myToast()
                })

    }

    @SuppressLint("SetTextI18n")
    private fun setData(bean: WalkBean) {

        walkBean = bean

        btnShare.visibility = View.VISIBLE

        // Distance is in metres and shown in kilometres, for example 2345 becomes 2.345 before
        // DataUtil scales it to two decimals; both views get the same text.
        tvTotalDistance.text = "${DataUtil.scaleDoubleString(bean.distance / 1000.0, 2)}"
        tvDistance.text = "${DataUtil.scaleDoubleString(bean.distance / 1000.0, 2)}"
        ImageManager.loadCircleImage(bean.user_info.avatar, ivAvatar)
        tvName.text = bean.user_info.nickname
        // The 1000L makes the product a Long, so the seconds-to-milliseconds conversion cannot
        // overflow Int.
        tvTime.text = TimeUtil.long2String("yyyy/MM/dd HH:mm:ss", bean.start_at * 1000L)
        tvDuration.text = TimeUtil.formatHHmmss(bean.seconds)

        val trails =
            JSONObject.parseObject(bean.trails, object : TypeReference<List<LocationBean>>() {})
        // With no points, the texts stay filled but no marker, line or camera move follows, so the
        // zoom stays at 17.
        if (trails.isNullOrEmpty()) {
            return
        }


        // Only the first point gets a marker.
        val startLocation = trails[0]
        val markerOption = MarkerOptions()
        markerOption.position(LatLng(startLocation.la, startLocation.lo))
        markerOption.title("起点")
        markerOption.draggable(false)
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_walk_start_location))
        mMap?.addMarker(markerOption)

        val polyList = ArrayList<LatLng>()

        // 0.0 marks an unset bound, so the first point sets all four; top ends as the smallest
        // latitude and bottom as the largest, left and right as the smallest and largest
        // longitude.
        var top = 0.0
        var left = 0.0
        var bottom = 0.0
        var right = 0.0
        for (tempBean in trails) {
            polyList.add(LatLng(tempBean.la, tempBean.lo))
            if (top == 0.0 || tempBean.la < top) {
                top = tempBean.la
            }
            if (left == 0.0 || tempBean.lo < left) {
                left = tempBean.lo
            }
            if (bottom == 0.0 || tempBean.la > bottom) {
                bottom = tempBean.la
            }
            if (right == 0.0 || tempBean.lo > right) {
                right = tempBean.lo
            }
        }

        mMap?.addPolyline(
            PolylineOptions()
                .addAll(polyList)
                .width(20f)
                .color(0xb3619ede.toInt())
        )

        moveCamera(top, left, bottom, right)
    }

    /**
     * The centre latitude is weighted 80% toward bottom, the larger latitude: top 30.00 and bottom
     * 30.01 give 30.008. Longitude uses the midpoint. The zoom comes from the box diagonal divided
     * by 8.
     */
    private fun moveCamera(top: Double, left: Double, bottom: Double, right: Double) {
        val dLat = bottom * 0.8 + top * 0.2
        val dLng = right * 0.5 + left * 0.5

        val distance = AMapUtils.calculateLineDistance(LatLng(top, left), LatLng(bottom, right))
        val standardDistance = (distance / 8).toInt()

        // The scan runs from index 19 down to 2. A standardDistance below 10, or of 500000 and
        // above, matches no band and reaches the i == 2 fallback of zoom 17; a 40 m diagonal, for
        // example, gives 5.
        val lastPosition = ZOOM_LEVEL.size - 1
        for (i in lastPosition downTo 2) {
            // A match needs standardDistance at or above one threshold and below its neighbour, so
            // a value equal to a threshold matches that threshold's pair. For example, a 3200 m diagonal gives 400,
            // which lies between ZOOM_LEVEL[15]=200 and ZOOM_LEVEL[14]=500, so the zoom is 15 - 2
            // = 13.
            if (standardDistance >= ZOOM_LEVEL[i] && standardDistance < ZOOM_LEVEL[i - 1]) {
                moveCamera(dLat, dLng, i - 2f)
                break
            }
            if (i == 2) {
                moveCamera(dLat, dLng, 17f)
            }
        }

    }

    private fun moveCamera(dLat: Double, dLng: Double, zoom: Float) {
        // Tilt and bearing are both 0, so the view looks straight down with north up.
        mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(dLat, dLng), zoom, 0f, 0f)))
    }


    /**
     * Each lifecycle override passes the matching call on to the MapView so the map pauses,
     * resumes and releases with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    private fun share() {

        // The screenshot arrives later through the listener, not as a return value.
        mMap?.getMapScreenShot(object : AMap.OnMapScreenShotListener {
            override fun onMapScreenShot(bitmap: Bitmap?) {

                if (bitmap == null) {
                    "地图截屏失败".myToast()
                    return
                }

                // If the request fails, a toast appears and no dialog opens; the cache stays null,
                // so the next tap tries again.
                if (shareParamsBean == null) {
                    getApi().shareParams
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext))
                        .subscribe({

                            shareParamsBean = it

                            ShareDialog(
                                mContext, this@WalkDetailActivity,
                                generateBitmap(bitmap), shareParamsBean
                            ).show()

                        },
                            {
                                it.printStackTrace()
                                it.message?.myToast()
                            })

                } else {
                    ShareDialog(
                        mContext, this@WalkDetailActivity,
                        generateBitmap(bitmap), shareParamsBean
                    ).show()
                }


            }

            // Only the single-argument callback builds the share image.
            override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {

            }

        })
    }

    /**
     * The canvas is the map height plus a 60dp strip. The bottom-bar snapshot is drawn over the
     * map, inset by list_padding, with its bottom edge 30dp above the map's bottom: for a 1000 px
     * map, a 200 px bar and 30dp = 90 px, its top is at 710. The QR block fills the strip below.
     * Both callers set shareParamsBean before calling, so the QR code gets the url.
     */
    private fun generateBitmap(mapBitmap: Bitmap): Bitmap {

        val bitmap =
            Bitmap.createBitmap(
                mapBitmap.width,
                mapBitmap.height + 60f.dp2px(),
                Bitmap.Config.ARGB_8888
            )

        val canvas = Canvas(bitmap)

        canvas.drawBitmap(mapBitmap, 0f, 0f, null)

        val clBottomBarBitmap = ImageUtil.view2Bitmap(clBottomBar)

        canvas.drawBitmap(
            clBottomBarBitmap,
            getDimensionById(R.dimen.list_padding).toFloat(),
            (mapBitmap.height - 30f.dp2px() - clBottomBarBitmap.height).toFloat(),
            null
        )

        val qrCodeWidth = 50f.dp2px()

        // The QR code goes into ivQRCode first so that the snapshot of llQRCode includes it.
        ivQRCode.setImageBitmap(
            QRCodeUtil.createQRCode(
                shareParamsBean?.url,
                qrCodeWidth,
                qrCodeWidth, null
            )
        )

        val qrCodeBitmap = ImageUtil.view2Bitmap(llQRCode)

        canvas.drawBitmap(qrCodeBitmap, 0f, mapBitmap.height.toFloat(), null)

        return bitmap
    }


    /**
     * ZOOM_LEVEL falls by index. Index i with the band from ZOOM_LEVEL[i] up to ZOOM_LEVEL[i-1]
     * gives zoom i - 2, so the five equal leading entries form no band and the widest usable band,
     * from 200000 up to 500000, gives zoom 3.
     */
    companion object {
        private val itemIconIdsShare = listOf(
            R.drawable.ic_walk_share_pet_circle,
            R.drawable.ic_walk_share_wx,
            R.drawable.ic_walk_share_wx_circle,
            R.drawable.ic_walk_share_qq,
            R.drawable.ic_walk_share_qzone,
            R.drawable.ic_walk_share_save
        )

        /**
         * Distance thresholds in metres used to pick the camera zoom level.
         */
        private val ZOOM_LEVEL =
            intArrayOf(500000, 500000, 500000, 500000, 500000, 200000, 100000, 50000, 30000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10)


    }
}
