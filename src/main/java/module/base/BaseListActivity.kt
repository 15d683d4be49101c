/*
 * Builds a paged list screen inside an activity, doing all setup in initData. That setup creates
 * an adapter that asks the subclass for row types and view holders and attaches load-more, no-more
 * and error footers. It then finds the list view in the content layout and installs
 * pull-to-refresh. Every fetch goes through the abstract getData, with true for a refresh and
 * false for the next page. isInit guards refresh() against calls made before setup is done.
 */
package module.base

import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.selvenor.petalarm.R

import module.common.viewholder.ItemType

/**
 * 列表Activity容器
 */
abstract class BaseListActivity<M> : BaseActivity() {
    var isInit = false
    /**
     * Assigned in initData by findViewById, so common_toolbar_list, or any layout a subclass
     * returns instead, must contain R.id.rvList.
     */
    lateinit var rvList: EasyRecyclerView
        protected set
    lateinit var mListAdapter: RecyclerArrayAdapter<M>
        protected set
    /**
     * Starts at 1 and is never changed here, so subclasses manage it inside getData.
     */
    protected var page = 1

    override fun initData(savedInstanceState: Bundle?) {
        val mContext = mContext

        // Both hooks are delegated to the subclass, so every value returned by getViewTypeCustom
        // must be handled by onCreateVH.
        mListAdapter = object : RecyclerArrayAdapter<M>(mContext) {
            override fun getViewType(position: Int): Int {
                return this@BaseListActivity.getViewTypeCustom(position)
            }

            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<M> {
                return onCreateVH(parent, viewType)
            }


        }

        if (needLoadMore()) {
            // When the load-more footer appears, getData(false) asks for the next page. A click on
            // it does nothing.
            mListAdapter.setMore(R.layout.item_easyrecyclerview_load_more, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    getData(false)
                }

                override fun onMoreClick() {
                }
            })
        }

        if (hasNoMore())
            mListAdapter.setNoMore(R.layout.item_easyrecyclerview_no_more)

        mListAdapter.setError(R.layout.item_easyrecyclerview_error, object : RecyclerArrayAdapter.OnErrorListener {
            override fun onErrorShow() {

            }

            // A tap on the error footer resumes load-more, so a failed page can be requested
            // again.
            override fun onErrorClick() {
                mListAdapter.resumeMore()
            }
        })
        mListAdapter.setNotifyOnChange(false)
        // The view is looked up only after the adapter is built, and is given the layout manager
        // before the adapter.
        rvList = findViewById(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = mListAdapter

        if (hasRefresh()) {
            rvList.setRefreshListener {
                getData(true)
            }

            // Puts the list into the refresh state right away, so the first load does not wait for
            // a pull.
            if (autoRefresh())
                rvList.setRefreshing(true, true)
        }

        // Set only after everything above, so refresh() ignores earlier calls.
        isInit = true
    }


    abstract fun getData(isRefresh: Boolean)

    protected open fun hasRefresh(): Boolean {
        return true
    }

    protected open fun needLoadMore(): Boolean {
        return true
    }

    protected open fun hasNoMore(): Boolean {
        return true
    }

    /**
     * 返回条目类型，条目实现 ItemType 时返回其 type，否则返回0；需要自定义时，请重写此方法，然后重写 onCreateVH(parent: ViewGroup, viewType: Int)
     */
    open fun getViewTypeCustom(position: Int): Int {
        // Example: an item whose ItemType type is 3 gives view type 3, while a plain item gives 0.
        val item = mListAdapter.getItem(position)
        if (item is ItemType) {
            return item.type;
        }
        return 0;
    }

    abstract fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<M>

    open fun refresh() {
        if (isInit) {
            rvList.setRefreshing(true, true)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.common_toolbar_list;
    }

    protected open fun autoRefresh() = true
}
