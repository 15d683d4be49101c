package module.util

import android.content.Context
import android.content.SharedPreferences

/**
 * App-wide key/value store over one SharedPreferences file. init must run first (App.onCreate).
 * Values keep their type: read them back with a default of the same type they were put with.
 */
object SharedPreferencesUtil {
    private lateinit var sp: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        sp = context.applicationContext.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }

    /**
     * The type of default decides how the value is read. With a null default the stored value is
     * returned as it is, or null when the key is absent.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    operator fun <T> get(key: String, default: T): T {
        return when (default) {
            is String -> sp.getString(key, default) as T
            is Boolean -> sp.getBoolean(key, default) as T
            is Int -> sp.getInt(key, default) as T
            is Long -> sp.getLong(key, default) as T
            is Float -> sp.getFloat(key, default) as T
            else -> (if (sp.contains(key)) sp.all[key] else default) as T
        }
    }

    /**
     * The stored value of any type, or null when the key is absent.
     */
    @JvmStatic
    fun get(key: String): Any? = sp.all[key]

    /**
     * Stores String, Boolean, Int, Long and Float values; any other value is stored as its
     * toString(). A null value removes the key.
     */
    @JvmStatic
    fun put(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @JvmStatic
    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }
}
