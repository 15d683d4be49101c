/*
 * Binds one study-list bean to a card row showing title, cover, date with click count, an optional
 * abstract, the author's avatar and nickname, a video marker and the favorite, share and comment
 * counts. Each tap starts a getApi request composed with ioScheduler, ErrorTransformer and
 * rxDialog in that order. The row fetches detail and opens StudyDetailActivity, the collect label
 * toggles the favorite, and the share label fetches share params and opens a OnekeyShare panel. On
 * failure each request prints the stack trace and toasts the error message if it has one.
 */
package com.selvenor.petalarm.ui.social.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.StudyDetailActivity

import module.base.BaseFragment
import module.bean.ShareParamsBean
import module.bean.StudyListBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.TextUtil
import module.util.ViewUtil
import module.util.image.ImageManager

class StudyInfoViewHolder(parent: ViewGroup) : BaseViewHolder<StudyListBean.ResultsBean>(parent, R.layout.item_rv_social_study) {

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
        tvTime.text = "${data.pub_date} 阅读 ${data.click}"
        tvSubtitle.text = data.abstractX
        // Both branches set visibility, so a recycled row never keeps the state of the bean it
        // showed before.
        tvSubtitle.visibility = if (TextUtil.isEmpty(data.abstractX)) View.GONE else View.VISIBLE
        ImageManager.loadCircleImage(data.user_info.avatar, ivHead)
        tvCname.text = data.user_info.nickname

        // Listeners are set again on every bind so they capture this call's bean and not the one
        // from an earlier binding.
        itemView.setOnClickListener { onItemClick(data) }

        // The play marker only says whether a video field is present; nothing here plays it.
        if (TextUtil.isEmpty(data.video)) {
            ivVideoPlay.visibility = View.GONE
        } else {
            ivVideoPlay.visibility = View.VISIBLE
        }
        // A positive count replaces the label, so favorite_num 12 shows "12", while 0 or a
        // negative value shows the collect label.
        tvCollect.text = if (data.favorite_num > 0) data.favorite_num.toString() else "收藏"
        tvShare.text = if (data.shared_num > 0) data.shared_num.toString() else "转发"
        tvComment.text = if (data.comment_num > 0) data.comment_num.toString() else "评论"
        // The icon follows the bean's favorite flag at bind time; the tap handler below keeps it
        // in sync afterwards.
        if (data.isIs_favorite) {
            ViewUtil.setDrawableLeft(tvCollect, BaseFragment.getDrawableById(context, R.drawable.ic_study_collect_selector))
        } else {
            ViewUtil.setDrawableLeft(tvCollect, BaseFragment.getDrawableById(context, R.drawable.ic_study_collect))
        }
        tvCollect.setOnClickListener {
            getApi().likeStudyFavorite(data.id)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer<Any>())
                    .compose(rxDialog(context))
                    .subscribe({
                        // The flag is flipped locally only after the request succeeds, and the
                        // response value is ignored, so the icon and toast reflect the flipped
                        // state. The count text is left as it was.
                        data.isIs_favorite = !data.isIs_favorite
                        myToast(if (data.isIs_favorite) "已收藏" else "取消收藏")
                        if (data.isIs_favorite) {
                            ViewUtil.setDrawableLeft(tvCollect, BaseFragment.getDrawableById(context, R.drawable.ic_study_collect_selector))
                        } else {
                            ViewUtil.setDrawableLeft(tvCollect, BaseFragment.getDrawableById(context, R.drawable.ic_study_collect))
                        }
                    }, { e ->
                        e.printStackTrace()
                        e.message?.let { it1 -> myToast(it1) }
                    })
        }
        tvShare.setOnClickListener {
            getApi().shareClasses(data.id)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer<ShareParamsBean>())
                    .compose(rxDialog(context))
                    .subscribe({ t: ShareParamsBean ->
                        val oks = OnekeyShare()
                        //关闭sso授权
                        oks.disableSSOWhenAuthorize()

                        // Every share field is filled from the server's ShareParamsBean, not from
                        // the list bean, and the same url serves as both the title link and the
                        // content link.
                        oks.setShareContentCustomizeCallback { platform, paramsToShare ->
                            paramsToShare.shareType = 4
                            paramsToShare.title = t.title
                            paramsToShare.titleUrl = t.url//  标题的超链接
                            paramsToShare.imageUrl = t.icon
                            paramsToShare.text = t.describe
                            paramsToShare.url = t.url
                        }

                        // Outcomes are only logged to stdout; an error also shows a toast, while
                        // completion and cancel give the user no message.
                        oks.setCallback(object : PlatformActionListener {
                            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                                println("------------------------------------- 分享完成")
                            }

                            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                                myToast("分享出错")
                                println("------------------------------------- 分享错误 $i ${throwable?.message}")
                                throwable?.printStackTrace()
                            }

                            override fun onCancel(platform: Platform?, i: Int) {
                                println("------------------------------------- 分享取消")
                            }
                        })

                        // The panel is shown only after the share params arrive, so nothing opens
                        // if that request fails.
                        oks.show(context)
                    }, { e ->
                        e.printStackTrace()
                        e.message?.let { it1 -> myToast(it1) }
                    })
        }
    }

    /**
     * The detail request supplies only html_content; the title and the bean passed on to the
     * activity come from the list row.
     */
    private fun onItemClick(data: StudyListBean.ResultsBean) {
        getApi().petClassesDetail(data.id)
                .compose(ioScheduler())
                .compose(ErrorTransformer<StudyListBean.ResultsBean>())
                .compose(rxDialog(context))
                .subscribe({ bean: StudyListBean.ResultsBean ->
                    StudyDetailActivity.showHtmlWebPage(context, bean.html_content, data.title, data)
                }, { e ->
                    e.printStackTrace()
                    e.message?.let { it1 -> myToast(it1) }
                })

    }
}
