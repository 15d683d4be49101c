/*
 * Binds one backs item as a grid cell: the cell width is computed once per holder from the screen
 * width, the list padding and a 7dp gap. Each bind sizes the cell, hides the video icon, loads the
 * item's image and sets a click that opens one reused PendantsDialog, created with 3, filled with
 * that item's image and id.
 */
package com.selvenor.petalarm.ui.user.hold

import android.view.View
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

class BacksImageViewHolder(parent: ViewGroup) :
    MyRVAdapter.MyBaseViewHolder<UserPersonalizeListBean.BacksBean>(
        parent,
        R.layout.item_rv_image
    ) {
    private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
    private val ivVideo: ImageView = itemView.findViewById(R.id.ivVideoPlay)
    private val imageGap = dp2px(7f) // 图片间距
    /**
     * Kotlin runs property initializers in declaration order, so this must stay below imageGap,
     * which getImageLength reads; span 3 gives (screen width − 2×padding − 2×gap) / 3.
     */
    private val with = getImageLength(3)
    private var openDialog: PendantsDialog? = null

    override fun setData(position: Int, data: UserPersonalizeListBean.BacksBean) {
        val layoutParams = itemView.layoutParams

        layoutParams!!.width = with
        // Keeps a 140:110 ratio with integer division, e.g. width 280 gives height 220.
        layoutParams.height = (with * 110) / 140
        ivVideo.visibility = View.GONE

        ImageManager.load(data.img, ivImage)

        itemView.setOnClickListener {
            run {
                // The dialog is built on the first click only; its url and id are set again on
                // every click, so it shows the item from the latest bind.
                if (openDialog == null) {
                    openDialog = PendantsDialog(context, 3)
                }
                openDialog?.apply {
                    setUrl(data.img)
                    setId(data.id.toString())
                    updateUI()
                    show()
                }
            }

        }
    }

    /**
     * 获取图片边长
     */
    fun getImageLength(span: Int): Int {
        val padding = ResUtil.getDimen(context, R.dimen.list_padding)
        return when (span) {
            // The divisor is 3 for both accepted spans; any other span yields 0.
            2, 3 -> (DimenUtil.getScreenWidth(context) - padding * 2 - (span - 1) * imageGap) / 3
            else -> 0
        }
    }
}
