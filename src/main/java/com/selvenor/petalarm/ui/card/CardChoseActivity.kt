/*
 * Lists the pets from MainActivity.petList as cards and sends both new and existing cards to
 * CardEditActivity. getData rebuilds the whole list each time, and hasNoMore and stopMore keep
 * load-more switched off. Each row passes its pet to the editor as a JSON string under "pet_bean".
 */
package com.selvenor.petalarm.ui.card

import android.os.Bundle
import android.view.Menu
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity

import module.base.BaseListActivity
import module.bean.PetBean
import module.ext.dp2px
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class CardChoseActivity : BaseListActivity<PetBean>() {

    private var pet_id = 0
    private var type = 0

    /**
     * Turns menu item_1 into a text action view; tapping it opens CardEditActivity with no extras,
     * to create a new card.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        val item = menu.findItem(R.id.item_1)
        item.setActionView(R.layout.toolbar_action_view_text)
        val view = item.actionView.findViewById<TextView>(R.id.text)
        view.setTextColor(getColorById(R.color.text_default))
        view.text = "新建身份卡"
        view.setOnClickListener {
            startActivity<CardEditActivity>()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "宠物身份卡"

        // Puts 16dp gaps between rows, plus one before the first row and one after the last.
        rvList.addItemDecoration(LinearItemDecoration()
                .lineWidth(dp2px(16f))
                .showStart(true)
                .showEnd(true)
        )

        (rvList.layoutParams as LinearLayout.LayoutParams).topMargin = dp2px(1f)

        mListAdapter.stopMore()
    }

    /**
     * Clears the adapter first so that repeated refreshes don't duplicate rows; an empty petList
     * leaves the list empty.
     */
    override fun getData(isRefresh: Boolean) {
        mListAdapter.clear()

        val temp = MainActivity.petList
        if (temp.isNotEmpty()) {
            // Removes head entries for as long as the first one is named "全部宠物". Only leading
            // entries with that name are dropped; one further down the list stays.
            for (i in 0 until temp.size) {
                if (temp[0].name == "全部宠物") {
                    temp.removeAt(0)
                }
            }
            mListAdapter.addAll(temp)
            mListAdapter.notifyDataSetChanged()
        }
        mListAdapter.stopMore()
    }

    override fun hasNoMore(): Boolean {
        return true
    }

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<PetBean>(parent, R.layout.item_rv_card_chose_list) {
        private val ivAvatar: ImageView = itemView.find(R.id.ivAvatar)
        private val ivGender: ImageView = itemView.find(R.id.ivGender)
        private val tvName: TextView = itemView.find(R.id.tvName)
        private val tvDuration: TextView = itemView.find(R.id.tvDuration)

        override fun setData(data: PetBean) {
            tvName.text = data.name
            // A sex of 1 shows the male icon; any other value shows the female one.
            ivGender.setImageResource(if (data.sex == 1) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
            ImageManager.loadCircleImage(data.avatar, ivAvatar)

            // home_at is multiplied by 1000 to get milliseconds for comparison with
            // currentTimeMillis. The Long literal makes the multiplication Long, so it cannot
            // overflow Int.
            tvDuration.text = "已与你相伴" + TimeUtil.calcDayCount(data.home_at * 1000L, System.currentTimeMillis()) + "天~"

            // Set again on every bind, so a recycled row opens the editor with the pet it now
            // shows.
            itemView.setOnClickListener {
                startActivity<CardEditActivity>(
                        "pet_bean" to JSON.toJSONString(data)
                )
            }
        }

    }


}
