/*
 * Builds a paged list screen inside a fragment whose layout also holds a date text and a calendar
 * view. Setup runs either in the normal init callback or in the lazy one, chosen by initLazy().
 * Setup creates an adapter that takes row types and holders from the subclass hooks and wires
 * load-more, no-more and error footers. It also installs pull-to-refresh, and every fetch goes
 * through the abstract getData, with true for a refresh and false for the next page. isInit marks
 * setup as done, and refresh() checks it before touching the list.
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

/**
 * 列表Fragment容器，需要日历
 */
abstract class BaseList1Fragment<M> : BaseFragment() {
    private val TAG = BaseList1Fragment::class.java.simpleName
    /**
     * Bound from easyrecyclerview_default1, so that layout must contain this id. It is first read
     * in initDataLocal.
     */
    @BindView(R.id.rvList)
    protected lateinit var rvList: EasyRecyclerView
    /**
     * Assigned only in initDataLocal. Reading it earlier, for example in getViewTypeCustom, throws
     * because it is lateinit.
     */
    lateinit var mListAdapter: RecyclerArrayAdapter<M>
    /**
     * Starts at 1 and is never changed here, so subclasses advance or reset it inside getData.
     */
    var page = 1
    var isInit = false
    /**
     * The date text and the calendar are bound from the layout but not used in this class; they
     * are left to subclasses.
     */
    @BindView(R.id.tv_dates)
    protected lateinit var tv_dates: TextView
    @BindView(R.id.calender)
    protected lateinit var calender: CalendarView

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // With initLazy() false the list is built during normal init. Otherwise it waits for
        // initDataLazy, so for a fixed answer only one path builds it.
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

        // Row types and view holders both come from the subclass hooks, so getViewTypeCustom and
        // onCreateVH must agree on every type value.
        mListAdapter = object : RecyclerArrayAdapter<M>(mContext) {
            override fun getViewType(position: Int): Int {
                return this@BaseList1Fragment.getViewTypeCustom(position)
            }

            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<M> {
                return onCreateVH(parent, viewType)
            }
        }

        if (hasMore()) {
            // Once the load-more footer is shown, the next page is requested with getData(false).
            // Clicking the footer does nothing.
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

            // Tapping the error footer calls resumeMore, so paging can continue after a failed
            // page.
            override fun onErrorClick() {
                mListAdapter.resumeMore()
            }
        })
        mListAdapter.setNotifyOnChange(false)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = mListAdapter

        if (hasRefresh()) {
            rvList.setRefreshListener {
                Log.e(TAG, "-----rvList-----------------")
                getData(true)
            }

            // Starts the refresh state as soon as setup ends, without waiting for a pull gesture.
            if (autoRefresh())
                rvList.setRefreshing(true, true)
        }

        // Set last so that refresh() ignores calls made before the adapter and listeners exist.
        isInit = true
    }

    open fun initLazy(): Boolean {
        return true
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
        // Example: an item implementing ItemType with type 2 gives 2, while any other item gives
        // 0.
        val item = mListAdapter.getItem(position)
        if (item is ItemType) {
            return item.type;
        }
        return 0;
    }

    abstract fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<M>

    open fun refresh() {
        // Before setup finishes, the call is ignored rather than reaching rvList.
        if (isInit) {
            rvList.setRefreshing(true, true)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.easyrecyclerview_default1;
    }

    open fun autoRefresh(): Boolean {
        return true
    }
}
