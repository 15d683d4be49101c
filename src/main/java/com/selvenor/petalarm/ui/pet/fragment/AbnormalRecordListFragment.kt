/*
 * Lists one pet's abnormal records page by page from the network API and opens
 * AbnormalEditActivity to add or edit a record. initDataLazy reads the pet id, sizes the banner
 * images and, if the pet is marked dead, hides the add menu and changes the empty text. refresh
 * repeats that check for a new pet id and reloads. getData shares the page counter with
 * BaseListFragment: page 1 clears the adapter and a short page stops load-more. An edit started
 * with request code 30 that returns RESULT_OK triggers a refresh.
 */
package com.selvenor.petalarm.ui.pet.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.bigkoo.convenientbanner.ConvenientBanner
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.pet.AbnormalEditActivity
import com.selvenor.petalarm.widget.HorizontalStackTransformerWithRotation

import module.base.BaseListFragment
import module.bean.AbnormalRecordBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.viewLargeImage
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.BannerHolder
import module.widget.LinearItemDecoration
import module.widget.listener.EmptyItemClickListener

class AbnormalRecordListFragment : BaseListFragment<AbnormalRecordBean>() {
    /**
     * Stays -1 until initDataLazy or refresh sets it.
     */
    private var pet_id: Int = -1
    /**
     * Number of images per row in the imageLength formula, which leaves imageSpan + 1 gaps.
     */
    private val imageSpan = 3
    private val imageGap = dp2px(10f)
    internal val imageRadius = dp2px(10f)

    /**
     * Side length in pixels of each banner image, 0 until initDataLazy computes it.
     */
    internal var imageLength = 0

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_1, menu)
        val item = menu.findItem(R.id.item_1)
        item.setActionView(R.layout.toolbar_action_view_image)
        val view: ImageView = item.actionView.findViewById(R.id.image)
        view.setImageResource(R.drawable.ic_add)
        view.setOnClickListener {
            // Record id 0 opens the editor for a new record, and request code 30 is the code
            // onActivityResult checks.
            AbnormalEditActivity.start(mThis, pet_id, 0, 30)
        }
    }


    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<AbnormalRecordBean> {
        return ListViewHolder(parent)
    }

    protected override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        // The fallback applies only when arguments is null. A Bundle without "key_id" makes getInt
        // return 0.
        pet_id = arguments?.getInt("key_id") ?: pet_id

        // Example at density 3 with 1080px width and 30px list_padding: (1080 - 60 - 126 - 4 * 30)
        // / 3 = 774 / 3 = 258px.
        imageLength = (DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2 - dp2px(42f) - (imageSpan + 1) * imageGap).div(3)

        rvList.setBackgroundColor(Color.WHITE)
        rvList.addItemDecoration(LinearItemDecoration(getColorById(R.color.color_f5f5f5))
                .lineWidthH(dp2px(1f)).showStart(false).showEnd(true).paddingLeft(dp2px(16f)).paddingRight(dp2px(16f)))

        // The pet is looked up in MainActivity.petList. If is_death is 1, the add button is hidden
        // and the empty view gets a different message.
        if(MainActivity.getPetBeanById(pet_id, MainActivity.petList).is_death==1){
            setHasOptionsMenu(false)
            rvList.emptyView.findViewById<TextView>(R.id.tv_empty).setText("您的宠物已去宠星了，无法添加~")
        }else{
            setHasOptionsMenu(true)
            rvList.emptyView.findViewById<TextView>(R.id.tv_empty).setText("暂无数据")
        }

    }

    /**
     * Called when another pet is selected. It re-checks the death flag for the new id and then
     * reloads from page 1.
     */
    fun refresh(mpet_id: Int) {
        this.pet_id = mpet_id

        if(MainActivity.getPetBeanById(pet_id, MainActivity.petList).is_death==1){
            setHasOptionsMenu(false)
            rvList.emptyView.findViewById<TextView>(R.id.tv_empty).setText("您的宠物已去宠星了，无法添加~")
        }else{
            setHasOptionsMenu(true)
            rvList.emptyView.findViewById<TextView>(R.id.tv_empty).setText("暂无数据")
        }
        getData(true)
    }

    override fun getData(isRefresh: Boolean) {
        // A refresh restarts paging. Load-more calls keep the page value left by the last
        // successful response.
        if (isRefresh) page = 1
        getApi().abnormalRecordList(pet_id, page)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    rvList.setRefreshing(false)
                }
                .subscribe({

                    // The adapter is cleared only in the success callback, so the old rows stay
                    // visible if a refresh request fails.
                    if (page == 1) mListAdapter.clear()

                    if (it != null)
                        mListAdapter.addAll(it)

                    // A page shorter than Const.PAGE_SIZE is treated as the last page. page is
                    // incremented after every success so that the next load-more asks for the
                    // following page.
                    if (it.size < Const.PAGE_SIZE) mListAdapter.stopMore()
                    page++
                    mListAdapter.notifyDataSetChanged()
                }, {
                    // On error, load-more is paused rather than stopped, so paging can resume
                    // later.
                    it.printStackTrace()
                    it.message?.myToast()
                    mListAdapter.pauseMore()
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the editor's request code 30 start a refresh, so a new or edited
        // record appears in the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            rvList.setRefreshing(true, true)
        }
    }

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<AbnormalRecordBean>(parent, R.layout.item_rv_pet_common_list) {
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        private val tvRemark: TextView = itemView.findViewById(R.id.tv_remark)
        /**
         * This nested list shadows the fragment's rvList inside the holder.
         */
        private val rvList: RecyclerView = itemView.findViewById(R.id.rv_list)


        private val banner: ConvenientBanner<String> = itemView.findViewById(R.id.banner)
        /**
         * Loads each image as an imageLength square with imageRadius corners. A click opens the
         * current record's image list at the tapped position.
         */
        private val bannerHolder = object : BannerHolder<String>() {
            override fun onBindViewHolder(imageView: ImageView, data: String) {
                ImageManager.load(data, imageView, imageLength, imageLength, imageRadius)
            }

            override fun onItemClick(position: Int, data: String) {
                // The bean is fetched by dataPosition when the click happens, so a recycled holder
                // opens the images of the record it currently shows.
                viewLargeImage(this@AbnormalRecordListFragment, mListAdapter.getItem(dataPosition)
                        .images, position)
            }

            override fun onPageSelected(position: Int) {

            }
        }

        init {
            ButterKnife.bind(this, itemView)

            itemView.setOnClickListener {
                onItemClick()
            }

            // Touches on the nested list are forwarded as a row click, so tapping over it still
            // opens the record.
            rvList.setOnTouchListener(object : EmptyItemClickListener() {
                override fun click() {
                    onItemClick()
                }
            })

            banner.setPageTransformer(HorizontalStackTransformerWithRotation(banner.viewPager))
        }

        override fun setData(data: AbnormalRecordBean) {

            ImageManager.load(data.note_type_icon, ivIcon)
            tvName.text = data.note_type_name
            // happen_at holds seconds. Multiplying by the Long literal 1000L gives milliseconds
            // and keeps the product in Long range.
            tvTime.text = TimeUtil.long2String("yyyy-MM-dd HH:mm", data.happen_at * 1000L)
            val info = data.info
            // Both branches make the remark visible. An empty or null info shows placeholder text
            // instead of hiding the view.
            if (TextUtils.isEmpty(info)) {
                tvRemark.visibility = View.VISIBLE
                tvRemark.text = "你没有添加备注呢~~~"
            } else {
                tvRemark.visibility = View.VISIBLE
                tvRemark.text = info
            }

            // The banner is rebound only when the record has images. Otherwise it is set to GONE
            // so that a recycled row does not keep the previous record's pictures.
            if (data.images.isNotEmpty()) {
                bannerHolder.setView(banner)
                bannerHolder.setData(data.images)
                banner.visibility = View.VISIBLE
            } else {
                banner.visibility = View.GONE
            }
        }

        /**
         * Uses the same request code 30 as the add button, so saving an edit also refreshes the
         * list.
         */
        fun onItemClick() {
            AbnormalEditActivity.start(mThis, pet_id, mListAdapter.getItem(dataPosition).id, 30)
        }
    }
}
