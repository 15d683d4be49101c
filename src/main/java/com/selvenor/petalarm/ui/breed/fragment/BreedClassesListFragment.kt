/*
 * Shows a paged list of breeding-class articles, fetched from the API with the fragment's "id" and
 * "stage" arguments and a running page number, inside the list set up by BaseListFragment. getData
 * resets page to 1 on refresh and increments it after each successful load, so pull-to-refresh and
 * load-more share one counter. Each row is bound by the inner view holder, which shows the
 * article, toggles its favorite through the API and, on tap, fetches the detail HTML before
 * opening StudyDetailActivity. All requests pass through ioScheduler and ErrorTransformer, and
 * failures are printed and shown as a toast.
 */
package com.selvenor.petalarm.ui.breed.fragment

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.StudyDetailActivity

import module.base.BaseFragment
import module.base.BaseListFragment
import module.bean.StudyListBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.Const
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.TextUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration

class BreedClassesListFragment : BaseListFragment<StudyListBean.ResultsBean>() {

    /**
     * Log tag used by the fragment and by the inner view holder.
     */
    private val TAG = BreedClassesListFragment::class.java.simpleName
    private val studyList: List<StudyListBean.ResultsBean> = arrayListOf()
    override fun onCreateVH(parent: ViewGroup, viewType: Int): StudyViewHolder {
        return StudyViewHolder(parent)
    }

    /**
     * Runs after the base setup so rvList exists; FOCUS_BLOCK_DESCENDANTS stops row children from
     * taking focus, and the decoration draws a 5dp page_default-colored gap between rows.
     */
    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        rvList.apply {
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            addItemDecoration(LinearItemDecoration(getColorById(R.color.page_default)).lineWidthH(5f.dp2px()))
        }
        setEmptyView("暂时没有此阶段文章~")
    }

    override fun initStatusBar() {
        StatusBarUtil.setDarkMode(mContext as Activity)
    }

    /**
     * Loads the page held in page, e.g. a refresh requests page 1 and a successful load then sets
     * page to 2, so the next load-more asks for page 2.
     */
    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            rvList.scrollToPosition(0)
        }
        // When an argument is missing or arguments is null, 0 is sent for id or stage.
        getApi().breedClassesList(arguments?.getInt("id", 0) ?: 0, arguments?.getInt("stage", 0) ?: 0, page)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { if (::rvList.isLateinit) rvList.setRefreshing(false) }
            .subscribe({ data ->
                Log.e(TAG, "孕育-添加/修改孕育 --------- $data")
                val mList = mListAdapter
                // Clearing only on page 1 makes a refresh replace the list while later pages
                // append.
                if (page == 1) {
                    mList.clear()
                }
                if (!data.isNullOrEmpty()) {
                    mList.addAll(data)
                }
                // A page shorter than Const.PAGE_SIZE is taken as the last one, so load-more is
                // stopped.
                if (data!!.size < Const.PAGE_SIZE) {
                    mList.stopMore()
                }
                mList.notifyDataSetChanged()
                // page advances only on success; on failure pauseMore is called and page is
                // unchanged, so a retry asks for the same page again.
                page++
            }, {
                it.printStackTrace()
                it.message?.myToast()
                mListAdapter.pauseMore()
            })
    }

    // Sets the hint text shown in the list's empty view
    private fun setEmptyView(msg: String) {
        // Relies on the empty view supplied by the base list, so it is called only after
        // super.initDataLazy.
        rvList.emptyView.findViewById<TextView>(2131297947).text = msg
    }


    /**
     * Inner so it can reach mListAdapter and TAG of the enclosing fragment.
     */
    inner class StudyViewHolder(parent: ViewGroup) : BaseViewHolder<StudyListBean.ResultsBean>(parent, R.layout.item_rv_social_study) {

        private val ivHead: ImageView = itemView.findViewById(R.id.ivHead)
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val ivVideoPlay: ImageView = itemView.findViewById(R.id.ivVideoPlay)
        private val ivTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvCname: TextView = itemView.findViewById(R.id.tvCname)
        private val tvSubtitle: TextView = itemView.findViewById(R.id.tvSubtitle)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvCollect: TextView = itemView.findViewById(R.id.tvCollect)
        private val tvShare: TextView = itemView.findViewById(R.id.tvShare)
        private val tvComment: TextView = itemView.findViewById(R.id.tvComment)

        override fun setData(data: StudyListBean.ResultsBean) {
            ivTitle.text = data.title
            ImageManager.load(data.image_big, ivImage)
            // Combines the publish date and the read count into one line.
            tvTime.text = "${data.pub_date} 阅读 ${data.click}"
            tvSubtitle.apply {
                text = data.abstractX
                // The subtitle is removed from layout when the abstract is empty, so rows without
                // one take less space.
                visibility = if (TextUtil.isEmpty(data.abstractX)) View.GONE else View.VISIBLE
            }
            // The avatar and nickname are set only when present; otherwise those views are
            // cleared.
            ivHead.setImageDrawable(null)
            tvCname.text = ""
            if (data.user_info != null) {
                if (!TextUtil.isEmpty(data.user_info.avatar))
                    ImageManager.loadCircleImage(data.user_info.avatar, ivHead)
                if (!TextUtil.isEmpty(data.user_info.nickname))
                    tvCname.text = data.user_info.nickname
            }
            //跳转详情
            itemView.setOnClickListener {
                onItemClick(data)
            }
            if (TextUtil.isEmpty(data.video)) {
                ivVideoPlay.visibility = View.GONE
            } else {
                ivVideoPlay.visibility = View.VISIBLE
            }

            // Each counter shows its number when positive, otherwise its label text.
            tvCollect.text = if (data.favorite_num > 0) "${data.favorite_num}" else "收藏"
            tvShare.text = if (data.shared_num > 0) "${data.shared_num}" else "转发"
            tvComment.text = if (data.comment_num > 0) "${data.comment_num}" else "评论"
            // The collect icon follows the bean's favorite flag and is refreshed whenever the row
            // is rebound.
            if (data.isIs_favorite) {
                ViewUtil.setDrawableLeft(tvCollect, BaseFragment.getDrawableById(context, R.drawable.ic_study_collect_selector))
            } else {
                ViewUtil.setDrawableLeft(tvCollect, BaseFragment.getDrawableById(context, R.drawable.ic_study_collect))
            }
            tvCollect.setOnClickListener {
                // The local flag is flipped only after the request succeeds, then
                // notifyItemChanged(dataPosition) rebinds this row so the icon matches the new
                // state.
                getApi().likeStudyFavorite(data.id)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(context))
                    .subscribe({
                        Log.e(TAG, "收藏&取消 --------- $it")

                        data.isIs_favorite = !data.isIs_favorite
                        if (data.isIs_favorite) "已收藏".myToast() else "取消收藏".myToast()
                        mListAdapter.notifyItemChanged(dataPosition)
                    }, {
                        it.printStackTrace()
                        it.message?.myToast()
                    })
            }
        }

        private fun onItemClick(data: StudyListBean.ResultsBean) {
            // Opens the detail page only after the request succeeds, passing the returned
            // html_content together with the row's title and bean; on error nothing opens and a
            // toast is shown.
            getApi().petClassesDetail(data.id)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(context))
                .subscribe({
                    Log.e(TAG, "课堂-详情 --------- $it")
                    StudyDetailActivity.showHtmlWebPage(context, it.html_content, data.title, data)
                }, {
                    it.printStackTrace()
                    it.message?.myToast()
                })

        }
    }
}
