/*
 * Shows one pet's medical records as a paged list loaded from the API, where each row has a date,
 * a horizontal strip of image thumbnails and a vertical list of labeled text fields. initDataLazy
 * reads the pet id from the arguments and sets up sizes and decorations. It also shows or hides
 * the add action depending on whether that pet is marked dead, and refresh repeats that check for
 * a new pet id before reloading. getData tags each refresh with a generation number so that
 * replies to older requests are dropped. The add button and each row's edit button open the edit
 * screen with the same request code, and an OK result starts a refresh.
 */
package com.selvenor.petalarm.ui.pet.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.pet.MedicalRecordEditActivity
import module.base.BaseListFragment
import module.bean.KVBean
import module.bean.MedicalRecordBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.viewLargeImage
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.SpannableStringUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

class MedicalRecordListFragment : BaseListFragment<MedicalRecordBean>() {

    companion object {
        /**
         * Shared by the add action and every row's edit button, so onActivityResult handles both
         * the same way.
         */
        private val REQ_ADD = 30
    }

    private var valueColor: Int = 0
    private var valueHintColor: Int = 0

    /**
     * Stays -1 only when the fragment has no arguments, because Bundle.getInt returns 0 for a
     * missing key.
     */
    private var pet_id: Int = -1

    private var imageWidth: Int = 0
    private var imageHeight: Int = 0

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_1, menu)
        val item = menu.findItem(R.id.item_1)
        item.setActionView(R.layout.toolbar_action_view_image)
        val iv_image = item.actionView.findViewById<ImageView>(R.id.image)
        iv_image.setImageResource(R.drawable.ic_add)
        // Passes 0 as the record id, while the edit button in each row passes that row's record
        // id.
        iv_image.setOnClickListener { MedicalRecordEditActivity.start(mThis, pet_id, 0, REQ_ADD) }
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        valueColor = getColorById(R.color.text_default)
        valueHintColor = getColorById(R.color.text_hint_default)
        pet_id = arguments?.getInt("key_id") ?: pet_id
        // Example: a 1080px screen, a 16px list_padding and 10dp equal to 30px give (1080 - 64 -
        // 90) / 3.5 = 264.57, truncated to 264, and the height becomes 264 * 4 / 3 = 352.
        imageWidth =
            ((DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 4 - 10f.dp2px() * 3) / 3.5).toInt()
        imageHeight = imageWidth * 4 / 3

        rvList.addItemDecoration(
            LinearItemDecoration()
                .lineWidthH(6f.dp2px())
                .showStart(true)
        )
        // For a pet with is_death == 1, the add action is hidden and the empty view shows a
        // different hint, so no new record can be started from here.
        if (MainActivity.getPetBeanById(pet_id, MainActivity.petList).is_death == 1) {
            setHasOptionsMenu(false)
            rvList.emptyView.findViewById<TextView>(R.id.tv_hint).setText("您的宠物已去宠星了，无法添加~")
        } else {
            setHasOptionsMenu(true)
            rvList.emptyView.findViewById<TextView>(R.id.tv_hint).setText("暂无数据")
        }
    }

    /**
     * Lets the host switch to another pet without recreating the fragment, re-applying the
     * dead-pet check before a full reload.
     */
    fun refresh(mpet_id: Int) {
        pet_id = mpet_id
        if (MainActivity.getPetBeanById(pet_id, MainActivity.petList).is_death == 1) {
            setHasOptionsMenu(false)
            rvList.emptyView.findViewById<TextView>(R.id.tv_hint).setText("您的宠物已去宠星了，无法添加~")
        } else {
            setHasOptionsMenu(true)
            rvList.emptyView.findViewById<TextView>(R.id.tv_hint).setText("暂无数据")
        }
        getData(true)
    }

    /**
     * Bumped on every refresh; a request whose captured value no longer matches is treated as
     * stale.
     */
    private var requestGen = 0

    @SuppressLint("CheckResult")
    override fun getData(isRefresh: Boolean) {
        // A load-more call keeps both the page and the generation, so it counts as part of the
        // current refresh.
        if (isRefresh) {
            page = 1
            requestGen++
        }
        val gen = requestGen
        // Captured because page may change before the reply arrives, and only a first-page reply
        // should clear the list.
        val requestPage = page
        val apiObservable =
            getApi().medicalRecordList(pet_id, requestPage)
        apiObservable
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { if (gen == requestGen) rvList.isRefreshing = false }
            .subscribe(
                {
                    if (gen != requestGen) return@subscribe
                    if (requestPage == 1) {
                        mListAdapter.clear()
                    }
                    if (it != null) {
                        mListAdapter.addAll(it)
                    }
                    // A short page means no more data. For example, with a PAGE_SIZE of 10, a
                    // reply of 7 items stops load-more.
                    if (it.size < Const.PAGE_SIZE) {
                        mListAdapter.stopMore()
                    }
                    // Advanced only on success, so a failed load-more asks for the same page
                    // again.
                    page++
                    mListAdapter.notifyDataSetChanged()
                },
                {
                    it.printStackTrace()
                    // The stack trace is printed for every failure, but only the current
                    // generation shows a toast and pauses load-more.
                    if (gen != requestGen) return@subscribe
                    it.message?.let { message -> myToast(message) }
                    mListAdapter.pauseMore()
                }
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_ADD && resultCode == Activity.RESULT_OK) {
            // Puts the list back into its refreshing state after an add or edit screen returns
            // RESULT_OK.
            rvList.setRefreshing(true, true)
        }
    }

    /**
     * Declared inner so it can read the fragment's colors, pet_id, mContext and mListAdapter.
     */
    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<MedicalRecordBean>(parent, R.layout.item_rv_medical_record_list) {

        private val tvTime = itemView.findViewById<TextView>(R.id.tv_time)

        private val rvList = itemView.findViewById<RecyclerView>(R.id.rv_list)
        private val rvListRemark = itemView.findViewById<RecyclerView>(R.id.rvListRemark)

        /**
         * Each row owns its own image and remark adapters, which setData refills whenever the
         * holder is rebound.
         */
        private val listAdapter = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                return ImageViewHolder(parent)
            }
        }

        private val listAdapterRemark = object : MyRVAdapter<KVBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemarkViewHolder {
                return RemarkViewHolder(parent)
            }
        }

        init {
            // Binds the @OnClick handler on ivMore below.
            ButterKnife.bind(this, itemView)
            rvList
                .addItemDecoration(
                    LinearItemDecoration()
                        .lineWidth(10f.dp2px())
                )
            rvList.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            rvList.adapter = listAdapter

            rvListRemark
                .addItemDecoration(
                    LinearItemDecoration()
                        .lineWidth(12f.dp2px())
                )
            rvListRemark.layoutManager = LinearLayoutManager(mContext)
            rvListRemark.adapter = listAdapterRemark
        }

        override fun setData(data: MedicalRecordBean) {
            // happen_at is in seconds and is multiplied by 1000 for the millisecond value TimeUtil
            // expects.
            tvTime.text = TimeUtil.long2String("yyyy-MM-dd", data.happen_at * 1000L)

            listAdapter.clear()
            listAdapter.addAll(data.images)
            listAdapter.notifyDataSetChanged()

            listAdapterRemark.clear()
            // The remark entry is always added first, even when empty, because RemarkViewHolder
            // depends on it being at position 0 to show its placeholder.
            listAdapterRemark.add(KVBean("备注", data.info))
            // The other fields are added only when non-empty, so a row shows between one and five
            // entries.
            if (!TextUtils.isEmpty(data.hospital))
                listAdapterRemark.add(KVBean("医院", data.hospital))
            if (!TextUtils.isEmpty(data.symptom))
                listAdapterRemark.add(KVBean("病症", data.symptom))
            if (!TextUtils.isEmpty(data.diagnosis))
                listAdapterRemark.add(KVBean("检测结果", data.diagnosis))
            if (!TextUtils.isEmpty(data.treatment))
                listAdapterRemark.add(KVBean("治疗手段", data.treatment))
            listAdapterRemark.notifyDataSetChanged()
        }

        inner class ImageViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_medical_record_list_image) {

            private val ivImage = itemView.findViewById<ImageView>(R.id.iv_image)

            override fun setData(position: Int, data: String?) {
                // The size and corner arguments are given in dp and converted to pixels.
                ImageManager.loadSquareUrlImage(data, ivImage, 100f.dp2px(), 8f.dp2px())
            }

            override fun onItemClick(position: Int) {
                // Opens the viewer on all of this row's image URLs, starting at the tapped one.
                val urls = listAdapter.allData
                viewLargeImage(this@MedicalRecordListFragment, urls, position)
            }

        }

        inner class RemarkViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<KVBean>(parent, R.layout.item_rv_medical_record_list_remark) {

            private val tvKey = itemView.findViewById<TextView>(R.id.tv_key)
            private val tvValue = itemView.findViewById<TextView>(R.id.tv_value)

            override fun setData(position: Int, data: KVBean) {
                // Only the first entry can be empty, since setData filters the others out; it then
                // shows placeholder text in the hint color.
                if (position == 0 && TextUtils.isEmpty(data.value)) {
                    val ss = SpannableString("未添加备注")
                    SpannableStringUtil.foregroundColor(
                        ss,
                        "未添加备注",
                        valueHintColor
                    )
                    tvKey.text = data.key
                    tvValue.text = ss
                } else {
                    // Every value, including a filled remark, is drawn in the normal value color.
                    val ss = SpannableString(data.value.toString())
                    SpannableStringUtil.foregroundColor(
                        ss,
                        data.value,
                        valueColor
                    )
                    tvKey.text = data.key
                    tvValue.text = ss
                }
            }
        }

        /**
         * Opens the edit screen for the record bound to this row, looked up by dataPosition in the
         * outer list adapter.
         */
        @SuppressLint("NonConstantResourceId")
        @OnClick(R.id.ivMore)
        fun onClick(view: View) {
            when (view.id) {
                R.id.ivMore -> {
                    MedicalRecordEditActivity.start(
                        mThis,
                        pet_id,
                        mListAdapter.getItem(dataPosition).id,
                        REQ_ADD
                    )
                }
            }
        }
    }

}
