/*
 * Shows one time record. It reads the record's JSON from the launching intent, uses its id to
 * fetch the full detail, and then fills the pet header and a three-column image grid. getData
 * drives both setData and the image adapter, and it runs again when the edit screen returns
 * without deleting. Tapping an image opens the large-image viewer over all images in the grid. The
 * edit screen receives the current bean and returns an isDelete flag; when that flag is true, this
 * screen closes.
 */
package com.selvenor.petalarm.ui.gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvenor.petalarm.R

import module.base.BaseActivity
import module.bean.GalleryTimeRecordDetailBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.viewLargeImage
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.MyRVAdapter

import java.util.ArrayList

class GalleryTimeRecordListDetailActivity : BaseActivity() {
    var galleryTimeRecordDetailBean: GalleryTimeRecordDetailBean? = null
    override fun getContentViewId(): Int {
        return R.layout.activity_gallery_time_record_list_detail
    }
    private lateinit var recyclerviewimagv: RecyclerView
    private lateinit var mListAdapterImage: MyRVAdapter<String>
    /**
     * The list starts non-null, so the first successful load also clears the adapter; each load
     * then replaces it with the newly parsed list.
     */
    private var imags: ArrayList<String>? = ArrayList<String>()
    override fun initData(savedInstanceState: Bundle?) {
        setTitle("时光记详情")
        // onActivityResult matches the edit screen's result by the same request code, 10086.
        findViewById<TextView>(R.id.iv_gallery_edit).setOnClickListener {
            val intent:Intent = Intent(this, GalleryTimeRecordEditActivity::class.java)
            intent.putExtra("galleryTimeRecordDetailBean",Gson().toJson(galleryTimeRecordDetailBean))
            startActivityForResult(intent,10086)
        }
        recyclerviewimagv = findViewById(R.id.rvList_imagv)
        // The extra is JSON written from a list record; Gson maps its fields by name onto the
        // detail bean, and getData uses the bean's id.
        galleryTimeRecordDetailBean = Gson().fromJson(intent.getStringExtra("galleryTimeRecordBean"),object :TypeToken<GalleryTimeRecordDetailBean>(){}.type)
        mListAdapterImage = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryTimeListImageDetailViewHolder {
                return GalleryTimeListImageDetailViewHolder(parent)
            }
        }
        // Disabling nested scrolling stops the grid from handling scrolling itself, and
        // setHasFixedSize tells RecyclerView that item changes do not alter its size.
        recyclerviewimagv.setNestedScrollingEnabled(false)
        recyclerviewimagv.setHasFixedSize(true)
        recyclerviewimagv.layoutManager = GridLayoutManager(mContext, 3)
        recyclerviewimagv.adapter = mListAdapterImage
        getData()
    }
    /**
     * Fills only the header; getData fills the image grid separately.
     */
    fun setData(data: GalleryTimeRecordDetailBean) {
        ImageManager.loadGaryCircleImage(data.avatar, findViewById<ImageView>(R.id.ivAvatar))
        findViewById<TextView>(R.id.tvName).text = data.name
        findViewById<TextView>(R.id.tvTag).text = data.tag
        val time = TimeUtil.calcDayCount(
            data.birth_at!!.toLong() * 1000,
            System.currentTimeMillis()
        )
        // The age wording follows the same rule as the list card: below 0 days is not born, 0 is
        // newborn, under 100 is a day count, and anything else comes from getAgeDetail.
        findViewById<TextView>(R.id.tvDuration).text =
            if (time < 0) "未出生" else if (time == 0) "刚出生的小宝宝" else if (time < 100) "$time" + "天" else TimeUtil.getAgeDetail(
                data.birth_at!!.toLong() * 1000,
                System.currentTimeMillis()
            )
    }
    /**
     * Fetches the record by the id read in initData. On success the header is refreshed and the
     * grid's rows are replaced; on error only a toast appears and the grid keeps its rows.
     */
    override fun getData() {
        getApi().timeRecordDetail(galleryTimeRecordDetailBean!!.id)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { }
            .subscribe({ bean: GalleryTimeRecordDetailBean ->
                Log.e("json----img-->", bean.toString())
                setData(bean)
                val imags1 = bean.imgs!!
                // bean.imgs is converted with fastjson and then parsed by Gson into a list of
                // image paths.
                val jsonArray: String = JSON.toJSON(imags1) as String
                val gson = Gson()
                val mListAdapterImage: MyRVAdapter<String> = mListAdapterImage
                if (imags != null) mListAdapterImage.clear()
                imags = gson.fromJson<ArrayList<String>>(jsonArray, object : TypeToken<List<String?>?>() {}.type)
                imags?.let { mListAdapterImage.addAll(it) }
                mListAdapterImage.notifyDataSetChanged()
            }) { e ->
                e.printStackTrace()
                e.message?.let { myToast(it) }
            }
    }
    inner class GalleryTimeListImageDetailViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_gallery_record_detail_imag) {
        private val ivImage: ImageView
        override fun setData(position: Int, data: String?) {
            ImageManager.load(data, ivImage)
        }

        override fun onItemClick(position: Int) {
            // Passes the whole adapter list and the tapped position, so the viewer opens on that
            // image.
            viewLargeImage(this@GalleryTimeRecordListDetailActivity, mListAdapterImage.allData, position)
        }

        init {
            ivImage = itemView.findViewById(R.id.imagv_gallery_recoder_detail_list)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the edit screen acts here: isDelete true closes this
        // screen, and otherwise the record is fetched again to show the edits.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            val b: Boolean? = data?.getBooleanExtra("isDelete",false)
            if(b!!){
                finish()
            }else{
                getData()
            }
        }
    }
}
