/*
 * Edits a free-text order remark capped at MAX_COUNT characters and offers tappable chips taken
 * from a history of past keywords. The history is stored as a JSON string list in shared
 * preferences. Typing updates the counter and redraws the chips, which are highlighted while the
 * text contains them. Tapping a chip appends it if it fits. Submit returns the trimmed text under
 * "remark" with RESULT_OK. addHistory moves a keyword to the front of the stored list.
 */
package com.selvenor.petalarm.ui.mall.order

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.decoration.SpaceDecoration
import com.selvenor.petalarm.R
import kotlinx.android.synthetic.main.activity_mall_order_remark.*
import module.base.BaseActivity
import module.ext.dp2px
import module.ext.myToast
import module.util.SharedPreferencesUtil
import module.widget.MyRVAdapter
import module.widget.listener.SimpleTextChangedListener

class OrderRemarkActivity : BaseActivity() {
    private val mListAdapter = object : MyRVAdapter<String>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ListViewHolder(parent)
    }

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext as Activity?)
    }

    override fun initData(savedInstanceState: Bundle?) {
        title = "添加备注"
        // Prefills the caller's "remark" extra, and setCount makes the counter reflect it.
        etInput.setText(intent?.getStringExtra("remark"))
        setCount()
        etInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_COUNT))
        etInput.addTextChangedListener(object : SimpleTextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                setCount()
                // Chip highlighting depends on the current text, so every edit redraws all chips.
                mListAdapter.notifyDataSetChanged()
            }
        })
        // The history is read once, when the screen opens.
        mListAdapter.addAll(histories)
        rvList.addItemDecoration(SpaceDecoration(dp2px(12f)))
        rvList.addItemDecoration(SpacingItemDecoration(0, dp2px(12f)))
        rvList.layoutManager = ChipsLayoutManager.newBuilder(mContext).build()
        rvList.adapter = mListAdapter
    }

    private fun setCount() {
        tvCount.text = "${etInput.text.toString().length}/${MAX_COUNT}"
    }

    override fun getContentViewId() = R.layout.activity_mall_order_remark

    @OnClick(R.id.btnSubmit)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnSubmit -> {
                setResult(Activity.RESULT_OK, Intent().putExtra("remark", etInput.text.toString().trim()))
                finish()
            }
        }
    }

    inner class ListViewHolder(parent: ViewGroup?) : MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_mall_order_remark) {
        private val tvText = itemView as TextView

        override fun setData(position: Int, data: String) {
            // This is a substring test, so a chip "cake" is highlighted when the text contains
            // "cupcake".
            val selected = etInput.text.toString().contains(data)
            tvText.setBackgroundResource(if (selected) R.drawable.shape_rect_r13dp_solid_primary else R.drawable.shape_rect_r13dp_stroke_w1dp_999999)
            tvText.text = data
            tvText.setTextColor(if (selected) Color.WHITE else getColorById(R.color.color_999999))
        }

        override fun onItemClick(position: Int) {
            // A leading space separates the chip from existing text. Example: with 45 characters,
            // " fast" (5) makes 50 and is appended; with 46 it would make 51 and is refused.
            val data = " ${mListAdapter.getItem(position)}"
            if ((etInput.text.toString().length + data.length) > MAX_COUNT) {
                "最多${MAX_COUNT}个字哦~".myToast()
                return
            }
            etInput.append(data)
        }
    }

    companion object {
        private const val KEY = "order_remark_keyword"
        private const val MAX_COUNT = 50

        fun addHistory(keyword: String) {
            // Empty or null keywords are not stored.
            if (TextUtils.isEmpty(keyword)) return
            var histories = histories
            // Removing an existing copy moves the keyword to the front instead of duplicating it.
            if (histories.contains(keyword)) {
                histories.remove(keyword)
            }
            histories.add(0, keyword)
            // The whole list is re-serialized as JSON and saved under KEY.
            SharedPreferencesUtil.put(KEY, JSON.toJSONString(histories))
        }

        /**
         * Each access re-reads and re-parses preferences and returns a fresh list. Any parse
         * exception is swallowed and yields an empty list.
         */
        private val histories: MutableList<String>
            get() {
                val list = mutableListOf<String>()
                try {
                    val categoryJson = SharedPreferencesUtil.get(KEY, "")
                    val categoryList = JSONObject.parseObject(categoryJson, object : TypeReference<List<String>>() {})
                    list.addAll(categoryList)
                } catch (e: Exception) {
                }
                return list
            }
    }
}
