/*
 * Lets the user add a new pet, or edit or delete an existing one. A positive id passed in the
 * launching intent switches to edit mode, which loads the pet's detail from the API and fills the
 * form; id 0 leaves an empty form whose arrival day is today. Clicks on the form rows open pickers
 * and lists, and each choice is stored in the activity's fields; pet types and each type's
 * varieties are fetched on demand and cached. On commit, inputCheck validates the fields, the
 * avatar is passed through UploadFileManager, and commit sends the edit request with the first
 * entry of the upload result. A successful save or delete posts an EventBus string, sets RESULT_OK
 * and finishes.
 */
package com.selvenor.petalarm.ui.pet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import kotlinx.android.synthetic.main.activity_pet_edit.*
import module.base.BaseActivity
import module.bean.KVBean
import module.common.activity.AlphabetListActivity
import module.common.dialog.BottomListDialog
import module.ext.ConfigExt
import module.ext.formatDay
import module.ext.initDatePicker
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.showChooseImageDialog
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.image.ImageManager
import module.widget.dialog.DialogUtil
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import wheelpicker.picker.DatePicker
import java.util.Calendar

class PetEditActivity : BaseActivity() {

    /**
     * Server id of the pet. It is 0 in add mode and is replaced by the key_id extra in initData.
     */
    private var dataId = 0
    // 宠物状态
    private var status = 0
    // 头像
    private var avatar = ""
    // 昵称
    private var name = ""
    // 类型
    private val typeList: MutableList<KVBean> = mutableListOf()
    /**
     * Key of the chosen pet type, empty until one is picked or loaded. typeId just reads it back,
     * and it also keys varietyMap.
     */
    private var typeKey = ""
    private val typeId: String
        get() = typeKey
    // 品种
    private val varietyMap: MutableMap<String, List<KVBean>> = mutableMapOf()
    /**
     * Key of the chosen variety. It is cleared whenever a different type is picked, and inputCheck
     * requires it. varietyMap above caches each type's varieties under the type key, so a type
     * already fetched is not requested again.
     */
    private var varietyKey = ""
    // 是否绝育
    private var sterilizedIndex = -1
    // 出生时间
    private val birthday = Calendar.getInstance().apply { timeInMillis = 0 }
    // 到家日期
    private val arrivalDay = Calendar.getInstance()
    // 性别
    private var gender = -1

    /**
     * Edit mode whenever a positive id was passed. It drives the title, the delete menu and
     * whether getData runs.
     */
    private val isEdit: Boolean
        get() = dataId > 0

    companion object {
        /**
         * A requestCode above 0 starts the screen for a result, so the caller gets RESULT_OK after
         * a save or delete; 0 or below starts it plainly. Either way, the id travels as the key_id
         * extra.
         */
        fun start(activity: Activity, id: Int, requestCode: Int = 0) {
            if (requestCode > 0) {
                activity.startActivityForResult<PetEditActivity>(requestCode, "key_id" to id)
            } else {
                activity.startActivity<PetEditActivity>("key_id" to id)
            }
        }

        /**
         * Fragment variant: with a request code, the result is delivered back to the fragment
         * through the fragment's own startActivityForResult.
         */
        fun start(fragment: Fragment, id: Int, requestCode: Int = 0) {
            if (requestCode > 0) {
                fragment.startActivityForResult(fragment.requireActivity().intentFor<PetEditActivity>("key_id" to id), requestCode)
            } else {
                fragment.requireActivity().startActivity<PetEditActivity>("key_id" to id)
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_pet_edit
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only edit mode gets a delete action. isEdit reads dataId, which initData sets from the
        // launching intent.
        if (isEdit) {
            menuInflater.inflate(R.menu.menu_1, menu)
            val item1 = menu.findItem(R.id.item_1).apply {
                setActionView(R.layout.toolbar_action_view_text)
            }
            item1.actionView.findViewById<TextView>(R.id.text).apply {
                setText(R.string.btn_delete)
                setOnClickListener {
                    // Asks for confirmation and dismisses the dialog for either choice. which is 1
                    // for the second button, the one labelled delete.
                    DialogUtil.showMsgDialog(mContext, "是否删除该宠物？",
                            getString(R.string.btn_cancel),
                            getString(R.string.btn_delete)) { dialog, which ->
                        dialog.dismiss()
                        if (which == 1) {
                            getApi().petDelete(dataId)
                                    .compose(ioScheduler())
                                    .compose(ErrorTransformer())
                                    .compose(mContext.rxDialog())
                                    .subscribe({
                                        myToast("删除成功")
                                        // The delete extra lets the caller tell a deletion apart
                                        // from a save, which returns RESULT_OK with no extras.
                                        setResult(RESULT_OK, Intent().putExtra("delete", true))
                                        finish()
                                        EventBus.getDefault().post("event_bus_pet_change")
                                    },{
                                        it.printStackTrace()
                                        it.message?.let { it1 -> myToast(it1) }
                                    })
                        }
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra keeps the default 0, so the screen opens in add mode.
        dataId = intent.getIntExtra("key_id", dataId)

        title = if (isEdit) "编辑萌宠" else "添加萌宠"

        if (isEdit) {
            getData()
        } else {
            // A new pet's arrival day defaults to today at midnight, so it is compared with the
            // midnight-normalised birthday by date only.
            arrivalDay.apply {
                this[Calendar.HOUR_OF_DAY] = 0
                this[Calendar.MINUTE] = 0
                this[Calendar.SECOND] = 0
                this[Calendar.MILLISECOND] = 0
            }
            tvArrivalDay.text = arrivalDay.timeInMillis.formatDay()
        }
    }

    override fun getData() {
        getApi().petDetail(dataId)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(mContext.rxDialog())
                .subscribe({
                    // The server's avatar string is kept as is. inputCheck only needs it to be
                    // non-empty, and commit sends it through the upload step just like a newly
                    // picked image.
                    avatar = it.avatar
                    // A pet whose is_death is 1 gets a grey avatar.
                    if (it.is_death == 1) {
                        ImageManager.loadGaryCircleImage(avatar, ivAvatar)
                    } else {
                        ImageManager.loadCircleImage(avatar, ivAvatar)
                    }
                    etName.setText(it.name)
                    // Type and variety ids arrive as numbers and are stored as strings, matching
                    // the keys built from getType results.
                    typeKey = it.p_pet_type.toString()
                    tvType.text = it.p_pet_type_name
                    setVariety(it.pet_type.toString(), it.pet_type_name)
                    birthday.apply {
                        // Server times are in seconds, so birth_at 1600000000 becomes
                        // 1600000000000 ms here; the time of day is then cut to midnight.
                        timeInMillis = it.birth_at * 1000L
                        this[Calendar.HOUR_OF_DAY] = 0
                        this[Calendar.MINUTE] = 0
                        this[Calendar.SECOND] = 0
                        this[Calendar.MILLISECOND] = 0
                    }
                    tvBirthday.text = birthday.timeInMillis.formatDay()
                    // Arrival day keeps the server's time of day, unlike birthday.
                    arrivalDay.timeInMillis = it.home_at * 1000L
                    tvArrivalDay.text = arrivalDay.timeInMillis.formatDay()
                    // sex 1 checks radio1. Any other value checks radio0, which inputCheck maps
                    // back to gender 2.
                    if (it.sex == 1) {
                        radio1.isChecked = true
                    } else {
                        radio0.isChecked = true
                    }
                    // is_death 0 checks status0. Every other value checks status1, which commit
                    // sends back as 1.
                    if (it.is_death == 0) {
                        status0.isChecked = true
                    } else {
                        status1.isChecked = true
                    }

                    // The server value is 1-based and the index is 0-based: is_sterilized 1 gives
                    // index 0 and 2 gives index 1. commit adds the 1 back.
                    sterilizedIndex = it.is_sterilized - 1
                    val l = ConfigExt.sterilizeList()
                    // is_sterilized must be between 1 and the size of sterilizeList(), or this
                    // lookup fails.
                    tvSterilized.text = l[sterilizedIndex]
                }, {
                    it.printStackTrace()
                    it.message?.let { it1 -> myToast(it1) }
                })
    }

    /**
     * One handler, bound by ButterKnife, for every clickable form row and for the commit button.
     */
    @OnClick(R.id.llAvatar, R.id.llType, R.id.llVariety, R.id.llBirthday, R.id.llArrivalDay, R.id.llSterilized, R.id.btnCommit)
    fun onClick(view: View) {
        when (view.id) {
            R.id.llAvatar -> {
                // Offers camera or gallery; the picked image arrives in onImageSelected.
                showChooseImageDialog(mContext, {
                    selectImageCamera()
                }, {
                    selectImageGallery(1)
                })
            }
            R.id.llType -> {
                // Types are fetched once with getType("0"), kept in typeList and reused on later
                // clicks. The list is cleared before it is filled, so a second response cannot
                // double it.
                if (typeList.isEmpty()) {
                    getApi().getType("0")
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(mContext.rxDialog())
                            .subscribe({
                                typeList.clear()
                                it.forEach { item ->
                                    typeList.add(KVBean(item.id.toString(), item.name))
                                }
                                showTypeDialog()
                            },{
                                it.printStackTrace()
                                it.message?.let { it1 -> myToast(it1) }
                            })
                } else {
                    showTypeDialog()
                }
            }
            R.id.llVariety -> {
                // Varieties depend on the type, so a type must be chosen first.
                if (TextUtils.isEmpty(typeKey)) {
                    myToast("请先选择宠物类型")
                    return
                }

                if (varietyMap.containsKey(typeId)) {
                    showVarietyDialog()
                } else {
                    getApi().getType(typeId)
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(mContext.rxDialog())
                            .subscribe({
                                val list = mutableListOf<KVBean>()
                                it.forEach { item ->
                                    list.add(KVBean(item.id.toString(), item.name))
                                }
                                // The list is cached under the current type key before the picker
                                // opens, because showVarietyDialog reads the cache with !!.
                                varietyMap[typeId] = list
                                showVarietyDialog()
                            },{
                                it.printStackTrace()
                                it.message?.let { it1 -> myToast(it1) }
                            })
                }
            }
            R.id.llBirthday -> {
                // An unset birthday (epoch 0) opens the picker on today. A picked date is stored
                // at midnight.
                DatePicker(mContext as Activity).apply {
                    initDatePicker(if (birthday.timeInMillis == 0L) {
                        Calendar.getInstance()
                    } else {
                        birthday
                    }, ConfigExt.getCalendar()) { d1, d2, d3 ->
                        birthday.apply {
                            this[Calendar.YEAR] = d1
                            this[Calendar.MONTH] = d2
                            this[Calendar.DAY_OF_MONTH] = d3
                            this[Calendar.HOUR_OF_DAY] = 0
                            this[Calendar.MINUTE] = 0
                            this[Calendar.SECOND] = 0
                            this[Calendar.MILLISECOND] = 0
                        }
                        tvBirthday.text = birthday.timeInMillis.formatDay()
                    }
                }.show()
            }
            R.id.llArrivalDay -> {
                DatePicker(mContext as Activity).apply {
                    // Only year, month and day are replaced. The time of day already in arrivalDay
                    // stays: midnight for a new pet, the server's time when editing.
                    initDatePicker(arrivalDay, ConfigExt.getCalendar()) { d1, d2, d3 ->
                        arrivalDay.apply {
                            this[Calendar.YEAR] = d1
                            this[Calendar.MONTH] = d2
                            this[Calendar.DAY_OF_MONTH] = d3
                        }
                        tvArrivalDay.text = arrivalDay.timeInMillis.formatDay()
                    }
                }.show()
            }
            R.id.llSterilized -> {
                showSterilizedDialog()
            }
            R.id.btnCommit -> {
                if (!inputCheck()) {
                    return
                }
                showProgressDialog("数据提交中...")
                // The avatar is passed through UploadFileManager. Its success callback hands
                // commit the result list, whose first entry is sent as the avatar; its failure
                // callback only closes the progress dialog.
                UploadFileManager.get().upload(mutableListOf(avatar), {
                    commit(it)
                },{
                    uploadEnd()
                })
            }
        }
    }

    /**
     * Shows the type names. Picking a different type resets the variety to empty; picking the same
     * type keeps it.
     */
    private fun showTypeDialog() {
        val list = mutableListOf<String>()
        typeList.forEach {
            list.add(it.value)
        }
        BottomListDialog(mContext, list).setOnItemClickListener { dialog, position ->
            dialog.dismiss()

            val key = typeList[position].key
            if (key != typeKey) {
                typeKey = key
                tvType.text = list[position]
                setVariety("", "")
            }
        }.show()
    }

    /**
     * Request code 30 must match the check in onActivityResult. The current type's cached
     * varieties go to AlphabetListActivity as a JSON string. The !! holds because this is only
     * called once the cache entry exists.
     */
    private fun showVarietyDialog() {
        startActivityForResult<AlphabetListActivity>(30,
                "title" to "品种",
                "list" to JSON.toJSONString(varietyMap[typeId]!!))
    }

    private fun setVariety(key: String, value: String) {
        varietyKey = key
        tvVariety.text = value
    }

    /**
     * Stores the picked zero-based position. Its text comes from the same ConfigExt list that
     * getData uses.
     */
    private fun showSterilizedDialog() {
        val list = ConfigExt.sterilizeList()
        BottomListDialog(mContext, list).setOnItemClickListener { dialog, position ->
            dialog.dismiss()

            sterilizedIndex = position
            tvSterilized.text = list[sterilizedIndex]
        }.show()
    }

    /**
     * Checks the fields in form order and stops at the first failure with a toast. It also copies
     * the trimmed name, gender and status into the fields that commit sends, so it must run before
     * commit.
     */
    override fun inputCheck(): Boolean {
        if (TextUtils.isEmpty(avatar)) {
            myToast("请选择头像")
            return false
        }
        name = etName.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            myToast("请输入昵称")
            return false
        }
        if (TextUtils.isEmpty(typeKey)) {
            myToast("请选择宠物类型")
            return false
        }
        if (TextUtils.isEmpty(varietyKey)) {
            myToast("请选择品种")
            return false
        }
        if (birthday.timeInMillis == 0L) {
            myToast("请选择出生时间")
            return false
        }
        if (arrivalDay.timeInMillis == 0L) {
            myToast("请选择到家时间")
            return false
        }
        // For a new pet both dates are at midnight, so the same day passes. Only an arrival
        // strictly earlier than the birthday fails.
        if (arrivalDay.before(birthday)) {
            println("----------------- birthday = ${birthday.timeInMillis}")
            println("----------------- arrivalDay = ${arrivalDay.timeInMillis}")
            myToast("出生时间应早于到家时间哦")
            return false
        }
        // radio0 maps to 2 and radio1 to 1. With no button checked the value is -1, which fails
        // the check below.
        gender = when (rgGender.checkedRadioButtonId) {
            R.id.radio0 -> {
                2
            }
            R.id.radio1 -> {
                1
            }
            else -> -1
        }
        if (gender < 0) {
            myToast("请选择性别")
            return false
        }
        if (sterilizedIndex < 0) {
            myToast("请选择是否绝育")
            return false
        }
        // status1 gives 1. Anything else, including nothing checked, gives 0.
        status = when (rgStatus.checkedRadioButtonId) {
            R.id.status1 -> 1
            else -> 0
        }
        if (status < 0) {
            myToast("请选择宠物状态")
            return false
        }

        return true
    }

    /**
     * In add mode dataId 0 is sent as is. Dates go as seconds truncated to Int, so 1600000000123
     * ms becomes 1600000000. The sterilized index goes back 1-based.
     */
    private fun commit(list: List<String>) {
        getApi().petEdit(dataId, name, typeId, varietyKey, list[0], gender,
                (birthday.timeInMillis / 1000).toInt(),
                (arrivalDay.timeInMillis / 1000).toInt(),
                sterilizedIndex + 1,
                status)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    // doFinally closes the progress dialog once the request ends, whether it
                    // succeeds or fails.
                    uploadEnd()
                }
                .subscribe({
                    EventBus.getDefault().post("event_bus_pet_change")
                    myToast("提交成功")
                    setResult(RESULT_OK)
                    finish()
                },{
                    uploadEnd()
                    it.printStackTrace()
                    it.message?.let { it1 -> myToast(it1) }
                })
    }

    private fun uploadEnd() {
        dismissProgressDialog()
    }

    /**
     * Only the first picked path is used. The avatar shows in normal colour even if the pet is
     * marked dead.
     */
    override fun onImageSelected(paths: MutableList<String>, list: MutableList<LocalMedia>) {
        super.onImageSelected(paths, list)
        avatar = paths[0]
        ImageManager.loadCircleImage(avatar, ivAvatar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reads the variety chosen in AlphabetListActivity from its key and value extras. The !!
        // requires both extras to be present on RESULT_OK.
        if (requestCode == 30 && resultCode == RESULT_OK) {
            val key = data?.getStringExtra("key")!!
            val value = data.getStringExtra("value")!!
            setVariety(key, value)
        }
    }
}
