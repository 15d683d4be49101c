/*
 * Edits the remark of a breeding record passed in as JSON under "bean", then saves the record. An
 * absent or empty extra starts a new BreedBean. An existing remark fills the input and changes the
 * title. Saving needs non-empty text, and after a successful save the screen goes back. Leaving
 * always sets RESULT_OK and carries isChange, so callers use that flag to decide whether to
 * reload.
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

import kotlinx.android.synthetic.main.activity_breed_remark.*

import module.base.BaseActivity
import module.bean.BreedBean
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.TextUtil
import module.util.TimeUtil
import module.ext.ioScheduler

/**
 * 孕育-添加备注
 */
class BreedRemarkActivity : BaseActivity() {
    override fun getContentViewId() = R.layout.activity_breed_remark
    /**
     * Becomes true only after a save succeeds, and is returned to the caller on exit.
     */
    private var isChange =false
    private var breedPetBean : BreedBean? =null
    override fun initData(savedInstanceState: Bundle?) {
        setTitle("添加备注")
        breedPetBean = if (TextUtil.isEmpty(intent.getStringExtra("bean"))) BreedBean() else
            JSONObject.parseObject(intent.getStringExtra("bean"), object : TypeReference<BreedBean>() {})

        if (TextUtil.isEmpty(breedPetBean?.remark)){
            setTitle("添加备注")
        }else{
            setTitle("修改备注")
            etInput.setText(breedPetBean?.remark)
        }
    }

    @OnClick(R.id.btnClear,R.id.btnSave)
    fun onClick(view : View){
        when(view.id){
            R.id.btnClear ->etInput.setText("")
            R.id.btnSave    ->{
                if (TextUtil.isEmpty(etInput.text.toString())){
                    myToast("备注不能为空")
                    return
                }
                breedPetBean?.remark = etInput.text.toString()
                saveBreedPet()
            }
        }
    }

    private fun saveBreedPet() {
        if (breedPetBean == null) return
        val t = breedPetBean!!
        // Only id is always sent. The other fields go in only when they are non-zero or non-empty:
        // is_pregnant 0 is left out, and birth_at in seconds becomes a yyyy-MM-dd date.
        val params = mutableMapOf(
                "id" to t.id.toString())
        if (t.is_pregnant != 0) params["is_pregnant"] = t.is_pregnant.toString()
        if (t.is_birth != 0) params["is_birth"] = t.is_birth.toString()
        if (t.birth_at != 0L) params["birth_at"] =
                TimeUtil.long2String("yyyy-MM-dd", t.birth_at * 1000)
        if (!TextUtil.isEmpty(t.remark)) params["remark"] = t.remark

        getApi().saveBreed(params)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    // The flag is set before going back, so the result built on exit reports the
                    // change.
                    isChange =true
                    onBackPressed()
                }, {
                    it.printStackTrace()
                    it?.message?.let { it1 -> myToast(it1) }
                })
    }

    override fun onBackPressedSupport() {
            setResult(Activity.RESULT_OK, Intent().putExtra("isChange",isChange))
        finish()
    }
}
