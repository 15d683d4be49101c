/*
 * Runs a matting editor: it loads a photo from the "path" extra, has a bundled PyTorch model paint
 * a first mask over it, lets the user refine that mask with a pen or eraser, then turns the mask
 * into a cut-out image and passes it to the next screen. Both the first mask and the final export
 * go through the same OpenCV loader callback, and the shared `type` field decides which branch
 * that callback runs. Background threads do the heavy bitmap work, and the UI is updated with
 * `runOnUiThread`. The result from the next screen comes back through `onActivityResult` with
 * request code 50.
 */
package com.selvenor.petalarm.ui.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.camera.dialog.TextEditDialog
import com.selvenor.petalarm.widget.MagnifierView
import com.selvenor.petalarm.widget.palette.PaletteView
import com.selvenor.petalarm.widget.palette.ZoomPaletteView

import java.io.FileInputStream

import kotlin.concurrent.thread

import module.base.BaseActivity
import module.ext.showPermissionDialog
import module.util.ImageUtil
import module.util.SharedPreferencesUtil
import module.util.TextUtil
import module.util.UUIDUtil
import module.util.ViewUtil
import module.util.pytorch.Classifier
import module.util.pytorch.Utils

import org.jetbrains.anko.startActivityForResult
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader

/**
 * The layout is bound with ButterKnife. `paletteView` draws the editable mask over `ivGround`, and
 * `container` handles zooming of the whole drawing area.
 */
class ImageMattingActivity : BaseActivity() {

    @BindView(R.id.container)
    lateinit var container: ZoomPaletteView

    @BindView(R.id.btnErasr)
    lateinit var btnErasr: TextView
    @BindView(R.id.btnPen)
    lateinit var btnPen: TextView
    @BindView(R.id.seekbar_size)
    lateinit var seekbarsize: SeekBar
    @BindView(R.id.paletteview)
    lateinit var paletteView: PaletteView
    @BindView(R.id.ivGround)
    lateinit var ivGround: ImageView
    @BindView(R.id.btnRedo)
    lateinit var btnRedo: ImageView
    @BindView(R.id.btnUndo)
    lateinit var btnUndo: ImageView
    @BindView(R.id.flMaginer)
    lateinit var flMaginer: FrameLayout
    private var mInputMaskPath = "";
     /**
      * Both output paths are set on the worker thread in `takeToMattingBitmap` before the next
      * screen is started, so they are empty until a first export has run.
      */
     var mOutputPath = "";
     var mOutputMaskPath = "";
    private var mOutputBitmap : Bitmap? = null

    /**
     * Stays null when no "path" extra was given. In that case `getNoBackImage` and
     * `takeToMattingBitmap` skip their work and only close the progress dialog.
     */
    var orginalBitmap: Bitmap? = null


    override fun getContentViewId(): Int {
        return R.layout.activity_image_matting
    }

    
    
    // 1: build the mask once OpenCV is ready; otherwise export the matted image
    var type = 0
    private var mMagnifier: MagnifierView? = null
    /**
     * The same callback serves both the first mask and the export. With `type` 1 it builds the
     * model mask, and with any other value it exports. Callers must set `type` before they trigger
     * it.
     */
    private val mLoaderCallback = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            when (status) {
                LoaderCallbackInterface.SUCCESS -> {
                    if(type == 1){
                        getNoBackImage()
                    }else{
                        takeToMattingBitmap()
                    }
                }
                else -> {
                    // Non-success statuses go to `BaseLoaderCallback`'s default handling, and
                    // neither branch runs.
                    super.onManagerConnected(status)
                }
            }
        }
    }


    @OnClick(R.id.btnClose, R.id.btnErasr, R.id.btnPen, R.id.btnComplete, R.id.btnRedo,R.id.btnUndo)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnErasr -> {
                paletteView.mode =
                        PaletteView.Mode.ERASER
                modifyPenOrEraser()
            }
            R.id.btnPen -> {
                paletteView.mode = PaletteView.Mode.DRAW
                modifyPenOrEraser()
            }
            R.id.btnClose -> {
                finish()
            }
            R.id.btnComplete -> {
                // `type` 2 sends the loader callback to the export branch.
                type = 2
                // `initDebug` loads OpenCV from the app's own native libraries. If that fails,
                // `initAsync` binds to the OpenCV manager and the callback fires later. Otherwise
                // the callback is called at once with SUCCESS.
                if (!OpenCVLoader.initDebug()) {
                    OpenCVLoader.initAsync("3.4.11", this, mLoaderCallback)
                } else {
                    mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
                }
            }
            R.id.btnUndo -> {
                paletteView.undo()
            }
            R.id.btnRedo -> {
                paletteView.redo()
            }
        }
    }

    /**
     * Mask generation starts once the window is attached. `type` is set to 1 just before OpenCV is
     * loaded, so the callback builds the model mask and does not export.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        modifyPenOrEraser()
        type = 1
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("3.4.11", this, mLoaderCallback)
        } else {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
        }
    }
    private var from = ""
    override fun initData(savedInstanceState: Bundle?) {
        TextEditDialog.clear()
        title = ""

        // A missing extra becomes an empty string, so the `isEmpty` check below skips decoding.
        mInputPath =  if(intent.getStringExtra("path") != null) intent.getStringExtra("path")!! else ""
        mInputMaskPath =  if(intent.getStringExtra("maskPath") != null) intent.getStringExtra("maskPath")!! else ""

        if (!TextUtil.isEmpty(mInputPath)) {
                // `use` closes the stream once the bitmap is decoded.
                orginalBitmap = FileInputStream(mInputPath).use { BitmapFactory.decodeStream(it) }
            ivGround.setImageBitmap(orginalBitmap)
        }

        // Single-finger strokes drive the magnifier, and two-finger gestures go to `container` for
        // zooming.
        paletteView.setTouchListener(object : PaletteView.TouchListener {
            override fun onTouched(size: Int, x: Float, y: Float) {
                // A fresh snapshot of `flMaginer` is taken on each move, so the magnifier shows
                // the strokes drawn so far.
                mMagnifier?.moveBitmapXY(ImageUtil.view2BitmapCache(flMaginer), x, y)
            }

            override fun onStart(size: Int, x: Float, y: Float) {
                // A new 400×400 magnifier at 3.5× zoom is built at the start of each stroke.
                mMagnifier =
                        MagnifierView.Builder(this@ImageMattingActivity)
                                .intiLT(0, 0).viewWH(400, 400).scale(3.5f).build()
                mMagnifier?.startViewToRoot(ImageUtil.view2BitmapCache(flMaginer))
                mMagnifier?.moveXY(x, y)
            }

            override fun onCancle() {
                // Each finished stroke may change the history, so the undo and redo icons are
                // refreshed here.
                modifyRedoAndUndo()
                mMagnifier?.closeViewToRoot()
            }

            override fun onDoubleTouchStart(event: MotionEvent) {
                container.onTouchEventStatic(event)
            }

            override fun onDoubleTouchMove(event: MotionEvent) {
                container.onTouchEventStatic(event)
            }
        })
        seekbarsize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The value goes to the pen or the eraser, depending on the mode at the time. Each
            // tool keeps its own size.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (paletteView.mode == PaletteView.Mode.DRAW) {
                    paletteView.penRawSize = progress
                } else if (paletteView.mode == PaletteView.Mode.ERASER) {
                    paletteView.eraserSize = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

    }

    /**
     * Highlights the active tool and moves the seek bar to that tool's stored size, so switching
     * tools never carries one tool's size over to the other.
     */
    private fun modifyPenOrEraser() {
        if (paletteView.mode == PaletteView.Mode.DRAW) {
            ViewUtil.setDrawableTop(btnPen, getDrawableById(R.drawable.icon_camera_matting_pen_select))
            ViewUtil.setDrawableTop(btnErasr, getDrawableById(R.drawable.icon_camera_matting_erasr))
            btnPen.setTextColor(getColorById(R.color.color_EB5040))
            btnErasr.setTextColor(getColorById(R.color.text_default))
            // The animated `setProgress` overload is only available from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekbarsize.setProgress(paletteView.penSize, true)
            } else {
                seekbarsize.setProgress(paletteView.penSize)
            }

        } else if (paletteView.mode == PaletteView.Mode.ERASER) {
            ViewUtil.setDrawableTop(btnPen, getDrawableById(R.drawable.icon_camera_matting_pen))
            ViewUtil.setDrawableTop(btnErasr, getDrawableById(R.drawable.icon_camera_matting_erasr_select))
            btnPen.setTextColor(getColorById(R.color.text_default))
            btnErasr.setTextColor(getColorById(R.color.color_EB5040))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekbarsize.setProgress(paletteView.eraserSize, true)
            } else {
                seekbarsize.setProgress(paletteView.eraserSize)
            }
        }

        modifyRedoAndUndo()
    }

    /**
     * Greys out the redo and undo icons when there is nothing to redo or undo.
     */
    private fun modifyRedoAndUndo(){
        if(paletteView.canRedo()){
            btnRedo.setImageResource(R.drawable.icon_image_matting_redo)
        }else{
            btnRedo.setImageResource(R.drawable.icon_image_matting_redo_normal)
        }

        if(paletteView.canUndo()){
            btnUndo.setImageResource(R.drawable.icon_image_matting_undo)
        }else{
            btnUndo.setImageResource(R.drawable.icon_image_matting_undo_normal)
        }
    }

    var mInputPath = ""

    fun takeToMattingBitmap() {

        // The PNG files are written only if both storage permissions are granted. A refusal is
        // also stored under "key_permission_store".
        RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                    if (it == true) {
                        showProgressDialog("请稍后...")
                        thread {
                            if (orginalBitmap != null) {
                                // The edited mask is saved first, and the same bitmap then cuts
                                // the original. This way the saved mask and the cut-out always
                                // match.
                                var bitmap: Bitmap = paletteView.buildBitmap()
                                mOutputMaskPath = ImageUtil.saveBipmapPNGToExcusive(mContext, bitmap, UUIDUtil.getNamedUUID("PetAlarmMask"))
                                var mattingBitmap = Classifier.orginal2BgByMask(orginalBitmap, bitmap)
                                mOutputPath = ImageUtil.saveBipmapPNGToExcusive(mContext,mattingBitmap, UUIDUtil.getNamedUUID(getString(R.string.app_name)))
                                // Request code 50 ties this launch to the check in
                                // `onActivityResult`. The original path is passed on along with
                                // the two new files.
                                mContext.startActivityForResult<ImageMattingBGActivity>(50,"path" to mOutputPath,"maskPath" to mOutputMaskPath,"orginPath" to mInputPath)
                            }
                            dismissProgressDialog()
                        }
                    } else {
                        showPermissionDialog("您需要存储权限来访问SD卡哦~")
                        SharedPreferencesUtil.put("key_permission_store", false)
                    }
                }
        // `type` is reset as soon as the request is made, before the permission result or the
        // worker thread finishes.
        type = 0
    }

    fun getNoBackImage() {
        showProgressDialog("请稍后...")
        thread {
            if(orginalBitmap != null){
                // The model file is resolved from the app's assets before the `Classifier` is
                // built from it.
                var model = Utils.assetFilePath(this, "u2netp1.pt")
                var classifier = Classifier(model)
                // Gives a tinted mask bitmap for the original photo. It has to be applied on the
                // UI thread because `paletteView` is a view.
                var matinged =  classifier.preprocess2MaskBitmap(orginalBitmap, "#78ff9e9e")
                runOnUiThread{
                    paletteView.setMaskBitMap(matinged)
                }
            }
            dismissProgressDialog()
        }
        // Resets `type` right away, while the model may still be running on the worker thread.
        type = 0
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the next screen is handled. A cancel leaves this screen
        // open so the mask can be edited again.
        if(RESULT_OK == resultCode){
            if(requestCode == 50){
                if(data != null){
                    // Returns the image path chosen by the next screen, together with this
                    // screen's own mask path. If the result has no data, no result is set and the
                    // screen still finishes.
                    setResult(Activity.RESULT_OK,Intent().putExtra("mattingImagePath",data.getStringExtra("mattingImagePath")).putExtra("mattingMaskPath",mOutputMaskPath))
                }
                finish()
            }

        }
    }



}
