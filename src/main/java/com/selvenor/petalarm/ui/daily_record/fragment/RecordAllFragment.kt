/*
 * Shows a pet's daily records as a paged list in which each date title row is followed by one row
 * per record on that date. getData fetches a page and flattens it into ItemType rows: type 0 holds
 * the date string and type 1 holds a record bean. onCreateVH picks the matching holder for each
 * type. Adding or editing a record goes through DailyRecordEditDialog, stored in editDialog so
 * that later activity results (request 130) and image picks can reach it. Request codes 30, 40 and
 * 130 start other screens, and onActivityResult handles what they return.
 */
package com.selvenor.petalarm.ui.daily_record.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.daily_record.DailyRecordFilterListActivity
import com.selvenor.petalarm.ui.daily_record.DailyRecordMainActivity
import com.selvenor.petalarm.ui.daily_record.dialog.DailyRecordEditDialog
import com.selvenor.petalarm.ui.daily_record.view.SelectTypeDialog
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.pet.ChosePetListActivity
import com.selvenor.petalarm.ui.type.TypeListActivity
import module.base.BaseListFragment
import module.bean.DailyRecordListBean
import module.bean.PetBean
import module.bean.TypeBean
import module.common.viewholder.ItemType
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.showChooseImageDialog
import module.ext.viewLargeImage
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.listener.EmptyItemClickListener
import org.jetbrains.anko.support.v4.startActivityForResult

/**
 * List fragment whose rows are ItemType values. The data field of a row is a String when its type
 * is 0 and a DailyRecordListBean.DailyRecordBean when its type is 1.
 */
class RecordAllFragment: BaseListFragment<ItemType>() {

    private val TAG=DailyRecordMainActivity::class.java.simpleName

    /**
     * The edit dialog opened most recently, either from a chosen type (request 30) or from edit().
     * It stays null until one of those runs, so pet results and image picks are ignored before
     * then.
     */
    private var editDialog: DailyRecordEditDialog? = null
    private var isfresh = true

    /**
     * 宠物ID
     */
    private var pet_id = 0

    /**
     * 列
     */
    private val span = 6

    /**
     * 图片尺寸
     */
    private var imageLength = 0

    /**
     * 图片间隔
     */
    private val imageGap = dp2px(10f)

    /**
     * 圆角
     */
    private val imageRadius = dp2px(10f)

    /**
     * 类型
     */
    private val type=4
    /**
     * When true, every record name is prefixed with its pet's name during loading.
     */
    private var isAllPets=false

    companion object {
        /**
         * The argument keys written here must match the ones initData reads back.
         */
        fun newInstance(pet_id: Int, title: String,isAllPest:Boolean): RecordAllFragment=
            RecordAllFragment().apply {
                arguments = Bundle().apply {
                    putInt("key_id", pet_id)
                    putString("nickname", title)
                    putBoolean("is_allpets", isAllPest)
                }
            }
    }

    /**
     * Type 0 rows are date titles. Every other type is treated as a record row.
     */
    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemType> {
        return if (viewType == 0) TitleViewHolder(parent) else ListViewHolder(parent)
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        pet_id = arguments!!.get("key_id") as Int
        setTitle(arguments!!.getString("nickname"))
        isAllPets = arguments!!.getBoolean("is_allpets")

        // Fits span square images per row. Example: a 1080px screen, 45px list padding, a 60px
        // extra margin and 30px gaps give (1080 - 90 - 60 - 5*30) / 6 = 130px per image.
        imageLength = (DimenUtil.getScreenWidth(mContext)
                - getDimensionById(R.dimen.list_padding) * 2 - dp2px(20f)
                - (span - 1) * imageGap) / span
        rvList.addItemDecoration(LinearItemDecoration().lineWidthH(dp2px(1f)).showStart(false))
        Log.e("add_record", requireView().findViewById<ImageView>(R.id.add_record).toString())
        requireView().findViewById<ImageView>(R.id.add_record).setOnClickListener{
            // 30 is the request code that onActivityResult handles by opening the edit dialog for
            // the returned type.
            TypeListActivity.start(this, 4, 30)
        }

        requireView().findViewById<ImageView>(R.id.select_record_type).setOnClickListener {
            val selectType=SelectTypeDialog.newInstance()
            selectType.show(fragmentManager!!,"SelectRecordTypeDialog")
        }
    }


    override fun getContentViewId() = R.layout.activity_daily_record_main

    /**
     * Raised on each refresh so that responses from older requests can be recognised and dropped.
     */
    private var requestGen = 0

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            requestGen++
        }
        // Copies the generation and page now, because both fields may change before the response
        // arrives.
        val gen = requestGen
        val requestPage = page
        getApi().dailyRecordList(pet_id, requestPage, mapOf())
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { if (gen == requestGen) rvList?.setRefreshing(false) }
                .subscribe({
                    // Drops replies that arrive after a newer refresh began, so stale pages are
                    // never mixed into the list.
                    if (gen != requestGen) return@subscribe
                    mListAdapter.run {
                        // Page 1 replaces the list and later pages append to it.
                        if (requestPage == 1) clear()
                        // Counts records, not dates, because the page-size check compares against
                        // the number of records.
                        var size = 0
                        it?.forEach { bean1 ->
                            add(ItemType(0, bean1.happen_date))
                            bean1.details.forEach { bean2 ->
                                size++
                                if (isAllPets)
                                    // Prefixes the record name with the pet's name so that rows
                                    // from different pets can be told apart. The bean is changed
                                    // in place.
                                    bean2.note_type_name="给"+bean2.pet_name+bean2.note_type_name
                                add(ItemType(1, bean2))
                            }
                        }
                        // A page with fewer records than Const.PAGE_SIZE is taken as the last one,
                        // so loading more stops.
                        if (size < Const.PAGE_SIZE) stopMore()
                        page++
                        notifyDataSetChanged()
                    }
                }, {
                    it.printStackTrace()
                    // A failure from a stale request is only logged. A failure from the current
                    // request shows its message and pauses loading more, so the user can retry.
                    if (gen != requestGen) return@subscribe
                    it.message?.myToast()
                    mListAdapter.pauseMore()
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            //添加类型
            30 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen type arrives as JSON in the "bean" extra and is parsed into a
                    // TypeBean for the new record.
                    val bean = JSONObject.parseObject(data!!.getStringExtra("bean"),    object : TypeReference<TypeBean>() {})
                    editDialog = DailyRecordEditDialog(mContext, pet_id).apply {
                        imageCallback = { imageSize ->
                            showChooseImageDialog(dContext, {
                                selectImageCamera()
                            }, {
                                selectImageGallery(imageSize)
                            })
                        }
                        // After a delete or a save, the list refresh is started again so that it
                        // shows the change.
                        deleteCallback = { rvList.setRefreshing(true, true) }
                        saveCallback = { rvList.setRefreshing(true, true) }
                        chosePetCallback = {
                            ChosePetListActivity.start(mThis, 130)
                        }
                        setBean(bean)
                        setPetBean(MainActivity.getPetBeanById(pet_id, MainActivity.petList))
                        show()
                    }

                }
            }

            //编辑条目
            40 -> {
                // Coming back from the filter list always reloads, whatever the result code.
                rvList.setRefreshing(true, true)
            }

            //选择宠物
            130 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val petBean = JSONObject.parseObject(data!!.getStringExtra("bean"),    object : TypeReference<PetBean>() {})
                    editDialog?.run {
                        // The picked pet is applied only if the dialog is still open.
                        if (isShowing) setPetBean(petBean)
                    }
                }
            }
        }
    }

    override fun onImageSelected(paths: MutableList<String>, list: MutableList<LocalMedia>) {
        super.onImageSelected(paths, list)
        // Forwards the picked image paths to the open edit dialog.
        editDialog?.addImages(paths)
    }


    inner class TitleViewHolder(parent: ViewGroup)
        : BaseViewHolder<ItemType>(parent, R.layout.item_rv_daily_record_list_title) {

        /**
         * The title layout's root view must itself be a TextView.
         */
        private val tvTime: TextView = itemView as TextView

        override fun setData(data: ItemType) {
            // A non-String payload leaves the title blank instead of throwing.
            tvTime.text = data.data as? String
        }
    }

    inner class ListViewHolder(parent: ViewGroup)
        : BaseViewHolder<ItemType>(parent, R.layout.item_rv_daily_record_list) {

        private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvRemark: TextView = itemView.findViewById(R.id.tvRemark)
        private val btnEdit: TextView = itemView.findViewById(R.id.btnEdit)
        private val rlListImage: View = itemView.findViewById(R.id.rlListImage)
        private val rvListImage: RecyclerView = itemView.findViewById(R.id.rvListImage)

        /**
         * Inner adapter that shows the record's image paths as a grid.
         */
        private val listAdapter: MyRVAdapter<String> = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                return ImageViewHolder(parent)
            }
        }

        init {
            // Binds this holder so that the @OnClick handler on btnEdit gets wired up.
            ButterKnife.bind(this, itemView)

            itemView.setOnClickListener {
                DailyRecordEditDialog(mContext, pet_id).apply {
                    ((mListAdapter.getItem(dataPosition) as ItemType).data as DailyRecordListBean.DailyRecordBean)
                            .let { setBean(it) }
                    show()
                }
            }

            //条目点击
            itemView.setOnClickListener { onItemClick() }
            btnEdit.visibility= View.GONE

            //图片点击
            rvListImage.setOnTouchListener(object : EmptyItemClickListener() {
                override fun click() {
                    // Click events reported by the image grid's touch listener open the same
                    // filter list as tapping the row.
                    onItemClick()
                }
            })
            rvListImage.addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
            // Lays the images out in span columns, which matches the width used to compute
            // imageLength.
            rvListImage.layoutManager = GridLayoutManager(mContext, span)
            rvListImage.adapter = listAdapter
        }

        inner class ImageViewHolder(parent: ViewGroup)
            : MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_image) {

            private val ivImage = itemView as ImageView

            init {
                // Sets the height to the computed width, so every cell is a square of imageLength
                // pixels.
                ivImage.layoutParams.height = imageLength
            }

            override fun setData(position: Int, data: String) {
                ImageManager.load(data, ivImage, imageLength, imageLength, imageRadius)
            }

            override fun onItemClick(position: Int) {
                // Opens the full-size viewer over all of this record's images, starting at the one
                // tapped.
                viewLargeImage(this@RecordAllFragment, listAdapter.allData, position)
            }
        }


        @OnClick(R.id.btnEdit)
        fun onClick(view: View) {
            when (view.id) {
                R.id.btnEdit -> edit()
            }
        }

        fun onItemClick() {
            val bean = (mListAdapter.getItem(dataPosition) as ItemType)
                    .data as DailyRecordListBean.DailyRecordBean
            // Opens the list filtered to this record's type. Request 40 makes onActivityResult
            // reload when the user comes back.
            startActivityForResult<DailyRecordFilterListActivity>(
                    40,
                    "key_id" to pet_id,
                    "nickname" to bean.note_type_name,
                    "type" to bean.note_type)
        }

        override fun setData(data: ItemType) {
            data.data
                    .let { it as? DailyRecordListBean.DailyRecordBean }
                    ?.let {
                        ImageManager.load(it.note_type_icon, ivIcon)
                        tvName.text = it.note_type_name
                        // happen_at is in seconds, while the formatter expects milliseconds. For
                        // example, 1700000000 becomes 1700000000000.
                        tvTime.text = TimeUtil.long2String("yyyy-MM-dd HH:mm", it.happen_at * 1000L)
                        // An empty or null note hides the remark line completely.
                        it.note.let { s ->
                            if (TextUtils.isEmpty(s)) tvRemark.visibility = View.GONE
                            else {
                                tvRemark.visibility = View.VISIBLE
                                tvRemark.text = s
                            }
                        }

                        // Holders are reused for other rows, so the image list is rebuilt from
                        // scratch on every bind. The image block is hidden when the record has no
                        // images.
                        listAdapter.run {
                            clear()
                            addAll(it.images)
                            notifyDataSetChanged()
                            rlListImage.visibility = if (count == 0) View.GONE
                            else View.VISIBLE
                        }
                    }
        }

        private fun edit() {
            // Builds the same dialog and callbacks as the request-30 path, but fills the dialog
            // with this row's existing record, not a newly chosen type.
            editDialog = DailyRecordEditDialog(mContext, pet_id).apply {
                imageCallback = { imageSize ->
                    showChooseImageDialog(dContext, {
                        selectImageCamera()
                    }, {
                        selectImageGallery(imageSize)
                    })
                }
                deleteCallback = { rvList.setRefreshing(true, true) }
                saveCallback = { rvList.setRefreshing(true, true) }
                chosePetCallback = {
                    startActivityForResult<ChosePetListActivity>(130)
                }
                (mListAdapter.getItem(dataPosition) as ItemType).data
                        .let { it as DailyRecordListBean.DailyRecordBean }
                        .let { setBean(it) }
                // Takes the pet from MainActivity.petList by this fragment's pet_id, not by any
                // pet stored on the record.
                setPetBean(MainActivity.getPetBeanById(pet_id, MainActivity.petList))
                show()
            }
        }
    }

}
