/*
 * Shows the photos and videos of one album, or of every album when the folderId extra is -1, as
 * rows of day groups. Each row holds a nested four-column grid. A full load runs in two steps:
 * getData() fills timelineList with months, then getData(true) fetches the items and groups
 * consecutive entries that share created_date into DayBean rows. changeEdit() switches editType,
 * resets the selection and rebuilds the menu, and the holders read editType and chooseList at bind
 * time. The toolbar action then moves, deletes, downloads or sets a cover for the chosen ids, and
 * uploads are registered through commit().
 */
package com.selvenor.petalarm.ui.gallery

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.gallery.event.GalleryChangeEvent
import com.selvenor.petalarm.ui.social.ViewImageVideoUtil
import com.selvenor.petalarm.ui.vip.VipActivity
import com.selvenor.petalarm.widget.dialog.GalleryEditDialog
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap
import kotlin.concurrent.thread
import module.base.BaseListActivity
import module.bean.GalleryBean
import module.bean.GalleryTimelineListBean
import module.common.dialog.BottomListDialog
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.isVip
import module.ext.myToast
import module.ext.rxDialog
import module.ext.showPermissionDialog
import module.net.Const
import module.net.DownloadManager
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DataUtil
import module.util.DimenUtil
import module.util.SharedPreferencesUtil
import module.util.TextUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil
import module.widget.dialog.DialogWrapper
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

/**
 * The adapter item type is DayBean, so mListAdapter positions count day groups, not single photos.
 */
class NewGalleryListActivity : BaseListActivity<NewGalleryListActivity.DayBean>() {
    /**
     * Set to the text action view each time the menu is built in an edit mode.
     */
    private var btnChooseAll: TextView? = null

    /**
     * Created on the first tap of the more button and reused afterwards; its drop-down anchor is
     * set only at creation.
     */
    var galleryEditDialog: GalleryEditDialog? = null

    /**
     * Title shown in normal mode; taken from the folderTitle extra when present.
     */
    internal var galleryTitle: String = ""

    /**
     * Id of the item last tapped in cover mode, sent by requestUpdateCover; stays 0 if nothing was
     * tapped.
     */
    private var coverId: Int = 0

    /**
     * One of the EDIT_TYPE_ constants; any value other than EDIT_TYPE_NORMAL shows check marks and
     * the text action. Change it only through changeEdit so the menu, title and rows follow.
     */
    private var editType: Int = 0
    /**
     * Ids of the selected items. Cover mode keeps at most one id; the other modes toggle single
     * ids or whole days.
     */
    val chooseList = ArrayList<Int>()


    /**
     * Months returned by galleryTimelineList; getAlbumDetail stops paging once endIndex reaches
     * its last index.
     */
    private val timelineList = ArrayList<GalleryTimelineListBean.TimelineBean>()

    /**
     * Side length in pixels of each grid cell, computed in initData from the screen width.
     */
    private var imageLength: Int = 0

    /**
     * When false, the add button opens VipActivity instead of the picker. getAlbumDetail
     * recomputes it from the capacity fields, getAllAlbum sets it false, and a VIP event sets it
     * back to true.
     */
    private var canUpload = true

    /**
     * Column count of each day's grid, also used in the cell width formula.
     */
    private val span = 4

    /**
     * Gap between cells in pixels, used both by the item decoration and by the cell width.
     */
    private val imageGap = dp2px(5f)


    /**
     * Overwritten from the folderId extra (default 0) on every getData(isRefresh) call; -1 selects
     * the all-photos source and hides the add button.
     */
    var folderId: Int = 0

    /**
     * When non-null, requestUpdateCover also sends this name as the album title.
     */
    var editGalleryName: String? = null

    /**
     * 下次加载时是否清空列表
     */
    private var isClearList: Boolean = false
    /**
     * startIndex and endIndex bracket the timeline months loaded so far: a refresh decrements
     * startIndex and a load-more increments endIndex, unless isClearList is set.
     */
    private var startIndex: Int = 0
    private var endIndex: Int = 0
    /**
     * Year and month of the timeline entry chosen by setTime; both 0 when the index is out of
     * range.
     */
    private var year: Int = 0
    private var month: Int = 0

    /**
     * Sort order passed to galleryListNew.
     */
    internal var sort = "DESC"

    /**
     * Day headers for dates in this year omit the year.
     */
    private val thisYear = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Taken from the folderCover extra when present.
     */
    internal var galleryCover: String = ""

    /**
     * Rebuilt on each ListViewHolder bind, so it holds the image fields of the most recently bound
     * day only.
     */
    val imageList: MutableList<String> = arrayListOf()
    /**
     * Every loaded item across all days, in load order; tapping an image opens the viewer over
     * this whole list so it can page across days.
     */
    private var allImage: MutableList<GalleryBean> = arrayListOf()

    override fun getContentViewId(): Int {
        return R.layout.activity_gallery_list_new
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun autoRefresh(): Boolean {
        return true
    }

    /**
     * The toolbar home button leaves edit mode first and closes the screen only from normal mode,
     * matching onBackPressedSupport.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (editType != EDIT_TYPE_NORMAL)
                changeEdit(EDIT_TYPE_NORMAL)
            else
                finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs again on every invalidateOptionsMenu call from changeEdit, so the menu follows
     * editType: normal mode gets the add and more buttons, every other mode a single text action.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (editType == EDIT_TYPE_NORMAL) {
            menuInflater.inflate(R.menu.menu_2, menu)
            // The all-photos source (folderId -1) has no add button.
            if (folderId != -1) {
                val item = menu.findItem(R.id.item_1)
                item.setActionView(R.layout.toolbar_action_view_image)
                val image = item.actionView!!.findViewById<ImageView>(R.id.image)
                image.setImageResource(R.drawable.ic_add)
                image.setOnClickListener {
                    // Without upload rights, the add button leads to VipActivity instead of the
                    // picker.
                    if (!canUpload) {
                        startActivity<VipActivity>()
                        return@setOnClickListener
                    }
                    // Position 0 opens the image picker for up to MAX_IMAGE_COUNT files, position
                    // 1 the video picker for one file; results arrive in onImageSelected or
                    // onVideoSelected.
                    BottomListDialog(
                        it.context, listOf("图片", "视频")
                    ).setOnItemClickListener { dialog, position ->
                        dialog.dismiss()
                        when (position) {
                            0 -> selectImageGallery(MAX_IMAGE_COUNT)
                            1 -> selectVideoGallery(1)
                        }
                    }.show()
                }
            }
            val item = menu.findItem(R.id.item_2)
            item.setActionView(R.layout.toolbar_action_view_image)
            val actionView = item.actionView!!
            val image = actionView.findViewById<ImageView>(R.id.image)
            image.setImageResource(R.drawable.ic_more)
            image.setOnClickListener {
                // The two flags tell the dialog whether this is the all-photos source and whether
                // folderId is 0.
                if (galleryEditDialog == null) {
                    galleryEditDialog = GalleryEditDialog(this, folderId == -1, folderId == 0)
                    galleryEditDialog?.width(0f)
                    galleryEditDialog?.height(0f)
                    galleryEditDialog?.canceledOnTouchOutside(true)
                    galleryEditDialog?.showAsDropDown(toolbar, DialogWrapper.Direction.BOTTOM_RIGHT, 60f)
                }
                // photoNumber gets the number of DayBean rows in the adapter, not the number of
                // items inside them, or 0 when allData is null.
                var photoNumber = 0
                if (mListAdapter.allData != null)
                    photoNumber = mListAdapter.allData!!.size
                galleryEditDialog?.photoNumber = photoNumber
                galleryEditDialog?.show()
                // A new listener is set on every tap, holding this activity and the tapped image
                // view.
                galleryEditDialog?.setSelectTypeListener(
                    GalleryEditSelectListener(
                        this,
                        image
                    )
                )
            }

        } else {
            menuInflater.inflate(R.menu.menu_1, menu)
            val item = menu.findItem(R.id.item_1)
            item.setActionView(R.layout.toolbar_action_view_text)
            val tvPublish = item.actionView!!.findViewById<TextView>(R.id.text)
            // EDIT_TYPE_OTHER, entered from a day's choose button, has no branch here or in the
            // click handler, so its action keeps the inflated text and does nothing when tapped.
            when (editType) {
                EDIT_TYPE_MOVE -> {
                    tvPublish.text = "下一步"
                }
                EDIT_TYPE_COVER -> {
                    tvPublish.text = "确定"
                }
                EDIT_TYPE_DELETE -> {
                    tvPublish.text = "删除"
                }
                EDIT_TYPE_DOWNLOAD -> {
                    tvPublish.text = "下载"
                }
            }

            tvPublish.setOnClickListener {
                when (editType) {
                    EDIT_TYPE_COVER -> {
                        // Uses coverId from the last tap in cover mode.
                        requestUpdateCover(coverId)
                    }

                    //移动到相册
                    EDIT_TYPE_MOVE -> {
                        val intent = Intent(this, GallerySelectListActivity::class.java)
                        // The selected ids travel as a JSON array with their count and the source
                        // folderId; the result comes back in onActivityResult under
                        // REQUEST_CODE_MOVE.
                        intent.putExtra("choosePhotoList", JSON.toJSONString(chooseList))
                        intent.putExtra("photoListSize", chooseList.size)
                        intent.putExtra("folderId", folderId)
                        startActivityForResult(intent, REQUEST_CODE_MOVE)
                    }

                    //删除
                    EDIT_TYPE_DELETE -> {
                        // An empty selection stops here with a toast instead of sending a request.
                        if (chooseList.size == 0) {
                            myToast("请选择要下载的文件或照片")
                            return@setOnClickListener
                        }
                        // Button index 1 confirms; any other index only closes the dialog.
                        DialogUtil.showMsgDialog(mContext, "确定要删除选择的文件吗？", "我再想想", "删除") { di, i ->
                            di.dismiss()
                            if (i == 1) {
                                requestDeletePhoto()
                            }
                        }
                    }
                    //下载
                    EDIT_TYPE_DOWNLOAD -> {
                        if (chooseList.size == 0) {
                            myToast("请选择要下载的文件或照片")
                            return@setOnClickListener
                        }
                        val rxPermission = RxPermissions(this)
                        // Both storage permissions must be granted before the download dialog
                        // opens; the dialog's constructor starts the download thread.
                        rxPermission.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                            .subscribe { aBoolean ->
                                if (aBoolean)
                                    DownloadDialog(mContext).show()
                                else {
                                    showPermissionDialog(this, "您需要存储权限来访问SD卡哦~")
                                    // A denial is recorded as false under key_permission_store.
                                    SharedPreferencesUtil.put("key_permission_store", false)
                                }
                            }
                    }
                }
            }
            btnChooseAll = tvPublish
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Sends the selected ids as one JSON array. On success the list reloads, the selection is
     * emptied, the title is updated and the screen returns to normal mode; on failure the mode and
     * selection stay as they were.
     */
    private fun requestDeletePhoto() {
        getApi().galleryDelete(JSON.toJSONString(chooseList))
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext, "删除中..."))
            .subscribe({ o ->
                myToast("文件已删除")
                getData()
                // Cleared here because changeEdit empties chooseList only when entering an edit
                // mode, not when returning to normal.
                chooseList.clear()
                updateChooseAll()
                changeEdit(EDIT_TYPE_NORMAL)
            }, { e ->
                e.printStackTrace()
                e.message?.let { myToast(it) }
            })
    }

    /**
     * Only restores upload rights; a non-VIP state leaves canUpload unchanged.
     */
    override fun onMsgReceived(msg: String) {
        if (msg == "event_bus_vip") {
            if (isVip())
                canUpload = true
        }
    }

    /**
     * True only when the folderTitle extra equals one fixed title string.
     */
    override fun hasNoMore(): Boolean {
        return "所有照片" == intent.getStringExtra("folderTitle")
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (intent.getStringExtra("folderTitle") != null)
            galleryTitle = intent.getStringExtra("folderTitle")!!
        if (intent.getStringExtra("folderCover") != null)
            galleryCover = intent.getStringExtra("folderCover")!!
        title = galleryTitle
        val screenWidth = DimenUtil.getScreenWidth(mContext)
        // Four equal cells with three gaps between them: with a 1080 px screen and an imageGap of
        // 15 px, (1080 - 45) / 4 = 258 after integer division.
        imageLength = (screenWidth - imageGap * (span - 1)) / span
        // Sets the normal title, back icon and menu before any data arrives.
        changeEdit(EDIT_TYPE_NORMAL)
        rvList.apply {
            if (hasRefresh()) {
                // Pull to refresh restarts the two-step load from the timeline request.
                setRefreshListener {
                    getData()
                }
            }
        }
    }

    /**
     * First step of every full reload. The timeline must be in timelineList before getData(true)
     * runs, because getAlbumDetail compares endIndex with its size to stop paging.
     */
    override fun getData() {
        getApi().galleryTimelineList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .doFinally {
                rvList.setRefreshing(false)
            }.subscribe({ t ->
                pageError.visibility = View.GONE
                // An empty timeline clears the adapter but keeps the old timelineList; the item
                // request below runs either way.
                if (!t.time_list.isEmpty()) {
                    timelineList.clear()
                    timelineList.addAll(t.time_list)
                } else {
                    mListAdapter.clear()
                    mListAdapter.notifyDataSetChanged()
                }
                // Passing true makes the item load a refresh, replacing rows rather than appending
                // them.
                getData(true)
            }, { throwable ->
                throwable.printStackTrace()
                throwable.message?.let { myToast(it) }
                // The error view appears only when the timeline request fails; failed item
                // requests only toast and pause loading.
                pageError.visibility = View.VISIBLE
            })
    }

    /**
     * In delete and download modes the title carries the selection count, so three selected ids
     * end the title with 3.
     */
    private fun updateTitle() {
        if (editType == EDIT_TYPE_NORMAL) {
            title = galleryTitle
        } else when (editType) {
            EDIT_TYPE_MOVE -> {
                title = "下一步"
            }
            EDIT_TYPE_COVER -> {
                title = "选择封面"
            }
            EDIT_TYPE_DELETE, EDIT_TYPE_DOWNLOAD -> title = "已选 " + chooseList.size
        }
    }

    private fun setTitle(name: String) {
        // The cast selects the CharSequence overload of Activity.setTitle; without it this call
        // would resolve to itself and recurse.
        setTitle(name as CharSequence)
    }

    /**
     * Every mode switch goes through here. Entering an edit mode empties chooseList; returning to
     * normal keeps it, so callers that leave edit mode after acting clear it themselves.
     */
    fun changeEdit(type: Int) {
        editType = type
        if (editType != EDIT_TYPE_NORMAL) {
            chooseList.clear()
        }
        updateTitle()
        // Close icon in edit modes, back arrow in normal mode.
        toolbar.setNavigationIcon(getDrawableById(if (editType == EDIT_TYPE_NORMAL) R.drawable.ic_back else R.drawable.ic_close_gallery))
        // Makes the system call onCreateOptionsMenu again so the actions match the new mode.
        invalidateOptionsMenu()
        // Rebinds every day row so check marks appear or disappear.
        mListAdapter.notifyDataSetChanged()
    }

    /**
     * Only refreshes the title, which shows the selection count in delete and download modes.
     */
    private fun updateChooseAll() {
        updateTitle()
    }


    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    /**
     * A negative dayIndex sums the item counts of all day rows; otherwise it returns the size of
     * that one day. Example: rows of 3 and 5 items give 8 for -1 and 5 for index 1.
     */
    private fun getImageCount(dayIndex: Int): Int {
        var count = 0
        if (dayIndex < 0) {
            for (i in 0 until mListAdapter.count)
                count += (mListAdapter.getItem(i) as DayBean).list.size
        } else
            count = (mListAdapter.getItem(dayIndex) as DayBean).list.size
        return count
    }

    /**
     * Prepares a load of one timeline month: isClearList makes the next response replace the rows,
     * and startIndex and endIndex both start at that month.
     */
    private fun showDayIndex(index: Int) {
        isClearList = true
        setTime(index)
        startIndex = index
        endIndex = index
    }

    /**
     * Out-of-range indexes, including any index on an empty timeline, reset year and month to 0.
     */
    private fun setTime(index: Int) {
        if (index >= 0 && index < timelineList.size) {
            year = timelineList[index].year
            month = timelineList[index].month
        } else {
            year = 0
            month = 0
        }
    }

    /**
     * Scrolls to the first day row in the same month as timeline entry index, or to row 0 if none
     * matches. The month is appended without padding, so month 5 gives a "-5" suffix parsed with
     * the yyyy-MM pattern.
     */
    private fun scrollPositionByTimeLine(index: Int) {
        val bean = timelineList[index]
        val format = bean.year.toString() + "-" + bean.month
        val dateLong = TimeUtil.string2Long("yyyy-MM", format)
        var num = 0
        var position = 0
        for (listBean in mListAdapter.allData) {
            val dateLong2 = TimeUtil.string2Long("yyyy-MM-dd", listBean.time)
            if (TimeUtil.isSameMonth(dateLong, dateLong2)) {
                num = position
                break
            }
            position++
        }
        rvList.scrollToPosition(num)
    }

    /**
     * With a pending name, the title request starts first and both requests run at the same time;
     * each one finishes the activity on success. The cover toast is skipped in that case so only
     * the title request shows one.
     */
    private fun requestUpdateCover(coverId: Int) {
        if (editGalleryName != null) {
            requestUpdateTitle(editGalleryName!!)
        }
        getApi().updateAlbumCover(folderId, coverId)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
            }.subscribe({ o ->
                if (editGalleryName == null)
                    myToast("设置成功")
                // GalleryChangeEvent tells other subscribers that the album changed before this
                // screen closes.
                EventBus.getDefault().post(GalleryChangeEvent())
                finish()
            }, { throwable ->
                throwable.printStackTrace()
                throwable.message?.let { myToast(it) }
            })
    }

    /**
     * On success posts GalleryChangeEvent and closes the screen, just as the cover request does.
     */
    fun requestUpdateTitle(title: String) {
        getApi().updateAlbumTitle(folderId, title)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
            }.subscribe({ o ->
                myToast("设置成功")
                EventBus.getDefault().post(GalleryChangeEvent())
                finish()
            }, { throwable ->
                throwable.printStackTrace()
                throwable.message?.let { myToast(it) }
            })
    }

    /**
     * Chooses the source by folderId: -1 loads all photos page by page, any other value loads the
     * folder's items in one request.
     */
    override fun getData(isRefresh: Boolean) {
        folderId = intent.getIntExtra("folderId", 0)
        if (folderId == -1) {
            getAllAlbum(isRefresh)
        } else {
            getAlbumDetail(isRefresh)
        }
    }

    /**
     * Sizes are summed in bytes over the original and compressed paths and shown in megabytes,
     * e.g. 3,145,728 bytes / 1024 / 1024 = 3.0 before scaleFloat with 2.
     */
    override fun onImageSelected(paths: List<String>, list: List<LocalMedia>) {
        super.onImageSelected(paths, list)
        var size = 0L
        var compressSize = 0L
        for (media in list) {
            size += File(media.path).length()
            compressSize += File(media.compressPath).length()
        }
        val unit = 1024f
        DialogUtil.showMsgDialog(
            mContext, "请选择上传原图还是压缩图",
            "原图(" + DataUtil.scaleFloat(size / unit / unit, 2) + "M)",
            "压缩图(" + DataUtil.scaleFloat(compressSize / unit / unit, 2) + "M)"
        ) { di, i ->
            di.dismiss()
            // One map per picked file, in picker order; commit later adds the url at the same
            // index.
            val jsonList = ArrayList<MutableMap<String, Any>>()
            for (media in list) {
                val map = LinkedHashMap<String, Any>()
                var time = File(media.path).lastModified()
                // File.lastModified returns 0 when the time cannot be read, so the current time is
                // used and the item lands in today's day group.
                if (time <= 0L) {
                    time = System.currentTimeMillis()
                }
                map["created_date"] = TimeUtil.long2String("yyyy-MM-dd", time)
                jsonList.add(map)
            }
            // Any button other than index 0 uploads the paths passed in unchanged.
            var uploadPaths = paths
            // 选择原图时上传未压缩的文件
            if (i == 0) {
                val originalPaths = ArrayList<String>()
                for (media in list) {
                    originalPaths.add(media.path)
                }
                uploadPaths = originalPaths
            }
            // The counter starts at 0, and the progress callback rewrites it as current/total.
            showProgressDialog("图片上传中(0/" + uploadPaths.size + ")")
            // Files upload one after another. The URL list goes to commit, whose request closes
            // the progress dialog in doFinally; the second callback only closes the dialog.
            UploadFileManager.get().uploadSequential(uploadPaths.toMutableList(), { urls ->
                commit(urls, jsonList)
            }, {
                uploadEnd()
            }, { current, total ->
                showProgressDialog("图片上传中($current/$total)")
            })
        }.canceledOnTouchOutside(false)
    }

    /**
     * Videos go to VideoSelectedTask on a new thread; the dialog's counter starts at 0 of the
     * picked paths.
     */
    override fun onVideoSelected(paths: List<String>, list: List<LocalMedia>) {
        super.onVideoSelected(paths, list)
        showProgressDialog("视频上传中(0/" + paths.size + ")")
        thread(block = VideoSelectedTask(list, this))
    }

    /**
     * Loads the whole folder in one request, with both leading arguments 0. Consecutive items that
     * share created_date form one DayBean, so dates A, A, B, A produce three rows of 2, 1 and 1
     * items.
     */
    private fun getAlbumDetail(isRefresh: Boolean) {
        getApi().galleryListNew(0, 0, folderId, sort)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                rvList.setRefreshing(false)
            }.subscribe({ bean ->
                canUpload = true
                if (!isVip()) {
                    if (bean.album_capacity >= bean.free_album_capacity) {
                        canUpload = false
                    }
                }
                // The month window moves only when rows are appended or refreshed, not when a
                // single month replaces the list.
                if (!isClearList) {
                    if (isRefresh) {
                        startIndex--
                    } else {
                        endIndex++
                    }
                }
                val adapter = mListAdapter
                if (isClearList) {
                    adapter.clear()
                    allImage.clear()
                }
                if (isRefresh) {
                    adapter.clear()
                    allImage.clear()
                }
                val dayList = ArrayList<DayBean>()
                for (galleryBean in bean.resource_list) {
                    val dayBean: DayBean
                    if (dayList.size != 0 && galleryBean.created_date == dayList[dayList.size - 1].time) {
                        dayBean = dayList[dayList.size - 1]
                    } else {
                        dayBean = DayBean()
                        dayBean.time = galleryBean.created_date
                        dayList.add(dayBean)
                    }
                    dayBean.list.add(galleryBean)
                    allImage.add(galleryBean)
                }
                val start: Int
                if (isRefresh) {
                    // A refresh puts the new days before whatever the adapter still holds and
                    // reports insertion from position 0; a load-more appends after the current
                    // count.
                    dayList.addAll(adapter.allData)
                    adapter.clear()
                    adapter.addAll(dayList)
                    start = 0
                } else {
                    start = adapter.count
                    adapter.addAll(dayList)
                }
                // With a timeline of 3 months, paging stops once endIndex reaches 2; an empty
                // timeline gives -1 and stops at once.
                if (endIndex >= timelineList.size - 1) {
                    adapter.stopMore()
                }
                // A replaced list needs a full notify; otherwise only the inserted range is
                // reported, which must happen before dayList.clear() empties the list whose size
                // is used here.
                if (isClearList) {
                    isClearList = false
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemRangeInserted(start, dayList.size)
                }
                dayList.clear()
                if (editType != EDIT_TYPE_NORMAL) {
                    updateChooseAll()
                }
                // After each successful load the screen returns to normal mode and loading more
                // stops.
                changeEdit(EDIT_TYPE_NORMAL)
                mListAdapter.stopMore()
            }, { throwable ->
                throwable.printStackTrace()
                throwable.message?.let { myToast(it) }
                // A failed request pauses loading more instead of stopping it.
                mListAdapter.pauseMore()
            })
    }

    /**
     * Pages through allPhotoList; page restarts at 1 on refresh and advances after every
     * successful response.
     */
    private fun getAllAlbum(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        getApi().allPhotoList(page)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                rvList.setRefreshing(false)
            }.subscribe({ list ->
                canUpload = false
                if (!isClearList) {
                    if (isRefresh) {
                        startIndex--
                    } else {
                        endIndex++
                    }
                }
                val adapter = mListAdapter
                if (isClearList) {
                    adapter.clear()
                }
                if (isRefresh) {
                    adapter.clear()
                    allImage.clear()
                }
                // A page shorter than Const.PAGE_SIZE is the last one.
                if (list.size < Const.PAGE_SIZE) {
                    adapter.stopMore()
                }
                page = page + 1
                val dayList = ArrayList<DayBean>()
                for (albumBean in list) {
                    val dayBean: DayBean
                    if (dayList.size != 0 && albumBean.created_date == dayList[dayList.size - 1].time) {
                        dayBean = dayList[dayList.size - 1]
                    } else {
                        dayBean = DayBean()
                        dayBean.time = albumBean.created_date
                        dayList.add(dayBean)
                    }
                    // Each entry is copied field by field into a GalleryBean so the same holders
                    // and viewer serve both sources.
                    val galleryBean = GalleryBean()
                    galleryBean.id = albumBean.id
                    galleryBean.thumb_image = albumBean.thumb_image
                    galleryBean.capacity = albumBean.capacity
                    galleryBean.created_at = albumBean.created_at
                    galleryBean.created_date = albumBean.created_date
                    galleryBean.type = albumBean.type
                    galleryBean.image = albumBean.image
                    galleryBean.video = albumBean.video
                    dayBean.list.add(galleryBean)
                    allImage.add(galleryBean)
                }
                val start: Int
                if (isRefresh) {
                    dayList.addAll(adapter.allData)
                    adapter.clear()
                    adapter.addAll(dayList)
                    start = 0
                } else {
                    start = adapter.count
                    adapter.addAll(dayList)
                }
                if (isClearList) {
                    isClearList = false
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemRangeInserted(start, dayList.size)
                }
                dayList.clear()
                if (editType != EDIT_TYPE_NORMAL) {
                    updateChooseAll()
                }
                // Unlike the folder load, only a refresh returns to normal mode, so a load-more
                // keeps an ongoing selection.
                if (isRefresh) {
                    changeEdit(EDIT_TYPE_NORMAL)
                }
            }, { throwable ->
                throwable.printStackTrace()
                throwable.message?.let { myToast(it) }
                mListAdapter.pauseMore()
            })
    }

    /**
     * 视频上传时 list 中每个视频依次对应封面地址和视频地址
     */
    fun commit(list: List<String>, jsonList: List<MutableMap<String, Any>>, isVideo: Boolean = false) {
        // Example with two videos and list [c0, v0, c1, v1]: map 0 gets url c0 and video v0, map 1
        // gets url c1 and video v1. The image branch pairs list and jsonList by index, so list
        // needs at least as many entries as there are maps.
        if (isVideo) {
            for (i in jsonList.indices) {
                jsonList[i]["url"] = list[i * 2]
                jsonList[i]["video"] = list[i * 2 + 1]
            }
        } else {
            for (i in jsonList.indices) {
                jsonList[i]["url"] = list[i]
            }
        }
        // All maps go in one request for the current folder; the progress dialog closes on success
        // or failure, and success reloads from the timeline.
        getApi().galleryAddNew(JSON.toJSONString(jsonList), folderId)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                uploadEnd()
            }.subscribe({ o ->
                myToast("上传成功")
                getData()
            }, { throwable ->
                throwable.printStackTrace()
                throwable.message?.let { myToast(it) }
            })
    }

    fun uploadEnd() {
        dismissProgressDialog()
    }

    /**
     * Only a successful move reloads the list and announces the change; other results are ignored
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_MOVE) {
            rvList.setRefreshing(true)
            getData()
            EventBus.getDefault().post(GalleryChangeEvent())
        }
    }

    /**
     * Back leaves edit mode before it can close the screen.
     */
    override fun onBackPressedSupport() {
        if (editType != EDIT_TYPE_NORMAL) {
            changeEdit(EDIT_TYPE_NORMAL)
            return
        }
        super.onBackPressedSupport()
    }


    /**
     * One day row: a date header, a choose button that toggles the whole day, and a grid of that
     * day's items.
     */
    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<DayBean>(parent, R.layout.item_rv_gallery_list) {
        private val tvTime: TextView = itemView.find(R.id.tvTime)

        private val tvChoose: TextView = itemView.find(R.id.tvChoose)

        private val rvListImage: RecyclerView = itemView.find(R.id.rvListImage)

        /**
         * Each row has its own adapter, refilled in setData every time the row is bound.
         */
        private val listAdapter: MyRVAdapter<GalleryBean>

        init {
            ButterKnife.bind(this, itemView)
            listAdapter = object : MyRVAdapter<GalleryBean>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<GalleryBean> {
                    return ImageViewHolder(parent)
                }
            }
            rvListImage.setHasFixedSize(true)
            // Nested scrolling is off so the outer list handles scrolling.
            rvListImage.isNestedScrollingEnabled = false
            rvListImage.addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
            rvListImage.layoutManager = GridLayoutManager(mContext, span)
            rvListImage.adapter = listAdapter
            rvListImage.isFocusableInTouchMode = false
            rvListImage.requestFocus()
        }

        /**
         * Toggles the whole day: if every id of the day is selected they are all removed,
         * otherwise they are all added. Example: day ids [7, 8] with chooseList [8] gives [7, 8].
         */
        @OnClick(R.id.tvChoose)
        fun onClick(view: View) {
            val dayBean = mListAdapter.getItem(dataPosition)
            when (view.id) {
                R.id.tvChoose -> {
                    if (editType == EDIT_TYPE_NORMAL) {
                        // Entering EDIT_TYPE_OTHER goes through changeEdit, which empties
                        // chooseList first, so the first tap selects only this day.
                        changeEdit(EDIT_TYPE_OTHER)
                    }
                    val dayIds = ArrayList<Int>()
                    for (bean in dayBean.list) {
                        dayIds.add(bean.id)
                    }
                    if (chooseList.containsAll(dayIds)) {
                        chooseList.removeAll(dayIds)
                    } else {
                        // Removing before adding keeps ids from appearing twice when part of the
                        // day was already selected.
                        chooseList.removeAll(dayIds)
                        chooseList.addAll(dayIds)
                    }
                    updateChooseAll()
                    notifyItemChanged()
                }
            }
        }

        override fun setData(data: DayBean) {
            // time comes in yyyy-MM-dd form; its first four characters are the year that picks the
            // short or long header format.
            val year = data.time.substring(0, 4)
            tvTime.text = TimeUtil.long2String(
                (if (year.toInt() == thisYear) "MM月dd日" else "yyyy年MM月dd日"), TimeUtil.string2Long(
                    "yyyy-MM-dd",
                    data.time
                )
            )
            val dayImage = ArrayList<Int>()
            for (bean in data.list) {
                dayImage.add(bean.id)
            }

            if (imageList != null) {
                imageList.clear()
            }
            for (bean in data.list) {
                imageList.add(bean.image)
            }
            // The button reads as cancel only in an edit mode with every id of the day selected.
            tvChoose.text = if (editType != EDIT_TYPE_NORMAL && chooseList.containsAll(dayImage)) {
                "取消选择"
            } else {
                "选择"
            }
            listAdapter.clear()
            listAdapter.addAll(data.list)
            listAdapter.notifyDataSetChanged()
        }

        private fun notifyItemChanged() {
            this@NewGalleryListActivity.mListAdapter.notifyItemChanged(dataPosition)
        }

        inner class ImageViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<GalleryBean>(parent, R.layout.item_rv_gallery_image) {
            private val ivImage: ImageView = itemView.find(R.id.ivImage)

            private val ivVideoPlay: ImageView = itemView.find(R.id.ivVideoPlay)

            private val ivCheck: ImageView = itemView.find(R.id.ivCheck)

            init {
                ButterKnife.bind(this, itemView)
                itemView.layoutParams.height = imageLength
            }

            /**
             * In cover mode a tap replaces the selection with this one id, and other edit modes
             * toggle it; either way the whole day row is rebound to refresh its check marks.
             */
            override fun onItemClick(position: Int) {
                if (editType != EDIT_TYPE_NORMAL) {
                    val id = listAdapter.getItem(adapterPosition).id
                    if (editType == EDIT_TYPE_COVER) {
                        coverId = id
                        chooseList.clear()
                        chooseList.add(id)
                    } else {
                        if (chooseList.contains(id)) {
                            chooseList.remove(id)
                        } else {
                            chooseList.add(id)
                        }
                        updateChooseAll()
                    }
                    notifyItemChanged()
                } else {
                    // A video opens the viewer over this day's items only. An image is located in
                    // allImage by id so the viewer can page through every loaded item; if the id
                    // appears more than once the last match wins, and if it is absent position 0
                    // is used.
                    if (!TextUtil.isEmpty(listAdapter.allData[position].video)) {
                        ViewImageVideoUtil.view(this@NewGalleryListActivity, listAdapter.allData, position)
                    } else {
                        val id = listAdapter.allData[position].id
                        var newPosition = 0
                        for ((index, item) in allImage.withIndex()) {
                            if (item.id == id) {
                                newPosition = index
                            }
                        }
                        ViewImageVideoUtil.view(mContext, allImage, newPosition)
                    }
                }
            }

            override fun setData(position: Int, data: GalleryBean) {
                ImageManager.load(data.thumb_image, ivImage)
                // The play icon is hidden only for type 1.
                ivVideoPlay.visibility = if (data.type == 1) View.GONE else View.VISIBLE
                ivCheck.visibility = if (editType != EDIT_TYPE_NORMAL) View.VISIBLE else View.GONE
                // The check icon shows in every edit mode and is drawn checked when chooseList
                // holds the id.
                ivCheck.setImageResource(if (chooseList.contains(data.id)) R.drawable.cb_blue_checked else R.drawable.cb_red)
            }
        }
    }

    /**
     * One date and its items; time holds created_date as the API returned it.
     */
    inner class DayBean {
        var time: String = ""
        var list: MutableList<GalleryBean> = arrayListOf()
    }

    /**
     * Built with cancelable(false). The download starts as soon as the dialog is constructed, and
     * the message counts from 0 up to the number of selected ids.
     */
    inner class DownloadDialog(context: Context) : DialogWrapper(context) {

        @BindView(R.id.tvMsg)
        lateinit var tvMsg: TextView

        private val pathList = arrayListOf<String>()

        init {
            val contentView = View.inflate(context, R.layout.dialog_download_gallery, null)
            ButterKnife.bind(this, contentView)
            contentView(contentView).width(0f).cancelable(false)
            tvMsg.text = "文件下载中(0/${chooseList.size})"

            // DownloadTask runs on a new thread with this activity and this dialog.
            thread(block = DownloadTask(this@NewGalleryListActivity, this))
        }

        @OnClick(R.id.btnCancel)
        fun onClick(v: View) {
            // Cancel closes the dialog and asks DownloadManager to stop.
            if (v.id == R.id.btnCancel) {
                dismiss()
                DownloadManager.get().cancel()
            }
        }

    }

    companion object {
        const val EDIT_TYPE_NORMAL = 0
        const val EDIT_TYPE_MOVE = 1
        const val EDIT_TYPE_COVER = 2
        const val EDIT_TYPE_DELETE = 3
        const val EDIT_TYPE_DOWNLOAD = 4
        /**
         * Set when a day's choose button starts a selection; it has no toolbar action.
         */
        const val EDIT_TYPE_OTHER = 10
        /**
         * Upper limit passed to the image picker.
         */
        private const val MAX_IMAGE_COUNT = 30
        /**
         * Request code for the move screen, checked in onActivityResult.
         */
        const val REQUEST_CODE_MOVE = 10086
    }
}
