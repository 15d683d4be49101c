/*
 * Lets the user pick a search keyword by typing it, by tapping a hot-search tag fetched from the
 * server, or by tapping a past search kept in SharedPreferences. Every route ends in search(),
 * which trims the input, records it in the history and returns it to the caller as the "keyword"
 * extra with RESULT_OK, then finishes. Both tag lists use TagViewHolder, whose tap copies the tag
 * into etSearch so that search() reads it from the same field. The history is a JSON array of
 * strings stored under KEY, newest first, and only the companion helpers read and write it.
 */
package com.selvenor.petalarm.ui.mall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.decoration.SpaceDecoration
import com.selvenor.petalarm.R
import kotlinx.android.synthetic.main.activity_mall_search.*
import module.base.BaseActivity
import module.bean.MallSearchHotListBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.InputUtil
import module.util.SharedPreferencesUtil
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

/**
 * des:搜索页面
 */
class SearchActivity : BaseActivity() {
    @OnClick(R.id.btnSearch)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnSearch -> {
                search()
            }
        }
    }
    private lateinit var mListAdapterHistory: MyRVAdapter<String>
    private var keyword = ""
    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext)
    }
    override fun initData(savedInstanceState: Bundle?) {
        // Submits on the keyboard's send, done or search actions, and otherwise on a hardware
        // Enter key-down. Returning true marks the event as handled, while false lets the field
        // process it.
        etSearch.setOnEditorActionListener { view, i, event ->
            return@setOnEditorActionListener when (i) {
                EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_DONE,
                EditorInfo.IME_ACTION_SEARCH -> {
                    InputUtil.hideInputManager(mContext, etSearch)
                    search()
                    true
                }
                else -> if (null != event && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                    InputUtil.hideInputManager(mContext, etSearch)
                    search()
                    true
                } else {
                    false
                }
            }
        }

        // Must be assigned before getDataHot runs below, because the request's callbacks fill this
        // adapter.
        mListAdapterHot = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRVAdapter.MyBaseViewHolder<String> {
                return TagViewHolder(parent)
            }
        }
        with(rvListHot) {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            addItemDecoration(SpaceDecoration(dp2px(12f)))
            addItemDecoration(SpacingItemDecoration(0, dp2px(15f)))
            layoutManager = ChipsLayoutManager.newBuilder(mContext)
                    .build()
            adapter = mListAdapterHot
        }
        getDataHot()

        mListAdapterHistory = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRVAdapter.MyBaseViewHolder<String> {
                return TagViewHolder(parent)
            }

        }
        with(rvListHistory) {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            addItemDecoration(SpaceDecoration(dp2px(12f)))
            addItemDecoration(SpacingItemDecoration(0, dp2px(15f)))
            layoutManager = ChipsLayoutManager.newBuilder(mContext)
                    .build()
            adapter = mListAdapterHistory
        }
        getDataHistory()

        rvList.addItemDecoration(LinearItemDecoration(getColorById(R.color.divider_default)))
    }

    private lateinit var mListAdapterHot: MyRVAdapter<String>
    private fun getDataHot() {
        getApi().searchHotList()
                .compose(ioScheduler())
                .compose(ErrorTransformer<MallSearchHotListBean>())
                .subscribe({
                    // Cleared first so that a refill replaces the tags rather than appending to
                    // them. A null hot_search leaves the list empty and the section hidden.
                    mListAdapterHot.clear()
                    val hotList = it.hot_search
                    hotList?.let { it1 ->
                        mListAdapterHot.addAll(hotList)
                    }
                    mListAdapterHot.notifyDataSetChanged()
                    rlHot.visibility = if (mListAdapterHot.count > 0) View.VISIBLE else View.GONE
                }, {
                    it.printStackTrace()
                    // On any failure the hot section is hidden rather than left showing old or
                    // empty tags.
                    rlHot.visibility = View.GONE
                })
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_mall_search
    }

    private fun getDataHistory() {
        mListAdapterHistory.clear()
        mListAdapterHistory.addAll(getHistories())
        mListAdapterHistory.notifyDataSetChanged()
        // The history block shows only when at least one stored keyword exists.
        rlHistory.visibility = if (mListAdapterHistory.count > 0) View.VISIBLE else View.GONE
    }

    private fun search() {
        // An empty entry is still returned to the caller; only addHistory skips it.
        keyword = etSearch.text.toString().trim()
        addHistory(keyword)
        // Hands the keyword back to the activity that started this screen for a result, such as
        // CategoryActivity with request code 30.
        setResult(Activity.RESULT_OK, Intent().putExtra("keyword", keyword))
        finish()
    }

    inner class TagViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_mall_search_tag) {
        private val tvText = itemView as TextView
        override fun setData(position: Int, data: String) {
            tvText.text = data
        }

        override fun onItemClick(position: Int) {
            // The tag text goes through etSearch so that search() trims and records it the same
            // way as typed input.
            etSearch.setText(tvText.text.toString())
            etSearch.setSelection(etSearch.length())
            search()
        }
    }

    companion object {
        private const val KEY = "search_keyword"
        /**
         * Moves a repeated keyword to the front instead of storing it twice, then rewrites the
         * whole list. For example, history [a, b, c] plus b becomes [b, a, c].
         */
        fun addHistory(keyword: String) {
            if (TextUtils.isEmpty(keyword)) {
                return
            }
            val histories = getHistories()
            if (histories.contains(keyword)) {
                histories.remove(keyword)
            }
            histories.add(0, keyword)
            SharedPreferencesUtil.put(KEY, JSON.toJSONString(histories))
        }

        /**
         * Returns a new mutable list on each call. If parsing the stored value throws, the error
         * is caught and the list stays empty, so callers never see an exception.
         */
        private fun getHistories(): MutableList<String> {
            val histories: MutableList<String> = ArrayList()
            try {
                histories.addAll(JSONObject.parseObject(SharedPreferencesUtil.get(KEY, ""),
                        object : TypeReference<List<String>>() {

                        }))
            } catch (e: Exception) {
            }
            return histories
        }

        private const val PAGE_NORMAL = 0
        private const val PAGE_INPUT = 1
        private const val PAGE_RESULT = 2
    }
}
