/*
 * Binds one pendants item as a square cell in three columns with a 22dp gap. Each bind then loads
 * its image and sets a click that opens a reused PendantsDialog, created with 1, for the bound
 * item's image and id.
 */
package com.selvenor.petalarm.ui.user.hold

import android.view.ViewGroup
import android.widget.ImageView
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.user.dialog.PendantsDialog
import module.bean.UserPersonalizeListBean
import module.ext.dp2px
import module.util.DimenUtil
import module.util.ResUtil
import module.util.image.ImageManager
import module.widget.MyRVAdapter

class PendantsImageViewHolder(parent: ViewGroup) :
    MyRVAdapter.MyBaseViewHolder<UserPersonalizeListBean.PendantsBean>(
        parent,
        R.layout.item_rv_image_pendants
    ) {
    private val ivImage: ImageView = itemView.findViewById(R.id.iv_image)

    private val imageGap = dp2px(22f) //图片间距
    /**
     * Must stay below imageGap, which it reads during construction; span 3 gives (screen width −
     * 2×padding − 2×22dp) / 3, computed once per holder.
     */
    private val with = getImageLength(3)
    private var openDialog: PendantsDialog? = null

    override fun setData(position: Int, data: UserPersonalizeListBean.PendantsBean) {
        val layoutParams = itemView.layoutParams
        layoutParams!!.width = with
        // Height equals width, so every pendant cell is square.
        layoutParams.height = with

        ImageManager.load(data.img, ivImage)

        itemView.setOnClickListener {
            run {
                // Only the first click builds the dialog; later clicks refill and reshow the same
                // one.
                if (openDialog == null) {
                    openDialog = PendantsDialog(context, 1)
                }
                openDialog?.setUrl(data.img)
                openDialog?.setId(data.id.toString())
                openDialog?.updateUI()
                openDialog?.show()
            }

        }
    }


    /**
     * 获取图片边长
     */
    fun getImageLength(span: Int): Int {
        val padding = ResUtil.getDimen(context, R.dimen.list_padding)
        return when (span) {
            2, 3 -> (DimenUtil.getScreenWidth(context) - padding * 2 - (span - 1) * imageGap) / 3
            else -> 0
        }
    }
}
