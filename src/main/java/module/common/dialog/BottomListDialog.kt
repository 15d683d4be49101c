/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists the given strings, one
 * row each, and reports taps by row index. The constructor inflates the layout, binds views, sets
 * up the window and fills the adapter with one placeholder per string. Each row then reads its
 * label from the string list by its position. Taps go to the listener set through
 * setOnItemClickListener, and a click on tvText closes the dialog. Subclasses can restyle each row
 * through onBindView.
 */
package module.common.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R

import module.util.ResUtil
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogWrapper

/**
 * Description:提供一个底部弹出的 List 列表提示弹框
 */
open class BottomListDialog(
    val context: Context,
    itemTexts: List<String>
) : DialogWrapper(context) {

    @BindView(R.id.rvList)
    lateinit var rvList: RecyclerView
    /**
     * Kept so that row holders can look up labels by adapter position, since the adapter itself
     * only holds placeholder objects.
     */
    private val mItemTexts = itemTexts
    private lateinit var mListAdapter: MyRVAdapter<Any>
    private var listener: DialogInterface.OnClickListener? = null

    init {
        val root =
            LayoutInflater.from(this.context).inflate(R.layout.dialog_bottom_list, null)
        ButterKnife.bind(this, root)

        this.contentView(root)
            .width(1f)
            .height(0.0f)
            .gravity(Gravity.BOTTOM)
            .animations(R.style.dialog_anim_bottom)

        root.findViewById<TextView>(R.id.tvText).setTextColor(Color.parseColor("#F8534B"))

        // 初始化 RecyclerView
        mListAdapter = object : MyRVAdapter<Any>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ListViewHolder(parent)
        }
        // One placeholder per label keeps the adapter's item count equal to mItemTexts.size, so
        // every position passed to setData is a valid index. An empty list gives an empty list
        // view.
        repeat(itemTexts.size) {
            mListAdapter.add(Any())
        }

        with(rvList) {
            addItemDecoration(
                LinearItemDecoration(
                    ResUtil.getColor(context, R.color.divider_default)
                )
            )
            layoutManager = LinearLayoutManager(context)
            adapter = mListAdapter
        }
    }

    @OnClick(R.id.tvText)
    fun onClick(v: View) {
        if (v.id == R.id.tvText) {
            this.dismiss()
        }
    }

    /**
     * 设置 Item 点击回调
     */
    fun setOnItemClickListener(l: DialogInterface.OnClickListener): BottomListDialog {
        this.listener = l
        return this
    }

    /**
     * Hook called right after a row's label is set, so an override can change the color or style
     * of single rows, for example to highlight position 0.
     */
    open fun onBindView(textView: TextView, position: Int) {}

    inner class ListViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<Any>(parent, R.layout.item_rv_dialog_bottom_list) {
        private val tvText = itemView as TextView

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun setData(position: Int, data: Any) {
            tvText.text = mItemTexts[position]
            onBindView(tvText, position)
        }

        override fun onItemClick(position: Int) {
            // Does nothing until a listener is set. The which-argument is the row index into the
            // original itemTexts list.
            listener?.onClick(raw as DialogInterface, position)
        }

    }
}
