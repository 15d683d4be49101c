/*
 * Hosts an editor for a photo, video or GIF, chosen by the "type" extra (1 image, 2 video, 3 GIF),
 * with text and image layers drawn over it on layerView. initData shows the media. For images, the
 * matting screen (request 50) and the filter screen (request 70) return results that update
 * mMattingPath, mMattingMaskPath and mCurrentImageFilter, and initData then runs again to redraw
 * the preview. Save, share and complete each ask for storage permission first. saveOutput then
 * writes the composed result to a new timestamped file in external cache. Complete returns that
 * path to the caller; share fetches share parameters and opens a bottom sheet of share actions.
 */
package com.selvenor.petalarm.ui.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.camera.dialog.ChooseImageDialog
import com.selvenor.petalarm.ui.camera.dialog.TextEditDialog
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.main.fragment.HomeFragment
import com.selvenor.petalarm.ui.social.PostQaEditActivity

import java.io.File

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_image_edit.*

import module.base.BaseActivity
import module.bean.FilterResBean
import module.bean.ShareParamsBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.DownloadManager
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.FileUtil
import module.util.ImageUtil
import module.util.SharedPreferencesUtil
import module.util.TextUtil
import module.util.ViewUtil
import module.widget.MyRVAdapter
import module.widget.dialog.DialogWrapper

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class ImageEditActivity : BaseActivity() {

    /**
     * Preference keys for the last font, background colour and text colour picked for a text
     * layer, so showTextEditDialog starts each new text layer with the previous choices.
     */
    companion object {
        private const val FONT = "camera_font"
        private const val BG_COLOR = "camera_bg_color"
        private const val TEXT_COLOR = "camera_text_color"
    }

    /**
     * Media kind: 1 image, 2 video, 3 GIF; initData reads it from the intent and uses 1 when the
     * extra is missing. It picks the visible views, the output suffix, the save path and the
     * lifecycle handling.
     */
    internal var type = 0
    /**
     * Class name of the launching screen. It picks the toolbar icon and what a click on it does;
     * any other value shows the complete icon, but a click runs nothing.
     */
    private var from = ""
    private var chooseImageDialog: ChooseImageDialog? = null
    var mInputPath = ""
    var mOutputPath = ""
    /**
     * Empty until the matting screen returns an image path. Once set, it replaces mInputPath as
     * the preview source and as the first input to the filter screen.
     */
    var mMattingPath = ""

    /**
     * 图片相关
     */
    private var selectFilterResBean : FilterResBean? = null
    /**
     * Lookup filter intensity, 0.5 until the filter screen returns a value. It is sent back to
     * that screen when it is reopened.
     */
    private var insty = 0.5f;
    /**
     * Plain pass-through filter that stands for "no filter". mCurrentImageFilter starts on it and
     * returns to it whenever the filter screen gives back no selection.
     */
    private val mNoImageFilter = GPUImageFilter()
    private var mCurrentImageFilter: GPUImageFilter = mNoImageFilter
    /**
     * Created lazily on the first image render and reused each time initData runs again.
     */
    private var mGPUImage: GPUImage? = null

    /**
     * Last composed image from saveImage. It is assigned on the worker thread after the callback
     * has been posted.
     */
    internal var mOutputBitmap: Bitmap? = null
    /**
     * Holds the decoded source bitmap first, then the filtered render that is shown in ivImage.
     */
    private var mOutFiltBitmap: Bitmap? = null
    /**
     * Mask returned by the matting screen, passed back on the next matting request; it stays empty
     * until matting succeeds once.
     */
    private var mMattingMaskPath = ""
    private val tempPaths = ArrayList<String>()


    override fun getContentViewId(): Int {
        return R.layout.activity_image_edit
    }

    /**
     * Called by the base activity at creation and again with null from onActivityResult after
     * matting or filtering, so every step here must work when repeated. It rereads the intent
     * extras each time.
     */
    override fun initData(savedInstanceState: Bundle?) {
        TextEditDialog.clear()
        title = ""

        mInputPath = intent.getStringExtra("path") ?: ""
        type = intent.getIntExtra("type", 1)
        from = intent.getStringExtra("from") ?: ""
        // Any type other than 1, 2 or 3 leaves both preview views untouched.
        when (type) {
            1 -> {
                //图片编辑
                btnMatting.visibility = View.VISIBLE
                btnFilter.visibility = View.VISIBLE
                ivImage.visibility = View.VISIBLE

                // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel. A
                // 4000x3000 photo takes about 24 MB instead of 48 MB.
                val options = BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                // A matting result takes priority over the original input as the source.
                mOutFiltBitmap = if (!TextUtils.isEmpty(mMattingPath)) {
                    BitmapFactory.decodeFile(mMattingPath, options)
                } else {
                    BitmapFactory.decodeFile(mInputPath, options)
                }

                if (mCurrentImageFilter != null) {
                    if (mGPUImage == null) {
                        mGPUImage = GPUImage(mContext)
                    }
                    // Intensity is set before setFilter so the lookup filter renders with the
                    // latest insty. With mNoImageFilter the source is rendered unchanged.
                    mGPUImage?.setImage(mOutFiltBitmap)
                    (mCurrentImageFilter as? GPUImageLookupFilter)?.setIntensity(insty)
                    mGPUImage?.setFilter(mCurrentImageFilter)
                    mOutFiltBitmap = mGPUImage?.getBitmapWithFilterApplied()
                    ivImage.setImageBitmap(mOutFiltBitmap)
                }else{
                    ivImage.setImageBitmap(mOutFiltBitmap)
                }

            }
            2, 3 -> {
                //视频、gif编辑
                btnMatting.visibility = View.GONE
                btnFilter.visibility = View.GONE
                videoPlayer.visibility = View.VISIBLE
                // The video starts as soon as it is prepared and restarts on completion, so it
                // loops while this screen is open.
                videoPlayer.setOnPreparedListener { videoPlayer.start() }
                videoPlayer.setOnCompletionListener { videoPlayer.restart() }
                videoPlayer.setVideoPath(mInputPath)
            }
        }

        // initData runs again after matting and filter results, so the same path can be added more
        // than once. Every entry is deleted in onDestroy. Only a capture in this app's cache (the
        // camera screen's file) is temporary: a photo or video picked from the phone is the user's.
        if (mInputPath.startsWith(cacheDir.path)) tempPaths.add(mInputPath)
    }


    /**
     * Clears the current layer item, then works on a background thread. It captures flContainer
     * and cuts the capture to the area the image fills. It stamps the watermark at the
     * bottom-left, writes the bytes to outputPath and reports the result on the UI thread.
     */
    internal fun saveImage(outputPath: String, callback: (Boolean) -> Unit) {
        layerView.setCurrItem(null)
        thread {
            System.out.println("----------- " + ivImage.drawable.intrinsicWidth + ", " + ivImage.drawable.intrinsicHeight + ", "
                    + flContainer.measuredWidth + ", " + flContainer.measuredHeight)

            var view2Bitmap = ImageUtil.view2Bitmap(flContainer)

            // ratioX is the image's aspect ratio and ratioY the container's. They decide whether
            // the image fills the width or the height of the container.
            val ratioX = ivImage.drawable.intrinsicWidth.toFloat() / ivImage.drawable.intrinsicHeight.toFloat()
            val ratioY = flContainer.measuredWidth.toFloat() / flContainer.measuredHeight.toFloat()

            // Example: a 4000x3000 image (1.33) in a 1080x1920 container (0.5625) fills the width,
            // giving 1080 x 3000*1080/4000 = 810. A 1000x2000 image (0.5) fills the height, giving
            // 1000*1920/2000 = 960 x 1920. Multiplying before the integer division keeps the
            // truncation to the last step.
            if (ratioX > ratioY) {
                //比例高，宽度顶满，高度自适应
                view2Bitmap =
                        ImageUtil.clipRectBitmap(
                            view2Bitmap,
                            flContainer.measuredWidth,
                            ivImage.drawable.intrinsicHeight * flContainer.measuredWidth / ivImage.drawable.intrinsicWidth
                        )
            } else {
                //比例低，高度顶满，宽度自适应
                view2Bitmap =
                        ImageUtil.clipRectBitmap(
                            view2Bitmap,
                            ivImage.drawable.intrinsicWidth * flContainer.measuredHeight / ivImage.drawable.intrinsicHeight,
                            flContainer.measuredHeight
                        )
            }

            val watermark = ImageUtil.getBitmapByResId(mContext, R.drawable.ic_fun_camera_watermark)
            val canvas = Canvas(view2Bitmap)
            // x = 0 and y = height minus watermark height, so the watermark's bottom edge meets
            // the bottom of the capture.
            canvas.drawBitmap(watermark, 0f, (view2Bitmap.height - watermark.height).toFloat(), null)

            // The canvas is detached from the capture before the watermark bitmap is recycled.
            canvas.setBitmap(null)
            watermark.recycle()

            // The callback is posted with runOnUiThread because this block runs on the worker
            // thread, and the callers show toasts or start activities.
            if (FileUtil.saveFile2Path(ImageUtil.bitmap2Bytes(view2Bitmap), outputPath)) {
                runOnUiThread {
                    callback(true)
                }
            } else {
                runOnUiThread {
                    callback(false)
                }
            }
            mOutputBitmap = view2Bitmap
        }
    }

    /**
     * Same layer deselection as saveImage, then SaveVideoTask does the work on a new thread. isGif
     * selects GIF output, and progressCallback receives progress values while it runs.
     */
    internal fun saveVideo(
            outputPath: String,
            isGif: Boolean,
            progressCallback: (Int) -> Unit,
            callback: (Boolean) -> Unit
    ) {
        layerView.setCurrItem(null)
        thread(block = SaveVideoTask(outputPath, this, isGif, callback, progressCallback))
    }

    /**
     * Click handler bound by ButterKnife for the five bottom buttons.
     */
    @OnClick(R.id.btnText, R.id.btnFilter, R.id.btnSave, R.id.btnImage, R.id.btnMatting)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnFilter -> {

                // Before any filter is chosen, the filter screen gets the matting result if there
                // is one. Afterwards it gets mInputPath together with the current selection and
                // intensity, so the screen can restore them.
                if (selectFilterResBean == null) {
                    if (TextUtils.isEmpty(mMattingPath)) {
                        startActivityForResult<ImageFilterActivity>(70, Pair("path", mInputPath))
                    } else {
                        startActivityForResult<ImageFilterActivity>(70, Pair("path", mMattingPath))
                    }
                }else{
                    startActivityForResult<ImageFilterActivity>(70, Pair("path", mInputPath), Pair("selectFilterResBean", selectFilterResBean),Pair("insty", insty))
                }

            }
            R.id.btnImage -> {
                // The image chooser is built once and then reused, so it keeps its state between
                // taps. Its callbacks clear or add image layers on layerView.
                if (this.chooseImageDialog == null) {
                    this.chooseImageDialog = ChooseImageDialog(mContext).apply { this.onClearCallback = {
                        layerView.clearImage()
                    }
                        this.onChooseCallback = { bitmap, nullBitmap ->
                            layerView.addImage(bitmap, nullBitmap)
                        }
                    }
                }
                this.chooseImageDialog?.show()
            }
            // A new text input dialog is created on every tap.
            R.id.btnText -> TextInputDialog(mContext).show()
            R.id.btnSave -> btnSave()
            // Reopens matting on the earlier matting output when one exists, otherwise on the
            // input. The last mask path is sent either way and is empty before the first matting.
            R.id.btnMatting -> {
                if (!TextUtils.isEmpty(mMattingPath)) {
                    startActivityForResult<ImageMattingActivity>(50, Pair("path", mMattingPath), Pair("maskPath", mMattingMaskPath))
                } else {
                    startActivityForResult<ImageMattingActivity>(50, Pair("path", mInputPath), Pair("maskPath", mMattingMaskPath))
                }
            }
        }
    }

    /**
     * Installs one custom action view: a share icon when launched from HomeFragment, otherwise a
     * complete icon. Its click is routed by from.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        menu.findItem(R.id.item_1).apply { setActionView(R.layout.toolbar_action_view_image) }.actionView!!.findViewById<ImageView>(R.id.image).apply {
            setImageResource(if (from == HomeFragment::class.java.name) R.drawable.btn_share else R.drawable.btn_complete)
            setOnClickListener {
                when (from) {
                    HomeFragment::class.java.name -> btnShare()
                    PostQaEditActivity::class.java.name -> btnComplete()
                }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    // 保存当前编辑结果到 mOutputPath
    private fun saveOutput(callback: (Boolean) -> Unit) {
        val suffix = when (type) {
            1 -> ".jpg"
            3 -> ".gif"
            else -> ".mp4"
        }
        mOutputPath = File(externalCacheDir, System.currentTimeMillis().toString() + suffix).absolutePath
        if (type == 1) {
            saveImage(mOutputPath, callback)
        } else {
            saveVideo(mOutputPath, type == 3, {}, callback)
        }
    }

    /**
     * Asks for storage permission; if granted and the save succeeds, the result goes back to the
     * caller. A denial does nothing.
     */
    private fun btnComplete() {
        RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        saveOutput { success ->
                            if (success) toPost()
                        }
                    }
                }
    }

    /**
     * Same permission and save flow, ending in a toast that reports success or failure.
     */
    private fun btnSave() {
        RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        saveOutput { success ->
                            myToast(if (success) "保存成功" else "保存失败")
                        }
                    }
                }
    }

    /**
     * Same flow; a successful save opens the share flow.
     */
    private fun btnShare() {
        RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        saveOutput { success ->
                            if (success) toShare()
                        }
                    }
                }
    }

    /**
     * Loads share parameters on an IO scheduler with error mapping and a loading dialog. Success
     * opens ShareDialog; a failure prints the stack trace and shows the error message when there
     * is one.
     */
    internal fun toShare() {
        if (type == 1 || type == 2 || type == 3) {
            getApi().shareParams
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(mContext))
                    .subscribe({ bean ->
                        val shareResult = ShareDialog(mContext, bean)
                        shareResult.show()
                    }) { e ->
                        e.printStackTrace()
                        if (e.message != null) {
                            myToast(e.message!!)
                        }
                    }
        }
    }

    /**
     * Returns RESULT_OK with the saved path and an isImage flag (true only for type 1), then
     * closes this screen.
     */
    internal fun toPost() {
        setResult(Activity.RESULT_OK, Intent().putExtra("isImage", type == 1).putExtra("path", mOutputPath))
        finish()
    }

    /**
     * Only RESULT_OK results are handled; a cancelled child screen leaves all state as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                40, 41 -> finish()
                // Each path is replaced only when the result carries a non-empty value, so a
                // partial result keeps the earlier value. initData then redraws from the new
                // source.
                50 -> {
                    val mattingImagePath = data?.getStringExtra("mattingImagePath")
                    val mattingMaskPath = data?.getStringExtra("mattingMaskPath")
                    if (!TextUtil.isEmpty(mattingImagePath)) {
                        mMattingPath = mattingImagePath.toString()
                    }
                    if (!TextUtil.isEmpty(mattingMaskPath)) {
                        mMattingMaskPath = mattingMaskPath.toString()
                    }
                    initData(null)
                }
                60 -> {
                    // Posts a string event on the default EventBus, then opens MainActivity.
                    EventBus.getDefault().post("event_bus_pet_square")
                    startActivity<MainActivity>()
                }
                70->{

                    if (data != null){
                        // A returned selection builds a fresh lookup filter with the returned
                        // intensity (0.5 if absent). Its lookup bitmap is decoded from the file
                        // DownloadManager maps lut_cube to.
                        selectFilterResBean = data.getSerializableExtra("selectFilterResBean") as FilterResBean?
                        insty = data.getFloatExtra("insty",0.5f)

                        if (selectFilterResBean != null) {
                            mCurrentImageFilter = GPUImageLookupFilter(insty)
                            val dstFilePath: String? = if (selectFilterResBean?.lut_cube != null) DownloadManager.getDstFilePath(selectFilterResBean!!.lut_cube!!) else null
                            (mCurrentImageFilter as? GPUImageLookupFilter)?.setBitmap(BitmapFactory.decodeFile(dstFilePath))
                        }else{
                            mCurrentImageFilter = mNoImageFilter
                        }

                    }else{
                        // A result with no data clears the selection and returns to the
                        // pass-through filter.
                        selectFilterResBean = null
                        mCurrentImageFilter = mNoImageFilter
                    }
                    initData(null)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only video (type 2) playback is resumed and paused along with the activity.
        if (type == 2) {
            videoPlayer?.start()
        }
    }

    override fun onPause() {
        super.onPause()
        if (type == 2) {
            videoPlayer?.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released for both video and GIF, the two types that set it up in initData.
        if (type == 2 || type == 3) {
            videoPlayer?.release()
        }
        // This deletes the collected temporary files (the camera's capture handed in through the
        // "path" extra).
        tempPaths.forEach { FileUtil.deleteFileOrDir(it) }
    }


    /**
     * Reads the saved style and drops the saved font when its file no longer exists; if that check
     * throws, the saved font is kept. It adds a text layer with the style, then opens the style
     * dialog. Each of the dialog's callbacks updates the layer and saves the new choice for the
     * next text.
     */
    private fun showTextEditDialog(text: String) {
        val font = SharedPreferencesUtil.get(FONT, "")
        val bgColor = SharedPreferencesUtil.get(BG_COLOR, Color.WHITE)
        val textColor = SharedPreferencesUtil.get(TEXT_COLOR, Color.BLACK)
        // 字体文件已不存在时清除保存的字体
        val initFont = try {
            if (!TextUtils.isEmpty(font) && !FileUtil.isFileExists(font)) {
                SharedPreferencesUtil.remove(FONT)
                ""
            } else {
                font
            }
        } catch (ex: Exception) {
            font
        }
        layerView.run {
            addText(text)
            setBgColor(bgColor)
            setTextColor(textColor)
            setFont(initFont)
        }
        val dialog = TextEditDialog(mContext, initFont, bgColor, textColor)
        dialog.run {
            onFontCallback = { font ->
                layerView.setFont(font)
                SharedPreferencesUtil.put(FONT, font)
            }
            onBgColorCallback = { color ->
                layerView.setBgColor(color)
                SharedPreferencesUtil.put(BG_COLOR, color)
            }
            onTextColorCallback = { color ->
                layerView.setTextColor(color)
                SharedPreferencesUtil.put(TEXT_COLOR, color)
            }
            show()
        }
    }

    /**
     * A bare EditText dialog at 60% width. When it is dismissed, trimmed text that isn't empty
     * goes on to showTextEditDialog, and empty text adds nothing.
     */
    inner class TextInputDialog(context: Context) :
            DialogWrapper(context) {

        private val etInput = inflater.inflate(R.layout.dialog_image_edit_input_text, null) as EditText
        private fun showSoftInputFromWindow(activity: Activity, editText: EditText) {
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }

        init {
            contentView(etInput).width(0.6f)
                    .onDismissListener {
                        val text = etInput.text.toString().trim()
                        if (!TextUtils.isEmpty(text))
                            showTextEditDialog(text)
                    }
            onShowListener {
                // The soft keyboard is requested 500 ms after the dialog shows, not at once.
                Handler().postDelayed({ showSoftInputFromWindow(mContext, etInput) }, 500)
            }
        }
    }

    /**
     * Full-width bottom sheet whose grid rows use the same position to index itemTexts,
     * itemIconIds and runs. These three lists must keep the same order.
     */
    inner class ShareDialog(
        context: Context,
        shareParamsBean: ShareParamsBean,
    ) : DialogWrapper(context) {
        private val itemTexts = listOf("宠圈", "QQ好友", "QQ空间", "微信好友", "微信朋友圈")
        private val itemIconIds = listOf(
            R.drawable.ic_walk_share_pet_circle,
            R.drawable.ic_walk_share_qq,
            R.drawable.ic_walk_share_qzone,
            R.drawable.ic_walk_share_wx,
            R.drawable.ic_walk_share_wx_circle
        )

        private val runs = listOf(
            ShareDialogRunsPostAction(this@ImageEditActivity),
            ShareQqAction(this@ImageEditActivity),
            ShareQzoneAction(shareParamsBean,this@ImageEditActivity),
            ShareWechatAction(shareParamsBean,this@ImageEditActivity),
            ShareWechatMomentsAction(shareParamsBean,this@ImageEditActivity)
        )

        init {
            val view = inflater.inflate(R.layout.common_list, null) as RecyclerView
            contentView(view).width(1f).height(0f)
                    .animations(R.style.dialog_anim_bottom)
                    .gravity(Gravity.BOTTOM)
            view.run {
                setBackgroundColor(Color.WHITE)
                // One column per label (5), so the items sit in one row. For a GIF the 4 remaining
                // items still use 5 columns.
                layoutManager = GridLayoutManager(mContext, itemTexts.size)
                adapter = object : MyRVAdapter<String>() {
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRVAdapter.MyBaseViewHolder<String> {
                        return ListViewHolder(parent)
                    }
                }.apply {
                    // Removing the last item for a GIF means the last entry in runs can't be
                    // reached for type 3.
                    addAll(itemTexts)
                    // 动图不支持分享到最后一项
                    if (type == 3) removeAt(size - 1)
                }
            }
        }

        inner class ListViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_image_edit_share) {

            private val tvText = itemView as TextView

            override fun setData(position: Int, data: String) {
                tvText.text = data
                ViewUtil.setDrawableTop(tvText, getDrawableById(itemIconIds[position]))
            }

            /**
             * Runs the action at the tapped position, then closes the sheet.
             */
            override fun onItemClick(position: Int) {
                runs[position]()
                dismiss()
            }
        }
    }

}
