/*
 * A chat-style feedback screen that shows a conversation with customer service and lets the user
 * send text or a single image. Older history pages are fetched with the oldest shown id and placed
 * at the top of the list. Newer messages arrive through a ten-second polling loop and through each
 * reply, both keyed on the newest shown id and appended at the bottom. initData must run first: it
 * sets the layout manager that getData scrolls with and starts the polling thread, which onDestroy
 * cancels. Rows with itemType 2 are the "no more messages" marker; every other row is a
 * conversation bubble.
 */
package com.selvenor.petalarm.ui.main

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia

import com.selvenor.petalarm.R

import module.base.BaseListActivity
import module.bean.CustomerServiceBean
import module.ext.copy
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.showChooseImageDialog
import module.ext.viewLargeImage
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.ActionLoop
import module.util.InputUtil
import module.util.SharedPreferencesUtil
import module.util.TimeUtil
import module.util.image.ImageManager

class CustomerServiceActivity : BaseListActivity<CustomerServiceBean>() {
    private lateinit var mLayoutManager:LinearLayoutManager

    //图片的尺寸
    private var imageWidth = dp2px(160f)
    private var imageHeight = imageWidth

    companion object {
        //定时轮训间隔
        private const val LOOP_CD = 10000L
    }
    //定时轮训
    private val loop = object : ActionLoop(LOOP_CD) {
        // Sleeps LOOP_CD (10000 ms) on the thread running the loop, which initData starts with a
        // plain Thread; this keeps the wait off the UI thread.
        override fun preAction() {
            Thread.sleep(LOOP_CD)
        }

        override fun action() {
            // The loop runs on a background thread, so reading the adapter and updating the list
            // are moved to the main thread.
            runOnUiThread {
            //调用接口查看是否有新回复
            val id = if (mListAdapter.count > 0) mListAdapter.getItem(mListAdapter.count - 1).id else null
            getApi().customerServiceListNew((id ?: 0).toString())
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .subscribe({ new ->
                    if (new.isNullOrEmpty()) {
                        return@subscribe
                    }
                    mListAdapter.run {
                        addAll(new)
                        stopMore()
                        notifyDataSetChanged()
                        // Scrolls to the newest row so the new reply is visible.
                        rvList.recyclerView.smoothScrollToPosition(count - 1)
                    }
                }, {
                    it.printStackTrace()
                })
            }
        }

    }

    //点击
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnMultiInput -> {
                //选择图片
                showChooseImageDialog(mContext, { it.selectImageCamera() }, { it.selectImageGallery(1) })
            }
            R.id.btnSend -> {
                //回复文字
                val content = findViewById<EditText>(R.id.etInput).text.toString().trim()
                // Trimming first means input made only of spaces is rejected with a toast.
                if (content.isEmpty()) {
                    myToast("请输入您的问题")
                    return
                }
                // reply adds the "id" entry to this map before sending it.
                val commit = mutableMapOf(Pair("content", content))
                reply(commit)
            }
            else -> {
            }
        }
    }

    override fun getViewTypeCustom(position: Int): Int {
        // itemType 2 chooses NoMoreViewHolder in onCreateVH; any other value gets a chat bubble.
        return mListAdapter.getItem(position).itemType
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<CustomerServiceBean> {
        return if (viewType == 2) {
            //没有更多消息
            NoMoreViewHolder(parent)
        } else {//对话
            ListViewHolder(parent)
        }
    }

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Returns false every time; the end of the history is shown by the itemType-2 row and by
     * turning off swipe-to-refresh in getData.
     */
    override fun hasNoMore(): Boolean {
        return false
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        setTitle("意见反馈")

        // Keeps a reference to the manager because getData needs scrollToPositionWithOffset.
        mLayoutManager = LinearLayoutManager(mContext).apply {
            rvList.layoutManager = this
        }
        findViewById<EditText>(R.id.etInput).requestFocus()
        // Starts polling on its own thread; onDestroy calls loop.cancel for this loop.
        Thread(loop).start()
    }

    override fun getData(isRefresh: Boolean) {
        // Uses the id of the oldest row at position 0 so the request returns an earlier page;
        // sends "0" when the list is empty.
        val sinceId = if (mListAdapter.count > 0) mListAdapter.getItem(0).id else null
        getApi().customerServiceList((sinceId ?: 0).toString())
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(mContext.rxDialog())
            .subscribe({ new ->
                val allData = mListAdapter.allData
                val listSize = new?.size ?: 0
                if (!new.isNullOrEmpty()) {
                    // On the first load the page is used as it arrives.
                    if (mListAdapter.count == 0) {
                        allData.addAll(new)
                    } else {
                        //加载更多，按原顺序插入到列表头部
                        for (i in listSize - 1 downTo 0) {
                            allData.add(0, new[i])
                        }
                    }
                }
                //不足十条，说明消息已经加载完全，第一个位置需要添加“没有更多消息了”
                val isFewer = listSize < 10
                //是否需要展示“没有更多消息”
                val needInsertNoMore = (isFewer && mListAdapter.count > 0)
                //如果未达到服务器限制的数量，往集合里加
                if (needInsertNoMore) {
                    CustomerServiceBean().let {
                        it.itemType = 2
                        allData.add(0, it)
                    }
                }
                //无需刷新
                if (isFewer) {
                    // Turns off pull-to-refresh so no further older pages are requested.
                    rvList.swipeToRefresh.isEnabled = false
                }
                //刷新界面，滚动到新加载内容之后的位置
                mListAdapter.run {
                    clear()
                    addAll(allData)
                    stopMore()
                    notifyDataSetChanged()
                    // Points at the first row that was already shown before this page; for
                    // example, 7 new rows plus the marker gives position 8. An offset of 0 pins
                    // that row to the top so the view does not jump.
                    val selectedPosition = listSize + if (needInsertNoMore) 1 else 0
                    rvList.recyclerView.scrollToPosition(selectedPosition)
                    mLayoutManager.scrollToPositionWithOffset(selectedPosition, 0)
                }
            }, {
                it.printStackTrace()
                it.message?.let { myToast(it) }
                // On failure the refresh spinner is stopped and load-more is paused.
                rvList.isRefreshing = false
                mListAdapter.pauseMore()
            })
    }

    //提交回复
    private fun reply(commit: MutableMap<String, String>) {
        // The newest row's id is sent as "id", or "0" when the list is empty; the response rows
        // are appended at the bottom.
        val id = if (mListAdapter.count > 0) mListAdapter.getItem(mListAdapter.count - 1).id else null
        commit["id"] = (id ?: 0).toString()
        getApi().customerServiceCommit(commit)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(mContext.rxDialog("数据提交中..."))
            .subscribe({ new ->
                //下次本轮训在10秒后
                loop.skipNext()
                mListAdapter.run {
                    addAll(new)
                    stopMore()
                    notifyDataSetChanged()
                    rvList.recyclerView.smoothScrollToPosition(count - 1)
                    findViewById<EditText>(R.id.etInput).setText("")
                    // The input is cleared and the keyboard hidden only on success, so a failed
                    // send keeps the typed text.
                    InputUtil.hideInputManager(mContext, findViewById<EditText>(R.id.etInput))
                }
            }, {
                it.printStackTrace()
                it.message?.let { myToast(it) }
            })
    }

    private fun uploadEnd() {
        // Called from both the success and failure callbacks of the upload, so the progress dialog
        // always closes.
        dismissProgressDialog()
    }

    override fun onImageSelected(paths: MutableList<String>, list: MutableList<LocalMedia>) {
        super.onImageSelected(paths, list)

        showProgressDialog("图片上传中...")
        UploadFileManager.get()
                .upload(paths, { result ->
                    uploadEnd()
                    // Only the first uploaded result is sent, which matches the one-image limit of
                    // the gallery picker.
                    val reply = mutableMapOf(Pair("image", result[0]))
                    reply(reply)
                }, {
                    uploadEnd()
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        loop.cancel()
    }

    //无更多消息
    internal inner class NoMoreViewHolder(parent: ViewGroup)
        : BaseViewHolder<CustomerServiceBean>(parent, R.layout.item_easyrecyclerview_no_more) {
        init {
            itemView.findViewById<TextView>(R.id.no_more).text = "没有更多消息了"
        }
    }


    //客服消息
    internal inner class ListViewHolder(parent: ViewGroup)
        : BaseViewHolder<CustomerServiceBean>(parent, R.layout.item_rv_customer_service) {

        @BindView(R.id.vInfoFrame)
        lateinit var vInfoFrame: LinearLayout
        @BindView(R.id.vInfo)
        lateinit var vInfo: View

        @BindView(R.id.tvTime)
        lateinit var tvTime: TextView
        @BindView(R.id.ivAvatarLeft)
        lateinit var ivAvatarLeft: ImageView
        @BindView(R.id.ivAvatarRight)
        lateinit var ivAvatarRight: ImageView
        @BindView(R.id.tvText)
        lateinit var tvText: TextView
        @BindView(R.id.ivImage)
        lateinit var ivImage: ImageView

        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * Integer division groups seconds into whole minutes: 125 and 170 both give 2, but 119 and
         * 120 give 1 and 2 even though they are one second apart.
         */
        private fun isSameMinute(time: Int, other: Int): Boolean {
            return (time / 60) == (other / 60)
        }

        @OnClick(R.id.vInfo)
        fun onClick(view: View) {
            when(view.id) {
                R.id.vInfo -> {
                    // dataPosition finds the row's item in the adapter at the time of the click.
                    val model = mListAdapter.getItem(dataPosition)
                    // A text message is copied; a message with no text opens its image full screen
                    // instead.
                    if (!TextUtils.isEmpty(model.content)) {
                        copy(mContext, model.content ?: "")
                    } else {
                        val image = model.image
                        if (!TextUtils.isEmpty(image)) {
                            viewLargeImage(this@CustomerServiceActivity, listOf(image!!), 0)
                        }
                    }
                }
            }
        }

        override fun setData(data: CustomerServiceBean) {
            val position = dataPosition
            //是否客服回复
            if (data.is_reply == 1) {//客服回复
                ivAvatarLeft.visibility = View.VISIBLE
                ivAvatarRight.visibility = View.INVISIBLE

                vInfoFrame.gravity = Gravity.LEFT
                vInfo.setBackgroundResource(R.drawable.selector_rect_r16dp_16dp_16dp_4dp_solid_primary)
                tvText.setTextColor(Color.WHITE)
                tvText.setLinkTextColor(Color.WHITE)
            } else {//用户回复
                ivAvatarLeft.visibility = View.INVISIBLE
                ivAvatarRight.visibility = View.VISIBLE
                //加载用户头像
                val avatar = SharedPreferencesUtil.get("avatar", "")
                if (!TextUtils.isEmpty(avatar)) {
                    ImageManager.loadCircleImage(avatar, ivAvatarRight, dp2px(32F))
                } else {
                    ivAvatarRight.setImageResource(R.drawable.ic_avatar_default)
                }

                vInfoFrame.gravity = Gravity.RIGHT
                vInfo.setBackgroundResource(R.drawable.selector_rect_r16dp_16dp_4dp_16dp_solid_ebebeb)
                tvText.setTextColor(getColorById(R.color.text_default))
                tvText.setLinkTextColor(getColorById(R.color.text_default))
            }

            //消息内容
            if (!TextUtils.isEmpty(data.content)) {//文字
                tvText.visibility = View.VISIBLE
                ivImage.visibility = View.GONE

                tvText.text = data.content
            } else {//图片
                tvText.visibility = View.GONE
                ivImage.visibility = View.VISIBLE
                ImageManager.load(data.image, ivImage, imageWidth, imageHeight, 0)
            }

            //判断时间
            if (position == 0 || !isSameMinute(data.created_at, mListAdapter.getItem(position - 1).created_at)) {//间隔大于一分钟，显示时间
                tvTime.visibility = View.VISIBLE

                // created_at is in seconds and is converted to milliseconds for TimeUtil.
                val time = data.created_at * 1000L
                // Today's messages show only the hour and minute; older ones also show the full
                // date.
                if (TimeUtil.isToday(time)) {
                    tvTime.text = TimeUtil.long2String("HH:mm", time)
                } else {
                    tvTime.text = TimeUtil.long2String("yyyy-MM-dd HH:mm", time)
                }
            } else {//一分钟内，不显示时间
                tvTime.visibility = View.GONE
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_customer_service
    }
}
