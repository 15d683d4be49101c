/*
 * Turns numbers and lists into display text. Values are rounded through DataUtil and a zero
 * fraction is dropped; money gets a ￥ prefix. The span variants resize the fraction digits or the
 * sign.
 */
package module.ext

import android.text.SpannableString

import module.util.DataUtil
import module.util.SpannableStringUtil

fun formatListWithSeparator(list:List<Any?>, separator: Any):String{
    var str=""
    list.forEach {
        // A separator is added only when the text so far is non-empty, so an empty list gives ""
        // and null elements print as null.
        str+=(if (str.isEmpty()) "" else separator.toString()) + it.toString()
    }
    return str
}

fun formatInt(param: Double): String {
    var intStr = DataUtil.scaleDouble(param, 2).toString()
    //是否带小数点，带的话看看有没有0，没有带非0的小数点留着
    if (intStr.contains(".")) {
        try {
            // If the digits after the first dot parse to 0, the fraction is dropped, so 3.0
            // becomes 3 while 3.5 stays; if parsing fails, the text is kept as it is.
            val scale = intStr.substring(intStr.indexOf(".") + 1).toInt()
            if (scale == 0) {
                intStr = intStr.substring(0, intStr.indexOf("."))
            }
        } catch (e: Exception) {
        }
    }
    return intStr
}

fun formatInt(param: Float) = formatInt(param.toDouble())
fun formatInt(param: Int) = formatInt(param.toDouble())

@JvmName("formatIntOf")
fun Double.formatInt() = formatInt(this)


fun formatDouble(param: Double, floatTextSize: Int): CharSequence {
    var intStr = formatInt(param)
    //是否带小数点，带的话看看有没有0，没有带非0的小数点留着
    if (intStr.contains(".")) {
        val spannableString = SpannableString(intStr)
        // The span starts just after the dot, so for 12.5 only the range 3 to 4 is resized.
        SpannableStringUtil.textSize(
            spannableString,
            intStr.indexOf(".") + 1,
            intStr.length,
            floatTextSize
        )
        return spannableString
    }
    return intStr
}

fun formatMoney(param: Double): String {
    var intStr = formatInt(param)
    return "￥" + intStr
}

fun formatMoney(param: Float): String = formatMoney(param.toDouble())
fun formatMoney(param: Int): String = formatMoney(param.toDouble())

@JvmName("formatMoneyOf")
fun Double.formatMoney(): String = formatMoney(this)

fun formatMoney(param: Double, signTextSize: Int, floatTextSize: Int): CharSequence {
    var str = DataUtil.scaleMoneySigned(param)
    val spannableString = SpannableString(str)
    SpannableStringUtil.textSize(spannableString, "￥", signTextSize)
    SpannableStringUtil.textSize(
        spannableString,
        str.indexOf(".") + 1,
        str.length,
        floatTextSize
    )
    return spannableString
}

@JvmName("formatMoneyOf")
fun Double.formatMoney(signTextSize: Int, floatTextSize: Int): CharSequence =
    formatMoney(this, signTextSize, floatTextSize)
