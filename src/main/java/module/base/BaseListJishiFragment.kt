/*
 * Abstract fragment base that sets up a paged EasyRecyclerView list with pull-to-refresh,
 * load-more, no-more and error footers, and leaves fetching and row views to subclasses. The list
 * is built once, in initData or initDataLazy depending on initLazy(). After that the refresh
 * listener and the load-more footer both call getData: true asks for a fresh first page and false
 * asks for the next one. isInit turns true only after setup, and refresh() checks it. page starts
 * at 1 and is not changed here, so it is left to getData implementations.
 */
package module.base

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.BindView

import com.haibin.calendarview.CalendarView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.selvenor.petalarm.R

import module.common.viewholder.ItemType

abstract class BaseListJishiFragment<M> : BaseFragment() {
    private val TAG = BaseListJishiFragment::class.java.simpleName

    @BindView(R.id.tv_dates)
    protected lateinit var tv_dates: TextView

    @BindView(R.id.calender_jishi)
    protected lateinit var calender_jishi: CalendarView

    @BindView(R.id.rv_list)
    lateinit var rvList: EasyRecyclerView
        protected set
    lateinit var mListAdapter: RecyclerArrayAdapter<M>
    var page = 1
    var isInit = false

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // When initLazy() is false the list is set up here; otherwise setup waits for
        // initDataLazy, so each subclass uses one of the two paths.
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
        // Row creation and view types are handed to the subclass through onCreateVH and
        // getViewTypeCustom.
        mListAdapter = object : RecyclerArrayAdapter<M>(mContext) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<M> {
                return onCreateVH(parent, viewType)
            }

            override fun getViewType(position: Int): Int {
                return getViewTypeCustom(position)
            }
        }
        if (hasMore()) {
            mListAdapter.setMore(R.layout.item_easyrecyclerview_load_more, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    // When the load-more footer comes into view, the subclass is asked for the
                    // next page (isRefresh false).
                    getData(false)
                }

                override fun onMoreClick() {}
            })
        }
        if (hasNoMore()) {
            mListAdapter.setNoMore(R.layout.item_easyrecyclerview_no_more)
        }
        mListAdapter.setError(
            R.layout.item_easyrecyclerview_error,
            object : RecyclerArrayAdapter.OnErrorListener {
                override fun onErrorShow() {}
                override fun onErrorClick() {
                    // Tapping the error footer calls resumeMore to bring the load-more footer
                    // back.
                    mListAdapter.resumeMore()
                }
            })
        mListAdapter.setNotifyOnChange(false)
        rvList.setLayoutManager(LinearLayoutManager(mContext))
        rvList.setAdapter(mListAdapter)
        if (hasRefresh()) {
            rvList.setRefreshListener {
                Log.e(TAG, "-----rvList-----------------")
                getData(true)
            }
            if (autoRefresh()) {
                // The second true also fires the refresh listener, so the first page loads as soon
                // as the list is set up.
                rvList.setRefreshing(true, true)
            }
        }
        isInit = true
    }

    open fun getViewTypeCustom(position: Int): Int {
        // Items that implement ItemType give their own view type; every other item gets type 0.
        val item = mListAdapter.getItem(position)
        return if (item is ItemType) {
            (item as ItemType).type
        } else 0
    }

    open fun refresh() {
        // Calls made before initDataLocal has run are ignored, because rvList has no adapter or
        // refresh listener yet.
        if (isInit) {
            rvList.setRefreshing(true, true)
        }
    }

    /**
     * The default true defers list setup to initDataLazy.
     */
    open fun initLazy(): Boolean {
        return true
    }

    open fun hasRefresh(): Boolean {
        return true
    }

    open fun autoRefresh(): Boolean {
        return true
    }

    open fun hasMore(): Boolean {
        return true
    }

    open fun hasNoMore(): Boolean {
        return true
    }

    override fun getContentViewId(): Int {
        return R.layout.easyrecyclerview_jishi
    }

    /**
     * Called with true from pull-to-refresh and with false from the load-more footer.
     */
    abstract fun getData(isRefresh: Boolean)
    abstract fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<M>
}
