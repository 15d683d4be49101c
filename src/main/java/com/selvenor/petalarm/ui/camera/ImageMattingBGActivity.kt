/*
 * Lets the user place a cut-out image over downloadable background templates and tint it with
 * downloadable colour lookup tables, then save the composed picture. initData reads the image,
 * original and mask paths from the Intent, sets up the sticker icons and tabs, and waits for the
 * sticker view to be measured before placing the image; getData then fills the background and
 * filter pages from the server. Choosing a background ensures its zip is downloaded and unpacked,
 * after which upDataResBackgroud rebuilds every sticker from the template's config. Choosing a
 * filter runs GPUImage on the original bitmap, and the OpenCV loader callback then rebuilds each
 * filterable ImageSticker from that result and the mask. The steps share mutable state
 * (stickerWidth/Height, mCurrentImageFilter, stickerOrginalBitmap, currentStickerList, insty), so
 * the measured size must exist before a template is laid out, and a filter must be chosen before a
 * slider change or background change can reapply it.
 */
package com.selvenor.petalarm.ui.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.angcyo.tablayout.DslTabLayout
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.camera.dialog.TextEditDialog
import com.selvenor.petalarm.widget.sticker.BackgroudSticker
import com.selvenor.petalarm.widget.sticker.BitmapStickerIcon
import com.selvenor.petalarm.widget.sticker.DeleteIconEvent
import com.selvenor.petalarm.widget.sticker.FlipHorizontallyEvent
import com.selvenor.petalarm.widget.sticker.ImageSticker
import com.selvenor.petalarm.widget.sticker.Sticker
import com.selvenor.petalarm.widget.sticker.StickerIconEvent
import com.selvenor.petalarm.widget.sticker.StickerView
import com.selvenor.petalarm.widget.sticker.ZoomIconEvent

import java.io.File
import java.io.FileInputStream

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter

import module.base.BaseActivity
import module.bean.FilterResBean
import module.bean.FilterTypeBean
import module.bean.MattingBgBean
import module.bean.MattingResBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.DownloadManager
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.FileUtil
import module.util.ImageUtil
import module.util.TextUtil
import module.util.UUIDUtil
import module.util.ZipUtil
import module.util.image.ImageManager
import module.widget.MyRVAdapter
import module.widget.MyViewPager

import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader

/**
 * Reads the String extras "path", "orginPath" and "maskPath"; on completion it returns RESULT_OK
 * with the saved JPEG path under "mattingImagePath", while Back returns RESULT_OK with no data.
 */
class ImageMattingBGActivity : BaseActivity() {

    /**
     * The lateinit views below are resolved by id through ButterKnife annotations; reading one
     * before binding throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.flContainer)
    lateinit var flContainer: FrameLayout

    /**
     * Top bar whose two labels switch between the background panel (index 0) and the filter panel
     * (index 1).
     */
    @BindView(R.id.tab_layout)
    lateinit var tabLayout: DslTabLayout

    /**
     * Canvas holding the background and image stickers; its measured size becomes the fit box for
     * templates, and createBitmap on it produces the saved result.
     */
    @BindView(R.id.sticker_view)
    lateinit var stickerView: StickerView

    /**
     * Filter tabs and the filter pager are kept in step both ways: a tab selection sets the pager
     * item, and a page change selects the tab.
     */
    @BindView(R.id.filter_tab_layout)
    lateinit var filterTabLayout: DslTabLayout

    @BindView(R.id.filtervpList)
    lateinit var filterVpList: MyViewPager

    @BindView(R.id.backgroud_tab_layout)
    lateinit var backgroudTabLayout: DslTabLayout

    @BindView(R.id.backgroud_vpList)
    lateinit var backgroudVpList: MyViewPager

    @BindView(R.id.filter_layout)
    lateinit var filterLayout: LinearLayout

    @BindView(R.id.backgroud_layout)
    lateinit var backgroudLayout: LinearLayout

    /**
     * Progress 0..100 becomes the lookup intensity by dividing by 100; it is only made visible
     * once a filter is selected.
     */
    @BindView(R.id.seekbar_size)
    lateinit var seekbarsize: SeekBar

    /**
     * One RecyclerView page per background category, appended in upDataBackgroudTab; page i must
     * belong to backgroudType[i] because upDataBackgroudVpList looks pages up by category index.
     */
    internal var backgroudViewList = arrayListOf<View>()
    /**
     * Adapters in category order, kept so every page can be redrawn when the selected background
     * changes.
     */
    private val backgroudAdapterList = arrayListOf<MyRVAdapter<MattingBgBean>>()
    /**
     * Background categories from filterTypeList(1), in the same order as the tabs and pages.
     */
    private var backgroudType: List<FilterTypeBean> = arrayListOf()

    /**
     * Filter pages, categories (from filterTypeList(2)) and adapters follow the same
     * index-matching rule as the background lists above.
     */
    internal var filterViewList = arrayListOf<View>()
    private var filterType: List<FilterTypeBean> = arrayListOf()
    private val filterAdapterList = arrayListOf<MyRVAdapter<FilterResBean>>()

    /**
     * Folder of the template currently applied; resetBitmap sets it to the empty string, which
     * marks the plain single-image layout.
     */
    private var configBackStr = ""
    /**
     * Sticker view size captured after its first layout; both stay 0 until the post block in
     * initData runs.
     */
    private var stickerWidth = 0
    private var stickerHeight = 0

    /**
     * Path of the cut-out image; it is decoded again each time the main image sticker is rebuilt.
     */
    private var mInputPath = ""
    /**
     * Bitmap from "orginPath"; this, not the cut-out image, is the input GPUImage filters.
     */
    private var orginalBitmap: Bitmap? = null
    /**
     * Created lazily and reused across filter runs.
     */
    private var mGPUImage: GPUImage? = null
    /**
     * A null value means no filter is active, which makes postFilterBitmap do nothing.
     */
    private var mCurrentImageFilter: GPUImageFilter? = null

    /**
     * Filterable ImageStickers collected right before each filter run; the OpenCV callback
     * iterates this list, not the live sticker list.
     */
    internal val currentStickerList = arrayListOf<ImageSticker>()
    /**
     * Current lookup intensity; the starting 0.5 matches seekbar progress 50.
     */
    private var insty = 0.5f

    /**
     * Back finishes without a result Intent; Complete flattens the sticker view to a bitmap, saves
     * it as a JPEG under a UUID built from the app name, and returns that path.
     */
    @OnClick(R.id.btnBack, R.id.btnComplete)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnBack -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.btnComplete -> {

                val createBitmap = stickerView.createBitmap()
                val saveBipmapJPEGToExcusive = ImageUtil.saveBipmapJPEGToExcusive(mContext, createBitmap, UUIDUtil.getNamedUUID(getString(R.string.app_name)))
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("mattingImagePath", saveBipmapJPEGToExcusive)
                })
                finish()
            }
        }
    }

    /**
     * Decodes the optional original and mask images, then configures sticker icons, the operation
     * listener, three tab bars and the slider before starting the network requests.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mInputPath = intent.getStringExtra("path") ?: ""
        // Each extra is optional; when missing or empty, orginalBitmap or maskBitmap stays null.
        if (intent.getStringExtra("orginPath") != null && !TextUtils.isEmpty(intent.getStringExtra("orginPath"))) {
            orginalBitmap = FileInputStream(File(intent.getStringExtra("orginPath"))).use { BitmapFactory.decodeStream(it) }
        }
        if (intent.getStringExtra("maskPath") != null && !TextUtils.isEmpty(intent.getStringExtra("maskPath"))) {
            maskBitmap = FileInputStream(File(intent.getStringExtra("maskPath"))).use { BitmapFactory.decodeStream(it) }
        }

        TextEditDialog.clear()

        title = ""

        // This delete icon instance sits at the right-top corner and is shared by both icon lists.
        val backgroudSticker = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_matting_sticker_delete), BitmapStickerIcon.RIGHT_TOP).apply {
            iconEvent = DeleteIconEvent()
        }
        val flipStickerIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_matting_sticker_flip), BitmapStickerIcon.LEFT_TOP).apply {
            iconEvent = FlipHorizontallyEvent()
        }
        // Touching this icon down calls onBackPressed; move and up events do nothing.
        val editStickerIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_matting_sticker_edit), BitmapStickerIcon.RIGHT_BOTTOM).apply {
            iconEvent = object : StickerIconEvent {
                override fun onActionMove(stickerView: StickerView, event: MotionEvent) {
                }

                override fun onActionUp(stickerView: StickerView, event: MotionEvent) {

                }

                override fun onActionDown(stickerView: StickerView, event: MotionEvent) {
                    onBackPressed()
                }
            }
        }

        // Touching this icon down duplicates the currently selected sticker through
        // addMattingBitmap.
        val copyStickerIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_image_edit_copy), BitmapStickerIcon.LEFT_BOTTOM).apply {
            iconEvent = object : StickerIconEvent {
                override fun onActionDown(stickerView: StickerView?, event: MotionEvent?) {
                    if (stickerView != null && stickerView.currentSticker != null) {
                        addMattingBitmap(stickerView.currentSticker)
                    }
                }

                override fun onActionMove(stickerView: StickerView?, event: MotionEvent?) {

                }

                override fun onActionUp(stickerView: StickerView?, event: MotionEvent?) {

                }

            }
        }

        // Zoom handle used only in the background-sticker icon list.
        val zoomBgStickerIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_image_edit_rotate), BitmapStickerIcon.RIGHT_BOTTOM).apply {
            iconEvent = ZoomIconEvent()
        }


        // Image stickers get delete, edit, flip and copy; background stickers get the zoom handle
        // instead of edit, both at the right-bottom corner.
        stickerView.drawableStickerIcons = arrayListOf(backgroudSticker, editStickerIcon, flipStickerIcon, copyStickerIcon)
        stickerView.backgroudStickerIcons = arrayListOf(zoomBgStickerIcon, backgroudSticker, flipStickerIcon, copyStickerIcon)

        stickerView.isConstrained = true
        // Only a tap outside every sticker acts, by requesting a redraw; the other events are
        // ignored.
        stickerView.setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerNotClicked() {
                stickerView.postInvalidate()
            }

            override fun onStickerAdded(sticker: Sticker) {
            }

            override fun onStickerClicked(sticker: Sticker) {
            }

            override fun onStickerDeleted(sticker: Sticker) {
            }

            override fun onStickerDragFinished(sticker: Sticker) {
            }

            override fun onStickerZoomFinished(sticker: Sticker) {
            }

            override fun onStickerFlipped(sticker: Sticker) {
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
            }

            override fun onStickerTouchedDown(sticker: Sticker) {
            }

            override fun onStickerZoomStart(sticker: Sticker) {
            }
        })

        // Deferred with post so the view has been measured; resetBitmap sizes the view from these
        // values, so running it earlier would use 0x0. It is skipped when no input path was given.
        stickerView.post {
            stickerWidth = stickerView.measuredWidth
            stickerHeight = stickerView.measuredHeight
            if (!TextUtil.isEmpty(mInputPath)) {
                resetBitmap()
            }
            Logger.d("stickerView - stickerWidth:$stickerWidth - stickerHeight:$stickerHeight")
        }

        // The two labels are added in order, so their indices match the visibility switch below;
        // the newly selected label turns bold and the previous one regular.
        tabLayout.removeAllViews()
        tabLayout.addView(TextView(tabLayout.context).apply {
            text = "背景"
            gravity = Gravity.CENTER
        })
        tabLayout.addView(TextView(tabLayout.context).apply {
            text = "滤镜"
            gravity = Gravity.CENTER
        })
        tabLayout.configTabLayoutConfig {
            onSelectViewChange = { fromView, selectViewList, _, _ ->
                (fromView as? TextView)?.typeface = Typeface.DEFAULT
                (selectViewList.firstOrNull() as? TextView)?.typeface = Typeface.DEFAULT_BOLD
            }
            // first tab shows the backgrounds, second tab the filters
            onSelectIndexChange = { _, selectIndexList, _, _ ->
                val index = selectIndexList.first()
                backgroudLayout.visibility = if (index == 0) View.VISIBLE else View.GONE
                filterLayout.visibility = if (index == 1) View.VISIBLE else View.GONE
            }
        }

        // The filter tab bar uses the same bold-label rule and drives the filter pager.
        filterTabLayout.configTabLayoutConfig {
            onSelectViewChange = { fromView, selectViewList, _, _ ->
                (fromView as? TextView)?.typeface = Typeface.DEFAULT
                (selectViewList.firstOrNull() as? TextView)?.typeface = Typeface.DEFAULT_BOLD
            }
            onSelectIndexChange = { _, selectIndexList, _, _ ->
                filterVpList.currentItem = selectIndexList.first()
            }
        }

        // The background tab bar uses the same bold-label rule and drives the background pager.
        backgroudTabLayout.configTabLayoutConfig {
            onSelectViewChange = { fromView, selectViewList, _, _ ->
                (fromView as? TextView)?.typeface = Typeface.DEFAULT
                (selectViewList.firstOrNull() as? TextView)?.typeface = Typeface.DEFAULT_BOLD
            }
            onSelectIndexChange = { _, selectIndexList, _, _ ->
                backgroudVpList.currentItem = selectIndexList.first()
            }
        }

        // Dragging only updates insty; the GPU filter reruns once on release, e.g. releasing at 75
        // calls postFilterBitmap(0.75).
        seekbarsize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                insty = p1 / 100f
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                postFilterBitmap(insty)
            }

        })

        getData()
    }


    /**
     * Two independent chains, filters (type 2) and backgrounds (type 1), each fetching categories
     * before items because the item step fills pages the category step created; a failed category
     * request skips its item request, and each error is printed and its message shown as a toast.
     */
    override fun getData() {
        getApi().filterTypeList(2)
                .compose(ioScheduler())
                .compose(rxDialog(mContext))
                .compose(ErrorTransformer())
                .subscribe({ typeList ->

                    upDataFilterTab(typeList)

                    getApi().filterList()
                            .compose(ioScheduler())
                            .compose(rxDialog(mContext))
                            .compose(ErrorTransformer())
                            .subscribe({ dataList ->
                                upDataFilterVpList(dataList)
                            }, { error ->
                                error.printStackTrace()
                                error.message?.let { myToast(it); }
                            })

                }, { error ->
                    error.printStackTrace()
                    error.message?.let { myToast(it); }
                })

        getApi().filterTypeList(1)
                .compose(ioScheduler())
                .compose(rxDialog(mContext))
                .compose(ErrorTransformer())
                .subscribe({ typeList ->

                    upDataBackgroudTab(typeList)

                    getApi().backgroundList()
                            .compose(ioScheduler())
                            .compose(rxDialog(mContext))
                            .compose(ErrorTransformer())
                            .subscribe({ dataList ->
                                upDataBackgroudVpList(dataList)
                            }, { error ->
                                error.printStackTrace()
                                error.message?.let { myToast(it); }
                            })

                }, { error ->
                    error.printStackTrace()
                    error.message?.let { myToast(it); }
                })

    }


    /**
     * A null list is ignored; otherwise each category adds a tab label and an inflated common_list
     * page.
     */
    private fun upDataBackgroudTab(typeList: List<FilterTypeBean>?) {
        typeList?.let { its ->

            backgroudType = its
            backgroudTabLayout.removeAllViews()

            for (item in its) {
                backgroudTabLayout.addView(TextView(backgroudTabLayout.context).apply {
                    text = item.name
                    gravity = Gravity.CENTER
                })

                backgroudViewList.add(inflater.inflate(R.layout.common_list, null))
            }

            backgroudVpList.adapter = MyViewPager.MyPagerAdapter(backgroudViewList)
            // Keeps every page alive, e.g. 4 categories give a limit of 3, so no RecyclerView is
            // destroyed while switching.
            backgroudVpList.offscreenPageLimit = backgroudViewList.size - 1
            // Paging by swipe also moves the tab selection, closing the loop with the tab listener
            // in initData.
            backgroudVpList.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    backgroudTabLayout.setCurrentItem(position)
                }
            })
        }
    }

    /**
     * Builds one adapter per category; each starts with a blank MattingBgBean at index 0, which
     * the view holder treats as the reset entry.
     */
    private fun upDataBackgroudVpList(dataList: List<MattingBgBean>?) {
        dataList?.let { its ->
            backgroudAdapterList.clear()

            backgroudType.forEachIndexed { index, filterTypeBean ->

                val filterId = filterTypeBean.id

                val firstItem = arrayListOf<MattingBgBean>()
                firstItem.add(MattingBgBean())

                // Items go to the page whose category id equals their type_id; with categories [3,
                // 5] and items of type 5, 3, 5, page 0 gets [blank, item 2] and page 1 gets
                // [blank, item 1, item 3].
                its.forEach { item ->
                    if (item.type_id == filterId) {
                        firstItem.add(item)
                    }
                }

                // The cast requires common_list's inflated root to be a RecyclerView.
                backgroudViewList[index].let { itsView ->
                    val recyclerView = itsView as RecyclerView
                    recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    recyclerView.adapter = object : MyRVAdapter<MattingBgBean>() {
                        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MattingBgViewHolder {
                            return MattingBgViewHolder(parent)
                        }
                    }.apply {
                        addAll(firstItem)
                        notifyDataSetChanged()
                    }


                    // Stored in category order so upDataResBackgroud can refresh every page.
                    backgroudAdapterList.add(recyclerView.adapter as MyRVAdapter<MattingBgBean>)

                }

            }
        }
    }


    /**
     * Same per-category construction as the background pages, with a blank FilterResBean at index
     * 0 acting as the no-filter entry.
     */
    private fun upDataFilterVpList(dataList: List<FilterResBean>?) {
        dataList?.let { its ->
            filterAdapterList.clear()

            // Items are matched to pages by type_id against each filter category id.
            filterType.forEachIndexed { index, filterTypeBean ->

                val filterId = filterTypeBean.id

                val firstItem = arrayListOf<FilterResBean>()
                firstItem.add(FilterResBean())

                its.forEach { item ->
                    if (item.type_id == filterId) {
                        firstItem.add(item)
                    }
                }

                filterViewList[index].let { itsView ->
                    val recyclerView = itsView as RecyclerView
                    recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    recyclerView.adapter = object : MyRVAdapter<FilterResBean>() {
                        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
                            return FilterViewHolder(parent)
                        }
                    }.apply {
                        addAll(firstItem)
                        notifyDataSetChanged()
                    }


                    filterAdapterList.add(recyclerView.adapter as MyRVAdapter<FilterResBean>)

                }

            }
        }
    }


    /**
     * Mirrors upDataBackgroudTab for filter categories, building labels, pages and two-way
     * tab/pager syncing.
     */
    private fun upDataFilterTab(typeList: List<FilterTypeBean>?) {
        typeList?.let { its ->

            filterType = its
            filterTabLayout.removeAllViews()

            for (item in its) {
                filterTabLayout.addView(TextView(filterTabLayout.context).apply {
                    text = item.name
                    gravity = Gravity.CENTER
                })

                filterViewList.add(inflater.inflate(R.layout.common_list, null))
            }

            filterVpList.adapter = MyViewPager.MyPagerAdapter(filterViewList)
            filterVpList.offscreenPageLimit = filterViewList.size - 1
            filterVpList.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    filterTabLayout.setCurrentItem(position)
                }
            })
        }
    }

    /**
     * Inner class so its click handler can call the activity's background methods directly.
     */
    inner class MattingBgViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<MattingBgBean>(parent, R.layout.item_rv_matting_bg) {
        private val flMatting: FrameLayout = itemView.findViewById(R.id.flMatting)
        private val ivMatting: ImageView = itemView.findViewById(R.id.ivMatting)
        private val ivDownload: ImageView = itemView.findViewById(R.id.ivDownload)

        override fun setData(position: Int, data: MattingBgBean) {
            // An id of 0 shows the default icon with no download badge.
            if (data.id == 0) {
                ivMatting.setImageResource(R.drawable.icon_matting_bg_normal)
                ivDownload.visibility = View.GONE
            } else {
                ImageManager.loadRadius(data.thumbnail_image, ivMatting, dp2px(2f))

                // The badge is hidden when either the unpacked folder or the downloaded zip
                // exists; when zip_file is empty the badge visibility is left unchanged.
                if (!TextUtil.isEmpty(data.zip_file)) {
                    val url = data.zip_file
                    val saveName = DownloadManager.getDstZipOfNamePath(url)
                    val savePath = DownloadManager.getDstFilePath(url)
                    if (FileUtil.isFileExists(saveName)) {
                        ivDownload.visibility = View.GONE
                    } else {
                        ivDownload.visibility = if (FileUtil.isFileExists(savePath)) View.GONE else View.VISIBLE
                    }
                }
            }

            // Position 0 restores the plain image; otherwise the template is applied from the
            // unpacked folder, unpacked from an existing zip, or downloaded and then unpacked, in
            // that order of preference.
            itemView.setOnClickListener {
                if (position == 0) {
                    resetBitmap()
                } else {
                    if (!TextUtil.isEmpty(data.zip_file)) {
                        val url = data.zip_file
                        val saveName = DownloadManager.getDstZipOfNamePath(url)
                        val savePath = DownloadManager.getDstFilePath(url)
                        if (FileUtil.isFileExists(saveName)) {
                            upDataResBackgroud(saveName)
                        } else if (FileUtil.isFileExists(savePath)) {
                            (context as BaseActivity).showProgressDialog("加载背景中...")
                            // Unpacking runs on the click thread between showing and dismissing
                            // the progress dialog.
                            ZipUtil.unzipFile(savePath, saveName)
                            (context as BaseActivity).dismissProgressDialog()
                            upDataResBackgroud(saveName)
                        } else {
                            // On success the zip is unpacked from savePath computed for this url,
                            // the badge is hidden and the template applied; on failure only the
                            // message is shown.
                            DownloadManager.get().download(url, callback = object : DownloadManager.Callback {
                                override fun start(url: String) {}

                                override fun succeed(url: String, path: String) {
                                    (context as BaseActivity).showProgressDialog("加载背景中...")
                                    ZipUtil.unzipFile(savePath, saveName)
                                    (context as BaseActivity).dismissProgressDialog()
                                    ivDownload.visibility = View.GONE
                                    upDataResBackgroud(saveName)
                                }

                                override fun fail(url: String, msg: String?) {
                                    msg?.let { myToast(it) }
                                }
                            })
                        }
                    }
                }
            }
        }
    }


    /**
     * Reuses the background item layout and adds a name label for filter entries.
     */
    inner class FilterViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<FilterResBean>(parent, R.layout.item_rv_matting_bg) {
        private val flMatting: FrameLayout = itemView.findViewById(R.id.flMatting)
        private val ivMatting: ImageView = itemView.findViewById(R.id.ivMatting)
        private val ivDownload: ImageView = itemView.findViewById(R.id.ivDownload)
        private val tvFilterName = itemView.findViewById<TextView>(R.id.tvFilterName)
        private val ivSelect = itemView.findViewById<ImageView>(R.id.ivSelect)

        override fun setData(position: Int, data: FilterResBean) {
            // The blank entry hides the name label and badge and shows the default icon.
            if (data.id == 0) {
                ivMatting.setImageResource(R.drawable.icon_matting_bg_normal)
                ivDownload.visibility = View.GONE
                tvFilterName.visibility = View.GONE
            } else {

                tvFilterName.visibility = View.VISIBLE
                tvFilterName.text = data.name
                ImageManager.loadRadius(data.thumbnail_image, ivMatting, dp2px(2f))
                // The badge reflects whether the lookup image for this url is already on disk.
                if (!TextUtil.isEmpty(data.lut_cube)) {
                    val saveLutPath = DownloadManager.getDstFilePath(data.lut_cube)
                    if (FileUtil.isFileExists(saveLutPath)) {
                        ivDownload.visibility = View.GONE
                    } else {
                        ivDownload.visibility = View.VISIBLE
                    }
                }
            }

            // Position 0 removes filtering; otherwise the cached lookup image is used, or it is
            // downloaded and the path reported by the callback is used.
            itemView.setOnClickListener {
                if (position == 0) {
                    resetFilterBitmap()
                } else {

                    if (!TextUtil.isEmpty(data.lut_cube)) {
                        val url = data.lut_cube
                        val saveLutPath = DownloadManager.getDstFilePath(url)
                        if (FileUtil.isFileExists(saveLutPath)) {
                            selectFilterBitmap(saveLutPath)
                        } else {
                            DownloadManager.get().download(url, callback = object : DownloadManager.Callback {
                                override fun start(url: String) {}

                                override fun succeed(url: String, path: String) {
                                    ivDownload.visibility = View.GONE
                                    selectFilterBitmap(path)
                                }

                                override fun fail(url: String, msg: String?) {
                                    msg?.let { myToast(it) }
                                }
                            })
                        }
                    }

                }
            }
        }
    }

    /**
     * Rebuilds the sticker view from a template folder: an empty path only stores itself and
     * returns early, skipping both the redraw and the filter rerun at the end.
     */
    internal fun upDataResBackgroud(configPath: String) {
        backgroudAdapterList.forEach { tt ->
            tt.notifyDataSetChanged()
        }
        configBackStr = configPath
        if (TextUtil.isEmpty(configBackStr)) return
        // Every file under the folder is scanned; each one named config.text is parsed, so if
        // several exist the last parsed wins.
        val list = FileUtil.getFilesAllOfFile(configPath)
        Logger.d(list)
        var mattingResBean: MattingResBean? = null
        list.forEach {
            if (it.name == "config.text") {
                val jsonStr = FileUtil.getFileContentText(it)
                if (!TextUtil.isEmpty(jsonStr)) {
                    mattingResBean = JSONObject.parseObject(jsonStr, object : TypeReference<MattingResBean>() {})
                }
            }
        }

        if (mattingResBean != null) {
            val configPhotoWidth = mattingResBean!!.width
            val configPhotoHeight = mattingResBean!!.height

            // A missing config or a zero width or height leaves the current stickers untouched.
            if (configPhotoHeight != 0 && configPhotoWidth != 0) {
                val scaleWidth = (1f * stickerWidth) / configPhotoWidth
                val scaleHeight = (1f * stickerHeight) / configPhotoHeight

                // Fits the template inside the measured view keeping its aspect ratio: view
                // 1000x1200 and template 2000x2000 give scales 0.5 and 0.6, so 0.5 is used and the
                // view becomes 1000x1000.
                val scale = if (scaleWidth < scaleHeight) {
                    scaleWidth
                } else {
                    scaleHeight
                }

                val width = (configPhotoWidth * scale).toInt()
                val height = (configPhotoHeight * scale).toInt()


                // The view is resized to the fitted size and centred, and old stickers are removed
                // before the template's stickers are added.
                val layoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)
                stickerView.layoutParams = layoutParams
                stickerView.removeAllStickers()

                // Each rect is "x,y,w,h" in template pixels; with scale 0.5, "100,200,400,600"
                // becomes x 50, y 100, w 200, h 300.
                mattingResBean!!.images?.forEach { childMattingResBean ->
                    val rectBackgroud = childMattingResBean.rect.split(",")
                    val backgroudX = rectBackgroud[0].toInt() * scale
                    val backgroudY = rectBackgroud[1].toInt() * scale
                    val backgroudWidth = rectBackgroud[2].toInt() * scale
                    val backgroudHeight = rectBackgroud[3].toInt() * scale

                    var bitmap: Bitmap? = null
                    // Type "2" entries stand for the user's image, loaded from mInputPath with its
                    // decoded pixel size as the rect size; other entries load imageName from the
                    // template folder with the scaled size.
                    val imagePath = if (childMattingResBean.type == "2") {
                        bitmap = BitmapFactory.decodeFile(mInputPath)
                        mInputPath
                    } else {
                        configPath + "/" + childMattingResBean.imageName
                    }

                    val useMatting = if (childMattingResBean.type == "2")
                        arrayListOf(backgroudX.toInt(), backgroudY.toInt(), bitmap!!.width, bitmap!!.height) else arrayListOf(backgroudX.toInt(), backgroudY.toInt(), backgroudWidth.toInt(), backgroudHeight.toInt())

                    // Type "2" becomes a filterable ImageSticker; other types become
                    // BackgroudStickers, and type "0" ones are disabled.
                    if (childMattingResBean.type == "2"){
                        stickerView.addSticker(
                            ImageSticker(this, 1, imagePath, 0, scaleWidth.toInt(), useMatting).apply {
                                isEnabled = childMattingResBean.type != "0"
                                isFilter = childMattingResBean.type == "2"
                            },
                            backgroudX.toInt(), backgroudY.toInt()
                        )


                    }else{
                        stickerView.addSticker(
                            BackgroudSticker(this, 1, imagePath, 0, scaleWidth.toInt(), useMatting).apply {
                                isEnabled = childMattingResBean.type != "0"
                                isFilter = childMattingResBean.type == "2"
                            },
                            backgroudX.toInt(), backgroudY.toInt()
                        )
                    }







                }

            }
        }

        // Reapplies the active filter, if any, to the newly created filterable stickers.
        stickerView.postInvalidate()
        postFilterBitmap()
    }

    /**
     * Restores the plain layout: the full measured view size, with one filterable ImageSticker
     * covering the whole input image, and redraws every background page.
     */
    private fun resetBitmap() {
        configBackStr = ""
        val layoutParams = FrameLayout.LayoutParams(stickerWidth, stickerHeight, Gravity.CENTER)
        stickerView.layoutParams = layoutParams
        stickerView.removeAllStickers()

        val bitmap = BitmapFactory.decodeFile(mInputPath)
        val sticker = ImageSticker(this, 1, mInputPath, 0, 1, arrayListOf(0, 0, bitmap.width, bitmap.height))
        sticker.isFilter = true
        stickerView.addSticker(sticker, 1)
        backgroudAdapterList.forEach { tt ->
            tt.notifyDataSetChanged()
        }

    }

    /**
     * Duplicates a sticker from its own orginalBitmap; an ImageSticker copy uses that bitmap's
     * full size, a BackgroudSticker copy keeps the rect width and height, both copies are marked
     * filterable, and other sticker types are ignored.
     */
    private fun addMattingBitmap(sticker: Sticker? = null) {
        if (sticker is ImageSticker) {
            val mustSticker = ImageSticker(this, 1, sticker.orginalBitmap, 0, 1, arrayListOf(0, 0, sticker.orginalBitmap.width, sticker.orginalBitmap.height))
            mustSticker.isFilter = true
            stickerView.addSticker(mustSticker, 1)
        } else if (sticker is BackgroudSticker){
            val mustSticker = BackgroudSticker(this, 1, sticker.orginalBitmap, 0, 1, arrayListOf(0, 0, sticker.rectList[2], sticker.rectList[3]))
            mustSticker.isFilter = true
            stickerView.addSticker(mustSticker, 1)
        }
    }

    /**
     * Mask from "maskPath", passed as the first input of the OpenCV blur for every filtered
     * sticker.
     */
    internal var maskBitmap: Bitmap? = null
    /**
     * After a filter run this holds the GPU-filtered copy of orginalBitmap that the OpenCV
     * callback reads.
     */
    internal var stickerOrginalBitmap: Bitmap? = null


    /**
     * Applies a newly chosen lookup image: resets intensity to 0.5 and the slider to 50, collects
     * filterable stickers, filters orginalBitmap into stickerOrginalBitmap, then has the OpenCV
     * callback rebuild the stickers. Any exception is printed and swallowed, leaving whatever
     * steps already ran in effect.
     */
    internal fun selectFilterBitmap(lutFilterPath: String, lutIntensity: Float = 0.5f) {
        if (TextUtil.isEmpty(lutFilterPath)) return

        try {
            insty = 0.5f
            filterAdapterList.forEach { tt ->
                tt.notifyDataSetChanged()
            }
            seekbarsize.visibility = View.VISIBLE
            seekbarsize.progress = 50
            currentStickerList.clear()
            stickerView.stickerList.forEach {
                if (it is ImageSticker && it.isFilter()) {
                    currentStickerList.add(it)
                }
            }
            if (mGPUImage == null) {
                mGPUImage = GPUImage(mContext)
            }
            stickerOrginalBitmap = orginalBitmap
            mGPUImage?.setImage(orginalBitmap)
            // The lookup filter is replaced on every selection, so later slider changes act on
            // this one.
            mCurrentImageFilter = GPUImageLookupFilter(0.5f)
            (mCurrentImageFilter as GPUImageLookupFilter).bitmap = BitmapFactory.decodeFile(lutFilterPath)
            mGPUImage?.setFilter(mCurrentImageFilter)
            stickerOrginalBitmap = mGPUImage?.bitmapWithFilterApplied


            // When the library is already available the callback runs right away on this thread;
            // otherwise asynchronous initialisation calls mLoaderCallback later.
            if (!OpenCVLoader.initDebug()) {
                OpenCVLoader.initAsync("3.4.11", this, mLoaderCallback)
            } else {
                mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reruns the active filter: null keeps the filter's current intensity (used after a background
     * change) and a value sets it (used by the slider); the cast holds because selectFilterBitmap
     * only assigns GPUImageLookupFilter.
     */
    private fun postFilterBitmap(lutIntensity: Float? = null) {
        if (mCurrentImageFilter != null) {
            currentStickerList.clear()
            stickerView.stickerList.forEach {
                if (it is ImageSticker && it.isFilter()) {
                    currentStickerList.add(it)
                }
            }
            // Same collect, filter and rebuild sequence as selectFilterBitmap, but starting from
            // the stored filter instead of a file.
            if (mGPUImage == null) {
                mGPUImage = GPUImage(mContext)
            }
            stickerOrginalBitmap = orginalBitmap
            mGPUImage?.setImage(stickerOrginalBitmap)
            if (lutIntensity == null) {
                mGPUImage?.setFilter(mCurrentImageFilter)
            } else {
                (mCurrentImageFilter as GPUImageLookupFilter).setIntensity(lutIntensity)
                mGPUImage?.setFilter(mCurrentImageFilter)
            }
            mGPUImage?.setFilter(mCurrentImageFilter)
            stickerOrginalBitmap = mGPUImage?.bitmapWithFilterApplied
            if (!OpenCVLoader.initDebug()) {
                OpenCVLoader.initAsync("3.4.11", this, mLoaderCallback)
            } else {
                mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
            }
        }
    }

    /**
     * Hides the slider and drops the filter bitmaps from filterable ImageStickers;
     * mCurrentImageFilter is cleared only when at least one such sticker exists, and once cleared
     * postFilterBitmap does nothing.
     */
    private fun resetFilterBitmap() {
        seekbarsize.visibility = View.GONE
        stickerView.stickerList.forEach {
            if (it is ImageSticker) {
                if (it.isFilter) {
                    mCurrentImageFilter = null
                    it.filterBitmap = null
                }
            }
        }
        stickerView.postInvalidate()
        filterAdapterList.forEach { tt ->
            tt.notifyDataSetChanged()
        }


    }

    /**
     * Runs the per-sticker rebuild only on SUCCESS; the known failure statuses are only logged,
     * and any other status is also passed on to BaseLoaderCallback.
     */
    private val mLoaderCallback: BaseLoaderCallback = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            when (status) {
                LoaderCallbackInterface.SUCCESS -> {
                    Logger.i("OpenCV loaded successfully")
                    currentStickerList.forEach {
                        // Each filterable sticker is rebuilt from its own original plus
                        // stickerOrginalBitmap, then blurred against maskBitmap.
                        val currentGrayBitmap = ImageUtil.optimizeGrayBitmap2(it.orginalBitmap, 212f, stickerOrginalBitmap)
                        var bitmap = MyOpenCV.faceSquareBlurVersionGPU2(maskBitmap, currentGrayBitmap)
                        // The previous filter bitmap is recycled before being replaced to release
                        // its pixels, with the isRecycled check preventing a second recycle.
                        it.filterBitmap?.let { it1 ->
                            if (!it1.isRecycled) {
                                it1.recycle()
                            }
                        }
                        it.filterBitmap = null
                        it.filterOriginalBitmap = bitmap
                        // filterOriginalBitmap must be set before createBitmap, whose result
                        // becomes the bitmap drawn for the sticker.
                        bitmap = it.createBitmap()
                        it.filterBitmap = bitmap
                        // The intermediate gray bitmap is recycled as soon as the blurred result
                        // is stored.
                        currentGrayBitmap.recycle()
                    }
                    // One redraw after all stickers are rebuilt rather than one per sticker.
                    stickerView.postInvalidate()
                }
                LoaderCallbackInterface.INIT_FAILED -> Logger.i("OpenCV init failed")
                LoaderCallbackInterface.INSTALL_CANCELED -> Logger.i("OpenCV install canceled")
                LoaderCallbackInterface.INCOMPATIBLE_MANAGER_VERSION -> Logger.i("OpenCV Manager version problem!")
                LoaderCallbackInterface.MARKET_ERROR -> Logger.i("OpenCV Manager Install MARKET ERROR!")
                else -> {
                    Logger.i("OpenCV Manager Install ELSE!")
                    super.onManagerConnected(status)
                }
            }
        }
    }

    /**
     * Requests storage read and write permissions through RxPermissions; the empty subscriber
     * ignores the result, so a caller cannot tell whether access was granted.
     */
    internal fun takeToMattingBitmap() {
        val list = arrayListOf<String>()
        list.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        RxPermissions(this@ImageMattingBGActivity)
            .request(*list.toTypedArray())
            .subscribe { }
    }

    /**
     * Layout that the ButterKnife view ids above are looked up in.
     */
    override fun getContentViewId(): Int {
        return R.layout.activity_image_matting_bg
    }
}
