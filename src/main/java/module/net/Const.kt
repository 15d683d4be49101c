/*
 * Collects shared constants in one object: string keys, request and result codes, page sizes,
 * event tag strings, two notification identifiers and one storage path. Most members are const
 * val, so the compiler inlines their values at each use, and reading them does not initialize the
 * object. SRC_CACHE_PATH is the only non-const member, and it is computed once when the object is
 * first initialized. No member's value depends on another member.
 */
package module.net

import android.os.Environment
import java.io.File

object Const {
    /**
     * Each string value in this object is distinct, so keys cannot collide. A new key needs a
     * value that is not already used anywhere in the object.
     */
    const val TYPE = "type"

    const val KEY_ROUTER = "key_router"

    /**
     * 请求到页面的唯一标识符，用作查询删除等操作
     */
    const val REQUEST_CODE = 111

    /**
     * 从一个页面传递到另一个页面时的通用接收者，由于传递的数据是json转成了string
     * 因此可以由本参数接收
     */
    const val BEAN = "bean"

    /**
     * token
     */
    const val KEY_TOKEN = "token"

    /**
     * 分享的 token
     */
    const val KEY_TOKEN_SHARE = "token_share"

    /**
     * 极光推送的设备id
     */
    const val KEY_JPUSH_ID = "key_jpush_id"

    /**
     * 闪屏页广告
     */
    const val KEY_AD_PAGE = "key_ad_page"

    /**
     * 单位
     */
    const val KEY_SELECT_SS = "key_select_ss"

    /**
     * 单位id
     */
    const val KEY_SELECT_SS_ID = "key_select_ss_id"

    /**
     * 单位名称
     */
    const val KEY_SELECT_SS_CONTENT = "key_select_ss_content"

    const val KEY_ALARM = "key_alarm"

    /**
     * Unlike its neighbours, this value does not start with key_. Build lookups from the constant,
     * never from a guess at the string.
     */
    const val KEY_ALARM_TITLE = "petalarm_remind_title"
    /**
     * 点赞
     */
    const val KEY_PRAISE_PLACE_ORDER_ID = "key_praise_place_order_id"
    const val KEY_PRAISE_PLACE_ORDER_TITLE = "key_praise_place_order_title"

    /**
     * 下单
     */
    const val KEY_PLACE_ORDER_RESULT_STATE = "key_place_order_result_state"
    const val KEY_PLACE_ORDER_RESULT_MSG = "key_place_order_result_msg"
    const val KEY_PLACE_ORDER_RESULT_COIN = "key_place_order_result_coin"

    /**
     * 剩余vip时间
     */
    const val KEY_VIP_TIME = "vip_time"

    /**
     * 强制刷新
     */
    const val KEY_ISREFRESH = "isfresh"

    /**
     * 全部宠物
     */
    const val KEY_ISALLPETS = "is_allpets"

    /**
     * 手机验证码
     */
    const val KEY_CODE = "key_code"

    const val KEY_MOBILE = "key_mobile"


    const val NOTIFY_UNREAD = "notify_unread"

    /**
     * The L suffix makes this a Long, so it can go where a Long duration is expected without
     * conversion.
     */
    const val ANIM_DURATION = 400L

    const val LATEST_SCAN = "latest_scan"

    /**
     * 开始页
     */
    const val KEY_SPLASH = "key_splash"

    /**
     * 极光推送选择的页面
     */
    const val KEY_JPUSH_SELECT_TYPE = "key_jpush_select_type"

    /**
     * 主页面选择的页面
     */
    const val KEY_MAIN_SELECT_TYPE = "key_main_select_type"

    const val KEY_PUSH = "key_push"

    /**
     * 用于传入单条
     */
    const val KEY_VIEW = "view"

    /**
     * 用于传入第几个（从零开始）
     */
    const val POSITION = "position"

    /**
     * 用于传入列表
     */
    const val LIST = "list"

    /**
     * 搜索关键字
     */
    const val KEYWORD = "keyword"

    /**
     * This is Chinese-language message text, not an identifier like the key constants around it.
     */
    const val THROWABLE_MESSAGE = "网络异常"

    /**
     * 函数返回的标识头
     */
    const val RESULT_SUCCESS = "success"

    /**
     * 用于返回到界面的唯一标识符
     */
    const val RESULT_CODE = 222

    /**
     * 分页
     */
    const val PAGE_SIZE = 10
    /**
     * PAGE_SIZE (10) and PAGE_SIZE_MAX (999) equal the size defaults that IApi writes as literals,
     * for example accountPetMonthBooks with 10 and breedFoodList with 999. Changing these
     * constants does not change those defaults.
     */
    const val PAGE_SIZE_MAX = 999

    const val KEY_DATE = "date"
    const val KEY_YEAR = "year"
    const val KEY_MONTH = "month"
    const val KEY_DAY = "day"

    const val KEY_IS_FIRST = "key_is_first"
    const val KEY_IS_ADD = "key_is_add"
    const val KEY_IS_COMMON = "key_is_common"
    /**
     * These five values are the digit strings "1", "2", "3", "5" and "6", so compare them as
     * strings, not as Int values.
     */
    const val KEY_FANS = "1"
    const val KEY_FAVORITE = "2"
    const val KEY_COMMENT = "3"
    const val KEY_ORDER = "5"
    const val KEY_EXPRESS = "6"

    const val KEY_PERMISSION_STORE = "key_permission_store"
    const val KEY_PERMISSION_STORE_DIALOG = "key_permission_store_dialog"
    const val KEY_PERMISSION_CAMERA_DIALOG = "key_permission_camera_dialog"
    const val KEY_PERMISSION_READ_PHONE_STATE_DIALOG = "key_permission_read_phone_state_dialog"
    const val KEY_PERMISSION_RECORD_AUDIO_DIALOG = "key_permission_record_audio_dialog"
    const val KEY_PERMISSION_LOCATION_DIALOG = "key_permission_location_dialog"
    const val KEY_PERMISSION_CAMERA_STORE_DIALOG = "key_permission_camera_store_dialog"

    // 当前地区
    const val CURR_AREA = "curr_area"
    // 邮箱
    const val EMAIL = "key_email"

    // web_view
    const val KEY_WEB_VIEW_TITLE = "key_web_view_is_title"
    const val KEY_WEB_VIEW_CONTENT = "key_web_view_content"
    /**
     * KEY_WEB_VIEW_TITLE above holds key_web_view_is_title even though its name has no IS. Use the
     * constants and never rebuild the strings from the names.
     */
    const val KEY_WEB_VIEW_IS_HTML = "key_web_view_is_html"

    const val KEY_WEB_VIEW_IS_URL = "key_web_view_is_url"

    // app 升级状态
    const val KEY_LATEST_FILE = "key_latest_file"

    const val KEY_BOOL = "key_bool"

    /**
     * The value joins the external storage root, File.separator and a fixed relative folder that
     * ends in "/". The result therefore always ends with a separator, and a file name can be
     * appended directly.
     */
    val SRC_CACHE_PATH: String = Environment.getExternalStorageDirectory().toString() + File.separator + "PetAlarm/src/"

    /**
     * This has the same value as the default platform argument of IApi.bindJPush.
     */
    const val ANDROID_TAG = "android"
    // 用户信息改变
    const val EVENT_BUS_USER_INFO_CHANGE = "event_bus_user_info_change"
    // 登录
    const val EVENT_BUS_LOGIN = "event_bus_login"
    // 退出登录
    const val EVENT_BUS_LOGOUT = "event_bus_logout"
    // 充值会员权益
    const val EVENT_BUS_VIP = "event_bus_vip"
    // 购物成功
    const val EVENT_BUS_PAY = "event_bus_pay"
    // 有新消息
    const val EVENT_BUS_MSG_NEW = "event_bus_msg_new"
    // 消息改变
    const val EVENT_BUS_MSG_CHANGE = "event_bus_msg_change"
    // 提醒改变
    const val EVENT_BUS_PLAN_CHANGE = "event_bus_plan_change"
    // 库存改变
    const val EVENT_BUS_STOCK_CHANGE = "event_bus_stock_change"
    // 屏蔽人员改变
    const val EVENT_BUS_SHIELD_PEOPLE = "event_bus_shield_people"
    // 屏蔽兴趣改变
    const val EVENT_BUS_SHIELD_INTEREST = "event_bus_shield_interest"
    // 发布动态成功
    const val EVENT_BUS_PET_SQUARE = "event_bus_pet_square"
    // 计划编辑
    const val EVENT_BUS_PLAN_EDIT = "event_bus_plan_edit"
    // 账户改变
    const val EVENT_BUS_ACCOUNT_CHANGE = "event_bus_account_change"
    // 宠物改变
    const val EVENT_BUS_PET_CHANGE = "event_bus_pet_change"
    // 选择宠物
    const val EVENT_BUS_PET_CHOOSE = "event_bus_pet_choose"
    // 反馈改变
    const val EVENT_BUS_SUGGEST_CHANGE = "event_bus_suggest_change"
    // 完成遛狗
    const val EVENT_BUS_WALK_COMPLETE = "event_bus_walk_complete"

    /**
     * The two identifiers share one dotted prefix and differ only in their last segment. They are
     * plain strings, not resource ids.
     */
    const val NOTIFATION_SLIENCE_ID = "com.selvenor.petalarm.notifation.slience"
    const val NOTIFATION_URGENCY_ID = "com.selvenor.petalarm.notifation.urgency"

    // 改进建议返回列表
    const val KEY_SUGGEST = "key_suggest"

    // 设备id
    const val DEVICE_ID = "key_device_id"

    // id
    const val ID = "key_id"

    // 用户id，登录成功后，保存到本地
    const val USER_ID = "key_user_id"

    // 用户头像
    const val KEY_USER_HEADER = "userHeader"

    // 用户背景画
    const val KEY_USER_BACK = "userBack"

    // 用户昵称
    const val KEY_NICKNAME = "nickname"

    // 用户等级
    const val KEY_LEVEL = "level"

    // 用户头像
    const val KEY_AVATAR = "avatar"

    // 用户vip
    const val KEY_VIP = "vip"

    const val  KEY_DISCOUNT_ID = "key_discount_id"
}
