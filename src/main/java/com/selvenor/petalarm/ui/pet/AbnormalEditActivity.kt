/*
 * Lets the user add or edit an abnormal record for a pet: the pet, type, date and time, a remark
 * of up to 140 characters, and up to nine images. initData reads the pet_id and key_id extras. A
 * positive key_id triggers getData, which loads the record into the form, while 0 starts empty.
 * The image adapter holds the real images first and, below the limit, one empty-string placeholder
 * last; imageSize counts only the real ones. Submit validates the input, uploads the images, then
 * saves, while edit mode also offers delete.
 */
package com.selvenor.petalarm.ui.pet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_abnormal_edit.*

import module.base.BaseActivity
import module.bean.AbnormalRecordBean
import module.bean.PetBean
import module.bean.TypeBean
import module.common.dialog.BottomListDialog
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.initDatePicker
import module.ext.initTimePicker
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.viewLargeImage
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivityForResult

import wheelpicker.picker.DatePicker
import wheelpicker.picker.TimePicker

/**
 * 添加 / 编辑异常记录
 */
class AbnormalEditActivity : BaseActivity() {

    private lateinit var mListAdapterImage: MyRVAdapter<String>

    private var petBean: PetBean? = null
    private var typeBean: TypeBean? = null
    /**
     * The record's moment. It starts at the current time and is changed by the pickers or by a
     * loaded record, then sent in seconds.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Copies calendar's starting instant and never changes, so inputCheck compares against the
     * moment the screen was created. For example, if the screen opened at 10:00, a time of 10:03
     * picked at 10:05 is still rejected.
     */
    private val now = Calendar.getInstance().apply {
        timeInMillis = calendar.timeInMillis
    }
    /**
     * Counts the real images at the front of the adapter, excluding the placeholder. Upload,
     * preview and the gallery limit all use only items 0 until imageSize.
     */
    private var imageSize = 0
    private var imageWidth = 0
    private var imageHeight = 0
    private val span = 3
    private var petId = 0
    /**
     * 0 means a new record, and the same value is passed to abnormalRecordEdit on submit.
     */
    private var dataId = 0
    private var remark = ""

    override fun getContentViewId() = R.layout.activity_abnormal_edit

    /**
     * A positive dataId edits that record; 0 adds a new one.
     */
    private fun isEdit() = dataId > 0

    /**
     * Only in edit mode, adds a text action labelled delete. Confirming deletes the record on the
     * server, returns RESULT_OK and closes the screen; a failure only shows the error.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isEdit()) {
            menuInflater.inflate(R.menu.menu_1, menu)
            val item1 = menu.findItem(R.id.item_1)
            item1.setActionView(R.layout.toolbar_action_view_text)
            val text = item1.actionView!!.findViewById<TextView>(R.id.text)
            text.setText(R.string.btn_delete)
            text.setOnClickListener {
                DialogUtil.showMsgDialog(mContext, "是否删除该异常记录？", getString(R.string.btn_cancel),
                        getString(R.string.btn_delete)) { dlg, which ->
                    dlg.dismiss()
                    if (which == 1) {
                        getApi().abnormalRecordDelete(dataId)
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(rxDialog(mContext))
                                .subscribe({
                                    myToast("删除成功")
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }, {
                                    it.printStackTrace()
                                    it.message?.let { msg -> myToast(msg) }
                                })
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra or a null intent leaves the default of 0, which means no preset pet and
        // add mode.
        petId = intent?.getIntExtra("pet_id", petId) ?: petId
        dataId = intent?.getIntExtra("key_id", dataId) ?: dataId
        // Pet id 0 is the "全部宠物" tab, which names no pet, so the pet is chosen here.
        if (petId > 0) {
            // The lookup's result is kept only when its id equals petId. An unmatched id leaves
            // petBean null, so the pet row shows the choose prompt.
            petBean = MainActivity.getPetBeanById(petId, MainActivity.petList).takeIf { it.id == petId }
        }
        title = if (isEdit()) "编辑异常" else "添加异常"

        etRemark.filters = arrayOf(InputFilter.LengthFilter(140))

        // Three 3:4 cells with 10dp gaps, as in the medical record editor.
        imageWidth = (DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2 -
                dp2px(10f) * (span + 1)) / span
        // Example: a 1080px screen, 45px list_padding and 10dp as 30px give (1080 - 90 - 4*30) / 3
        // = 290 wide and 290 * 4 / 3 = 386 high after integer division. The four gaps cover both
        // edges and the two spaces between cells.
        imageHeight = imageWidth * 4 / 3

        mListAdapterImage = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImageViewHolder(parent)
        }
        rvList.run {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(mContext, span)
            adapter = mListAdapterImage
        }

        // In edit mode the placeholder is added inside getData once the loaded images are in. In
        // add mode it is added now to the empty list.
        if (isEdit()) {
            getData()
        } else {
            getDataImage()
        }
        upDataUI()
    }

    /**
     * Fills pet, type, images, time and remark from the server record, then redraws. The pet falls
     * back to the current one when the record's pet_id matches no listed pet. On failure the form
     * stays as it was and the error message is shown.
     */
    override fun getData() {
        getApi().abnormalRecordDetail(dataId)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({ bean: AbnormalRecordBean ->
                    petBean = MainActivity.getPetBeanById(bean.pet_id, MainActivity.petList).takeIf { it.id == bean.pet_id }
                            ?: petBean
                    typeBean = TypeBean().apply {
                        id = bean.note_type
                        name = bean.note_type_name
                        icon = bean.note_type_icon
                    }
                    mListAdapterImage.clear()
                    mListAdapterImage.addAll(bean.images)
                    // This must be set before getDataImage, which appends the placeholder only
                    // when the list size equals imageSize.
                    imageSize = mListAdapterImage.size
                    // happen_at is in seconds.
                    calendar.timeInMillis = bean.happen_at * 1000L
                    etRemark.setText(bean.info)
                    upDataUI()
                    getDataImage()
                }, {
                    it.printStackTrace()
                    it.message?.let { msg -> myToast(msg) }
                })
    }

    /**
     * Keeps the placeholder invariant. Full case: 8 images plus the placeholder, with one more
     * inserted, gives size 10, so the last item, the placeholder, is removed. Short case: 3 images
     * with imageSize 3 get a placeholder as item 4. If a placeholder is already there, size 4
     * differs from imageSize 3 and none is added.
     */
    private fun getDataImage() {
        if (mListAdapterImage.size > MAX_IMAGE_COUNT) {
            mListAdapterImage.removeAt(mListAdapterImage.size - 1)
        }
        // An empty item at the end serves as the "add image" button
        if (mListAdapterImage.size < MAX_IMAGE_COUNT && mListAdapterImage.size == imageSize) {
            mListAdapterImage.add("")
        }
        mListAdapterImage.notifyDataSetChanged()
    }

    /**
     * Resets the pet row to its prompt state, then switches to the name and avatar only when a pet
     * is set. It runs after every change to pet, type or time.
     */
    private fun upDataUI() {
        tvChosePetType.visibility = View.VISIBLE
        tvChosePet.visibility = View.GONE
        ivChosePet.visibility = View.GONE
        petBean?.apply {
            tvChosePetType.visibility = View.GONE
            tvChosePet.visibility = View.VISIBLE
            ivChosePet.visibility = View.VISIBLE
            tvChosePet.text = name
            ImageManager.loadCircleImage(avatar, ivChosePet)
        }
        typeBean.also {
            if (it == null) {
                tvType.text = "请选择"
                ivType.visibility = View.GONE
            } else {
                tvType.text = it.name
                ivType.visibility = View.VISIBLE
                ImageManager.load(it.icon, ivType)
            }
        }
        tvDate.text = TimeUtil.long2String("yyyy.MM.dd", calendar.timeInMillis)
        tvTime.text = TimeUtil.long2String("HH:mm", calendar.timeInMillis)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled chooser keeps the previous choice. The picked bean arrives as JSON under the
        // bean extra.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQ_PET -> {
                petBean = JSONObject.parseObject(data.getStringExtra("bean"), object : TypeReference<PetBean>() {})
                upDataUI()
            }
            REQ_TYPE -> {
                typeBean = JSONObject.parseObject(data.getStringExtra("bean"), object : TypeReference<TypeBean>() {})
                upDataUI()
            }
        }
    }

    /**
     * Example: [a, placeholder] plus paths b and c becomes [a, b, c, placeholder], and imageSize
     * goes from 1 to 3. This relies on the placeholder being last, and picking is started only
     * from the placeholder cell.
     */
    override fun onImageSelected(paths: MutableList<String>, list: List<LocalMedia>) {
        super.onImageSelected(paths, list)
        for (mPath in paths) {
            // Inserted before the trailing "add image" placeholder.
            mListAdapterImage.add(mListAdapterImage.size - 1, mPath)
        }
        imageSize += paths.size
        getDataImage()
    }

    /**
     * Checks pet, then type, then time, and stops at the first failure with a toast. The remark is
     * captured only when all three pass.
     */
    override fun inputCheck(): Boolean {
        if (petBean == null) {
            myToast("请选择萌宠")
            return false
        }
        if (typeBean == null) {
            myToast("请选择异常类型")
            return false
        }
        if (calendar.after(now)) {
            myToast("时间不能大于现在")
            return false
        }
        remark = etRemark.text.toString().trim()
        return true
    }

    /**
     * list holds the uploaded image paths. One call serves both add and edit, sending dataId, the
     * time in whole seconds and the paths as a JSON array. inputCheck has already rejected a null
     * pet or type, and doFinally closes the submit progress dialog on both success and failure.
     */
    private fun commit(list: List<String>) {
        getApi().abnormalRecordEdit(
                dataId,
                petBean!!.id,
                typeBean!!.id,
                (calendar.timeInMillis / 1000).toInt(),
                remark,
                JSON.toJSONString(list)
        ).compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { dismissProgressDialog() }
                .subscribe({
                    myToast("提交成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    it.printStackTrace()
                    it.message?.let { msg -> myToast(msg) }
                })
    }

    @OnClick(R.id.llChosePet, R.id.llType, R.id.llDate, R.id.llTime, R.id.tvSubmit)
    fun onClick(view: View) {
        when (view.id) {
            R.id.llChosePet -> {
                // Passes the current pet as JSON under chosePet. The choice comes back through
                // onActivityResult with REQ_PET.
                startActivityForResult<ChosePetListActivity>(REQ_PET, "chosePet" to JSONObject.toJSONString(petBean))
            }
            R.id.llType -> {
                startActivityForResult<AbnormalTypeListActivity>(REQ_TYPE)
            }
            R.id.llDate -> {
                DatePicker(mContext).apply {
                    initDatePicker(calendar, ConfigExt.getCalendar()) { year, month, day ->
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(Calendar.MONTH, month)
                        calendar.set(Calendar.DAY_OF_MONTH, day)
                        upDataUI()
                    }
                }.show()
            }
            R.id.llTime -> {
                TimePicker(mContext).apply {
                    // Only hour and minute change; seconds stay as they were in the starting time
                    // or the loaded record.
                    initTimePicker(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)) { hour, minute ->
                        calendar.set(Calendar.HOUR_OF_DAY, hour)
                        calendar.set(Calendar.MINUTE, minute)
                        upDataUI()
                    }
                }.show()
            }
            R.id.tvSubmit -> {
                // Uploads only the first imageSize items, so the placeholder is never sent. On
                // success commit receives the uploaded paths; on failure the progress dialog is
                // closed.
                if (!inputCheck()) return
                showProgressDialog("数据提交中...")
                UploadFileManager.get().upload(
                        ArrayList((0 until imageSize).map { mListAdapterImage.getItem(it) }),
                        { commit(it) },
                        { dismissProgressDialog() }
                )
            }
        }
    }

    companion object {
        private const val MAX_IMAGE_COUNT = 9
        private const val REQ_PET = 130
        private const val REQ_TYPE = 131

        /**
         * A requestCode above 0 starts for a result, and the default of 0 starts plainly. Both
         * pass the extras that initData reads.
         */
        fun start(activity: Activity, petId: Int, id: Int, requestCode: Int = 0) {
            if (requestCode > 0) {
                AnkoInternals.internalStartActivityForResult(activity, AbnormalEditActivity::class.java, requestCode,
                        arrayOf("pet_id" to petId, "key_id" to id))
            } else {
                AnkoInternals.internalStartActivity(activity, AbnormalEditActivity::class.java,
                        arrayOf("pet_id" to petId, "key_id" to id))
            }
        }

        /**
         * Starting through the fragment sends the result to the fragment's onActivityResult.
         */
        fun start(fragment: Fragment, petId: Int, id: Int, requestCode: Int = 0) {
            if (requestCode > 0) {
                fragment.startActivityForResult(AnkoInternals.createIntent(fragment.requireActivity(),
                        AbnormalEditActivity::class.java, arrayOf("pet_id" to petId, "key_id" to id)), requestCode)
            } else {
                AnkoInternals.internalStartActivity(fragment.requireActivity(), AbnormalEditActivity::class.java,
                        arrayOf("pet_id" to petId, "key_id" to id))
            }
        }
    }

    inner class ImageViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_medical_record_edit) {
        private val clItem: ConstraintLayout = itemView.findViewById(R.id.clItem)
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val ivAdd: ImageView = itemView.findViewById(R.id.ivAdd)
        private val btnDelete: ImageView = itemView.findViewById(R.id.btnDelete)

        init {
            itemView.layoutParams.apply {
                width = imageWidth
                height = imageHeight
            }
            // The delete button shows only on real images, so adapterPosition points at an image.
            // getDataImage then restores the placeholder if the list was full, so 9 images become
            // 8 plus the placeholder.
            btnDelete.setOnClickListener {
                mListAdapterImage.removeAt(adapterPosition)
                --imageSize
                getDataImage()
            }
        }

        override fun setData(position: Int, data: String?) {
            // An empty string marks the "add image" placeholder.
            if (TextUtils.isEmpty(data)) {
                ivAdd.visibility = View.VISIBLE
                clItem.visibility = View.GONE
                btnDelete.visibility = View.GONE
            } else {
                ivAdd.visibility = View.GONE
                clItem.visibility = View.VISIBLE
                btnDelete.visibility = View.VISIBLE
                ImageManager.load(data, ivImage)
            }
        }

        /**
         * The placeholder opens camera or gallery, and the gallery limit is the remaining slots: 4
         * images allow 5 more. A real image opens the preview over the real images only, starting
         * at the tapped one.
         */
        override fun onItemClick(position: Int) {
            if (mListAdapterImage.getItem(position) == "") {
                BottomListDialog(mContext, listOf("拍照", "从相册选择")).apply {
                    setOnItemClickListener { dlg, index ->
                        dlg.dismiss()
                        when (index) {
                            0 -> selectImageCamera()
                            1 -> selectImageGallery(MAX_IMAGE_COUNT - imageSize)
                        }
                    }
                }.show()
            } else {
                viewLargeImage(this@AbnormalEditActivity,
                        (0 until imageSize).map { mListAdapterImage.getItem(it) }, position)
            }
        }
    }
}
