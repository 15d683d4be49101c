/*
 * Builds a paged list screen inside a fragment, with an empty-state text bound from its layout.
 * One shared setup routine runs from either the normal or the lazy init callback, chosen by
 * initLazy(). That choice is read from the stored "key_router" preference. Setup creates an
 * adapter that takes row types and holders from subclass hooks, adds load-more, no-more and error
 * footers, and installs pull-to-refresh. All loading goes through the abstract getData, with true
 * for a refresh and false for the next page, and isInit lets refresh() skip calls made before
 * setup.
 */
package module.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.BindView

import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.selvenor.petalarm.R

import module.common.viewholder.ItemType
import module.util.SharedPreferencesUtil

/**
 * 列表Fragment容器
 */
abstract class BaseListFragment<M> : BaseFragment() {
    /**
     * Bound from easyrecyclerview_default by ButterKnife, so that layout must contain this id.
     */
    @BindView(R.id.rvList)
    lateinit var rvList: EasyRecyclerView
        protected set
    /**
     * Assigned in initDataLocal only, and read by getViewTypeCustom, so it must exist before rows
     * are laid out.
     */
    lateinit var mListAdapter: RecyclerArrayAdapter<M>

    var isInit = false

    /**
     * Bound for subclasses; nothing in this class reads it.
     */
    @BindView(R.id.tv_empty_view)
    protected lateinit var tvEmptyView: TextView

    /**
     * Starts at 1; subclasses advance or reset it in getData, since nothing here changes it.
     */
    var page = 1

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // A false initLazy() builds the list during normal init. Otherwise the lazy callback
        // builds it, so one path runs for a fixed answer.
        if (!initLazy()) {
            initDataLocal()
        }
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        if (initLazy()) {
            initDataLocal()
        }
    }


    private fun initDataLocal() {
        val mContext = mContext

        // Holders and view types both come from subclass hooks, so they must agree on each type
        // value.
        mListAdapter = object : RecyclerArrayAdapter<M>(mContext) {
            override fun getViewType(position: Int): Int {
                return this@BaseListFragment.getViewTypeCustom(position)
            }

            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<M> {
                return onCreateVH(parent, viewType)
            }


        }

        if (hasMore()) {
            // Showing the load-more footer requests the next page through getData(false). Clicking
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

            // A tap on the error footer resumes load-more, so paging can retry after a failure.
            override fun onErrorClick() {
                mListAdapter.resumeMore()
            }
        })
        mListAdapter.setNotifyOnChange(false)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = mListAdapter

        if (hasRefresh()) {
            rvList.setRefreshListener {
                getData(true)
            }

            // Enters the refresh state as soon as setup ends rather than waiting for a pull.
            if (autoRefresh())
                rvList.setRefreshing(true, true)
        }

        rvList.isVerticalScrollBarEnabled = false

        // Set last so that refresh() does nothing until the list is fully wired.
        isInit = true
    }

    open fun initLazy(): Boolean {
        // Lazy unless the stored "key_router" value is "1". A missing value reads as "0", so setup
        // is deferred by default.
        return "1" != SharedPreferencesUtil.get("key_router", "0")
    }

    abstract fun getData(isRefresh: Boolean)

    open fun hasRefresh(): Boolean {
        return true
    }

    open fun hasMore(): Boolean {
        return true
    }

    open fun hasNoMore(): Boolean {
        return true
    }

    /**
     * 返回条目类型，条目实现 ItemType 时返回其 type，否则返回0；需要自定义时，请重写此方法，然后重写 onCreateVH(parent: ViewGroup, viewType: Int)
     */
    open fun getViewTypeCustom(position: Int): Int {
        // Example: an ItemType item with type 1 yields 1, while any other item yields 0.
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
        return R.layout.easyrecyclerview_default;
    }

    open fun autoRefresh() = true
}
