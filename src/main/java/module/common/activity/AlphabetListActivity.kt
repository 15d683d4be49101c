/*
 * Lets the user pick one key/value entry from a list passed in as JSON, grouped under letter
 * headings, and returns the pick to the caller. initData parses the entries into allList, sorts
 * them by sortKey and builds a vertical letter index bar. getData turns allList into adapter rows,
 * adding a title row each time the head letter changes and filtering by the search keyword.
 * Touching the index bar scrolls to the matching title row. Tapping an entry sends its key and
 * value back as the activity result and closes the screen.
 */
package module.common.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.selvenor.petalarm.R
import kotlinx.android.synthetic.main.common_alphabet_list.*
import module.base.BaseActivity
import module.bean.KVBean
import module.common.viewholder.ItemType
import module.ext.dp2px
import module.util.AlphabetUtil
import module.util.SpannableStringUtil
import module.widget.MyRVAdapter
import module.widget.listener.SimpleTextChangedListener
import java.util.Locale

class AlphabetListActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra for the toolbar title; the entries themselves come from the extra "list".
         */
        const val TITLE = "title"

        /**
         * Title rows carry the uppercased letter String and item rows carry a Bean;
         * onCreateViewHolder, touchItemView and both holders depend on this pairing.
         */
        private const val TYPE_TITLE = 0
        private const val TYPE_ITEM = 1
    }

    override fun getContentViewId(): Int {
        return R.layout.common_alphabet_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.navigationIcon = null

        keywordColor = getColorById(R.color.colorPrimary)
        etSearch.setTextColor(keywordColor)
        // Each edit trims the text into keyword and rebuilds the rows. getData uses mListAdapter,
        // which is assigned further down in this method, so no text change may happen before that.
        etSearch.addTextChangedListener(object : SimpleTextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                keyword = s.toString().trim()
                getData()
            }
        })

        title = intent?.getStringExtra(TITLE)
        // Each parsed KVBean is copied into a Bean whose sortKey is
        // AlphabetUtil.getSpellingHeadChar of its value; that sortKey drives both ordering and
        // section titles.
        val kvs = JSONObject.parseObject(intent?.getStringExtra("list"), object : TypeReference<List<KVBean>>() {})
        allList.clear()
        kvs.forEach {
            val bean = Bean()
            bean.key = it.key
            bean.value = it.value
            bean.sortKey = AlphabetUtil.getSpellingHeadChar(bean.value)
            allList.add(bean)
        }

        // Sorting by plain string comparison of sortKey puts entries with the same head next to
        // each other, which getData needs in order to emit one title per head.
        if (allList.size > 1) {
            allList.sortWith(Comparator { o1, o2 ->
                compareValues(o1.sortKey, o2.sortKey)
            })
        }

        // Gives 27 index cells, each itemSize square and stacked in alphabetView, so a touch's y
        // position maps to a cell by plain division.
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"
        val itemSize = dp2px(20f)
        chars.forEach { char ->
            alphabetView.addView(inflater.inflate(R.layout.item_rv_common_alphabet_list_alphabet, null).apply {
                (this as TextView).text = "$char"
            }, LinearLayout.LayoutParams(itemSize, itemSize))
        }
        // Map the touch position on the index bar to the letter under the finger
        alphabetView.setOnTouchListener { v, event ->
            val index = maxOf((event.y / itemSize).toInt(), 0).run { minOf(this, alphabetView.childCount - 1) }
            // The index is y divided by itemSize and clamped to 0..childCount-1. With itemSize 60
            // px, y 130 gives 2 ("C"), y -5 gives 0 ("A") and y 5000 gives 26 ("#").
            val itemView = alphabetView.getChildAt(index) as TextView
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    touchItemView(itemView, null)
                    lastItemView = itemView
                }
                MotionEvent.ACTION_MOVE -> {
                    // The highlight changes and the list scrolls only when the finger crosses into
                    // a different cell, not on every move event.
                    if (itemView != lastItemView) {
                        touchItemView(itemView, lastItemView)
                        lastItemView = itemView
                    }
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // Lifting or cancelling resets the last cell and hides the overlay;
                    // lastItemView is left as it is and the next ACTION_DOWN replaces it.
                    touchItemView(null, lastItemView)
                }
            }
            true
        }

        mLayoutManager = LinearLayoutManager(mContext)
        mListAdapter = object : MyRVAdapter<ItemType>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRVAdapter.MyBaseViewHolder<ItemType> {
                return if (viewType == TYPE_TITLE) {
                    TitleViewHolder(parent)
                } else {
                    ItemViewHolder(parent)
                }
            }
        }
        rvList.layoutManager = mLayoutManager
        rvList.adapter = mListAdapter

        // First fill, with an empty keyword, so every entry is shown.
        getData()
    }

    /**
     * Gives the touched cell a filled oval with white text, shows its letter in tvOverlay and
     * scrolls the first title row whose text equals that letter to the top. The previous cell goes
     * back to black text with no background. If no title matches, for example because filtering
     * removed that section, the list does not move.
     */
    private fun touchItemView(touchItemView: TextView?, untouchItemView: TextView?) {
        if (touchItemView != null) {
            touchItemView.setBackgroundResource(R.drawable.shape_oval_primary)
            touchItemView.setTextColor(Color.WHITE)
            val title = touchItemView.text.toString().run {
                tvOverlay.visibility = View.VISIBLE
                tvOverlay.text = this
                this
            }
            var currentPosition = -1
            // The currentPosition < 0 check keeps the first match, so the scroll targets the start
            // of the section.
            mListAdapter.allData.forEachIndexed { index, itemType ->
                if (currentPosition < 0 && itemType.type == TYPE_TITLE && itemType.data == title) {
                    currentPosition = index
                }
            }
            if (currentPosition >= 0) {
                mLayoutManager.scrollToPositionWithOffset(currentPosition, 0)
            }
        }
        if (untouchItemView != null) {
            untouchItemView.background = null
            untouchItemView.setTextColor(Color.BLACK)
        }
        if (touchItemView == null) {
            tvOverlay.visibility = View.GONE
        }
    }

    @OnClick(R.id.btnBack, R.id.btnClear)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnBack -> finish()
            // Emptying the field fires the text listener, which rebuilds the unfiltered list.
            R.id.btnClear -> etSearch.setText("")
        }
    }

    /**
     * Every entry, sorted, filled once in initData; getData only reads from it.
     */
    private val allList = mutableListOf<Bean>()

    /**
     * Read by getData for filtering and by ItemViewHolder for highlighting, so both always use the
     * same text.
     */
    private var keyword = ""
    private var keywordColor = 0
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var mListAdapter: MyRVAdapter<ItemType>

    /**
     * The index cell that is currently highlighted, kept so later move and release events can
     * reset it.
     */
    private var lastItemView: TextView? = null

    /**
     * Clears the adapter and rebuilds its rows from allList. For example, sortKeys "a", "b", "b"
     * with an empty keyword give title "A", item, title "B", item, item.
     */
    override fun getData() {
        mListAdapter.clear()
        var firstChar = ""
        allList.forEach {
            // Case-sensitive substring match on value; entries without the keyword are skipped
            // before any title is considered.
            if (!TextUtils.isEmpty(keyword) && !it.value.contains(keyword))
                return@forEach

            // Insert a section title whenever the head letter changes
            val head = it.sortKey.substring(0, 1)
            // Because allList is sorted, a new head means a new section. Sections whose entries
            // are all filtered out get no title.
            if (head != firstChar) {
                firstChar = head
                mListAdapter.add(ItemType(TYPE_TITLE, firstChar.uppercase(Locale.getDefault())))
            }
            mListAdapter.add(ItemType(TYPE_ITEM, it))
        }

        mListAdapter.notifyDataSetChanged()
    }

    /**
     * key is returned to the caller, value is shown and searched, and sortKey orders the list and
     * names its section.
     */
    inner class Bean {
        var key = ""
        var value = ""
        var sortKey = ""
    }

    inner class TitleViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<ItemType>(parent, R.layout.item_rv_common_alphabet_list_title) {

        /**
         * The title layout's root view must be a TextView, or this cast fails when the holder is
         * created.
         */
        private val textView = itemView as TextView

        override fun setData(position: Int, data: ItemType) {
            textView.text = data.data as String
        }
    }

    inner class ItemViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<ItemType>(parent, R.layout.item_rv_common_alphabet_list_item) {

        private val textView = itemView as TextView

        override fun setData(position: Int, data: ItemType) {
            val bean = data.data as Bean
            // With a keyword, the keyword inside the value is drawn in keywordColor, the same
            // colour as the search text.
            if (TextUtils.isEmpty(keyword)) {
                textView.text = bean.value
            } else {
                val sp = SpannableString(bean.value)
                SpannableStringUtil.foregroundColor(sp, keyword, keywordColor)
                textView.text = sp
            }
        }

        override fun onItemClick(position: Int) {
            // Looks the row up through adapterPosition, puts its key and value into the result
            // Intent under "key" and "value", then closes the screen.
            val bean = mListAdapter.getItem(adapterPosition).data  as Bean
            setResult(Activity.RESULT_OK, Intent().putExtra("key", bean.key).putExtra("value", bean.value))
            finish()
        }
    }
}
