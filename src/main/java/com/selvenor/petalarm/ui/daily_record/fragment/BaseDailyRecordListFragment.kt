/*
 * Shows daily records as one flat adapter list in which each date's title item is followed by its
 * records, and each record row holds a grid of thumbnails. Subclasses supply readArguments and
 * pass each loaded page to showPage or showPageError. The open edit dialog is kept in editDialog,
 * so later results reach it: a chosen pet (request 130) or selected images.
 */
package com.selvenor.petalarm.ui.daily_record.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.daily_record.dialog.DailyRecordEditDialog
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.pet.ChosePetListActivity
import com.selvenor.petalarm.ui.type.TypeListActivity
import module.base.BaseListFragment
import module.bean.DailyRecordListBean
import module.bean.PetBean
import module.bean.TypeBean
import module.common.viewholder.ItemType
import module.ext.dp2px
import module.ext.myToast
import module.ext.showChooseImageDialog
import module.ext.viewLargeImage
import module.net.Const
import module.util.DimenUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.listener.EmptyItemClickListener

/**
 * Daily records grouped under their date, 10 records a page. A row opens the record in
 * DailyRecordEditDialog; addRecord picks a type (request 30) and opens the dialog for a new record.
 * Saving or deleting reloads the list.
 */
abstract class BaseDailyRecordListFragment : BaseListFragment<ItemType>() {

    /**
     * The pet for a new record opened from the type picker; existing records open with their own
     * pet_id.
     */
    protected var pet_id = 0

    /**
     * Records of every pet: each row names its pet.
     */
    protected var isAllPets = false

    private var editDialog: DailyRecordEditDialog? = null
    private val span = 6
    private val imageGap = dp2px(10f)
    private val imageRadius = dp2px(10f)
    private var imageLength = 0

    /**
     * Reads the fragment's arguments; runs before the list is set up and first loaded.
     */
    protected abstract fun readArguments(arguments: Bundle)

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        arguments?.let { readArguments(it) }
        // Six thumbnails a row, as in the list of all records.
        imageLength = (DimenUtil.getScreenWidth(mContext)
                - getDimensionById(R.dimen.list_padding) * 2 - dp2px(20f)
                - (span - 1) * imageGap) / span
        // imageLength is set before super.initData so holders created afterwards read the computed
        // size. It is integer division: for example, width 1080, padding 30, 20dp as 60 and gap 30
        // give (1080 - 60 - 60 - 150) / 6 = 135.
        super.initData(view, savedInstanceState)
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemType> {
        return if (viewType == ItemType.TYPE_TITLE) TitleViewHolder(parent) else ListViewHolder(parent)
    }

    /**
     * Puts one loaded page in the list: page 1 replaces it, later pages append. Fewer than 10
     * records end paging.
     */
    protected fun showPage(list: List<DailyRecordListBean>?) {
        // Page 1 clears the list before adding, so a refresh replaces the list rather than growing
        // it.
        if (page == 1) mListAdapter.clear()
        var size = 0
        list?.forEach { day ->
            mListAdapter.add(ItemType(ItemType.TYPE_TITLE, day.happen_date))
            day.details?.forEach { record ->
                size++
                mListAdapter.add(ItemType(ItemType.TYPE_ITEM, record))
            }
        }
        // size counts records only, not date titles. A page of 10 records over 3 dates adds 13
        // items, and paging goes on. A date with null details still gets its title.
        if (size < Const.PAGE_SIZE) mListAdapter.stopMore()
        // page advances even on the last page. Only showPage moves it, so after showPageError the
        // next load asks for the same page again.
        page++
        mListAdapter.notifyDataSetChanged()
    }

    protected fun showPageError(throwable: Throwable) {
        throwable.printStackTrace()
        throwable.message?.myToast()
        mListAdapter.pauseMore()
    }

    /**
     * Picks a record type; the result opens the dialog for a new record.
     */
    protected fun addRecord() {
        TypeListActivity.start(this, 4, 30)
    }

    private fun showEditDialog(petId: Int, init: DailyRecordEditDialog.() -> Unit) {
        editDialog = DailyRecordEditDialog(mContext, petId).apply {
            // The chosen images come back through onImageSelected, which adds their paths to this
            // dialog.
            imageCallback = { imageSize ->
                showChooseImageDialog(dContext, { selectImageCamera() }, { selectImageGallery(imageSize) })
            }
            // Both delete and save show the refresh spinner; the second true also runs the refresh
            // listener, which reloads the list.
            deleteCallback = { rvList.setRefreshing(true, true) }
            saveCallback = { rvList.setRefreshing(true, true) }
            chosePetCallback = { ChosePetListActivity.start(mThis, 130) }
            init()
            // Inside apply, this.pet_id is the dialog's property, not the fragment's, and it is
            // read after init(), so after setBean has run for either caller.
            setPetBean(MainActivity.getPetBeanById(this.pet_id, MainActivity.petList))
            show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            30 -> {
                val bean = JSONObject.parseObject(data.getStringExtra("bean"), object : TypeReference<TypeBean>() {})
                showEditDialog(pet_id) { setBean(bean) }
            }
            130 -> {
                val bean = JSONObject.parseObject(data.getStringExtra("bean"), object : TypeReference<PetBean>() {})
                // A pet chosen after the dialog was dismissed is dropped.
                editDialog?.run { if (isShowing) setPetBean(bean) }
            }
        }
    }

    override fun onImageSelected(paths: MutableList<String>, list: MutableList<LocalMedia>) {
        super.onImageSelected(paths, list)
        // Images go to the last dialog built, if any; with none built they are only passed to
        // super.
        editDialog?.addImages(paths)
    }

    inner class TitleViewHolder(parent: ViewGroup) :
        BaseViewHolder<ItemType>(parent, R.layout.item_rv_daily_record_list_title) {

        private val tvTime: TextView = itemView as TextView

        override fun setData(data: ItemType) {
            tvTime.text = data.data as? String
        }
    }

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<ItemType>(parent, R.layout.item_rv_daily_record_list) {

        private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvRemark: TextView = itemView.findViewById(R.id.tvRemark)
        private val btnEdit: TextView = itemView.findViewById(R.id.btnEdit)
        private val rlListImage: View = itemView.findViewById(R.id.rlListImage)
        private val rvListImage: RecyclerView = itemView.findViewById(R.id.rvListImage)

        private val listAdapter: MyRVAdapter<String> = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                return ImageViewHolder(parent)
            }
        }

        init {
            btnEdit.visibility = View.GONE
            itemView.setOnClickListener { edit() }
            // Touches on the grid go to the RecyclerView rather than to the row's click listener,
            // so the grid's own listener calls edit() too.
            rvListImage.setOnTouchListener(object : EmptyItemClickListener() {
                override fun click() {
                    edit()
                }
            })
            rvListImage.addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
            rvListImage.layoutManager = GridLayoutManager(mContext, span)
            rvListImage.adapter = listAdapter
        }

        override fun setData(data: ItemType) {
            // Data that is not a record returns before any view is touched, so the row keeps
            // whatever it last showed.
            val record = data.data as? DailyRecordListBean.DailyRecordBean ?: return
            ImageManager.load(record.note_type_icon, ivIcon)
            // With every pet listed, pet Mimi and type Bath give 给MimiBath; otherwise the row
            // shows just Bath.
            tvName.text = if (isAllPets) "给" + record.pet_name + record.note_type_name else record.note_type_name
            tvTime.text = TimeUtil.long2String("yyyy-MM-dd HH:mm", record.happen_at * 1000L)
            if (TextUtils.isEmpty(record.note)) {
                tvRemark.visibility = View.GONE
            } else {
                tvRemark.visibility = View.VISIBLE
                tvRemark.text = record.note
            }
            // The list is cleared before adding because holders are reused across rows. A null
            // images list leaves the grid empty and hidden.
            listAdapter.clear()
            record.images?.let { listAdapter.addAll(it) }
            listAdapter.notifyDataSetChanged()
            rlListImage.visibility = if (listAdapter.count == 0) View.GONE else View.VISIBLE
        }

        private fun edit() {
            // The record is read from the adapter by dataPosition at tap time, not kept from
            // setData, and it opens with its own pet_id, so in all-pets mode the dialog gets that
            // record's pet.
            val record = (mListAdapter.getItem(dataPosition).data as? DailyRecordListBean.DailyRecordBean) ?: return
            showEditDialog(record.pet_id) { setBean(record) }
        }

        inner class ImageViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_image) {

            private val ivImage = itemView as ImageView

            init {
                // Height is set once per holder, so it uses imageLength as it stood when the
                // holder was made.
                ivImage.layoutParams.height = imageLength
            }

            override fun setData(position: Int, data: String) {
                ImageManager.load(data, ivImage, imageLength, imageLength, imageRadius)
            }

            override fun onItemClick(position: Int) {
                // Opens the large-image viewer on all of this record's images, starting at the
                // tapped one.
                viewLargeImage(this@BaseDailyRecordListFragment, listAdapter.allData, position)
            }
        }
    }
}
