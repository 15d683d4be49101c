/*
 * Computes the width of each item in a row of span columns, leaving out both list paddings and the
 * gaps between items.
 */
package com.selvenor.petalarm.widget

import android.content.Context

import com.selvenor.petalarm.R

import module.ext.dp2px
import module.util.DimenUtil
import module.util.ResUtil

class ImageWidthUtil {//根据列数计算图片宽度
    companion object {
        fun getImageWidth(context: Context, span: Int, dp: Float): Int {
            val itemWidth = dp2px(dp)
            // Width = (screen - 2 × padding - (span - 1) × gap) / span; e.g. (1080 - 96 - 2 × 30)
            // / 3 = 308px. A span below 2 gives 0.
            return if (span >= 2) {
                //排除边距
                val padding =
                    ResUtil.getDimen(
                        context,
                        R.dimen.list_padding
                    )
                val width = DimenUtil.getScreenWidth(context)
                (width - padding * 2 - (span - 1) * itemWidth) / span
            } else 0
        }
    }
}
