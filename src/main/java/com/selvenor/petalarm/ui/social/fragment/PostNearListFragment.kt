/*
 * Shows a paged list of posts from a server endpoint whose path comes from the fragment's "url"
 * argument. Requests can be filtered by user id, search keyword and a latitude/longitude pair.
 * When the page first becomes visible without coordinates, it asks for location consent and
 * permission, stores the formatted coordinates and starts a refresh. Each refresh bumps a
 * generation counter so that replies from superseded requests are ignored. Event bus messages and
 * results from the detail and edit screens patch loaded items in place instead of reloading.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.holder.PostViewHolder

import com.alibaba.fastjson.JSON
import com.selvenor.petalarm.ui.social.PostDetailActivity
import com.selvenor.petalarm.ui.social.PostQaEditActivity

import module.net.Const
import org.jetbrains.anko.internals.AnkoInternals

import java.text.DecimalFormat

import module.base.BaseListFragment
import module.bean.FollowChangeBean
import module.bean.PostBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.showPermissionDialog
import module.ext.dp2px
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.LocationUtils
import module.util.SharedPreferencesUtil
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostNearListFragment : BaseListFragment<PostBean>() {

    /**
     * Assigning a different keyword starts a refresh through the list view; assigning the same
     * value does nothing, so repeating a search does not refetch.
     */
    var keyword = ""
    set(value) {
        if (value != field) {
            field = value
            rvList.setRefreshing(true, true)
        }
    }


    private var isMine = false
    private var isSearch = false
    /**
     * Set to the info id of the last loaded post after each non-empty page.
     */
    private var lastId = 0
    private var itemPosition = -1 //记录点击的item位置
    /**
     * Coordinates are kept as four-decimal strings; they stay empty until locate() gets a
     * location, and empty values are still sent as the la/lo params.
     */
    private var la = ""
    private var lo = ""

    /**
     * For each follow change, the first loaded post whose author id matches gets is_follow flipped
     * and favorite_num moved by one; the inner loop stops at that first match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReceived(list: ArrayList<FollowChangeBean>) {
        for (followChangeBean in list) {
            for (i in 0 until mListAdapter.count) {
                val bean = mListAdapter.getItem(i)
                if (followChangeBean.id == bean.user_info.id) {
                    bean.user_info.is_follow = followChangeBean.isFollow
                    bean.info.favorite_num += if(followChangeBean.isFollow) 1 else -1
                    break
                }
            }
        }
        mListAdapter.notifyDataSetChanged()
    }

    /**
     * isCreate keeps setUserVisibleHint from acting before onCreate, since a pager can call it
     * earlier, before the context is ready.
     */
    private var isCreate = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCreate = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The location flow runs only while both coordinates are empty, so after a successful
        // locate() later visibility changes skip it; if no location was found, it runs again next
        // time.
        if (isVisibleToUser && isCreate && la.isEmpty() && lo.isEmpty()) {
            // The stored flag records that the user already agreed and the permission was granted,
            // so the explanation dialog is skipped from then on.
            val b = SharedPreferencesUtil.get("key_permission_location_dialog", false)
            if (b) {
                locate()
            } else {
                DialogUtil.showMsgDialog(mContext, mContext.resources.getString(R.string.permission_purpose_location),
                        mContext.resources.getString(R.string.permission_negative), mContext.resources.getString(R.string.permission_positive)) { dialog, which ->
                    dialog.dismiss()
                    // which == 1 is treated as agreement; any other value only closes the dialog.
                    if (which == 1) {
                        //同意
                        val rxPermissions = RxPermissions(this)
                        val listOf = listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        // With several permissions, RxPermissions emits one boolean that is true
                        // only when all are granted; the flag is saved only then, so after a
                        // denial the hint is shown and the dialog returns next time.
                        rxPermissions.request(*listOf.toTypedArray()).subscribe { permit ->
                            if (permit) locate().also { SharedPreferencesUtil.put("key_permission_location_dialog", true) } else showPermissionDialog(mContext, "该功能要定位权限才能使用，如您已选择不再提示，则需要自行到系统对应的权限页面开启权限")
                        }
                    }
                }
            }
        }
    }


    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        // The id is appended directly after the prefix, e.g. "event_bus_shield_interest42" removes
        // every post whose info id is 42; toInt throws if the suffix is not a number.
        if (msg.startsWith("event_bus_shield_interest")) {
            val interestId = msg.substring("event_bus_shield_interest".length).toInt()
            // 倒序遍历，删除时不影响未遍历的下标
            for (i in mListAdapter.allData.size - 1 downTo 0) {
                val item = mListAdapter.allData[i]
                if (item is PostBean && interestId == item.info.id) {
                    mListAdapter.remove(i)
                }
            }
            mListAdapter.notifyDataSetChanged()
        } else if (msg.startsWith("event_bus_shield_people")) {
            // Same scheme by author: every post whose user_info id matches the suffix is removed.
            val userId = msg.substring("event_bus_shield_people".length).toInt()
            for (i in mListAdapter.allData.size - 1 downTo 0) {
                val item = mListAdapter.allData[i]
                if (item is PostBean && userId == item.user_info.id) {
                    mListAdapter.remove(i)
                }
            }
            mListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Each holder stores its adapter data position in itemPosition before opening a screen, so
     * onActivityResult can find the item; request code 30 is the detail screen and 40 the editor.
     */
    override fun onCreateVH(parent: ViewGroup, viewType: Int) = object : PostViewHolder(parent, isMine) {
        override fun onItemClick(position: Int) {
            itemPosition = getDataPosition()
            startActivityForResult(AnkoInternals.createIntent(requireActivity(), PostDetailActivity::class.java,
                    arrayOf("key_id" to mData!!.info.id)), 30)
        }

        override fun edit() {
            itemPosition = getDataPosition()
            startActivityForResult(AnkoInternals.createIntent(requireActivity(), PostQaEditActivity::class.java,
                    arrayOf("bean" to JSON.toJSONString(mData!!),
                    "isPost" to true)), 40)
        }

        // Removes the item from the list locally without asking the server for a reload.
        override fun editPrivate() {
            mListAdapter.remove(getDataPosition())
            mListAdapter.notifyItemRemoved(getDataPosition())
        }
    }.also {
        // Follow controls are disabled when the endpoint path starts with "other"; the "url"
        // argument is required, and a missing one throws here.
        it.hasFollow = !arguments!!.getString("url")!!.startsWith("other")
        activity?.let { fa ->
            it.setActivity(fa)
        }
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // Missing arguments keep the default of false.
        isMine = arguments?.getBoolean("isMine", isMine) ?: isMine
        isSearch = arguments?.getBoolean("search", isSearch)?: isSearch
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        rvList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
        rvList.setBackgroundColor(getColorById(R.color.page_default))

        rvList.addItemDecoration(LinearItemDecoration().lineWidth(dp2px(1f)))
        // Search mode shows a larger prompt asking for a keyword until one is entered.
        if(isSearch) {
            val textView: TextView = rvList.emptyView.findViewById(R.id.tipTv)
            textView.textSize = 16f
            setEmptyView("输入关键词查找动态")
        } else {
            setEmptyView("暂时没有动态哟~")
        }
    }

    private var requestGen = 0

    /**
     * A refresh resets page to 1 and increments requestGen; loading more keeps the page and,
     * outside search, logs an analytics event whose failure is ignored.
     */
    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            requestGen++
            rvList.scrollToPosition(0)
        } else if(!isSearch) {
            try {
                MobclickAgent.onEventObject(mContext, "social_album_more", mapOf("click" to 1))
            } catch (e: Exception) {
            }
        }
        // An empty search keyword clears the list and stops the spinner without calling the
        // server.
        if(isSearch && keyword.isEmpty()) {
            setEmptyView("输入关键词查找动态")
            mListAdapter.clear()
            mListAdapter.notifyDataSetChanged()
            rvList.setRefreshing(false)
            return
        }
        if(isSearch) setEmptyView("没有找到相关动态哦~")
        val params = mutableMapOf<String, String>()
        // user_id is sent only when nonzero; zero means no user filter.
        val user_id = arguments!!.getInt("key_user_id", 0)
        if (user_id != 0) params["user_id"] = user_id.toString()
        if(keyword.isNotEmpty()) params["keywords"] = keyword
        params["la"] = la
        params["lo"] = lo
        // gen and requestPage are captured now. If a refresh starts before this reply arrives,
        // requestGen moves on, so the stale reply neither replaces the list nor stops the newer
        // spinner.
        val gen = requestGen
        val requestPage = page
        getApi().postNearList(arguments!!.getString("url")!!, requestPage, params)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
                .subscribe({
                    if (gen != requestGen) return@subscribe
                    // Page 1 replaces the list and later pages append. If PAGE_SIZE is 10, a reply
                    // of 7 items ends paging through stopMore, while 10 items leaves load-more on
                    // and page advances to 2.
                    if (requestPage == 1) mListAdapter.clear()
                    if (!it.isNullOrEmpty()) {
                        mListAdapter.addAll(it)
                        lastId = mListAdapter.getItem(mListAdapter.count - 1).info.id
                    }
                    if (it.size < Const.PAGE_SIZE) mListAdapter.stopMore()
                    if(isSearch && mListAdapter.count == 0) myToast("未搜索到结果")
                    page++
                    mListAdapter.notifyDataSetChanged()
                }, {
                    // Errors from a superseded request are only logged; for the current request
                    // the message is shown and load-more is paused.
                    it.printStackTrace()
                    if (gen != requestGen) return@subscribe
                    it.message?.let{myToast(it)}
                    mListAdapter.pauseMore()
                })

    }

    override fun useEventBus() = true

    private fun setEmptyView(msg: String) {
        val textView: TextView = rvList.emptyView.findViewById(R.id.tipTv)
        textView.text = msg
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; a cancelled screen leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // After an edit the whole list is refreshed instead of patching the one item.
            40 -> {//编辑动态返回
                rvList.setRefreshing(true, true)
            }
            30 -> if (data != null) {
                if (data.getBooleanExtra("delete", false)) {
                    //要删除这条动态
                    mListAdapter.remove(itemPosition)
                    mListAdapter.notifyItemRemoved(itemPosition)
                } else {
                    //评论数更新
                    mListAdapter.getItem(itemPosition).info.comment_num += data.getIntExtra("count", 0)
                    mListAdapter.notifyItemChanged(itemPosition)
                }
            }
        }
    }

    private fun locate() {
        // When no location is available, la and lo keep their previous values, which are empty on
        // first run, and the list is still refreshed.
        val locations = LocationUtils.getInstance().getLocations(mContext)
        if (locations == null) {
            Log.e("javaClass", "没有获取到locations")
        } else {
            // Keeps four decimals, e.g. 121.47373 becomes "121.4737".
            val format = DecimalFormat("#####0.0000")//保留四位小数
            lo = format.format(locations.longitude)//经度
            la = format.format(locations.latitude)//纬度
        }
        getData(true)
    }


}
