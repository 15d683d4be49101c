/*
 * Shows a single post or question with its paged comments and lets the user like it, comment on
 * it, reply to comments and delete or report the post or a comment. getData(true) loads the post
 * detail first, puts it in mBean, adds a post or question header once, then calls getDataList for
 * the first comment page; later pages reuse the lastId cursor. Comment posting opens
 * InputTextImageDialog, uploads any picked image or video through UploadFileManager and then sends
 * the comment. changed, changedCount and delete build up through the screen's life and are
 * returned to the caller in finish.
 */
package com.selvenor.petalarm.ui.social

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.dialog.InputTextImageDialog
import com.selvenor.petalarm.ui.social.holder.CommentViewHolder
import com.selvenor.petalarm.ui.user.UserProfileActivity
import com.selvenor.petalarm.widget.dialog.SubCommentListDialog
import kotlin.concurrent.thread
import kotlin.math.max
import module.base.BaseListActivity
import module.bean.CommentBean
import module.bean.PostBean
import module.bean.ResourcesBean
import module.common.dialog.BottomListDialog
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.Const
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.FileUtil
import module.util.ImageUtil
import module.util.TimeUtil
import module.util.UUIDUtil
import module.util.VideoUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import org.jetbrains.anko.find
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class PostDetailActivity : BaseListActivity<CommentBean>() {

    /**
     * Column count of the question header's image grid; imageLength is also derived from it.
     */
    private val span = 3

    private val imageGap = dp2px(5F)

    private val imageRadius = dp2px(7F)

    /**
     * Side length in pixels of each grid cell in the question header, computed once in initData
     * before any header is bound.
     */
    private var imageLength = 0

    var postId = 0

    /**
     * Paging cursor: id of the last comment loaded, or 0 to ask for the first page.
     */
    private var lastId = 0
    /**
     * Bumped on each refresh so that responses from an older comment request can recognise
     * themselves as stale and be dropped.
     */
    private var requestGen = 0

    /**
     * Set by any like, comment, reply or deletion; finish only returns a result when this is true.
     */
    var changed = false

    /**
     * Net change in comment count: plus one per posted comment, minus one per deleted comment.
     */
    var changedCount = 0

    var delete = false

    /**
     * Total comment count from the last comment page; the header rebinds read it for the count
     * label.
     */
    private var commentCount = 0

    /**
     * Post detail from the last successful detail request; null until then, and most handlers do
     * nothing while it is null.
     */
    private var mBean: PostBean? = null

    override fun getContentViewId(): Int = R.layout.activity_post_detail

    @OnClick(R.id.ivAvatar, R.id.tvInput, R.id.ivLike)
    fun onClick(view: View) {
        // Clicks before the detail has loaded are ignored, since each branch needs post or user
        // ids.
        val bean = mBean ?: return
        when (view.id) {
            R.id.ivAvatar -> {
                mBean?.apply {
                    startActivity<UserProfileActivity>("key_user_id" to user_info.id)
                }
            }
            R.id.tvInput -> showCommentDialog(null)
            R.id.ivLike -> {
                getApi().likePostQA(bean.info.id)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(mContext))
                    .subscribe({
                        changed = true
                        // The like state is flipped locally after the request succeeds rather than
                        // read back from the server, so the icon and toast follow the old value
                        // negated.
                        bean.info.isIs_favorite = !bean.info.isIs_favorite
                        (if (bean.info.isIs_favorite) "已赞" else "点赞已取消").myToast()
                        setDataLike()
                    }, {
                        it.printStackTrace()
                        it.message?.apply { myToast() }
                    })
            }
        }

    }

    /**
     * Always reports that more pages may exist; the end of paging is signalled instead by stopMore
     * in getDataList when a page comes back short.
     */
    override fun hasNoMore(): Boolean {
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        menu.findItem(R.id.item_1).apply {
            setActionView(R.layout.toolbar_action_view_image)
            actionView.findViewById<ImageView>(R.id.image).apply {
                setImageResource(R.drawable.ic_toolbar_more)
                setOnClickListener {
                    mBean?.apply {
                        // Post deletion or reporting passes the post's id and 1, while comment
                        // actions in onCreateVH pass the comment id and 2. The lambda marks the
                        // post deleted before finishing so the result carries delete = true.
                        deleteOrReportPost(this@PostDetailActivity, user_info.id, postId, 1) {
                            changed = true
                            delete = true
                            finish()
                        }
                    }

                }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Clears upload state left by an earlier screen before any comment upload can start here.
        UploadFileManager.get().clear()
        title = ""
        postId = intent.getIntExtra("key_id", postId)

        val padding = getDimensionById(R.dimen.list_padding)
        // Example: a 1080 px screen, 30 px list padding and a 15 px gap give (1080 - 60 - 30) / 3
        // = 330 px per cell.
        imageLength = (DimenUtil.getScreenWidth(mContext) - padding * 2 - imageGap * (span - 1)) / span

        // No divider is drawn for adapter position 0, which is where the header sits once it is
        // added.
        rvList.addItemDecoration(object : LinearItemDecoration() {
            override fun isDraw(position: Int): Boolean {
                return if (position == 0) false
                else super.isDraw(position)
            }
        }.lineWidth(dp2px(5F)))
        // A caller can ask to open the comment box at once; a top-level comment does not need
        // mBean, so this works before the detail arrives.
        if (intent.getBooleanExtra("comment", false)) {
            showCommentDialog(null)
        }
    }

    private fun setDataLike() {
        mBean?.apply {
            findViewById<ImageView>(R.id.ivLike).setImageResource(if (info.isIs_favorite) R.drawable.ic_post_like_checked else R.drawable.ic_post_like)
        }
    }

    /**
     * A refresh loads the post detail and then the first comment page; a load-more only fetches
     * the next comment page.
     */
    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            // Resetting the cursor here makes getDataList ask for the first page, which clears the
            // old comments.
            lastId = 0
            // Invalidates any comment request still in flight so its late result cannot mix with
            // the new first page.
            requestGen++
            getApi().postQADetail(postId)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .subscribe({ bean ->
                    mBean = bean
                    //添加头
                    isPost = TextUtils.isEmpty(bean.info.title)
                    ImageManager.loadCircleImage(bean.user_info.avatar, findViewById<ImageView>(R.id.ivAvatar))
                    findViewById<TextView>(R.id.tvName).text = bean.user_info.nickname
                    setDataLike()
                    mListAdapter.apply {
                        // The header is added only once, so later refreshes keep the first chosen
                        // header type and just rebind it through notifyDataSetChanged.
                        if (headerCount == 0) addHeader(if (isPost) {
                            PostHeaderView()
                        } else {
                            QAHeaderView()
                        })
                        notifyDataSetChanged()
                    }
                    // Comments are fetched only after the detail succeeds. On failure the spinner
                    // is stopped and paging paused, and the comment list is left as it was.
                    getDataList()
                }, {
                    it.printStackTrace()
                    it.message?.apply { myToast() }
                    mListAdapter.pauseMore()
                    rvList.setRefreshing(false)
                })
        } else {
            getDataList()
        }

    }

    private var isPost = true

    private fun getDataList() {
        // The generation and cursor are captured now, so the response is matched with the request
        // that produced it even if a refresh starts meanwhile.
        val gen = requestGen
        val requestId = lastId
        getApi().commentList(postId, requestId, 0)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                // Only the current generation may stop the refresh spinner; a stale request
                // finishing late would otherwise hide the spinner of the newer one.
                if (gen == requestGen) rvList.setRefreshing(false)
            }
            .subscribe({ bean ->
                if (gen != requestGen) return@subscribe
                mListAdapter.run {
                    // requestId is 0 only on a refresh or first load. Those replace the list,
                    // while later pages append.
                    if (requestId == 0) clear()
                    if (!bean?.comment_list.isNullOrEmpty()) {
                        addAll(bean?.comment_list)
                        // The cursor becomes the id of the last item now in the adapter, which is
                        // the last comment of this page.
                        lastId = getItem(count - 1).id
                    }
                    // Setting the count and then calling notifyDataSetChanged rebinds the header,
                    // so its comment total updates after each page.
                    commentCount = bean?.comment_num ?: 0
                    val size = bean?.comment_list?.size ?: 0
                    // A page shorter than Const.PAGE_SIZE is taken as the last one; an empty first
                    // page also ends paging.
                    if (size < Const.PAGE_SIZE) {
                        stopMore()
                    }
                    notifyDataSetChanged()
                }
            }, {
                it.printStackTrace()
                // The stack trace is printed for any failure, but only a current request shows a
                // toast and pauses paging.
                if (gen != requestGen) return@subscribe
                it.message?.apply { myToast() }
                mListAdapter.pauseMore()
            })
    }

    private var inputTextImageDialog: InputTextImageDialog? = null

    /**
     * With bean null this writes a top-level comment that may carry one image or video; with a
     * comment it writes a reply to that comment, with no media. to_user_id is sent only when above
     * 0.
     */
    fun showCommentDialog(bean: CommentBean?, to_user_id: Int = 0) {
        // The dialog is stored in inputTextImageDialog below because picked media arrive later in
        // onImageSelected and onVideoSelected, which feed it through that field.
        val dialog = InputTextImageDialog(mContext as Activity)
        if (bean == null) {
            dialog.ivImage.visibility = View.VISIBLE
            // A resource of type 0 means nothing is attached yet, so the picker opens; otherwise
            // the attached media is previewed.
            dialog.inputImageCallback = {
                if (it.type == 0) {
                    BottomListDialog(mContext, listOf("拍摄图片", "从相册选择图片", "拍摄视频", "从相册选择视频")).apply {
                        setOnItemClickListener { dialog, pos ->
                            dialog.dismiss()
                            when (pos) {
                                0 -> selectImageCamera()
                                // Gallery pickers are limited to one item, matching the single
                                // resource the dialog holds.
                                1 -> selectImageGallery(1)
                                2 -> selectVideoCamera()
                                3 -> selectVideoGallery(1)
                            }
                        }
                    }.show()
                } else {
                    ViewImageVideoUtil.view(mContext as Activity, listOf(it), 0)
                }
            }
        } else {
            dialog.tvTitle.text = "回复：${bean.user_info.nickname}"
            dialog.ivImage.visibility = View.GONE
        }
        // The progress dialog shown here is closed by uploadEnd, either when the upload fails or
        // in doFinally after the comment request.
        dialog.okCallback = { content, resourcesBean ->
            showProgressDialog("数据提交中...")
            UploadFileManager.get().upload(
                if (resourcesBean.type == 0) mutableListOf() else mutableListOf(resourcesBean.image, resourcesBean.video),
                {
                    // uploaded paths come in pairs: image, then video (empty for a plain image)
                    getApi().commentAdd(postId, content, JSON.toJSONString(mutableListOf<Map<String, Any>>().apply {
                        // Each resource sent takes two entries, so the loop steps by 2. A resource
                        // is type 1 when its video entry is empty and type 2 with a video. With no
                        // media the upload list is empty and the JSON sent is an empty array.
                        for (i in 0 until it.size step 2) {
                            val video = it[i + 1]
                            add(mutableMapOf<String, Any>().apply {

                                put("type", if (TextUtils.isEmpty(video)) 1 else 2)
                                put("image", it[i])
                                if (!TextUtils.isEmpty(video)) {
                                    put("video", video)
                                }
                            })
                        }
                    }), mutableMapOf<String, String>().apply {
                        // A reply sends the parent comment id, so the server can attach it under
                        // that comment.
                        bean?.apply { put("p_comment_id", bean.id.toString()) }
                        if (to_user_id > 0) put("to_user_id", to_user_id.toString())
                    })
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .doFinally {
                            uploadEnd()
                        }
                        .subscribe({
                            dialog.dismiss()
                            changed = true
                            // The comment list is refreshed after this rather than the new comment
                            // being inserted locally.
                            changedCount++
                            rvList.setRefreshing(true, true)
                            "评论已发布".myToast()
                        }, {
                            it.printStackTrace()
                            it.message?.apply { myToast() }
                        })
                },
                {
                    uploadEnd()
                }
            )
        }
        dialog.show()
        inputTextImageDialog = dialog
    }

    fun uploadEnd() {
        dismissProgressDialog()
    }

    /**
     * Only the first selected path is used, as an image resource of type 1.
     */
    override fun onImageSelected(paths: MutableList<String>, list: MutableList<LocalMedia>) {
        super.onImageSelected(paths, list)
        inputTextImageDialog?.apply {
            val bean = ResourcesBean().apply {
                type = 1
                image = paths[0]
            }
            setImage(bean)
        }
    }

    override fun onVideoSelected(paths: MutableList<String>, list: MutableList<LocalMedia>) {
        super.onVideoSelected(paths, list)
        showProgressDialog("加载中...")
        // Frame decoding and file writing run on a background thread, and only the dialog update
        // goes back to the UI thread.
        thread {
            val bean = ResourcesBean()
            bean.apply {
                type = 2
                video = paths[0]
            }

            // use a frame of the video as its cover image
            VideoUtil.get().setSource(mContext, bean.video)
            val bitmap = VideoUtil.get().decodeFrame(100)
            // The cover frame is written as a JPEG with a random UUID name in the app cache
            // directory; its path becomes the resource's image.
            val path = FileUtil.wrapSeparator(cacheDir.path) + UUIDUtil.getUUID() + ".jpg"
            FileUtil.saveFile2Path(ImageUtil.bitmap2Bytes(bitmap), path)
            bean.image = path

            runOnUiThread {
                inputTextImageDialog?.setImage(bean)
                dismissProgressDialog()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for request code 30 starts a list refresh.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                30 -> {
                    rvList.setRefreshing(true, true)
                }
            }
        }
    }

    override fun finish() {
        // Nothing is returned when the user only viewed the post, so the caller sees a plain
        // cancel. Otherwise it gets the net comment change and whether the post was deleted.
        if (changed) {
            setResult(Activity.RESULT_OK, intentFor<Any>(
                "count" to changedCount,
                "delete" to delete
            ))
        }
        super.finish()
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): CommentViewHolder {
        return object : CommentViewHolder(parent) {
            /**
             * A reply from a comment row goes through the same dialog as a top-level comment,
             * carrying the target user id.
             */
            override fun onComment(data: CommentBean, to_user_id: Int) {
                showCommentDialog(data, to_user_id)
            }

            override fun toSubComment(data: CommentBean) {
                SubCommentListDialog(mContext, data, postId, 0).show()
            }

            override fun onMore(data: CommentBean) {
                deleteOrReportPost(this@PostDetailActivity, data.user_info.id, data.id, 2) {
                    changed = true
                    // The comment is removed from the adapter locally at this row's position, with
                    // no reload from the server.
                    changedCount--
                    mListAdapter.apply {
                        remove(dataPosition)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Post header: post text, time, comment count and a swipeable row of the post's images and
     * videos with a page indicator.
     */
    inner class PostHeaderView : RecyclerArrayAdapter.ItemView {
        @BindView(R.id.tvContent)
        lateinit var tvContent: TextView

        @BindView(R.id.tvTime)
        lateinit var tvTime: TextView

        @BindView(R.id.tvCommentCount)
        lateinit var tvCommentCount: TextView

        @BindView(R.id.rvList)
        lateinit var rvList: RecyclerView

        @BindView(R.id.tvIndicator)
        lateinit var tvIndicator: TextView

        private lateinit var listAdapter: MyRVAdapter<ResourcesBean>

        /**
         * Horizontal list; with PagerSnapHelper each swipe settles on one item, and the indicator
         * uses the first visible position.
         */
        private val lLayoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)

        private val snapHelper = PagerSnapHelper()

        override fun onCreateView(parent: ViewGroup?): View {
            val view = inflater.inflate(R.layout.item_rv_header_post_detail_post, null)
            ButterKnife.bind(this, view)

            listAdapter = object : MyRVAdapter<ResourcesBean>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                    return ImageViewHolder(parent)
                }

            }
            rvList.apply {
                // Sets the media pager's height to the screen width.
                layoutParams.height = DimenUtil.getScreenWidth(mContext)
                isNestedScrollingEnabled = false
                setHasFixedSize(true)

                layoutManager = lLayoutManager
                adapter = listAdapter

                this@PostHeaderView.snapHelper.attachToRecyclerView(this)
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // The indicator updates only when scrolling stops, so it reflects the page
                        // the snap helper settled on.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            setPage()
                        }
                    }
                })
            }
            return view
        }

        /**
         * Called on every adapter notify, so the media list is cleared before refilling it to
         * avoid duplicates, and the comment total is reread each time.
         */
        override fun onBindView(headerView: View?) {
            mBean?.apply {
                tvContent.text = info.content
                tvTime.text = TimeUtil.long2Short(info.created_at)
                listAdapter.clear()
                listAdapter.addAll(info.resources)
                listAdapter.notifyDataSetChanged()
                setPage()

                tvCommentCount.text = "共${commentCount}条评论"
            }
        }

        fun setPage() {
            // findFirstVisibleItemPosition gives -1 when nothing is laid out, so the text falls
            // back to 0. With items present the position is clamped to at least 1. Example: first
            // visible index 2 of 5 items shows "3/5"; an empty list shows "0/0".
            var position = lLayoutManager.findFirstVisibleItemPosition() + 1
            if (listAdapter.count > 0) {
                position = max(position, 1)
            }
            tvIndicator.text = "$position/${listAdapter.count}"
        }

        inner class ImageViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<ResourcesBean>(parent, R.layout.item_rv_image) {
            private val ivImage: ImageView = itemView.find(R.id.ivImage)

            private val ivVideoPlay: ImageView = itemView.find(R.id.ivVideoPlay)

            override fun setData(position: Int, data: ResourcesBean) {
                // Only type 1 hides the play icon, so any other resource type is marked as
                // playable.
                ivVideoPlay.visibility = if (data.type == 1) View.GONE else View.VISIBLE
                ImageManager.load(data.image, ivImage)
            }

            override fun onItemClick(position: Int) {
                // Opens the viewer with the whole resource list, starting at the tapped item, so
                // the user can swipe through all of it.
                ViewImageVideoUtil.view(mContext as Activity, listAdapter.allData, position)
            }
        }
    }

    /**
     * Question header: title, text, time, comment count, an image grid and, when present, the
     * pet's avatar, name, type, gender and age.
     */
    inner class QAHeaderView : RecyclerArrayAdapter.ItemView {
        @BindView(R.id.tvQuestion)
        lateinit var tvQuestion: TextView

        @BindView(R.id.tvContent)
        lateinit var tvContent: TextView

        @BindView(R.id.tvTime)
        lateinit var tvTime: TextView

        @BindView(R.id.tvCommentCount)
        lateinit var tvCommentCount: TextView

        @BindView(R.id.ivPet)
        lateinit var ivPet: ImageView

        @BindView(R.id.tvPetName)
        lateinit var tvPetName: TextView

        @BindView(R.id.tvPetType)
        lateinit var tvPetType: TextView

        @BindView(R.id.ivGender)
        lateinit var ivGender: ImageView

        @BindView(R.id.llPetInfo)
        lateinit var llPetInfo: LinearLayout

        @BindView(R.id.tvBirthday)
        lateinit var tvBirthday: TextView

        @BindView(R.id.rvList)
        lateinit var rvList: RecyclerView


        private lateinit var listAdapter: MyRVAdapter<ResourcesBean>

        override fun onCreateView(parent: ViewGroup?): View {
            val view = inflater.inflate(R.layout.item_rv_header_post_detail_qa, null)
            ButterKnife.bind(this, view)

            listAdapter = object : MyRVAdapter<ResourcesBean>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                    return ImageViewHolder(parent)
                }
            }

            rvList.apply {
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                // Cells are separated by imageGap, the same gap used to derive imageLength, so
                // span cells plus gaps fill the row.
                addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
                layoutManager = GridLayoutManager(mContext, span)
                adapter = listAdapter
            }
            return view
        }

        override fun onBindView(headerView: View?) {
            mBean?.apply {
                tvQuestion.text = info.title
                tvContent.text = info.content
                tvTime.text = TimeUtil.long2Short(info.created_at)

                listAdapter.clear()
                listAdapter.addAll(info.resources)
                listAdapter.notifyDataSetChanged()

                tvCommentCount.text = "共${commentCount}条评论"
                // The pet block is shown only when pet info exists with a non-zero id; otherwise
                // it is hidden so a recycled header shows no stale pet.
                if (mBean?.pet_info != null && mBean?.pet_info?.id!! != 0) {
                    llPetInfo.visibility = View.VISIBLE
                    ImageManager.loadCircleImage(mBean?.pet_info?.avatar, ivPet)
                    tvPetName.text = mBean?.pet_info?.name
                    tvPetType.text = mBean?.pet_info?.pet_type_name
                    ivGender.setImageResource(
                        if (mBean?.pet_info?.sex!! == 1) R.drawable.ic_gender_male else R.drawable.ic_gender_female
                    )

                    // birth_at is multiplied by 1000 and compared with System.currentTimeMillis,
                    // so it is treated as seconds.
                    val days = TimeUtil.calcDayCount((mBean?.pet_info?.birth_at!!) * 1000, System.currentTimeMillis())
                    TimeUtil.calcMonthCount((mBean?.pet_info?.birth_at!!) * 1000, System.currentTimeMillis())
                    // Age text depends on the day count: negative and zero each get a fixed text,
                    // 1 to 99 days shows the count (for example 45 shows "45天"), and 100 or more
                    // uses TimeUtil.getAgeDetail.
                    tvBirthday.text = when {
                        days < 0 -> "未出生"
                        days == 0 -> "刚出生的小宝宝"
                        days < 100 -> "${days}天"
                        else -> TimeUtil.getAgeDetail((mBean?.pet_info?.birth_at!!) * 1000, System.currentTimeMillis())
                    }
                } else {
                    llPetInfo.visibility = View.GONE
                }
            }

        }

        inner class ImageViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<ResourcesBean>(parent, R.layout.item_rv_image) {
            private val ivImage: ImageView = itemView.find(R.id.ivImage)

            private val ivVideoPlay: ImageView = itemView.find(R.id.ivVideoPlay)

            /**
             * Each cell is forced to imageLength square, so a row of span cells plus gaps fits the
             * list width computed in initData.
             */
            init {
                itemView.layoutParams.apply {
                    width = imageLength
                    height = imageLength
                }
            }

            override fun setData(position: Int, data: ResourcesBean) {
                ivVideoPlay.visibility = if (data.type == 1) View.GONE else View.VISIBLE
                ImageManager.load(data.image, ivImage)
            }

            override fun onItemClick(position: Int) {
                ViewImageVideoUtil.view(mContext as Activity, listAdapter.allData, position)
            }
        }
    }
}
