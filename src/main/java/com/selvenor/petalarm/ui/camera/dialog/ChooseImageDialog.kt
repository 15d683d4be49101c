/*
 * Bottom-anchored dialog with four pages of image grids under a RadioGroup of tabs, and the
 * checked tab and the visible ViewPager page follow each other both ways. Page i is a RecyclerView
 * filled from ResExt.imageList[i], so tabIdList order, page order and that list's order must
 * agree. Tapping an image reports the page index and item position through onChooseCallback, and
 * the clear button calls onClearCallback.
 */
package com.selvenor.petalarm.ui.camera.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R

import module.ext.ResExt
import module.ext.dp2px
import module.widget.MyRVAdapter
import module.widget.MyViewPager
import module.widget.dialog.DialogWrapper

class ChooseImageDialog(context: Context) : DialogWrapper(context) {

    /**
     * Receives (page index, item position); if left null, taps do nothing.
     */
    var onChooseCallback: ((Int, Int) -> Unit)? = null
    var onClearCallback: (() -> Unit)? = null

    @BindView(R.id.tabs)
    lateinit var tabs: RadioGroup

    @BindView(R.id.vpList)
    lateinit var vpList: MyViewPager

    private val viewList: ArrayList<View> = ArrayList()

    companion object {
        private val tabIdList = listOf(R.id.rbText, R.id.rbAction, R.id.rbEmoji, R.id.rbItem)

        private const val span = 4
    }

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_camera_choose_image, null)
        // Must run before tabs and vpList are used below, because both are lateinit and only bound
        // here.
        ButterKnife.bind(this, view)
        contentView(view)
                .width(1.0f)
                .height((dp2px(50f) + dp2px(60f) * 3.5).toFloat())
                .dimAmount(0.0f)
                .gravity(Gravity.BOTTOM)
                .animations(R.style.dialog_anim_bottom)

        viewList.add(inflater.inflate(R.layout.common_list, null))
        viewList.add(inflater.inflate(R.layout.common_list, null))
        viewList.add(inflater.inflate(R.layout.common_list, null))
        viewList.add(inflater.inflate(R.layout.common_list, null))

        vpList.adapter = MyViewPager.MyPagerAdapter(viewList)
        // With four pages the limit is 3, so every page stays attached and its list is never
        // rebuilt while swiping.
        vpList.offscreenPageLimit = viewList.size - 1
        vpList.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabs.check(tabIdList[position])
            }
        })
        // RadioGroup.check ignores an id that is already checked, which stops this listener and
        // the page listener from triggering each other without end. An id not in tabIdList leaves
        // the page where it is.
        tabs.setOnCheckedChangeListener { group, checkedId ->
            for (i in 0 until tabIdList.size) {
                if (tabIdList[i] == checkedId) {
                    vpList.setCurrentItem(i, true)
                    break
                }
            }
        }

        for (i in 0 until viewList.size) {
            initData(i)
        }

        // Checks the first tab, which through the listener above also moves the pager to page 0.
        tabs.check(tabIdList[0])
    }

    @OnClick(R.id.btnClear)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnClear -> onClearCallback?.invoke()
        }
    }

    private fun initData(index: Int) {
        // The root of common_list must be a RecyclerView, or this cast throws.
        val rv = viewList[index] as RecyclerView
        rv.layoutManager = GridLayoutManager(rv.context, span)

        val adapter = object : MyRVAdapter<Int>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRVAdapter.MyBaseViewHolder<Int> {
                return object : ImageViewHolder(parent) {
                    override fun onItemClick(position: Int) {
                        onChooseCallback?.invoke(index, position)
                    }
                }
            }
        }

        // Items are Int drawable resource ids, which ImageViewHolder.setData shows.
        adapter.addAll(ResExt.imageList[index])
        rv.adapter = adapter
    }

    /**
     * Open and inner so that initData can subclass it for each page and make onItemClick report
     * that page's index. The item layout root must be an ImageView.
     */
    open inner class ImageViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<Int>(parent, R.layout.item_rv_camera_choose_image) {
        private val ivImage = itemView as ImageView

        override fun setData(position: Int, data: Int) {
            ivImage.setImageResource(data)
        }
    }

}
