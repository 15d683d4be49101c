/*
 * Binds one cards item as a two-column cell: the width is computed once from the screen width, the
 * list padding and a 7dp gap. Each bind sets a 168:100 cell, loads the image and sets a click that
 * shows one reused PendantsDialog, created with 2, filled with the bound item's image and id.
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

class CardsImageViewHolder(parent: ViewGroup) :
    MyRVAdapter.MyBaseViewHolder<UserPersonalizeListBean.CardsBean>(
        parent,
        R.layout.item_rv_image_cards
    ) {
    private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)

    private val imageGap = dp2px(7f) // 图片间距
    /**
     * Relies on imageGap being initialized on the line above; span 2 gives (screen width −
     * 2×padding − gap) / 2.
     */
    private val with = getImageLength(2)
    private var openDialog: PendantsDialog? = null

    override fun setData(position: Int, data: UserPersonalizeListBean.CardsBean) {
        val layoutParams = itemView.layoutParams
        // The !! throws if itemView has no layout params when bound.
        layoutParams!!.width = with
        // Integer division truncates, e.g. width 336 gives 200.
        layoutParams.height = (layoutParams.width * 100) / 168

        ImageManager.load(data.img, ivImage)

        itemView.setOnClickListener {
            run {
                if (openDialog == null) {
                    openDialog = PendantsDialog(context, 2)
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
        return (DimenUtil.getScreenWidth(context) - padding * 2 - (span - 1) * imageGap) / 2
    }
}
