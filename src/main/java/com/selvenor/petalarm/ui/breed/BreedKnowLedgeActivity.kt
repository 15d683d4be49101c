/*
 * Shows a paged list of recommended knowledge articles for the current pet's type, where each row
 * can open the article, toggle a favorite or be shared. onCreate parses the "bean" intent extra.
 * getData picks the pet through getPetBean, fetches one page and appends each result wrapped in an
 * ItemType. StudyViewHolder binds a row and, on clicks, runs network calls through ioScheduler,
 * ErrorTransformer and rxDialog. The page field is shared state: a refresh resets it to 1 and each
 * successful response advances it.
 */
package com.selvenor.petalarm.ui.breed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.social.StudyDetailActivity
import module.base.BaseFragment
import module.base.BaseListActivity
import module.bean.BreedBean
import module.bean.PetBean
import module.bean.StudyListBean
import module.common.viewholder.ItemType
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.SharedPreferencesUtil
import module.util.TextUtil
import module.util.ViewUtil
import module.util.image.ImageManager

class BreedKnowLedgeActivity : BaseListActivity<ItemType>() {

    companion object {
        /**
         * View type tagged on every row getData adds; onCreateVH ignores viewType, so this value
         * does not change how a row is built.
         */
        private const val TYPE_RECOM = 4
    }

    /**
     * Non-null once onCreate runs: parsed from the "bean" extra, or an empty BreedBean when that
     * extra is missing or empty.
     */
    private var breedPetBean: BreedBean? = null
    /**
     * Every view type gets the same StudyViewHolder.
     */
    override fun onCreateVH(parent: ViewGroup, viewType: Int): StudyViewHolder {
        return StudyViewHolder(parent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fastjson needs the anonymous TypeReference subclass to know the target type when it
        // parses the JSON string.
        breedPetBean = if (!TextUtil.isEmpty(intent.getStringExtra("bean"))) {
            JSONObject.parseObject(intent.getStringExtra("bean"), object : TypeReference<BreedBean>() {})
        } else {
            BreedBean()
        }
        title = "知识库"
    }

    inner class StudyViewHolder(parent: ViewGroup) :
        BaseViewHolder<ItemType>(parent, R.layout.item_rv_social_study) {
        private val ivHead = itemView.findViewById<ImageView>(R.id.ivHead)
        private val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
        private val ivVideoPlay = itemView.findViewById<ImageView>(R.id.ivVideoPlay)
        private val ivTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val tvCname = itemView.findViewById<TextView>(R.id.tvCname)
        private val tvSubtitle = itemView.findViewById<TextView>(R.id.tvSubtitle)
        private val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        private val tvCollect = itemView.findViewById<TextView>(R.id.tvCollect)
        private val tvShare = itemView.findViewById<TextView>(R.id.tvShare)
        private val tvComment = itemView.findViewById<TextView>(R.id.tvComment)

        override fun setData(bean: ItemType) {
            // The cast holds only because getData adds nothing but entries of the recommend
            // response's results; any other payload would throw ClassCastException here.
            val data = bean.data as StudyListBean.ResultsBean
            ivTitle.text = data.title
            ImageManager.load(data.image_big, ivImage)
            // With source "X" and click 12 this reads "转自X网侵删  阅读次数:12次"; an empty source drops
            // the whole prefix.
            tvTime.text =
                (if (TextUtil.isEmpty(data.source)) "" else "转自" + data.source + "网侵删 ") + " 阅读次数:" + data.click + "次"
            tvSubtitle.apply {
                text = data.abstractX
                // An empty abstract hides the subtitle, so it takes no space in the row.
                visibility = if (TextUtil.isEmpty(data.abstractX)) View.GONE else View.VISIBLE
            }
            ImageManager.loadCircleImage(data.user_info.avatar, ivHead)
            tvCname.text = data.user_info.nickname

            itemView.setOnClickListener {
                onItemClick(data)
            }

            ivVideoPlay.visibility =
                if (TextUtil.isEmpty(data.video)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            // Each counter shows its number only when it is above zero; favorite_num 0 shows the
            // label "收藏", and 3 shows "3".
            tvCollect.text = if (data.favorite_num > 0) {
                data.favorite_num.toString()
            } else {
                "收藏"
            }

            tvShare.text = if (data.shared_num > 0) {
                data.shared_num.toString()
            } else {
                "转发"
            }

            tvComment.text = if (data.comment_num > 0) {
                data.comment_num.toString()
            } else {
                "评论"
            }

            // The left icon follows the local favorite flag, so a rebind after a toggle redraws
            // it.
            if (data.isIs_favorite) {
                ViewUtil.setDrawableLeft(
                    tvCollect,
                    BaseFragment.getDrawableById(
                        context,
                        R.drawable.ic_study_collect_selector
                    )
                )
            } else {
                ViewUtil.setDrawableLeft(
                    tvCollect,
                    BaseFragment.getDrawableById(
                        context,
                        R.drawable.ic_study_collect
                    )
                )
            }
            // On success only the local flag is flipped; favorite_num is not re-read, so the count
            // text keeps its bound value. notifyItemChanged(dataPosition) rebinds this row, and
            // setData then picks the icon from the flipped flag.
            tvCollect.setOnClickListener {
                getApi()
                    .likeStudyFavorite(data.id).compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(context))
                    .subscribe({
                        data.isIs_favorite = !data.isIs_favorite
                        myToast(if (data.isIs_favorite) "已收藏" else "取消收藏")
                        mListAdapter.notifyItemChanged(dataPosition)
                    }, {
                        it.printStackTrace()
                        it.message?.let { myToast(it) }
                    })
            }
            // The server is called first because its response supplies the title, url, icon and
            // describe used in the share sheet; if that call fails, no sheet is shown.
            tvShare.setOnClickListener {
                getApi()
                    .shareClasses(data.id)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(mContext))
                    .subscribe({
                        val oks = OnekeyShare()
                        // 关闭sso授权
                        oks.disableSSOWhenAuthorize()
                        oks.setShareContentCustomizeCallback(object : ShareContentCustomizeCallback {
                            override fun onShare(
                                platform: Platform,
                                paramsToShare: cn.sharesdk.framework.Platform.ShareParams
                            ) {
                                // Every share made from this row uses the same fixed shareType of
                                // 4.
                                paramsToShare.shareType = 4
                                paramsToShare.title = it.title
                                paramsToShare.titleUrl = it.url
                                paramsToShare.imageUrl = it.icon
                                paramsToShare.text = it.describe;
                                paramsToShare.url = it.url
                            }
                        })

                        // Only onError tells the user anything; completion and cancel are just
                        // printed to stdout.
                        oks.callback = object : PlatformActionListener {
                            override fun onComplete(
                                p0: Platform?,
                                p1: Int,
                                p2: HashMap<String, Any>?
                            ) {
                                println("------------------------------------- 分享完成")
                            }

                            override fun onCancel(p0: Platform?, p1: Int) {
                                println("------------------------------------- 分享取消")
                            }

                            override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                                myToast("分享出错")
                                println("------------------------------------- 分享错误 $p1 ${p2?.message}")
                                p2?.printStackTrace()
                            }

                        }
                        // The sheet opens only after the share call succeeds, inside its success
                        // callback.
                        oks.show(mContext)
                    }, {
                        it.printStackTrace()
                        it.message?.let { myToast(it) }
                    })
            }
        }

        /**
         * Fetches the article detail first, then opens StudyDetailActivity with its HTML, the
         * title and the list item.
         */
        private fun onItemClick(data: StudyListBean.ResultsBean) {
            getApi().petClassesDetail(data.id)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(context))
                .subscribe({
                    StudyDetailActivity.showHtmlWebPage(context, it.html_content, data.title, data)
                }, {
                    it.printStackTrace()
                    it.message?.let { myToast(it) }
                })
        }

    }

    /**
     * Finds the pet whose id matches the stored pet_id, which defaults to 0 when the key is
     * absent. With pet_id 7 and pets with ids 3 and 7, it returns the one with id 7. When nothing
     * matches it returns the first pet, and an empty list yields a new PetBean.
     */
    fun getPetBean(): PetBean {
        val integer = SharedPreferencesUtil["pet_id", 0]
        MainActivity.petList.forEach {
            if (it.id == integer) {
                return it
            }
        }
        return if (MainActivity.petList.isEmpty()) {
            PetBean()
        } else {
            MainActivity.petList[0]
        }
    }

    override fun getData(isRefresh: Boolean) {
        // A refresh restarts paging; a load-more call reuses the page that the last success left
        // behind.
        if (isRefresh) {
            page = 1
        }
        // The list is keyed on p_pet_type of the pet chosen by getPetBean, not on breedPetBean.
        getApi().petClassesRecommendBreed(getPetBean().p_pet_type, page)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .subscribe({
                if (it != null) {
                    // Page 1 replaces the list; later pages append to what is already shown.
                    if (page == 1) {
                        mListAdapter.clear()
                    }
                    if (page == 1) {
                        rvList.showEmpty()
                    } else {
                        rvList.showRecycler()
                    }
                    var count = 0
                    for (result in it.results) {
                        count++
                        mListAdapter.add(ItemType(TYPE_RECOM, result))
                    }
                    // less than a full page means there is nothing more to load
                    if (count < 10) {
                        // A page of 7 results stops load-more, while a page of exactly 10 still
                        // allows another request.
                        mListAdapter.stopMore()
                    }
                    // Advanced only on a non-null success, so the next getData(false) asks for the
                    // following page.
                    page++
                    mListAdapter.notifyDataSetChanged()
                }
            }, {
                // On failure page is not advanced, so a retry asks for the same page again; a
                // message is shown only when the error has one.
                it.printStackTrace()
                it.message?.let { myToast(it) }
            })
    }

}
