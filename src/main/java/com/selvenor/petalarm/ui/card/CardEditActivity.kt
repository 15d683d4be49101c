/*
 * Edits a pet identity card, pre-filled from a PetBean passed as JSON under "pet_bean", and lets
 * the user switch the avatar between the loaded bitmap and a second bitmap computed from it. Each
 * avatar load, whether initial or picked, goes through Glide into artAvaterImage. It then
 * initialises OpenCV, and mLoaderCallback's SUCCESS branch calls getNoBackImage. That method runs
 * the PyTorch Classifier on a worker thread, stores noBackImage and calls updataUi back on the UI
 * thread. On commit the fields are validated and packed into a PetCardBean, which is sent as JSON
 * to CardImageActivity.
 */
package com.selvenor.petalarm.ui.card

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import java.util.Calendar
import kotlin.concurrent.thread
import module.base.BaseActivity
import module.bean.PetBean
import module.bean.PetCardBean
import module.common.dialog.BottomListDialog
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.formatDay
import module.ext.initDatePicker
import module.ext.myToast
import module.ext.showChooseImageDialog
import module.util.ImageUtil
import module.util.TimeUtil
import module.util.ToastLenghtInputFilter
import module.util.image.ImageManager
import module.util.pytorch.Classifier
import module.util.pytorch.Utils
import org.jetbrains.anko.startActivity
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import wheelpicker.picker.DatePicker

class CardEditActivity : BaseActivity() {
    @BindView(R.id.ivAvatar) lateinit var ivAvatar:ImageView
    @BindView(R.id.ivImageCutBack) lateinit var ivImageCutBack:ImageView
    @BindView(R.id.etName) lateinit var etName:EditText
    @BindView(R.id.tvGender) lateinit var tvGender:TextView
    @BindView(R.id.tvBirthday) lateinit var tvBirthday:TextView
    @BindView(R.id.etPetType) lateinit var etPetType:EditText
    @BindView(R.id.etRecommend) lateinit var etRecommend:EditText
    /**
     * Shared by the date picker, the commit id and the saved avatar file name; it starts at the
     * current time until a birthday is loaded or picked.
     */
    private val birthday = Calendar.getInstance()
    /**
     * Set only by onImageSelected; while it is empty, commit falls back to the original petBean
     * avatar.
     */
    private var petAvaterPath = ""
    /**
     * Records which bitmap updataUi last displayed: true means noBackImage, false means
     * artAvaterImage.
     */
    private var isCutBackGroud = true
    private var noBackImage: Bitmap? = null
    private var artAvaterImage: Bitmap? = null
    var petBean: PetBean? = null

    /**
     * Reached directly when OpenCV is already loaded, or asynchronously after initAsync; only
     * SUCCESS starts the model, and every other status is left to the base class.
     */
    private val mLoaderCallback:BaseLoaderCallback = object : BaseLoaderCallback(this){
        override fun onManagerConnected(status: Int) {
            when(status){
                LoaderCallbackInterface.SUCCESS -> {
                    getNoBackImage()
                }
                else -> {
                    super.onManagerConnected(status)
                }
            }
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_card_edit
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("宠物身份卡")
        val petStr = intent.getStringExtra("pet_bean")
        if (petStr != null && !TextUtils.isEmpty(petStr))
            // A missing or empty extra leaves petBean null, so the form starts blank for a new
            // card.
            petBean = JSONObject.parseObject(petStr , object:TypeReference<PetBean>(){})
        if (petBean != null){
            if (!TextUtils.isEmpty(petBean!!.avatar))
                Glide.with(this)
                        .asBitmap()
                        .load(petBean?.avatar)
                        .apply(RequestOptions().dontAnimate().priority(Priority.HIGH))
                        .into(object : SimpleTarget<Bitmap>(){
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                artAvaterImage = resource
                                // initDebug returning true means OpenCV is already usable, so the
                                // callback is invoked synchronously with SUCCESS instead of
                                // waiting on the async loader.
                                if (!OpenCVLoader.initDebug()){
                                    OpenCVLoader.initAsync("3.4.11" , this@CardEditActivity ,mLoaderCallback )
                                }else{
                                    mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
                                }
                            }
                        })
            etName.setText(if (petBean?.name != null) petBean?.name else "")
            tvGender.setText(if (petBean?.sex == 1) "男" else "女")
            // birth_at is read as seconds and scaled to milliseconds, so 1600000000 becomes
            // 1600000000000; a zero value leaves the label empty, and commit will then ask for a
            // birthday.
            if (petBean == null || petBean?.birth_at != 0L){
                birthday.setTimeInMillis(petBean?.birth_at!!*1000)
                tvBirthday.setText(formatDay(birthday.timeInMillis))
            }
            etPetType.setText(if (petBean?.pet_type_name != null) petBean?.pet_type_name else "")
        }
        // Caps the intro at 20 characters and the pet type at 7, and each listener shows its own
        // limit toast.
        val inputFilter = ToastLenghtInputFilter(20)
        inputFilter.setListener {
            myToast("最大输入20个文字")
        }
        etRecommend.setFilters(arrayOf(inputFilter))
        val inputFilter1 = ToastLenghtInputFilter(7)
        inputFilter1.setListener {
            myToast("最大输入7个文字")
        }
        etPetType.setFilters(arrayOf(inputFilter1))
    }

    /**
     * Each call toggles the displayed image. With the flag true and an original bitmap, it shows
     * the original and sets the flag false; the next call shows noBackImage, if one exists, and
     * sets the flag true.
     */
    private fun updataUi(){
        val artAvater = artAvaterImage
        val noBack = noBackImage
        if(isCutBackGroud && artAvater != null){
            isCutBackGroud = false
            ImageManager.load(BitmapDrawable(artAvater), ivAvatar, dp2px(75f), dp2px(100f), dp2px(8f))
        }else{
            if(noBack != null){
                isCutBackGroud = true
                ImageManager.load(BitmapDrawable(noBack), ivAvatar, dp2px(75f), dp2px(100f), dp2px(8f))
            }else{
                isCutBackGroud = false
                ImageManager.load(BitmapDrawable(artAvaterImage), ivAvatar, dp2px(75f), dp2px(100f), dp2px(8f))
            }

        }
        // The toggle icon mirrors the flag that was just set, so it always matches the image shown
        // in ivAvatar.
        if (isCutBackGroud){
            ivImageCutBack.setImageResource(R.drawable.icon_card_edit_chose_backgroud)
        }else{
            ivImageCutBack.setImageResource(R.drawable.icon_card_edit_nochose_backgroud)
        }
    }

    /**
     * A new Classifier is built from the asset on every call. It runs off the UI thread because
     * prediction blocks, and noBackImage is written before updataUi is posted.
     */
    fun getNoBackImage() {
        showProgressDialog("请稍后...")
        thread {
            if (artAvaterImage != null){
                val classifier = Classifier(Utils.assetFilePath(this, "u2netp1.pt"))
                noBackImage = classifier.predict(artAvaterImage)
            }
            // UI changes must run on the main thread, so the refresh is posted rather than called
            // from the worker.
            runOnUiThread {
                updataUi()
            }
            dismissProgressDialog()
        }
    }

    @OnClick(R.id.tvBirthday,R.id.tvCommit,R.id.tvGender,R.id.ivAvatar,R.id.llImageCutBack)
    fun onClick(v:View){
        when(v.id){
            R.id.ivAvatar -> {
                showChooseImageDialog(this,
                        { selectImageCamera() }
                    ,{ selectImageGallery(1, 9, 16) })
            }
            // Tapping the cut-back row shows the other of the two bitmaps via the toggle in
            // updataUi.
            R.id.llImageCutBack -> {
                updataUi()
            }
            R.id.tvBirthday -> {
                val picker = DatePicker(mContext as Activity)
                picker.initDatePicker(birthday, ConfigExt.getCalendar()
                ) { year, monthOfYear, dayOfMonth ->
                    birthday.set(Calendar.YEAR, year)
                    birthday.set(Calendar.MONTH, monthOfYear)
                    birthday.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    // Time fields are zeroed so timeInMillis is midnight of the chosen day, which
                    // keeps the label, the file name and the id stable for that date.
                    birthday.set(Calendar.HOUR_OF_DAY, 0)
                    birthday.set(Calendar.MINUTE, 0)
                    birthday.set(Calendar.SECOND, 0)
                    birthday.set(Calendar.MILLISECOND, 0)
                    tvBirthday.text = TimeUtil.long2String("yyyy-MM-dd", birthday.timeInMillis)
                }
                picker.show()
            }
            R.id.tvGender -> {
                // Position 0 maps to "男" and 1 to "女", matching the list order.
                BottomListDialog(this, listOf("男" , "女")).setOnItemClickListener { dialog, position ->
                    dialog.dismiss()
                    when(position){
                        0 -> {
                            tvGender.setText("男")
                        }
                        1 -> {
                            tvGender.setText("女")
                        }
                    }
                }.show()
            }
            R.id.tvCommit -> {
                // 跳转下一页面之前判断信息的完整性
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    myToast("请输入宠物名称")
                    return
                }
                if (TextUtils.isEmpty(tvGender.getText().toString().trim())) {
                    myToast("请选择宠物性别")
                    return
                }
                if (TextUtils.isEmpty(etPetType.getText().toString().trim())) {
                    myToast("请输入宠物种类")
                    return
                }
                if (TextUtils.isEmpty(tvBirthday.getText().toString().trim())) {
                    myToast("请选择宠物生日")
                    return
                }
                if (TextUtils.isEmpty(etRecommend.getText().toString().trim())) {
                    myToast("请输入宠物简介")
                    return
                }
                val petCardBean = PetCardBean()
                val isCutBackGroud = isCutBackGroud
                val noBackImage = noBackImage
                // The computed bitmap is written to a PNG only if it is currently displayed;
                // otherwise a picked path wins over the original avatar, which falls back to "".
                if (isCutBackGroud && noBackImage != null){
                    var avaterName = "" + birthday.getTimeInMillis()
                    // Appends a double in [100, 1000) as text, so the name is the birthday
                    // milliseconds followed by something like "523.7".
                    avaterName += ((Math.random() * 9 + 1) * 100)
                    val path = ImageUtil.saveBipmapPNGToExcusive(this , noBackImage , avaterName)
                    petCardBean.avatar = path
                }else if (TextUtils.isEmpty(petAvaterPath))
                    petCardBean.avatar = petBean?.avatar ?: ""
                else
                    petCardBean.avatar = petAvaterPath
                petCardBean.name = etName.text.toString().trim()
                petCardBean.sex = tvGender.text.toString().trim()
                petCardBean.pet_type_name = etPetType.text.toString().trim()
                // Unlike the incoming seconds value, the birthday is stored here in milliseconds.
                petCardBean.birth_at = birthday.timeInMillis
                petCardBean.pet_recommend = etRecommend.text.toString().trim()
                // Builds the id as "520", then yyyyMMdd of the birthday, then 1 for a new card or
                // 0 when editing, then a 6-digit random number; for example, a random value of 0.5
                // gives (0.5*9+1)*100000 = 550000.
                petCardBean.id = "520${TimeUtil.long2String("yyyyMMdd", birthday.timeInMillis)}${(if (petBean == null) 1 else 0)}${((Math.random() * 9 + 1) * 100000).toInt()}"
                startActivity<CardImageActivity>("pet_card_bean" to JSON.toJSONString(petCardBean))
            }
        }
    }

    // 选择头像回调函数
    override fun onImageSelected(selectedPhotos: MutableList<String> , selectMedia : MutableList<LocalMedia>) {
        super.onImageSelected(selectedPhotos, selectMedia)

        // Only the first selected path is used, even if more were returned.
        if (selectedPhotos.size > 0){
            petAvaterPath = selectedPhotos.get(0)
            Glide.with(this)
                    .asBitmap()
                    .load(petAvaterPath)
                    .apply(RequestOptions().dontAnimate().priority(Priority.HIGH))
                    .into(object : SimpleTarget<Bitmap>(){
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Replaces the original bitmap and re-runs the model. isCutBackGroud
                            // is not reset, so the next updataUi toggles from whatever state is
                            // current.
                            artAvaterImage = resource
                            if (!OpenCVLoader.initDebug()){
                                OpenCVLoader.initAsync("3.4.11" , this@CardEditActivity ,mLoaderCallback )
                            }else{
                                mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
                            }
                        }
                    })
        }
    }
}
