/*
 * Shows the user's pets as a list to pick one from, and returns the picked pet as JSON in the
 * result Intent. getData loads pages from the pet API into both the adapter and petList. The
 * search box then filters petList by name through setKeyword, which replaces the adapter contents
 * without calling the API again. The pet passed in as the "chosePet" extra gets a check icon on
 * its row. The empty view links to PetEditActivity with request code 30, and onActivityResult
 * refreshes the list when that screen returns.
 */
package com.selvenor.petalarm.ui.pet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import module.base.BaseListActivity
import module.bean.PetBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.InputUtil
import module.util.SpannableStringUtil
import module.util.TextUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.listener.SimpleTextChangedListener
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 选择宠物
 */
class ChosePetListActivity : BaseListActivity<PetBean>() {

    @BindView(R.id.btnClear)
    lateinit var btnClear: ImageView
    private val TAG = ChosePetListActivity::class.java.simpleName

    private val imageLength = dp2px(60f)
    private val imageRadius = dp2px(8f)

    /**
     * When true, the next text change is ignored once and the flag is cleared, so text set this
     * way does not re-filter.
     */
    private var isCodeSetKeyword = false
    private var mItemPosition = 0
    /**
     * Holds every page loaded so far, so searching can filter locally instead of asking the
     * server.
     */
    private val petList = mutableListOf<PetBean>() //缓存用于本地过滤
    /**
     * Pet preselected by the caller; only rows whose id equals its id show ivChose.
     */
    private var chosePetBean: PetBean? = null

    companion object {
        /**
         * A requestCode above 0 starts for a result; 0 or less starts plainly, so the caller never
         * receives the picked pet.
         */
        fun start(activity: Activity, requestCode: Int) {
            if (requestCode > 0)
                AnkoInternals.internalStartActivityForResult(activity, ChosePetListActivity::class.java, requestCode, emptyArray())
            else
                AnkoInternals.internalStartActivity(activity, ChosePetListActivity::class.java, emptyArray())
        }

        /**
         * Same rule as above, but a result goes to the fragment's own onActivityResult because the
         * fragment starts the activity.
         */
        fun start(fragment: Fragment, requestCode: Int) {
            if (requestCode > 0)
                fragment.startActivityForResult(AnkoInternals.createIntent(fragment.requireActivity(), ChosePetListActivity::class.java, emptyArray()), requestCode)
            else
                AnkoInternals.internalStartActivity(fragment.requireActivity(), ChosePetListActivity::class.java, emptyArray())
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_pet_list
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("选择萌宠")
        // The caller passes the current pet as a JSON string of PetBean.
        chosePetBean = JSONObject.parseObject(
            intent?.getStringExtra("chosePet"),
            object : TypeReference<PetBean>() {})
        rvList.setBackgroundColor(getColorById(R.color.page_default))
        rvList.addItemDecoration(LinearItemDecoration().lineWidthH(dp2px(5f)).showStart(true))
        val tvEmpty = rvList.emptyView.findViewById<TextView>(R.id.tvEmptyMsg)
        // Only the "添加宠物" part of this text is made clickable and colored.
        val emptySpannableString = SpannableString("快来" + "添加宠物" + "吧~")
        SpannableStringUtil.clickable(
            emptySpannableString,
            "添加宠物",
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Request code 30 is the one onActivityResult checks to reload the list.
                    PetEditActivity.start(mThis, 0, 30)
                }
            })
        SpannableStringUtil.foregroundColor(
            emptySpannableString, "添加宠物", getColorById(
                R.color.colorPrimary
            )
        )
        tvEmpty.text = emptySpannableString
        SpannableStringUtil.clickableFinish(tvEmpty)

        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object :
            SimpleTextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                if (isCodeSetKeyword) {
                    isCodeSetKeyword = false
                    return
                }
                // An empty keyword shows the full petList again; any other text filters it.
                val keyword = s.toString().trim()
                if (android.text.TextUtils.isEmpty(keyword)) {
                    mItemPosition = 0
                    setKeyword(keyword)
                    return
                }
                if (mItemPosition == 0) {
                    mItemPosition = 1
                }
                setKeyword(keyword)
            }
        })
        // Send, Done, Search or an Enter key-down counts as submit: the keyboard is hidden and the
        // current text is applied as the filter. Returning flag consumes only those events.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            val flag =
                (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode
                        && KeyEvent.ACTION_DOWN == event.action)
            if (flag) {
                InputUtil.hideInputManager(mContext, findViewById(R.id.etSearch))
                setKeyword(findViewById<EditText>(R.id.etSearch).text.toString().trim())
            }
            flag
        }
        btnClear.setOnClickListener {
            // Emptying the box fires afterTextChanged with an empty keyword, which restores the
            // unfiltered list.
            findViewById<EditText>(R.id.etSearch).setText("")
        }
    }


    /**
     * Matching is a case-sensitive substring test on name, e.g. keyword "ba" keeps "Xiaoba" but
     * drops "Bao". With an empty keyword, beans is petList itself rather than a copy.
     */
    private fun setKeyword(keyword: String) {
        var beans = mutableListOf<PetBean>()
        //对宠物名字进行模糊查询
        if (TextUtil.isEmpty(keyword)) {
            beans = petList
        } else {
            beans.clear()
            for (bean in petList) {
                if (bean.name.indexOf(keyword) != -1) {
                    beans.add(bean)
                }
            }
        }

        val mListAdapter = mListAdapter
        mListAdapter.clear()
        if (!beans.isEmpty()) mListAdapter.addAll(beans)
        // Load-more is stopped while a filter is active, so paging does not run over a filtered
        // list.
        if (!TextUtil.isEmpty(keyword)) mListAdapter.stopMore()
        mListAdapter.notifyDataSetChanged()
    }

    /**
     * Returns true as soon as any pattern matches the whole value. Each '?' becomes one word
     * character and each '*' becomes any run of word characters, e.g. "A?1" matches "AB1" but not
     * "A-1". Empty patterns are skipped, an empty array gives false, and all other characters keep
     * their regex meaning.
     */
    fun checkMatchFNOrFI(strArray: Array<String>, value: String): Boolean {
        var m = false
        for (fn in strArray) {
            if (fn == "")
                continue
            var fn = fn
            fn = Regex("\\?").replace(fn, "\\\\w") //? ==> \\w   任何可以组成单词的字符  [a-zA-Z_0-9]    \\W:任何不是可以组成单词的字符
            fn = Regex("\\*").replace(fn, "\\\\w*") //* ==> \\w*
            //eg.SCCH\\w*  相应于  SCCH42
            m = fn.toRegex().matches(value)
            if (m)
                break
        }
        return m
    }

    override fun hasNoMore(): Boolean {
        return true
    }

    /**
     * A refresh resets page to 1. Page 1 replaces both the adapter and petList, and later pages
     * are appended. A page shorter than Const.PAGE_SIZE ends load-more. page advances only on
     * success. On an error the message is toasted and load-more is paused. doFinally clears the
     * refresh spinner in both cases.
     */
    override fun getData(isRefresh: Boolean) {
        if (isRefresh) page = 1
        getApi().petList(page)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { rvList.setRefreshing(false) }
            .subscribe({ beans: List<PetBean> ->
                Log.e(TAG, " ----宠物-列表（分页） ---333333333333--- $beans")
                val mListAdapter = mListAdapter
                if (page == 1) {
                    mListAdapter.clear()
                    petList.clear()
                }
                if (beans != null) {
                    mListAdapter.addAll(beans)
                    petList.addAll(beans)
                }
                if (beans.size < Const.PAGE_SIZE) mListAdapter.stopMore()
                page++
                mListAdapter.notifyDataSetChanged()
                // Re-applies the active search after new data arrives, so newly loaded pets still
                // respect the keyword.
                val keyword = findViewById<EditText>(R.id.etSearch).text.toString().trim()
                if (!TextUtil.isEmpty(keyword)) setKeyword(keyword)
            }) { throwable: Throwable ->
                throwable.printStackTrace()
                if (throwable.message != null) {
                    myToast(throwable.message as String)
                }
                mListAdapter.pauseMore()
            }
    }

    //更新数据
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 30 is the code used by the "添加宠物" link in the empty view.
        if (requestCode == 30) {
            rvList.setRefreshing(true, true)
        }
    }

    /**
     * Tapping a row sets RESULT_OK with the item as JSON under "bean" and finishes. The Intent
     * only carries data, so its target class is never launched.
     */
    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<PetBean>(parent, R.layout.item_rv_chose_pet_list) {
        @BindView(R.id.ivAvatar_1)
        lateinit var ivAvatar: ImageView

        @BindView(R.id.ivChose)
        lateinit var ivChose: ImageView

        @BindView(R.id.tvName)
        lateinit var tvName: TextView

        @BindView(R.id.ivGender)
        lateinit var ivGender: ImageView

        @BindView(R.id.tvDuration)
        lateinit var tvDuration: TextView

        @BindView(R.id.tvDeath)
        lateinit var tvDeath: TextView


        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener { v: View? ->
                val intent = AnkoInternals.createIntent(
                    this@ChosePetListActivity, Any::class.java,
                    arrayOf("bean" to JSON.toJSONString(mListAdapter.getItem(dataPosition)))
                )
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        public override fun setData(data: PetBean) {
            ImageManager.loadCircleImage(data.avatar, ivAvatar)
            tvName.text = data.name
            // A sex of 1 shows the male icon; every other value shows the female icon.
            ivGender.setImageResource(if (data.sex == 1) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
            // home_at is in seconds and is scaled to milliseconds. The 1000L keeps the product in
            // Long, so a seconds timestamp cannot overflow Int.
            tvDuration.text = "已与你相伴" + TimeUtil.calcDayCount(
                data.home_at * 1000L,
                System.currentTimeMillis()
            ) + "天~"
            // When chosePetBean is null, no row shows the check.
            ivChose.visibility = if (chosePetBean?.id == data.id) View.VISIBLE else View.GONE
            tvDeath.visibility =
                if (data.is_death == 1) View.VISIBLE else View.GONE
        }
    }
}
