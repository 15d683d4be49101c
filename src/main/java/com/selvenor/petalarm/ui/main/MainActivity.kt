/*
 * Hosts the app's four-tab main screen and drives startup work from it. initData builds the
 * fragments and tab bar, inserts a centre add button, routes any launch ad passed in the intent,
 * and requests user info, the splash ad and sign-in state. onResume refreshes the init data each
 * time the screen returns. Results are stored in SharedPreferencesUtil and broadcast over
 * EventBus, where this same activity listens so it can update the unread dot on tab 1. The
 * companion holds a static instance and pet list that other code can reach. The record edit dialog
 * opened from an activity result stays referenced so that selected images can be fed back into it.
 */
package com.selvenor.petalarm.ui.main

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import cn.jpush.android.api.JPushInterface
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jaeger.library.StatusBarUtil
import com.luck.picture.lib.entity.LocalMedia
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.card.CardChoseActivity
import com.selvenor.petalarm.ui.daily_record.dialog.DailyRecordEditDialog
import com.selvenor.petalarm.ui.login.BindPhoneActivity
import com.selvenor.petalarm.ui.main.fragment.HomeFragment
import com.selvenor.petalarm.ui.main.fragment.MallFragment
import com.selvenor.petalarm.ui.main.fragment.MineFragment
import com.selvenor.petalarm.ui.main.fragment.SquareFragment
import com.selvenor.petalarm.ui.mall.goods.GoodsDetailActivity
import com.selvenor.petalarm.ui.mall.order.OrderActivity
import com.selvenor.petalarm.ui.paint.PaintGoodsDetailActivity
import com.selvenor.petalarm.ui.sign.ToSignDialog
import com.selvenor.petalarm.widget.dialog.MainAddDialog
import com.selvenor.petalarm.widget.dialog.SelectTagListDialog
import com.xuexiang.xpush.XPush
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_main.*
import module.base.BaseActivity
import module.bean.MallMainBean
import module.bean.PetBean
import module.bean.TypeBean
import module.common.activity.WebViewActivity
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.showChooseImageDialog
import module.net.DownloadManager
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.FileUtil
import module.util.IntentUtil
import module.util.NotificationUtils
import module.util.RomUtil
import module.util.SDCardUtil
import module.util.SharedPreferencesUtil
import module.widget.TabEntity
import module.widget.dialog.DialogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import java.io.File

class MainActivity : BaseActivity() {
    /**
     * Launch ad parsed from the key_ad_page extra. It stays null when the extra is absent or its
     * JSON fails to parse, which makes initData fetch user info instead of opening the ad target.
     */
    private var mAdsBean: MallMainBean.AdsBean? = null
    /**
     * Push token that notification() binds to the server; an empty value makes notification()
     * return before binding or prompting.
     */
    private var registerId: String = ""
    private lateinit var homeFragment: HomeFragment
    private val mFragments = ArrayList<Fragment>()
    /**
     * Time of the previous back press in epoch milliseconds. It starts at 0, so the first press
     * always falls outside the 1000 ms window.
     */
    private var lastTime: Long = 0
    override fun getContentViewId(): Int = R.layout.activity_main
    /**
     * Kept after onActivityResult shows the record dialog so onImageSelected can hand it the
     * chosen image paths; it is null until that first happens.
     */
    private var editDialog: DailyRecordEditDialog? = null
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Both extras are checked independently, so one intent can switch tabs and also open the
        // order screen.
        if (intent.hasExtra("position")) {
            setPage(intent.getIntExtra("position", tabsMain.currentTab))
        }
        if (intent.hasExtra("order")) {
            startActivity<OrderActivity>()
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: String) {
        // getDataInit posts event_bus_msg_change right after it stores notify_unread, so the dot
        // on tab 1 reflects the count just saved. For example, a count of 3 shows the dot and 0
        // hides it.
        when (msg) {
            "event_bus_msg_change" -> {
                val unReadCount = SharedPreferencesUtil["notify_unread", 0]
                if (unReadCount > 0) {
                    tabsMain.showDot(1)
                } else {
                    tabsMain.hideMsg(1)
                }
            }
            "event_bus_msg_new" -> {
                // This forces a fresh initInfo call, which stores the new unread count and posts
                // event_bus_msg_change back here.
                getDataInit()
            }
            "event_bus_pet_square" -> {
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        //处理广告页跳转
        val mAdJson = intent.getStringExtra("key_ad_page")
        // A parse failure is only logged and leaves mAdsBean null.
        if (!TextUtils.isEmpty(mAdJson)) {
            try {
                mAdsBean = JSONObject.parseObject(mAdJson, object : TypeReference<MallMainBean.AdsBean>() {})
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Fragments are added in tab order (home 0, square 1, mall 2, mine 3) and must all be in
        // mFragments before setTabData receives the list. homeFragment is kept separately because
        // the add button and onActivityResult read its pet data.
        homeFragment = HomeFragment()
        mFragments.add(homeFragment)
        mFragments.add(SquareFragment())
        mFragments.add(MallFragment())
        mFragments.add(MineFragment())

        val mTabEntities = ArrayList<CustomTabEntity>()
        // Row 0 of tabIconIds holds the checked drawables and row 1 the plain ones, indexed the
        // same way as tabTexts, so each row needs as many entries as there are tab titles.
        for (i in tabTexts.indices) {
            mTabEntities.add(TabEntity(tabTexts[i],
                tabIconIds[0][i], tabIconIds[1][i]))
        }
        tabsMain.setTabData(mTabEntities, supportFragmentManager, R.id.container, mFragments)

        val image = ImageView(mContext)
        image.scaleType = ImageView.ScaleType.CENTER
        image.setImageResource(R.drawable.ic_tab_main_add)
        image.setOnClickListener {
            // With no pets, the button only shows a toast and does nothing else.
            if (homeFragment.petCount == 0) {
                myToast("请先添加宠物")
                return@setOnClickListener
            }
            // Analytics failures are swallowed so they cannot stop the add flow.
            try {
                MobclickAgent.onEventObject(mContext, "add", mapOf("click" to 1))
            } catch (e: Exception) {
            }
            // MainAddDialog is opened from the callback given to autoAddPet rather than directly.
            homeFragment.autoAddPet {
              MainAddDialog(mContext, this ).show()
            }
        }
        val size = dp2px(67f)
        val params = LinearLayout.LayoutParams(size, size)
        // The button is inserted at view index 2 of the tab container, so it sits between the
        // second and third tab views; bottom gravity aligns the tabs along the lower edge.
        tabsMain.container.addView(image, 2, params)
        tabsMain.container.gravity = Gravity.BOTTOM

        tabsMain.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Every tab except position 2, the mall fragment, gets a light status bar;
                // selecting position 1 also records a social analytics event.
                val light = position != 2
                if (light) {
                    StatusBarUtil.setLightMode(mContext)
                } else {
                    StatusBarUtil.setDarkMode(mContext)
                }
                when (position) {
                    1 -> {
                        try {
                            MobclickAgent.onEventObject(mContext, "social", mapOf("click" to 1))
                        } catch (e: Exception) {
                        }
                    }
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        UploadFileManager.get().clear()
        // The token from XPush replaces any earlier registerId and is bound to the server right
        // away by notification().
        registerId = XPush.getPushToken()
        notification()

        // plate_type picks the screen: 0 opens the ad link in a web view, 2 opens goods detail
        // with plate_id, and 1, 4 and 5 open their fixed screens, while any other value opens
        // nothing. getUserInfo, and with it the bind-phone check, runs only when no ad was passed.
        if (mAdsBean != null) {
            when (mAdsBean?.plate_type) {
                0 -> WebViewActivity.start(mContext, null, mAdsBean?.link, true, true)
                1 -> startActivity<PaintGoodsDetailActivity>()
                2 -> startActivity<GoodsDetailActivity>("key_id" to mAdsBean?.plate_id)
                4 -> startActivity<CardChoseActivity>()
                5 -> startImageTakeActivity(HomeFragment::class.java.name)
            }
        } else {
            getUserInfo()
        }
        // The splash ad and sign-in state are requested on every initData, whether or not an ad
        // was handled.
        getAdSplash()
        getSignInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate and cleared in onDestroy, so it points at the live
        // MainActivity.
        instance = this
        initUmeng()
    }

    override fun onDestroy() {
        // The identity check stops an older MainActivity being destroyed from clearing instance
        // after a newer one has already set it.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    private fun initUmeng() {
        UMConfigure.setLogEnabled(false)
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)

        // In manual page collection mode, page views are recorded only where code reports them.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
    }

    private fun requestCameraPermission() {
    }

    private fun initJpush() {
        // When JPush has no registration id yet, the value last stored under its
        // EXTRA_REGISTRATION_ID key is used instead.
        registerId = JPushInterface.getRegistrationID(this)
        if (TextUtils.isEmpty(registerId)) {
            registerId = SharedPreferencesUtil[JPushInterface.EXTRA_REGISTRATION_ID, ""]
        }
        notification()
    }

    fun setPage(index: Int) {
        // The index follows the order of mFragments, from 0 to 3.
        tabsMain.currentTab = index
    }

    override fun onResume() {
        super.onResume()
        // initInfo is refetched on every resume so user data, the unread count and the update
        // prompt stay current.
        getDataInit()
    }


    private fun getUserInfo() {
        getApi().userInfo()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe(Consumer {
                // A successful response with an empty mobile number sends the user to bind a
                // phone.
                if (TextUtils.isEmpty(it.mobile)) {
                    startActivity<BindPhoneActivity>()
                }
            }, Consumer {
                it.printStackTrace()
                // Failures are logged and, when they carry a message, shown as a toast.
                val message = it.message
                if (message != null) {
                    myToast(message)
                }
            })
    }


    private fun getAdSplash() {
        getApi().adList("5", 1.toString())
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .subscribe(Consumer {
                // Only the first returned ad is used. Its JSON is stored under key_splash and its
                // picture is downloaded into a PetAlarm folder under the internal DCIM directory;
                // an empty list changes nothing.
                if (it.isNotEmpty()) {
                    SharedPreferencesUtil.put("key_splash", JSON.toJSONString(it[0]))
                    val savePath = FileUtil.wrapSeparator(
                        File(SDCardUtil.getInternalSDCardPath(), Environment.DIRECTORY_DCIM).path
                    ) + "PetAlarm" + File.separator
                    val downloadUrl: MutableList<String> = ArrayList()
                    downloadUrl.add(it[0].picture)
                    // The download is started on the main thread.
                    runOnUiThread {
                        DownloadManager.get()
                            .download(downloadUrl, savePath, { dstPathList ->

                            }, { url, currPath ->

                            }, { position, total, url, path ->

                            })
                    }
                }
            }, Consumer {
                it.printStackTrace()
            })
    }

    private fun getDataInit() {
        getApi().initInfo()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .subscribe(Consumer {
                if (it != null) {
                    val user = it.user
                    if (user != null) {
                        // Only a non-null user updates the stored profile fields; vip is saved as
                        // true exactly when level equals 1.
                        SharedPreferencesUtil.put("key_user_id", user.user_id)
                        SharedPreferencesUtil.put("nickname", user.nickname)
                        SharedPreferencesUtil.put("avatar", user.avatar)
                        SharedPreferencesUtil.put("notify_unread", user.unread_info_num)
                        SharedPreferencesUtil.put("vip", user.level == 1)
                        SharedPreferencesUtil.put("vip_time", user.vip_end)
                        // Posted after notify_unread is saved so onEvent reads the new value.
                        EventBus.getDefault().post("event_bus_msg_change")
                    }

                    val contact = it.contact
                    if (contact != null) {
                        val key = contact.qq_group_android_key
                        // The QQ group key is stored only when present, so an earlier value
                        // survives a response without one.
                        if (key != null) {
                            SharedPreferencesUtil.put("qq_group", key)
                        }
                    }

                    val updateData = it.update_data
                    // isNeed_update is compared with true so a null flag counts as no update.
                    if (updateData != null && updateData.isNeed_update == true) {
                        //上次提示时间
                        val lastTime: Long = SharedPreferencesUtil.get("update_notify_time", 0L)
                        //现在时间
                        val curTime = System.currentTimeMillis()
                        // 每天最多提示一次
                        if (curTime - lastTime > 86400000L) {
                            // 86400000 ms is one day. A last prompt at 1000 and a current time of
                            // 86402000 give a gap of 86401000, which exceeds it, so the prompt
                            // shows. The time is saved before the dialog opens, so declining still
                            // waits a full day.
                            SharedPreferencesUtil.put("update_notify_time", curTime)
                            DialogUtil.showTitleMsgDialog(
                                mContext,
                                updateData.title,
                                updateData.desc,
                                "暂不升级",
                                "马上升级",
                                DialogInterface.OnClickListener { dialog, which ->
                                    dialog.dismiss()
                                    // Only which equal to 1 opens the app's market page, and a
                                    // false result from toMarket shows a toast; any other value
                                    // just dismisses.
                                    if (which == 1) {
                                        val isSuccess = IntentUtil.toMarket(mContext, mContext.packageName)
                                        if (!isSuccess) {
                                            myToast("您的手机没有安装应用市场")
                                        }
                                    }
                                }
                            ).canceledOnTouchOutside(false)
                        }
                    }
                }
            }, Consumer {
                it.printStackTrace()
            })

    }

    private fun getSignInfo() {
        getApi().userContent()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .subscribe(Consumer {
                // Tagged users see the sign dialog only when show_sign is 1; users without tags
                // get the tag picker instead. The level is stored on every successful response.
                if (it.isIs_tag) {
                    if (it.show_sign == 1) {
                        ToSignDialog(mContext).show()
                    }
                } else {
                    SelectTagListDialog(mContext).show()
                }
                SharedPreferencesUtil.put("level", it.clevel)
            }, Consumer {
                it.printStackTrace()
                val message = it.message
                if (message != null) {
                    myToast(message)
                }
            })
    }

    private fun notification() {
        // Without a push token, nothing is bound and the notification prompt is skipped as well.
        if (registerId.isEmpty()) {
            return
        }
        var bandMode = ""
        // bandMode is the ROM name only for EMUI or MIUI; any other ROM sends an empty string.
        if (RomUtil.getName() == "EMUI" || RomUtil.getName() == "MIUI") {
            bandMode = RomUtil.getName()
        }
        getApi().bindJPush(registerId, "android", bandMode)
            .compose(ioScheduler())
            .compose(ErrorTransformer<Any>())
            .subscribe(Consumer {

            }, Consumer<Throwable> {
                it.printStackTrace()
            })

        // This check runs regardless of the bind outcome, since the bind call runs asynchronously.
        if (!NotificationUtils.isNotificationEnabled(mContext)) {
            DialogUtil.showMsgDialog(
                mContext,
                "您未开启通知权限，无法接收消息提醒，是否开启？",
                "暂不开启",
                "立即开启",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    if (which == 1) {
                        NotificationUtils.gotoSet(mContext)
                    }
                }
            )
        }
    }

    override fun onImageSelected(paths: MutableList<String>, list: MutableList<LocalMedia>) {
        super.onImageSelected(paths, list)
        // Images go to the record dialog only if one has been opened through onActivityResult.
        if (editDialog != null) {
            editDialog?.addImages(paths)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 30 with RESULT_OK opens a record edit dialog for the home fragment's
        // current pet. The result intent must carry a TypeBean as JSON under bean, because data is
        // dereferenced with !!.
        if (resultCode == RESULT_OK && requestCode == 30) {
            val dialog = DailyRecordEditDialog(mContext, homeFragment.petBean.id)
            // When the dialog asks for images, the user picks camera or gallery; the gallery
            // branch passes imageSize on, and the paths come back through onImageSelected.
            dialog.imageCallback = { imageSize ->
                dialog.showChooseImageDialog(dialog.dContext, {
                    selectImageCamera()
                }, {
                    selectImageGallery(imageSize)
                })
            }
            val bean = JSONObject.parseObject(
                data!!.getStringExtra("bean"),
                object : TypeReference<TypeBean>() {})
            dialog.setBean(bean)
            dialog.show()
            editDialog = dialog
        }
    }

    override fun onBackPressedSupport() {
        val currentTime = System.currentTimeMillis()
        // Two presses within 1000 ms exit. A press at 5000 after one at 4500 gives 500 and calls
        // super. A press at 7000 after one at 5000 gives 2000, so it only toasts and waits for a
        // second press. lastTime is updated on every press.
        if ((currentTime - lastTime) > 1000) {
            myToast("再按一次退出")
            lastTime = currentTime
        } else if ((currentTime - lastTime) <= 1000) {
            super.onBackPressedSupport()
        }
        lastTime = currentTime
    }

    companion object {
        private val tabIconIds = arrayOf(
            arrayOf(
                R.drawable.ic_tab_main_pet_checked,
                R.drawable.ic_tab_main_square_checked,
                R.drawable.ic_tab_main_mall_checked,
                R.drawable.ic_tab_main_mine_checked
            ),
            arrayOf(
                R.drawable.ic_tab_main_pet,
                R.drawable.ic_tab_main_square,
                R.drawable.ic_tab_main_mall,
                R.drawable.ic_tab_main_mine
            ))

        private val tabTexts = arrayOf("首页", "宠圈", "商城", "我的")
        val itemTexts = listOf(
            "日常提醒",
            "体重记录",
            "异常记录",
            "宠物病历",
            "记事",
            "记账"
        )
        val itemIconIds = listOf(
            R.drawable.ic_pet_alarm,
            R.drawable.ic_pet_weight,
            R.drawable.ic_pet_abnormal,
            R.drawable.ic_pet_medical_record,
            R.drawable.ic_pet_daily_record,
            R.drawable.ic_pet_account
        )
        /**
         * A shared, mutable pet list that lives for the whole process rather than for one
         * activity.
         */
        var petList: MutableList<PetBean> = ArrayList()
        /**
         * The live MainActivity, or null between its onDestroy and the next onCreate.
         */
        var instance: MainActivity? = null

        /**
         * Linear search by id. When the list is empty or nothing matches, it returns a new PetBean
         * rather than null.
         */
        fun getPetBeanById(petId: Int, petList: List<PetBean>): PetBean {
            if (petList.isNotEmpty()) {
                for (petBean in petList) {
                    if (petId == petBean.id) {
                        return petBean
                    }
                }
            }
            return PetBean()
        }
    }
}
