/*
 * Shows pet breeding records as a paged list, with one row per record. getData loads a page,
 * appends it, and moves the page counter forward. The add icon in the toolbar and each row open
 * other screens for a result, and onActivityResult starts a refresh when those screens report
 * success. The two request codes in the companion object tell those results apart. The base list
 * activity supplies rvList, mListAdapter and page, which all three paths share.
 */
package com.selvenor.petalarm.ui.breed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R

import module.base.BaseListActivity
import module.bean.BreedBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration

import org.jetbrains.anko.startActivityForResult

/**
 * 孕育列表：每条配种记录一行，点开进入孕育详情；右上角添加怀孕宠物
 */
class BreedListActivity : BaseListActivity<BreedBean>() {

    /**
     * Each row is a ListViewHolder, which is an inner class so that it can reach the adapter and
     * start activities.
     */
    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<BreedBean> {
        return ListViewHolder(parent)
    }

    /**
     * The base setup runs first, so rvList already exists when the title, background and spacing
     * are applied.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("孕育")
        rvList.setBackgroundColor(getColorById(R.color.page_default))
        rvList.addItemDecoration(LinearItemDecoration().lineWidthH(dp2px(5f)).showStart(true))
    }

    /**
     * The toolbar item is replaced by a custom image view. Clicks on that view go to its own
     * listener, not to onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        val item = menu.findItem(R.id.item_1)
        item.setActionView(R.layout.toolbar_action_view_image)
        // The action view was set on the line above, so the non-null assertion holds.
        item.actionView!!.findViewById<ImageView>(R.id.image).apply {
            setImageResource(R.drawable.ic_add)
            setOnClickListener {
                // The add screen is opened for a result, so a successful add can refresh the list.
                startActivityForResult<BreedAddActivity>(REQ_ADD)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Example: a refresh sets page to 1, clears the adapter, adds up to PAGE_SIZE rows and moves
     * page to 2. A later load-more asks for page 2, and if it returns fewer than PAGE_SIZE rows,
     * loading more stops and page becomes 3.
     */
    override fun getData(isRefresh: Boolean) {
        if (isRefresh) page = 1
        // doFinally hides the refresh spinner after both success and failure.
        getApi().breedList(page)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { rvList.setRefreshing(false) }
                .subscribe({ list: List<BreedBean> ->
                    if (page == 1) mListAdapter.clear()
                    // Whether to clear is decided by page == 1, not by isRefresh. On a failed
                    // refresh the old rows stay, because clear happens only on success.
                    mListAdapter.addAll(list)
                    // A page shorter than 10 items is the last one.
                    if (list.size < Const.PAGE_SIZE) mListAdapter.stopMore()
                    // page moves forward only on success, so after an error the next attempt asks
                    // for the same page.
                    page++
                    mListAdapter.notifyDataSetChanged()
                }, {
                    it.printStackTrace()
                    it.message?.let { msg -> myToast(msg) }
                    // A failure pauses load-more instead of stopping it, so the same page can be
                    // tried again.
                    mListAdapter.pauseMore()
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as backing out of the add screen, leave the list as
        // it is.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The second argument also calls the refresh listener, not only the spinner, so the
            // list reloads after an add.
            REQ_ADD -> rvList.setRefreshing(true, true)
            // The detail screen reports whether the record was changed or deleted.
            REQ_DETAIL -> if (data?.getBooleanExtra("isChange", false) == true) {
                rvList.setRefreshing(true, true)
            }
        }
    }

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<BreedBean>(parent, R.layout.item_rv_breed_record) {
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvMateAt: TextView = itemView.findViewById(R.id.tvMateAt)
        private val tvStage: TextView = itemView.findViewById(R.id.tvStage)

        /**
         * dataPosition is read when the row is clicked, not when it is bound, so the click opens
         * the item now shown in that row. The item goes to the detail screen as a JSON string
         * under "bean".
         */
        init {
            itemView.setOnClickListener {
                startActivityForResult<BreedDetailActivity>(REQ_DETAIL,
                        "bean" to JSON.toJSONString(mListAdapter.getItem(dataPosition)))
            }
        }

        override fun setData(data: BreedBean) {
            // A record without petBean passes null for both the avatar and the name.
            ImageManager.loadCircleImage(data.petBean?.avatar, ivAvatar)
            tvName.text = data.petBean?.name
            // mate_at is in seconds.
            tvMateAt.text = "配种日期：" + TimeUtil.long2String("yyyy-MM-dd", data.mate_at * 1000)
            // The when branches are checked in order, so stages 7, 8, 5 and 6 get fixed labels
            // before is_pregnant is looked at. Example: stage 5 with is_pregnant 1 shows the
            // delivered label, and only other stages fall back to pregnant or mated.
            tvStage.text = when (data.stage) {
                7 -> "孕育失败"
                8 -> "生产失败"
                5, 6 -> "已生产"
                else -> if (data.is_pregnant == 1) "已孕" else "配种"
            }
        }
    }

    companion object {
        /**
         * Distinct request codes let onActivityResult tell an add result from a detail result.
         */
        private const val REQ_ADD = 30
        private const val REQ_DETAIL = 40
    }
}
