/*
 * Holds fixed lookup tables for the UI: a palette of 30 parsed color ints and two parallel
 * two-level tables of pictures, one as drawable resource ids and one as ".svg" file names. Both
 * picture tables have the same shape, four groups of 15, 8, 18 and 24 entries, so a (group, index)
 * pair chosen in one table names the same picture in the other. All values are built once, when
 * the object is first touched, and callers only read them.
 */
package module.ext

import android.graphics.Color
import com.selvenor.petalarm.R

object ResExt {
    /**
     * Each hex string is parsed with Color.parseColor during object initialization, so one
     * malformed entry would throw there and make every member of ResExt unavailable, not just this
     * list. Callers see colors in this order, so inserting or removing an entry shifts the index
     * of every later color, and any stored palette index would then point at a different color.
     */
    private val colorList: List<Int> = listOf(
        Color.parseColor("#000000"), Color.parseColor("#FFFFFF"), Color.parseColor("#807F80"), Color.parseColor("#CCCCCC"),
        Color.parseColor("#FAE1F0"), Color.parseColor("#EC65A2"), Color.parseColor("#FF9090"), Color.parseColor("#EA3444"),
        Color.parseColor("#B73238"), Color.parseColor("#EC6F49"), Color.parseColor("#F8D748"), Color.parseColor("#F8D473"),
        Color.parseColor("#FDF5BE"), Color.parseColor("#FFFF54"), Color.parseColor("#BBFD4F"), Color.parseColor("#6F8C6E"),
        Color.parseColor("#3B8730"), Color.parseColor("#C5D0B5"), Color.parseColor("#77CDB5"), Color.parseColor("#D1E8FD"),
        Color.parseColor("#97D4FB"), Color.parseColor("#6AB4F9"), Color.parseColor("#3777D8"), Color.parseColor("#8FAAD6"),
        Color.parseColor("#444BC4"), Color.parseColor("#DFD2FC"), Color.parseColor("#8A83B4"), Color.parseColor("#BF6BF7"),
        Color.parseColor("#803298"), Color.parseColor("#360462")
    )

    /**
     * This is the only accessor for the private palette. It returns the same read-only list
     * instance on every call rather than a copy, with 30 entries at indices 0 to 29.
     */
    fun getColorList() = colorList

    /**
     * The outer index selects the group, in the order text, action, emoji, item, and the inner
     * index selects the picture, matching the two-digit suffix of the resource name. Group sizes
     * are 15, 8, 18 and 24, so imageList[1][7] is camera_image_action_07 and imageList[1][8] is
     * out of bounds. Any change here must be mirrored at the same position in svgList.
     */
    val imageList: List<List<Int>> = listOf(
        // 文字
        listOf(
            R.drawable.camera_image_text_00,
            R.drawable.camera_image_text_01,
            R.drawable.camera_image_text_02,
            R.drawable.camera_image_text_03,
            R.drawable.camera_image_text_04,
            R.drawable.camera_image_text_05,
            R.drawable.camera_image_text_06,
            R.drawable.camera_image_text_07,
            R.drawable.camera_image_text_08,
            R.drawable.camera_image_text_09,
            R.drawable.camera_image_text_10,
            R.drawable.camera_image_text_11,
            R.drawable.camera_image_text_12,
            R.drawable.camera_image_text_13,
            R.drawable.camera_image_text_14
        ),
        // 动作
        listOf(
            R.drawable.camera_image_action_00,
            R.drawable.camera_image_action_01,
            R.drawable.camera_image_action_02,
            R.drawable.camera_image_action_03,
            R.drawable.camera_image_action_04,
            R.drawable.camera_image_action_05,
            R.drawable.camera_image_action_06,
            R.drawable.camera_image_action_07
        ),
        // 表情
        listOf(
            R.drawable.camera_image_emoji_00,
            R.drawable.camera_image_emoji_01,
            R.drawable.camera_image_emoji_02,
            R.drawable.camera_image_emoji_03,
            R.drawable.camera_image_emoji_04,
            R.drawable.camera_image_emoji_05,
            R.drawable.camera_image_emoji_06,
            R.drawable.camera_image_emoji_07,
            R.drawable.camera_image_emoji_08,
            R.drawable.camera_image_emoji_09,
            R.drawable.camera_image_emoji_10,
            R.drawable.camera_image_emoji_11,
            R.drawable.camera_image_emoji_12,
            R.drawable.camera_image_emoji_13,
            R.drawable.camera_image_emoji_14,
            R.drawable.camera_image_emoji_15,
            R.drawable.camera_image_emoji_16,
            R.drawable.camera_image_emoji_17
        ),
        // 物品
        listOf(
            R.drawable.camera_image_item_00,
            R.drawable.camera_image_item_01,
            R.drawable.camera_image_item_02,
            R.drawable.camera_image_item_03,
            R.drawable.camera_image_item_04,
            R.drawable.camera_image_item_05,
            R.drawable.camera_image_item_06,
            R.drawable.camera_image_item_07,
            R.drawable.camera_image_item_08,
            R.drawable.camera_image_item_09,
            R.drawable.camera_image_item_10,
            R.drawable.camera_image_item_11,
            R.drawable.camera_image_item_12,
            R.drawable.camera_image_item_13,
            R.drawable.camera_image_item_14,
            R.drawable.camera_image_item_15,
            R.drawable.camera_image_item_16,
            R.drawable.camera_image_item_17,
            R.drawable.camera_image_item_18,
            R.drawable.camera_image_item_19,
            R.drawable.camera_image_item_20,
            R.drawable.camera_image_item_21,
            R.drawable.camera_image_item_22,
            R.drawable.camera_image_item_23
        )
    )

    /**
     * Mirrors imageList entry for entry: svgList[g][i] is the resource name of imageList[g][i]
     * plus ".svg". For example, svgList[2][5] is "camera_image_emoji_05.svg", next to
     * R.drawable.camera_image_emoji_05. The two tables are matched only by position, so a missing,
     * extra or reordered name in either one pairs a drawable with the wrong file without failing.
     */
    val svgList: List<List<String>> = listOf(
        // 文字
        listOf(
            "camera_image_text_00.svg", "camera_image_text_01.svg", "camera_image_text_02.svg", "camera_image_text_03.svg",
            "camera_image_text_04.svg", "camera_image_text_05.svg", "camera_image_text_06.svg", "camera_image_text_07.svg",
            "camera_image_text_08.svg", "camera_image_text_09.svg", "camera_image_text_10.svg", "camera_image_text_11.svg",
            "camera_image_text_12.svg", "camera_image_text_13.svg", "camera_image_text_14.svg"
        ),
        // 动作
        listOf(
            "camera_image_action_00.svg", "camera_image_action_01.svg", "camera_image_action_02.svg", "camera_image_action_03.svg",
            "camera_image_action_04.svg", "camera_image_action_05.svg", "camera_image_action_06.svg", "camera_image_action_07.svg"
        ),
        // 表情
        listOf(
            "camera_image_emoji_00.svg", "camera_image_emoji_01.svg", "camera_image_emoji_02.svg", "camera_image_emoji_03.svg",
            "camera_image_emoji_04.svg", "camera_image_emoji_05.svg", "camera_image_emoji_06.svg", "camera_image_emoji_07.svg",
            "camera_image_emoji_08.svg", "camera_image_emoji_09.svg", "camera_image_emoji_10.svg", "camera_image_emoji_11.svg",
            "camera_image_emoji_12.svg", "camera_image_emoji_13.svg", "camera_image_emoji_14.svg", "camera_image_emoji_15.svg",
            "camera_image_emoji_16.svg", "camera_image_emoji_17.svg"
        ),
        // 物品
        listOf(
            "camera_image_item_00.svg", "camera_image_item_01.svg", "camera_image_item_02.svg", "camera_image_item_03.svg",
            "camera_image_item_04.svg", "camera_image_item_05.svg", "camera_image_item_06.svg", "camera_image_item_07.svg",
            "camera_image_item_08.svg", "camera_image_item_09.svg", "camera_image_item_10.svg", "camera_image_item_11.svg",
            "camera_image_item_12.svg", "camera_image_item_13.svg", "camera_image_item_14.svg", "camera_image_item_15.svg",
            "camera_image_item_16.svg", "camera_image_item_17.svg", "camera_image_item_18.svg", "camera_image_item_19.svg",
            "camera_image_item_20.svg", "camera_image_item_21.svg", "camera_image_item_22.svg", "camera_image_item_23.svg"
        )
    )
}
