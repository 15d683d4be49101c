/*
 * Shows a form for adding or editing a shipping address, saves it through getApi().addressEdit,
 * and in edit mode deletes it through addressDelete. initData fills the form from an optional JSON
 * "bean" extra and sets addressId, which decides edit mode, the title and whether the delete
 * action appears. The region is picked in ChooseAddressDialog, which walks province, city and
 * county levels of the shared provinceList. That list is fetched once, keyed and sorted on a
 * worker thread, then reused. The dialog's callback copies the picked ids and names into
 * mAddressIds and mAddresses, which setAddress displays and inputCheck validates before saving.
 */
package com.selvenor.petalarm.ui.mall.address

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import java.util.Locale
import kotlin.concurrent.thread
import module.base.BaseActivity
import module.bean.AddressBean
import module.bean.AreaBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.AlphabetUtil
import module.util.DimenUtil
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil
import module.widget.dialog.DialogWrapper

class AddressEditActivity : BaseActivity() {
    /**
     * Zero means a new address. A positive id, taken from the bean extra, is sent as the "id"
     * param on save and passed to addressDelete.
     */
    private var addressId = 0
    private var isEdit = false
    /**
     * Filled by inputCheck, so inputCheck must run before the save request reads name, phone and
     * addressDetail.
     */
    private var name: String = ""
    private var phone: String = ""
    /**
     * Province, city and county ids in that order. inputCheck treats slot 0 still being 0 as no
     * region chosen.
     */
    private val mAddressIds = intArrayOf(0, 0, 0)
    /**
     * Names matching mAddressIds slot by slot, joined for display by setAddress.
     */
    private val mAddresses = arrayOf("", "", "")
    private var addressDetail = ""

    override fun getContentViewId(): Int {
        return R.layout.activity_mall_address_edit
    }

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext)
    }

    /**
     * A missing or empty extra leaves addressId at 0, so the screen opens in add mode with blank
     * fields.
     */
    override fun initData(savedInstanceState: Bundle?) {
        intent.getStringExtra("bean")?.let {
            if (!TextUtils.isEmpty(it)) {
                val bean = JSONObject.parseObject(it, object : TypeReference<AddressBean>() {})
                addressId = bean.id
                findViewById<EditText>(R.id.etName).setText(bean.contacter)
                findViewById<EditText>(R.id.etPhone).setText(bean.mobile)
                findViewById<EditText>(R.id.etAddressDetail).setText(bean.address)
                mAddressIds[0] = bean.province
                mAddressIds[1] = bean.city
                mAddressIds[2] = bean.county
                mAddresses[0] = bean.province_name
                mAddresses[1] = bean.city_name
                mAddresses[2] = bean.county_name
                setAddress()
            }
        }
        // Edit mode comes only from the parsed id, so a bean whose id is 0 still opens as an add.
        isEdit = addressId > 0
        title = if (isEdit) "编辑收货地址" else "添加收货地址"
    }

    @OnClick(R.id.llAddress, R.id.btnSave)
    fun onClick(view: View) {
        when (view.id) {
            R.id.llAddress -> run {
                // provinceList lives in the companion and outlives this activity, so the network
                // fetch happens only while it is empty.
                if (provinceList.isEmpty()) {
                    getApi().provinceList()
                        .compose(ioScheduler())
                        .compose(ErrorTransformer<List<AreaBean>>())
                        .compose(rxDialog<List<AreaBean>>(mContext))
                        .subscribe({
                            // setAlphabet walks the whole area tree recursively, so it runs on a
                            // worker thread. Only the list swap and the dialog go back to the UI
                            // thread.
                            thread {
                                val list = it.toMutableList()
                                setAlphabet(list)
                                runOnUiThread {
                                    // Clearing before addAll replaces the contents, so a second
                                    // completed fetch cannot leave duplicate entries.
                                    provinceList.clear()
                                    provinceList.addAll(list)
                                    showChooseAddressDialog()
                                }
                            }
                        }, {
                            it.printStackTrace()
                            it.message?.let { message -> myToast(message) }
                        })
                } else {
                    showChooseAddressDialog()
                }
            }
            R.id.btnSave -> {
                // Besides validating, inputCheck stores the trimmed name, phone and addressDetail
                // that the request below sends.
                if (!inputCheck()) return
                val params = mutableMapOf<String, String>()
                // The id param is added only when editing, so one endpoint serves both add and
                // update.
                if (addressId > 0) {
                    params["id"] = addressId.toString()
                }
                getApi().addressEdit(
                    mAddressIds[0], mAddressIds[1], mAddressIds[2],
                    addressDetail, name, phone, params
                )
                    .compose(ioScheduler())
                    .compose(ErrorTransformer<Any>())
                    .compose(rxDialog<Any>(mContext, "保存中..."))
                    .subscribe({
                        // RESULT_OK is set before finish so the starting screen receives a success
                        // result.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }, {
                        it.printStackTrace()
                        it.message?.let { message -> myToast(message) }
                    })
            }
        }
    }

    /**
     * Checks name, phone, region and detail in that order and stops with a toast at the first
     * failure. Each trimmed value is stored in its field as it passes, so a failed check can leave
     * earlier fields updated.
     */
    override fun inputCheck(): Boolean {
        name = findViewById<EditText>(R.id.etName).text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            myToast("请输入收货人姓名")
            return false
        }
        phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            myToast("请输入收货人手机号码")
            return false
        }
        // Only the province id is checked here. The dialog calls back only after a county is
        // picked, so city and county are set whenever province is.
        if (mAddressIds[0] == 0) {
            myToast("请选择所在地区")
            return false
        }
        addressDetail = findViewById<EditText>(R.id.etAddressDetail).text.toString().trim()
        if (TextUtils.isEmpty(addressDetail)) {
            myToast("请输入收货人详细地址")
            return false
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The delete action is added only in edit mode. In add mode the menu is left to the
        // superclass.
        if (isEdit) {
            menuInflater.inflate(R.menu.menu_1, menu)
            val item = menu.findItem(R.id.item_1)
            item.setActionView(R.layout.toolbar_action_view_text)
            val tvAction = item.actionView.findViewById<TextView>(R.id.text)
            tvAction.setTextColor(Color.WHITE)
            tvAction.text = "删除"
            tvAction.setOnClickListener {
                DialogUtil.showMsgDialog(
                    mContext, "确定要删除该地址吗？", "我再想想", "删除"
                ) { dialog, which ->
                    dialog.dismiss()
                    // The delete request is sent only when the dialog reports which == 1. Any
                    // other result just closes the dialog.
                    if (which == 1) {
                        getApi().addressDelete(addressId)
                            .compose(ioScheduler())
                            .compose(ErrorTransformer<Any>())
                            .compose(rxDialog<Any>(mContext, "删除中..."))
                            .subscribe({
                                setResult(Activity.RESULT_OK)
                                finish()
                            }, {
                                it.printStackTrace()
                                it.message?.let { message -> myToast(message) }
                            })
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * A new dialog is built on every open, so its selection starts empty. The form changes only if
     * the callback fires, and a closed dialog leaves it as it was.
     */
    private fun showChooseAddressDialog() {
        val dialog = ChooseAddressDialog(mContext)
        dialog.callback = { ids, addresses ->
            dialog.dismiss()
            ids.indices.forEach {
                mAddressIds[it] = ids[it]
                mAddresses[it] = addresses[it]
            }
            setAddress()
        }
        dialog.show()
    }

    /**
     * Joins the three names with "-", adding a separator only once the text is non-empty. For
     * example, "A","B","C" gives "A-B-C", and "","B","C" gives "B-C".
     */
    private fun setAddress() {
        val tvAddress = findViewById<TextView>(R.id.tvAddress)
        tvAddress.text = ""
        mAddresses.forEach {
            tvAddress.append("${if (tvAddress.text.isEmpty()) "" else "-"}$it")
        }
    }

    /**
     * Recursively gives each area an uppercase alphabet key and a one-letter alpha group, then
     * sorts each level by the key. The children are handled before their parent list is sorted.
     */
    private fun setAlphabet(list: MutableList<AreaBean>) {
        list.forEach {
            // This name gets a fixed key instead of the AlphabetUtil result, which files it under
            // C.
            if (it.name == "重庆市") {
                it.alphabet = "CQS"
            } else {
                it.alphabet = AlphabetUtil.getSpellingHeadChar(it.name).uppercase(Locale.getDefault())
            }
            // alpha is the first letter of the key. ListViewHolder compares it between
            // neighbouring rows to place group headers.
            it.alpha = it.alphabet.substring(0, 1)
            if (!it.child.isNullOrEmpty()) {
                setAlphabet(it.child)
            }
        }
        // sortBy is stable, so areas with equal keys keep their fetched order.
        if (list.size > 1)
            list.sortBy { it.alphabet }
    }

    inner class ChooseAddressDialog(context: Context) : DialogWrapper(context) {
        /**
         * Current level: 0 province, 1 city, 2 county. It picks the slot that onItemClick writes
         * and which tab taps reload.
         */
        private var index = 0
        /**
         * The dialog keeps its own selection, separate from the activity's, until the county pick
         * hands it over through callback.
         */
        private val addressIds = intArrayOf(0, 0, 0)
        private val addresses = arrayOf("", "", "")
        private val mListAdapter: MyRVAdapter<AreaBean>
        var callback: ((IntArray, Array<String>) -> Unit)? = null

        @BindView(R.id.tvProvince)
        lateinit var tvProvince: TextView

        @BindView(R.id.ivProvince)
        lateinit var ivProvince: ImageView

        @BindView(R.id.tvCity)
        lateinit var tvCity: TextView

        @BindView(R.id.ivCity)
        lateinit var ivCity: ImageView

        @BindView(R.id.tvCounty)
        lateinit var tvCounty: TextView

        @BindView(R.id.ivCounty)
        lateinit var ivCounty: ImageView

        @BindView(R.id.ivPC)
        lateinit var ivPC: ImageView

        @BindView(R.id.ivCC)
        lateinit var ivCC: ImageView

        @BindView(R.id.rvList)
        lateinit var rvList: RecyclerView

        init {
            // The layout is bound by ButterKnife before rvList is used below. The dialog is full
            // width, 70% of the screen height and anchored to the bottom.
            val contentView = this@AddressEditActivity.inflater.inflate(R.layout.dialog_mall_choose_address, null)
            ButterKnife.bind(this, contentView)
            contentView(contentView).width(1.0f)
                .height(DimenUtil.getScreenHeight(this@AddressEditActivity.mContext) * 0.7f)
                .gravity(Gravity.BOTTOM).animations(R.style.dialog_anim_bottom)
            mListAdapter = object : MyRVAdapter<AreaBean>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
                    return ListViewHolder(parent)
                }
            }
            // The dialog starts at province level. Dismissing it clears only the adapter.
            mListAdapter.addAll(provinceList)
            rvList.layoutManager = LinearLayoutManager(context)
            rvList.adapter = mListAdapter
            onDismissListener {
                mListAdapter.clear()
            }
        }

        /**
         * Tapping a level tab reloads that level's list from provinceList using the ids already
         * chosen. Tapping the current level does nothing.
         */
        @OnClick(R.id.btnClose, R.id.tvProvince, R.id.tvCity, R.id.tvCounty)
        fun onClick(view: View) {
            when (view.id) {
                R.id.btnClose -> dismiss()
                R.id.tvProvince -> {
                    if (index == 0) return
                    index = 0
                    mListAdapter.clear()
                    mListAdapter.addAll(provinceList)
                    mListAdapter.notifyDataSetChanged()
                }
                R.id.tvCity -> {
                    if (index == 1) return
                    index = 1
                    mListAdapter.clear()
                    // The labelled run lets return@loop end the forEach at the matching province.
                    // If nothing matches addressIds[0], the list stays empty.
                    run loop@{
                        provinceList.forEach {
                            println("------------------- ${it.id}")
                            if (it.id == addressIds[0]) {
                                println("----------------- ${it.name}")
                                mListAdapter.addAll(it.child)
                                return@loop
                            }
                        }
                    }
                    mListAdapter.notifyDataSetChanged()
                }
                R.id.tvCounty -> {
                    if (index == 2) return
                    index = 2
                    mListAdapter.clear()
                    run loop@{
                        provinceList.forEach { p ->
                            if (p.id == addressIds[0]) {
                                p.child.forEach { c ->
                                    if (c.id == addressIds[1]) {
                                        mListAdapter.addAll(c.child)
                                        return@loop
                                    }
                                }
                            }
                        }
                    }
                    mListAdapter.notifyDataSetChanged()
                }
            }
        }

        inner class ListViewHolder(
            parent: ViewGroup
        ) : MyRVAdapter.MyBaseViewHolder<AreaBean>(parent, R.layout.item_rv_dialog_mall_choose_address) {
            private val tvAlphabet = itemView.findViewById<TextView>(R.id.tvAlphabet)
            private val tvName = itemView.findViewById<TextView>(R.id.tvName)

            override fun setData(position: Int, data: AreaBean) {
                // A letter header shows on the first row and wherever alpha changes from the
                // previous row. INVISIBLE keeps its space so names stay aligned. For example,
                // alphas A, A, B give headers on rows 0 and 2.
                if (showAlphabet(position, data)) {
                    tvAlphabet.visibility = View.VISIBLE
                    tvAlphabet.text = data.alpha
                } else {
                    tvAlphabet.visibility = View.INVISIBLE
                }
                tvName.text = data.name
            }

            private fun showAlphabet(position: Int, data: AreaBean): Boolean {
                if (position == 0) {
                    return true
                }
                val prevAlpha = mListAdapter.getItem(position - 1).alpha
                return data.alpha != prevAlpha
            }

            override fun onItemClick(position: Int) {
                val item = mListAdapter.getItem(position)
                // The pick fills the slot of the current level, whatever was chosen there before.
                addressIds[index] = item.id
                addresses[index] = item.name
                // Marks the picked tab and reveals the next level's tab. A new province also hides
                // the county row, since any earlier city no longer applies.
                when (index) {
                    0 -> {
                        ivProvince.setImageResource(R.drawable.shape_oval_solid_primarymall)
                        tvProvince.text = item.name
                        ivCity.setImageResource(R.drawable.shape_oval_stroke_w1dp_primarymall)
                        tvCity.text = ""
                        ivCity.visibility = View.VISIBLE
                        tvCity.visibility = View.VISIBLE
                        ivPC.visibility = View.VISIBLE
                        ivCounty.visibility = View.GONE
                        tvCounty.visibility = View.GONE
                        ivCC.visibility = View.GONE
                    }
                    1 -> {
                        ivCity.setImageResource(R.drawable.shape_oval_solid_primarymall)
                        tvCity.text = item.name
                        ivCounty.setImageResource(R.drawable.shape_oval_stroke_w1dp_primarymall)
                        tvCounty.text = ""
                        ivCounty.visibility = View.VISIBLE
                        tvCounty.visibility = View.VISIBLE
                        ivCC.visibility = View.VISIBLE
                    }
                    2 -> {
                        ivCounty.setImageResource(R.drawable.shape_oval_solid_primarymall)
                        tvCounty.text = item.name
                    }
                }
                // After a province or city pick, index moves on and every later slot is reset. For
                // example, a province pick at index 0 makes index 1 and clears slots 1 and 2, so a
                // stale city or county cannot survive. The list then shows the picked item's
                // children.
                if (index < 2) {
                    index++
                    for (i in index until addressIds.size) {
                        addressIds[i] = 0
                        addresses[i] = ""
                    }
                    mListAdapter.clear()
                    mListAdapter.addAll(item.child)
                    mListAdapter.notifyDataSetChanged()
                } else {
                    // Only a county pick reaches the callback. The activity copies the values out
                    // of these arrays instead of keeping them.
                    callback?.invoke(addressIds, addresses)
                }
            }
        }
    }

    companion object {
        /**
         * A shared tree of provinces, each holding its cities and counties. The activity fills it
         * and the dialog reads it, and it stays filled while the process lives, so later screens
         * skip the fetch.
         */
        val provinceList = mutableListOf<AreaBean>()
    }
}
