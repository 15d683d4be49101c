/*
 * Adds a reminder plan when planId is 0 and edits an existing one when planId is above 0. The
 * choices live in activity fields, which are filled from the intent, from planDetail when editing,
 * and from the pet, type, sound and repeat screens through onActivityResult. upDataUI redraws
 * every label from those fields after each change. Saving runs inputCheck and then commit, which
 * sends all fields to planEdit, resets the alarms after the calendar permission step and closes
 * the screen.
 */
package com.selvenor.petalarm.ui.pet.plan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import androidx.fragment.app.Fragment

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.selvenor.petalarm.R
import com.selvenor.petalarm.manager.PlanManager
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.pet.ChosePetListActivity

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_pet_plan_edit.*

import module.base.BaseActivity
import module.bean.PetBean
import module.bean.PlanBean
import module.bean.SoundBean
import module.bean.TypeBean
import module.ext.ConfigExt
import module.ext.initDatePicker
import module.ext.initTimePicker
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.requestPermissionCalendar
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.TimeUtil
import module.util.image.ImageManager

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivityForResult

import wheelpicker.picker.DatePicker
import wheelpicker.picker.TimePicker

/**
 * 添加 / 编辑提醒
 */
class PlanEditActivity : BaseActivity() {

    /**
     * Null until a pet is known; inputCheck blocks saving while it is null.
     */
    private var petBean: PetBean? = null
    private var planId = 0
    private var typeBean: TypeBean? = null
    private var voiceId = 0
    /**
     * A percentage of the music stream's maximum, set in initData and replaced by the plan's
     * stored volume when editing.
     */
    private var volume = 0
    private var repeatType = ConfigExt.REPEAT_TYPE_ONCE
    private var frequency = 1
    /**
     * Holds the trimmed remark only after inputCheck or getData writes it; commit sends this
     * value, not the live text.
     */
    private var info = ""

    /**
     * The first day of the plan (start_at) with the reminder's hour and minute.
     */
    private val date = Calendar.getInstance().apply {
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    override fun getContentViewId(): Int = R.layout.activity_pet_plan_edit

    /**
     * A plan id above 0 edits that plan; 0 adds a new one.
     */
    private fun isEdit() = planId > 0

    override fun initData(savedInstanceState: Bundle?) {
        // A missing pet_id or a null intent both give 0, which leaves the pet to be chosen.
        val petId = intent?.getIntExtra("pet_id", 0) ?: 0
        planId = intent?.getIntExtra("key_id", planId) ?: planId
        title = if (isEdit()) "编辑提醒" else "添加提醒"

        // Pet id 0 is the "全部宠物" tab, which names no pet, so the pet is chosen here.
        if (petId > 0) {
            // takeIf keeps the lookup only when its id equals petId; any other bean leaves petBean
            // null, so the user must pick a pet.
            petBean = MainActivity.getPetBeanById(petId, MainActivity.petList).takeIf { it.id == petId }
        }

        // Limits the remark to 140 characters as it is typed.
        etRemark.filters = arrayOf(InputFilter.LengthFilter(140))

        // A new plan plays at the current system volume, as a percentage of its maximum.
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Integer maths: a current volume of 7 with a maximum of 15 gives 700 / 15 = 46, and
        // coerceAtLeast(1) keeps a maximum of 0 from dividing by zero.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 /
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)

        // Drawn once with the defaults, so an edit screen shows placeholders until planDetail
        // returns.
        upDataUI()
        if (isEdit()) {
            getData()
        }
    }

    override fun getData() {
        // On success every field is replaced from the plan; a pet not found in
        // MainActivity.petList is rebuilt with only the plan's id and name, so an edit never stops
        // at the pet check.
        getApi().planDetail(planId)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({ plan: PlanBean ->
                    petBean = MainActivity.getPetBeanById(plan.pet_id, MainActivity.petList).takeIf { it.id == plan.pet_id }
                            ?: PetBean().apply {
                                id = plan.pet_id
                                name = plan.pet_name ?: ""
                            }
                    // The type is rebuilt from the plan's note_type fields, so inputCheck passes
                    // without a new choice.
                    typeBean = TypeBean().apply {
                        id = plan.note_type
                        name = plan.note_type_name ?: ""
                        icon = plan.note_type_icon ?: ""
                    }
                    voiceId = plan.voice_id
                    volume = plan.volume
                    repeatType = plan.repeat_type
                    // A stored frequency below 1 is read as 1, so neither the repeat label nor the
                    // next save carries 0.
                    frequency = if (plan.frequency < 1) 1 else plan.frequency
                    // start_at is in seconds.
                    if (plan.start_at > 0) {
                        date.timeInMillis = plan.start_at * 1000L
                    }
                    // Hour and minute are set after start_at, so hour_expression and
                    // minute_expression override the time inside start_at.
                    date.set(Calendar.HOUR_OF_DAY, plan.hour_expression)
                    date.set(Calendar.MINUTE, plan.minute_expression)
                    info = plan.info ?: ""
                    etRemark.setText(info)
                    upDataUI()
                }, {
                    it.printStackTrace()
                    it.message?.let { msg -> myToast(msg) }
                })
    }

    private fun upDataUI() {
        petBean.also {
            if (it == null) {
                tvName.text = "请选择萌宠"
                ivAvatar.visibility = View.GONE
            } else {
                tvName.text = it.name
                ivAvatar.visibility = View.VISIBLE
                ImageManager.loadCircleImage(it.avatar, ivAvatar)
            }
        }
        typeBean.also {
            if (it == null) {
                tvType.text = "请选择"
                ivType.visibility = View.GONE
            } else {
                tvType.text = it.name
                ivType.visibility = View.VISIBLE
                ImageManager.load(it.icon, ivType)
            }
        }
        // An unknown voiceId falls back to the name of the first sound in the list.
        tvSound.text = SoundBean.getValueByKey(ConfigExt.soundList(), voiceId)?.name ?: ConfigExt.soundList()[0].name
        // Example: with repeatType 2 and frequency 3 the label is "每3" followed by
        // repeatTypeUnitList()[1]; with frequency 1, or for a one-off plan, it is
        // repeatTypeList()[repeatType].
        tvRepeatType.text = if (repeatType != ConfigExt.REPEAT_TYPE_ONCE && frequency > 1) {
            "每$frequency${ConfigExt.repeatTypeUnitList()[repeatType - 1]}"
        } else {
            ConfigExt.repeatTypeList()[repeatType]
        }
        // Both labels come from the one date, which also gives start_at, the hour and the minute
        // in commit.
        tvDate.text = TimeUtil.long2String("yyyy.MM.dd", date.timeInMillis)
        tvTime.text = TimeUtil.long2String("HH:mm", date.timeInMillis)
    }

    override fun inputCheck(): Boolean {
        if (petBean == null) {
            myToast("请选择萌宠")
            return false
        }
        if (typeBean == null) {
            myToast("请选择提醒类型")
            return false
        }
        // info is read from the field only after both checks pass.
        info = etRemark.text.toString().trim()
        return true
    }

    private fun commit() {
        // The !! operators rely on inputCheck having passed just before in onClick; start_at goes
        // in whole seconds, and the hour and minute are also sent on their own.
        getApi().planEdit(
                planId,
                petBean!!.id,
                typeBean!!.id,
                voiceId,
                volume,
                info,
                repeatType,
                frequency,
                (date.timeInMillis / 1000).toInt(),
                date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE)
        ).compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext, "保存中..."))
                .subscribe({
                    myToast("保存成功")
                    // Set before the permission step, so the result is already in place whenever
                    // finish runs.
                    setResult(Activity.RESULT_OK)
                    // 获得日历权限后重新设置提醒
                    requestPermissionCalendar {
                        // finish() runs only inside this callback, after the alarms are reset.
                        PlanManager.resetAlarm()
                        finish()
                    }
                }, {
                    it.printStackTrace()
                    it.message?.let { msg -> myToast(msg) }
                })
    }

    @OnClick(R.id.llType, R.id.llSound, R.id.llRepeatType, R.id.llDate, R.id.llTime, R.id.btnSave, R.id.rlChosePet)
    fun onClick(view: View) {
        when (view.id) {
            R.id.rlChosePet -> {
                startActivityForResult<ChosePetListActivity>(REQ_PET, "chosePet" to JSONObject.toJSONString(petBean))
            }
            R.id.llType -> {
                startActivityForResult<PlanTypeListActivity>(REQ_TYPE)
            }
            R.id.llSound -> {
                // The sound and repeat screens get the current values, and their answers come back
                // in onActivityResult.
                startActivityForResult<PlanSoundListActivity>(REQ_SOUND, "key_id" to voiceId)
            }
            R.id.llRepeatType -> {
                startActivityForResult<PlanRepeatTypeActivity>(REQ_REPEAT, "repeatType" to repeatType, "frequency" to frequency)
            }
            R.id.llDate -> {
                // Only year, month and day change here, so the chosen hour and minute stay.
                DatePicker(mContext).apply {
                    initDatePicker(date, ConfigExt.getCalendar(2010),
                            ConfigExt.getCalendar(Calendar.getInstance().get(Calendar.YEAR) + 10, 11, 31)) { year, month, day ->
                        date.set(Calendar.YEAR, year)
                        date.set(Calendar.MONTH, month)
                        date.set(Calendar.DAY_OF_MONTH, day)
                        upDataUI()
                    }
                }.show()
            }
            R.id.llTime -> {
                TimePicker(mContext).apply {
                    // Only hour and minute change here, so the chosen day stays.
                    initTimePicker(date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE)) { hour, minute ->
                        date.set(Calendar.HOUR_OF_DAY, hour)
                        date.set(Calendar.MINUTE, minute)
                        upDataUI()
                    }
                }.show()
            }
            R.id.btnSave -> {
                // inputCheck has to run first: it blocks a missing pet or type and copies the
                // remark into info before commit reads it.
                if (!inputCheck()) return
                commit()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or one that returns no data, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQ_PET -> {
                // The picker returns the pet as a JSON string under "bean", and it is parsed back
                // into a PetBean.
                petBean = JSONObject.parseObject(data.getStringExtra("bean"), object : TypeReference<PetBean>() {})
            }
            REQ_TYPE -> {
                typeBean = JSONObject.parseObject(data.getStringExtra("bean"), object : TypeReference<TypeBean>() {})
            }
            REQ_SOUND -> {
                voiceId = data.getIntExtra("key_id", voiceId)
            }
            REQ_REPEAT -> {
                repeatType = data.getIntExtra("repeatType", repeatType)
                frequency = data.getIntExtra("frequency", frequency)
            }
        }
        upDataUI()
    }

    companion object {
        private const val REQ_PET = 130
        private const val REQ_TYPE = 131
        private const val REQ_SOUND = 132
        private const val REQ_REPEAT = 133

        /**
         * planId 0 adds a plan. A requestCode above 0 starts the screen for a result (RESULT_OK
         * after a save).
         */
        fun start(activity: Activity, petId: Int, planId: Int, requestCode: Int = 0) {
            // A requestCode of 0 or below starts the screen without asking for a result; both
            // branches pass pet_id and key_id, which initData reads.
            if (requestCode > 0) {
                AnkoInternals.internalStartActivityForResult(activity, PlanEditActivity::class.java, requestCode,
                        arrayOf("pet_id" to petId, "key_id" to planId))
            } else {
                AnkoInternals.internalStartActivity(activity, PlanEditActivity::class.java,
                        arrayOf("pet_id" to petId, "key_id" to planId))
            }
        }

        /**
         * Works like the Activity version, but when a result is wanted it starts through the
         * fragment, so the result reaches the fragment's own onActivityResult.
         */
        fun start(fragment: Fragment, petId: Int, planId: Int, requestCode: Int = 0) {
            if (requestCode > 0) {
                fragment.startActivityForResult(AnkoInternals.createIntent(fragment.requireActivity(), PlanEditActivity::class.java,
                        arrayOf("pet_id" to petId, "key_id" to planId)), requestCode)
            } else {
                AnkoInternals.internalStartActivity(fragment.requireActivity(), PlanEditActivity::class.java,
                        arrayOf("pet_id" to petId, "key_id" to planId))
            }
        }
    }
}
