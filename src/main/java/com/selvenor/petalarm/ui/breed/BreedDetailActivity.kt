/*
 * Shows and edits one breeding record. The record arrives as JSON in the "bean" intent extra, is
 * redrawn at once and then refreshed from breedDetail. upDataUIPet draws it into the header fields
 * and onto a five-page ViewPager of BreedClassesListFragment, and stepViewToPosition keeps a step
 * indicator in line with the pager. Choices made in dialogs (the server-driven BreedPetDialog, the
 * bottom lists and the date picker) change the shared breedPetBean in place, saveBreedPet posts
 * its set fields and then reloads through getData. isChange records whether anything was saved,
 * deleted or edited in the remark screen, and it is handed back to the caller in the result.
 */
package com.selvenor.petalarm.ui.breed

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.breed.fragment.BreedClassesListFragment
import com.selvenor.petalarm.widget.dialog.BreedPetDialog

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_breed_detail.*

import module.base.BaseActivity
import module.base.BaseFragment
import module.bean.BreedBean
import module.common.dialog.BottomListDialog
import module.ext.ConfigExt
import module.ext.initDatePicker
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.TextUtil
import module.util.TimeUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.MyPagerNoTitleAdapter
import module.widget.dialog.DialogUtil

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import wheelpicker.picker.DatePicker

class BreedDetailActivity : BaseActivity() {

    /**
     * Log tag used for the detail response in getData.
     */
    private val TAG = BreedDetailActivity::class.java.simpleName

    /**
     * Becomes true after a successful save, a successful delete, or a remark screen that reports a
     * change. onBackPressedSupport returns it as the "isChange" extra so the calling screen can
     * tell whether its data is stale.
     */
    private var isChange: Boolean = false
    /**
     * The one record this screen reads and writes. initData assigns it before any other use, each
     * getData success replaces it whole, and dialog handlers mutate it in place just before
     * saveBreedPet serializes it.
     */
    private var breedPetBean: BreedBean? = null
        /**
         * The prompt dialog opened by getData, kept so that saveBreedPet's doFinally can close it
         * once the save ends, whether it succeeds or fails.
         */
        private var breedPetDialog: BreedPetDialog? = null

    /**
     * Five pages, one per stage from 1 to 5. Page index is stage minus one.
     */
    private var mFragments = ArrayList<BaseFragment>()

    /**
     * Assigned in initData, and only read after that.
     */
    private lateinit var mVpAdapter: MyPagerNoTitleAdapter

    override fun getContentViewId(): Int {
        return R.layout.activity_breed_detail
    }

    /**
     * Replaces the menu item with a text action view. Tapping it asks for confirmation, and the
     * dialog is dismissed before the answer is checked.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        val item = menu.findItem(R.id.item_1)
        item.setActionView(R.layout.toolbar_action_view_text)
        val tv = item.actionView!!.findViewById<TextView>(R.id.text)
        tv.setTextColor(getColorById(R.color.color_2A7FFF))
        tv.text = "删除"
        tv.setOnClickListener {
            DialogUtil.showMsgDialog(mContext,
                    "确定要删除该孕育吗？",
                    "我再想想",
                    "删除") { dialog, from ->
                dialog.dismiss()
                // Only from == 1 deletes. Any other value just closes the dialog.
                if (from == 1) {
                    deletePetBreed()
                }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("孕育")
        toolbar.navigationIcon = null

        // A missing or empty extra falls back to a fresh BreedBean, so the code below always has
        // an object to read.
        if (!TextUtil.isEmpty(intent.getStringExtra("bean")))
            breedPetBean = JSONObject.parseObject(intent.getStringExtra("bean"),
                    object : TypeReference<BreedBean>() {}) as BreedBean
        else
            breedPetBean = BreedBean()

        // Every page gets the same record id plus its own stage number, 1 to 5, in page order.
        mFragments.add(BreedClassesListFragment().put("id", breedPetBean?.id).put("stage", 1))
        mFragments.add(BreedClassesListFragment().put("id", breedPetBean?.id).put("stage", 2))
        mFragments.add(BreedClassesListFragment().put("id", breedPetBean?.id).put("stage", 3))
        mFragments.add(BreedClassesListFragment().put("id", breedPetBean?.id).put("stage", 4))
        mFragments.add(BreedClassesListFragment().put("id", breedPetBean?.id).put("stage", 5))
        mVpAdapter = MyPagerNoTitleAdapter(supportFragmentManager, mFragments)
        vpList.adapter = mVpAdapter
        // A limit of size - 1 (4 here) keeps all five pages alive, so switching tabs does not
        // rebuild them.
        vpList.offscreenPageLimit = mFragments.size - 1
        vpList.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Pages are zero-based and steps are one-based, so page 2 lights step 3.
                stepViewToPosition(position + 1);
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Choosing page 0 while it is already current does not fire onPageSelected, so step 1 is
        // lit by hand on the next line.
        vpList.setCurrentItem(0, true)
        stepViewToPosition(1)

        // Draws the passed-in copy straight away. getData then fetches the server copy and draws
        // again.
        upDataUIPet()
        getData()
    }

    override fun initStatusBar() {
        // Both the toolbar and the large header layout are made transparent for the status bar,
        // which is then set to a solid white color with dark icons.
        StatusBarUtil.setTransparentForImageView(mContext, toolbar)

        StatusBarUtil.setTransparentForImageView(mContext, clBigLayout)
        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.white))
        StatusBarUtil.setDarkMode(mContext)
    }

    /**
     * Does nothing when breedPetBean is null. Otherwise it loads the record on the io scheduler,
     * maps errors, and shows a loading dialog while the request runs. On success it replaces the
     * bean, redraws, and may open a prompt depending on is_pop.
     */
    override fun getData() {
        breedPetBean?.run {
            getApi().breedDetail(this.id)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer<BreedBean>())
                    .compose(rxDialog(mContext))
                    .subscribe({
                        Log.e(TAG, "孕育-孕育详情 --------- $it")
                        breedPetBean = it;
                        upDataUIPet();

                        // Only is_pop values 1 and 2 open the prompt, and the value is passed on
                        // as the dialog's type. Any other value shows nothing.
                        when (it.is_pop) {
                            1, 2 -> {
                                val dialog = BreedPetDialog(mContext)
                                dialog.setType(it.is_pop)
                                // With from 1, type 1 sets is_pregnant to 1 and anything else sets
                                // it to 2. The dialog is left open and saveBreedPet's doFinally
                                // closes it. With from 2, the dialog is closed first, then type 1
                                // picks a date and anything else sets is_birth to 2.
                                dialog.onItemClick = { from, type ->
                                    when (from) {
                                        1 -> {
                                            //是否怀孕
                                            if (type == 1) {
                                                breedPetBean?.is_pregnant = 1
                                            } else {
                                                breedPetBean?.is_pregnant = 2
                                            }
                                            saveBreedPet()
                                        }
                                        2 -> {
                                            dialog.dismiss()
                                            if (type == 1) {
                                                //已生产
                                                val instance = Calendar.getInstance()
                                                val datePicker = DatePicker(mContext)
                                                datePicker.initDatePicker(instance,
                                                        ConfigExt.getCalendar(2010)) { year, month, day ->
                                                    instance.set(Calendar.YEAR, year)
                                                    // Calendar.MONTH is zero-based, so the picker
                                                    // callback must supply the month in that form.
                                                    instance.set(Calendar.MONTH, month)
                                                    instance.set(Calendar.DATE, day)
                                                    breedPetBean?.run {
                                                        // Stored in seconds. For example, 1,700,000,000,123
                                                        // ms becomes 1,700,000,000.
                                                        this.birth_at = instance.timeInMillis /1000
                                                    }
                                                    breedPetBean?.run {
                                                        this.is_birth = 1
                                                    }
                                                    saveBreedPet()
                                                }
                                                datePicker.show()
                                            } else {
                                                //生产失败
                                                breedPetBean?.run {
                                                    this.is_birth = 2
                                                }
                                                saveBreedPet()
                                            }
                                        }
                                    }
                                }
                                dialog.show()
                                // Kept only after show(), so that a later saveBreedPet can dismiss
                                // it.
                                breedPetDialog = dialog//保存正在显示的dialog
                            }

                        }
                    }, {
                        // Failure path: print the stack trace and toast the message when there is
                        // one.
                        it.printStackTrace()
                        it.message?.run { myToast(this) }
                    })
        }
    }

    /**
     * ButterKnife binds every listed view id to this single handler.
     */
    @OnClick(R.id.ivBack, R.id.relative_breed_knowledge, R.id.relative_breed_getname,
            R.id.relative_breed_shoping, R.id.realtive_breed_eat, R.id.tvBar1, R.id.tvBar2, R.id.tvBar3,
            R.id.tvBar4, R.id.tvBar5, R.id.tvIsBirth, R.id.tvIsPregnant, R.id.tvRemark)
    fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> onBackPressed()

            // The knowledge screen receives the whole record as JSON under "bean", the same key
            // initData reads.
            R.id.relative_breed_knowledge -> startActivity<BreedKnowLedgeActivity>("bean" to JSON.toJSONString(breedPetBean))
            R.id.relative_breed_getname -> startActivity<BreedPetNameActivity>()
            R.id.relative_breed_shoping -> startActivity<BreedWaitingBirthList>()

            R.id.realtive_breed_eat -> startActivity<BreedEatActivity>()

            // Each tab tap lights its step and then moves to page (step - 1). When the page
            // actually changes, onPageSelected sets the same step a second time.
            R.id.tvBar1 -> {
                stepViewToPosition(1)
                vpList.setCurrentItem(0, true)
            }
            R.id.tvBar2 -> {
                stepViewToPosition(2)
                vpList.setCurrentItem(1, true)
            }
            R.id.tvBar3 -> {
                stepViewToPosition(3)
                vpList.setCurrentItem(2, true)
            }
            R.id.tvBar4 -> {
                stepViewToPosition(4)
                vpList.setCurrentItem(3, true)
            }
            R.id.tvBar5 -> {
                stepViewToPosition(5)
                vpList.setCurrentItem(4, true)
            }

            R.id.tvIsPregnant -> showPregnantDialog()
            R.id.tvIsBirth -> showBirthTypeDialog()

            // Request code 40 is the one onActivityResult matches to reload after a remark edit.
            R.id.tvRemark -> startActivityForResult<BreedRemarkActivity>(40, "bean" to JSON.toJSONString(breedPetBean))
        }
    }

    override fun onBackPressedSupport() {
        // Sets RESULT_OK whether or not anything changed, so the caller has to read the isChange
        // extra to know.
        setResult(RESULT_OK, Intent().putExtra("isChange", isChange))
        finish()
    }

    /**
     * Builds a string map in which id is always present. is_pregnant, is_birth and birth_at are
     * added only when non-zero, and remark only when non-empty, so zero or empty values count as
     * unset and are left out.
     */
    internal fun saveBreedPet() {
        breedPetBean?.run {
            val map = mutableMapOf<String, String>()
            map["id"] = this.id.toString()
            if (this.is_pregnant != 0) {
                map["is_pregnant"] = this.is_pregnant.toString()
            }
            if (this.is_birth != 0) {
                map["is_birth"] = this.is_birth.toString()
            }
            if (this.birth_at != 0L) {
                // birth_at is in seconds and long2String takes milliseconds. For example,
                // 1700000000 becomes 1700000000000 before it is formatted as yyyy-MM-dd.
                val times = TimeUtil.long2String("yyyy-MM-dd", this.birth_at *1000)
                map["birth_at"] = times
            }
            if (!TextUtil.isEmpty(this.remark)) {
                map["remark"] = this.remark
            }
            getApi().saveBreed(map)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer<Any>())
                    .compose(rxDialog(mContext))
                    .doFinally {
                        // Runs after success or error, so a prompt whose save failed still closes,
                        // and the reference is cleared.
                        breedPetDialog?.run {
                            if (isShowing) {
                                breedPetDialog?.dismiss();
                                breedPetDialog = null
                            }
                        }
                    }
                    .subscribe({
                        // Reloads so that server-side changes, such as stage or a new is_pop
                        // prompt, are shown.
                        getData()
                        isChange = true
                    }, {
                        it.printStackTrace()
                        it.message?.run { myToast(this) }
                    })
        }
    }

    private fun deletePetBreed() {
        breedPetBean?.run {
            getApi().deletePetBreed(this.id)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer<Any>())
                    .compose(rxDialog(mContext))
                    .subscribe({
                        // Set before onBackPressed so that the result sent back reports the
                        // deletion.
                        isChange = true
                        onBackPressed()
                    }, {
                        it.printStackTrace()
                        it.message?.run { myToast(this) }
                    })
        }
    }

    /**
     * 刷新UI
     */
    private fun upDataUIPet() {
        // Redraws every field from the bean. The timestamps are in seconds, so each one is
        // multiplied by 1000 before formatting.
        breedPetBean?.run {

            tvMateAt.text = TimeUtil.long2String("yyyy-MM-dd", this.mate_at * 1000)
            tvIsPregnant.text = if (this.is_pregnant == 1) "已怀孕" else "未怀孕"
            tvIsBirth.text = if (this.is_birth == 1) "安全生产" else "未生产"

            // The birth row accepts taps, and shows its arrow icon, only when is_pregnant == 1.
            tvIsBirth.isClickable = if (this.is_pregnant == 1) true else false
            ivRightIcon.visibility = if (this.is_pregnant == 1) View.VISIBLE else View.INVISIBLE

            tvRemark.text = this.remark
            // Shows one more than calcDayCount returns, so a result of 0 on the mating day is
            // shown as 1.
            tvPregnancy.text = (TimeUtil.calcDayCount(this.mate_at * 1000, System.currentTimeMillis()) + 1).toString()

            // A missing petBean leaves the avatar and name null.
            val petAvatar = this.petBean?.avatar
            ImageManager.loadCircleImage(petAvatar, ivAvatar)
            tvName.text = this.petBean?.name
            // Stages 1 to 4 show the expected date or a placeholder and jump to page stage - 1.
            // Stages 5 and 6 show the birth date and jump to the last page. Stages 7 and 8
            // override labels with a failure icon and leave the page as it is. Any other value
            // hides the pregnancy block, shows fallback text and goes to page 0.
            when (this.stage) {
                1, 2, 3, 4 -> {
                    tvDuration.text = if (this.is_pregnant == 1) this.expected_date else "未怀孕"
                    // For example, stage 3 goes to page 2 without animation. If that changes the
                    // page, onPageSelected lights step 3.
                    vpList.setCurrentItem(this.stage - 1, false)
                    llPregnancy.visibility = View.VISIBLE
                    ViewUtil.setDrawableRight(tvDuration, null)
                    if (this.is_pregnant == 1) {
                        tvPregnancyType.text = "已孕"
                    } else {
                        tvPregnancyType.text = "配种"
                    }
                }
                5, 6 -> {
                    // In this case birth_at is formatted whether or not it was ever set.
                    tvDuration.text = "生产日期:" + TimeUtil.long2String("yyyy-MM-dd", this.birth_at * 1000)
                    ViewUtil.setDrawableRight(tvDuration, null)
                    llPregnancy.visibility = View.GONE
                    vpList.setCurrentItem(4, false)
                }
                8 -> {
                    tvDuration.text = "生产失败"
                    tvIsBirth.text = "生产失败"
                    // Stage 8 also overrides the birth label set above, and stage 7 does the same
                    // for the pregnancy label.
                    ViewUtil.setDrawableRight(tvDuration, getDrawableById(R.drawable.ic_pregnancy_fail))
                    llPregnancy.visibility = View.GONE
                }
                7 -> {
                    tvDuration.text = "孕育失败"
                    tvIsPregnant.text = "孕育失败"
                    ViewUtil.setDrawableRight(tvDuration, getDrawableById(R.drawable.ic_pregnancy_fail))
                    llPregnancy.visibility = View.GONE
                }
                else -> {
                    llPregnancy.visibility = View.GONE
                    tvDuration.text = "未知的状态"
                    vpList.setCurrentItem(0, true)
                }

            }
        }

    }

    //滚动条
    private fun stepViewToPosition(positon: Int) {
        stepImage1.visibility = View.GONE
        stepImage2.visibility = View.GONE
        stepImage3.visibility = View.GONE
        stepImage4.visibility = View.GONE
        stepImage5.visibility = View.GONE
        step1.setBackgroundResource(R.drawable.shape_oval_solid_f09890)
        step2.setBackgroundResource(R.drawable.shape_oval_solid_f09890)
        step3.setBackgroundResource(R.drawable.shape_oval_solid_f09890)
        step4.setBackgroundResource(R.drawable.shape_oval_solid_f09890)
        step5.setBackgroundResource(R.drawable.shape_oval_solid_f09890)

        stepLine1.setBackgroundResource(R.drawable.shape_dashline_h_ffd0d0)
        stepLine2.setBackgroundResource(R.drawable.shape_dashline_h_ffd0d0)
        stepLine3.setBackgroundResource(R.drawable.shape_dashline_h_ffd0d0)
        stepLine4.setBackgroundResource(R.drawable.shape_dashline_h_ffd0d0)

        when (positon) {
            1 -> {
                stepImage1.visibility = View.VISIBLE
                step1.setBackgroundResource(R.drawable.white_radius)
            }
            2 -> {
                stepImage2.visibility = View.VISIBLE
                step1.setBackgroundResource(R.drawable.white_radius)
                step2.setBackgroundResource(R.drawable.white_radius)
                stepLine1.setBackgroundResource(R.drawable.shape_line_h_white)
            }
            3 -> {
                stepImage3.visibility = View.VISIBLE
                step1.setBackgroundResource(R.drawable.white_radius)
                step2.setBackgroundResource(R.drawable.white_radius)
                step3.setBackgroundResource(R.drawable.white_radius)
                stepLine1.setBackgroundResource(R.drawable.shape_line_h_white)
                stepLine2.setBackgroundResource(R.drawable.shape_line_h_white)
            }
            4 -> {
                stepImage4.visibility = View.VISIBLE
                step1.setBackgroundResource(R.drawable.white_radius)
                step2.setBackgroundResource(R.drawable.white_radius)
                step3.setBackgroundResource(R.drawable.white_radius)
                step4.setBackgroundResource(R.drawable.white_radius)
                stepLine1.setBackgroundResource(R.drawable.shape_line_h_white)
                stepLine2.setBackgroundResource(R.drawable.shape_line_h_white)
                stepLine3.setBackgroundResource(R.drawable.shape_line_h_white)
            }
            5 -> {
                stepImage5.visibility = View.VISIBLE
                step1.setBackgroundResource(R.drawable.white_radius)
                step2.setBackgroundResource(R.drawable.white_radius)
                step3.setBackgroundResource(R.drawable.white_radius)
                step4.setBackgroundResource(R.drawable.white_radius)
                step5.setBackgroundResource(R.drawable.white_radius)
                stepLine1.setBackgroundResource(R.drawable.shape_line_h_white)
                stepLine2.setBackgroundResource(R.drawable.shape_line_h_white)
                stepLine3.setBackgroundResource(R.drawable.shape_line_h_white)
                stepLine4.setBackgroundResource(R.drawable.shape_line_h_white)
            }
            else -> {

            }
        }
    }
    private fun showPregnantDialog() {
        // Item 0 sets is_pregnant to 1 and item 1 sets it to 2. The label changes before the save
        // completes, and a successful save redraws it from the server copy through getData.
        val list = arrayListOf<String>()
        list.add("已怀孕")
        list.add("怀孕失败")
        BottomListDialog(mContext, list)
                .setOnItemClickListener { dialog, pos ->
                    dialog.dismiss()
                    tvIsPregnant.text = list[pos]
                    breedPetBean?.run {
                        when (pos) {
                            0 -> {
                                this.is_pregnant = 1
                            }
                            1 -> {
                                this.is_pregnant = 2
                            }
                        }
                    }
                    saveBreedPet()
                }.show()
    }

    /**
     * Follows the same path as the from == 2 branch in getData. Item 0 asks for a date and sets
     * is_birth to 1, and item 1 sets is_birth to 2. Each choice then saves.
     */
    private fun showBirthTypeDialog() {
        val list = arrayListOf<String>()
        list.add("已生产")
        list.add("生产失败")
        BottomListDialog(mContext, list)
                .setOnItemClickListener { dialog, pos ->
                    dialog.dismiss()

                    tvIsBirth.text = list[pos]
                    if (pos == 0) {
                        val instance = Calendar.getInstance()

                        val datePicker = DatePicker(mContext)
                        datePicker.initDatePicker(instance,
                                ConfigExt.getCalendar(2010)) { year, month, day ->
                            instance.set(Calendar.YEAR, year)
                            instance.set(Calendar.MONTH, month)
                            instance.set(Calendar.DATE, day)
                            breedPetBean?.run {
                                // Like the prompt path, this stores seconds and keeps today's time
                                // of day.
                                this.birth_at = instance.timeInMillis/1000
                            }
                            breedPetBean?.run {
                                this.is_birth = 1
                            }
                            saveBreedPet()
                        }
                        datePicker.show()
                    } else {
                        breedPetBean?.run {
                            this.is_birth = 2
                        }
                        saveBreedPet()
                    }
                }.show()
    }

    /**
     * Only request 40 with RESULT_OK is handled. It sets the flag and reloads only when the remark
     * screen reported isChange as true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 40 && resultCode == RESULT_OK -> {
                if (data!!.getBooleanExtra("isChange", false)) {
                    isChange = true
                    getData()
                }
            }
        }
    }

}
