/*
 * Shows a decoded photo and lets the user pick a colour lookup (LUT) filter and its strength
 * before returning the choice to the caller. On start it decodes the input, applies any filter
 * passed in, and then loads filter categories and the filter entries in sequence. upDataTab builds
 * one tab and one pager page per category, and upDataVpList fills each page with a horizontal
 * list. Clicking a tile applies its LUT file, downloading it first if it is not stored locally,
 * and the seek bar re-renders the strength. Shared fields hold the selection, intensity and active
 * filter, which adapters, renderers and the result Intent all read.
 */
package com.selvenor.petalarm.ui.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.OnClick

import com.angcyo.tablayout.DslTabLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.camera.dialog.TextEditDialog

import java.io.Serializable

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import module.base.BaseActivity
import module.bean.FilterResBean
import module.bean.FilterTypeBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.DownloadManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.FileUtil
import module.util.TextUtil
import module.widget.MyRVAdapter
import module.widget.MyViewPager

class ImageFilterActivity : BaseActivity() {
    /**
     * Current filter choice; null means the unfiltered original. Click handlers set it, setData
     * reads it for the tick mark and name label, and Complete returns it.
     */
    var selectFilterResBean: FilterResBean? = null
    private var type = 0
    private var from = ""
    /**
     * Source image path from the "path" extra, or empty when the extra is absent.
     */
    private var mInputPath: String = ""
    private var mOutputPath: String = ""
    /**
     * Input decoded once; every render starts again from this bitmap.
     */
    private var mInputBitmap: Bitmap? = null
    private var mOutFiltBitmap: Bitmap? = null
    /**
     * One inflated page per category, in the same order as filterType and the tabs, so an index
     * means the same category in all three.
     */
    var viewList = ArrayList<View>()
    /**
     * Adapters kept so a new selection can rebind every page and move the tick marks.
     */
    private var viewAdapterList = ArrayList<MyRVAdapter<FilterResBean>>()

    private var filterType: List<FilterTypeBean> = ArrayList()



    @BindView(R.id.tab_layout)
    lateinit var tabLayout: DslTabLayout

    @BindView(R.id.ivImage)
    lateinit var ivImage: ImageView

    @BindView(R.id.vpList)
    lateinit var vpList: MyViewPager

    @BindView(R.id.tvfiltername)
    lateinit var tvfiltername: TextView

    @BindView(R.id.seekbar_size)
    lateinit var seekbarSize: SeekBar

    /**
     * Complete returns the selection and intensity as extras; with nothing selected it returns
     * RESULT_OK with no extras, so the caller sees no filter.
     */
    @OnClick(R.id.ivClose, R.id.btnComplete)
    fun onClick(view: View) {
        when (view.id) {
            R.id.ivClose -> {
                onBackPressed()
            }
            R.id.btnComplete -> {
                if (selectFilterResBean != null) {
                    setResult(
                        RESULT_OK, Intent()
                            .putExtra(
                                "selectFilterResBean",
                                selectFilterResBean as Serializable?
                            )
                            .putExtra(
                                "insty",
                                insty
                            )
                    )
                    finish()
                } else {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_image_filter
    }


    override fun initData(savedInstanceState: Bundle?) {
    TextEditDialog.clear()
        title = ""
        // An absent "path" extra becomes an empty string, so the emptiness check below skips
        // decoding.
        mInputPath =
            if (intent.getStringExtra("path") != null) intent.getStringExtra("path")!! else ""
        // Intensity runs from 0 to 1 and defaults to 0.5 when the caller sends none.
        insty = intent.getFloatExtra("insty", 0.5f)
        selectFilterResBean =
            intent.getSerializableExtra("selectFilterResBean") as FilterResBean?
        type = intent.getIntExtra("type", 1)
        // With no path both bitmaps stay null and the image view shows nothing.
        if (!TextUtils.isEmpty(mInputPath)) {
            val options = BitmapFactory.Options()
            // RGB_565 keeps no alpha and uses two bytes per pixel instead of four.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            mInputBitmap =
                BitmapFactory.decodeFile(
                    mInputPath,
                    options
                )
            // Until a filter renders, the output is the same bitmap object as the input.
            mOutFiltBitmap =
                mInputBitmap
        }
        ivImage.setImageBitmap(mOutFiltBitmap)
        tabLayout.apply {
            configTabLayoutConfig {
                onSelectViewChange = { tabView, selectViewList, _, _ ->
                    val selectIndex = selectViewList.first()//第一个选中
                }
                // Selecting a tab moves the pager, but only to an index that has a page.
                onSelectIndexChange = { reselect, selectIndexList, _, _ ->
                    val selectIndex = selectIndexList.first()
                    if (viewList.isNotEmpty() && selectIndex < viewList.size) {
                        vpList.setCurrentItem(selectIndex, true)
                    }
                }
            }
        }
        // onProgressChanged tracks the slider live, but rendering waits for the finger to lift, so
        // a drag does not re-render at every step.
        seekbarSize.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                insty = progress / 100f
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                postFilterBitmap(insty)
            }
        })
        // The listener is already attached, so this also rewrites insty through onProgressChanged;
        // e.g. 0.337 becomes progress 33 and insty 0.33, because toInt truncates.
        seekbarSize.progress =
            (insty * 100).toInt()
        // A filter passed in is rendered from its local LUT path before the lists load; a null
        // lut_cube gives a null path, which selectFilterBitmap treats as the original.
        if (selectFilterResBean != null) {
            val download = selectFilterResBean?.lut_cube?.let {
                DownloadManager.getDstFilePath(it)
            }
            selectFilterBitmap(
                download,
                insty
            )
        }

        getData()
    }

    /**
     * filterList is requested only after filterTypeList succeeds, because upDataVpList reads
     * filterType and viewList as built by upDataTab. If the first call fails, the second is never
     * made; each failure is printed and toasted.
     */
    override fun getData() {
        getApi().filterTypeList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe(
                { result ->
                    upDataTab(result)
                    getApi()
                        .filterList()
                        .compose(ioScheduler())
                        .compose(rxDialog(mContext))
                        .compose(ErrorTransformer())
                        .subscribe(
                            { result ->
                                upDataVpList(result)
                            },
                            { e ->
                                e.printStackTrace()
                                e.message?.myToast()
                            })
                },
                { e ->
                    e.printStackTrace()
                    e.message?.myToast()
                }
            )
    }

    /**
     * Intensity fraction; the seek bar shows it times 100.
     */
    private var insty = 0.5f

    private fun upDataTab(result: List<FilterTypeBean>?) {
        if (result == null) return
        filterType = result
        tabLayout.apply {
            // Old tabs are removed before the new category tabs are added.
            removeAllViews()
            for (index in filterType.indices) {
                val tabView = TextView(context)
                tabView.text = filterType[index].name
                tabView.gravity = Gravity.CENTER
                addView(tabView)


                // upDataVpList later casts each page to RecyclerView, so common_list must have one
                // as its root.
                val recyclerView = inflater.inflate(R.layout.common_list, null)
                viewList.add(recyclerView)
            }

            vpList.adapter = MyViewPager.MyPagerAdapter(viewList)
            // A limit of size minus one keeps every page alive; e.g. 4 categories give a limit of
            // 3.
            vpList.offscreenPageLimit = viewList.size - 1
            vpList.addOnPageChangeListener(object :
                ViewPager.SimpleOnPageChangeListener() {
                // Keeps the tab strip in step with swipes, the reverse of onSelectIndexChange
                // above.
                override fun onPageSelected(position: Int) {
                    tabLayout.setCurrentItem(position)
                }
            })
        }
    }

    /**
     * Each category gets its own list: a blank placeholder first, then every entry whose type_id
     * equals the category id, in server order. Entries whose type_id matches no category appear on
     * no page.
     */
    private fun upDataVpList(result: List<FilterResBean>?) {
        if (result == null) return
        viewAdapterList.clear()
        filterType.forEachIndexed() { index, item ->
            val id = item.id
            val list: MutableList<FilterResBean> = arrayListOf()
            // The click handler treats position 0 as the "original" tile, so this placeholder must
            // stay first.
            list.add(FilterResBean())
            result.forEach { item ->
                if (item.type_id == id) {
                    list.add(item)
                }
            }

            // Depends on viewList indices matching filterType indices, as upDataTab builds them.
            val recyclerView = viewList[index] as RecyclerView
            //设置LayoutManager为LinearLayoutMananger 并设置为横向排列
            recyclerView.layoutManager = LinearLayoutManager(
                mContext,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            recyclerView.adapter =
                object : MyRVAdapter<FilterResBean>() {
                    override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ): FilterViewHolder {
                        return FilterViewHolder(
                            parent
                        )
                    }
                }.apply {
                    addAll(list)
                    notifyDataSetChanged()

                }

            // Stored so selectFilterBitmap can refresh every page after a selection.
            viewAdapterList.add(
                recyclerView.adapter
                        as MyRVAdapter<FilterResBean>
            )
        }

    }


    /**
     * Active filter, either the pass-through mNoImageFilter or a lookup filter; postFilterBitmap
     * re-renders with it.
     */
    private var mCurrentImageFilter: GPUImageFilter? = null
    /**
     * Created lazily on first render and reused afterwards.
     */
    private var mGPUImage: GPUImage? = null
    private val mNoImageFilter = GPUImageFilter()

    /**
     * Runs after the property initializers above it, so mNoImageFilter is already built.
     */
    init {
        mCurrentImageFilter = mNoImageFilter
    }

    /**
     * 滤镜替换
     */
    private fun selectFilterBitmap(
        lutPath: String? = null,
        lutIntensity: Float = 0.5f
    ) {
        // Rebinding every tile lets each setData compare its id with the new selection and update
        // its tick and the name label.
        viewAdapterList.forEach {
            it.notifyDataSetChanged()
        }
        if (mGPUImage == null) {
            mGPUImage =
                GPUImage(mContext)
        }
        // Resetting to the original input stops a new filter from stacking on the previous output.
        mGPUImage?.setImage(mInputBitmap)
        // A null or empty path means the original image, which has no strength to adjust, so the
        // slider is hidden.
        if (TextUtils.isEmpty(lutPath)) {//原图
            seekbarSize.visibility = View.GONE
            mCurrentImageFilter = mNoImageFilter
        } else {

            seekbarSize.visibility = View.VISIBLE
            // Setting progress fires onProgressChanged, which sets insty from the slider step. It
            // does not re-render, because rendering happens only in onStopTrackingTouch. insty is
            // then set to lutIntensity, which the lookup filter below is also built with.
            seekbarSize.progress = (lutIntensity * 100).toInt()
            insty = lutIntensity
            // Each selection builds a new lookup filter whose table image is decoded from the LUT
            // file.
            mCurrentImageFilter =
                GPUImageLookupFilter(
                    lutIntensity
                )
            (mCurrentImageFilter as GPUImageLookupFilter).bitmap =
                BitmapFactory.decodeFile(lutPath)

        }
        mGPUImage?.setFilter(mCurrentImageFilter)
        // Renders synchronously; the result becomes both the displayed image and mOutFiltBitmap.
        mOutFiltBitmap = mGPUImage?.getBitmapWithFilterApplied()
        ivImage.setImageBitmap(mOutFiltBitmap)
    }

    /**
     * Re-renders the current filter without replacing its LUT; the seek bar calls it with insty
     * when the finger lifts, and a null intensity reapplies the filter unchanged.
     */
    private fun postFilterBitmap(lutIntensity: Float? = null) {
        if (mCurrentImageFilter != null) {
            if (mGPUImage == null) {
                mGPUImage =
                    GPUImage(mContext)
            }
            // Starts again from the original, as in selectFilterBitmap, so changes in strength do
            // not compound.
            mGPUImage?.setImage(mInputBitmap)
            if (lutIntensity == null) {
                mGPUImage?.setFilter(mCurrentImageFilter)
            } else {
                (mCurrentImageFilter as GPUImageLookupFilter).setIntensity(lutIntensity)
                mGPUImage?.setFilter(mCurrentImageFilter)
            }
            mOutFiltBitmap = mGPUImage?.getBitmapWithFilterApplied()
            ivImage.setImageBitmap(mOutFiltBitmap)
        }
    }


    /**
     * Inner class, so binding and clicks can read and change the activity's selection and views
     * directly.
     */
    inner class FilterViewHolder(
        parent: ViewGroup
    ) : MyRVAdapter.MyBaseViewHolder<FilterResBean>(parent, R.layout.item_rv_matting_bg) {
        private val flMatting: FrameLayout = itemView.findViewById(R.id.flMatting)

        val ivMatting: ImageView = itemView.findViewById(R.id.ivMatting)

        private val ivDownload: ImageView = itemView.findViewById(R.id.ivDownload)

        private val ivSelect: ImageView = itemView.findViewById(R.id.ivSelect)

        private val tvFilterName: TextView = itemView.findViewById(R.id.tvFilterName)

        /**
         * Kept so a recycled holder cancels its previous thumbnail load before starting a new one,
         * stopping a late result from landing on the wrong tile.
         */
        private var thumbTarget: SimpleTarget<Bitmap>? = null

        override fun setData(position: Int, data: FilterResBean) {

            // Every bind also rewrites the activity's shared filter-name label from the current
            // selection.
            if (selectFilterResBean != null) {
                tvfiltername.text = selectFilterResBean?.name
                if (data.id == selectFilterResBean?.id) {
                    ivSelect.visibility = View.VISIBLE
                } else {
                    ivSelect.visibility = View.GONE
                }
            } else {
                tvfiltername.text = ""
                ivSelect.visibility = View.GONE
            }

            Glide.with(mContext).clear(thumbTarget)
            // An id of 0 marks the "original" tile: a fixed icon with no name, download badge or
            // tick, overriding the tick set above.
            if (data.id == 0) {
                ivMatting.setImageResource(R.drawable.icon_matting_bg_black_normal)
                ivDownload.visibility = View.GONE
                ivSelect.visibility = View.GONE
                tvFilterName.visibility = View.GONE
            } else {
                tvFilterName.visibility = View.VISIBLE
                this.tvFilterName.text = data.name
                val requestOptions: RequestOptions =
                    RequestOptions()
                        .centerCrop()
                        .format(
                            DecodeFormat.PREFER_RGB_565
                        )
                        .priority(
                            Priority.HIGH
                        )
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .transform(
                            RoundedCornersTransformation(
                                2f.dp2px(),
                                0,
                                RoundedCornersTransformation.CornerType.TOP
                            )
                        )
                        .diskCacheStrategy(
                            DiskCacheStrategy.RESOURCE
                        )
                // Loads into a SimpleTarget, and the bitmap is set on ivMatting only when ready.
                thumbTarget = Glide.with(mContext).asBitmap()
                    .load(data.thumbnail_image)
                    .apply(requestOptions)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            ivMatting.setImageBitmap(resource)
                        }
                    })
                // The download badge shows only when a LUT URL exists and its local copy does not.
                if (!TextUtil.isEmpty(data.lut_cube)) {
                    if (FileUtil.isFileExists(
                            DownloadManager.getDstFilePath(data.lut_cube)
                        )
                    ) {
                        ivDownload.visibility = View.GONE
                    } else {
                        ivDownload.visibility = View.VISIBLE
                    }
                } else {
                    ivDownload.visibility = View.GONE
                }
            }
            // Captured so the download callbacks can reach the hosting activity through the
            // holder's context.
            val holder = this
            itemView.setOnClickListener() {
                // position was captured at bind time; the placeholder at 0 clears the selection
                // and restores the original image.
                if (position == 0) {
                    selectFilterResBean = null
                    selectFilterBitmap()
                } else {
                    val selectPath = data.lut_cube
                    if (!TextUtil.isEmpty(selectPath)) {
                        val download =
                            DownloadManager.getDstFilePath(selectPath)
                        // A local LUT is applied at once; otherwise the choice is applied only in
                        // succeed, using the downloaded path.
                        if (FileUtil.isFileExists(download)) {
                            selectFilterResBean = data
                            selectFilterBitmap(download)
                        } else {
                            DownloadManager.get()
                                .download(selectPath, callback = object :
                                    DownloadManager.Callback {
                                    override fun start(url: String) {
                                        (holder.context as BaseActivity).showProgressDialog(
                                            "加载滤镜中..."
                                        )
                                    }

                                    override fun succeed(
                                        url: String,
                                        path1: String
                                    ) {
                                        (holder.context as BaseActivity).dismissProgressDialog()
                                        selectFilterResBean = data
                                        selectFilterBitmap(path1)
                                    }

                                    override fun fail(
                                        url: String,
                                        msg: String?
                                    ) {
                                        (holder.context as BaseActivity).dismissProgressDialog()
                                        "${msg ?: "加载失败，请稍后再试"}".myToast()
                                        // The local target is deleted on failure, so the existence
                                        // checks in setData and the click handler do not treat a
                                        // leftover file as ready and the next click downloads
                                        // again.
                                        FileUtil.deleteFileOrDir(
                                            DownloadManager.getDstFilePath(url)
                                        )
                                    }
                                })
                        }
                    }
                }
            }
        }
    }


}
