/*
 * Runs a camera screen that takes photos or records short videos through an embedded
 * Camera2Fragment, or picks a photo from the album, then passes the resulting file path to
 * ImageEditActivity. A three-tab horizontal wheel selects the mode, and type() turns the selected
 * tab into the numeric type that sets the file extension, the recording length and the editor
 * extra. Each capture first goes through a permission prompt, then writes into cacheDir under a
 * fresh UUID name held in mOutputPath, which toEdit sends on. Video progress is driven by a
 * Handler tick that reposts itself, and when the editor returns RESULT_OK this activity forwards
 * that result and finishes.
 */
package com.selvenor.petalarm.ui.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import camera2basic.ImageSaver

import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.camera.camera2basic.Camera2Fragment
import com.selvenor.petalarm.ui.camera.camera2basic.PhotoBitmapUtil

import kotlin.concurrent.thread

import java.io.File

import module.base.BaseActivity
import module.ext.dp2px
import module.ext.myToast
import module.ext.showPermissionDialog
import module.ext.sp2px
import module.util.DimenUtil
import module.util.FileUtil
import module.util.SharedPreferencesUtil
import module.util.UUIDUtil
import module.util.image.ImageManager
import module.widget.MyRVAdapter
import module.widget.XCRoundProgressBar
import module.widget.dialog.DialogUtil
import module.widget.dialog.DialogWrapper

import org.jetbrains.anko.startActivityForResult

import wheelpicker.widget.HorizontalWheelView

class ImageTakeActivity : BaseActivity() {
    companion object {
        /**
         * The listener and type() switch on each entry's wheel index, so reordering this list
         * changes which mode a tab selects.
         */
        private val itemTexts = listOf("GIF", "拍照", "视频")
        /**
         * Each entry is width:height, split on the colon by setRatio. The ratio dialog lists them
         * in this order, and its click position indexes straight back into this list.
         */
        private val ratioTexts = listOf("9:16", "3:4", "1:1")
    }
    private lateinit var cameraView:Camera2Fragment
    /**
     * Path of the file last written or picked. It stays empty until the first capture or album
     * choice.
     */
    private var mOutputPath: String=""
    /**
     * Time in milliseconds of the last accepted photo press. Presses within 1000 ms of it are
     * dropped.
     */
    private var doubleClickGuard = 0L
    /**
     * Built while the activity is constructed on the main thread, so the posted progress ticks run
     * there and may touch views.
     */
    val handler = Handler()
    private var touchStartTime = 0L
    /**
     * Recording limit in seconds, 5 or 30. touching() derives progress from it and touchStartTime.
     */
    private var touchTimeLeft = 0
    private val tempPaths = arrayListOf<String>()

    override fun getContentViewId(): Int {
        return R.layout.activity_image_take
    }

    override fun initData(savedInstanceState: Bundle?) {
        cameraView = supportFragmentManager.findFragmentById(R.id.cameraView) as Camera2Fragment
        cameraView.setType(true)
        val tabs = findViewById<HorizontalWheelView>(R.id.tabs)
        tabs.selectedTextColor = Color.WHITE
        tabs.selectedTextSize = sp2px(20f)
        tabs.textColor = Color.WHITE
        tabs.textSize = sp2px(14f)
        tabs.intervalFactor = 2f
        tabs.items = itemTexts
        // The wheel starts on the photo tab, matching the setType(true) call above.
        tabs.selectedIndex = 1
        // Tabs 0 and 2 both show the video button and hide the album entry. Only tab 1 shows the
        // photo button and passes true to setType.
        tabs.setOnWheelItemSelectedListener {
            when (it) {
                0 -> {
                    findViewById<ImageView>(R.id.btnPhoto).visibility = View.GONE
                    findViewById<ImageView>(R.id.btnVideo).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.btnPhotoAlbum).visibility = View.GONE
                    cameraView.setType(false)
                }
                1 -> {
                    findViewById<ImageView>(R.id.btnPhoto).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.btnVideo).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.btnPhotoAlbum).visibility = View.VISIBLE
                    cameraView.setType(true)
                }
                2 -> {
                    findViewById<ImageView>(R.id.btnPhoto).visibility = View.GONE
                    findViewById<ImageView>(R.id.btnVideo).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.btnPhotoAlbum).visibility = View.GONE
                    cameraView.setType(false)
                }
            }
        }

        // Starts at the first ratio, so the label reads 9:16 and the request size is 9 by 16.
        setRatio(0)
        // The MediaStore query runs off the main thread. Only the image load is posted back,
        // because views must be touched on the UI thread.
        thread {
            val recentlyPhotoPath = getRecentlyPhotoPath(mContext)
            runOnUiThread {
                ImageManager.loadRadius(
                    recentlyPhotoPath,
                    findViewById<ImageView>(R.id.ivPhotoAlbum),
                    dp2px(4f)
                )
            }
        }
    }

    private fun setRatio(position:Int) {
        findViewById<TextView>(R.id.tvRatio).text = ratioTexts[position]
        // For "3:4" this gives ["3","4"] and calls setRequestSize(3, 4).
        val list = ratioTexts[position].split(":")
        cameraView.setRequestSize(list[0].toInt(),list[1].toInt())
    }

    @OnClick(R.id.btnRatio, R.id.btnReverse, R.id.btnFlash, 2131296517, R.id.btnPhotoAlbum)
    fun onClick(view: View) {
        when (view.id) {
            // Shutter button: photo in photo mode, otherwise start/stop recording
            2131296517 -> {
                // Type 1 is the photo tab; both other tabs take the video path.
                if (type() == 1) {
                    showStorePermissionDialog()
                } else {
                    showVideoPermissionDialog()
                }
            }
            R.id.btnFlash -> {
                // toggleFlash returns the new state, and the icon and label color follow it.
                val flashOn = cameraView.toggleFlash()
                findViewById<ImageView>(R.id.ivFlash).setImageResource(if(flashOn) R.drawable.ic_flash_on else R.drawable.ic_flash)
                findViewById<TextView>(R.id.tvFlash).setTextColor(if(flashOn) Color.parseColor("#FFBA00") else Color.WHITE)
            }
            R.id.btnPhotoAlbum -> {
                selectImageGallery(1)
            }
            R.id.btnRatio -> {
                val location = intArrayOf(0, 0)
                // The popup's x is list_padding in from the app bar's left edge, matching the
                // dialog width, which removes that padding from each side. Its y is the app bar's
                // bottom minus the status bar height.
                appBar.getLocationOnScreen(location)
                ChooseRatioDialog(mContext)
                    .showAtLocation(
                        location[0] + getDimensionById(R.dimen.list_padding),
                        location[1] + appBar.measuredHeight - DimenUtil.getStatusBarHeight(mContext)
                    )
            }
            R.id.btnReverse -> {
                cameraView.toggleFrontBack()
            }
        }
    }

    private fun type(): Int {
        // Maps the tab index to a type code. Tab 0 gives 3, tab 1 gives 1, and tab 2 or any other
        // index gives 2. Type 3 caps a recording at 5 seconds, and only type 1 gets a .jpg file.
        return when (findViewById<HorizontalWheelView>(R.id.tabs).selectedIndex) {
            0 -> 3
            1 -> 1
            2 -> 2
            else -> 2
        }
    }

    /**
     * The previous output path, when it lies in cacheDir, goes into tempPaths and is deleted in
     * onDestroy. The new current path is not added, so the file last given to the editor is kept.
     */
    private fun createFile() {
        if (!TextUtils.isEmpty(mOutputPath) && mOutputPath.startsWith(cacheDir.path)) {
            tempPaths.add(mOutputPath)
        }
        mOutputPath = File(cacheDir, UUIDUtil.getUUID() + if (type() == 1)".jpg" else ".mp4").path
        FileUtil.createFileIfNotExists(mOutputPath)
    }

    private fun takePhoto() {
        // A second press within one second, say at 700 ms, returns before the progress dialog
        // opens.
        if (System.currentTimeMillis() - doubleClickGuard < 1000) {
            return
        }

        doubleClickGuard = System.currentTimeMillis()

        showProgressDialog("图片保存中...")
        cameraView.captureImage{ image->
            if(image==null){
                myToast("拍照失败")
                dismissProgressDialog()
                return@captureImage
            }
            try {
                // The output file is created only after a valid image arrives. ImageSaver.run()
                // then writes it on this callback's thread, before rotation is handled.
                createFile()
                ImageSaver(image,File(mOutputPath)).run()
            } catch (e: Exception) {
                e.printStackTrace()
                // A save error is reported to the crash reporter and stops the flow before the
                // editor opens.
                CrashReport.postCatchedException(e)
                runOnUiThread {
                    dismissProgressDialog()
                    myToast("图片保存失败")
                }
                return@captureImage
            }

            try {
                // Exceptions from this step are caught and ignored, so the editor opens either
                // way.
                PhotoBitmapUtil.amendRotatePhoto(mOutputPath)
            }catch (e:Exception){
            }

            runOnUiThread {
                dismissProgressDialog()
                //保存成功，打开下一个页面
                toEdit()
            }
        }
    }

    /**
     * Recording state is read from the stop button's visibility. Setting it to true shows stop and
     * a progress bar reset to 0; setting it to false shows the record button again.
     */
    private var touchState: Boolean
        get() = findViewById<ImageView>(R.id.btnStop).visibility == View.VISIBLE
        set(value) {
            val isStart = value
            findViewById<ImageView>(R.id.btnVideo).visibility = if (isStart) View.GONE else View.VISIBLE
            findViewById<ImageView>(R.id.btnStop).visibility = if (isStart) View.VISIBLE else View.GONE
            findViewById<XCRoundProgressBar>(R.id.roundProgressBar).run {
                if (isStart) progress = 0
                visibility = if (isStart) View.VISIBLE else View.GONE
            }
        }

    /**
     * Toggles recording: a call while idle starts, and the next call stops. It is reached both
     * from the shutter press and from touching() when time runs out.
     */
    @Synchronized
    private fun recordVideo() {
        if (!touchState) {
            // Locking the tabs keeps type() fixed while recording. This keeps the time limit, the
            // .mp4 extension and the type sent to the editor in agreement.
            findViewById<HorizontalWheelView>(R.id.tabs).setEnabled(false)
            // The limit and start time are set before touching(), so its first tick divides by a
            // nonzero limit.
            touchTimeLeft = if (type() == 3) 5 else 30
            touchStartTime = System.currentTimeMillis()
            touchState = true
            touching()
            // The file exists before startCaptureVideo receives its path.
            createFile()
            cameraView.startCaptureVideo(mOutputPath)
        } else {
            // Restoring the UI, cancelling ticks and opening the editor all wait until
            // stopCaptureVideo calls back.
            cameraView.stopCaptureVideo{
                findViewById<HorizontalWheelView>(R.id.tabs).setEnabled(true)
                touchState = false
                handler.removeCallbacksAndMessages(null)
                toEdit()
            }
        }
    }

    private fun touching() {
        // Each tick computes elapsed time as a percent of the limit. With a 30 s limit, 15000 ms
        // gives 15000*100/1000/30 = 50, so the bar shows 50 left. The delay is limit*1000/200 ms,
        // which is 150 ms for 30 s and 25 ms for 5 s, or about 200 ticks per full recording.
        handler.postDelayed(Runnable {
            val progress: Int =
                ((System.currentTimeMillis() - touchStartTime) * 100 / 1000 / touchTimeLeft).toInt()
            println("--------------------- progress = $progress")
            findViewById<XCRoundProgressBar>(R.id.roundProgressBar).progress = 100 - Math.min(progress,100)
            if (progress < 100) {
                touching()
            } else {
                // At 100 percent the tick stops reposting and calls recordVideo, which takes the
                // stop branch because touchState is still true.
                recordVideo()
            }
        }, touchTimeLeft * 1000 / 200L)
    }

    private fun toEdit() {
        // Request code 30 is matched in onActivityResult. The caller's "from" extra is passed
        // through unchanged.
        startActivityForResult<ImageEditActivity>(30,"path" to mOutputPath,"type" to type(),"from" to intent.getStringExtra("from"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the editor closes this screen and forwards the editor's data. A
        // cancel leaves the camera open for another take.
        if(requestCode==30&&resultCode== Activity.RESULT_OK){
            setResult(Activity.RESULT_OK,data)
            finish()
        }
    }

    override fun onBackPressedSupport() {
        // Back is ignored while recording is in progress.
        if(touchState){
            return
        }
        super.onBackPressedSupport()
    }

    override fun onDestroy() {
        // Pending ticks are removed first, so none fires after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        tempPaths.forEach {
            FileUtil.deleteFileOrDir(it)
        }
    }

    fun getRecentlyPhotoPath(context: Context): String {
        var filePath = ""
        // Finds the newest file whose path contains /DCIM/Camera/, ordered by DATE_ADDED
        // descending. It returns that file's _data path, or an empty string when the cursor is
        // null or empty.
        val contentUri = MediaStore.Files.getContentUri("external")
        val cursor: Cursor? = context.contentResolver.query(
            contentUri,
            arrayOf<String>("_data", "_size"),
            "_data LIKE '%/DCIM/Camera/%' ",
            null,
            MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
        )
        if (cursor != null && cursor.moveToFirst()) {
            filePath =
                cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
        }
        // The cursor is closed whether a row was found or not.
        if (cursor != null && !cursor.isClosed) {
            cursor.close()
        }
        return filePath
    }

    override fun onImageSelected(paths: List<String>, list: MutableList<LocalMedia>) {
        super.onImageSelected(paths, list)
        // Only the first path is used. A picked album file lies outside cacheDir, so createFile
        // never queues it for deletion.
        if(paths.size>0){
            mOutputPath = paths[0]
            toEdit()
        }
    }

    private fun showVideoPermissionDialog() {
        val hasApply = SharedPreferencesUtil.get("key_permission_record_audio_dialog", false)
        // Once the flag is saved, the explanation dialog is skipped. On first use the flag is set
        // only after the grant, and recording does not start in that pass; the next shutter press
        // goes straight through.
        if (hasApply) {
            recordVideo()
        } else {
            DialogUtil.showMsgDialog(
                mContext,
                mContext.resources.getString(R.string.permission_purpose_audio_store),
                mContext.resources.getString(R.string.permission_negative),
                mContext.resources.getString(R.string.permission_positive)
            ) { dialogInterface, which ->
                dialogInterface.dismiss()
                // Only which == 1 leads to the permission request; any other button just closes
                // the dialog.
                if (which == 1) {
                    requestAudioPermission()
                }
            }
        }
    }

    private fun showStorePermissionDialog() {
        val hasApply = SharedPreferencesUtil.get("key_permission_store_dialog", false)
        // Same flow as video, using its own flag, so granting one set of permissions does not skip
        // the other explanation.
        if (hasApply) {
            takePhoto()
        } else {
            DialogUtil.showMsgDialog(
                mContext,
                mContext.resources.getString(R.string.permission_purpose_storage),
                mContext.resources.getString(R.string.permission_negative),
                mContext.resources.getString(R.string.permission_positive)
            ) { dialogInterface, which ->
                dialogInterface.dismiss()
                if (which == 1) {
                    requestStorePermission()
                }
            }
        }
    }

    private fun requestStorePermission() {
        // granted is true only when both storage permissions are granted. A denial leaves the flag
        // unset, so the explanation shows again on the next press.
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { granted ->
                if (granted) {
                    SharedPreferencesUtil.put("key_permission_store_dialog", true)
                } else {
                    showPermissionDialog(
                        mContext,
                        "您需要这些权限来使用该功能"
                    )
                }
            }
    }

    private fun requestAudioPermission() {
        val rxPermissions = RxPermissions(this)
        // Adds RECORD_AUDIO to the storage pair. The audio flag is stored only when all three are
        // granted.
        rxPermissions
            .request(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { granted ->
                if (granted) {
                    SharedPreferencesUtil.put("key_permission_record_audio_dialog", true)
                } else {
                    showPermissionDialog(
                        mContext,
                        "您需要这些权限来使用该功能"
                    )
                }
            }
    }


    /**
     * A popup that lists the ratios in a three-column grid, one cell per entry of ratioTexts. Its
     * width is the screen width minus list_padding on each side.
     */
    inner class ChooseRatioDialog constructor(context: Context):DialogWrapper(context) {
        init {
            val recyclerView = inflater.inflate(
                R.layout.common_list,
                null
            ) as RecyclerView
            contentView(recyclerView).width(
                (DimenUtil.getScreenWidth(
                    mContext
                ) - getDimensionById(R.dimen.list_padding) * 2).toFloat()
            )
            recyclerView.setBackgroundResource(R.drawable.shape_rect_r10dp_solid_white)
            recyclerView.layoutManager = GridLayoutManager(mContext, 3)
            val adapter = object : MyRVAdapter<String>() {
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): MyBaseViewHolder<*> {
                    return ListViewHolder(
                        parent
                    )
                }
            }
            // The adapter is filled from ratioTexts in order, so a cell's position equals its
            // ratio index.
            adapter.addAll(ratioTexts)
            recyclerView.adapter = adapter
        }

        inner class ListViewHolder constructor(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<String?>(
                parent,
                R.layout.item_rv_camera_choose_ratio
            ) {
            private val tvValue: TextView
            private val tvKey: TextView
            /**
             * Both text views show the same ratio string.
             */
            override fun setData(position: Int, data: String?) {
                tvValue.text = data
                tvKey.text = data
            }

            init {
                tvValue =
                    itemView.findViewById(R.id.tvValue)
                tvKey = itemView.findViewById(R.id.tvKey)
            }

            override fun onItemClick(position: Int) {
                // Applies the ratio at this position to the label and the camera request size
                // before closing the popup.
                setRatio(position)
                dismiss()
            }
        }
    }
}
