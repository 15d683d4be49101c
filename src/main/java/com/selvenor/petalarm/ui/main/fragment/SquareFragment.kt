/*
 * Builds the square tab's pager of six list fragments with a tab strip above it, and wires the
 * search, message-centre and publish buttons. The unread dot is set from a stored count when the
 * view is created. It is set again whenever event_bus_msg_change arrives while a view exists.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.os.Bundle
import android.view.View
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.MessageCenterActivity
import com.selvenor.petalarm.ui.social.SearchActivity
import com.selvenor.petalarm.ui.social.fragment.FollowListFragment
import com.selvenor.petalarm.ui.social.fragment.PostNearListFragment
import com.selvenor.petalarm.ui.social.fragment.QAListFragment
import com.selvenor.petalarm.ui.social.fragment.RecommendListFragment
import com.selvenor.petalarm.ui.social.fragment.StudyListFragment
import com.selvenor.petalarm.ui.social.fragment.TopicListFragment2
import com.selvenor.petalarm.widget.dialog.SquareAddDialog
import kotlinx.android.synthetic.main.fragment_main_square.*
import module.base.BaseFragment
import module.util.SharedPreferencesUtil
import module.widget.MyPagerAdapter
import org.jetbrains.anko.support.v4.startActivity

/**
 * The "宠圈" tab: post feeds (recommended, following, nearby), topics, Q&A and pet classes, with
 * entries to search, the message centre and publishing.
 */
class SquareFragment : BaseFragment() {
    /**
     * Titles are matched to pages by position, so they must keep the same order and number as the
     * six fragments added in initData.
     */
    private val tabTexts = listOf("推荐", "关注", "附近", "话题", "问答", "宠物课堂")
    private val mFragments: MutableList<BaseFragment> = mutableListOf()

    override fun getContentViewId() = R.layout.fragment_main_square

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // The list fragments read "url" with !!; only a url starting with "other" hides follow.
        mFragments.add(RecommendListFragment().put("url", "interact/recommendPostList"))
        mFragments.add(FollowListFragment().put("url", "interact/followPostList"))
        mFragments.add(PostNearListFragment().put("url", "interact/nearPostList"))
        // The topic list gets a key_user_id of 0 instead of a url.
        mFragments.add(TopicListFragment2().put("key_user_id", 0))
        mFragments.add(QAListFragment().put("url", "interact/askList"))
        // StudyListFragment is given no arguments.
        mFragments.add(StudyListFragment())
        // Uses childFragmentManager because the pages live inside this fragment.
        vpList.adapter = MyPagerAdapter(childFragmentManager, mFragments, tabTexts)
        // Keeps one page alive on each side of the current one. On 附近 (index 2), 关注 and 话题 stay
        // created, and the pages further away may be destroyed.
        vpList.offscreenPageLimit = 1
        // Linked only after the adapter is set, so the tab strip works with a pager that already
        // holds its six pages and titles.
        tabs.setViewPager(vpList)

        btnSearch.setOnClickListener { startActivity<SearchActivity>() }
        btnMessage.setOnClickListener { startActivity<MessageCenterActivity>() }
        btnAdd.setOnClickListener { SquareAddDialog(mContext, requireActivity()).show() }
        showUnread()
    }

    /** The dot follows the unread count that MainActivity saves from initInfo. */
    private fun showUnread() {
        // A stored count of 3 shows the dot. A count of 0, or no stored value, hides it, and GONE
        // also frees the space it took.
        val unReadCount = SharedPreferencesUtil["notify_unread", 0]
        vMsgDot.visibility = if (unReadCount > 0) View.VISIBLE else View.GONE
    }

    override fun useEventBus() = true

    override fun onMsgReceived(data: String) {
        super.onMsgReceived(data)
        // Only the message-change string matters here. The view check avoids touching vMsgDot when
        // the fragment has no view.
        if (data == "event_bus_msg_change" && view != null) showUnread()
    }
}
