/*
 * A bottom-anchored dialog that lets the user pick a font, a background color and a text color,
 * each on its own ViewPager page kept in sync with a RadioGroup of tabs. The font page fills a
 * list from a material cache held in the companion object, so the cache is shared by every
 * instance until clear() runs, and puts a system-font entry first. Tapping a font downloads its
 * file and reports the local path only when the download succeeds. The two color pages show the
 * same color list in ten-column grids. A tap stores the color in initBgColor or initTextColor,
 * redraws the grid and fires the matching callback, so the init values also serve as the current
 * selection.
 */
package com.selvenor.petalarm.ui.camera.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.selvenor.petalarm.R

import module.base.BaseActivity
import module.bean.MaterialBean
import module.ext.ResExt
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.sp2px
import module.net.DownloadManager
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.FileUtil
import module.util.SpannableStringUtil
import module.util.ViewUtil
import module.widget.MyRVAdapter
import module.widget.MyViewPager
import module.widget.dialog.DialogWrapper

/**
 * initFont is an empty string for the system font, or else a downloaded file path. Each initial
 * value is overwritten as the user picks and is compared against when items are drawn.
 */
class TextEditDialog(
    context: Context,
    var initFont: String,
    var initBgColor: Int,
    var initTextColor: Int
) : DialogWrapper(context) {
    companion object {
        /**
         * getDataList only calls the API while this list is empty, so later dialogs reuse the
         * first successful result.
         */
        private val materialList: MutableList<MaterialBean> = mutableListOf()
        fun clear() {
            materialList.clear()
        }
    }

    var onBgColorCallback: ((bgColor: Int) -> Unit)? = null
    var onTextColorCallback: ((color: Int) -> Unit)? = null
    var onFontCallback: ((path: String) -> Unit)? = null

    @BindView(R.id.tabs)
    lateinit var tabs: RadioGroup

    @BindView(R.id.vpList)
    lateinit var vpList: MyViewPager
    private val tabIdList = listOf(R.id.rbFont, R.id.rbBgColor, R.id.rbTextColor)

    private val viewList = ArrayList<View>()
    private val span = 10
    /**
     * Each grid cell is a square whose side is one tenth of the screen width, so 1080px gives
     * 108px. The dialog height in init rounds the color count up to whole rows: 25 colors give (10
     * + 25 - 1) / 10 = 3 rows.
     */
    private val itemLength: Int = DimenUtil.getScreenWidth(context) / span
    private val colorBorderLength = dp2px(2f)
    /**
     * Side of an unselected swatch: half a cell plus one border width. With a 108px cell and a 6px
     * border this is 54 + 6 = 60px.
     */
    private val colorLength: Int = itemLength / 2 + colorBorderLength

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_camera_text_edit, null)
        ButterKnife.bind(this, view)

        // Tab bar height plus the color grid rows and three extra item rows
        contentView(view)
            .width(1f).height(
                (dp2px(46f) + (span + ResExt.getColorList().size - 1) / span * itemLength + itemLength * 3).toFloat()
            ).dimAmount(0f)
            .gravity(Gravity.BOTTOM).animations(R.style.dialog_anim_bottom)

        // Page order must match tabIdList: font, background color, text color. The font page's
        // layout holds both an error view and a list.
        viewList.add(inflater.inflate(R.layout.common_list_error, null))
        viewList.add(inflater.inflate(R.layout.common_list, null))
        viewList.add(inflater.inflate(R.layout.common_list, null))
        val vpAdapter = MyViewPager.MyPagerAdapter(viewList)
        vpList.adapter = vpAdapter
        // With a limit of size - 1, all three pages stay attached when the user switches tabs.
        vpList.offscreenPageLimit = viewList.size - 1

        vpList.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabs.check(tabIdList[position])
            }
        })
        // i is the checked button id. An id not found in tabIdList leaves the page unchanged.
        tabs.setOnCheckedChangeListener { _, i ->
            for (index in tabIdList.indices) {
                if (tabIdList[index] == i) {
                    vpList.setCurrentItem(index, true)
                    break
                }
            }
        }

        // These calls assign the lateinit adapters and views, so they must run after
        // ButterKnife.bind and before anything reads those fields.
        initFontList()
        initBgColor()
        initTextColor()

        // Checking the first tab also moves the pager to the font page through the listener above.
        tabs.check(tabIdList[0])
    }

    private fun initFontList() {
        pageError = viewList[0].findViewById(R.id.pageError)
        rvListFont = viewList[0].findViewById(R.id.rvList)
        mListAdapterFont = object : MyRVAdapter<MaterialBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<MaterialBean> {
                return FontViewHolder(parent)
            }
        }
        rvListFont.layoutManager = LinearLayoutManager(rvListFont.context)
        rvListFont.adapter = mListAdapterFont
        getDataList()
    }

    /**
     * On success the list is shown, the cache is replaced and the adapter is refilled. On failure
     * the error message is toasted and the error view is shown. The cache stays empty after a
     * failure, so the next dialog fetches again.
     */
    private fun getDataList() {
        if (materialList.isEmpty()) {
            getApi().cameraMaterialList(1)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .subscribe({
                    rvListFont.visibility = View.VISIBLE
                    pageError.visibility = View.GONE
                    materialList.clear()
                    materialList.addAll(it)
                    setDataList()
                }, {
                    it.printStackTrace()
                    it.message?.myToast()
                    rvListFont.visibility = View.GONE
                    pageError.visibility = View.VISIBLE
                })
        } else {
            setDataList()
        }
    }

    /**
     * Position 0 is a placeholder bean with an empty resource that stands for the system font.
     * FontViewHolder treats position 0 specially when drawing and clicking.
     */
    private fun setDataList() {
        mListAdapterFont.clear()
        val bean = MaterialBean()
        bean.resource = ""
        mListAdapterFont.add(bean)
        mListAdapterFont.addAll(materialList)
        mListAdapterFont.notifyDataSetChanged()
    }

    private fun initBgColor() {
        mListAdapterBgColor = object : MyRVAdapter<Int>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<Int> {
                return object : ColorViewHolder(parent) {
                    override fun isChecked(position: Int): Boolean {
                        // Selection is matched by value, so if the list holds the same color
                        // twice, both cells show as selected.
                        return mListAdapterBgColor.getItem(position) == initBgColor
                    }

                    override fun onItemClick(position: Int) {
                        // Refreshing the whole grid makes the previously selected cell shrink back
                        // to colorLength.
                        initBgColor = mListAdapterBgColor.getItem(position)
                        mListAdapterBgColor.notifyDataSetChanged()
                        onBgColorCallback?.invoke(initBgColor)
                    }
                }
            }
        }
        mListAdapterBgColor.addAll(ResExt.getColorList())
        val rvList = viewList[1] as RecyclerView
        rvList.layoutManager = GridLayoutManager(rvList.context, span)
        rvList.adapter = mListAdapterBgColor
    }


    /**
     * Mirrors initBgColor but uses the third page and the text-color state and callback.
     */
    private fun initTextColor() {
        mListAdapterTextColor = object : MyRVAdapter<Int>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<Int> {
                return object : ColorViewHolder(parent) {
                    override fun isChecked(position: Int): Boolean {
                        return mListAdapterTextColor.getItem(position) == initTextColor
                    }

                    override fun onItemClick(position: Int) {
                        initTextColor = mListAdapterTextColor.getItem(position)
                        mListAdapterTextColor.notifyDataSetChanged()
                        onTextColorCallback?.invoke(initTextColor)
                    }
                }
            }
        }
        mListAdapterTextColor.addAll(ResExt.getColorList())
        val rvList = viewList[2] as RecyclerView
        rvList.layoutManager = GridLayoutManager(rvList.context, span)
        rvList.adapter = mListAdapterTextColor
    }

    private lateinit var pageError: View
    private lateinit var rvListFont: RecyclerView
    private lateinit var mListAdapterFont: MyRVAdapter<MaterialBean>

    /**
     * Draws one font row and handles a tap on it. Rows read and write the dialog's initFont.
     */
    inner class FontViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<MaterialBean>(
        parent,
        R.layout.item_rv_image_edit_font
    ) {
        private val tvText = itemView as TextView

        override fun setData(position: Int, data: MaterialBean) {
            // The placeholder row is selected while initFont is empty. Any other row is selected
            // when its download destination path equals initFont.
            val isSelect = if (position == 0) {
                TextUtils.isEmpty(initFont)
            } else {
                DownloadManager.getDstFilePath(data.resource) == initFont
            }
            tvText.setTextColor(Color.parseColor(if (isSelect) "#FEB148" else "#333333"))
            // A row whose id is 0 gets the fixed "System font" label instead of its title.
            if (data.id == 0) {
                tvText.text = "系统字体"
            } else {
                val dstPath = DownloadManager.getDstFilePath(data.resource)
                // A font whose file is not on disk gets a smaller red "[not downloaded]" marker
                // appended to its title.
                if (FileUtil.isFileExists(dstPath)) {
                    tvText.text = data.title
                } else {
                    val s = SpannableString(data.title + " [未下载]")
                    SpannableStringUtil.foregroundColor(s, "[未下载]", Color.RED)
                    SpannableStringUtil.textSize(s, "[未下载]", sp2px(13f))
                    tvText.text = s
                }
            }
        }

        // The progress dialog and toast cast context to BaseActivity. initFont changes only in
        // succeed, so a failed download keeps the previous selection. On failure the default
        // message reads "Loading failed, please try again later", and any file at the destination
        // path is deleted.
        override fun onItemClick(position: Int) {
            if (position == 0) {
                initFont = ""
                mListAdapterFont.notifyDataSetChanged()
                onFontCallback?.invoke(initFont)
            } else {
                val data = mListAdapterFont.getItem(position)
                val srcPath = data.resource
                DownloadManager.get().download(srcPath, callback = object : DownloadManager.Callback {
                    override fun start(srcPath: String) {
                        (context as BaseActivity).showProgressDialog("加载字体中...")
                    }

                    override fun succeed(srcPath: String, dstPath: String) {
                        (context as BaseActivity).dismissProgressDialog()
                        initFont = dstPath
                        mListAdapterFont.notifyDataSetChanged()
                        onFontCallback?.invoke(initFont)
                    }

                    override fun fail(srcPath: String, errorMsg: String?) {
                        (context as BaseActivity).dismissProgressDialog()
                        (errorMsg ?: "加载失败，请稍后再试").myToast()
                        FileUtil.deleteFileOrDir(DownloadManager.getDstFilePath(srcPath))
                    }
                })
            }
        }
    }

    private lateinit var mListAdapterBgColor: MyRVAdapter<Int>
    private lateinit var mListAdapterTextColor: MyRVAdapter<Int>

    abstract inner class ColorViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<Int>(
        parent,
        R.layout.item_rv_camera_color
    ) {
        private val ivColor = itemView.findViewById<ImageView>(R.id.ivColor)

        init {
            // The item view is forced to a square cell of itemLength.
            ViewUtil.setLayoutParams(itemView.layoutParams, itemLength)
        }

        override fun setData(position: Int, data: Int) {
            // mutate() keeps each cell's color and stroke from changing other drawables loaded
            // from the same resource. For an opaque color the border is WHITE minus the color with
            // alpha forced on. For example, red 0xFFFF0000 gives 0xFFFFFFFF - 0xFFFF0000 =
            // 0x0000FFFF, which becomes 0xFF00FFFF (cyan).
            val isChecked = isChecked(position)
            (ivColor.drawable.mutate() as GradientDrawable).apply {
                setColor(data)
                // Border in the opaque inverse color; black gets a light gray border
                setStroke(
                    colorBorderLength,
                    if (data == Color.BLACK) Color.parseColor("#C7C7C7") else (Color.WHITE - data) or 0xFF000000.toInt()
                )
            }
            // A selected swatch fills the whole cell, while an unselected one is shrunk to
            // colorLength.
            ViewUtil.setLayoutParams(ivColor.layoutParams, if (isChecked) itemLength else colorLength)
        }

        // Anonymous subclasses in initBgColor and initTextColor supply the selection test and the
        // click handling for each grid.
        abstract fun isChecked(position: Int): Boolean
    }
}
