/*
 * Binds a question-and-answer post into a list row: title, content, author, time, comment count
 * and like state, plus a card for the asker's pet. After calling super, setData fills the
 * inherited header views (avatar, name, time, comments) again itself. The pet card shows the pet's
 * avatar, name, type, gender and an age string chosen from how many days old the pet is.
 */
package com.selvenor.petalarm.ui.social.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.selvenor.petalarm.R

import module.bean.PostBean
import module.ext.dp2px
import module.util.TimeUtil
import module.util.image.ImageManager

open class QAViewHolder(parent: ViewGroup) : BasePostViewHolder(parent, R.layout.item_rv_social_qa) {
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
    private val llPetInfo: LinearLayout = itemView.findViewById(R.id.llPetInfo)
    private val ivPet: ImageView = itemView.findViewById(R.id.ivPet)
    private val tvPetName: TextView = itemView.findViewById(R.id.tvPetName)
    private val tvPetType: TextView = itemView.findViewById(R.id.tvPetType)
    private val ivGender: ImageView = itemView.findViewById(R.id.ivGender)
    private val tvBirthday: TextView = itemView.findViewById(R.id.tvBirthday)

    override fun getImageLength(span: Int): Int {
        if (span == 1) {
            // A lone image uses a fixed 87 dp converted to pixels instead of a size taken from the
            // screen.
            return 87f.dp2px()
        } else {
            return super.getImageLength(span)
        }
    }

    override fun setData(data: PostBean) {
        super.setData(data)
        mData = data
        tvTitle.text = data.info.title
        tvContent.text = data.info.content
        var count = data.info.resources.size
        // Text with 0 or 1 images gets three lines and two otherwise; e.g. 3 images gives 2 lines.
        if (count in 0..1) {    //无图或只有一张图
            tvContent.maxLines = 3
        } else {
            tvContent.maxLines = 2
        }
        ImageManager.loadCircleImage(data.user_info.avatar, ivAvatar)
        tvName.text = data.user_info.nickname
        tvTime.text = TimeUtil.format2String("MM-dd HH:mm", data.info.created_at)
        tvComment.text = if (data.info.comment_num == 0) "评论" else data.info.comment_num.toString()
        setDataLike()

        // A pet id of 0 is treated the same as no pet and hides the card.
        if (data.pet_info == null || data.pet_info.id == 0) {
            llPetInfo.visibility = View.GONE
        } else {
            llPetInfo.visibility = View.VISIBLE
            ImageManager.loadCircleImage(data.pet_info.avatar, ivPet)
            tvPetName.text = data.pet_info.name
            tvPetType.text = data.pet_info.pet_type_name
            // Sex 1 shows the male icon; any other value shows the female icon.
            ivGender.setImageResource(if (data.pet_info.sex == 1) R.drawable.ic_gender_male else R.drawable.ic_gender_female)

            // birth_at is multiplied by 1000 to compare it with the millisecond clock, and the L
            // suffix makes the product a Long.
            val age = TimeUtil.calcDayCount(data.pet_info.birth_at*1000L, System.currentTimeMillis())
            TimeUtil.calcMonthCount(data.pet_info.birth_at*1000L, System.currentTimeMillis())
            tvBirthday.text =
                    if (age < 0) {
                        "未出生"
                    } else if (age == 0) {
                        "刚出生的小宝宝"
                    } else if (age < 100) {
                        // Ages from 1 to 99 days show as a day count, e.g. 45 gives "45天". At 100
                        // days or more, the text switches to TimeUtil's detailed age string.
                        age.toString() + "天"
                    } else {
                        TimeUtil.getAgeDetail(data.pet_info.birth_at*1000L, System.currentTimeMillis())
                    }
        }
    }
}
