/*
 * Lists pets for selection in the full-screen chooser layout and shows only the name and the
 * avatar, leaving the info line empty. The row count comes from count blank placeholders, and at
 * bind time getPetBean(position) and isChecked(position) supply each row, so subclasses hold the
 * pets and the selection. Taps on rows call itemClick, the optional bill row calls billClick, and
 * the header and both footers dismiss. The subclass must answer for every index from 0 to count -
 * 1.
 */
package com.selvenor.petalarm.ui.common

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R

import module.bean.PetBean
import module.ext.dp2px
import module.util.DimenUtil
import module.util.ResUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogWrapper

abstract class ChoosePetGalleryDialog(
    context: Context,
    topHeight: Int,
    count: Int,
    visibleBill: Boolean = false
) : DialogWrapper(context) {
    @BindView(R.id.rvList)
    lateinit var rvList: RecyclerView

    @BindView(R.id.vHeader)
    lateinit var vHeader: View

    @BindView(R.id.llBill)
    lateinit var llBill: LinearLayout

    private lateinit var listAdapter: MyRVAdapter<Any>

    /**
     * Both values are converted through dp2px once and then used as the target size and corner
     * radius for every remote avatar load.
     */
    private val imageLength = dp2px(60f)
    private val imageRadius = dp2px(8f)

    init {
        val contentView = View.inflate(context, R.layout.dialog_choose, null)
        ButterKnife.bind(this, contentView)
        val style = R.style.dialog_anim_fade
        this.contentView(contentView).width(1f).height(1f).dimAmount(0f).animations(style)
        // GONE takes the bill row out of the layout entirely when visibleBill is false.
        llBill.visibility = if (visibleBill) View.VISIBLE else View.GONE
        vHeader.layoutParams.height = topHeight - DimenUtil.getStatusBarHeight(context)
        listAdapter = object : MyRVAdapter<Any>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
                return ListViewHolder(parent)
            }

        }
        // The items are blank objects, so only their number matters; count 0 leaves the list
        // empty.
        for (i in 0 until count) {
            listAdapter.add(Any())
        }
        // Nested scrolling is turned off for this list.
        rvList.isNestedScrollingEnabled = false
        rvList.setBackgroundColor(Color.WHITE)
        rvList.addItemDecoration(
            LinearItemDecoration(
                ResUtil.getColor(
                    context,
                    R.color.divider_default
                )
            )
        )
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = listAdapter

    }


    @OnClick(R.id.vFooter, R.id.vFooter2, R.id.vHeader, R.id.llBill)
    fun onClick(view: View) {
        when (view.id) {
            R.id.llBill -> billClick()
            R.id.vFooter -> dismiss()
            R.id.vFooter2 -> dismiss()
            R.id.vHeader -> dismiss()
        }
    }

    inner class ListViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<Any>(parent, R.layout.item_rv_choose_account) {
        private val ivCheck = itemView.findViewById<ImageView>(R.id.ivCheck)
        private val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)
        private val tvInfo = itemView.findViewById<TextView>(R.id.tvInfo)
        override fun setData(position: Int, data: Any) {
            val petBean = getPetBean(position)
            // GONE both hides the mark and resets it on recycled rows.
            ivCheck.visibility = if (isChecked(position)) View.VISIBLE else View.GONE
            // Pet id 0 carries a drawable resource id as its avatar string, so a non-numeric value
            // makes toInt throw NumberFormatException.
            if (petBean.id == 0) {
                ivAvatar.setImageResource(petBean.avatar.toInt())
                // The info line is cleared in both branches, so recycled rows never show leftover
                // text.
                tvInfo.text = ""
            } else {
                // Other pets load the avatar string through ImageManager at the fixed size and
                // corner radius.
                ImageManager.load(petBean.avatar, ivAvatar, imageLength, imageLength, imageRadius)
                tvInfo.text = ""
            }

            tvName.text = petBean.name
        }

        override fun onItemClick(position: Int) {
            itemClick(position)
        }

    }

    abstract fun itemClick(position: Int)

    abstract fun getPetBean(position: Int): PetBean

    abstract fun isChecked(position: Int): Boolean
    /**
     * Called only from a tap on the bill row, and the dialog stays open afterwards.
     */
    abstract fun billClick()

}
