/*
 * Shows one topic's header and its post feed, and toggles whether the user follows it. The topic
 * bean from the intent feeds upDataUi, and a PostListFragment is given the topic id and the feed
 * endpoint. getData then fetches the detail and swaps in the new bean. Follow-change events
 * carrying position -1 flip the local flag and redraw the button.
 */
package com.selvenor.petalarm.ui.social

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.fragment.PostListFragment

import kotlinx.android.synthetic.main.activity_topic_square.*

import module.base.BaseActivity
import module.bean.PostBean
import module.bean.TopicFollowChangeBean
import module.bean.TopicListBean
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.ResUtil
import module.util.image.ImageManager
import module.widget.MyRVAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Shows one topic. The header is drawn at once from the passed bean and redrawn when the detail
 * request returns; the topic's feed is added once.
 */
class TopicSquareActivity : BaseActivity() {
    /**
     * Replaced by the detail response; the header and the follow button always read the current
     * value.
     */
    private lateinit var bean: TopicListBean
    private var mListAdapter: MyRVAdapter<PostBean>? = null

    companion object {
        /**
         * The key name differs from the constant name; the whole bean is passed as a serializable
         * extra.
         */
        const val TOPICBEAN = "topicid"

        fun starts(context: Context, topic: TopicListBean) {
            (context as Activity).startActivity<TopicSquareActivity>(TOPICBEAN to topic)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReceived(item: TopicFollowChangeBean) {
        // -1 is the position this screen passes to toggleTopicFollow, so only events for the
        // header are applied here.
        if (item.pos == -1) {
            bean.is_follow = if (bean.is_follow == 0) 1 else 0
            setFollow()
        }
    }

    override fun initStatusBar() {
        // Both views sit under the status bar so the blurred avatar shows behind it.
        StatusBarUtil.setTransparentForImageView(this, llHeader)
        StatusBarUtil.setTransparentForImageView(this, topBar)
        StatusBarUtil.setDarkMode(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.navigationIcon = null
        bean = intent.getSerializableExtra(TOPICBEAN) as TopicListBean
        upDataUi()
        // The feed is added once here; upDataUi runs again when the detail arrives.
        val fragment = PostListFragment()
        // The fragment gets the topic id and the feed endpoint as arguments; the result of put is
        // cast back to Fragment for addChildFragment.
        addChildFragment(R.id.llContent, fragment.put("show_topic", bean.id)
            .put("url", "interact/topicFeedList") as Fragment)
        getData()
    }

    private fun upDataUi() {
        title = bean.name
        tvJoin.text = "${bean.count}人参与"
        tvDes.text = bean.description
        ImageManager.displayGaussian(this, bean.avatar, blur)
        ImageManager.loadRound(bean.avatar, ivAvatar)

        btnBack.setOnClickListener { onBackPressed() }
        setFollow()
    }

    override fun getData() {
        getApi().topicDetail(bean.id).compose(ioScheduler()).compose(ErrorTransformer()).subscribe({
            // The whole bean is swapped, so follow state and counts come from the server.
            bean = it
            upDataUi()
        }, {
            it.printStackTrace()
            it.message?.let { it1 -> myToast(it1) }
        })
    }

    private fun setFollow() {
        // is_follow 0 shows the follow icon; any other value shows the unfollow icon.
        if (bean.is_follow == 0) {
            tvFollow.background = ResUtil.getDrawable(mContext, R.drawable.ico_topic_follow)
        } else {
            tvFollow.background = ResUtil.getDrawable(mContext, R.drawable.ico_topic_close_follow)
        }
        tvFollow.setOnClickListener {
            // Passes -1 rather than a list position so that onMsgReceived recognises the resulting
            // event.
            mContext.toggleTopicFollow(-1, bean)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_topic_square
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
