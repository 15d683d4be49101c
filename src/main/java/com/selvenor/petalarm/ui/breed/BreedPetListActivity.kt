/*
 * Shows a paged list of pets from the breed pet endpoint and lets the user pick one, which is
 * returned to the caller as JSON. getData loads each page into both the adapter and petList.
 * petList keeps every loaded pet, so setKeyword can rebuild the adapter from it whenever the
 * search text changes or a page arrives. Tapping a row sets RESULT_OK with that pet and finishes.
 * The empty view's link opens pet creation with request code 30, and coming back from it starts a
 * refresh.
 */
package com.selvenor.petalarm.ui.breed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.pet.PetEditActivity

import kotlinx.android.synthetic.main.fragment_pet_list.*

import module.base.BaseListActivity
import module.bean.PetBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.InputUtil
import module.util.SharedPreferencesUtil
import module.util.SpannableStringUtil
import module.util.TextUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.listener.SimpleTextChangedListener

import org.jetbrains.anko.internals.AnkoInternals

class BreedPetListActivity : BaseListActivity<PetBean>() {
    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }
    private val TAG = BreedPetListActivity::class.java.simpleName
    private val imageLength = dp2px(60f)
    private val imageRadius = dp2px(8f)
    /**
     * Holds every pet loaded so far. The adapter may show only a filtered subset, so each search
     * filters from this list instead of from the adapter.
     */
    private var petList : MutableList<PetBean> = mutableListOf()
    @BindView(R.id.btnClear)
    lateinit var btnClear :ImageView

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("选择宠物")
        rvList.setBackgroundColor(getColorById(R.color.page_default))
        rvList.addItemDecoration(LinearItemDecoration()
                .lineWidthH(dp2px(5f))
                .showStart(true))

        val emptyMessage = rvList.emptyView.findViewById<TextView>(R.id.tvMessage)
        val string = SpannableString("快来"+ "添加宠物" + "吧~")
        SpannableStringUtil.clickable(string,"添加宠物",object : ClickableSpan(){
            override fun onClick(widget: View) {
                // Request code 30 is the one onActivityResult checks before it refreshes the list.
                PetEditActivity.start(mThis, 0, 30)
            }
        })
         SpannableStringUtil.foregroundColor(string,"添加宠物",getColorById(R.color.colorPrimary))
        emptyMessage.text = string
        SpannableStringUtil.clickableFinish(emptyMessage)

        etSearch.addTextChangedListener(object : SimpleTextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                /**
                 * 代碼设置关键字引起的变化事件
                 */
                if (isCodeSetKeyword) {
                    isCodeSetKeyword = false
                    return
                }

                val keyword = s.toString().trim()
                // mItemPosition goes back to 0 when the text is empty. A typed keyword moves it
                // from 0 to 1, and any higher value stays as it is.
                if (TextUtils.isEmpty(keyword)) {
                    mItemPosition = 0
                    setKeyword(keyword)
                } else {
                    if (mItemPosition == 0) {
                        mItemPosition = 1
                    }
                    setKeyword(keyword)
                }
            }
        })

        etSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                InputUtil.hideInputManager(mContext, etSearch)
                setKeyword(etSearch.text.toString().trim())
                return@setOnEditorActionListener true
            }
            false
        }

        // Setting empty text fires afterTextChanged with an empty keyword, and that shows every
        // loaded pet again.
        btnClear.setOnClickListener { etSearch.setText("") }

    }

    /**
     * Rebuilds the adapter from petList. An empty keyword shows all pets. Otherwise it keeps only
     * pets whose name contains the keyword, case-sensitively: "mi" matches "Tommi" but not "Milo".
     * A non-empty keyword also stops load-more, so no new pages are added while filtering.
     */
    private fun setKeyword(keyword :String) {
        var list : MutableList<PetBean> = mutableListOf()
        if (TextUtil.isEmpty(keyword)){
            list = petList
        }else{
            list.clear()
            for (bean in petList){
                if (bean.name.indexOf(keyword) != -1){
                list.add(bean)
                }
            }
        }
        mListAdapter.clear()
        if (!list.isEmpty()){
            mListAdapter.addAll(list)
        }
        if (!TextUtil.isEmpty(keyword)) {
            mListAdapter.stopMore()
        }
        mListAdapter.notifyDataSetChanged()
    }

    /**
     * 根据关键字判断是否符合匹配规则
     */
    fun checkMatchFNOrFI(strArray: Array<String>, value: String): Boolean {
        // Each non-empty word is used as a pattern in which ? becomes one word character and *
        // becomes any run of them, and the whole value must match. For example, "ca?" matches
        // "cat" but not "cats", while "ca*" matches both. It returns true at the first word that
        // matches, and false if none match or the array is empty.
        var matchFlag = false
        for (word in strArray) {
            if (word == "") {
                continue
            }
            var replace = word.replace("\\?".toRegex(), """\\w""")
            replace = replace.replace("\\*".toRegex(), """\\w*""")
            matchFlag = replace.toRegex().matches(value)
            if (matchFlag) {
                break
            }
        }
        return matchFlag
    }

    override fun getData(isRefresh: Boolean) {
        // A refresh starts again at page 1. page goes up only after a successful load, so a failed
        // page is asked for again next time.
        if (isRefresh)
            page = 1
        getApi().breedPetList(page)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    rvList.setRefreshing(false)
                }
                .subscribe({
                    Log.i(TAG,"孕育-选择宠物列表（分页） --------- $it")
                    // On the first page, both lists are cleared so refreshed data replaces the old
                    // rows instead of being added after them.
                    if (page == 1) {
                        mListAdapter.clear()
                        petList.clear()
                    }
                    it?.apply {
                        mListAdapter.addAll(this)
                        petList.addAll(this)
                    }
                    mListAdapter.notifyDataSetChanged()
                    // Applies the current search again, which replaces what was just added to the
                    // adapter with the matching pets from petList.
                    setKeyword(etSearch.text.toString().trim())
                    // A page shorter than PAGE_SIZE is taken as the last one.
                    if (it.size < Const.PAGE_SIZE) {
                        mListAdapter.stopMore()
                    }
                    page ++
                }, {
                    // On failure, the message is shown if there is one, and page stays unchanged.
                    it.printStackTrace()
                    it?.message?.let { message -> myToast(message) }
                    mListAdapter.pauseMore()
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refresh the list after returning from adding a pet
        if (requestCode == 30) {
            rvList.setRefreshing(true, true)
        }
    }

    override fun getContentViewId() = R.layout.fragment_pet_list

    override fun hasNoMore() = true

    /**
     * One pet row. Its views are bound in init, so setData must not run before construction
     * finishes.
     */
    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<PetBean>(parent, R.layout.item_rv_breed_list) {

        @BindView(R.id.ivAvatar)
        lateinit var ivAvatar: ImageView
        @BindView(R.id.ivChose)
        lateinit var ivChose: ImageView
        @BindView(R.id.tvName)
        lateinit var tvName: TextView
        @BindView(R.id.ivGender)
        lateinit var ivGender: ImageView
        @BindView(R.id.tvBirthday)
        lateinit var tvBirthday: TextView

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun setData(data: PetBean) {
            itemView.setOnClickListener {
                // The intent's component is Any, so it only carries the tapped pet as a JSON
                // string under "bean" back to the caller.
                setResult(Activity.RESULT_OK, AnkoInternals.createIntent(this@BreedPetListActivity, Any::class.java, arrayOf("bean" to JSON.toJSONString(data))))
                finish()
            }

            ImageManager.loadCircleImage(data.avatar, ivAvatar)
            tvName.text = data.name
            ivGender.setImageResource( if (data.sex == 1) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
            // The check mark shows only for the pet whose id equals the stored "pet_id", which
            // reads as 0 when nothing is stored.
            ivChose.visibility = if (SharedPreferencesUtil["pet_id",0] !=data.id) View.GONE else View.VISIBLE

            // birth_at is in seconds and is multiplied into milliseconds. For example, -3 days
            // shows "未出生", 0 shows the newborn text, 45 shows "45天", and 100 or more uses
            // getAgeDetail.
            val dayCount = TimeUtil.calcDayCount(data.birth_at *1000, System.currentTimeMillis())
            TimeUtil.calcMonthCount(data.birth_at *1000, System.currentTimeMillis())
            tvBirthday.text = if (dayCount<0) "未出生" else if (dayCount ==0) "刚出生的小宝宝"
            else if (dayCount<100) "${dayCount}天" else TimeUtil.getAgeDetail(data.birth_at*1000,System.currentTimeMillis())

            // Adds to the age text the number of days since home_at, which is also in seconds.
            tvBirthday.text ="${tvBirthday.text} 已与你相伴${TimeUtil.calcDayCount(data.home_at *1000L, System.currentTimeMillis())}" +"天~"

        }
    }
    private var mItemPosition = 0
    private var isCodeSetKeyword = false
}
