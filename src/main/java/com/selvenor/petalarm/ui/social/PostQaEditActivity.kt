/*
 * Lets the user compose or edit either a feed post or a Q&A question, with the mode taken from the
 * "isPost" extra. Media items sit in a three-column grid adapter that keeps a trailing "add"
 * placeholder, and imageSize counts only the real items in front of it. Submitting runs
 * inputCheck, then sends the image/video URL pairs to UploadFileManager; commit rebuilds the
 * resource JSON and calls postEdit or qaEdit, and uploadEnd closes the progress dialog. Camera,
 * gallery and pet-chooser results come back through onActivityResult, onImageSelected and
 * onVideoSelected into addImages or addVideos.
 */
package com.selvenor.petalarm.ui.social

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.camera.ImageTakeActivity
import com.selvenor.petalarm.ui.pet.ChosePetListActivity
import com.selvenor.petalarm.widget.dialog.ChooseTopicDialog
import java.text.DecimalFormat
import kotlin.concurrent.thread
import module.base.BaseActivity
import module.bean.PetBean
import module.bean.PostBean
import module.bean.ResourcesBean
import module.bean.TopicListBean
import module.common.dialog.BottomListDialog
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.showPermissionDialog
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.FileUtil
import module.util.ImageUtil
import module.util.LocationUtils
import module.util.SDCardUtil
import module.util.SharedPreferencesUtil
import module.util.UUIDUtil
import module.util.VideoUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil
import org.jetbrains.anko.startActivityForResult

class PostQaEditActivity : BaseActivity() {

    /**
     * Read from bean.info.id in getData and passed as the first argument to both postEdit and
     * qaEdit; it stays 0 when no bean extra is given.
     */
    private var dataId = 0//存在ID则为编辑
    /**
     * Number of real media items, excluding the placeholder; getDataImage, the submit loop and the
     * gallery limit all depend on it matching the adapter contents.
     */
    internal var imageSize = 0
    private var imageLength = 0
    private val span = 3
    /**
     * Pixel gap, used both for the grid item decoration and in the cell-size calculation in
     * initData.
     */
    private val imageGap = dp2px(6f)
    private var petBean: PetBean? = null
    internal lateinit var mListAdapterImage: MyRVAdapter<ResourcesBean>
    private var question = ""
    private var content = ""
    /**
     * Longitude and latitude stay "0" unless locate finds a location; both are formatted strings.
     */
    private var lo = "0"
    private var la = "0"
    private var topicId = "0"
    private var imagePath = ""
    private var videoPath = ""

    /**
     * Time of the last accepted submit tap, used by inputCheck to drop repeat taps within 2000 ms.
     */
    private var clickTime: Long = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_post_qa_edit
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        val item = menu.findItem(R.id.item_1)
        item.setActionView(R.layout.toolbar_action_view_image)
        val view = item.actionView
        val imageView = view.findViewById<ImageView>(R.id.image)
        // The same action button serves as "post" or "ask", depending on the mode.
        imageView.setImageResource(if (isPost) R.drawable.btn_post else R.drawable.btn_ask)
        imageView.setOnClickListener {
            if (!inputCheck()) return@setOnClickListener

            showProgressDialog("数据提交中...")
            // image and video url of each item, in pairs
            val urls = mutableListOf<String>()
            // Only the first imageSize entries are read, so the trailing placeholder is skipped;
            // this relies on addImages/addVideos always inserting before the placeholder. Two
            // items give four URLs: image1, video1, image2, video2.
            for (i in 0 until imageSize) {
                val bean = mListAdapterImage.getItem(i)
                urls.add(bean.image)
                urls.add(bean.video)
            }
            // commit reads the uploaded results with the same pair layout, taking even indexes as
            // images and odd indexes as videos.
            UploadFileManager.get().upload(urls, { commit(it) }, { uploadEnd() })
        }

        return super.onCreateOptionsMenu(menu)
    }

    private fun isEdit(): Boolean {
        return dataId > 0
    }

    private var isPost = true
    override fun initData(savedInstanceState: Bundle?) {
        isPost = intent.getBooleanExtra("isPost", isPost)

        // Square cell side: the screen width minus the list padding on both sides and the (span -
        // 1) gaps, divided by span using integer division. For example, width 1080, padding 30 and
        // gap 18 give (1080 - 60 - 36) / 3 = 328.
        imageLength = (DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2 - (span - 1) * imageGap) / span

        // Post mode hides the question field, divider and pet chooser; Q&A mode hides the topic
        // and visibility rows.
        if (isPost) {
            findViewById<EditText>(R.id.etQuestion).visibility = View.GONE
            findViewById<ImageView>(R.id.divider).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llChosePet).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linTopic).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llPublic).visibility = View.GONE
        }

        findViewById<EditText>(R.id.etContent).hint = if (isPost) "分享新鲜事..." else "补充问题相关信息..."

        mListAdapterImage = object : MyRVAdapter<ResourcesBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                return ImageViewHolder(parent)
            }
        }
        val mRecyclerView = findViewById<RecyclerView>(R.id.rvList)
        mRecyclerView.addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
        mRecyclerView.layoutManager = GridLayoutManager(mContext, span)
        mRecyclerView.adapter = mListAdapterImage
        // On the empty adapter this adds the placeholder (size 0 equals imageSize 0); getData may
        // then clear it and call getDataImage again.
        getDataImage()
        getData()

        title = if (isPost) {
            if (isEdit()) "编辑动态" else "发布动态"
        } else {
            "提问"
        }


        // Once location permission has been granted, the flag lets later launches call locate
        // without showing the purpose dialog again.
        val hasApply = SharedPreferencesUtil.get(
                "key_permission_location_dialog", false
        )
        if (hasApply) {
            locate()
        } else {
            DialogUtil.showMsgDialog(
                    mContext,
                    mContext.resources.getString(R.string.permission_purpose_location_post),
                    mContext.resources.getString(R.string.permission_negative),
                    mContext.resources.getString(R.string.permission_positive)
            ) { dialog, which ->
                dialog.dismiss()
                // The permissions are requested only when the dialog reports which == 1; any other
                // choice leaves lo/la at "0".
                if (which == 1) {
                    RxPermissions(this@PostQaEditActivity)
                            .request(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            )
                            .subscribe { b ->
                                if (b == true) {  // 申请权限成功
                                    locate()
                                    // The flag is stored only on a full grant, so a refusal brings
                                    // the dialog back on the next launch.
                                    SharedPreferencesUtil.put("key_permission_location_dialog", true)
                                } else {
                                    showPermissionDialog(
                                            mContext,
                                            "该功能要定位权限才能使用，如您已选择不再提示，则需要自行到系统对应的权限页面开启权限"
                                    )
                                }
                            }
                }
            }
        }

        // Media passed in by the caller is appended after getData has run, so it follows any
        // resources loaded for editing.
        imagePath = intent.getStringExtra("image_path") ?: ""
        if (imagePath.isNotEmpty()) addImages(listOf(imagePath))

        videoPath = intent.getStringExtra("video_path") ?: ""
        if (videoPath.isNotEmpty()) addVideos(listOf(videoPath))
    }

    override fun getData() {
        val data = intent.getStringExtra("bean")
        if (data?.isNotEmpty() == true) {
            // The "bean" extra is a JSON PostBean; its content, resources and visibility fill the
            // form.
            val bean = JSONObject.parseObject(data, object : TypeReference<PostBean>() {})
            dataId = bean.info.id
            findViewById<EditText>(R.id.etContent).apply {
                setText(bean.info.content)
                setSelection(text.length)
            }
            mListAdapterImage.clear()
            mListAdapterImage.addAll(bean.info.resources)

            // Taken right after addAll and before the placeholder is re-added, so it counts only
            // real resources.
            imageSize = mListAdapterImage.count
            getDataImage()

            // Visibility 0 is treated as public; commit sends 0 when the switch is on and 1
            // otherwise.
            setPublic(bean.info.visibility == 0)
        }
    }

    private fun setPublic(isPublic: Boolean) {
        findViewById<Switch>(R.id.swPublic).isChecked = isPublic
        findViewById<TextView>(R.id.tvPublic).text = if (isPublic) "公开" else "私密"
    }

    // keeps a trailing "add" placeholder while there is room for more items
    internal fun getDataImage() {
        // Adding past the limit pushes the placeholder to the end as a tenth item; this drops it.
        // For example, 8 items plus the placeholder, plus one more, gives 10, and the placeholder
        // is removed.
        if (mListAdapterImage.size > MAX_IMAGE_COUNT)
            mListAdapterImage.removeAt(mListAdapterImage.size - 1)

        // A placeholder is appended only when there is room and none is present (size equals
        // imageSize). For example, deleting one of 9 items leaves 8 == 8, so it comes back.
        if (mListAdapterImage.size < MAX_IMAGE_COUNT && mListAdapterImage.size == imageSize)
            mListAdapterImage.add(ResourcesBean())

        mListAdapterImage.notifyDataSetChanged()
    }

    private fun addImages(paths: List<String?>) {
        for (path in paths) {
            // Inserts at size - 1, which puts each new item in front of the trailing placeholder.
            mListAdapterImage.add(mListAdapterImage.size - 1, ResourcesBean().apply {
                type = 1
                image = path
            })
        }
        imageSize += paths.size
        getDataImage()
    }

    private fun addVideos(paths: List<String?>) {
        showProgressDialog("加载中...")
        // Frame decoding and file writing run off the UI thread. Each video gets a JPEG thumbnail
        // with a UUID name in cacheDir, and that thumbnail becomes the item's image.
        thread {
            val beans = mutableListOf<ResourcesBean>()
            for (path in paths) {
                beans.add(ResourcesBean().apply {
                    type = 2
                    video = path
                    VideoUtil.get().setSource(mContext, path)
                    val bitmap = VideoUtil.get().decodeFrame(100)
                    val target = FileUtil.wrapSeparator(cacheDir.path) + UUIDUtil.getUUID() + ".jpg"
                    FileUtil.saveFile2Path(ImageUtil.bitmap2Bytes(bitmap), target)
                    image = target
                })
            }
            // All adapter changes and the imageSize update are posted back to the UI thread, and
            // only then is the progress dialog dismissed.
            runOnUiThread {
                for (bean in beans) mListAdapterImage.add(mListAdapterImage.size - 1, bean)
                imageSize += paths.size
                getDataImage()
                dismissProgressDialog()
            }
        }
    }

    override fun onImageSelected(paths: List<String>, list: List<LocalMedia>) {
        super.onImageSelected(paths, list)
        addImages(paths)
    }

    override fun onVideoSelected(paths: List<String>, list: List<LocalMedia>) {
        super.onVideoSelected(paths, list)
        addVideos(paths)
    }

    @OnClick(R.id.llChosePet, R.id.tvTopic, R.id.llPublic)
    fun onClick(view: View) {
        when (view.id) {
            R.id.llPublic -> {
                // Flips the switch and updates its label together, so the two never disagree.
                setPublic(!findViewById<Switch>(R.id.swPublic).isChecked)
            }

            R.id.tvTopic -> {
                ChooseTopicDialog(mContext).apply {
                    // The label shows the topic name followed by two spaces; the id is kept as a
                    // string for postEdit.
                    onItemClick = { it: TopicListBean ->
                        this@PostQaEditActivity.findViewById<TextView>(R.id.tvTopic).text =
                                StringBuilder().append(it.name).append("  ").toString()
                        topicId = StringBuilder().append(it.id).toString()
                    }
                    cancelable(true)
                    canceledOnTouchOutside(true)
                    show()
                }
            }
            R.id.llChosePet -> {
                if (petBean == null) {
                    // Request code 40 is handled in onActivityResult. When a pet is already
                    // chosen, it is passed as JSON under "chosePet".
                    startActivityForResult<ChosePetListActivity>(40)
                } else {
                    startActivityForResult<ChosePetListActivity>(
                            40,
                            "chosePet" to JSON.toJSONString(petBean)
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            40 -> {
                // The chooser returns the pet as JSON under "bean". On success the empty label is
                // swapped for the pet's name and circular avatar.
                petBean = JSONObject.parseObject(
                        data!!.getStringExtra("bean"),
                        object : TypeReference<PetBean>() {})
                if (petBean != null) {
                    findViewById<TextView>(R.id.tvTypeEmpty).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivType).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvType).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvType).text = petBean?.name
                    ImageManager.loadCircleImage(
                            petBean?.avatar,
                            findViewById<ImageView>(R.id.ivType)
                    )
                }
            }

            // Code 30 is the ImageTakeActivity capture; a missing "isImage" extra is treated as an
            // image.
            30 -> {
                val url = data!!.getStringExtra("path")
                if (data.getBooleanExtra("isImage", true)) {
                    addImages(listOf(url))
                } else {
                    addVideos(listOf(url))
                }
            }

        }
    }

    override fun inputCheck(): Boolean {
        // A tap within 2 s of the last accepted one is dropped without a toast. clickTime is set
        // before validation, so a tap that fails validation also starts the window. For example, a
        // tap at t=0 shows a toast, and a tap at t=1500 does nothing.
        if (System.currentTimeMillis() - clickTime < 2000) return false
        clickTime = System.currentTimeMillis()
        if (isPost) {
            content = findViewById<EditText>(R.id.etContent).text.toString().trim()
            if (isPost && TextUtils.isEmpty(content)) {
                myToast("请输入文字")
                return false
            }

            // Posts need text and at least one media item. Questions need a question and
            // supporting text, and their media is optional.
            if (imageSize == 0) {
                myToast("请至少选择一张图片")
                return false
            }
        } else {
            question = findViewById<EditText>(R.id.etQuestion).text.toString().trim()
            if (TextUtils.isEmpty(question)) {
                myToast("请输入问题")
                return false
            }

            content = findViewById<EditText>(R.id.etContent).text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                myToast("请输入问题补充")
                return false
            }
        }

        return true
    }

    /**
     * Walks the list two entries at a time and needs an even length. For example,
     * ["a.jpg","","b.jpg","v.mp4"] becomes [{type 1, image a.jpg}, {type 2, image b.jpg, video
     * v.mp4}].
     */
    internal fun commit(urlList: List<String>) {
        val imageJsonList = mutableListOf<MutableMap<String, Any>>()
        var i = 0
        while (i < urlList.size) {
            val video = urlList[i + 1]
            imageJsonList.add(mutableMapOf<String, Any>().apply {
                put("type", if (TextUtils.isEmpty(video)) 1 else 2)
                put("image", urlList[i])
                if (!TextUtils.isEmpty(video)) put("video", video)
            })
            i += 2
        }

        if (isPost) {
            val map = mutableMapOf<String, Any>()
            if (topicId.isNotEmpty()) {
                map["topicId"] = topicId
            }
            // Arguments are in order: id (0 for new), text, resources JSON, visibility (0 public,
            // 1 private), latitude, longitude, topic id.
            getApi().postEdit(
                    dataId,
                    content,
                    JSON.toJSONString(imageJsonList),
                    if (findViewById<Switch>(R.id.swPublic).isChecked) 0 else 1,
                    la,
                    lo,
                    topicId
            )
                    .compose(ioScheduler())
                    .compose(ErrorTransformer<Any>())
                    .doFinally { uploadEnd() }
                    .subscribe({
                        // On success the caller gets RESULT_OK and the screen closes. On error the
                        // message is toasted and the form stays open for another try.
                        myToast("动态已提交")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }) { throwable ->
                        throwable.printStackTrace()
                        throwable.message?.let { myToast(it) }
                    }
        } else {
            // Only non-empty fields are sent; pet_id is added only after a pet has been chosen.
            val map = mutableMapOf<String, String>()
            if (question.isNotEmpty()) {
                map["title"] = question
            }
            if (content.isNotEmpty()) {
                map["content"] = content
            }
            if (imageJsonList.isNotEmpty()) {
                map["resources"] = JSON.toJSONString(imageJsonList)
            }

            if (petBean != null) {
                map["pet_id"] = petBean?.id.toString()
            }

            getApi()
                    .qaEdit(dataId, map)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer<Any>())
                    .doFinally { uploadEnd() }
                    .subscribe({
                        myToast("问答已提交")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }) { throwable ->
                        throwable.printStackTrace()
                        throwable.message?.let { myToast(it) }
                    }
        }
    }

    internal fun uploadEnd() {
        dismissProgressDialog()
    }

    inner class ImageViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<ResourcesBean>(parent, R.layout.item_rv_image_add_post) {

        private val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
        private val ivVideoPlay = itemView.findViewById<ImageView>(R.id.ivVideoPlay)
        private val btnDelete: View = itemView.findViewById(R.id.btnDelete)

        init {
            // Binding the holder lets the @OnClick on btnDelete below reach this instance.
            ButterKnife.bind(this, itemView)

            // Makes every cell a square of the side computed in initData.
            itemView.layoutParams.width = imageLength
            itemView.layoutParams.height = imageLength
        }

        @OnClick(R.id.btnDelete)
        fun onClick(view: View) {
            when (view.id) {
                R.id.btnDelete -> {
                    // Removes the tapped item and decrements the count; getDataImage then restores
                    // the placeholder if the grid had been full.
                    mListAdapterImage.removeAt(adapterPosition)
                    imageSize--
                    getDataImage()
                }
            }
        }

        override fun setData(position: Int, data: ResourcesBean) {
            // Type 0 is the placeholder, 1 an image, and 2 a video shown through its thumbnail
            // with a play overlay.
            when {
                data.type == 0 -> {
                    btnDelete.visibility = View.GONE
                    ivImage.setImageResource(R.drawable.ic_add_image)
                    ivVideoPlay.visibility = View.GONE
                }
                else -> {
                    btnDelete.visibility = View.VISIBLE
                    ivVideoPlay.visibility = if (data.type == 1) View.GONE else View.VISIBLE

                    if (data.image?.isNotEmpty() == true) {
                        ImageManager.load(data.image, ivImage)
                    }
                }
            }

        }

        override fun onItemClick(position: Int) {
            val bean = mListAdapterImage.getItem(position)
            // Tapping the placeholder offers capture, an image from the gallery or a video from
            // the gallery; tapping any other item opens the viewer at that position.
            if (bean.type == 0) {
                val selectDialog = BottomListDialog(
                        mContext,
                        listOf("拍摄", "从相册选择图片", "从相册选择视频")
                )
                selectDialog.setOnItemClickListener { dialog, which ->
                    dialog.dismiss()
                    when (which) {
                        0 -> {
                            val hasApply = SharedPreferencesUtil.get(
                                    "key_permission_camera_dialog", false
                            )

                            val hasStorageApply = SharedPreferencesUtil.get(
                                    "key_permission_camera_store_dialog", false
                            )

                            // The purpose dialog appears only when neither flag is set; if either
                            // flag is set, the camera opens directly.
                            if (!hasApply && !hasStorageApply) {  // 未请求过权限或请求过但被拒绝了的
                                DialogUtil.showMsgDialog(
                                        mContext,
                                        mContext.resources.getString(R.string.permission_purpose_camera),
                                        mContext.resources.getString(R.string.permission_negative),
                                        mContext.resources.getString(R.string.permission_positive)
                                ) { dialog, which ->
                                    dialog.dismiss()
                                    if (which == 1) {
                                        requestCameraPermission(mContext)
                                    }
                                }
                            } else {  // 已同意权限，可直接跳到拍摄界面
                                // The camera screen is started with request code 30 and this class
                                // name as "from"; its result arrives in onActivityResult.
                                SDCardUtil.init(mContext)
                                startActivityForResult<ImageTakeActivity>(
                                        30, "from" to this@PostQaEditActivity::class.java.name
                                )
                            }
                        }
                        // The image picker is capped at the free slots, for example 9 - 7 = 2.
                        // Videos are picked one at a time.
                        1 -> selectImageGallery(9 - imageSize)
                        2 -> selectVideoGallery(1)
                    }
                }
                selectDialog.show()

            } else {
                ViewImageVideoUtil.view(
                        mContext,
                        mListAdapterImage.allData,
                        position
                )
            }
        }

    }

    /**
     * Uses the picture library's own RxPermissions. On a grant it stores the camera flag, so the
     * purpose dialog is skipped next time, and then opens the same capture screen.
     */
    private fun requestCameraPermission(activity: Activity) {
        com.luck.picture.lib.permissions.RxPermissions(activity).request(Manifest.permission.CAMERA)
                .subscribe { b ->
                    if (b == true) {  // 申请权限成功
                        SDCardUtil.init(activity)
                        SharedPreferencesUtil.put(
                                "key_permission_camera_dialog", true
                        )

                        startActivityForResult<ImageTakeActivity>(30, "from" to this@PostQaEditActivity::class.java.name)

                    } else {
                        showPermissionDialog(
                                activity,
                                "您需要这些权限来使用该功能"
                        )
                    }
                }
    }

    private fun locate() {
        // When no location is returned, only a log is written and lo/la keep their earlier values.
        val locations = LocationUtils.getInstance().getLocations(mContext)
        if (locations == null) {
            Log.e("javaClass", "没有获取到locations")
        } else {
            // Keeps four decimal places; for example, 121.47370123 becomes "121.4737".
            val df = DecimalFormat("#####0.0000")
            lo = df.format(locations.longitude.toDouble())
            la = df.format(locations.latitude.toDouble())
        }
    }

    companion object {
        /**
         * getDataImage enforces this cap; the gallery limit in onItemClick uses the literal 9 as
         * well.
         */
        private const val MAX_IMAGE_COUNT = 9
    }
}
