/*
 * Shows the user page's service entries as a four-column grid of icon-and-label cells and opens
 * the matching screen when one is tapped. The adapter is built once as a field and filled with the
 * label strings from the companion lists, and `initData` attaches it to the RecyclerView. Each
 * view holder reads the icon and label by position from those same lists, so the lists' order
 * decides both what a cell shows and what a tap does. The contact entry reads a cached group key
 * from SharedPreferences and, when none is stored, first fetches it from `initInfo`.
 */
package com.selvenor.petalarm.ui.user

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.CustomerServiceActivity
import com.selvenor.petalarm.ui.mall.address.AddressListActivity
import com.selvenor.petalarm.ui.share_account.ShareAccountActivity

import module.base.BaseFragment
import module.ext.ioScheduler
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.IntentUtil
import module.util.SharedPreferencesUtil
import module.widget.MyRVAdapter

import org.jetbrains.anko.internals.AnkoInternals

class UserServiceFragment : BaseFragment() {


    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        val rvListService = this.view!!.findViewById<RecyclerView>(R.id.rvListService)
        // With four columns, the three entries fit in a single row.
        rvListService.layoutManager = GridLayoutManager(mContext, 4)
        rvListService.adapter = mListAdapterOrder
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_user_service
    }

    /**
     * This runs while the fragment is being built; the companion lists already exist then, so
     * `addAll` can fill the adapter before any view is attached.
     */
    private val mListAdapterOrder: MyRVAdapter<Any> =
            object : MyRVAdapter<Any>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
                    return OrderViewHolder(parent)
                }
            }.apply {
                addAll(itemTexts)
            }

    inner class OrderViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<Any>(parent, R.layout.item_rv_mine_order) {
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvCount: TextView = itemView.findViewById(R.id.tvCount)
        /**
         * `data` is not used, because the icon and label come from the companion lists by index:
         * position 1, for example, gets the address icon and "收货地址".
         */
        override fun setData(position: Int, data: Any) {
            ivImage.setImageResource(itemIcons[position])
            tvName.text = itemTexts[position]
        }

        override fun onItemClick(position: Int) {
            // The case strings must match the entries in `itemTexts` exactly; a label that matches
            // no case does nothing when tapped.
            when (itemTexts[position]) {
                "共享账号" -> {
                    AnkoInternals.internalStartActivity(requireActivity(), ShareAccountActivity::class.java,
                            emptyArray<Pair<String, Any?>>())
                }
                "收货地址" -> {
                    AnkoInternals.internalStartActivity(requireActivity(), AddressListActivity::class.java,
                            emptyArray<Pair<String, Any?>>())
                }
                "联系我们" -> {
                    // An empty value means no key has been cached yet, so the network fetch runs
                    // on the first tap.
                    val qqGroup = SharedPreferencesUtil.get("qq_group", "")
                    if (TextUtils.isEmpty(qqGroup)) {
                        // A failed request is only printed, so the tap has no visible effect and
                        // the next tap tries the request again.
                        getApi().initInfo().compose(ioScheduler()).compose(ErrorTransformer())
                                .subscribe({ bean ->
                                    val qq = bean?.contact?.qq_group_android_key
                                    // The key is cached before the group is opened, so later taps
                                    // go straight to the else branch without a network call.
                                    SharedPreferencesUtil.put("qq_group", qq)
                                    IntentUtil.toQQGroup(mContext, qq)
                                }, { throwable -> throwable.printStackTrace() })
                    } else {
                        IntentUtil.toQQGroup(mContext, qqGroup)
                    }
                }
                "意见反馈" -> {
                    AnkoInternals.internalStartActivity(requireActivity(), CustomerServiceActivity::class.java,
                            emptyArray<Pair<String, Any?>>())
                }
            }
        }

    }

    companion object {
        /**
         * `itemTexts` and `itemIcons` are indexed in parallel by position, so they must keep the
         * same length and order.
         */
        private val itemTexts = listOf("共享账号", "收货地址", "联系我们")
        private val itemIcons = listOf(
                R.drawable.icon_mine_service_share_account, R.drawable.icon_mine_service_address,
                R.drawable.icon_mine_service_contract_us)
    }
}
