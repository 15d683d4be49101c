/*
 * Lists the people who visited the user's profile, as cards headed by a date, each holding a
 * nested list of visitors. getData fetches the caller list and passes it through transformData,
 * which buckets visitors by a date key into UserCallerGroupBean groups. ListViewHolder binds one
 * group and fills its own nested adapter. VisitorViewHolder binds one visitor row and opens that
 * visitor's profile when the avatar is tapped. When there is no data, the empty view shows a
 * larger-text message.
 */
package com.selvenor.petalarm.ui.user.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.daily_record.calenderview.utils.DataUtils
import com.selvenor.petalarm.ui.user.UserProfileActivity
import java.text.SimpleDateFormat
import java.util.Date
import module.base.BaseListFragment
import module.bean.UserCallerGroupBean
import module.bean.UserCallerListBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import org.jetbrains.anko.internals.AnkoInternals

class VisitorFragment : BaseListFragment<UserCallerGroupBean>() {

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        rvList.apply {
            // Stops the nested visitor lists inside each card from taking focus.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setBackgroundColor(getColorById(R.color.page_default))
            addItemDecoration(LinearItemDecoration().lineWidth(dp2px(1f)).showStart(true))
        }

        val tvEmpty = rvList.getEmptyView().findViewById<TextView>(R.id.tv_empty)
        tvEmpty.textSize = 16f
        setEmptyView("暂时没有访客哦")
    }

    override fun getData(isRefresh: Boolean) {
        getApi().getCallerList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                rvList.setRefreshing(false)
            }
            .subscribe({
                mListAdapter.apply {
                    // A refresh clears the old groups; any other call appends new ones. When
                    // transformData returns null, nothing is added.
                    if (isRefresh) {
                        clear()
                    }
                    val list = transformData(it)
                    if (list != null) addAll(list)
                    notifyDataSetChanged()
                }
            }, {
                it.printStackTrace()
                it.message?.myToast()
                mListAdapter.pauseMore()
            })
    }

    private fun setEmptyView(msg: String) {
        val tvEmpty = rvList.getEmptyView().findViewById<TextView>(R.id.tv_empty)
        tvEmpty.text = msg
    }

    override fun onCreateVH(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<UserCallerGroupBean> {
        return ListViewHolder(parent)
    }

    /**
     * Groups visitors by month; visits of the current month are grouped by day instead.
     */
    private fun transformData(data: List<UserCallerListBean>?): List<UserCallerGroupBean>? {
        // Null or empty input returns null rather than an empty list; getData checks for that.
        if (data == null || data.isEmpty()) return null
        val list = ArrayList<UserCallerGroupBean>()
        // LinkedHashMap keeps keys in first-insertion order, so groups follow the order in which
        // the server list first reaches each date key.
        val map = LinkedHashMap<String, MutableList<UserCallerListBean>>()
        for (datum in data) {
            var temp = DataUtils.timestampToTimeForService(datum.created_at)
            // Only a key equal to the current year and month in "yyyy年MM月" form is replaced with a
            // month-day key. created_at is in seconds, so it is multiplied by 1000 for
            // milliseconds. Two visits on the same day of the current month therefore share one
            // day key and land in one group.
            if (temp == SimpleDateFormat("yyyy年MM月").format(Date())) {
                temp = SimpleDateFormat("MM月dd日").format(datum.created_at * 1000L)
            }
            val listBeans = map[temp]
            // The first visitor for a key starts a new bucket; later ones with the same key are
            // appended to it.
            if (listBeans == null) {
                map[temp] = ArrayList<UserCallerListBean>().apply {
                    add(datum)
                }
            } else {
                listBeans.add(datum)
            }
        }
        // One group per key, with the key itself as the card's header text.
        for (item in map.entries) {
            list.add(UserCallerGroupBean().apply {
                date = item.key
                userCallerListBeans = item.value
            })
        }
        return list
    }

    override fun hasMore(): Boolean {
        return false
    }

    override fun hasNoMore(): Boolean {
        return false
    }

    inner class ListViewHolder(parent: ViewGroup?) :
        BaseViewHolder<UserCallerGroupBean>(parent, R.layout.item_rv_visitor_list) {
        private val tvDate = itemView.findViewById<TextView>(R.id.tv_visitor_date)
        private val rvNumber = itemView.findViewById<RecyclerView>(R.id.rv_visitor_number)
        /**
         * Each holder owns one nested adapter and reuses it across binds; setData clears and
         * refills it, so recycled cards never show the previous group's visitors.
         */
        private val numberAdapter: MyRVAdapter<UserCallerListBean> =
            object : MyRVAdapter<UserCallerListBean>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
                        MyRVAdapter.MyBaseViewHolder<UserCallerListBean> {
                    return VisitorViewHolder(parent)
                }
            }

        override fun setData(data: UserCallerGroupBean?) {
            super.setData(data)
            tvDate.text = data?.date
            // A fresh LinearLayoutManager is assigned on every bind, before the adapter is
            // attached.
            rvNumber.layoutManager = LinearLayoutManager(mContext)
            numberAdapter.clear()
            data?.userCallerListBeans?.let { numberAdapter.addAll(it) }
            rvNumber.adapter = numberAdapter
        }
    }

    inner class VisitorViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<UserCallerListBean>(parent, R.layout.item_rv_visitor_number) {

        private val ivHeader = itemView.findViewById<ImageView>(R.id.iv_header_visitor_number)
        private val tvName = itemView.findViewById<TextView>(R.id.tv_name_visitor)
        private val tvTime = itemView.findViewById<TextView>(R.id.tv_time_visitor)

        override fun setData(position: Int, data: UserCallerListBean?) {
            super.setData(position, data)
            ImageManager.loadCircleImage(data?.avatar, ivHeader)
            tvName.text = data?.nickname
            // created_at is in seconds and is converted to milliseconds, then shown as hour and
            // minute only; the card header already carries the date.
            val time = SimpleDateFormat("HH:mm").format(data?.created_at!! * 1000L)
            tvTime.text = "${time}访问了您的主页"
            // The visitor's uid is passed under "key_user_id" to open their profile page.
            ivHeader.setOnClickListener {
                AnkoInternals.internalStartActivity(
                    mContext,
                    UserProfileActivity::class.java,
                    arrayOf("key_user_id" to data.uid)
                )
            }
        }
    }
}
