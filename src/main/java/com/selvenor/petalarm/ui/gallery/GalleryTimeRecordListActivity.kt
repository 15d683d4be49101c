/*
 * Shows a pet's time records as a single-page list of cards, filtered by pet through a selection
 * dialog. The dialog lists every pet in MainActivity.petList plus one trailing all-pets row;
 * choosing a different row stores its id in pet_id, resets page and reloads. getData sends pet_id
 * and page to timeRecordList, replaces the adapter's rows when asked to refresh, and advances page
 * after each success. GalleryListViewHolder binds each card: it sizes the cover, shows the first
 * image, formats the pet's age from birth_at, and opens the detail screen with the record passed
 * as JSON.
 */
package com.selvenor.petalarm.ui.gallery

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.account.AccountBillActivity
import com.selvenor.petalarm.ui.common.ChoosePetGalleryDialog
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.widget.ImageWidthUtil

import module.base.BaseListActivity
import module.bean.GalleryTimeRecordListBean
import module.bean.PetBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.TimeUtil
import module.util.image.ImageManager

import org.jetbrains.anko.startActivity

import java.util.ArrayList

class GalleryTimeRecordListActivity : BaseListActivity<GalleryTimeRecordListBean>() {
    var petNickName: String? = null
    /**
     * The value 0 is also AllPet.id, so isChecked marks the all-pets row until another pet is
     * chosen.
     */
    var pet_id = 0 //默认是全部宠物
    /**
     * This entry is shown after the real pets; its avatar holds a drawable resource id written as
     * a string.
     */
    private val AllPet = PetBean().apply {
        id = 0
        name = "全部宠物"
        avatar = R.drawable.ic_pet_all.toString()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_gallery_time_record_list
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<GalleryTimeRecordListBean> =
        GalleryListViewHolder(parent)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("宠物时光记")
        initData()
    }

    /**
     * Pull-to-refresh, automatic refresh and load-more are all switched off here, so data is
     * loaded only through initData, onResume and setPet.
     */
    override fun hasRefresh(): Boolean {
        return false
    }

    override fun autoRefresh(): Boolean {
        return false
    }

    override fun needLoadMore(): Boolean {
        return false
    }

    override fun hasNoMore(): Boolean {
        return false
    }

    /**
     * Sets a vertical layout and a white background on the list, then loads the current page with
     * the adapter cleared first.
     */
    fun initData() {
        rvList.apply {
            layoutManager = LinearLayoutManager(mContext)
            setBackgroundColor(Color.WHITE)
        }
        getData(true)
    }

    @OnClick(R.id.relative_all_pet_navi, R.id.iv_gallery_time_add)
    fun onClick(view: View) {
        when (view.id) {
            // The dialog is placed using the app bar's measured height and is given petList.size +
            // 1 rows. With two pets, positions 0 and 1 are those pets and position 2 resolves to
            // AllPet through getPet.
            R.id.relative_all_pet_navi -> {
                //弹出宠物选择弹窗
                object : ChoosePetGalleryDialog(
                    mContext, appBar.measuredHeight,
                    MainActivity.petList.size + 1, false
                ) {
                    override fun getPetBean(position: Int): PetBean =
                        this@GalleryTimeRecordListActivity.getPet(position)

                    override fun isChecked(position: Int): Boolean {
                        return this@GalleryTimeRecordListActivity.pet_id == getPetBean(position).id
                    }

                    override fun itemClick(position: Int) {
                        dismiss()
                        // A reload happens only when a different pet is picked; tapping the row
                        // that is already selected just closes the dialog.
                        if (this@GalleryTimeRecordListActivity.pet_id != this@GalleryTimeRecordListActivity.getPet(
                                position
                            ).id
                        ) {
                            this@GalleryTimeRecordListActivity.setPet(position)
                        }
                    }

                    override fun billClick() {
                        dismiss()
                        startActivity<AccountBillActivity>()
                    }
                }.show()
            }
            R.id.iv_gallery_time_add -> {
                startActivity<GalleryTimeRecordAddActivity>()
            }
            else -> {
            }
        }
    }

    /**
     * Any position at or past the end of petList returns AllPet, which is how the extra dialog row
     * maps to all pets.
     */
    private fun getPet(position: Int): PetBean {
        return if (position < MainActivity.petList.size) {
            MainActivity.petList[position]
        } else {
            AllPet
        }
    }

    /**
     * Updates the filter and the title text, then restarts from page 1 with a clearing reload.
     */
    private fun setPet(position: Int) {
        val pet = getPet(position)
        pet_id = pet.id
        petNickName = pet.name
        findViewById<TextView>(R.id.tvTitle_pet).text = petNickName
        page = 1
        getData(true)
    }

    /**
     * This runs on first display and on every return to this screen, so a record added in
     * GalleryTimeRecordAddActivity appears when the user comes back. On first launch it fetches
     * again after initData(savedInstanceState) has already fetched.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        initData()
    }

    override fun getData(isRefresh: Boolean) {
        getApi().timeRecordList(pet_id, page)
            .compose(ioScheduler())
            .compose(ErrorTransformer<List<GalleryTimeRecordListBean>>())
            .doFinally { }
            .subscribe({ list ->
                val mListAdapter = mListAdapter
                // When isRefresh is set, the old rows are dropped first, so the list shows only
                // the page just received.
                if (isRefresh) {
                    mListAdapter.clear()
                }
                list?.let { mListAdapter.addAll(it) }
                // A page with fewer than 10 items, including an empty or null result, stops
                // load-more on the adapter.
                if ((list?.size ?: 0) < 10)
                    mListAdapter.stopMore()
                // page advances after every successful response, whatever its size.
                page++
                mListAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
                // On failure page stays unchanged and load-more is paused rather than stopped.
                mListAdapter.pauseMore()
            })
    }

    override fun useEventBus(): Boolean {
        return true
    }

    inner class GalleryListViewHolder(parent: ViewGroup) :
        BaseViewHolder<GalleryTimeRecordListBean>(parent, R.layout.item_gallery_time_record) {
        private var ivCover: ImageView
        private var tvName : TextView
        private var textview_time: TextView
        private var tvBirth: TextView
        private var tvAffair: TextView
        private val coverWidth: Int  //重新设置卡片的宽度
        private val coverHigh: Int   //重新设置卡片的高度

        /**
         * Shows the record's first image on a resized cover, fills the name, age, tag and time,
         * and sets the click that opens the detail screen.
         */
        override fun setData(data: GalleryTimeRecordListBean?) {
            super.setData(data)
            var list: List<String>
            // imgs is parsed as a JSON array only when it contains '['. Otherwise a single empty
            // path is used, so the loader falls back to ic_imag_default.
            if (data!!.imgs.contains("[")) {
                val imgs = data.imgs!!
                val jsonArray = JSON.toJSON(imgs) as String
                val gson = Gson()
                list =  gson.fromJson<List<String>>(
                        jsonArray,
                        object : TypeToken<List<String>>() {
                        }.type
                    )
            } else {
                list = ArrayList()
                list.add("")
            }

            //重新设置卡片的宽度
            val layoutParam = ivCover.layoutParams
            layoutParam.width = coverWidth
            layoutParam.height = coverHigh
            if (list.size == 0) {
                ImageManager.loadWithError("", ivCover, dp2px(6f), R.drawable.ic_imag_default)
            } else {
                ImageManager.loadWithError(
                    list[0],
                    ivCover,
                    dp2px(6f),
                    R.drawable.ic_imag_default
                )
            }
            tvName.text = data.name!! + ""
            // birth_at is in seconds and is multiplied by 1000 to get milliseconds before the days
            // up to now are counted.
            val time = TimeUtil.calcDayCount(
                data.birth_at!!.toLong() * 1000,
                System.currentTimeMillis()
            )
            // A negative day count shows the not-born label and 0 shows the newborn label. From 1
            // to 99 the count is shown in days, for example 42 becomes 42天; at 100 or more the
            // text comes from getAgeDetail.
            tvBirth.text = if (time < 0) "未出生" else if (time == 0) "刚出生的小宝宝" else if (time < 100) "$time" + "天" else TimeUtil.getAgeDetail(
                data.birth_at!!.toLong() * 1000,
                System.currentTimeMillis()
            )
            tvAffair.text = data.getTag()
            textview_time.text = data.getRecordtime()
            itemView.setOnClickListener {
                val intent: Intent =
                    Intent(this@GalleryTimeRecordListActivity, GalleryTimeRecordListDetailActivity::class.java)
                // The record is sent as JSON under galleryTimeRecordBean, the key the detail
                // activity reads back.
                val detail_record: String = Gson().toJson(data)
                intent.putExtra("galleryTimeRecordBean", detail_record)
                this@GalleryTimeRecordListActivity.startActivity(intent)
            }
        }

        init {
            ivCover =  itemView.findViewById<ImageView>(R.id.imagv_gallery_list)
            tvName = itemView.findViewById<TextView>(R.id.textview_pet_name)
            textview_time = itemView.findViewById<TextView>(R.id.textview_time)
            tvBirth = itemView.findViewById<TextView>(R.id.textview_pet_birth)
            tvAffair = itemView.findViewById<TextView>(R.id.textview_affair)
            // The width is computed once per holder by ImageWidthUtil with the arguments 2 and
            // 24f, and every item bound to this holder reuses it.
            coverWidth = ImageWidthUtil.getImageWidth(context, 2, 24f)
            // For example, a width of 320 px gives a height of 128 * 320 / 160 = 256 px.
            coverHigh = 128 * coverWidth / 160 //重新设置的卡片的高度和宽度是1:1.25的关系
        }
    }
}
