/*
 * Lets the user pick two account books, from the pets on the main screen plus a shared book, and
 * asks the server to merge them after a confirmation. initData builds petList, and getPet maps
 * each picker row onto it, with the last row standing for the shared entry. Each avatar click
 * opens a ChoosePetDialog that stores the pick in billFromBean or billOlbBean and updates that
 * side's label and image. Confirming calls saveBill, which needs both picks before calling
 * mergeBooks.
 */
package com.selvenor.petalarm.ui.account

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.common.ChoosePetDialog
import com.selvenor.petalarm.ui.main.MainActivity

import module.base.BaseActivity
import module.bean.PetBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.image.ImageManager
import module.widget.dialog.DialogUtil

import org.greenrobot.eventbus.EventBus

class AccountBillActivity : BaseActivity() {
    @BindView(R.id.ivBillFrom)
    lateinit var ivBillFrom: ImageView
    @BindView(R.id.ivBillOld)
    lateinit var ivBillOld: ImageView

    @BindView(R.id.tvBillFrom)
    lateinit var tvBillFrom: TextView
    @BindView(R.id.tvBillOld)
    lateinit var tvBillOld: TextView

    /**
     * Rows of both picker dialogs, filled by initData and read through getPet.
     */
    private val petList = ArrayList<PetBean>()

    // Shared book entry; its avatar holds a drawable resource id
    private val sharedAccount = PetBean().apply {
        id = 0
        name = "共用账本"
        avatar = "2131231033"
    }

    /**
     * Book picked through ivBillFrom; it stays null until a pick, which saveBill checks.
     */
    private var billFromBean: PetBean? = null
    /**
     * Book picked through ivBillOld and sent as the first argument of mergeBooks.
     */
    private var billOlbBean: PetBean? = null

    override fun getContentViewId(): Int = R.layout.activity_account_bill

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun initData(savedInstanceState: Bundle?) {
        setTitle("账单合并")
        // Clearing first keeps a repeated initData call from adding the same pets twice.
        petList.clear()
        // Id 0 is the shared book, added below as the last row; an id-0 entry in the shared list is no pet.
        petList.addAll(MainActivity.petList.filter { it.id != 0 })
    }

    /**
     * Any position at or past the list end gives the shared entry; with 3 pets the dialog shows 4
     * rows, and position 3 returns sharedAccount.
     */
    fun getPet(position: Int): PetBean {
        return if(position < petList.size) petList[position] else sharedAccount
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.ivBillFrom, R.id.ivBillOld, R.id.btnMergeBill)
    fun onClick(view: View) {
        when (view.id) {
            R.id.ivBillFrom -> {
                // One row more than petList so that the last row reaches the shared book through
                // getPet.
                object : ChoosePetDialog(mContext, 0, petList.size + 1) {
                    /**
                     * No row is drawn as selected, even after a pick.
                     */
                    override fun isChecked(position: Int): Boolean = false
                    override fun billClick() {
                    }
                    override fun getPetBean(position: Int): PetBean {
                        return getPet(position)
                    }
                    override fun itemClick(position: Int) {
                        dismiss()
                        billFromBean = getPet(position)
                        // Id 0 marks the shared entry; its avatar is parsed to an Int and set as a
                        // local resource instead of going through ImageManager.
                        if(billFromBean?.id == 0) {
                            tvBillFrom.text = "公用"
                            tvBillFrom.visibility = View.VISIBLE
                            ivBillFrom.setImageResource(billFromBean?.avatar?.toInt()!!)
                        }else {
                            tvBillFrom.text = billFromBean?.name
                            tvBillFrom.visibility = View.VISIBLE
                            ImageManager.load(billFromBean?.avatar, ivBillFrom, 120, 120, dp2px(8F))
                        }
                    }
                }.show()
            }

            R.id.ivBillOld -> {
                object : ChoosePetDialog(mContext, 0, petList.size + 1) {
                    override fun isChecked(position: Int): Boolean = false
                    override fun billClick() {
                    }
                    override fun getPetBean(position: Int): PetBean {
                        return getPet(position)
                    }
                    override fun itemClick(position: Int) {
                        dismiss()
                        // Same flow as the first picker, but it fills the old-book slot and its
                        // views.
                        billOlbBean = getPet(position)
                        if(billOlbBean?.id == 0) {
                            tvBillOld.text = "公用"
                            tvBillOld.visibility = View.VISIBLE
                            ivBillOld.setImageResource(billOlbBean?.avatar?.toInt()!!)
                        }else {
                            tvBillOld.text = billOlbBean?.name
                            tvBillOld.visibility = View.VISIBLE
                            ImageManager.load(billOlbBean?.avatar, ivBillOld, 120, 120, dp2px(8F))
                        }
                    }
                }.show()
            }

            R.id.btnMergeBill -> {
                DialogUtil.showTitleMsgDialog(
                    mContext,
                    "账单合并",
                    "账单合并后不可恢复哦~",
                    "暂不合并",
                    "确认合并") { dialog, which ->
                    dialog.dismiss()
                    // 1 is the confirm button
                    if(which == 1){
                        saveBill()
                    }
                }.canceledOnTouchOutside(false)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun saveBill() {
        // The old book is checked first, so with neither book picked only its prompt appears.
        if (billOlbBean == null) {
            myToast("请选择被合并的账本")
            return
        }
        if (billFromBean == null) {
            myToast("请选择合并的账本")
            return
        }

        // The checks above make both ids non-null here; the old book's id goes first and the
        // source book's id second.
        getApi().mergeBooks(billOlbBean?.id!!, billFromBean?.id!!)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({
                myToast("合并账单成功")
                // Other screens listening for this string event can reload book data before the
                // activity closes.
                EventBus.getDefault().post("event_bus_account_change")
                finish()
            }, {
                // On failure the activity stays open with both picks kept, and the error's message
                // is shown if it has one.
                it.printStackTrace()
                it.message?.let { msg -> myToast(msg) }
            })
    }
}
