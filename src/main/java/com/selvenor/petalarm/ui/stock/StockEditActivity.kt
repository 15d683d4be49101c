/*
 * Presents a form for creating or editing one stock record: a non-empty "bean" JSON extra is
 * parsed into a StockBean that pre-fills every field, and a positive id switches the screen into
 * edit mode, which also adds a delete action to the toolbar. The unit, item-type and pet-type
 * options are fetched the first time their row is tapped and then kept in the KV lists, with each
 * choice stored in the matching key field. A single image grid, backed by mListAdapterImage,
 * shares the imageSize counter with a trailing empty placeholder item. Submitting runs inputCheck,
 * uploads the images, then sends the form through commit, and uploadEnd closes the progress
 * dialog.
 */
package com.selvenor.petalarm.ui.stock

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import butterknife.ButterKnife
import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger
import com.selvenor.petalarm.R

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_stock_edit.*

import module.base.BaseActivity
import module.bean.KVBean
import module.bean.StockBean
import module.common.dialog.BottomListDialog
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.formatDay
import module.ext.initDatePicker
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.showChooseImageDialog
import module.ext.viewLargeImage
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil
import module.widget.listener.SimpleTextChangedListener

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import wheelpicker.picker.DatePicker
import wheelpicker.picker.OptionPicker

class StockEditActivity : BaseActivity() {

    /**
     * Id of the record being edited; it stays 0 for a new record, and isEdit treats any positive
     * value as edit mode.
     */
    private var dataId = 0

    /**
     * Expiry date, sent as epoch seconds; isTimeSet records whether the picker or the incoming
     * bean has set it.
     */
    private val date = Calendar.getInstance()

    /**
     * Opening date, sent as a string of epoch seconds; it starts at the current time and its
     * picker allows no later day.
     */
    private val dateOpen = Calendar.getInstance()

    /**
     * Copied from the bean's num when editing, but the count that is submitted is read from
     * tvCount.
     */
    private var countKey = "1"

    private var price = ""

    /**
     * Item types fetched once by getDataType, keyed by the id as a string and labelled by name.
     */
    private val typeList = mutableListOf<KVBean>()

    /**
     * Either an id from typeList or the free text saved in the custom-type dialog; empty blocks
     * submit.
     */
    private var typeKey = ""

    /**
     * Units fetched once by getDataPetUnit; each unit string is both key and label.
     */
    private val unitList = mutableListOf<KVBean>()

    /**
     * Selected unit, pre-filled from the bean; empty means none is chosen and blocks submit.
     */
    var unitKey = ""

    private val petTypeList = mutableListOf<KVBean>()

    private var petTypeKey = ""

    private var remark = ""

    /**
     * Dispatches clicks on the picker rows and the submit button by view id.
     */
    @OnClick(R.id.llExpireUnit, R.id.llPetType, R.id.llExpireTime, R.id.llType, R.id.llOpenTime,R.id.btnSubmit)
    fun onClick(view: View) {
        when (view.id) {
            R.id.llExpireUnit -> {
                // The picker opens only after the unit list is available, and it pre-selects the
                // current unitKey.
                getDataPetUnit {
                    DialogUtil.showPickerDialog(mContext, unitKey, unitList, object : OptionPicker.OnOptionPickListener() {
                        override fun onOptionPicked(index: Int, item: String?) {
                            unitKey = unitList[index].key
                            tvExpireUnit.text = item
                        }
                    })
                }
            }
            R.id.llPetType -> {
                getDataPetType(::showPetTypeDialog)
            }
            R.id.llExpireTime -> {
                val picker = DatePicker(mContext)
                // Expiry can be picked from ConfigExt.getCalendar(2020) up to ten years after
                // today.
                val min = ConfigExt.getCalendar(2020)
                val max = Calendar.getInstance().also {
                    it.add(Calendar.YEAR, 10)
                }
                picker.initDatePicker(date, min, max) { year, month, day ->
                    isTimeSet = true
                    date.set(Calendar.YEAR, year)
                    date.set(Calendar.MONTH, month)
                    date.set(Calendar.DAY_OF_MONTH, day)
                    tvExpireTime.text = date.timeInMillis.formatDay("yyyy.MM.dd")
                }
                picker.show()
            }
            R.id.llType -> {
                getDataType(::showTypeDialog)
            }
            R.id.llOpenTime -> {
                DatePicker(mContext)
                // The opening-date picker is bounded by ConfigExt.getCalendar() and today, so a
                // future opening day cannot be picked.
                val picker = DatePicker(mContext, 0)
                val min = ConfigExt.getCalendar()
                val max = Calendar.getInstance()
                picker.initDatePicker(dateOpen, min, max) { year, month, day ->
                    dateOpen.set(Calendar.YEAR, year)
                    dateOpen.set(Calendar.MONTH, month)
                    dateOpen.set(Calendar.DAY_OF_MONTH, day)
                    tvOpenTime.text = dateOpen.timeInMillis.formatDay("yyyy.MM.dd")
                }
                picker.show()
            }
            R.id.btnSubmit -> {
                // inputCheck also fills name, price and remark, which commit reads, so it must run
                // before the upload.
                if (!inputCheck()) {
                    return
                }
                showProgressDialog("数据提交中...")
                // Only the first imageSize items are passed, which leaves out the empty
                // placeholder; commit is given as the callback that takes the resulting list, and
                // its first entry becomes the record's image.
                UploadFileManager.get().upload(mutableListOf<String>().also {
                    repeat(imageSize) { position ->
                        it.add(mListAdapterImage.getItem(position))
                    }
                }, ::commit, ::uploadEnd)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The delete action is added only in edit mode, because a new record has no id to delete.
        if (isEdit()) {
            menuInflater.inflate(R.menu.menu_1, menu)
            val item = menu.findItem(R.id.item_1)
            item.setActionView(R.layout.toolbar_action_view_text)
            val tv = item.actionView.findViewById<TextView>(R.id.text)
            tv.setTextColor(getColorById(R.color.colorPrimary))
            tv.text = "删除"
            tv.setOnClickListener {
                DialogUtil.showMsgDialog(mContext, "确认要删除该条囤货记录吗？", "我再想想", "删除") { dialog, which ->
                    dialog.dismiss()
                    // 1 is the confirm ("删除") button
                    if (which == 1) {
                        // On success, RESULT_OK and the "event_bus_stock_change" event let the
                        // caller and any EventBus subscribers refresh before the screen closes.
                        getApi()
                            .stockDelete(dataId)
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext, "删除中..."))
                            .subscribe({
                                setResult(Activity.RESULT_OK)
                                EventBus.getDefault().post("event_bus_stock_change")
                                finish()
                            }, {
                                it.printStackTrace()
                                it.message?.myToast()
                            })

                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    private fun isEdit() = dataId > 0

    /**
     * Loads the pet types only while the cache is empty; on failure a toast shows, the callback
     * does not run, and the next tap tries again.
     */
    private fun getDataPetType(callback: () -> Unit) {
        if (petTypeList.isEmpty()) {
            getApi()
                .getType("0")
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    petTypeList.clear()
                    it.forEach {
                        petTypeList.add(KVBean(it.id.toString(), it.name))
                    }
                    callback()
                }, {
                    it.printStackTrace()
                    it.message?.myToast()
                })
        } else {
            callback()
        }
    }

    /**
     * Same lazy loading as getDataPetType, but for units; an empty server reply leaves the cache
     * empty, so every tap fetches again.
     */
    private fun getDataPetUnit(callback: () -> Unit) {
        if (unitList.isEmpty()) {
            getApi()
                .storeGoodsUnit()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    unitList.clear()
                    it.forEach {
                        unitList.add(KVBean(it, it))
                    }
                    callback()
                }, {
                    it.printStackTrace()
                    it.message?.myToast()
                })
        } else {
            callback()
        }
    }

    /**
     * Labels are built in the same order as petTypeList, so the clicked position indexes both
     * lists.
     */
    private fun showPetTypeDialog() {
        val list = mutableListOf<String>()
        petTypeList.forEach {
            list.add(it.value)
        }
        BottomListDialog(mContext, list)
            .setOnItemClickListener { dialog, position ->
                dialog.dismiss()
                // Choosing the pet type that is already selected changes nothing.
                if (petTypeList[position].key != petTypeKey) {
                    petTypeKey = petTypeList[position].key
                    tvPetType.text = list[position]
                }
            }
            .show()
    }

    /**
     * Lazily loads and caches the item types, running the callback at once when they are already
     * loaded.
     */
    private fun getDataType(callback: () -> Unit) {
        if (typeList.isEmpty()) {
            getApi()
                .stockTypeList()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    typeList.clear()
                    it.forEach { typeBean ->
                        typeList.add(KVBean(typeBean.id.toString(), typeBean.name))
                    }
                    callback()
                }, {
                    it.printStackTrace()
                    it.message?.myToast()
                })
        } else {
            callback()
        }
    }

    /**
     * Lists the type labels; a picked position maps back to typeList by index.
     */
    private fun showTypeDialog() {
        val list = mutableListOf<String>()
        typeList.forEach {
            list.add(it.value)
        }
        BottomListDialog(mContext, list).setOnItemClickListener { dialog, position ->
            dialog.dismiss()
            // the "10086" entry opens the dialog for entering a custom type
            if (typeList[position].key == "10086") {
                showEditDialog()
            } else {
                if (typeList[position].key != typeKey) {
                    typeKey = typeList[position].key
                    tvType.text = list[position]
                }
            }
        }.show()
    }

    /**
     * Holds the most recent custom-type dialog; each call to showEditDialog replaces it.
     */
    private var editDialog: StockTypeEditDialog? = null

    private fun showEditDialog() {
        // Each call builds a new dialog whose onSave writes straight into the form state.
        editDialog = object : StockTypeEditDialog(this@StockEditActivity) {
            override fun onSave(text: String) {
                // A typed category is sent by its name; the server keeps it as the user's own.
                typeKey = text
                tvType.text = text
            }
        }
        editDialog?.show()
    }

    /**
     * Sizes and wires the image grid, sets up the remark counter, then pre-fills the form from the
     * bean when one is given.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Cell size example: a usable width of 1000 px with a 30 px gap gives itemLength = (1000 −
        // 3 × 30) / 4 = 227 px, and the picture is drawn 8dp smaller than that.
        val width = DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2
        itemLength = (width - (span - 1) * imageGap) / span
        imageLength = itemLength - 8f.dp2px()

        mListAdapterImage = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<String> {
                return ImageViewHolder(parent)
            }
        }
        rvListImage.setHasFixedSize(true)
        rvListImage.isNestedScrollingEnabled = false
        rvListImage.addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
        rvListImage.layoutManager = GridLayoutManager(mContext, span)
        rvListImage.adapter = mListAdapterImage
        // With an empty adapter and imageSize 0, this adds the placeholder, so the grid starts
        // with a single "add" tile.
        getDataImage()

        // Caps the remark at 150 characters; the counter shows, for example, "12/150".
        etRemark.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_REMARK_COUNT))
        setRemarkCount()
        etRemark.addTextChangedListener(object : SimpleTextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                setRemarkCount()
            }
        })

        if (!TextUtils.isEmpty(intent.getStringExtra("bean"))) {
            val data = JSONObject.parseObject(intent.getStringExtra("bean"), object : TypeReference<StockBean>() {})
            dataId = data.id
            etName.setText(data.title)
            unitKey = data.unit ?: ""
            tvExpireUnit.text = unitKey
            isTimeSet = true
            // The server gives seconds and Calendar takes milliseconds, so 86400 becomes 86400000.
            date.timeInMillis = (data.expire_at.toLong() * 1000)
            dateOpen.timeInMillis = (data.unseal_time.toLong() * 1000)
            tvExpireTime.text = date.timeInMillis.formatDay("yyyy.MM.dd")
            countKey = data.num.toString()
            tvCount.setText(data.num.toString())
            petTypeKey = data.p_pet_type.toString()
            tvPetType.text = data.p_pet_type_name
            // The record carries one image, so the adapter holds just that path; since
            // MAX_IMAGE_COUNT is 1, getDataImage then adds no placeholder.
            imageSize = 1
            mListAdapterImage.clear()
            mListAdapterImage.add(data.image)
            mListAdapterImage.notifyDataSetChanged()
            getDataImage()
            etPrice.setText(data.price)
            // note_type is used as the key directly, which fits both a type id and custom text.
            typeKey = data.note_type
            tvType.text = data.note_type_name
            etSaveLocation.setText(data.deposit_position?:"")
            // An empty storage location shows a hint in place of the blank text.
            if (data.deposit_position.isNullOrEmpty()) etSaveLocation.hint = "暂无"
            tvOpenTime.text = dateOpen.timeInMillis.formatDay("yyyy.MM.dd")
            etRemark.setText(data.note)
        }
        title = if (isEdit()) "编辑物品" else "添加物品"
        // The extra notice is shown only when editing.
        tvOnlyOne.isGone = !isEdit()
    }

    private fun setRemarkCount() {
        tvRemarkCount.text = "${etRemark.text.toString().length}/$MAX_REMARK_COUNT"
    }

    /**
     * The image grid has four columns; the gap and radius are converted from dp to pixels.
     */
    private val span = 4

    private val imageGap = 10f.dp2px()

    private val imageRadius = 5f.dp2px()

    private var itemLength = 0
    private var imageLength = 0

    /**
     * Each cell shows either the empty placeholder, which opens the image chooser, or a chosen
     * image path with a delete button.
     */
    inner class ImageViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_image_choose) {

        private val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
        private val btnDelete = itemView.findViewById<ImageView>(R.id.btnDelete)

        init {
            // Binding connects the @OnClick on btnDelete through the generated view binding.
            ButterKnife.bind(this, itemView)
            // The height is set to the computed column width, so cells come out square.
            itemView.layoutParams.height = itemLength
        }

        @OnClick(R.id.btnDelete)
        fun onClick(view: View) {
            when (view.id) {
                R.id.btnDelete -> {
                    // Example: with one image and no placeholder, removing it leaves size 0, which
                    // equals imageSize 0 and is below the limit, so getDataImage adds the
                    // placeholder back.
                    mListAdapterImage.removeAt(adapterPosition)
                    imageSize--
                    getDataImage()
                }
            }
        }

        override fun setData(position: Int, data: String) {
            // An empty string marks the placeholder: no delete button and the grey add icon.
            if (TextUtils.isEmpty(data)) {
                btnDelete?.visibility = View.GONE
                ivImage?.setImageResource(R.drawable.ic_add_image_grey)
            } else {
                btnDelete?.visibility = View.VISIBLE
                ivImage?.let {
                    ImageManager.load(data, it, imageLength, imageLength, imageRadius)
                }
            }
        }

        override fun onItemClick(position: Int) {
            if (mListAdapterImage.getItem(position) == "") {
                // The gallery may return at most the remaining slots, MAX_IMAGE_COUNT − imageSize.
                showChooseImageDialog(mContext, { selectImageCamera() }, { selectImageGallery(MAX_IMAGE_COUNT - imageSize) })
            } else {
                // The viewer gets only the real images, so the placeholder never appears in it,
                // and it opens at the tapped position.
                val list = mutableListOf<String>()
                repeat(imageSize) {
                    list.add(mListAdapterImage.getItem(it))
                }
                viewLargeImage(list, position)
            }
        }
    }

    /**
     * Keeps the rule that a placeholder is last only while there is room: an extra item above the
     * limit is dropped, and "" is added only when there is room and no placeholder yet (size
     * equals imageSize).
     */
    private fun getDataImage() {
        if (mListAdapterImage.size > MAX_IMAGE_COUNT) {
            mListAdapterImage.removeAt(mListAdapterImage.size - 1)
        }
        // the empty item is the "add image" placeholder
        if (mListAdapterImage.size < MAX_IMAGE_COUNT && mListAdapterImage.size == imageSize) {
            mListAdapterImage.add("")
        }
        mListAdapterImage.notifyDataSetChanged()
    }

    private lateinit var mListAdapterImage: MyRVAdapter<String>

    /**
     * Count of real images in the adapter, not counting the placeholder; every add or remove must
     * update it, because getDataImage and the upload rely on it.
     */
    var imageSize = 0

    /**
     * Inserts before the placeholder: [""] plus "a.jpg" gives ["a.jpg", ""] and imageSize 1, then
     * getDataImage drops the placeholder because size 2 is over the limit.
     */
    private fun addImages(paths: List<String>) {
        paths.forEach {
            mListAdapterImage.add(mListAdapterImage.size - 1, it)
        }
        imageSize += paths.size
        getDataImage()
    }

    override fun onImageSelected(paths: List<String>, list: MutableList<LocalMedia>) {
        super.onImageSelected(paths, list)
        addImages(paths)
    }

    private var name = ""

    private var isTimeSet = false

    /**
     * Checks fields in order and stops at the first failure with a toast; price and remark may be
     * empty.
     */
    override fun inputCheck(): Boolean {
        name = etName.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            "请输入物品名称".myToast()
            return false
        }
        if (!isTimeSet) {
            "请选择到期时间".myToast()
            return false
        }
        price = etPrice.text.toString().trim()
        if (TextUtils.isEmpty(unitKey)) {
            "请选择物品单位".myToast()
            return false
        }
        if (TextUtils.isEmpty(typeKey)) {
            "请选择物品类别".myToast()
            return false
        }
        if (TextUtils.isEmpty(petTypeKey)) {
            "请选择宠物类型".myToast()
            return false
        }
        // An empty first item means only the placeholder is present, so no image has been chosen.
        if (TextUtils.isEmpty(mListAdapterImage.getItem(0))) {
            "请上传图片".myToast()
            return false
        }
        remark = etRemark.text.toString().trim()
        return super.inputCheck()
    }

    /**
     * Sends the form, turning both dates back into epoch seconds (expiry as Int, opening as
     * String) and parsing the count from tvCount as a Double; doFinally closes the progress dialog
     * on success or error.
     */
    private fun commit(list: List<String>) {
        Logger.d(countKey)
        getApi()
            .stockEdit(dataId, name, petTypeKey, list[0], (date.timeInMillis / 1000).toInt(), tvCount.text.toString().toDouble(), typeKey, price, remark, unitKey,etSaveLocation.text.toString(), (dateOpen.timeInMillis / 1000).toString())
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally(::uploadEnd)
            .subscribe({
                "提交成功".myToast()
                // The result carries the chosen pet type as an Int under "type".
                setResult(Activity.RESULT_OK, intentFor<Any>("type" to petTypeKey.toInt()))
                EventBus.getDefault().post("event_bus_stock_change")
                finish()
            }, {
                it.printStackTrace()
                it.message?.myToast()
            })
    }

    private fun uploadEnd() {
        dismissProgressDialog()
    }

    override fun getContentViewId() = R.layout.activity_stock_edit

    companion object {

        /**
         * One hundred options, "1" to "100", each used as both key and label.
         */
        private val countList = mutableListOf<KVBean>().also {
            repeat(100) { index ->
                it.add(KVBean((index + 1).toString(), (index + 1).toString()))
            }
        }

        /**
         * A limit of one image means that, once an image is chosen, the grid holds no placeholder.
         */
        const val MAX_IMAGE_COUNT = 1

        const val MAX_REMARK_COUNT = 150

        /**
         * Passes the bean JSON as the "bean" extra, and an empty string opens the form in add
         * mode; a positive requestCode starts for a result, otherwise the start is plain.
         */
        fun start(activity: Activity, s: String, requestCode: Int = 0) {
            if (requestCode > 0) {
                activity.startActivityForResult<StockEditActivity>(
                    requestCode,
                    "bean" to s
                )
            } else {
                activity.startActivity<StockEditActivity>(
                    "bean" to s
                )
            }
        }

        /**
         * Same as the Activity version, but the result is delivered to the fragment.
         */
        fun start(fragment: Fragment, s: String, requestCode: Int = 0) {
            if (requestCode > 0) {
                fragment.startActivityForResult(fragment.requireActivity().intentFor<StockEditActivity>(
                    "bean" to s
                ), requestCode)
            } else {
                fragment.requireActivity().startActivity<StockEditActivity>(
                    "bean" to s
                )
            }
        }
    }
}
