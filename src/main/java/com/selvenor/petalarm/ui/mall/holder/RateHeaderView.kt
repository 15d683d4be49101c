/*
 * Header for a goods review list, working in one of two modes chosen by toList. When toList is
 * true, the tag chips are hidden and tapping tvRateMore runs the open toList() hook. When it is
 * false, the chips are shown and tapping one selects it, repaints every chip and passes the
 * matching typeValues entry to callback. setData only stores the count; onBindView later writes it
 * into the title, so setData must come before binding.
 */
package com.selvenor.petalarm.ui.mall.holder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.jude.easyrecyclerview.decoration.SpaceDecoration
import com.selvenor.petalarm.R

import module.ext.dp2px
import module.util.ResUtil
import module.util.ViewUtil
import module.widget.MyRVAdapter

open class RateHeaderView(val context: Context, private val toList: Boolean) : RecyclerArrayAdapter.ItemView {
    /**
     * Receives the type of a newly chosen chip; when it is null, a chip tap only moves the
     * highlight.
     */
    var callback: ((Int) -> Unit)? = null
    private var rateCount: Int = 0
    private var rateRate: Int = 0
    /**
     * Created in onCreateView; getType and the chip holders read it, so calling getType earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var listAdapter: MyRVAdapter<String>

    @BindView(R.id.tvRateKey)
    lateinit var tvRateKey: TextView

    @BindView(R.id.tvRateMore)
    lateinit var tvRateMore: TextView

    @BindView(R.id.rvListRateHeaderTag)
    lateinit var rvList: RecyclerView

    @OnClick(R.id.tvRateMore)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvRateMore -> {
                toList()
            }
        }
    }

    override fun onCreateView(parent: ViewGroup): View {
        val view = View.inflate(context, R.layout.item_rv_mall_goods_rate_header, null)
        // The lateinit views are only filled by this binding, so it must come before any use of
        // tvRateMore or rvList below.
        ButterKnife.bind(this, view)
        // In chip mode the arrow drawable is removed and the view is disabled, so the click hook
        // cannot fire.
        if (!toList) ViewUtil.setDrawableRight(tvRateMore, null)
        tvRateMore.isEnabled = toList

        listAdapter = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
                return TagViewHolder(parent)
            }
        }.apply {
            // Position 0 preselects the first chip, which maps to type 0.
            itemPosition = 0
            addAll(typeKeys)
        }
        rvList.run {
            visibility = if (toList) View.GONE else View.VISIBLE
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            addItemDecoration(SpaceDecoration(dp2px(10f)))
            addItemDecoration(SpacingItemDecoration(0, dp2px(10f)))
            // The chips layout manager flows the tags across lines as space allows.
            layoutManager = ChipsLayoutManager.newBuilder(context).build()
            adapter = listAdapter
        }

        return view
    }

    override fun onBindView(headerView: View) {
        tvRateKey.text = "评价($rateCount)"
    }

    fun setData(count: Int, rate: Int) {
        rateCount = count
        rateRate = rate
    }

    /**
     * Maps the selected chip position through typeValues; for example, position 1 gives 4 and
     * position 2 gives 1.
     */
    fun getType(): Int {
        return typeValues[listAdapter.itemPosition]
    }

    companion object {
        val typeKeys = listOf("全部评论", "有图", "好评", "中评", "差评")
        /**
         * Parallel to typeKeys by index, so both lists must keep the same length and order.
         */
        val typeValues = listOf(0, 4, 1, 2, 3)
    }

    /**
     * Empty by default; subclasses override it to act on the more tap.
     */
    open fun toList() {

    }

    inner class TagViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_mall_rate_header_tag) {
        private val tvTag: TextView = itemView as TextView

        /**
         * The selected chip gets white text on a filled background, and the others get the
         * reverse; mutate() keeps each chip's color change from leaking into drawables loaded from
         * the same resource.
         */
        override fun setData(position: Int, data: String) {
            tvTag.run {
                text = data
                if (position == listAdapter.itemPosition) {
                    setTextColor(Color.WHITE)
                    (background.mutate() as GradientDrawable).setColor(
                        ResUtil.getColor(context, R.color.color_f95822)
                    )
                } else {
                    setTextColor(ResUtil.getColor(context, R.color.color_f95822))
                    (background.mutate() as GradientDrawable).setColor(Color.parseColor("#FEE6DD"))
                }
            }
        }

        override fun onItemClick(position: Int) {
            // The position is stored before notifyDataSetChanged, so every chip redraws and the
            // old one loses its highlight, and callback then reads the new type through getType.
            listAdapter.itemPosition = position
            listAdapter.notifyDataSetChanged()
            callback?.invoke(getType())
        }
    }
}
