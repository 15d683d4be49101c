package module.ext

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.allen.android.lib.PermissionUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions
import module.base.App
import module.util.DimenUtil
import module.util.SDCardUtil
import module.util.SharedPreferencesUtil
import module.util.TimeUtil
import module.util.image.GlideEngine
import module.widget.dialog.DialogUtil

/**
 * 复制文字到粘贴板
 */
fun copy(context: Context, content: String, toast: String? = null) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip label "txt" is only a description; the copied content is the plain text.
    clipboard.setPrimaryClip(ClipData.newPlainText("txt", content))
    // TextUtils.isEmpty is true for both null and "", so an empty custom text falls back to the
    // default message and toast is non-null below.
    if (TextUtils.isEmpty(toast)) {
        "文字已复制到粘贴板".myToast()
    } else {
        toast!!.myToast()
    }
}

@JvmName("copyOf")
fun Context.copy(content: String, toast: String? = null) = copy(this, content, toast)

/**
 * 快捷DP转PX
 */
fun dp2px(dp: Float): Int =
    DimenUtil.dp2px(App.get(), dp)

@JvmName("dp2pxOf")
fun Float.dp2px(): Int = dp2px(this)

/**
 * 快捷SP转PX
 */
fun sp2px(fontSize: Float): Int =
    DimenUtil.sp2px(App.get(), fontSize)

@JvmName("sp2pxOf")
fun Float.sp2px(): Int = sp2px(this)

/**
 * 显示授权失败弹窗
 */
fun showPermissionDialog(context: Context, msg: String) {
    DialogUtil.showMsgDialog(context, msg, "暂不开启", "立即开启", { dialog, which ->
        dialog.dismiss()
        // Only which == 1 opens the settings page; any other button just closes the dialog.
        if (which == 1) {
            //打开应用详细设置权限页面
            try {
                // Any exception from opening settings is swallowed, so a failure leaves the user
                // on the dismissed dialog.
                PermissionUtils.toPermissionSetting(context)
            } catch (e: Exception) {
                //忽略打开设置页失败
            }
        }
    })
}

@JvmName("showPermissionDialogOf")
fun Context.showPermissionDialog(msg: String) = showPermissionDialog(this, msg)

/**
 * 获取日历读写权限
 * @param T FragmentActivity
 * @param blockGrant Function1<T, Unit> 授权完成后回调方法(需要先请求用户授权,授权成功之后回调)
 * 如果权限已授权了,直接执行callback
 */
fun <T : FragmentActivity> T.requestPermissionCalendar(blockGrant: (context: T) -> Unit) {
    val permissions = listOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )
    val rxPermissions = RxPermissions(this)
    // RxPermissions combines the result into one Boolean that is true only when every requested
    // permission is granted.
    val disposable = rxPermissions.request(*(permissions.toTypedArray()))
        .subscribe { granted ->
            if (granted) {
                blockGrant(this)
            } else {
                // A denial does not re-request; the dialog only offers the app's settings page,
                // where the user can grant it manually.
                showPermissionDialog(this, "您需要“日历”权限来使用提醒功能哦~")
            }
        }
}

/**
 * 获取日历读写权限
 * @param T Fragment
 * @param blockGrant Function1<T, Unit> 授权完成后回调方法(需要先请求用户授权,授权成功之后回调)
 * 如果权限已授权了,直接执行callback
 */
fun <T : Fragment> T.requestPermissionCalendar(blockGrant: (context: T) -> Unit) {
    val permissions = listOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )
    val rxPermissions = RxPermissions(this)
    val disposable = rxPermissions.request(*(permissions.toTypedArray()))
        .subscribe { granted ->
            if (granted) {
                blockGrant(this)
            } else {
                showPermissionDialog(context!!, "您需要“日历”权限来使用提醒功能哦~")
            }
        }
}

/**
 * 获取SD卡读写权限
 * @param T FragmentActivity
 * @param blockGrant Function1<T, Unit> 授权完成后回调方法(需要先请求用户授权,授权成功之后回调)
 * 如果权限已授权了,直接执行callback
 */
fun <T : FragmentActivity> T.requestPermissionSD(blockGrant: (context: T) -> Unit) {
    val permissions = listOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    val rxPermissions = RxPermissions(this)
    val disposable = rxPermissions.request(*(permissions.toTypedArray()))
        .subscribe { granted ->
            if (granted) {
                blockGrant(this)
            } else {
                showPermissionDialog(this, "您需要存储权限来访问SD卡哦~")
                // This Activity variant records the denial under this key; a grant never writes it
                // here.
                SharedPreferencesUtil.put("key_permission_store", false)
            }
        }
}

/**
 * 获取SD卡读写权限
 * @param T Fragment
 * @param blockGrant Function1<T, Unit> 授权完成后回调方法(需要先请求用户授权,授权成功之后回调)
 * 如果权限已授权了,直接执行callback
 */
fun <T : Fragment> T.requestPermissionSD(blockGrant: (context: T) -> Unit) {
    val permissions = listOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    val rxPermissions = RxPermissions(this)
    val disposable = rxPermissions.request(*(permissions.toTypedArray()))
        .subscribe { granted ->
            if (granted) {
                blockGrant(this)
            } else {
                // The denial is shown through the Fragment's Context; the result is not stored in
                // SharedPreferencesUtil.
                showPermissionDialog(context!!, "您需要该权限来访问SD卡哦~")
            }
        }
}

/**
 * 获取列表权限
 * @param T FragmentActivity
 * @param permissions List<String> 权限列表
 * @param blockGrant Function1<T, Unit> 全部授权成功之后回调
 * @param blockDeny Function1<T, Unit> 有权限授权失败回调
 * 如果权限已授权了,直接执行callback
 */
fun <T : FragmentActivity> T.requestPermissionList(
    permissions: List<String>,
    blockGrant: (context: T) -> Unit,
    blockDeny: (context: T) -> Unit
) {
    val rxPermissions = RxPermissions(this)
    // The callbacks are exclusive: blockGrant runs when all permissions are granted, blockDeny
    // when any one is refused.
    val disposable = rxPermissions.request(*(permissions.toTypedArray()))
        .subscribe { granted ->
            if (granted) {
                blockGrant(this)
            } else {
                blockDeny(this)
            }
        }
}

/**
 * 获取列表权限
 * @param T Fragment
 * @param permissions List<String> 权限列表
 * @param blockGrant Function1<T, Unit> 全部授权成功回调
 * @param blockDeny Function1<T, Unit> 有权限授权失败回调
 * 如果权限已授权了,直接执行callback
 */
fun <T : Fragment> T.requestPermissionList(
    permissions: List<String>,
    blockGrant: (context: T) -> Unit,
    blockDeny: (context: T) -> Unit
) {
    val rxPermissions = RxPermissions(this)
    val disposable = rxPermissions.request(*(permissions.toTypedArray()))
        .subscribe { granted ->
            if (granted) {
                blockGrant(this)
            } else {
                blockDeny(this)
            }
        }
}

/**
 * 获取列表权限
 * @param T FragmentActivity
 * @param permissions List<String> 权限列表
 * @param block Function2<T, Boolean, Unit> 授权结果回调,Boolean 为是否全部授权成功
 * 如果权限已授权了,直接执行callback
 */
fun <T : FragmentActivity> T.requestPermissionList(
    permissions: List<String>,
    block: (T, Boolean) -> Unit
) {
    val rxPermissions = RxPermissions(this)
    // block gets false if even one permission in the list is refused.
    val disposable = rxPermissions.request(*(permissions.toTypedArray()))
        .subscribe { granted ->
            block(this, granted)
        }
}

/**
 * 获取列表权限
 * @param T Fragment
 * @param permissions List<String> 权限列表
 * @param block Function2<T, Boolean, Unit> 授权结果回调,Boolean 为是否全部授权成功
 * 如果权限已授权了,直接执行callback
 */
fun <T : Fragment> T.requestPermissionList(
    permissions: List<String>,
    block: (T, Boolean) -> Unit
) {
    val rxPermissions = RxPermissions(this)
    val disposable = rxPermissions.request(*(permissions.toTypedArray()))
        .subscribe { granted ->
            block(this, granted)
        }
}

/**
 * 检查是否授权了列表里的所有权限
 * @param T FragmentActivity
 * @param permissions List<String> 目标权限列表
 * @return Boolean 是否授予了全部目标权限
 * 如果有一个权限没授予则不会继续检查
 */
fun <T : FragmentActivity> T.checkPermissionList(permissions: List<String>): Boolean {
    permissions.forEach {
        // The loop stops at the first permission not granted, so later entries are not checked.
        if (!RxPermissions(this).isGranted(it)) {
            return false
        }
    }
    // An empty list returns true.
    return true
}

/**
 * 检查是否授权了列表里的所有权限
 * @param T Fragment
 * @param permissions List<String> 目标权限列表
 * @return Boolean 是否授予了全部目标权限
 * 如果有一个权限没授予则不会继续检查
 */
fun <T : Fragment> T.checkPermissionList(permissions: List<String>): Boolean {
    permissions.forEach {
        if (!RxPermissions(this).isGranted(it)) {
            return false
        }
    }
    return true
}

/**
 * 根据时间戳显示某一天为：今天、明天、后天等
 */
fun formatDay(time: Long, regex: String = "yyyy-MM-dd"): String {
    // Only results -2 through 2 become relative words; any other value formats time with regex,
    // e.g. "2024-05-01" for the default pattern.
    return when (TimeUtil.isNearDay(time)) {
        -2 -> "前天"
        -1 -> "昨天"
        0 -> "今天"
        1 -> "明天"
        2 -> "后天"
        else -> TimeUtil.long2String(regex, time)
    }
}

@JvmName("formatDayOf")
fun Long.formatDay(regex: String = "yyyy-MM-dd") = formatDay(this, regex)

/**
 * 查看大图
 */
fun Activity.viewLargeImage(urlList: List<String>, position: Int) {
    val list = ArrayList<LocalMedia>()
    // Each url becomes a LocalMedia with only path set, keeping list order so position indexes the
    // same item as in urlList.
    urlList.forEach {
        val media = LocalMedia()
        media.path = it
        list.add(media)
    }
    // The viewer draws the pictures with the picker's image loader, which it has none of its own.
    PictureSelectionConfig.imageEngine = GlideEngine.createGlideEngine()
    PictureSelector.create(this)
        .externalPicturePreview(position, SDCardUtil.getImagePath(this), list, 0)
}

/**
 * 查看大图
 */
fun Fragment.viewLargeImage(urlList: List<String>, position: Int) {
    val list = ArrayList<LocalMedia>()
    urlList.forEach {
        val media = LocalMedia()
        media.path = it
        list.add(media)
    }
    // The viewer draws the pictures with the picker's image loader, which it has none of its own.
    PictureSelectionConfig.imageEngine = GlideEngine.createGlideEngine()
    PictureSelector.create(this)
        .externalPicturePreview(position, SDCardUtil.getImagePath(context), list, 0)
}

@JvmName("viewLargeImageOf")
fun viewLargeImage(activity: Activity, urlList: List<String>, position: Int) = activity.viewLargeImage(urlList, position)

@JvmName("viewLargeImageOf")
fun viewLargeImage(fragment: Fragment, urlList: List<String>, position: Int) = fragment.viewLargeImage(urlList, position)
