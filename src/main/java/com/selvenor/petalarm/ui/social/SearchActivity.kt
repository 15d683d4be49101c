/*
 * Runs a social search screen: a quick-search panel shows past keywords kept in shared preferences
 * as a JSON array and hot keywords fetched from the server, and a tabbed pager holds five result
 * fragments. Submitting the search field, tapping a chip, or changing tab while the field has text
 * all go through resetKeyword. That method passes the trimmed keyword to the fragment on the
 * current page, records it in history, and swaps the quick panel for the tab panel. The fragment
 * fields, mFragments and tabTexts all share one index order, which resetKeyword's page mapping
 * relies on.
 */
package com.selvenor.petalarm.ui.social

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.jude.easyrecyclerview.decoration.SpaceDecoration
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.fragment.PostListFragment
import com.selvenor.petalarm.ui.social.fragment.QAListFragment
import com.selvenor.petalarm.ui.social.fragment.StudyListFragment
import com.selvenor.petalarm.ui.social.fragment.TopicSquareListFragment
import com.selvenor.petalarm.ui.social.fragment.UserListFragment

import module.base.BaseActivity
import module.base.BaseFragment
import module.bean.SocialHotSearchBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.InputUtil
import module.util.SharedPreferencesUtil
import module.util.TextUtil
import module.widget.MyPagerAdapter
import module.widget.MyRVAdapter
import module.widget.MyRVAdapter.MyBaseViewHolder
import module.widget.MySlidingTabLayout

class SearchActivity : BaseActivity() {

    /**
     * Created in initData over mFragments and tabTexts, so both lists must stay the same length
     * and order.
     */
    private lateinit var mVpAdapter: MyPagerAdapter
    private lateinit var mListAdapterHistory: MyRVAdapter<String>

    companion object {
        // Shared-preferences key under which the search history is saved as a JSON string array,
        // newest first.
        private const val KEY = "social_search_keyword"
    }

    private lateinit var mListAdapterHot: MyRVAdapter<String>
    private val tabTexts = mutableListOf<CharSequence>("动态", "问答", "用户", "话题", "宠物课堂")
    private lateinit var postListFragment: PostListFragment
    private lateinit var qaListFragment: QAListFragment
    private lateinit var studyListFragment: StudyListFragment
    private lateinit var userListFragment: UserListFragment
    private lateinit var topicSquareListFragment: TopicSquareListFragment

    /**
     * Filled in initData in page order: post, QA, user, topic, study; resetKeyword maps page
     * indexes 0 to 4 onto this order.
     */
    private val mFragments = ArrayList<BaseFragment>()
    /**
     * Last trimmed, non-empty keyword applied by resetKeyword; search() saves it to history.
     */
    private var keyword = ""

    @OnClick(R.id.tvClose)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvClose -> finish()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_social_search
    }

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.navigationIcon = null

        // Each fragment is given a url and a search flag; the put result is cast back so the typed
        // field can later receive the keyword.
        postListFragment = PostListFragment().put("url", "interact/feedList").put("search", true) as PostListFragment
        mFragments.add(postListFragment)
        qaListFragment = QAListFragment().put("url", "interact/askList").put("search", true) as QAListFragment
        mFragments.add(qaListFragment)
        userListFragment = UserListFragment().put("url", "interact/askList").put("search", true) as UserListFragment
        mFragments.add(userListFragment)
        topicSquareListFragment = TopicSquareListFragment().put("url", "interact/topicList").put("search", true) as TopicSquareListFragment
        mFragments.add(topicSquareListFragment)
        studyListFragment = StudyListFragment().put("url", "interact/askList").put("search", true) as StudyListFragment
        mFragments.add(studyListFragment)

        mVpAdapter = MyPagerAdapter(supportFragmentManager, mFragments, tabTexts)

        findViewById<ViewPager>(R.id.vpList).apply {
            adapter = mVpAdapter
            // With five pages the limit is 4, so every result fragment stays alive and keeps its
            // keyword while tabs change.
            offscreenPageLimit = mFragments.size - 1
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

                // Re-running resetKeyword on tab change gives the newly shown fragment the current
                // field text. An empty field is skipped here, so switching tabs never shows the
                // empty-keyword toast.
                override fun onPageSelected(position: Int) {
                    //切换tab重新搜索
                    if (!TextUtil.isEmpty(this@SearchActivity.findViewById<EditText>(R.id.etSearch).text.toString().trim())) {
                        resetKeyword()
                    }

                }
            })
        }


        (findViewById<MySlidingTabLayout>(R.id.tabs)).apply {
            setViewPager(this@SearchActivity.findViewById<ViewPager>(R.id.vpList))
            // Opens on the tab index passed in the "position" extra, falling back to the first
            // tab.
            currentTab = intent.getIntExtra("position", 0)
        }

        // Treats send, done and search IME actions, and an Enter key-down from a hardware
        // keyboard, as submit. Returning true consumes the event; any other action returns false
        // so the default handling still runs.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEARCH
                    || keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.keyCode && keyEvent.action == KeyEvent.ACTION_DOWN) {
                //隐藏软键盘
                InputUtil.hideInputManager(mContext, findViewById(R.id.etSearch))

                resetKeyword()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

//        历史搜索
        mListAdapterHistory = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<String> {
                return TagViewHolder(parent)
            }
        }

        findViewById<RecyclerView>(R.id.rvListHistory).apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            addItemDecoration(SpaceDecoration(dp2px(12f)))
            addItemDecoration(SpacingItemDecoration(0, dp2px(15f)))
            layoutManager = ChipsLayoutManager.newBuilder(mContext).build()

            adapter = mListAdapterHistory
        }
        // Overwrites the stored history and reloads it, which leaves the history section empty and
        // hidden.
        findViewById<ImageView>(R.id.ivClearHistory).setOnClickListener {
            SharedPreferencesUtil.put(KEY, "")
            getDataHistory()
        }
        getDataHistory()

//      热门搜索
        mListAdapterHot = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<String> {
                return TagViewHolder(parent)
            }
        }

        findViewById<RecyclerView>(R.id.rvListHot).apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            addItemDecoration(SpaceDecoration(dp2px(12f)))
            addItemDecoration(SpacingItemDecoration(0, dp2px(15f)))
            layoutManager = ChipsLayoutManager.newBuilder(mContext).build()

            adapter = mListAdapterHot
        }

        getHotSearch()

        findViewById<ImageView>(R.id.iv_refresh_history).setOnClickListener {
            getHotSearch()
        }
    }

    /**
     * Rebuilds the history chips from storage and hides the whole history block when there is no
     * entry.
     */
    private fun getDataHistory() {
        mListAdapterHistory.clear()
        val histories = getHistories()
        mListAdapterHistory.addAll(histories)
        mListAdapterHistory.notifyDataSetChanged()

        findViewById<RelativeLayout>(R.id.rlHistory).visibility = if (mListAdapterHistory.count > 0) View.VISIBLE else View.GONE
    }

    /**
     * Requests hot keywords with the argument "10" and fills the hot chips on success. Entries
     * with empty keywords are dropped, and the hot block is hidden if none remain. On failure the
     * stack trace is printed and a toast shows the message, if there is one.
     */
    private fun getHotSearch() {
        getApi().socialHotSearch("10").compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(this))
                .subscribe({ t: List<SocialHotSearchBean> ->
                    val list = ArrayList<String>()
                    for (i in t) {
                        if (!TextUtil.isEmpty(i.keywords)) {
                            list.add(i.keywords)
                        }

                    }

                    mListAdapterHot.clear()
                    mListAdapterHot.addAll(list)
                    mListAdapterHot.notifyDataSetChanged()

                    findViewById<RelativeLayout>(R.id.rlHot).visibility = if (mListAdapterHot.count > 0) View.VISIBLE else View.GONE
                }, { it: Throwable ->
                    it.printStackTrace()
                    it.message?.let { it1 -> myToast(it1) }
                })
    }

    /**
     * 搜索
     */
    private fun search() {
        // The keyword field is stored before this call, so history gets the same trimmed value the
        // fragment received.
        addHistory(keyword)
    }

    /**
     * 添加到搜索记录
     */
    private fun addHistory(keyword: String) {
        // Empty keywords are never stored.
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        val histories = getHistories()
        // Moves a repeated keyword to the front instead of adding it twice. For example,
        // ["cat","dog"] searched with "dog" becomes ["dog","cat"].
        if (histories.contains(keyword)) {
            histories.remove(keyword)
        }
        histories.add(0, keyword)

        SharedPreferencesUtil.put(KEY, JSON.toJSONString(histories))
    }

    /**
     * Any exception while reading or parsing the stored value is swallowed, and the caller gets an
     * empty list.
     */
    private fun getHistories(): MutableList<String> {
        val histories = ArrayList<String>()

        try {
            val string = SharedPreferencesUtil.get(KEY, "")
            val strings = JSONObject.parseObject(string, object : TypeReference<List<String>>() {

            })
            // The result is always a new mutable ArrayList, so addHistory can insert and remove
            // without touching the parsed list.
            histories.addAll(strings)
        } catch (e: Exception) {
        }

        return histories
    }

    /**
     * Single entry point for starting a search. Every path that triggers one (IME action, tab
     * change, chip tap) ends here.
     */
    private fun resetKeyword() {
        keyword = findViewById<EditText>(R.id.etSearch).text.toString().trim()

        // An empty field shows a toast and stops here, so the fragments, the history and the panel
        // visibility all stay unchanged.
        if (TextUtil.isEmpty(keyword)) {
            myToast("请输入关键字")
            return
        }

        // Only the current page's fragment gets the new keyword; the others keep their old one
        // until their tab is selected. Index 4, or any other value, goes to the study fragment.
        when (findViewById<ViewPager>(R.id.vpList).currentItem) {
            0 -> postListFragment.keyword = keyword
            1 -> qaListFragment.keyword = keyword
            2 -> userListFragment.keyword = keyword
            3 -> topicSquareListFragment.keyword = keyword
            else -> studyListFragment.keyword = keyword
        }

        search()

        // After the first successful search the quick panel stays hidden; nothing in this class
        // shows it again.
        findViewById<LinearLayout>(R.id.llQuickSearch).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llTabSearch).visibility = View.VISIBLE

    }

    /**
     * Chip view used by both the history and hot lists.
     */
    inner class TagViewHolder(parent: ViewGroup) : MyBaseViewHolder<String>(parent, R.layout.item_rv_social_search_tag) {


        /**
         * The item layout's root view must itself be a TextView, or this cast fails when the
         * holder is created.
         */
        private val tvText = itemView as TextView

        override fun setData(position: Int, data: String?) {
            tvText.text = data
        }

        /**
         * Tapping a chip copies its text into the search field, moves the cursor to the end, and
         * searches as if the user had typed and submitted it.
         */
        override fun onItemClick(position: Int) {
            findViewById<EditText>(R.id.etSearch).apply {
                setText(tvText.text.toString())
                setSelection(length())
            }

            resetKeyword()

        }
    }
}
