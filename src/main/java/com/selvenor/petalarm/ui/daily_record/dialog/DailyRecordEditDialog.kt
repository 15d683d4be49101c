/*
 * Shows a dialog for creating or editing a pet's daily note, which holds a date and time, a note
 * type, a remark and up to three images in a grid. Callers fill it through setBean, setPetBean and
 * addImages, and react through the delete, pet-choice, save and image callbacks. The image adapter
 * holds the real paths first, then, while fewer than three exist, one empty-string placeholder
 * last. imageSize counts only the real paths, and getDataImage restores that shape after every
 * change. Saving uploads the real paths, then sends the record with the uploaded list.
 */
package com.selvenor.petalarm.ui.daily_record.dialog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.selvenor.petalarm.R

import java.util.ArrayList
import java.util.Calendar

import module.base.BaseActivity
import module.bean.DailyRecordListBean
import module.bean.PetBean
import module.bean.TypeBean
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.formatDay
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
import module.util.ResUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil
import module.widget.dialog.DialogWrapper

import wheelpicker.picker.DatePicker
import wheelpicker.picker.TimePicker

class DailyRecordEditDialog(val dContext: Context,var pet_id: Int) :
    DialogWrapper(dContext) {

    /**
     * Server id of the loaded record; it starts at 0, and commit sends an id parameter only when
     * it is above 0.
     */
    private var id = 0
    /**
     * Type id sent with the record, taken from whichever setBean overload ran last.
     */
    private var note_type = 0

    /**
     * deleteCallback and saveCallback run only after the server call succeeds and the dialog is
     * dismissed; chosePetCallback only reports the tap, and the chosen pet is applied through
     * setPetBean.
     */
    var deleteCallback: (() -> Unit)? = null
    var chosePetCallback: (() -> Unit)? = null
    var saveCallback: (() -> Unit)? = null


    @BindView(R.id.tvDate)
    lateinit var tvDate: TextView

    @BindView(R.id.tvTime)
    lateinit var tvTime: TextView

    @BindView(R.id.tvType)
    lateinit var tvType: TextView

    @BindView(R.id.ivType)
    lateinit var ivType: ImageView

    @BindView(R.id.etRemark)
    lateinit var etRemark: EditText

    @BindView(R.id.rvListImage)
    lateinit var rvListImage: RecyclerView

    @BindView(R.id.btnDelete)
    lateinit var btnDelete: TextView


    @BindView(R.id.tvSave)
    lateinit var tvSave: TextView

    //选择宠物
    @BindView(R.id.tvChosePet)
    lateinit var tvChosePet: TextView

    @BindView(R.id.ivChosePet)
    lateinit var ivChosePet: ImageView

    @BindView(R.id.tvChosePetType)
    lateinit var tvChosePetType: TextView

    /**
     * Holds the real image paths followed by at most one empty-string placeholder, which shows the
     * add-image tile.
     */
    private lateinit var mListAdapterImage: MyRVAdapter<String>
    /**
     * Single Calendar that both pickers edit in place; commit sends it in whole seconds.
     */
    private val date = Calendar.getInstance()
    private var remark = ""

    /**
     * Grid geometry: three columns with 10 dp gaps inside a dialog 90% of the screen wide;
     * initDataImage fills in itemLength and imageLength.
     */
    private val span = 3
    private val itemGap = dp2px(10f)
    private val imageRadius = dp2px(10f)
    private var parentWidth = DimenUtil.getScreenWidth(dContext) * 0.9f
    private var itemLength = 0
    private var imageLength = 0
    /**
     * Number of real paths in the adapter, excluding the placeholder; the upload, the viewer and
     * the free-slot count read only the first imageSize items.
     */
    private var imageSize = 0

    /**
     * inputCheck reads these flags; init and setBean(DailyRecordBean) set both to true.
     */
    private var isDateSet = false
    private var isTimeSet = false

    init {
        val view = View.inflate(dContext, R.layout.dialog_daily_record_list_edit, null)
        ButterKnife.bind(this, view)
        // Binding must come before initDataImage, which configures the bound rvListImage; the grid
        // cells are sized from the same parentWidth passed here.
        contentView(view).width(parentWidth).canceledOnTouchOutside(false)
        initDataImage()

        // Starts at the current moment, so a new record can be saved without opening either
        // picker.
        isDateSet = true
        tvDate.text = date.timeInMillis.formatDay("yyyy.MM.dd")

        isTimeSet = true
        tvTime.text = TimeUtil.long2String("HH:mm", date.timeInMillis)
    }

    @OnClick(R.id.btnClose, R.id.btnDelete, R.id.rlChosePet, R.id.tvSave, R.id.llDate, R.id.llTime)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnClose -> {
                this.dismiss()
            }

            R.id.llDate -> {
                // The cast requires an Activity context; a picked date replaces only the year,
                // month and day of date, and keeps its hour and minute.
                val datePicker = DatePicker(dContext as Activity)
                datePicker.initDatePicker(
                    date, ConfigExt.getCalendar(2010)
                ) { year, month, day ->
                    isDateSet = true
                    date.set(Calendar.YEAR, year)
                    date.set(Calendar.MONTH, month)
                    date.set(Calendar.DAY_OF_MONTH, day)
                    tvDate.text = date.timeInMillis.formatDay("yyyy.MM.dd")
                }
                datePicker.show()
            }

            R.id.llTime -> {
                val timePicker = TimePicker(dContext as Activity)
                timePicker.initTimePicker(
                    date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE)
                ) { hour, minute ->
                    isTimeSet = true
                    // Only hour and minute are replaced, so the day chosen earlier is kept.
                    date.set(Calendar.HOUR_OF_DAY, hour)
                    date.set(Calendar.MINUTE, minute)
                    tvTime.text = TimeUtil.long2String("HH:mm", date.timeInMillis)
                }
                timePicker.show()
            }

            R.id.rlChosePet -> {
                chosePetCallback?.invoke()
            }

            R.id.btnDelete -> {
                DialogUtil.showMsgDialog(
                    dContext, "确定要删除该记事吗？", "我再想想", "删除"
                ) { dialog, i ->
                    dialog.dismiss()
                    // The confirmation closes for either choice, and the delete runs only when it
                    // reports choice 1.
                    if (i == 1) {
                        getApi().dailyRecordDelete(id).compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(dContext, "删除中..."))
                            .subscribe({ baseBean ->
                                "记录已删除".myToast()
                                this.dismiss()
                                deleteCallback?.invoke()
                            }, { throwable ->
                                throwable.printStackTrace()
                                throwable.message?.myToast()
                            })
                    }
                }
            }

            R.id.tvSave -> {
                // Disabled at once to block a second save while the upload and request run;
                // uploadEnd turns it back on.
                tvSave.isEnabled = false
                if (!inputCheck()) {
                    return
                }
                (dContext as BaseActivity).showProgressDialog("记录保存中...")
                // Uploads only the first imageSize entries, which skips the trailing placeholder;
                // the returned list goes to commit, and the other callback ends the busy state
                // without saving.
                UploadFileManager.get()
                    .upload(ArrayList<String>().apply {
                        for (i in 0 until imageSize) {
                            add(mListAdapterImage.getItem(i))
                        }
                    }, { uploadList ->
                        commit(uploadList)
                    }, {
                        uploadEnd()
                    })
            }
        }
    }

    private fun initDataImage() {
        // The inner width is split into span columns minus span - 1 gaps; imageLength leaves an 8
        // dp margin inside each cell.
        val width = parentWidth.toInt() - ResUtil.getDimen(dContext, R.dimen.list_padding) * 2
        // Example at density 3 with a 1080 px screen: parentWidth is 972. With a list_padding of
        // 30 px, width is 912, itemLength is (912 - 2 * 30) / 3 = 284 and imageLength is 284 - 24
        // = 260.
        itemLength = (width - (span - 1) * itemGap) / span
        imageLength = itemLength - dp2px(8f)
        mListAdapterImage = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder =
                ImageViewHolder(parent)
        }
        rvListImage.setHasFixedSize(true)
        rvListImage.isNestedScrollingEnabled = false
        rvListImage.addItemDecoration(LinearItemDecoration().lineWidth(itemGap))
        rvListImage.layoutManager = GridLayoutManager(rvListImage.context, span)
        rvListImage.adapter = mListAdapterImage
        getDataImage()
    }

    /**
     * Drops the last item when more than three exist, and appends the placeholder when fewer than
     * three exist and none is present, that is when size equals imageSize.
     */
    private fun getDataImage() {//最多三张图片
        if (mListAdapterImage.size > 3) {
            mListAdapterImage.removeAt(mListAdapterImage.size - 1)
        }
        // With two images and no placeholder, size 2 equals imageSize 2, so a placeholder makes
        // three tiles; with two images plus the placeholder, size is 3 and nothing is added.
        if (mListAdapterImage.size < 3 && mListAdapterImage.size == imageSize) {
            mListAdapterImage.add("")
        }
        mListAdapterImage.notifyDataSetChanged()
    }

    /**
     * Receives the number of free slots, 3 - imageSize; addImages accepts the chosen paths.
     */
    var imageCallback: ((Int) -> Unit)? = null

    fun addImages(paths: List<String>) {
        paths.forEach {
            // Each path goes just before the last item, the placeholder. Example: [a, b, ""] plus
            // c gives [a, b, c, ""], size 4, and getDataImage then drops the placeholder to leave
            // three images.
            mListAdapterImage.add(mListAdapterImage.size - 1, it)
        }
        imageSize += paths.size
        getDataImage()
    }

    fun setBean(bean: TypeBean) {
        this.note_type = bean.id
        ImageManager.load(bean.icon, ivType)
        tvType.text = bean.name
        // New-record mode, so the delete button is hidden.
        btnDelete.visibility = View.GONE
    }

    /**
     * After the toggles, the pet-type hint is hidden and the pet name and avatar are shown; pet_id
     * becomes the pet that commit sends.
     */
    fun setPetBean(petBean: PetBean) {
        tvChosePetType.visibility = View.VISIBLE
        tvChosePet.visibility = View.GONE
        ivChosePet.visibility = View.GONE
        tvChosePetType.visibility = View.GONE
        tvChosePet.visibility = View.VISIBLE
        ivChosePet.visibility = View.VISIBLE
        tvChosePet.text = petBean.name
        ImageManager.loadCircleImage(petBean.avatar, ivChosePet)
        this.pet_id = petBean.id
    }

    fun setBean(bean: DailyRecordListBean.DailyRecordBean) {
        id = bean.id
        note_type = bean.note_type
        ImageManager.load(bean.note_type_icon, ivType)
        tvType.text = bean.note_type_name
        // happen_at is in seconds; it is scaled to milliseconds here, and commit divides by 1000
        // to send seconds again.
        date.timeInMillis = bean.happen_at * 1000L
        tvDate.text = date.timeInMillis.formatDay("yyyy.MM.dd")
        tvTime.text = TimeUtil.long2String("HH:mm", date.timeInMillis)
        isDateSet = true
        isTimeSet = true
        etRemark.setText(bean.note)
        etRemark.setSelection(etRemark.text.length)
        mListAdapterImage.clear()
        mListAdapterImage.addAll(bean.images)
        mListAdapterImage.notifyDataSetChanged()
        // Every loaded entry counts as a real image before getDataImage appends the placeholder,
        // so a record with three images gets no add tile.
        imageSize = mListAdapterImage.count
        getDataImage()
    }

    private fun inputCheck(): Boolean {
        if (!isDateSet) {
            "请选择记事日期".myToast()
            return false
        }
        if (!isTimeSet) {
            "请选择记事时间".myToast()
            return false
        }
        // Stores the trimmed remark that commit sends, so inputCheck must run before commit.
        remark = etRemark.text.toString().trim()
        return true
    }

    private fun commit(uploadList: List<String>) {
        val advancedParamMap = mutableMapOf<String, String>()
        // The id parameter is added only after setBean(DailyRecordBean) has set id; otherwise the
        // map is sent empty.
        if (id > 0) {
            advancedParamMap["id"] = id.toString()
        }
        // The uploaded paths are sent as one JSON array string, and the time as whole seconds held
        // in an Int.
        getApi().dailyRecordEdit(
            pet_id, note_type, (date.timeInMillis / 1000).toInt(),
            remark, JSON.toJSONString(uploadList), advancedParamMap
        ).compose(ioScheduler())
            .compose(ErrorTransformer()).doFinally {
                // Runs on success and on error; it re-enables save and closes the progress dialog
                // opened in onClick.
                uploadEnd()
            }.subscribe({ baseBean ->
                "记录已保存".myToast()
                this.dismiss()
                saveCallback?.invoke()
            }, { throwable ->
                throwable.printStackTrace()
                throwable.message?.myToast()
            })
    }

    private fun uploadEnd() {
        (dContext as BaseActivity).dismissProgressDialog()
        tvSave.isEnabled = true
    }

    inner class ImageViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_image_choose) {

        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)

        private val btnDelete: ImageView = itemView.findViewById(R.id.btnDelete)

        init {
            ButterKnife.bind(this, itemView)
            // Sets each cell's height to the itemLength computed in initDataImage.
            itemView.layoutParams.height = itemLength
        }

        override fun setData(position: Int, data: String?) {
            // An empty path is the placeholder, which shows the add icon and no delete button.
            if (TextUtils.isEmpty(data)) {
                btnDelete.visibility = View.GONE
                ivImage.setImageResource(R.drawable.ic_add_image_grey)
            } else {
                btnDelete.visibility = View.VISIBLE
                ImageManager.load(data, ivImage, imageLength, imageLength, imageRadius)
            }
        }

        override fun onItemClick(position: Int) {
            // A real image's position matches its index in the viewer list, because real images
            // come before the placeholder.
            if (mListAdapterImage.getItem(position) == "") {
                //选择图片
                imageCallback?.invoke(3 - imageSize)
            } else {
                //显示大图
                (dContext as BaseActivity).viewLargeImage(ArrayList<String>().apply {
                    for (i in 0 until imageSize) {
                        add(mListAdapterImage.getItem(i))
                    }
                }, position)
            }
        }

        @OnClick(R.id.btnDelete)
        fun onClick(view: View) {
            if (view.id == R.id.btnDelete) {
                // Removes the tapped image, and getDataImage adds the placeholder back if the list
                // had been full. Example: [a, b, c] minus b gives [a, c], imageSize 2, then [a, c,
                // ""].
                mListAdapterImage.removeAt(adapterPosition)
                imageSize--
                getDataImage()
            }
        }
    }

    companion object {
        /**
         * The same cap of three that getDataImage and the free-slot count apply as literals.
         */
        const val MAX_IMAGE_COUNT = 3//最多选3张图片
    }
}
