/*
 * Shows the user's album as a vertical list of day rows, each a three-column grid of thumbnails,
 * with a drawer timeline of months for jumping through it. getData() first loads the month
 * timeline and hands it to TimelineFragment, then calls getData(true), which fetches resources and
 * groups them into DayBean rows by created_date. Edit mode, switched by changeEdit, shares
 * chooseList of item ids across the activity, both holder types and the bottom-bar actions; the
 * title, select-all label and check marks are all recomputed from it. Uploads run file upload
 * first, then commit posts url/date entries and reloads; downloads resolve chosen ids to URLs
 * before saving into DCIM.
 */
package com.selvenor.petalarm.ui.gallery

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.ViewImageVideoUtil
import com.selvenor.petalarm.ui.vip.VipActivity
import java.io.File
import java.util.Calendar
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_gallery_list.*
import module.base.BaseListActivity
import module.bean.GalleryBean
import module.bean.GalleryTimelineListBean
import module.common.dialog.BottomListDialog
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.initDatePicker
import module.ext.ioScheduler
import module.ext.isVip
import module.ext.myToast
import module.ext.rxDialog
import module.ext.showPermissionDialog
import module.ext.viewLargeImage
import module.net.DownloadManager
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DataUtil
import module.util.DimenUtil
import module.util.FileUtil
import module.util.ImageUtil
import module.util.SDCardUtil
import module.util.SharedPreferencesUtil
import module.util.TextUtil
import module.util.TimeUtil
import module.util.UUIDUtil
import module.util.VideoUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil
import module.widget.dialog.DialogWrapper
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import wheelpicker.picker.DatePicker

/**
 * The list rows are DayBean objects, so every adapter item is one day holding one or more gallery
 * items.
 */
class GalleryListActivity: BaseListActivity<GalleryListActivity.DayBean>() {

    /**
     * Edit (multi-select) flag: holders read it to show check marks, and back or home handling
     * leaves edit mode before leaving the screen.
     */
    private var isEdit = false
    /**
     * When true, the next resource response clears the adapter and redraws everything with
     * notifyDataSetChanged instead of a range insert; it is reset right after use. Only
     * showDayIndex sets it.
     */
    private var isClearList = false
    /**
     * Months from the timeline endpoint; the index the drawer fragment reports is an index into
     * this list.
     */
    private val timelineList = mutableListOf<GalleryTimelineListBean.TimelineBean>()
    private lateinit var timelineFragment: TimelineFragment
    private val thisYear = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Becomes false when a non-VIP user's album_capacity has reached free_album_capacity; the add
     * button then opens VipActivity instead of the picker.
     */
    private var canUpload = true

    override fun getContentViewId() = R.layout.activity_gallery_list

    override fun useEventBus() = true

    override fun hasNoMore() = false

    override fun autoRefresh() = true

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setTransparentForDrawerLayout(this, drawerLayout)
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int) = ListViewHolder(parent)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // Cell side = (screen width - two gaps) / 3 columns, e.g. a 1080 px screen with 9 px gaps
        // gives (1080 - 18) / 3 = 354 px. imageGap and span are property initializers, so they are
        // already set here.
        imageLength = (DimenUtil.getScreenWidth(mContext) - imageGap * (span - 1)) / span
        // The right-hand drawer takes four fifths of the screen width, e.g. 864 px on a 1080 px
        // screen.
        flContainerDrawer.layoutParams.width = DimenUtil.getScreenWidth(mContext) * 4 / 5
        timelineFragment = TimelineFragment()
        // The fragment reports a timeline index; the drawer closes and the list jumps to the first
        // day row of that month.
        timelineFragment.callback = {
            drawerLayout.closeDrawer(drawerGravity)
            scrollPositionByTimeLine(it)
        }
        addChildFragment(R.id.containerDrawer, timelineFragment)
        // Sets the normal-mode title, back icon, menu and hidden bottom bar before any data
        // arrives.
        changeEdit(false)

        rvList.run {
            if (hasRefresh()) {
                setRefreshListener{ getData() }
            }
        }
    }

    /**
     * Loads the timeline first and only then the resources, so the end check in getData(true)
     * compares against the fresh timelineList. On failure the content is hidden and pageError is
     * shown instead.
     */
    override fun getData() {
        getApi().galleryTimelineList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .doFinally { rvList.isRefreshing = false }
            .subscribe({
                drawerLayout.visibility = View.VISIBLE
                pageError.visibility = View.GONE
                it.time_list.run {
                    // An empty time_list clears both timelineList and the rows.
                    // The fragment then receives an empty timeline.
                    if (isNotEmpty()) {
                        timelineList.clear()
                        timelineList.addAll(it.time_list)
                    } else {
                        timelineList.clear()
                        mListAdapter.clear()
                        mListAdapter.notifyDataSetChanged()
                    }
                }
                timelineFragment.setData(timelineList)
                getData(true)
            }, {
                it.printStackTrace()
                it.message?.run {
                    myToast(this)
                }
                drawerLayout.visibility = View.GONE
                pageError.visibility = View.VISIBLE
            })
    }

    private var startIndex = 0
    private var endIndex = 0
    private var year = 0
    private var month = 0

    /**
     * Prepares a load that replaces the whole list with the month at index, pointing both
     * startIndex and endIndex at it.
     */
    private fun showDayIndex(index: Int) {
        isClearList = true
        setTime(index)
        startIndex = index
        endIndex = index
    }

    /**
     * Year and month stay 0 when index is outside timelineList, e.g. -1 or timelineList.size.
     */
    private fun setTime(index: Int) {
        year = 0
        month = 0
        if (index >= 0 && index < timelineList.size) {
            year = timelineList[index].year
            month = timelineList[index].month
        }
    }

    /**
     * Requires index to be inside timelineList. Parses the entry as "yyyy-MM", then takes the
     * first row whose "yyyy-MM-dd" time falls in the same month; if no row matches, position stays
     * 0 and the list goes to the top.
     */
    private fun scrollPositionByTimeLine(index: Int) {
        val date = timelineList[index]
        val targetTime = TimeUtil.string2Long(
            "yyyy-MM",
            "${date.year}-${date.month}")
        var position = 0
        for (j in 0 until mListAdapter.allData.size) {
            if (TimeUtil.isSameMonth(
                    targetTime,
                    TimeUtil.string2Long(
                        "yyyy-MM-dd",
                        mListAdapter.allData[j].time
                    ))) {
                position = j
                break
            }
        }
        rvList.scrollToPosition(position)
    }

    /**
     * Each response also refreshes the upload permission from the returned capacity figures before
     * building rows.
     */
    override fun getData(isRefresh: Boolean) {
        getApi().galleryList0(0, 0)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { rvList.isRefreshing = false }
            .subscribe({
                canUpload = true
                // VIP users can always upload; for others both capacities are compared as Long, so
                // reaching the free limit exactly already blocks uploads.
                if (!isVip()
                    && it.album_capacity.toLong() >= it.free_album_capacity.toLong()) {
                    canUpload = false
                }

                if (!isClearList) {
                    if (isRefresh) startIndex -- else endIndex ++
                }
                val adapter = mListAdapter
                if (isClearList) {
                    adapter.clear()
                }
                var startPosition = 0

                if (isRefresh) {
                    adapter.clear()
                }

                // Group consecutive resources of the same date into one day row
                val dayList = mutableListOf<DayBean>()
                // Only consecutive items with the same created_date share a row: a response
                // ordered A, A, B, A yields three rows (A with two items, B, A).
                for (bean in it.resource_list) {
                    val dayBean = if (dayList.size == 0
                        || bean.created_date != dayList[dayList.size - 1].time) {
                        DayBean().apply {
                            time = bean.created_date
                            dayList.add(this)
                        }
                    } else {
                        dayList[dayList.size - 1]
                    }
                    dayBean.list.add(bean)
                }

                if (isRefresh) {
                    startPosition = 0
                    dayList.addAll(mListAdapter.allData)
                    adapter.clear()
                    adapter.addAll(dayList)
                } else {
                    // New rows are appended after the existing ones, so the range insert starts at
                    // the old count: 5 rows present plus 3 new gives notifyItemRangeInserted(5,
                    // 3).
                    startPosition = mListAdapter.count
                    adapter.addAll(dayList)
                }

                // Load-more stops once endIndex has reached the last timeline index.
                if (endIndex >= timelineList.size - 1)
                    adapter.stopMore()
                if (isClearList) {
                    isClearList = false
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemRangeInserted(startPosition, dayList.size)
                }
                dayList.clear()

                // The total item count changed, so the select-all label and the title must be
                // recomputed while selecting.
                if (isEdit) {
                    updateChooseAll()
                }
                mListAdapter.stopMore()
            }, {
                it.printStackTrace()
                it.message?.run { myToast(this) }
                mListAdapter.pauseMore()
            })
    }

    /**
     * Only a VIP event for a user who is now VIP re-enables uploading; any other message leaves
     * canUpload as it is.
     */
    override fun onMsgReceived(msg: String) {
        if (msg == "event_bus_vip" && isVip()) {
            canUpload = true
        }
    }

    /**
     * Sums the original and compressed file sizes in bytes and offers both in MB with two
     * decimals, e.g. 3,145,728 bytes shows as 3.0M. Button 0 uploads the original paths; the other
     * button uploads the resultList passed in.
     */
    override fun onImageSelected(resultList: MutableList<String>, localList: MutableList<LocalMedia>) {
        super.onImageSelected(resultList, localList)
        var sizeRaw = 0L
        var sizeCompress = 0L
        localList.forEach {
            sizeRaw += File(it.path).length()
            sizeCompress += File(it.compressPath).length()
        }
        DialogUtil.showMsgDialog(mContext, "请选择上传原图还是压缩图",
            "原图(${DataUtil.scaleFloat(sizeRaw / 1024f / 1024f, 2)}M)",
            "压缩图(${DataUtil.scaleFloat(sizeCompress / 1024f / 1024f, 2)}M)"
        ) { dialog, which ->
            dialog.dismiss()
            // One entry per selected file, in picker order, so commit can pair each entry with the
            // uploaded URL at the same index.
            val jsonList = mutableListOf<MutableMap<String, Any>>()
            for (s in localList) {
                jsonList.add(mutableMapOf<String, Any>().apply {
                    // File.lastModified() returns 0 when the file cannot be read, so such files
                    // fall back to the current time for created_date.
                    var time = File(s.path).lastModified()
                    if (time <= 0) time = System.currentTimeMillis()
                    put("created_date",
                        TimeUtil.long2String(
                            "yyyy-MM-dd",
                            time
                        ))
                })
            }
            val list = if (which == 0) {
                val newList = mutableListOf<String>()
                localList.forEach {
                    newList.add(it.path)
                }
                newList
            } else {
                resultList
            }
            showProgressDialog("图片上传中(0/${list.size})")
            // Uploads the files one after another; the URLs from the success callback go to
            // commit, a failure only closes the progress dialog, and the last lambda reports
            // progress.
            UploadFileManager.get().uploadSequential(list, {
                updateProgressDialog("数据提交中...")
                commit(it, jsonList)
            }, {
                uploadEnd()
            }) { index, total ->
                updateProgressDialog("图片上传中($index/$total)")
            }
        }.canceledOnTouchOutside(false)
    }

    /**
     * Frame decoding and file writes run on a background thread. For each video the upload list
     * gets two paths, its cover JPEG and then the video, which is why the shown total is halved.
     */
    override fun onVideoSelected(resultList: MutableList<String>, localList: MutableList<LocalMedia>) {
        super.onVideoSelected(resultList, localList)
        showProgressDialog("视频上传中(0/${resultList.size})")
        thread {
            // Each video contributes its cover frame followed by the video file itself
            val list = mutableListOf<String>()
            val jsonList = mutableListOf<MutableMap<String, Any>>()
            for (s in localList) {
                jsonList.add(mutableMapOf<String, Any>().apply {
                    var time = File(s.path).lastModified()
                    if (time <= 0) time = System.currentTimeMillis()
                    put("created_date",
                        TimeUtil.long2String(
                            "yyyy-MM-dd",
                            time
                        ))
                })
                VideoUtil.get().setSource(mContext, s.path)
                // The cover is the frame decoded at 100, saved under a UUID name in cacheDir so
                // covers from the same batch never overwrite each other.
                val thumb = VideoUtil.get().decodeFrame(100)
                val photoPath = FileUtil.wrapSeparator(this.cacheDir.path) + UUIDUtil.getUUID() + ".jpg"
                FileUtil.saveFile2Path(ImageUtil.bitmap2Bytes(thumb), photoPath)
                list.add(photoPath)
                list.add(s.path)
            }

            // Uploading and progress updates touch views, so they are started back on the UI
            // thread.
            runOnUiThread {
                UploadFileManager.get().uploadSequential(list, {
                    updateProgressDialog("数据提交中...")
                    commit(it, jsonList, true)
                }, {
                    uploadEnd()
                }) { index, total ->
                    updateProgressDialog("视频上传中($index/${total/2})")
                }
            }
        }
    }

    /**
     * resultList must hold one URL per entry, or two per entry for video, in the same order as
     * list. For video, URLs [c0, v0, c1, v1] give entry 1 url=c1 and video=v1.
     */
    fun commit(resultList: List<String>, list: List<MutableMap<String, Any>>, isVideo: Boolean = false) {
        if (isVideo) {
            // Uploaded URLs come in pairs: cover image, then video
            for (i in 0 until list.size) {
                list[i]["url"] = resultList[i * 2]
                list[i]["video"] = resultList[i * 2 + 1]
            }
        } else {
            for (i in 0 until list.size) {
                list[i]["url"] = resultList[i]
            }
        }

        // Sends the entries as a JSON array; doFinally closes the progress dialog after success or
        // failure, and success reloads the timeline and list.
        getApi().galleryAdd(JSON.toJSONString(list))
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { uploadEnd() }
            .subscribe({
                myToast("上传成功")
                getData()
            }, {
                it.printStackTrace()
                it.message?.run { myToast(this) }
            })
    }

    fun uploadEnd() {
        dismissProgressDialog()
    }

    /**
     * Back first closes an open drawer, then leaves edit mode, and only then exits the screen.
     */
    override fun onBackPressedSupport() {
        if (drawerLayout.isDrawerOpen(drawerGravity)) {
            drawerLayout.closeDrawer(drawerGravity)
            return
        }
        if (isEdit) {
            changeEdit(false)
            return
        }

        super.onBackPressedSupport()
    }

    /**
     * Which menu is built depends on isEdit; changeEdit calls invalidateOptionsMenu so this runs
     * again after every mode switch.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isEdit) {
            menuInflater.inflate(R.menu.menu_1, menu)
            menu.findItem(R.id.item_1).run {
                setActionView(R.layout.toolbar_action_view_text)
                actionView.apply {
                    val tvRight = findViewById<TextView>(R.id.text)
                    // Kept so updateChooseAll can relabel this button when the selection changes
                    // outside the menu.
                    btnChooseAll = tvRight
                    // All items selected, judged by total item count against chooseList.size,
                    // shows the deselect-all label; anything less shows select-all.
                    tvRight.text = if (getImageCount(-1) == chooseList.size) {
                        "取消全选"
                    } else {
                        "全选"
                    }
                    // Toggles between an empty selection and every id in every row; clearing first
                    // keeps ids from being added twice.
                    tvRight.setOnClickListener {
                        if (getImageCount(-1) == chooseList.size) {
                            chooseList.clear()
                        } else {
                            chooseList.clear()
                            for (i in 0 until mListAdapter.count) {
                                for (bean in mListAdapter.getItem(i).list) {
                                    chooseList.add(bean.id)
                                }
                            }
                        }
                        updateChooseAll()
                        mListAdapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            // Normal mode shows two icons: one opens the timeline drawer, the other starts an
            // upload.
            menuInflater.inflate(R.menu.menu_2, menu)
            menu.findItem(R.id.item_1).run {
                setActionView(R.layout.toolbar_action_view_image)
                actionView.apply {
                    val ivRight = findViewById<ImageView>(R.id.image)
                        .apply {
                            setImageResource(R.drawable.ic_pet_detail_history)
                        }
                    ivRight.setOnClickListener {
                        drawerLayout.openDrawer(drawerGravity)
                    }
                }
            }
            menu.findItem(R.id.item_2).run {
                setActionView(R.layout.toolbar_action_view_image)
                actionView.apply {
                    val ivRight = findViewById<ImageView>(R.id.image)
                        .apply {
                            setImageResource(R.drawable.ic_add)
                        }
                    ivRight.setOnClickListener {
                        if (!canUpload) {
                            startActivity<VipActivity>()
                            return@setOnClickListener
                        }
                        // Option 0 picks up to MAX_IMAGE_COUNT images, option 1 a single video.
                        BottomListDialog(context, listOf("图片", "视频"))
                            .setOnItemClickListener { dialog, i ->
                                dialog.dismiss()
                                when (i) {
                                    0 -> {
                                        selectImageGallery(MAX_IMAGE_COUNT)
                                    }
                                    1 -> {
                                        selectVideoGallery(1)
                                    }
                                }
                            }
                            .show()
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The toolbar back arrow doubles as the edit-mode close icon, so it leaves edit mode before it
     * finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                if (isEdit) {
                    changeEdit(false)
                    return true
                }
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Entering edit mode clears chooseList so selection starts empty; leaving it keeps the ids but
     * hides them. The whole list redraws so every cell shows or hides its check mark.
     */
    fun changeEdit(isEdit: Boolean) {
        this.isEdit = isEdit
        if (this.isEdit) chooseList.clear()
        updateTitle()
        toolbar.setNavigationIcon(
            if (this.isEdit) getDrawableById(R.drawable.ic_close_gallery)
            else  getDrawableById(R.drawable.ic_back))
        invalidateOptionsMenu()
        bottomBar.visibility = if (this.isEdit) View.VISIBLE else View.GONE
        mListAdapter.notifyDataSetChanged()
    }

    /**
     * Cell side in pixels, computed in initData from the screen width; cells read it when created.
     */
    private var imageLength = 0
    private val imageGap = dp2px(3f)
    /**
     * Number of grid columns per day row.
     */
    private val span = 3

    /**
     * One day row: a date label, a per-day select toggle and a nested grid holding that day's
     * items.
     */
    inner class ListViewHolder(parent: ViewGroup?)
        : BaseViewHolder<DayBean>(parent, R.layout.item_rv_gallery_list) {

        private val tvTime: TextView = itemView.find(R.id.tvTime)
        private val tvChoose: TextView = itemView.find(R.id.tvChoose)
        private val rvListImage: RecyclerView = itemView.find(R.id.rvListImage)
        private val listAdapter: MyRVAdapter<GalleryBean>

        init {
            ButterKnife.bind(this, itemView)

            listAdapter = object : MyRVAdapter<GalleryBean>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                    return ImageViewHolder(parent)
                }
            }
            rvListImage.run {
                setHasFixedSize(true)
                // Nested scrolling is off so only the outer list scrolls; each inner grid lays out
                // at full height.
                isNestedScrollingEnabled = false
                addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
                layoutManager = GridLayoutManager(mContext, span)
                adapter = listAdapter
                isFocusableInTouchMode = false
                requestFocus()
            }
        }

        /**
         * Toggles the whole day: if all its ids are chosen they are removed, otherwise they are
         * removed and re-added so none repeats. With ids 4 and 5 and chooseList {5}, the result is
         * {4, 5}. Entering edit mode from here clears the previous selection first.
         */
        @OnClick(R.id.tvChoose)
        fun onClick(view: View) {
            val bean = mListAdapter.getItem(dataPosition)
            when(view.id) {
                R.id.tvChoose -> {
                    if (!isEdit) {
                        changeEdit(true)
                    }
                    val list = mutableListOf<Int>()
                    bean.list.forEach {
                        list.add(it.id)
                    }
                    if (chooseList.containsAll(list)) {
                        chooseList.removeAll(list)
                    } else {
                        chooseList.removeAll(list)
                        chooseList.addAll(list)
                    }
                    updateChooseAll()
                    notifyItemChanged()
                }
            }
        }

        override fun setData(data: DayBean) {
            // time must start with a four-digit year; days in the current year drop the year from
            // the label.
            tvTime.text = TimeUtil.long2String(if (data.time.substring(0, 4).toInt() == thisYear) "MM月dd日" else "yyyy年MM月dd日",
                TimeUtil.string2Long("yyyy-MM-dd", data.time)
            )
            val bean = data
            val list = mutableListOf<Int>()
            bean.list.forEach {
                list.add(it.id)
            }
            // imageList is shared by every row, so after binding it holds the images of the last
            // row bound.
            imageList?.clear()
            bean.list.forEach {
                imageList.add(it.image)
            }
            tvChoose.text = if (!isEdit) "选择" else {
                if (chooseList.containsAll(list)) "取消选择" else "选择"
            }

            listAdapter.run {
                clear()
                addAll(data.list)
                notifyDataSetChanged()
            }
        }

        private fun notifyItemChanged() {
            mListAdapter.notifyItemChanged(dataPosition)
        }

        /**
         * One square cell; its height is set to imageLength to match the column width.
         */
        inner class ImageViewHolder(parent: ViewGroup)
            : MyRVAdapter.MyBaseViewHolder<GalleryBean>(parent, R.layout.item_rv_gallery_image) {

            private val ivImage: ImageView = itemView.find(R.id.ivImage)
            private val ivVideoPlay: ImageView = itemView.find(R.id.ivVideoPlay)
            private val ivCheck: ImageView = itemView.find(R.id.ivCheck)

            init {
                ButterKnife.bind(this, itemView)
                itemView.layoutParams.height = imageLength
                // A long press outside edit mode turns edit mode on and then runs the edit-mode
                // click, which selects the pressed item; in edit mode the press is not consumed.
                itemView.setOnLongClickListener  {
                    if (!isEdit) {
                        changeEdit(true)
                        onItemClick(this@ListViewHolder.dataPosition)
                        return@setOnLongClickListener true
                    } else {
                        return@setOnLongClickListener false
                    }
                }
            }

            override fun setData(position: Int, data: GalleryBean) {
                ImageManager.load(data.thumb_image, ivImage)
                // Type 1 items are pictures and hide the play icon; every other type shows it.
                ivVideoPlay.visibility = if (data.type == 1) View.GONE else View.VISIBLE
                ivCheck.run {
                    visibility = if (isEdit) View.VISIBLE else View.GONE
                    setImageResource(if (chooseList.contains(data.id))
                        R.drawable.cb_blue_checked else R.drawable.cb_red)
                }
            }

            /**
             * In edit mode the item at adapterPosition is toggled and the whole day row is
             * rebound. Otherwise items with a video open in the video viewer, and the rest open in
             * the large image viewer over this row's images, starting at position.
             */
            override fun onItemClick(position: Int) {
                if (isEdit) {
                    val id = (listAdapter.getItem(adapterPosition) as GalleryBean).id
                    if (chooseList.contains(id)) {
                        chooseList.remove(id)
                    } else {
                        chooseList.add(id)
                    }
                    updateChooseAll()
                    notifyItemChanged()
                } else {
                    if (!TextUtil.isEmpty((listAdapter.allData[position] as GalleryBean).video)) {
                        ViewImageVideoUtil.view(this@GalleryListActivity, listAdapter.allData, position)
                    } else {
                        // imageList is shared by all rows, so refill it with this row's images
                        imageList.clear()
                        listAdapter.allData.forEach {
                            imageList.add(it.image)
                        }
                        viewLargeImage(imageList, position)
                    }
                }
            }
        }
    }

    private fun updateTitle() {
        // In edit mode the title shows how many ids are chosen.
        title = if (isEdit) "已选 ${chooseList.size}" else "相册"
    }

    private var btnChooseAll: TextView? = null

    /**
     * btnChooseAll stays null until the edit-mode menu has been built, so the label is updated
     * only when it exists.
     */
    private fun updateChooseAll() {
        btnChooseAll?.run {
            text = if (getImageCount(-1) == chooseList.size) {
                "取消全选"
            } else {
                "全选"
            }
        }
        updateTitle()
    }

    // A negative index counts the items of all days
    private fun getImageCount(index: Int): Int {
        // Two rows with 3 and 2 items give 5 for index -1 and 2 for index 1.
        var count = 0
        if (index < 0) {
            for (i in 0 until mListAdapter.count) {
                count += mListAdapter.getItem(i).list.size
            }
        } else {
            count = mListAdapter.getItem(index).list.size
        }
        return count
    }

    /**
     * All three bottom-bar actions work on the ids in chooseList.
     */
    @OnClick(R.id.btnDownload, R.id.btnEditTime, R.id.btnDelete)
    fun onClick(view: View) {
        when(view.id) {
            R.id.btnDelete -> {
                // which == 1 is the delete button; the chosen ids go to the server as a JSON
                // array, then the list reloads and edit mode ends.
                DialogUtil.showMsgDialog(mContext, "确定要删除选择的文件吗？", "我再想想", "删除") { dialog, which ->
                    dialog.dismiss()
                    if (which == 1) {
                        getApi().galleryDelete(JSON.toJSONString(chooseList))
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext, "删除中..."))
                            .subscribe({
                                myToast("文件已删除")
                                getData()
                                chooseList.clear()
                                updateChooseAll()
                                changeEdit(false)
                            }, {
                                it.printStackTrace()
                                it.message?.run { myToast(this) }
                            })
                    }
                }
            }
            R.id.btnEditTime -> {
                // Dates can be picked from ConfigExt.getCalendar() up to today; the picked date is
                // sent as "yyyy-MM-dd" for every chosen id.
                val picker = DatePicker(mContext, 0)
                val currentCalendar = Calendar.getInstance()
                val minCalendar = ConfigExt.getCalendar()
                val maxCalendar = Calendar.getInstance()
                picker.initDatePicker(currentCalendar, minCalendar, maxCalendar){ year, month, day ->
                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.YEAR, year)
                    calendar.set(Calendar.MONTH, month)
                    calendar.set(Calendar.DATE, day)
                    getApi().galleryEditTime(JSON.toJSONString(chooseList),
                        TimeUtil.long2String(
                            "yyyy-MM-dd",
                            calendar.timeInMillis
                        ))
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext, "提交中..."))
                        .subscribe({
                            myToast("已提交")
                            getData()
                            chooseList.clear()
                            updateChooseAll()
                            changeEdit(false)
                        }, {
                            it.printStackTrace()
                            it.message?.run { myToast(this) }
                        })
                }
                picker.show()
            }
            R.id.btnDownload -> {
                // Needs both storage permissions before downloading; a refusal shows an
                // explanation and stores false under key_permission_store.
                RxPermissions(this as FragmentActivity)
                    .request(*listOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .toTypedArray()
                    )
                    .subscribe {
                        if (it == true) {
                            DownloadDialog(mContext).show()
                        } else {
                            showPermissionDialog(this, "您需要存储权限来访问SD卡哦~")
                            SharedPreferencesUtil.put("key_permission_store", false)
                        }
                    }
            }
        }
    }

    /**
     * Modal download dialog that starts downloading the chosen items as soon as it is created; it
     * cannot be dismissed by tapping outside.
     */
    inner class DownloadDialog(context: Context): DialogWrapper(context) {

        @BindView(R.id.tvMsg)
        lateinit var tvMsg: TextView

        private val pathList = mutableListOf<String>()

        init {
            val view = View.inflate(context, R.layout.dialog_download_gallery, null)
            // ButterKnife.bind looks up the matching binding class, which fills tvMsg and wires
            // the cancel button.
            ButterKnife.bind(this, view)
            this.contentView(view).width(0f).cancelable(false)
            tvMsg.text = "文件下载中(0/${chooseList.size})"
            thread {
                // Files go to a PetAlarm folder inside DCIM on the internal storage path; the URLs
                // are collected on this background thread.
                val dstDirPath = FileUtil.wrapSeparator(File(SDCardUtil.getInternalSDCardPath(),
                    Environment.DIRECTORY_DCIM).path) + "PetAlarm" + File.separator
                // Map each item id to the file to download: the image for pictures, the video otherwise
                val allUrls = mutableMapOf<Int, String>()
                for (i in 0 until mListAdapter.count) {
                    mListAdapter.getItem(i).list.forEach {
                        // Pictures (type 1) download their image; every other type downloads its
                        // video.
                        allUrls[it.id] = if (it.type == 1) it.image else it.video
                    }
                }
                val ls = mutableListOf<String>()
                chooseList.forEach {
                    // Chosen ids that no longer match a loaded item are skipped, so ls can be
                    // shorter than chooseList.
                    ls.add(allUrls[it] ?: return@forEach)
                }
                allUrls.clear()
                runOnUiThread {
                    // On success the files are added to the gallery on another thread, then edit
                    // mode ends and the folder is reported; on failure the dialog closes and any
                    // remaining downloads are cancelled.
                    DownloadManager.get().download(
                        ls, dstDirPath,
                        {
                            tvMsg.text = "下载完成，保存中..."
                            thread {
                                FileUtil.saveImage2Gallery(mContext, it.map{ it1 -> File(it1)}.toMutableList())
                                Thread.sleep(100)
                                runOnUiThread {
                                    changeEdit(false)
                                    dismiss()
                                    DialogUtil.showMsgDialog(
                                        mContext,
                                        "下载完成，保存在$dstDirPath",
                                        null,
                                        "我知道了"
                                    ) { dialog, which ->
                                        dialog.dismiss()
                                    }.canceledOnTouchOutside(false)
                                }
                            }
                        },
                        { url, errorMsg ->
                            dismiss()
                            DownloadManager.get().cancel()
                            DialogUtil.showMsgDialog(
                                mContext,
                                errorMsg,
                                null,
                                "我知道了"
                            ) { dialog, which ->
                                dialog.dismiss()
                            }
                        }) { index, total, url, path ->
                            tvMsg.text = "文件下载中($index/$total)"
                        }
                }
            }
        }

        @OnClick(R.id.btnCancel)
        fun onClick(view: View) {
            when(view.id) {
                R.id.btnCancel -> {
                    dismiss()
                    DownloadManager.get().cancel()
                }
            }
        }
    }

    companion object {
        /**
         * The timeline drawer opens from the right edge.
         */
        private const val drawerGravity = Gravity.RIGHT
        private const val MAX_IMAGE_COUNT = 30
    }

    /**
     * time is the "yyyy-MM-dd" string from the server; list holds the items of that day in
     * response order.
     */
    inner class DayBean {
        var time = ""
        var list = mutableListOf<GalleryBean>()
    }

    /**
     * Ids of the selected items, shared by the title, select-all label, check marks and the
     * delete, edit-date and download actions.
     */
    private val chooseList = mutableListOf<Int>()
    val imageList = mutableListOf<String>()
}
