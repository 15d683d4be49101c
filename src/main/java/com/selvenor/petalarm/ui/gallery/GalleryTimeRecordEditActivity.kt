/*
 * Edits an existing time record. The record arrives as Gson JSON in the launching intent and fills
 * an image grid, a date label, a tag field and the chosen pet. The image adapter holds the real
 * image URLs. When there are fewer than MAX_IMAGE_COUNT of them, one empty-string slot follows
 * that acts as the add button, while imageSize counts only the real images; getDataImage restores
 * that layout after every change. Committing runs inputCheck, uploads the images through
 * UploadFileManager and then sends timeRecordEdit, while the menu's delete button sends
 * timeRecordDelete; both finish with RESULT_OK and an "isDelete" flag.
 */
package com.selvenor.petalarm.ui.gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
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
import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.pet.ChosePetListActivity
import java.util.ArrayList
import java.util.Calendar
import module.base.BaseActivity
import module.bean.GalleryTimeRecordDetailBean
import module.bean.PetBean
import module.common.dialog.BottomListDialog
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.initDatePicker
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
import org.jetbrains.anko.startActivityForResult
import wheelpicker.picker.DatePicker

class GalleryTimeRecordEditActivity : BaseActivity() {

  /**
   * Column count for the image grid, also used in the cell width formula.
   */
  private val span = 3
  override fun getContentViewId() = R.layout.activity_gallery_time_record_edit

  private var pet_id = 0
  private var dataId = 0
  private var petBean: PetBean = PetBean()
  private lateinit var mListAdapterImage: MyRVAdapter<String>
  /**
   * Number of real images at the start of mListAdapterImage; the adapter may hold one more item,
   * the empty add slot, so loops over images stop here instead of at the adapter size.
   */
  private var imageSize = 0
  private var imageWidth = 0
  private var imageHeight = 0

  private lateinit var mListAdapterAffair: MyRVAdapter<String>

  /**
   * Holds the date picked by the user; only the picker callback changes it, and inputCheck
   * compares it with now.
   */
  private val calendar = Calendar.getInstance()

  /**
   * Snapshot of the creation instant, copied from calendar, that serves as the latest allowed
   * record date.
   */
  private val now = Calendar.getInstance().apply {
    timeInMillis = calendar.timeInMillis
  }

  private val affairs = ArrayList<String>()

  private lateinit var recyclerviewAffair: RecyclerView

  override fun initData(savedInstanceState: Bundle?) {
    // Missing extras keep the current value of 0.
    pet_id = intent?.getIntExtra("pet_id", pet_id) ?: pet_id
    dataId = intent?.getIntExtra("key_id", dataId) ?: dataId
    // The pet looked up by id is then overwritten with the avatar, name and id taken from the
    // record itself.
    petBean = MainActivity.getPetBeanById(pet_id, MainActivity.petList)
    title = "编辑时光记"

    // Must be parsed before the lines below and before getData, which dereference it with !!; if
    // the extra is absent Gson yields null and the next line throws.
    galleryTimeRecordDetailBean =
      Gson().fromJson(
        intent.getStringExtra("galleryTimeRecordDetailBean"),
        GalleryTimeRecordEditActivity_initData_1().type
      )
    petBean.avatar = galleryTimeRecordDetailBean!!.avatar
    petBean.name = galleryTimeRecordDetailBean!!.name
    petBean.id = galleryTimeRecordDetailBean!!.pet_id
    recyclerviewAffair = findViewById(R.id.rvList_add_bq)

    // Cell width is the screen width minus both list paddings and span + 1 gaps of 10dp, divided
    // by span; for example a 1080px screen, 48px padding and 30px for 10dp give (1080 - 96 - 120)
    // / 3 = 288px, and the 4:3 ratio gives a height of 384px.
    imageWidth =
      (DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2 - dp2px(
        10f
      ) * (span + 1)) / span
    imageHeight = imageWidth * 4 / 3
    mListAdapterImage = object : MyRVAdapter<String>() {
      override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
      ): ImageViewHolder {
        return ImageViewHolder(parent)
      }

    }

    mListAdapterAffair = object : MyRVAdapter<String>() {
      override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
      ): AffairViewHolder {
        return AffairViewHolder(parent)
      }

    }
    val rvList = findViewById<RecyclerView>(R.id.rvList)
    rvList.isNestedScrollingEnabled = false
    rvList.setHasFixedSize(true)
    rvList.layoutManager = GridLayoutManager(mContext, span)
    rvList.adapter = mListAdapterImage
    //布置tag
    recyclerviewAffair.isNestedScrollingEnabled = false
    recyclerviewAffair.setHasFixedSize(true)
    recyclerviewAffair.layoutManager = GridLayoutManager(mContext, 3)
    recyclerviewAffair.adapter = mListAdapterAffair
    // Adapters and layout managers must exist before getData fills the image list;
    // getDefaultAffair then loads the tag suggestions asynchronously.
    getData()
    upDataUI()
    getDefaultAffair()
  }

  var galleryTimeRecordDetailBean: GalleryTimeRecordDetailBean? = null
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_1, menu)
    // item_1 gets a text action view labelled delete whose click asks for confirmation before
    // removing the record on the server.
    val deleteItem = menu.findItem(R.id.item_1)
    deleteItem.setActionView(R.layout.toolbar_action_view_text)
    deleteItem.actionView.findViewById<TextView>(R.id.text)
      .apply {
        setText(R.string.btn_delete)
        setOnClickListener {
          DialogUtil.showMsgDialog(
            mContext,
            "是否删除该时光记？",
            getString(R.string.btn_cancel),
            getString(R.string.btn_delete)
          ) { dialog, witch ->
            dialog.dismiss()
            // Only index 1 reported by the dialog triggers the deletion; any other choice just
            // closes it.
            if (witch == 1) {
              getApi().timeRecordDelete(galleryTimeRecordDetailBean!!.id)
                .compose(ioScheduler()).compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                  myToast("删除成功")
                  // isDelete = true lets the caller tell a deletion from a normal edit.
                  val data = Intent().apply {
                    putExtra("isDelete", true)
                  }
                  setResult(Activity.RESULT_OK, data)
                  finish()
                }, {
                  it.printStackTrace()
                  it.message?.let { msg ->
                    myToast(msg)
                  }
                })
            }
          }
        }
      }

    return super.onCreateOptionsMenu(menu)
  }

  /**
   * Refreshes the widgets from galleryTimeRecordDetailBean; the time and tag shown here are what
   * commit sends unless the user changes them.
   */
  override fun getData() {
    //解析imgs图像
    val json = JSON.toJSON(galleryTimeRecordDetailBean?.imgs!!) as String
    val list = Gson().fromJson<List<String>>(
      json, GalleryTimeRecordEditActivity_getData_list_1().type
    )
    //加载图片
    mListAdapterImage.clear()
    mListAdapterImage.addAll(list)
    // Set before getDataImage so that, with the size equal to imageSize, it appends the add slot:
    // three loaded URLs give imageSize 3 and an adapter of four items.
    imageSize = mListAdapterImage.size
    mListAdapterImage.notifyDataSetChanged()
    getDataImage()

    //记录时间
    val tvTime = findViewById<TextView>(R.id.tvTime)
    tvTime.text = galleryTimeRecordDetailBean!!.recordtime

    //记录tag
    val etTag = findViewById<EditText>(R.id.etSymptom)
    etTag.setText(galleryTimeRecordDetailBean!!.tag)
  }

  @OnClick(R.id.llPerson, R.id.commit, R.id.llTime)
  fun onClick(v: View) {
    when (v.id) {
      // Request code 140 is matched in onActivityResult to receive the chosen pet.
      R.id.llPerson -> startActivityForResult<ChosePetListActivity>(140)
      R.id.commit -> {
        if (!inputCheck()) {
          return
        }
        // The dialog is dismissed by uploadEnd, which runs both from the upload's end callback and
        // from commit's doFinally.
        showProgressDialog("数据提交中...")
        val images = ArrayList<String>()
        // Copies only the real images, skipping the trailing add slot.
        for (i in 0 until imageSize) {
          images.add(mListAdapterImage.getItem(i))
        }

        UploadFileManager.get().upload(images, { commit(it) }, { uploadEnd() })
      }
      R.id.llTime -> {
        //时间选择
        val picker = DatePicker(mContext)

        // Opens the picker at the stored date, writes the chosen day back into calendar while
        // leaving its time of day unchanged, and shows it as yyyy-MM-dd in tvTime.
        val calendarTmp =
          if (calendar.timeInMillis == 0L) Calendar.getInstance() else calendar
        picker.initDatePicker(
          calendarTmp,
          ConfigExt.getCalendar()
        ) { year, month, day ->
          calendar[Calendar.YEAR] = year
          calendar[Calendar.MONTH] = month
          calendar[Calendar.DAY_OF_MONTH] = day
          findViewById<TextView>(R.id.tvTime).text =
            TimeUtil.long2String("yyyy-MM-dd", calendar.timeInMillis)
        }

        picker.show()

      }

    }
  }

  override fun inputCheck(): Boolean {
    if (imageSize == 0) {
      myToast("请至少选择一张图片")
      return false
    }

    // The trimmed tag is kept in remark; commit itself rereads the field without trimming.
    remark = findViewById<EditText>(R.id.etSymptom).text.toString().trim()
    if (remark.isEmpty()) {
      myToast("请添加事件标签")
      return false
    }

    // Any date after the moment the screen was created is rejected; picking today passes because
    // calendar keeps exactly the same time of day as now.
    if (calendar.after(now)) {
      myToast("时间不能大于今天")
      return false
    }
    return true
  }

  /**
   * Receives the uploaded image list from UploadFileManager and sends it as a JSON array string
   * together with the record id, the current petBean id, the tag text and the tvTime text.
   */
  private fun commit(list: List<String>) {
    getApi().timeRecordEdit(
      galleryTimeRecordDetailBean!!.id,
      petBean.id,
      JSON.toJSONString(list),
      findViewById<EditText>(R.id.etSymptom).text.toString(),
      findViewById<TextView>(R.id.tvTime).text as String,
    )
      .compose(ioScheduler()).compose(ErrorTransformer())
      .doFinally {
        // Runs on both success and error, so the progress dialog shown in onClick closes either
        // way.
        uploadEnd()
      }
      .subscribe({
        myToast("提交成功")
        val data = Intent().apply {
          putExtra("isDelete", false)
        }
        setResult(RESULT_OK, data)
        finish()
      }, {
        it.printStackTrace()
        it.message?.let {
          myToast(it)
        }
      })
  }

  private fun uploadEnd() {
    dismissProgressDialog()
  }

  private var remark = ""


  /**
   * Collects each tapped suggestion as "name," across taps; it starts empty, so the first tap
   * replaces the tag loaded by getData.
   */
  val stringBuffer = StringBuilder()

  fun getDefaultAffair() {
    getApi()
      .getTimeRecordDefaultAffairList()
      .compose(ioScheduler())
      .compose(ErrorTransformer())
      .doFinally { }
      .subscribe({
        // Names are cut from the response's string form between its first character and the first
        // ']' and split on commas, so a response printed as "[walk, bath]" gives "walk" and "
        // bath" with its leading space, and "[]" gives one empty name.
        val xs = it.toString()
        val result = xs.substring(1, xs.indexOf(']'))
        for (names in result.split(',')) {
          affairs.add(names)
        }
        mListAdapterAffair.addAll(affairs)
        mListAdapterAffair.notifyDataSetChanged()
      }, {
        it.printStackTrace()
        it.message?.let {
          myToast(it)
        }
      })
  }

  /**
   * One grid cell: the empty string shows the add icon, and any other value shows the image with a
   * delete button.
   */
  inner class ImageViewHolder(parent: ViewGroup) :
    MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_medical_record_edit) {
    private var clItem: ConstraintLayout = itemView.findViewById(R.id.clItem)
    private var ivImage: ImageView = itemView.findViewById(R.id.ivImage)
    private var ivAdd: ImageView = itemView.findViewById(R.id.ivAdd)
    private var btnDelete: ImageView = itemView.findViewById(R.id.btnDelete)

    init {
      // Binds btnDelete to onClick through the generated ViewBinding class.
      ButterKnife.bind(this, itemView)

      // Forces every cell to the size computed in initData.
      itemView.layoutParams.apply {
        width = this@GalleryTimeRecordEditActivity.imageWidth
        height = this@GalleryTimeRecordEditActivity.imageHeight
      }
    }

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

    @OnClick(R.id.btnDelete)
    fun onClick(view: View) {
      when (view.id) {
        R.id.btnDelete -> {
          // Removes the tapped image and lowers imageSize; getDataImage then re-adds the add slot
          // only if it was missing, for example after deleting from a full grid of nine.
          mListAdapterImage.removeAt(adapterPosition)
          --imageSize
          getDataImage()
        }
      }//删除图像
    }

    override fun onItemClick(position: Int) {
      if ("" == mListAdapterImage.getItem(position)) { //添加图片
        val dialog = BottomListDialog(
          mContext,
          listOf("拍照", "从相册选择")
        )
        dialog.setOnItemClickListener { dialog1, position1 ->
          dialog1.dismiss()
          when (position1) {
              0 -> selectImageCamera()
              // The gallery picker may return at most the free slots, MAX_IMAGE_COUNT minus
              // imageSize.
              1 -> selectImageGallery(MAX_IMAGE_COUNT - imageSize)
            }
        }
        dialog.show()
      } else { //查看图片
        // Previews only the real images, opening at the tapped one.
        val images = ArrayList<String>()
        for (i in 0 until imageSize) {
          images.add(mListAdapterImage.getItem(i))
        }
        viewLargeImage(this@GalleryTimeRecordEditActivity, images, position)
      }
    }

  }


  /**
   * Keeps the add-slot layout: it trims the adapter back to MAX_IMAGE_COUNT, then appends "" when
   * below the limit and no slot exists, which is detected by the size equalling imageSize.
   */
  private fun getDataImage() {
    // After a selection fills the grid, e.g. 3 images plus the slot with 6 new paths, the size is
    // 10 and the trailing slot is removed, leaving 9 images.
    if (mListAdapterImage.size > MAX_IMAGE_COUNT) { //只能选9张
      mListAdapterImage.removeAt(mListAdapterImage.size - 1)
    }
    if (mListAdapterImage.size < MAX_IMAGE_COUNT) {
      if (mListAdapterImage.size == imageSize) {
        mListAdapterImage.add("")
      }
    }

    mListAdapterImage.notifyDataSetChanged()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Takes the pet chosen in ChosePetListActivity, sent as fastjson text in the bean extra; its
    // id becomes the one commit sends.
    if (140 == requestCode && Activity.RESULT_OK == resultCode) {
      val bean = JSONObject.parseObject(data!!.getStringExtra("bean"),
        GalleryTimeRecordEditActivity_onActivityResult_bean_1())
      petBean = bean
      upDataUI()
    }
  }

  /**
   * Shows the placeholder prompt first, then swaps to the pet's name and round avatar.
   */
  private fun upDataUI() {
    findViewById<TextView>(R.id.tvChosePetType).visibility = View.VISIBLE
    findViewById<TextView>(R.id.tvChosePet).visibility = View.GONE
    findViewById<ImageView>(R.id.ivChosePet).visibility = View.GONE
    if (petBean != null) {
      findViewById<TextView>(R.id.tvChosePetType).visibility = View.GONE
      findViewById<TextView>(R.id.tvChosePet).visibility = View.VISIBLE
      findViewById<ImageView>(R.id.ivChosePet).visibility = View.VISIBLE
      findViewById<TextView>(R.id.tvChosePet).text = petBean.name
      ImageManager.loadCircleImage(petBean.avatar, findViewById<ImageView>(R.id.ivChosePet))
    }
  }

  override fun onImageSelected(
    paths: List<String>,
    list: List<LocalMedia>
  ) {
    super.onImageSelected(paths, list)
    for (path in paths) {
      // Each path goes in before the last item, keeping the add slot at the end.
      mListAdapterImage.add(mListAdapterImage.size - 1, path)
    }
    imageSize += paths.size
    getDataImage()
  }


  /**
   * Shows one suggested tag; tapping appends it to stringBuffer and replaces the tag field with
   * the whole buffer.
   */
  inner class AffairViewHolder(parent: ViewGroup) :
    MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_affair_time_record) {
    private var tvAffairName: TextView = itemView.findViewById(R.id.textview_affair_name)

    override fun setData(position: Int, data: String) {
      tvAffairName.text = data
      itemView.setOnClickListener {
        this@GalleryTimeRecordEditActivity.stringBuffer.append("$data,")
        this@GalleryTimeRecordEditActivity.findViewById<EditText>(R.id.etSymptom)
          .setText(this@GalleryTimeRecordEditActivity.stringBuffer)
      }
    }
  }

  companion object {
    /**
     * Grid limit, which also caps the gallery selection.
     */
    private const val MAX_IMAGE_COUNT = 9
  }
}
