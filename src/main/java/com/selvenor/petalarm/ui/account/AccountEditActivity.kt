/*
 * Lets the user create a new bookkeeping entry or edit an existing one, then submit it to the
 * server. It can also delete an existing entry. start() passes the pet id, entry id, display name
 * and a JSON pet list as extras, and initData reads them back; a positive entry id switches the
 * screen to edit mode, which loads the entry through getData. The image grid is backed by
 * mListAdapterImage, which holds imageSize real image paths and may end with a "" placeholder that
 * acts as the add tile. Saving runs inputCheck, uploads the images and then calls commit. A
 * successful save or delete posts "event_bus_account_change", sets RESULT_OK and finishes.
 */
package com.selvenor.petalarm.ui.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import butterknife.ButterKnife
import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.common.ChoosePetDialog
import com.selvenor.petalarm.ui.type.TypeListActivity

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_account_edit.*

import module.base.BaseActivity
import module.bean.PetBean
import module.bean.TypeBean
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.formatDay
import module.ext.formatInt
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
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals

import wheelpicker.picker.DatePicker

/**
 * 管理-记账-添加
 */
class AccountEditActivity : BaseActivity() {
    //宠物id
    var pet_id: Int = 0
    private val TAG = AccountEditActivity::class.java.simpleName
    //当前记账单id
    private var id: Int = 0
    /**
     * Pets offered by the name chooser, parsed from the "list" extra; the shared book below is
     * shown after them as one extra entry.
     */
    private val petList: MutableList<PetBean> = ArrayList()
    //共用账本
    private val sharedAccount: PetBean = PetBean().apply {
        // Id 0 is what getPet returns for any position past the end of petList, so choosing this
        // entry sets pet_id to 0.
        id = 0
        name = "共用账本"
        avatar = "2131231033"
    }
    //记账类型
    private var note_type: Int = -1
    //金额
    private var cost: Double = 0.0
    //记账日期
    private val date = Calendar.getInstance()
    //备注
    private var remark: String = ""

    //图片加载
    private val span: Int = 3
    //列表图片间距
    private val itemGap: Int = dp2px(10f)
    //列表图片长度
    private var itemLength = 0
    //加载图片长度
    private var imageLength = 0
    //加载图片圆角
    private val imageRadius = dp2px(10f)
    //列表总数
    var imageSize = 0
    /**
     * Items are image paths; a trailing "" item is the add tile, and getDataImage keeps it in
     * place.
     */
    private lateinit var mListAdapterImage: MyRVAdapter<String>

    override fun getContentViewId(): Int {
        return R.layout.activity_account_edit
    }

    companion object {
        private const val MAX_IMAGE_COUNT = 9
        /**
         * TypeListActivity is started with this same value (30), so its result is handled in
         * onActivityResult.
         */
        val REQUEST_CODE = 30

        /**
         * A requestCode above zero starts the screen for a result; otherwise it is a plain start.
         * The extra keys here must match the ones initData reads.
         */
        fun start(activity: Activity, pet_id: Int, keyId: Int, name: String?, list: String?, requestCode: Int = 0) {
            if (requestCode > 0)
                AnkoInternals.internalStartActivityForResult(activity, AccountEditActivity::class.java, requestCode,
                    arrayOf("pet_id" to pet_id, "key_id" to keyId, "nickname" to name, "list" to list))
            else
                AnkoInternals.internalStartActivity(activity, AccountEditActivity::class.java,
                    arrayOf("pet_id" to pet_id, "key_id" to keyId, "nickname" to name, "list" to list))
        }

        /**
         * Uses fragment.startActivityForResult, so the result comes back to the fragment rather
         * than to its host activity.
         */
        fun start(fragment: Fragment, pet_id: Int, keyId: Int, name: String, list: String, requestCode: Int = 0) {
            if (requestCode > 0)
                fragment.startActivityForResult(AnkoInternals.createIntent(fragment.requireActivity(), AccountEditActivity::class.java,
                    arrayOf("pet_id" to pet_id, "key_id" to keyId, "nickname" to name, "list" to list)), requestCode)
            else
                AnkoInternals.internalStartActivity(fragment.requireActivity(), AccountEditActivity::class.java,
                    arrayOf("pet_id" to pet_id, "key_id" to keyId, "nickname" to name, "list" to list))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra keeps the current value, so pet_id and id stay 0 and the screen opens as
        // a new entry.
        pet_id = intent.getIntExtra("pet_id", pet_id)
        id = intent.getIntExtra("key_id", id)
        petList.clear()
        if (intent.getStringExtra("list") != null) {
            val list: List<PetBean> = JSONObject.parseObject<List<PetBean>>(intent.getStringExtra("list"), object : TypeReference<List<PetBean>>() {})
            petList.addAll(list)
        }

        setTitle("记账")
        tvName.text = intent.getStringExtra("nickname")
        setOutcomeType(AccountMainActivity.isTypeOutcome())

        // The grid width is the screen width less the list padding on both sides and less (span -
        // 1) gaps. For example, 1080 px minus 2 × 45 px padding minus 2 × 30 px gaps gives 930 px,
        // so each tile is 310 px and images are 8 dp smaller than that.
        val width = DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2 - (span - 1) * itemGap
        itemLength = width / span
        imageLength = itemLength - dp2px(8f)
        mListAdapterImage = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                return ImageViewHolder(parent)
            }
        }

        // The pet can only be changed while creating an entry; when editing, the name row is
        // disabled and its marker is hidden.
        if (id == 0) {
            tvNameSign.visibility = View.VISIBLE
            llName.isEnabled = true
        } else {
            tvNameSign.visibility = View.GONE
            llName.isEnabled = false
        }

        rvListImage.setHasFixedSize(true)
        rvListImage.isNestedScrollingEnabled = false
        rvListImage.addItemDecoration(LinearItemDecoration().lineWidth(itemGap))
        rvListImage.layoutManager = GridLayoutManager(mContext, span)
        rvListImage.adapter = mListAdapterImage

        // Adds the initial add tile, because the adapter is empty and imageSize is 0. getData
        // later clears the list and rebuilds it from the server images.
        getDataImage()

        if (isEdit()) {
            getData()
        }
    }

    /**
     * 是否为编辑
     */
    private fun isEdit(): Boolean {
        return id > 0
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        val item = menu.findItem(R.id.item_1)
        item.setActionView(R.layout.toolbar_action_view_text)
        // The delete action only appears for an existing entry.
        if (id != 0) {
            item.actionView.findViewById<TextView>(R.id.text).apply {
                setTextColor(getColorById(R.color.color_2A7FFF))
                text = "删除"
                setOnClickListener {
                    DialogUtil.showMsgDialog(mContext, "确定要删除此条记账吗？", "我再想想", "删除") { dialog, which ->
                        dialog.dismiss()
                        // which == 1 is the "删除" (delete) button; any other choice only closes the
                        // dialog.
                        if (which == 1) {
                            getApi().accountDelete(this@AccountEditActivity.id)
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(rxDialog(mContext))
                                .subscribe({
                                    myToast("删除成功")
                                    EventBus.getDefault().post("event_bus_account_change")
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }, { e ->
                                    e.printStackTrace()
                                    e.message?.let { myToast(it) }
                                })
                        }
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    @OnClick(R.id.llName, R.id.llType, R.id.tvDate, R.id.btnSave)
    fun onClick(view: View) {
        when (view.id) {
            R.id.llName -> {
                // The dialog is given petList.size + 1 rows, and the last row resolves to
                // sharedAccount through getPet.
                object : ChoosePetDialog(mContext, llName.measuredHeight + appBar.measuredHeight, petList.size + 1) {

                    override fun getPetBean(position: Int): PetBean {
                        return getPet(position)
                    }

                    override fun isChecked(position: Int): Boolean {
                        return pet_id == getPetBean(position).id
                    }

                    override fun itemClick(position: Int) {
                        dismiss()
                        setPet(position)
                    }

                    override fun billClick() {
                    }
                }.show()
            }
            R.id.llType -> {
                TypeListActivity.start(mContext, 2, 30)
            }
            R.id.tvDate -> {
                val picker = DatePicker(mContext)
                picker.initDatePicker(date, ConfigExt.getCalendar(2019)) { year, month, day ->
                    date.set(Calendar.YEAR, year)
                    date.set(Calendar.MONTH, month)
                    date.set(Calendar.DAY_OF_MONTH, day)
                    tvDate.text = formatDay(date.timeInMillis)
                }
                picker.show()
            }
            R.id.btnSave -> {
                // Disabling the button blocks a second submit. It is re-enabled on a validation
                // failure here, or by uploadEnd after the upload or the save request.
                btnSave.isEnabled = false
                if (!inputCheck()) {
                    btnSave.isEnabled = true
                    return
                }
                showProgressDialog("数据提交中...")
                val list: MutableList<String> = mutableListOf()
                // Only the first imageSize items are real images, so the trailing add tile is left
                // out of the upload.
                repeat(imageSize) {
                    val item = mListAdapterImage.getItem(it)
                    list.add(item)
                }
                // On success the uploaded results go to commit, which releases the button when its
                // request ends; the failure callback releases the button directly.
                UploadFileManager.get().upload(list, { data ->
                    commit(data)
                }, {
                    uploadEnd()
                })
            }
        }
    }

    fun getPet(position: Int): PetBean {
        // Any position at or beyond petList.size maps to sharedAccount. For example, with 2 pets,
        // position 2 returns the shared book.
        return if (position < petList.size) petList[position] else sharedAccount
    }

    fun setPet(position: Int) {
        val bean = getPet(position)
        pet_id = bean.id
        tvName.text = bean.name
    }

    private fun setOutcomeType(isOutcome: Boolean) {
        if (isOutcome) {
            rbOutcome.isChecked = true
        } else {
            rbIncome.isChecked = true
        }
    }

    private fun setType(type: Int, name: String, icon: String) {
        tvTypeEmpty.visibility = View.GONE
        tvType.visibility = View.VISIBLE
        ivType.visibility = View.VISIBLE
        note_type = type
        tvType.text = name
        ImageManager.load(icon, ivType)
    }

    /**
     * Fills the form from the server copy of the entry; a type value of 1 selects expense, and
     * anything else selects income.
     */
    override fun getData() {
        Log.e(TAG, "账本-明细-详情 --------- ")
        getApi().accountDetail(id)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({ bean ->
                setOutcomeType(bean.type == 1)
                setType(bean.note_type, bean.note_type_name, bean.note_type_icon)
                etCost.setText(bean.amount.formatInt())
                etCost.setSelection(etCost.text.length)
                // The entry date arrives as "yyyy-MM-dd" text and is parsed into the shared
                // Calendar, which commit later formats back the same way.
                date.timeInMillis = TimeUtil.string2Long("yyyy-MM-dd", bean.bookkeeping_date)
                tvDate.text = formatDay(date.timeInMillis)
                etRemark.setText(bean.description)

                // Clearing first drops the add tile that initData added, so count below is the
                // number of server images alone.
                mListAdapterImage.clear()
                mListAdapterImage.addAll(bean.images)
                mListAdapterImage.notifyDataSetChanged()
                imageSize = mListAdapterImage.count
                getDataImage()
            }, { e ->
                e.printStackTrace()
                e.message?.let { myToast(it) }
            })
    }

    private fun getDataImage() {
        // Trims one item past MAX_IMAGE_COUNT. It then appends the add tile only when there is
        // room and no tile exists yet, which is when size equals imageSize. For example, 8 images
        // plus the tile, after adding 1 image, gives 10 items with imageSize 9; the last item is
        // removed and no tile is added back.
        if (mListAdapterImage.size > MAX_IMAGE_COUNT) mListAdapterImage.removeAt(mListAdapterImage.size - 1)
        if (mListAdapterImage.size < MAX_IMAGE_COUNT && mListAdapterImage.size == imageSize)
            mListAdapterImage.add("")
        mListAdapterImage.notifyDataSetChanged()
    }

    private fun addImages(paths: List<String>) {
        // Each path is inserted at size - 1, which is just before the add tile, so the tile stays
        // last.
        paths.forEach { mListAdapterImage.add(mListAdapterImage.size - 1, it) }
        imageSize += paths.size
        getDataImage()
    }

    override fun inputCheck(): Boolean {
        // note_type starts at -1, so a type must be picked either from TypeListActivity or from
        // the loaded entry.
        if (note_type <= 0) {
            myToast("请选择账单类型")
            return false
        }
        val costText = etCost.text.toString().trim()
        if (costText.isEmpty()) {
            myToast("请输入金额")
            return false
        }
        // Non-numeric text is rejected here, and zero or negative amounts are rejected below.
        // Valid values are stored in cost and remark for commit.
        try {
            cost = costText.toDouble()
        } catch (e: Exception) {
            myToast("请输入格式正确的金额")
            return false
        }
        if (cost <= 0) {
            myToast("请输入正数金额")
            return false
        }

        remark = etRemark.text.toString().trim()
        return true
    }

    /**
     * The same call serves create and edit, with id 0 for a new entry. The images are sent as a
     * JSON array string, and the last argument is 1 for expense and 2 for income.
     */
    private fun commit(list: List<String>) {
        getApi().accountEdit(
            id,
            pet_id,
            note_type,
            cost,
            TimeUtil.long2String("yyyy-MM-dd", date.timeInMillis),
            remark,
            JSON.toJSONString(list),
            if (rbOutcome.isChecked) 1 else 2
        )
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                // Runs on both success and error, so the progress dialog is always closed and the
                // save button re-enabled.
                uploadEnd()
            }
            .subscribe({
                myToast("保存成功")
                EventBus.getDefault().post("event_bus_account_change")
                setResult(Activity.RESULT_OK)
                finish()
            }, { e ->
                e.printStackTrace()
                e.message?.let { myToast(it) }
            })
    }

    private fun uploadEnd() {
        dismissProgressDialog()
        btnSave.isEnabled = true
    }

    override fun onImageSelected(paths: MutableList<String>, list: MutableList<LocalMedia>) {
        super.onImageSelected(paths, list)
        addImages(paths)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for REQUEST_CODE are handled; the chosen type comes back as JSON in the
        // "bean" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            val bean = JSONObject.parseObject<TypeBean>(data!!.getStringExtra("bean"), object : TypeReference<TypeBean>() {})
            setType(bean.id, bean.name, bean.icon)
        }
    }

    /////////////////////////////////////////////////  列表展示 ////////////////////////////////////////////////
    inner class ImageViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_image_choose) {
        private val ivImage: ImageView = itemView.find(R.id.ivImage)
        private val btnDelete: ImageView = itemView.find(R.id.btnDelete)

        init {
            // The binding connects the @OnClick handler below to this holder's delete button.
            ButterKnife.bind(this, itemView)
            val params = itemView.layoutParams
            // Row height is set to the tile length computed in initData.
            params.height = itemLength
        }

        @OnClick(R.id.btnDelete)
        fun onClick(view: View) {
            when (view.id) {
                R.id.btnDelete -> {
                    // Removing a real image lowers imageSize, and getDataImage restores the add
                    // tile if it was missing. For example, at 9 images there is no tile, so
                    // deleting one leaves 8 items and the tile is appended.
                    mListAdapterImage.removeAt(adapterPosition)
                    imageSize--
                    getDataImage()
                }
            }
        }

        override fun setData(position: Int, data: String?) {
            // An empty path is the add tile: it shows the add icon and no delete button.
            if (TextUtils.isEmpty(data)) {
                btnDelete.visibility = View.GONE
                ivImage.setImageResource(com.selvenor.petalarm.R.drawable.ic_add_image_grey)
            } else {
                btnDelete.visibility = View.VISIBLE
                ImageManager.load(data, ivImage, imageLength, imageLength, imageRadius)
            }
        }

        override fun onItemClick(position: Int) {
            // Tapping the add tile offers camera or gallery; tapping an image opens the viewer
            // over the real images only.
            if (mListAdapterImage.getItem(position) == "") {
                showChooseImageDialog(mContext, {
                    selectImageCamera()
                }, {
                    // The gallery limit is the remaining room, for example 9 - 4 = 5 when 4 images
                    // are already chosen.
                    selectImageGallery(MAX_IMAGE_COUNT - imageSize)
                })
            } else {
                val list = mutableListOf<String>()
                repeat(imageSize) {
                    list.add(mListAdapterImage.getItem(it))
                }
                viewLargeImage(list, position)
            }
        }
    }
}
