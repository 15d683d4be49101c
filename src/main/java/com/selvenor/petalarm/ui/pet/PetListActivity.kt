/*
 * Shows the user's pets as a paged list fetched from the API, with a search box that filters the
 * loaded pets by name on the device. getData loads pages into both the adapter and petList, then
 * setKeyword rebuilds the adapter from petList using the current search text. petList is therefore
 * the unfiltered source and the adapter holds the filtered view. Tapping a row stores that pet as
 * the chosen one and closes the screen. The add buttons and the row's edit and delete actions go
 * to the editor or the delete API, and each path reloads the list afterwards.
 */
package com.selvenor.petalarm.ui.pet

import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.content.Intent
import butterknife.BindView
import butterknife.ButterKnife
import com.selvenor.petalarm.R
import module.base.BaseListActivity
import module.bean.PetBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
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
import module.widget.dialog.DialogUtil
import module.widget.listener.SimpleTextChangedListener
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class PetListActivity : BaseListActivity<PetBean>() {
    private val TAG = PetListActivity::class.java.simpleName

    @BindView(R.id.btnClear)
    lateinit var btnClear: ImageView

    override fun getContentViewId(): Int {
        return R.layout.fragment_pet_list
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        val item = menu.findItem(R.id.item_1)
        item.setActionView(R.layout.toolbar_action_view_image)
        // "Add" button in the toolbar opens the pet editor for a new pet
        val view = item.actionView.findViewById<ImageView>(R.id.image)
        view.setImageResource(R.drawable.ic_add)
        view.setOnClickListener {
            PetEditActivity.start(mThis, 0, REQUEST_PET_LIST)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "萌宠"
        rvList.setBackgroundColor(getColorById(R.color.page_default))
        rvList.addItemDecoration(
            LinearItemDecoration().lineWidthH(5f.dp2px()).showStart(true)
        )
        // The empty view's hint gets a clickable, coloured span on its middle phrase. Tapping it
        // opens the editor for a new pet (id 0), the same as the toolbar button.
        val v = rvList.emptyView
        val hint = v.findViewById<TextView>(R.id.hint)
        val s = "快来" + "添加宠物" + "吧~"
        val ss = SpannableString(s)
        SpannableStringUtil.clickable(ss, "添加宠物", object : ClickableSpan() {
            override fun onClick(widget: View) {
                PetEditActivity.start(mThis, 0,REQUEST_PET_LIST)
            }
        })
        SpannableStringUtil.foregroundColor(ss, "添加宠物", getColorById(R.color.colorPrimary))
        hint.text = ss
        SpannableStringUtil.clickableFinish(hint)

        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : SimpleTextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                // While isCodeSetKeyword is true, one text change is ignored and the flag is
                // reset, so exactly one change is skipped.
                if (isCodeSetKeyword) {
                    isCodeSetKeyword = false
                    return
                }
                // mItemPosition is 0 while the trimmed text is empty and becomes 1 on the first
                // non-empty text. Every other edit refilters the list, including the empty text
                // set by btnClear, which restores the full list.
                val key = s.toString().trim()
                if (TextUtils.isEmpty(key)) {
                    mItemPosition = 0
                    setKeyword(key)
                } else {
                    if (mItemPosition == 0) {
                        mItemPosition = 1
                    }
                    setKeyword(key)
                }
            }
        })
        // Search, Done or Send actions, or a hardware Enter key-down, hide the keyboard and apply
        // the trimmed text. Returning true consumes the event, and false leaves other actions to
        // the default handling.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action)
            ) {
                InputUtil.hideInputManager(mContext, findViewById<EditText>(R.id.etSearch))
                setKeyword(findViewById<EditText>(R.id.etSearch).text.toString().trim())
                true
            } else {
                false
            }
        }
        btnClear.setOnClickListener {
            findViewById<EditText>(R.id.etSearch).setText("")
        }
    }

    /**
     * Holds every pet loaded so far across pages, unfiltered, and is cleared only when page 1
     * arrives.
     */
    private var petList: MutableList<PetBean> = mutableListOf<PetBean>()
    /**
     * Request code used by every editor launch here. Any result for it, whatever its result code,
     * triggers a list reload in onActivityResult.
     */
    private val REQUEST_PET_LIST: Int = 30
    private var mItemPosition: Int = 0
    private var isCodeSetKeyword = false
    /**
     * An empty keyword shows petList itself, the same list object rather than a copy. Otherwise
     * only pets whose name contains the keyword as a case-sensitive substring are kept, e.g. "mi"
     * keeps "Mimi" but "Mi" does not keep "mimi". A non-empty keyword also stops load-more on the
     * adapter.
     */
    private fun setKeyword(keyword: String) {
        var petList0 = mutableListOf<PetBean>()
        if (TextUtil.isEmpty(keyword)) {
            petList0 = petList
        } else {
            petList0.clear()
            for (petBean in petList) {
                if (petBean.name.indexOf(keyword) != -1) {
                    petList0.add(petBean)
                }
            }
        }
        mListAdapter.run {
            clear()
            if (petList0.isNotEmpty()) {
                addAll(petList0)
            }
            if (!TextUtil.isEmpty(keyword)) {
                stopMore()
            }
            notifyDataSetChanged()
        }
    }
    /**
     * Turns each non-empty pattern into a regex, with ? becoming \w (one word character) and *
     * becoming \w* (any run of them). It returns true at the first pattern that matches the whole
     * value, e.g. "ca?" matches "cat" but not "cats". Other regex characters keep their regex
     * meaning. An empty array, or one holding only empty strings, gives false.
     */
    fun checkMatchFNOrFI(strArray: Array<out String>, value: String): Boolean {
        var isContainKey = false
        for (s in strArray) {
            if ("" == s) {
                continue
            }
            var s0 = s.replace("\\?".toRegex(), "\\\\w")
            s0 = s0.replace("\\*".toRegex(), "\\\\w*")
            isContainKey = s0.toRegex().matches(value)
            if (isContainKey) break
        }
        return isContainKey
    }
    /**
     * A refresh restarts at page 1. Page 1 results replace both the adapter contents and petList,
     * later pages are appended, and page advances only after a success. doFinally hides the
     * refresh indicator after both success and error.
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
                Log.e(TAG, " ----宠物-列表（分页） ---222222222222--- $it")
                if (this.page == 1) {
                    mListAdapter.clear()
                    petList.clear()
                }

                if (it != null) {
                    mListAdapter.addAll(it)
                    petList.addAll(it)
                }
                this.page++
                mListAdapter.notifyDataSetChanged()
                // The current search text is reapplied over the whole petList, so after each page
                // the adapter again shows only matching pets.
                setKeyword(findViewById<EditText>(R.id.etSearch).text.toString().trim())
                // A page shorter than Const.PAGE_SIZE is taken as the last one and stops further
                // loading.
                if (it.size < Const.PAGE_SIZE) {
                    mListAdapter.stopMore()
                }
            }, {
                // On failure the message is toasted and load-more is paused rather than stopped.
                // page is not advanced, so the next attempt asks for the same page.
                it.printStackTrace()
                it.message?.myToast()
                mListAdapter.pauseMore()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so returning from the editor reloads the list even after
        // a cancel.
        if (requestCode == REQUEST_PET_LIST) {
            rvList.setRefreshing(true, true)
        }
    }

    override fun hasNoMore(): Boolean = true

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    private val imageLength = 60f.dp2px()
    private val imageRadius = 8f.dp2px()

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<PetBean>(parent, R.layout.item_rv_pet_list) {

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

        @BindView(R.id.tvEdit)
        lateinit var tvEdit: TextView

        @BindView(R.id.tvDelete)
        lateinit var tvDelete: TextView

        init {
            ButterKnife.bind(this, itemView)
            // Selecting a row saves its id under "pet_id", which also moves the checkmark in
            // setData. It then posts an event string with the id appended and closes the screen.
            itemView.setOnClickListener {
                SharedPreferencesUtil.put(
                    "pet_id",
                    mListAdapter.getItem(dataPosition).id
                )
                EventBus.getDefault()
                    .post("event_bus_pet_choose" + mListAdapter.getItem(dataPosition).id)
                finish()
            }
            // The editor is opened with this pet's id and the shared request code, so the list
            // reloads on return.
            tvEdit.setOnClickListener {
                PetEditActivity.start(
                    mThis,
                    mListAdapter.getItem(dataPosition).id,
                    REQUEST_PET_LIST
                )
            }

            tvDelete.setOnClickListener {
                DialogUtil.showMsgDialog(
                    mContext,
                    "是否删除该宠物？",
                    getString(R.string.btn_cancel),
                    getString(R.string.btn_delete)
                ) { dialog, which ->
                    dialog.dismiss()
                    // The dialog is dismissed first, and only a callback value of 1 deletes. On
                    // success the list is refreshed and a change event is posted. On failure only
                    // the error message is toasted.
                    if (which == 1) {
                        getApi().petDelete(mListAdapter.getItem(dataPosition).id)
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext))
                            .subscribe({
                                "删除成功".myToast()
                                rvList.setRefreshing(true, true)
                                EventBus.getDefault().post("event_bus_pet_change")
                            }, {
                                it.printStackTrace()
                                it.message?.myToast()
                            })
                    }
                }
            }
        }

        override fun setData(data: PetBean) {
            // An is_death value of 1 loads the avatar in grey, and any other value loads it in
            // colour.
            if (data.is_death == 1) {
                ImageManager.loadGaryCircleImage(
                data.avatar,
                ivAvatar
            )
            } else {
                ImageManager.loadCircleImage(
                    data.avatar,
                    ivAvatar
                )
            }
            tvName.text = data.name
            // A sex value of 1 shows the male icon, and any other value, including 0, shows the
            // female icon.
            ivGender.setImageResource(if (data.sex == 1) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
            // The checkmark shows only on the row whose id equals the stored "pet_id", which
            // defaults to 0 when nothing is stored.
            ivChose.visibility =
                if (SharedPreferencesUtil.get("pet_id", 0) == data.id) View.VISIBLE else View.GONE
            // birth_at and home_at hold seconds and are scaled to milliseconds for TimeUtil.
            val dayCount = TimeUtil.calcDayCount(
                data.birth_at * 1000L,
                System.currentTimeMillis()
            )
            TimeUtil.calcMonthCount(
                data.birth_at* 1000L,
                System.currentTimeMillis()
            )
            // A negative day count means a future birth date, and 0 means born today. From 1 to 99
            // the text is a plain count such as "45天", and from 100 up it is TimeUtil's age
            // breakdown.
            tvBirthday.text = if (dayCount < 0) {
                "未出生"
            } else if (dayCount == 0) {
                "刚出生的小宝宝"
            } else if (dayCount < 100) {
                "$dayCount" + "天"
            } else {
                TimeUtil.getAgeDetail(data.birth_at * 1000L,System.currentTimeMillis())
            }
            val homeDay = TimeUtil.calcDayCount(
                data.home_at * 1000L,
                System.currentTimeMillis()
            )
            // The days-at-home count is appended after the age text, e.g. a home_at 30 days ago
            // adds "已与你相伴30天~".
            tvBirthday.text = "${tvBirthday.text} 已与你相伴${homeDay}天~"
        }
    }
}
