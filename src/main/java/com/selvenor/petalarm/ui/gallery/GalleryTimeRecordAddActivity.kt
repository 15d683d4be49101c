/*
 * Collects up to nine images, an event label, a date and a pet, then posts them as a new time
 * record. The image grid's adapter holds the picked paths followed by one empty-string add cell
 * while there are fewer than nine. imageSize counts only the real paths, and getDataImage adds or
 * drops the add cell after each change. Submit runs inputCheck, uploads the first imageSize
 * entries through UploadFileManager, and passes the returned list to commit, which calls
 * timeRecordAdd and finishes on success. Tapping an affair tag appends it to the label field, and
 * a chosen pet comes back through onActivityResult with request code 140.
 */
package com.selvenor.petalarm.ui.gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife
import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.pet.ChosePetListActivity

import java.util.ArrayList
import java.util.Calendar

import module.base.BaseActivity
import module.bean.PetBean
import module.common.dialog.BottomListDialog
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.initDatePicker
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.viewLargeImage
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.MyRVAdapter

import org.jetbrains.anko.startActivityForResult

import wheelpicker.picker.DatePicker

class GalleryTimeRecordAddActivity : BaseActivity() {

    private var calendar = Calendar.getInstance()
    /**
     * now copies calendar's instant once, at creation. The date picker later changes only
     * calendar, so inputCheck can reject dates after the moment the screen opened.
     */
    private var now = Calendar.getInstance().apply { timeInMillis = calendar.timeInMillis }

    /**
     * Both sizes are computed in initData before either adapter creates a holder;
     * ImageViewHolder's init reads them.
     */
    private var imageWidth = 0
    private var imageHeight = 0
    private lateinit var petBean: PetBean
    private lateinit var  recyclerviewAffair : RecyclerView

    private lateinit var mListAdapterImage: MyRVAdapter<String>
    private var affairs = ArrayList<String>()
    private lateinit var  mListAdapterAffair: MyRVAdapter<String>

    /**
     * Keeps every tapped affair tag followed by a space and is never cleared, so each tap rewrites
     * etSymptom with all tags tapped so far.
     */
    val stringBuffer = StringBuilder()

    /**
     * Number of real image paths in mListAdapterImage, not counting the empty add cell.
     */
    private var imageSize = 0
    private var remark = ""

    private var pet_id: Int = 0
    private var dataId: Int = 0

    /**
     * Column count of the image grid, also used in the width formula; the affair grid uses a
     * literal 3.
     */
    private val span = 3

    override fun getContentViewId(): Int {
        return R.layout.activity_gallery_time_record_add
    }

    override fun initData(savedInstanceState: Bundle?) {
        pet_id = intent?.getIntExtra("pet_id", pet_id) ?: pet_id
        dataId = intent?.getIntExtra("key_id", dataId) ?: dataId
        // petBean is lateinit, so it must be set here: inputCheck and commit both read it.
        petBean = MainActivity.getPetBeanById(pet_id, MainActivity.petList)

        setTitle("添加时光记")
        recyclerviewAffair = findViewById(R.id.rvList_add_bq)
        // span+1 gaps of 10dp share the row. Example: width 1080, list_padding 40 and dp2px(10f)
        // 30 give (1080-80-120)/3 = 293, so the height is 293*4/3 = 390 with integer division.
        imageWidth =
            (DimenUtil.getScreenWidth(mContext) -getDimensionById(R.dimen.list_padding) * 2 - (span+1)*dp2px(10f)) / span
        imageHeight = imageWidth * 4 / 3

        mListAdapterImage = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                return ImageViewHolder(parent)
            }
        }
        mListAdapterAffair = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AffairViewHolder {
                return AffairViewHolder(parent)
            }
        }
        with(findViewById<RecyclerView>(R.id.rvList)) {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(mContext, span)
            adapter = mListAdapterImage
        }

        recyclerviewAffair.isNestedScrollingEnabled = false
        recyclerviewAffair.setHasFixedSize(true)
        recyclerviewAffair.layoutManager = GridLayoutManager(mContext, 3)
        recyclerviewAffair.adapter = mListAdapterAffair

        // On the empty adapter this adds the "" entry, so the grid starts with one add cell.
        getDataImage()
        getDefaultAffair()
    }

    @OnClick(R.id.btnSubmit, R.id.llTime, R.id.llChosePet)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnSubmit -> {
                if (!inputCheck()) {
                    return
                }
                showProgressDialog("数据提交中...")
                // Passing only the first imageSize items leaves out the trailing "" add cell. On
                // success the dialog stays up until commit's request ends; on failure it is
                // dismissed here.
                UploadFileManager.get().upload((0 until imageSize).map {
                    mListAdapterImage.getItem(it)
                }.toMutableList(), {
                    commit(it)
                }, {
                    dismissProgressDialog()
                })
            }
            R.id.llTime -> {
                DatePicker(mContext).apply {
                    initDatePicker(
                        if (calendar.timeInMillis == 0L) Calendar.getInstance() else calendar,
                        ConfigExt.getCalendar()
                    ) { year, month, day ->
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(Calendar.MONTH, month)
                        calendar.set(Calendar.DAY_OF_MONTH, day)
                        // commit sends this text as the date, so the field carries the yyyy-MM-dd
                        // form.
                        findViewById<TextView>(R.id.tvTime).text =
                            TimeUtil.long2String("yyyy-MM-dd", calendar.timeInMillis)
                    }
                }.show()
            }
            R.id.llChosePet -> {
                // Request code 140 must match the check in onActivityResult.
                startActivityForResult<ChosePetListActivity>(140)
            }
        }
    }

    override fun inputCheck(): Boolean {
        if (imageSize == 0) {
            myToast("请至少选择一张图片")
            return false
        }
        // commit reads the field again rather than using remark.
        remark = findViewById<EditText>(R.id.etSymptom).text.trim().toString()
        if (remark.isEmpty()) {
            myToast("请添加事件标签")
            return false
        }
        // The picker sets only year, month and day, so calendar keeps the time of day it shared
        // with now. Picking today therefore equals now and passes.
        if (calendar.after(now)) {
            myToast("时间不能大于今天")
            return false
        }
        // birth_at is compared after multiplying by 1000, so it is treated as seconds against
        // calendar's milliseconds.
        if (calendar.timeInMillis < Calendar.getInstance().apply { timeInMillis = petBean.birth_at }.timeInMillis * 1000) {
            myToast("时间不能小于宠物的出生日期")
            return false
        }
        return true
    }
    private fun commit(list: List<String>) {
        getApi().timeRecordAdd(
            petBean.id,
            JSON.toJSONString(list),
            findViewById<EditText>(R.id.etSymptom).text.trim().toString(),
            findViewById<TextView>(R.id.tvTime).text as String
        )
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                // Runs after either success or error, so the dialog shown on submit is always
                // closed here.
                dismissProgressDialog()
            }
            .subscribe({
                myToast("提交成功")
                finish()
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
            })
    }
    fun getDefaultAffair() {
        getApi().getTimeRecordDefaultAffairList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {

            }
            .subscribe({
                // strip the leading bracket and everything from ']' on, then split the list text
                val str = it.toString().substring(1,it.toString().indexOf(']'))
                // Example: if the text is "[x,y]", the substring is "x,y" and the items are "x"
                // and "y". Items are not trimmed, so any space after a comma stays in the tag.
                for (item in str.split(',')){
                        affairs.add(item)
                }
                // affairs is never cleared, so every successful load appends its items to the
                // adapter again.
                mListAdapterAffair.addAll(affairs)
                mListAdapterAffair.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
            })
    }
    private fun getDataImage() {
        // Ten entries means nine images plus the add cell, so the trailing add cell is dropped.
        // Example: picking the ninth image inserts it before the cell, the size becomes 10, and
        // the cell is removed.
        if (mListAdapterImage.size > 9)
            mListAdapterImage.removeAt(mListAdapterImage.size - 1)

        // size == imageSize means no add cell is present. Example: after deleting from nine
        // images, size and imageSize are both 8, so "" is added back.
        if (mListAdapterImage.size < 9 && mListAdapterImage.size == imageSize)
            mListAdapterImage.add("")
        mListAdapterImage.notifyDataSetChanged()
    }

    /**
     * Declared inner so it can read imageWidth, imageSize and the adapter.
     */
    inner class ImageViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_medical_record_edit) {

        private val clItem: ConstraintLayout = itemView.findViewById(R.id.clItem)
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val ivAdd: ImageView = itemView.findViewById(R.id.ivAdd)
        private val btnDelete: ImageView = itemView.findViewById(R.id.btnDelete)

        init {
            // Binds btnDelete's click to onClick below.
            ButterKnife.bind(this, itemView)
            with(itemView.layoutParams) {
                width = imageWidth
                height = imageHeight
            }
        }

        override fun onItemClick(position: Int) {
            // The empty string marks the add cell.
            if (mListAdapterImage.getItem(position) == "") {
                BottomListDialog(mContext, listOf("拍照", "从相册选择")).apply {
                    setOnItemClickListener { dialog, position ->
                        dialog.dismiss()
                        when (position) {
                            0 -> selectImageCamera()
                            // Gallery picks are limited so that the total stays at
                            // MAX_IMAGE_COUNT; the camera path is passed no count.
                            1 -> selectImageGallery(MAX_IMAGE_COUNT - imageSize)
                        }
                    }
                }.show()
            } else {
                // Images always precede the add cell, so position indexes this list directly.
                viewLargeImage(
                    this@GalleryTimeRecordAddActivity,
                    (0 until this@GalleryTimeRecordAddActivity.imageSize).map { mListAdapterImage.getItem(it) },
                    position
                )
            }
        }

        @OnClick(R.id.btnDelete)
        fun onClick(view: View) {
            when (view.id) {
                R.id.btnDelete -> {
                    // The image is removed and imageSize decremented before getDataImage, so its
                    // size check can restore the add cell.
                    mListAdapterImage.removeAt(adapterPosition)
                    imageSize--
                    this@GalleryTimeRecordAddActivity.getDataImage()
                }
            }
        }

        /**
         * An empty entry is drawn as the add cell, with no image and no delete button.
         */
        override fun setData(position: Int, data: String) {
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
    }
        /**
         * Each path is inserted at size-1, just before the add cell, keeping the selection order.
         * imageSize grows only after all paths are inserted.
         */
        override fun onImageSelected(paths: List<String>, list: List<LocalMedia>) {
            super.onImageSelected(paths, list)
            paths.forEach {
                mListAdapterImage.add(mListAdapterImage.size - 1, it)
            }
            imageSize += paths.size
            getDataImage()
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 140 && resultCode == Activity.RESULT_OK) {
            // The returned "bean" extra is parsed from JSON and replaces the current pet.
            petBean = JSONObject.parseObject(
                data!!.getStringExtra("bean"),
                object : TypeReference<PetBean>() {})
            upDataUI()
        }
    }

    /**
     * petBean has a non-null type, so the let block runs and overrides the three visibilities set
     * just above, showing the pet's name and avatar.
     */
    private fun upDataUI() {
        findViewById<TextView>(R.id.tvChosePetType).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvChosePet).visibility = View.GONE
        findViewById<ImageView>(R.id.ivChosePet).visibility = View.GONE

        petBean?.let {
            findViewById<TextView>(R.id.tvChosePetType).visibility = View.GONE
            findViewById<TextView>(R.id.tvChosePet).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivChosePet).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tvChosePet).text = it.name
            ImageManager.loadCircleImage(it.avatar, findViewById(R.id.ivChosePet))
        }
    }

    inner class AffairViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_affair_time_record) {

        private val tvAffairName: TextView = itemView.findViewById(R.id.textview_affair_name)

        override fun setData(position: Int, data: String) {
            tvAffairName.text = data
            // The listener is replaced on each bind, so it always appends this row's current tag.
            itemView.setOnClickListener {
                stringBuffer.append("$data ")
              this@GalleryTimeRecordAddActivity.findViewById<EditText>(R.id.etSymptom).setText(stringBuffer)
            }
        }

    }
    companion object {
        /**
         * Limits gallery picks; getDataImage uses a literal 9 for the same bound.
         */
        private const val MAX_IMAGE_COUNT = 9
    }
}
