/*
 * Reads login, vip and user-id values from SharedPreferencesUtil. Each autoLogin helper runs its
 * block only when a non-empty token is stored, and otherwise opens LoginActivity instead.
 */
package module.ext

import android.app.Activity

import androidx.fragment.app.Fragment

import com.selvenor.petalarm.ui.login.LoginActivity

import module.util.SharedPreferencesUtil

fun isLogin(): Boolean {
    return !SharedPreferencesUtil.get("token", "").isNullOrEmpty()
}

fun isLoginShare():Boolean{
    return !SharedPreferencesUtil.get("token_share", "").isNullOrEmpty()
}

fun isVip()=SharedPreferencesUtil.get("vip",false) as Boolean

fun isSelf(userId:Int):Boolean{
    val selfId: Int? = SharedPreferencesUtil.get("key_user_id", 0)
    return selfId!=null&&selfId==userId
}

@JvmName("isSelfOf")
fun Int.isSelf() = isSelf(this)

fun <T : Fragment> T.autoLogin(block: T.() -> Unit) {
    if (isLogin()) {
        block()
    } else {
        // activity!! throws if the fragment is not attached to an activity.
        LoginActivity.starts(activity!!)
    }
}

fun <T : Activity> T.autoLogin(block: T.() -> Unit) {
    if (isLogin()) {
        block()
    } else {
        LoginActivity.starts(this)
    }
}
