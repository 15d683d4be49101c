/*
 * Shows a study item's web page with a paged comment list below it, and lets the user favorite,
 * share, comment on and reply to the item. The item arrives as JSON in the "bean" extra, which the
 * companion helpers write and initData parses; without it the list stays empty and commenting and
 * sharing do nothing. Comments load through getCommentList, which runs on create, on swipe
 * refresh, when the load-more footer appears and after a comment is posted. lastId serves as the
 * paging cursor, and requestGen discards replies to requests that a newer refresh has replaced.
 * Posting a comment runs from the input dialog to the picked media from the picker callbacks, then
 * the file upload, then the comment API.
 */
package com.selvenor.petalarm.ui.social

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.OnClick

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.dialog.InputTextImageDialog
import com.selvenor.petalarm.ui.social.holder.CommentViewHolder
import com.selvenor.petalarm.widget.dialog.SubCommentListDialog

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import kotlin.concurrent.thread
import kotlin.io.readText

import module.bean.CommentBean
import module.bean.ResourcesBean
import module.bean.StudyListBean
import module.common.activity.WebViewActivity
import module.common.dialog.BottomListDialog
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.FileUtil
import module.util.ImageUtil
import module.util.UUIDUtil
import module.util.VideoUtil
import module.widget.LinearItemDecoration

import org.jetbrains.anko.startActivity

class StudyDetailActivity : WebViewActivity() {
    /**
     * Set whenever a comment is added or deleted here. changedCount goes up by one per posted
     * comment and down by one per deleted one, so it holds the net change: two posts and one
     * delete give 1.
     */
    var changed = false
    var changedCount = 0
    private var commentCount: Int = 0
    /**
     * The most recently shown input dialog. Picker results arrive through the activity, and
     * onImageSelected and onVideoSelected hand them on to this dialog.
     */
    private var inputTextImageDialog: InputTextImageDialog? = null

    /**
     * Paging cursor: the id of the last loaded comment, sent as the starting point of the next
     * page, where 0 asks for the first page.
     */
    var lastId = 0
    /**
     * Goes up on every refresh. Each request captures the value it started with and ignores its
     * response once the value no longer matches, so a slow load-more that finishes after a refresh
     * can neither append to nor clear the new list.
     */
    private var requestGen = 0
    lateinit var mListAdapter: RecyclerArrayAdapter<CommentBean>

    var studyBean: StudyListBean.ResultsBean? = null

    private var delete = false

    @OnClick(R.id.tvInput)
    fun onClick(view: View) {
        // The input bar opens a top-level comment dialog only once the item is known.
        if (studyBean != null) {
            when (view.id) {
                R.id.tvInput -> showCommentDialog(null)
            }
        }
    }

    /**
     * Both menu items get a custom image action view, so each icon is a clickable ImageView with
     * its own listener.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_2, menu)
        val item = menu.findItem(R.id.item_2)
        item.setActionView(R.layout.toolbar_action_view_image)
        val view = item.actionView.findViewById<ImageView>(R.id.image)
        // The starting icon reflects the favorite flag carried in the item JSON.
        view.setImageResource(
            if (studyBean?.isIs_favorite!!)
                R.drawable.ic_study_collect_selector
            else
                R.drawable.ic_study_collect
        )
        view.setOnClickListener {
            studyBean?.let { it1 ->
                getApi().likeStudyFavorite(it1.id)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(view.context))
                    .subscribe({
                        // The local flag and the icon flip only after the server call succeeds, so
                        // a failed request leaves the shown state unchanged.
                        it1.isIs_favorite = !it1.isIs_favorite
                        myToast(if (it1.isIs_favorite) "已收藏" else "取消收藏")
                        view.setImageResource(
                            if (it1.isIs_favorite)
                                R.drawable.ic_study_collect_selector
                            else
                                R.drawable.ic_study_collect
                        )
                    }, {
                        it.printStackTrace()
                        it.message?.let { myToast(it) }
                    }
                    )
            }
        }
        // The second item opens the share flow.
        val item2 = menu.findItem(R.id.item_1)
        item2.setActionView(R.layout.toolbar_action_view_image)
        val view1 = item2.actionView.findViewById<ImageView>(R.id.image)
        view1.setImageResource(R.drawable.ic_study_share)
        view1.setOnClickListener { share() }
        return true
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_study_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        //bean
        var stringExtra = intent.getStringExtra("bean")
        // The extra is the JSON written by start. A missing or empty extra leaves studyBean null.
        if (stringExtra != null && stringExtra.length > 0) {
            studyBean = JSONObject.parseObject(stringExtra,
                object : TypeReference<StudyListBean.ResultsBean>() {}
            )
        }


        findViewById<TextView>(R.id.tvCommentCount).text = "共" + studyBean?.comment_num + "条评论"


        // Every row uses the same CommentViewHolder, whose hooks send replies to
        // showCommentDialog, sub-comment viewing to SubCommentListDialog and the more button to
        // deleteOrReportPost.
        mListAdapter = object : RecyclerArrayAdapter<CommentBean>(mContext) {
            override fun getViewType(position: Int): Int {
                return 0
            }

            override fun OnCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseViewHolder<CommentBean> {
                return object : CommentViewHolder(parent) {
                    override fun onComment(data: CommentBean, to_user_id: Int) {
                        showCommentDialog(data, to_user_id)
                    }

                    override fun toSubComment(data: CommentBean) {
                        SubCommentListDialog(mContext, data, studyBean?.id!!, 3).show()
                    }

                    override fun onMore(data: CommentBean) {
                        deleteOrReportPost(
                            this@StudyDetailActivity,
                            data.user_info.id,
                            data.id,
                            2
                        ) {
                            // This callback updates the list in place instead of reloading it: it
                            // removes the row and lowers changedCount.
                            changed = true
                            changedCount--
                            mListAdapter.remove(dataPosition)
                            mListAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        // onMoreShow fires when the load-more footer scrolls into view and fetches the page after
        // lastId. Clicking the footer does nothing.
        mListAdapter?.setMore(R.layout.item_easyrecyclerview_load_more, object :
            RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                getCommentList(false)
            }

            override fun onMoreClick() {

            }
        })
        mListAdapter.setNoMore(R.layout.item_easyrecyclerview_no_more)
        mListAdapter.setError(R.layout.item_easyrecyclerview_error, object :
            RecyclerArrayAdapter.OnErrorListener {
            override fun onErrorShow() {
            }

            // Once pauseMore has shown the error footer, tapping it resumes loading more.
            override fun onErrorClick() {
                mListAdapter.resumeMore()
            }
        })
        // With auto-notify off, the clear and addAll calls in getCommentList do not redraw on
        // their own, so each batch ends with one explicit notifyDataSetChanged.
        mListAdapter.setNotifyOnChange(false)

        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(rvList.context)
        rvList.addItemDecoration(LinearItemDecoration().lineWidthH(dp2px(1f)))
        rvList.isNestedScrollingEnabled = false
        rvList.adapter = mListAdapter

        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener { refresh() }

        getCommentList(true)
    }

    /**
     * Reloads the comments from the first page along with the base refresh.
     */
    override fun refresh() {
        super.refresh()
        getCommentList(true)
    }

    /**
     * The share is first reported to the server through shareClasses. The share sheet opens only
     * if that call succeeds, and it is filled as a web page from the item's title, url, icon and
     * describe.
     */
    private fun share() {
        studyBean?.let {
            getApi().shareClasses(it.id)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(
                    rxDialog(
                        mContext
                    )
                )
                .subscribe({
                    val oks = OnekeyShare()
                    oks.disableSSOWhenAuthorize()
                    oks.setShareContentCustomizeCallback { platform: Platform, shareParams: Platform.ShareParams ->
                        shareParams.shareType = Platform.SHARE_WEBPAGE
                        shareParams.title = it.title
                        shareParams.titleUrl = it.url
                        shareParams.imageUrl = it.icon
                        shareParams.text = it.describe
                        shareParams.url = it.url
                    }
                    // These callbacks only log, plus a toast on error; nothing in the activity
                    // changes.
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
                    oks.show(mContext)

                }, {
                    it.printStackTrace()
                    it.message?.let { myToast(it) }
                })
        }
    }


    /**
     * isRefresh resets the cursor and starts a new generation. Both values are captured before the
     * request, so later changes to the fields do not affect how this response is handled.
     */
    fun getCommentList(isRefresh: Boolean) {
        if (isRefresh) {
            lastId = 0
            requestGen++
        }
        val gen = requestGen
        val requestId = lastId
        studyBean?.let {
            getApi().commentList(it.id, requestId, 3)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    // Only the current request hides the spinner, so a stale load cannot stop the
                    // spinner of a refresh that is still in flight.
                    if (gen == requestGen) findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                }
                .subscribe({
                    if (gen != requestGen) return@subscribe
                    val t = mListAdapter
                    // A requestId of 0 marks the first page, so old items are cleared only on a
                    // refresh, never on a load-more.
                    if (requestId == 0)
                        t.clear()
                    if (it?.comment_list != null && it!!.comment_list.isNotEmpty()) {
                        t.addAll(it.comment_list)
                        // The cursor moves to the id of the last row now in the adapter. For
                        // example, a page whose last comment has id 57 makes the next load-more
                        // request start at 57.
                        lastId = t.getItem(t.count - 1).id
                    }
                    commentCount = it?.comment_num ?: 0
                    // A page with fewer than 10 entries counts as the last one: 10 rows keep
                    // paging on, while 4 rows or an empty or null list switch to the no-more
                    // footer.
                    if ((it?.comment_list?.size ?: 0) < 10) {
                        t.stopMore()
                    }
                    t.notifyDataSetChanged()
                }, {
                    it.printStackTrace()
                    if (gen != requestGen) return@subscribe
                    it.message?.let { myToast(it) }
                    // pauseMore shows the error footer, and tapping it resumes loading.
                    mListAdapter.pauseMore()
                }
                )
        }
    }

    /**
     * A null bean means a top-level comment that may carry one image or video. A bean means a
     * text-only reply to that comment, with to_user_id naming the addressee when it is above 0.
     */
    fun showCommentDialog(bean: CommentBean?, to_user_id: Int = 0) {
        val dialog = InputTextImageDialog(mContext as Activity)
        if (bean == null) {
            dialog.ivImage.visibility = View.VISIBLE
            // A ResourcesBean of type 0 has no media yet, so tapping opens the picker menu; any
            // other type previews the media already chosen.
            dialog.inputImageCallback = { data: ResourcesBean ->
                if (data.type == 0) {
                    BottomListDialog(
                        mContext, listOf(
                            "拍摄图片", "从相册选择图片",
                            "拍摄视频", "从相册选择视频"
                        )
                    ).apply {
                        setOnItemClickListener { di, i ->
                            di.dismiss()
                            // The chosen media comes back through onImageSelected or
                            // onVideoSelected.
                            when (i) {
                                0 -> selectImageCamera()
                                1 -> selectImageGallery(1)
                                2 -> selectVideoCamera()
                                3 -> selectVideoGallery(1)
                            }
                        }
                        show()
                    }
                } else {
                    ViewImageVideoUtil.view(mContext as Activity, listOf<ResourcesBean>(data), 0)
                }
            }
        } else {
            dialog.tvTitle.text = "回复：" + bean.user_info.nickname
            dialog.ivImage.visibility = View.GONE
        }
        // Text-only posts upload an empty list, while media posts upload the image and video
        // together. The comment API is called only from the upload's success callback.
        dialog.okCallback = { input: String, data: ResourcesBean ->
            showProgressDialog("数据提交中...")
            UploadFileManager.get().upload(
                if (data.type == 0)
                    mutableListOf<String>()
                else
                    mutableListOf<String>(data.image, data.video),
                {//成功
                    val id = studyBean?.id!!
                    val list = mutableListOf<Map<String, Any>>()
                    // uploaded paths come in pairs: image, then video (empty for images)
                    for (i in 0..it.size - 1 step 2) {
                        val video = it.get(i + 1)
                        val map: MutableMap<String, Any> = mutableMapOf()
                        map.put("type", if (TextUtils.isEmpty(video)) 1 else 2)
                        map.put("image", it.get(i))
                        if (!TextUtils.isEmpty(video))
                            map.put("video", video)
                        list.add(map)
                    }
                    val resources = JSON.toJSONString(list)
                    val params = mutableMapOf<String, String>()
                    // p_comment_id is sent only for replies, and to_user_id only when it is
                    // positive.
                    if (bean != null)
                        params.put("p_comment_id", bean?.id.toString())
                    if (to_user_id > 0)
                        params.put("to_user_id", to_user_id.toString())
                    getApi().classesCommentAdd(
                        id,
                        input,
                        resources,
                        params
                    )
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .doFinally {
                            // The progress dialog closes whether the post succeeds or fails. The
                            // upload failure callback below closes it as well.
                            uploadEnd()
                        }
                        .subscribe({
                            // On success the whole list is reloaded from page one so that the new
                            // comment shows up.
                            dialog.dismiss()
                            changed = true
                            changedCount++
                            getCommentList(true)
                            myToast("评论已发布")
                        }, {
                            it.printStackTrace()
                            it.message?.let { myToast(it) }
                        }
                        )
                }, {
                    uploadEnd()
                }
            )
        }
        dialog.show()
        // Stored after showing, so the picker callbacks deliver media to this dialog.
        inputTextImageDialog = dialog
    }

    fun uploadEnd() {
        dismissProgressDialog()
    }

    override fun onImageSelected(paths: List<String>, list: List<LocalMedia>) {
        super.onImageSelected(paths, list)
        if (inputTextImageDialog != null) {
            val bean = ResourcesBean()
            bean.type = 1
            // Only the first picked path is used, as an image resource of type 1.
            bean.image = paths[0]
            inputTextImageDialog?.setImage(bean)
        }
    }

    override fun onVideoSelected(paths: List<String>, list: List<LocalMedia>) {
        super.onVideoSelected(paths, list)
        showProgressDialog("加载中...")
        //在子线程中获取首帧生成封面
        thread {
            // Runs off the main thread: reads a frame from the video, saves it as a JPEG with a
            // random name in the cache directory and uses that file as the video's cover image.
            val bean = ResourcesBean()
            bean.type = 2
            bean.video = paths[0]
            VideoUtil.get().setSource(mContext, bean.video)
            val bitmap = VideoUtil.get().decodeFrame(100)
            val path = FileUtil.wrapSeparator(cacheDir.path) + UUIDUtil.getUUID() + ".jpg"
            FileUtil.saveFile2Path(ImageUtil.bitmap2Bytes(bitmap), path)
            bean.image = path
            // The dialog is updated and the progress dialog closed back on the main thread,
            // because views must not be touched from the worker thread.
            runOnUiThread {
                inputTextImageDialog?.setImage(bean)
                dismissProgressDialog()
            }
        }
    }


    /**
     * The helpers differ in what they pass. showLocalWebPage reads a whole asset file into
     * content, closes the reader afterwards, throws IOException if the asset cannot be opened and
     * hides the page title. showHtmlWebPage passes the given HTML and keeps the title. Both set
     * isUrl to false.
     */
    companion object {
        /**
         * 打开网页
         * @param context
         */
        fun start(
            context: Context, title: String? = null, content: String? = null,
            isUrl: Boolean = true, isHtml: Boolean = false, showWebPageTitle: Boolean = true, data: StudyListBean.ResultsBean
        ) {
            // Passes WebViewActivity's display options plus the item as JSON under "bean", the key
            // that initData reads.
            context.startActivity<StudyDetailActivity>(
                "key_web_view_is_title" to title,
                "key_web_view_content" to content,
                "key_web_view_is_url" to isUrl,
                "key_web_view_is_html" to isHtml,
                "showWebPageTitle" to showWebPageTitle,
                "bean" to JSON.toJSONString(data)
            )
        }

        /**
         * 显示本地html文件
         * @param filename
         */
        @Throws(IOException::class)
        fun showLocalWebPage(
            context: Context,
            filename: String,
            title: String,
            data: StudyListBean.ResultsBean
        ) =
            start(
                context,
                title = title,
                content = BufferedReader(InputStreamReader(context.assets.open(filename))).use { it.readText() },
                isUrl = false,
                isHtml = false,
                showWebPageTitle = false,
                data = data
            )

        /**
         * 显示html网页信息
         * @param context
         * @param content
         */
        fun showHtmlWebPage(
            context: Context,
            content: String,
            title: String,
            data: StudyListBean.ResultsBean
        ) = start(
            context,
            title = title,
            content = content,
            isUrl = false,
            isHtml = false,
            showWebPageTitle = true,
            data = data
        )
    }
}
