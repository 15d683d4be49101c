/*
 * Loads filtered daily records page by page, using pet_ids, note_types, start and end from the
 * launching intent. It flattens them into date title rows followed by record rows. getData drops
 * replies from requests superseded by a later refresh by comparing a generation counter, and it
 * advances the page only after a non-empty reply. Each record row holds a nested 6-column image
 * grid. Its cell size is computed once in initData from the screen width, and tapping an image
 * opens that record's whole image list.
 */
package com.selvenor.petalarm.ui.daily_record

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import module.base.BaseListActivity
import module.bean.DailyRecordListBean
import module.common.viewholder.ItemType
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.viewLargeImage
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import org.jetbrains.anko.find

class FilterResultActivity: BaseListActivity<ItemType>() {
  override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemType> {
    // View type 0 builds a date title; any other value builds a record row.
    if (viewType == 0)
      return TitleViewHolder(parent)
    else
      return ListViewHolder(parent)
  }

  /**
   * Filter values are sent unchanged to FilterRecordList; a missing extra becomes an empty string.
   */
  private var pet_ids = ""
  private var note_types = ""
  private var start = ""
  private var end = ""

  /**
   * Column count of each record's image grid, also used as the divisor for the cell size in
   * initData.
   */
  private val span = 6
  private val imageGap = dp2px(10f)
  private val imageRadius = dp2px(10f)
  /**
   * Set in initData before any row is bound; ImageViewHolder uses it for both the cell height and
   * the load size.
   */
  private var imageLength: Int = 0

  override fun initData(savedInstanceState: Bundle?) {
    super.initData(savedInstanceState)

    pet_ids = intent.getStringExtra("pet_ids") ?: ""
    setTitle("筛选结果")
    note_types = intent.getStringExtra("note_types") ?: ""
    start = intent.getStringExtra("start") ?: ""
    end = intent.getStringExtra("end") ?: ""

    val imageAndGapTotalLength = DimenUtil.getScreenWidth(mContext) - 2 * getDimensionById(R.dimen.list_padding) - dp2px(20f)
    // For example, a 1080 px screen with 30 px list_padding and 60 px for dp2px(20f) leaves 1080 -
    // 60 - 60 = 960. With a 30 px gap, (960 - 5 * 30) / 6 = 135 px, and integer division drops any
    // remainder.
    imageLength = (imageAndGapTotalLength - (span - 1) * imageGap) / span
  }

  /**
   * Bumped on each refresh; callbacks compare it with their captured value to ignore replies from
   * older requests.
   */
  private var requestGen = 0

  override fun getData(isRefresh: Boolean) {
    if (isRefresh) {
      page = 1
      requestGen++
    }
    // Captured so the callbacks see the generation and page as they were when this request was
    // sent, even if a refresh resets page meanwhile.
    val gen = requestGen
    val requestPage = page

    getApi().FilterRecordList(requestPage, start, end, pet_ids, note_types)
        .compose(ioScheduler())
        .compose(ErrorTransformer())
        .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
        .subscribe({ list ->
          if (gen != requestGen) return@subscribe
          // Page 1 replaces the list, and later pages append to it; an empty first page shows the
          // empty view, while an empty later page keeps the recycler.
          if (requestPage == 1) mListAdapter.clear()
          if (requestPage == 1 && (list == null || list.isEmpty())) rvList.showEmpty() else rvList.showRecycler()

          if (list != null && !list.isEmpty()) {
            // Counts records only, not date titles. Groups of 2, 3 and 4 records give 9, which is
            // below 10, so load-more stops; 12 would keep it on.
            var count = 0
            for (listBean in list) {
              mListAdapter.add(ItemType(0, listBean.happen_date))
              for (bean in listBean.details) {
                count++
                bean.note_type_name = "给${bean.pet_name}${bean.note_type_name}"
                mListAdapter.add(ItemType(1, bean))
              }
            }
            if (count < 10) mListAdapter.stopMore()
            // The page advances only after a non-empty response; an empty reply ends loading more.
            page++
            mListAdapter.notifyDataSetChanged()
          } else {
            mListAdapter.stopMore()
          }
        }, { e ->
          e.printStackTrace()
          // Errors from stale requests are still logged but are neither toasted nor allowed to
          // pause load-more.
          if (gen != requestGen) return@subscribe
          e.message?.myToast()
          mListAdapter.pauseMore()
        })
  }


  override fun getContentViewId(): Int = R.layout.activity_filter_result

  inner class TitleViewHolder(parent: ViewGroup) : BaseViewHolder<ItemType>(parent, R.layout.item_rv_daily_record_list_title) {
    /**
     * The layout's root view is itself the TextView; a payload that is not a String leaves the
     * text empty.
     */
    private val tvTime: TextView = itemView as TextView
    override fun setData(data: ItemType) {
      tvTime.text = data.data as? String
    }
  }

  inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<ItemType>(parent, R.layout.item_rv_daily_record_list) {
    private val ivIcon: ImageView = itemView.find(R.id.ivIcon)
    private val tvName: TextView = itemView.find(R.id.tvName)
    private val tvTime: TextView = itemView.find(R.id.tvTime)
    private val tvRemark: TextView = itemView.find(R.id.tvRemark)
    private val btnEdit: TextView = itemView.find(R.id.btnEdit)
    private val rlListImage: View = itemView.find(R.id.rlListImage)
    private val rvListImage: RecyclerView = itemView.find(R.id.rvListImage)
    private val listAdapter: MyRVAdapter<String>

    init {
      ButterKnife.bind(this, itemView)
      // Rows in the filter results never show the edit button.
      btnEdit.visibility = View.GONE

      // Each row owns its own image adapter, which is refilled on every bind.
      listAdapter = object : MyRVAdapter<String>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<String> {
          return ImageViewHolder(parent)
        }
      }
      // The line width uses the same imageGap as the cell-size sum in initData, so six cells plus
      // five gaps fit the row.
      rvListImage.addItemDecoration(LinearItemDecoration().lineWidth(imageGap.toInt()))
      rvListImage.layoutManager = GridLayoutManager(mContext, span)
      rvListImage.adapter = listAdapter
    }

    override fun setData(data: ItemType) {
      val dailyBean = data.data as? DailyRecordListBean.DailyRecordBean
      // A payload that is not a record leaves the row's views unchanged.
      if (dailyBean == null) return

      ImageManager.load(dailyBean.note_type_icon, ivIcon)
      tvName.text = dailyBean.note_type_name
      // happen_at is in seconds; multiplying by 1000L makes the product a Long, so values such as
      // 1,700,000,000 × 1000 do not overflow Int.
      tvTime.text = TimeUtil.long2String("yyyy-MM-dd HH:mm", dailyBean.happen_at * 1000L)

      if (TextUtils.isEmpty(dailyBean.note))
        tvRemark.visibility = View.GONE
      else {
        tvRemark.visibility = View.VISIBLE
        tvRemark.text = dailyBean.note
      }

      // Cleared before filling because holders are recycled, and the grid is hidden when the
      // record has no images.
      listAdapter.clear()
      listAdapter.addAll(dailyBean.images)
      listAdapter.notifyDataSetChanged()
      rlListImage.visibility = if (listAdapter.count == 0) View.GONE else View.VISIBLE
    }

    inner class ImageViewHolder(parent: ViewGroup): MyRVAdapter.MyBaseViewHolder<String>(
        parent, R.layout.item_rv_common_image ) {
      private val ivImage = itemView as ImageView

      init {
        // The grid sets each cell's width, and fixing the height to imageLength keeps cells
        // square.
        ivImage.layoutParams.height = imageLength
      }

      override fun setData(position: Int, data: String) {
        ImageManager.load(data, ivImage, imageLength, imageLength, imageRadius)
      }

      override fun onItemClick(position: Int) {
        // Passes all of this record's images with the tapped index, so the viewer opens on the
        // chosen image.
        val imgList = listAdapter.allData
        this@FilterResultActivity.viewLargeImage(imgList, position)
      }
    }
  }
}
