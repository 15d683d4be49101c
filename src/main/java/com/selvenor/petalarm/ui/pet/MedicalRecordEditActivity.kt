/*
 * Lets the user add or edit a pet's medical record, with a date, a pet, five text fields and
 * images shown in a three-column grid. initData reads the pet id and record id from the intent,
 * and a positive record id switches the screen to edit mode: getData loads the record and the
 * toolbar gets a delete action. The adapter holds imageSize real image paths first, then, when
 * there is room, one empty entry that acts as the add tile. getDataImage keeps that trailing entry
 * in step after every load, pick or delete. On submit, inputCheck validates the form, the first
 * imageSize paths are uploaded, and commit sends the returned list with the form fields, then
 * closes with RESULT_OK.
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
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_medical_record_edit.*
import module.base.BaseActivity
import module.bean.PetBean
import module.common.dialog.BottomListDialog
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.initDatePicker
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.viewLargeImage
import module.net.getApi
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import wheelpicker.picker.DatePicker
import java.util.Calendar

class MedicalRecordEditActivity : BaseActivity() {

    /**
     * Grid data. An empty string entry is drawn as the add tile; every other entry is an image
     * path or URL.
     */
    private lateinit var mListAdapterImage: MyRVAdapter<String>

    private lateinit var petBean: PetBean
    /**
     * Selected record date. It starts at the current time and is overwritten by the loaded
     * happen_at in edit mode and by the date picker.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Copy of calendar's starting instant. It never changes afterwards, so inputCheck measures
     * "today" from when the activity was created.
     */
    private val now = Calendar.getInstance().apply {
        timeInMillis = calendar.timeInMillis
    }
    /**
     * Count of real images at the front of the adapter, not counting the add tile. getData,
     * onImageSelected and the delete button keep it current.
     */
    private var imageSize = 0
    private var imageWidth = 0
    private var imageHeight = 0
    private val span = 3
    private var pet_id = 0
    /**
     * Taken from the "key_id" extra. Zero, the default, means a new record.
     */
    private var dataId = 0
    private var remark = ""
    private var hospital = ""
    private var symptom = ""
    private var diagnosis = ""
    private var treatment = ""

    override fun getContentViewId() = R.layout.activity_medical_record_edit
    private fun isEdit(): Boolean {
        return dataId > 0

    }

    /**
     * The delete action is only inflated in edit mode. The confirmed branch deletes on the server
     * and closes the screen; errors only show a toast.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isEdit()) {
            menuInflater.inflate(R.menu.menu_1, menu)
            val item1 = menu.findItem(R.id.item_1)
            item1.setActionView(R.layout.toolbar_action_view_text)
            val text = item1.actionView.findViewById<TextView>(R.id.text)
            text.setText(R.string.btn_delete)
            text.setOnClickListener {
                DialogUtil.showMsgDialog(
                    mContext,
                    "是否删除该病历？",
                    getString(R.string.btn_cancel),
                    getString(R.string.btn_delete)
                ) { dlg, which ->
                    dlg.dismiss()
                    if (which == 1) {
                        getApi().medicalRecordDelete(dataId)
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext))
                            .subscribe({
                                myToast("删除成功")
                                setResult(Activity.RESULT_OK)
                                finish()
                            }, {
                                it.printStackTrace()
                                it.message?.let { it1 -> myToast(it1) }
                            })
                    }
                }
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both ids fall back to their current value, 0, when the intent lacks the extra.
     */
    override fun initData(savedInstanceState: Bundle?) {
        pet_id = intent?.getIntExtra("pet_id", pet_id) ?: pet_id
        dataId = intent?.getIntExtra("key_id", dataId) ?: dataId
        petBean = MainActivity.getPetBeanById(pet_id, MainActivity.petList)
        title = if (isEdit()) "编辑病历" else "添加病历"

        // Caps input length per field: 140 characters for the remark, 40 for the hospital, 200 for
        // each of the others.
        etRemark.filters = arrayOf(InputFilter.LengthFilter(140))
        etHospital.filters = arrayOf(InputFilter.LengthFilter(40))
        etSymptom.filters = arrayOf(InputFilter.LengthFilter(200))
        etDiagnosis.filters = arrayOf(InputFilter.LengthFilter(200))
        etTreatment.filters = arrayOf(InputFilter.LengthFilter(200))

        // Four 10dp gaps (span + 1) and both list paddings are taken off the screen width. For
        // example, with a 1080px screen, 45px padding and 30px per gap: (1080 − 90 − 120) / 3 =
        // 290, so the height is 290 * 4 / 3 = 386 after integer division.
        imageWidth =
            (DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2 - dp2px(
                10f
            ) * (span + 1)) / span
        imageHeight = imageWidth * 4 / 3

        mListAdapterImage = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImageViewHolder(
                parent
            )
        }
        rvList.run {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(mContext, span)
            adapter = mListAdapterImage
        }

        // In edit mode the add tile is appended only after the record's images arrive. For a new
        // record it is appended at once, since size 0 equals imageSize 0.
        if (isEdit()) {
            getData()
        } else {
            getDataImage()
        }
        upDataUI()
    }

    override fun getData() {
        getApi().medicalRecordDetail(dataId)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({
                mListAdapterImage.clear()
                mListAdapterImage.addAll(it.images)
                // imageSize must match the loaded list before getDataImage runs, or the add tile
                // check would fail.
                imageSize = mListAdapterImage.size
                mListAdapterImage.notifyDataSetChanged()
                // happen_at is in seconds; calendar needs milliseconds.
                calendar.timeInMillis = it.happen_at.toLong() * 1000
                tvTime.text = TimeUtil.long2String("yyyy.MM.dd", calendar.timeInMillis)
                etRemark.setText(it.info)
                etHospital.setText(it.hospital)
                etSymptom.setText(it.symptom)
                etDiagnosis.setText(it.diagnosis)
                etTreatment.setText(it.treatment)

                getDataImage()
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
            })
    }

    /**
     * Restores the rule "real images, then one add tile if fewer than MAX_IMAGE_COUNT". For
     * example, 8 images plus the tile plus 1 pick gives size 10, so the tile is removed and
     * nothing is appended at 9. Deleting one then leaves size 8 == imageSize 8, so the tile comes
     * back. The size == imageSize test stops a second tile being added.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 130 is the request code used when opening ChosePetListActivity from the pet row.
        if (requestCode == 130 && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen pet as a JSON string under "bean". data!! throws if
            // RESULT_OK arrives without an intent.
            petBean = JSONObject.parseObject(
                data!!.getStringExtra("bean"), object :
                    TypeReference<PetBean>() {}
            )
            upDataUI()
        }
    }

    /**
     * Shows the chosen pet's name and avatar once petBean is set. Otherwise only the "choose pet"
     * prompt is visible.
     */
    private fun upDataUI() {
        tvChosePetType.visibility = View.VISIBLE
        tvChosePet.visibility = View.GONE
        ivChosePet.visibility = View.GONE
        if (::petBean.isInitialized) petBean.apply {
            tvChosePetType.visibility = View.GONE
            tvChosePet.visibility = View.VISIBLE
            ivChosePet.visibility = View.VISIBLE
            tvChosePet.text = name
            ImageManager.loadCircleImage(avatar, ivChosePet)
        }
    }

    /**
     * Each path is inserted at size − 1, just before the trailing add tile, so picks keep their
     * order. This relies on the tile being last, which holds because it is the only way to start a
     * pick.
     */
    override fun onImageSelected(paths: MutableList<String>, list: List<LocalMedia>) {
        super.onImageSelected(paths, list)
        for (mPath in paths) {
            mListAdapterImage.add(mListAdapterImage.size - 1, mPath)
        }
        imageSize += paths.size
        getDataImage()
    }

    /**
     * Fails when there are no real images. It also copies the trimmed field text into the
     * properties that commit sends.
     */
    override fun inputCheck(): Boolean {
        if (imageSize == 0) {
            myToast("请至少选择一张图片")
            return false
        }
        remark = etRemark.text.toString().trim()
        hospital = etHospital.text.toString().trim()
        symptom = etSymptom.text.toString().trim()
        diagnosis = etDiagnosis.text.toString().trim()
        treatment = etTreatment.text.toString().trim()
        // now is fixed when the activity is created, so any date after that day is rejected.
        if (calendar.after(now) &&
            !(calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
        ) {
            // Only a date on a later calendar day reaches here. A date picked as today keeps the
            // clock time already in calendar, which may lie after now, yet it passes through the
            // same-day check.
            myToast("时间不能大于今天")
            return false
        }
        return true
    }

    /**
     * list is what the upload returns for the submitted images. It is sent as a JSON array string
     * along with the date in seconds. doFinally dismisses the progress dialog on both success and
     * error.
     */
    private fun commit(list: List<String>) {
        getApi().medicalRecordEdit(
            dataId,
            petBean.id,
            JSON.toJSONString(list),
            (calendar.timeInMillis / 1000).toInt(),
            remark,
            hospital,
            symptom,
            diagnosis,
            treatment
        ).compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { uploadEnd() }
            .subscribe(
                {
                    myToast("提交成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    it.printStackTrace()
                    it.message?.apply {
                        myToast(this)
                    }
                }
            )
    }

    private fun uploadEnd() {
        dismissProgressDialog()
    }

    @OnClick(R.id.llChosePet, R.id.tvSubmit, R.id.llTime)
    fun onClick(view: View) {
        when (view.id) {

            R.id.llChosePet -> {
                // The result comes back to onActivityResult under code 130.
                startActivityForResult<ChosePetListActivity>(130)
            }
            R.id.tvSubmit -> {
                if (!inputCheck()) return
                // This dialog is closed by uploadEnd, either from the upload failure callback or
                // from commit's doFinally.
                showProgressDialog("数据提交中...")
                // Only indices below imageSize are uploaded, so the add tile's empty string is
                // left out.
                UploadFileManager.get().upload(
                    ArrayList(
                        (0 until imageSize).asSequence().map {
                            mListAdapterImage.getItem(it)
                        }.toList()),
                    {
                        commit(it)
                    }, {
                        uploadEnd()
                    }
                )
            }
            R.id.llTime -> {
                DatePicker(mContext).apply {
                    initDatePicker(
                        if (calendar.timeInMillis == 0L) Calendar.getInstance() else calendar,
                        ConfigExt.getCalendar()
                    ) { year, month, day ->
                        calendar.apply {
                            set(Calendar.YEAR, year)
                            set(Calendar.MONTH, month)
                            set(Calendar.DAY_OF_MONTH, day)
                        }
                        tvTime.text = TimeUtil.long2String("yyyy.MM.dd", calendar.timeInMillis)
                    }
                }.show()
            }
        }
    }

    companion object {
        /**
         * Upper bound on real images. It also sizes the gallery pick as the number of slots left.
         */
        private const val MAX_IMAGE_COUNT = 9

        /**
         * A positive requestCode starts the screen for a result; otherwise it is a plain start.
         * The extras are the ones initData reads, and key_id 0 opens add mode.
         */
        fun start(
            activity: Activity,
            pet_id: Int,
            key_id: Int,
            requestCode: Int = 0
        ) {
            if (requestCode > 0) {
                activity.startActivityForResult<MedicalRecordEditActivity>(
                    requestCode,
                    "pet_id" to pet_id,
                    "key_id" to key_id
                )
            } else {
                activity.startActivity<MedicalRecordEditActivity>(
                    "pet_id" to pet_id,
                    "key_id" to key_id
                )
            }
        }

        /**
         * Goes through fragment.startActivityForResult, so the result is delivered to the fragment
         * rather than to its activity.
         */
        fun start(
            fragment: Fragment,
            pet_id: Int,
            key_id: Int,
            requestCode: Int = 0
        ) {
            if (requestCode > 0) {
                fragment.startActivityForResult(
                    AnkoInternals.createIntent(
                        fragment.requireActivity(),
                        MedicalRecordEditActivity::class.java,
                        arrayOf("pet_id" to pet_id, "key_id" to key_id)
                    ),
                    requestCode
                )
            } else {
                AnkoInternals.internalStartActivity(
                    fragment.requireActivity(),
                    MedicalRecordEditActivity::class.java,
                    arrayOf("pet_id" to pet_id, "key_id" to key_id)
                )
            }
        }
    }

    /**
     * Sizes each tile to the computed imageWidth × imageHeight. ButterKnife.bind attaches the
     * delete button's click handler through the matching _ViewBinding class.
     */
    inner class ImageViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_medical_record_edit) {
        private val clItem: ConstraintLayout = itemView.findViewById(R.id.clItem)
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val ivAdd: ImageView = itemView.findViewById(R.id.ivAdd)
        private val btnDelete: ImageView = itemView.findViewById(R.id.btnDelete)

        init {
            ButterKnife.bind(this, itemView)
            itemView.layoutParams.apply {
                width = imageWidth
                height = imageHeight
            }
        }

        @OnClick(R.id.btnDelete)
        fun onClick(view: View) {
            when (view.id) {
                R.id.btnDelete -> {
                    // After removing the image, imageSize drops by one and getDataImage re-adds
                    // the add tile if the grid had been full.
                    mListAdapterImage.removeAt(adapterPosition)
                    --imageSize
                    getDataImage()
                }
            }
        }

        /**
         * An empty entry shows only the add icon; any other entry shows the image and its delete
         * button.
         */
        override fun setData(position: Int, data: String?) {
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
         * Tapping the add tile offers camera or gallery, with the gallery limited to
         * MAX_IMAGE_COUNT − imageSize picks. Tapping an image opens the viewer over the real
         * images only, starting at that position.
         */
        override fun onItemClick(position: Int) {
            if (mListAdapterImage.getItem(position) == "") {
                BottomListDialog(mContext, listOf("拍照", "从相册选择")).apply {
                    setOnItemClickListener { dlg, index ->
                        dlg.dismiss()
                        when (index) {
                            0 -> {
                                selectImageCamera()
                            }
                            1 -> {
                                selectImageGallery(MAX_IMAGE_COUNT - imageSize)
                            }
                        }
                    }
                }.show()
            } else {
                viewLargeImage(this@MedicalRecordEditActivity,
                    ArrayList<String>().run {
                        (0 until imageSize).forEach {
                            add(mListAdapterImage.getItem(it))
                        }
                        this
                    }, position)
            }
        }
    }
}
