/*
 * Shows a small, fixed-width, undimmed list of icon-and-label rows and can place it relative to an
 * anchor view. The constructor builds one placeholder row per icon, and each row takes its icon
 * and label from the two lists by position. showAsDropDown works out screen offsets from the
 * anchor's location and the estimated list height, then passes them to showAtLocation. Row taps
 * are forwarded by index to the listener set with setOnItemClickListener.
 */
package module.common.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.selvenor.petalarm.R

import module.ext.dp2px
import module.util.DimenUtil
import module.util.ResUtil
import module.util.ViewUtil
import module.widget.MyRVAdapter
import module.widget.dialog.DialogWrapper

/**
 * Description:提供一个 List 列表显示
 */
class ListDialog(
    val context: Context,
    private val iconIds: List<Int>,
    private val itemTexts: List<String>
) : DialogWrapper(context) {

    @BindView(R.id.rvList)
    lateinit var rvList: RecyclerView

    /**
     * Dialog width in pixels. showAsDropDown also uses it to line up the dialog's right edge with
     * the anchor's.
     */
    private var mWidth = dp2px(152f)

    private lateinit var mListAdapter: MyRVAdapter<Any>
    private var listener: DialogInterface.OnClickListener? = null

    init {
        val root =
            LayoutInflater.from(this.context).inflate(R.layout.dialog_list, null)
        ButterKnife.bind(this, root)

        this.contentView(root).width(mWidth.toFloat())
            .dimAmount(0f)
        // 初始化 RecyclerView
        mListAdapter = object : MyRVAdapter<Any>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ListViewHolder(parent)
        }
        // The item count follows iconIds, so itemTexts must have at least as many entries as
        // iconIds, or setData fails on an out-of-range index.
        repeat(iconIds.size) {
            mListAdapter.add(Any())
        }

        with(rvList) {
            layoutManager = LinearLayoutManager(context)
            adapter = mListAdapter
        }
    }

    fun showAsDropDown(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Right-aligns the dialog with the anchor. For example, an anchor at x=900 that is 100 px
        // wide, with mWidth 456, gives xOff 544. The anchor must already be measured, because
        // before layout measuredWidth is 0.
        val xOff = location[0] + anchor.measuredWidth - mWidth
        // Subtracts 40 dp per row, a further 42 dp and the status bar height from the anchor's
        // top. With 3 rows at 120 px each, 126 px for the 42 dp and a 72 px status bar, an anchor
        // top of 1500 gives 942.
        val yOff = (
                location[1]
                        - iconIds.size * dp2px(40f)
                        - dp2px(42f)
                        - DimenUtil.getStatusBarHeight(this.context)
                )
        this.showAtLocation(xOff, yOff)
    }

    /**
     * 设置 Item 点击回调
     */
    fun setOnItemClickListener(l: DialogInterface.OnClickListener): ListDialog {
        this.listener = l
        return this
    }

    inner class ListViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<Any>(parent, R.layout.item_rv_dialog_list) {
        private val textView = itemView as TextView

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun setData(position: Int, data: Any) {
            ViewUtil.setDrawableLeft(
                textView,
                ResUtil.getDrawable(this@ListDialog.context, iconIds[position])
            )
            textView.text = itemTexts[position]
        }

        override fun onItemClick(position: Int) {
            listener?.onClick(raw as DialogInterface, position)
        }

    }
}
