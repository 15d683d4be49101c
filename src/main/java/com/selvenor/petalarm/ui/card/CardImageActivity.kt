/*
 * Shows a pet identity card built from a PetCardBean, which arrives as a JSON string in the intent
 * extra "pet_card_bean", and lets the user save or share the card as an image. initData sizes the
 * card to the screen width and fills its text and avatar views once. onClick turns the card layout
 * into a bitmap on each tap and then either saves it or opens a share dialog. The share parameters
 * come from the API on the first share tap and are kept in shareParamsBean for later taps.
 * onActivityResult handles a successful request code 102 by posting an EventBus event and opening
 * MainActivity.
 */
package com.selvenor.petalarm.ui.card

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.widget.dialog.ShareDialog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import module.base.BaseActivity
import module.bean.PetCardBean
import module.bean.ShareParamsBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.FileUtil
import module.util.ImageUtil
import module.util.UUIDUtil
import module.util.image.ImageManager
import module.widget.dialog.DialogUtil

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import wheelpicker.framework.util.ConvertUtils

@SuppressLint("SetTextI18n")
class CardImageActivity : BaseActivity() {

    /**
     * Parsed from the intent; it stays null when the extra is empty, and the card texts are then
     * set to null.
     */
    var petCardBean: PetCardBean? = null

    @BindView(R.id.ctCardLayout)
    lateinit var ctCardLayout:ConstraintLayout

    @BindView(R.id.ivAvatar)
    lateinit var ivAvatar:ImageView

    @BindView(R.id.tvId)
    lateinit var tvId:TextView

    @BindView(R.id.tvName)
    lateinit var tvName:TextView

    @BindView(R.id.tvRecommend)
    lateinit var tvRecommend:TextView

    @BindView(R.id.tvDay)
    lateinit var tvDay:TextView

    @BindView(R.id.tvMonth)
    lateinit var tvMonth:TextView

    @BindView(R.id.tvYear)
    lateinit var tvYear:TextView

    @BindView(R.id.tvGender)
    lateinit var tvGender:TextView

    @BindView(R.id.tvType)
    lateinit var tvType:TextView

    /**
     * Calendar for the birthday; it starts at the current time, so with no card extra the date
     * fields show today's date.
     */
    private val birthday = Calendar.getInstance()

    /**
     * Stays null until the first successful shareParams request; after that, share taps open the
     * dialog without calling the API.
     */
    private var shareParamsBean: ShareParamsBean? = null

    override fun initData(savedInstanceState: Bundle?) {
        title = "宠物身份卡"

        // The card is the screen width minus 10dp wide, and its height is 0.63 of that width; a
        // 1080px screen at 3x density gives 1050 by 661 pixels.
        ctCardLayout.layoutParams = LinearLayout.LayoutParams(
            DimenUtil.getScreenWidth(this) - dp2px(10f),
            ((DimenUtil.getScreenWidth(this) - dp2px(10f)) * 0.63).toInt()
        )

        intent.let {
            if(!TextUtils.isEmpty(it?.getStringExtra("pet_card_bean")))
            {
                petCardBean = JSONObject.parseObject(it?.getStringExtra("pet_card_bean"),object:
                    TypeReference<PetCardBean?>() {
                })

                // birth_at is read as epoch milliseconds into the calendar that feeds the day,
                // month and year fields below.
                birthday.timeInMillis = petCardBean?.birth_at!!
            }
        }

        tvId.text = petCardBean?.id
        tvName.text = petCardBean?.name
        tvRecommend.text = petCardBean?.pet_recommend
        tvDay.text = "${birthday.get(Calendar.DAY_OF_MONTH)}"
        // Calendar.MONTH counts from zero, so one is added and January shows as 1.
        tvMonth.text = "${birthday.get(Calendar.MONTH) + 1}"
        tvYear.text = "${birthday.get(Calendar.YEAR)}"
        tvGender.text = petCardBean?.sex
        tvType.text = petCardBean?.pet_type_name

        ImageManager.load(petCardBean?.avatar,ivAvatar)
    }

    @OnClick(R.id.btnSaveImage,R.id.btnSharedCard)
    fun onClick(view: View) {

        // The bitmap is captured before the branch, so both buttons use the card exactly as it
        // looks at the moment of the tap.
        val carBitMap = ConvertUtils.view2Bitmap(ctCardLayout)

        val imageNamePrevious = SimpleDateFormat("yyyyMMddHHmmss").format(Date())

        when (view.id) {
            R.id.btnSharedCard -> {
                shareParamsBean?.let {
                    ShareDialog(mContext,this@CardImageActivity,carBitMap,shareParamsBean).show()
                } ?: run {
                    // On success the result is cached and the dialog is shown with the bitmap
                    // captured before the request; on failure the error message, if there is one,
                    // is shown as a toast.
                    getApi().shareParams
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext))
                            .subscribe({
                                shareParamsBean = it
                                ShareDialog(mContext,this@CardImageActivity,carBitMap,shareParamsBean).show()
                             },{
                                it.printStackTrace()
                                it.message?.let { message -> myToast(message) }
                            })
                }
            }
            R.id.btnSaveImage -> {  //保存图片

                // The permissions are requested on every tap, and the result is true only when all
                // requested permissions are granted.
                RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { aBoolean ->
                    if (aBoolean == true) {
                        // The image is written as a .jpg in the app cache directory, and
                        // UUIDUtil.getNamedUUID with the app name supplies the file name.
                        val path = File(cacheDir, "${UUIDUtil.getNamedUUID(getString(R.string.app_name))}.jpg").path
                        FileUtil.saveFile2Path(ImageUtil.bitmap2Bytes(carBitMap), path)  //保存图片

                        // 其次把文件插入到系统图库
                        ImageUtil.updataPhotoFile(mContext, path)
                        // The dialog shows the full saved path, and its single button only
                        // dismisses it.
                        DialogUtil.showMsgDialog(this@CardImageActivity, "图片保存为 $path", null, "好的") { dialog, which -> dialog.dismiss() }
                    } else {
                        // When permission is denied, nothing is written and only a toast is shown.
                        myToast("您需要该权限才能保存图片哦~")
                    }
                }
            }

            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            when (requestCode) {
                102 -> {
                    // The plain string is posted as the event object, so only subscribers that
                    // take a String parameter receive it.
                    EventBus.getDefault().post("event_bus_pet_square")
                    startActivity<MainActivity>()
                }
            }
        }
    }

    /**
     * This layout must contain every id bound with BindView above, as well as both button ids used
     * in onClick.
     */
    override fun getContentViewId():Int{

        return R.layout.activity_card_image
    }

}
