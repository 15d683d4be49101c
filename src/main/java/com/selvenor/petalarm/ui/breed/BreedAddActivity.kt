/*
 * Screen for registering a pregnant pet: the user picks a pet in another activity and a date in a
 * picker, then confirms to save. Request code 30 links the pet list launch to onActivityResult,
 * which parses the returned pet JSON into petBean and refreshes the header. Saving needs both a
 * pet and a picked date, sends them to the breed API, and on success returns RESULT_OK and closes.
 */
package com.selvenor.petalarm.ui.breed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import butterknife.OnClick
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.selvenor.petalarm.R
import kotlinx.android.synthetic.main.activity_breed_add.*
import module.base.BaseActivity
import module.bean.PetBean
import module.ext.ConfigExt
import module.ext.formatDay
import module.ext.initDatePicker
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.TextUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import org.jetbrains.anko.startActivityForResult
import wheelpicker.picker.DatePicker
import java.util.Calendar

/**
 * - 选择配种怀孕的宠物
 * - 时间配种日期
 */

class BreedAddActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_breed_add
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("添加怀孕宠物")
        upDataUI()
    }

    @OnClick(R.id.llChoseType, R.id.llChoseTime, R.id.btnConfirmReproduction)
    fun onClick(view: View) {
        when (view.id) {
            R.id.llChoseType -> startActivityForResult<BreedPetListActivity>(30)
            R.id.llChoseTime -> DatePicker(mContext).apply {
                // The picked year, month and day are written into the shared date Calendar that
                // saveBreedPet later sends, and the label is updated to match.
                initDatePicker(date,
                        ConfigExt.getCalendar(2010)) { year, month, dayOfMonth ->
                    date.set(Calendar.YEAR, year)
                    date.set(Calendar.MONTH, month)
                    date.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    tvChoseTime.text = formatDay(date.timeInMillis, "yyyy-MM-dd")
                }
            }.show()
            R.id.btnConfirmReproduction -> saveBreedPet()
        }
    }

    /**
     * 保存配种信息
     */
    private fun saveBreedPet() {
        if (petBean == null) {
            myToast("请选择配种宠物")
            return
        }
        // The label is the check that a date was picked, because date itself always holds a value.
        if (TextUtil.isEmpty(tvChoseTime.text.toString())) {
            myToast("请选择配种时间")
            return
        }
        // Only the date part comes from the picker; the hours, minutes and seconds sent are those
        // of the moment date was created.
        getApi().saveBreed(petBean!!.id,
                TimeUtil.long2String("yyyy-MM-dd HH:mm:ss", date.getTimeInMillis()),
                0,
                "",
                2,
                2,
                ""
                )
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    it.printStackTrace()
                    it.message?.let { it1 -> myToast(it1) }
                })
    }

    private val date: Calendar = Calendar.getInstance()

    private var petBean: PetBean? = null
    /**
     * Resets to the no-pet state first, then shows the pet's name and round avatar only if petBean
     * is set.
     */
    private fun upDataUI() {
        tvTypeEmpty.visibility = View.VISIBLE
        ivType.visibility = View.GONE
        tvType.visibility = View.GONE
        petBean?.let {
            tvTypeEmpty.visibility = View.GONE
            ivType.visibility = View.VISIBLE
            tvType.visibility = View.VISIBLE
            tvType.text = it.name
            ImageManager.loadCircleImage(it.avatar, ivType)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the current selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                30 -> {
                    // The result intent must carry the pet as a JSON string under "bean"; a null
                    // intent throws here.
                    petBean = JSONObject.parseObject(data!!.getStringExtra("bean"),
                            object : TypeReference<PetBean>() {})!!
                    upDataUI()
                }
            }
        }
    }

}
