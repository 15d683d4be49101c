/*
 * Shows pets as a paged list loaded from the API, with a search box that narrows the loaded pets
 * by name, a toolbar add button, a tap that opens a pet's details and a long press that deletes
 * it. getData adds each page to both the adapter and petList, then runs the current search text
 * through setKeyword. As a result, petList holds every loaded pet while the adapter shows the
 * filtered subset. An event bus message about a pet change only sets needRefresh, and the list
 * refreshes the next time the fragment becomes visible.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.BindView
import butterknife.ButterKnife

import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.pet.PetDetailActivity
import com.selvenor.petalarm.ui.pet.PetEditActivity

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import module.base.BaseListFragment
import module.bean.PetBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.Const
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.InputUtil
import module.util.SpannableStringUtil
import module.util.TimeUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogUtil
import module.widget.listener.SimpleTextChangedListener

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

class PetListFragment : BaseListFragment<PetBean>() {

    /**
     * The message only raises a flag and the reload waits for onSupportVisible, so several changes
     * made while the fragment is hidden lead to one refresh.
     */
    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        if (msg == "event_bus_pet_change") {
            needRefresh = true
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (needRefresh) {
            needRefresh = false
            rvList.setRefreshing(true, true)
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_1, menu)
        val item = menu.findItem(R.id.item_1)
        // A menu item without an action view gets one from the layout, so the findViewById below
        // has a view to search.
        if (item.actionView == null) {
            item.setActionView(R.layout.toolbar_action_view_image)
        }
        item.actionView.findViewById<ImageView>(R.id.image).apply {
            setImageResource(R.drawable.ic_add)
            setOnClickListener {
                PetEditActivity.start(mThis, 0, 30)
            }
        }
    }

    /**
     * When true, the next text change is ignored once and the flag is cleared.
     */
    private var isCodeSetKeyword = false
    /**
     * Set to 0 while the search text is empty and to 1 once a non-empty keyword is typed.
     */
    private var mItemPosition = 0
    /**
     * Every loaded pet across pages, unfiltered; setKeyword always filters from this list rather
     * than from the adapter.
     */
    private val petList = mutableListOf<PetBean>()

    override fun getContentViewId(): Int = R.layout.fragment_pet_list

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    /**
     * Paging is never ended here; instead, getData calls stopMore when a page comes back short.
     */
    override fun hasNoMore(): Boolean {
        return false
    }

    /**
     * A refresh resets page to 1, which makes the success handler clear both lists before it adds
     * the first page.
     */
    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        getApi().petList(page)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { rvList.setRefreshing(false) }
                .subscribe({
                    Log.e(TAG, " ----宠物-列表（分页） ---11111111111--- $it")
                    val mListAdapter = mListAdapter
                    if (page == 1) {
                        mListAdapter.clear()
                        petList.clear()
                    }
                    it?.let {
                        mListAdapter.addAll(it)
                        petList.addAll(it)
                    }
                    // A short page ends paging; with a page size of 10, say, a page of 7 pets
                    // calls stopMore, and page is still incremented.
                    if (it.size < Const.PAGE_SIZE) {
                        mListAdapter.stopMore()
                    }
                    page++
                    mListAdapter.notifyDataSetChanged()
                    // Reapplies the current search text so that newly loaded pets follow the
                    // active filter.
                    setKeyword(view!!.findViewById<EditText>(R.id.etSearch).text.toString().trim())
                }, {
                    it.printStackTrace()
                    it.message?.let { it1 -> myToast(it1) }
                    // On error, page is not incremented, so a retry asks for the same page again.
                    mListAdapter.pauseMore()
                })
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        toolbar.title = ""
        toolbar.navigationIcon = null
        getView()!!.findViewById<TextView>(R.id.toolbarTitle).text = "萌宠"
        setHasOptionsMenu(true)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        getView()?.setBackgroundColor(getColorById(R.color.page_default))

        (rvList.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = getDimensionById(R.dimen.list_padding)
            bottomMargin = topMargin
        }
        ViewUtil.setPaddingHorizontal(rvList, getDimensionById(R.dimen.list_padding))
        rvList.setBackgroundColor(Color.TRANSPARENT)
        rvList.addItemDecoration(
                LinearItemDecoration()
                        .lineWidth(dp2px(5f)))

        // In the empty view only the middle phrase is clickable and coloured, and it opens the
        // same add screen as the toolbar button.
        var tvEmpty = rvList.emptyView.findViewById<TextView>(R.id.tvEmpty)
        var string = SpannableString("快来" + "添加宠物" + "吧~")
        SpannableStringUtil.clickable(string, "添加宠物", object : ClickableSpan() {
            override fun onClick(widget: View) {
                PetEditActivity.start(mThis, 0, 30)
            }
        })
        SpannableStringUtil.foregroundColor(string, "添加宠物", getColorById(R.color.colorPrimary))
        tvEmpty.text = string
        SpannableStringUtil.clickableFinish(tvEmpty)

        getView()!!.findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : SimpleTextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                if (isCodeSetKeyword) {
                    isCodeSetKeyword = false
                    return
                }
                val keyword = s.toString().trim()
                // Both branches end in setKeyword; an empty keyword restores the full list.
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
        // Done, send, search or an Enter key-down hides the keyboard and reapplies the filter;
        // returning true consumes the action, and any other action is passed on.
        getView()!!.findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode
                    && KeyEvent.ACTION_DOWN == event.action) {
                InputUtil.hideInputManager(mContext, getView()!!.findViewById<EditText>(R.id.etSearch))
                setKeyword(getView()!!.findViewById<EditText>(R.id.etSearch).text.toString().trim())
                true;
            } else {
                false;
            }
        }
    }

    private fun setKeyword(keyword: String) {
        // Each pet's name acts as the pattern, and the keyword must match all of it; an empty
        // keyword shows every pet.
        val filter = if (keyword.isEmpty()) petList.toList() else petList.filter {
            checkMatchFNOrFI(arrayOf(it.name), keyword)
        }
        // When no pet matches, the adapter keeps its previous rows instead of emptying. For
        // example, with pets Mimi and Max, the keyword Max leaves only Max, while Zed leaves the
        // rows unchanged. The equality check skips a rebuild when the filtered list already equals
        // the adapter's data.
        if (filter.isNotEmpty() && filter != mListAdapter.allData) {
            mListAdapter.clear()
            mListAdapter.addAll(filter)
        }
        mListAdapter.notifyDataSetChanged()
    }

    /* 判断 value 是否完全匹配 strArray 中任一通配符串 */
    fun checkMatchFNOrFI(strArray: Array<String>, value: String): Boolean {
        // Empty patterns are skipped; return@forEach moves on to the next element rather than
        // leaving the function.
        strArray.forEach {
            if (it.equals("")) {
                return@forEach
            }

            //通配符替换
            var str = it.split("*").joinToString("\\w*") { part ->
                part.split("?").joinToString("\\w") { seg -> Regex.escape(seg) }//替换单个
            }//替换多个
            // matches needs the whole value to fit the pattern, so the pattern Max rejects the
            // keyword Ma.
            if (Regex(str).matches(value)) {
                return true
            }
        }
        return false
    }

    private val TAG = PetListFragment::class.java.simpleName
    private val imageLength = dp2px(60f)
    private val imageRadius = dp2px(8f)
    /**
     * Set by a pet change message and consumed in onSupportVisible.
     */
    private var needRefresh = false

    inner class ListViewHolder(parent: ViewGroup?) :
            BaseViewHolder<PetBean>(parent, R.layout.item_rv_main_pet_list) {
        init {
            // ButterKnife.bind fills the @BindView fields through
            // PetListFragment$ListViewHolder_ViewBinding; they have to be bound before setData
            // reads them.
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                // dataPosition is read when the click happens, so the id belongs to the item the
                // row shows at that moment.
                startActivityForResult(AnkoInternals.createIntent(requireActivity(), PetDetailActivity::class.java,
                        arrayOf("key_id" to mListAdapter.getItem(dataPosition).id)), 30)
            }
            itemView.setOnLongClickListener {
                DialogUtil.showMsgDialog(mContext, "是否删除该宠物？", getString(R.string.btn_cancel), getString(R.string.btn_delete),
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            // Only which == 1 sends the delete; any other button just closes the
                            // dialog.
                            when (which) {
                                1 -> {
                                    getApi().petDelete(mListAdapter.getItem(dataPosition).id)
                                            .compose(ioScheduler())
                                            .compose(ErrorTransformer())
                                            .compose(rxDialog(mContext))
                                            .subscribe({
                                                myToast("删除成功")
                                                // A successful delete refreshes this list at once
                                                // and posts the change message for event bus
                                                // subscribers.
                                                rvList.setRefreshing(true, true)
                                                EventBus.getDefault().post("event_bus_pet_change")
                                            }, {
                                                it.printStackTrace()
                                                it.message?.let { it1 -> myToast(it1) }
                                            })
                                }
                            }
                        })
                true
            }
        }

        @BindView(R.id.ivAvatar)
        lateinit var ivAvatar: ImageView
        @BindView(R.id.tvName)
        lateinit var tvName: TextView
        @BindView(R.id.tvType)
        lateinit var tvType: TextView
        @BindView(R.id.ivGender)
        lateinit var ivGender: ImageView
        @BindView(R.id.tvBirthday)
        lateinit var tvBirthday: TextView

        override fun setData(data: PetBean) {
            ImageManager.loadCircleImage(data.avatar, ivAvatar)
            tvName.text = data.name
            tvType.text = data.pet_type_name
            // A sex value of 1 shows the male icon; any other value shows the female icon.
            ivGender.setImageResource(
                    if (data.sex == 1) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
            // birth_at is multiplied to turn seconds into milliseconds; for example, 1,600,000,000
            // becomes 1,600,000,000,000. The 1000L makes that product a Long.
            tvBirthday.text = "生日：" + TimeUtil.long2String("yyyy-MM-dd", data.birth_at * 1000L)
        }
    }
}
