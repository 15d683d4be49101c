/*
 * Holds the fixed option data for pickers and reminder settings: repeat codes, labels for dates
 * and times, sterilization states, sounds and a built-in custom type. Most list builders return a
 * new mutable list on each call, so callers can edit it freely. Picker positions map back to
 * values by index.
 */
package module.ext

import android.content.res.AssetFileDescriptor

import java.util.Calendar

import module.base.App
import module.bean.SoundBean
import module.bean.TypeBean
import module.util.DataUtil

object ConfigExt {
    /**
     * Index i of repeatTypeList is the label for code i, from 0 (never) to 4 (weekly).
     */
    const val REPEAT_TYPE_ONCE = 0//永不
    const val REPEAT_TYPE_DAY = 1//天
    const val REPEAT_TYPE_MONTH = 2 //月
    const val REPEAT_TYPE_YEAR = 3//年
    const val REPEAT_TYPE_WEEK = 4//周

    //每多少分钟一格
    const val minuteStep = 5

    //item选项列表
    fun itemOptionList() = listOf("编辑", "删除")

    //重复类型列表
    fun repeatTypeList() = mutableListOf("永不", "每天", "每月", "每年", "每周")
    /**
     * There is no entry for REPEAT_TYPE_ONCE, so index i holds the unit for repeat code i + 1; for
     * example, code 4 (week) is at index 3.
     */
    fun repeatTypeUnitList() = mutableListOf("天", "月", "年", "周")

    //获得Calendar
    fun getCalendar(
        startYear: Int = 2000,
        startMonth: Int = 0,
        startDay: Int = 1
    ): Calendar {
        // Only year, month and day are set, so the time of day keeps its current value. Months are
        // 0-based, so the defaults give 1 January 2000.
        val calendar = Calendar.getInstance()
        //设置开始日期
        calendar.set(Calendar.YEAR, startYear)
        calendar.set(Calendar.MONTH, startMonth)
        calendar.set(Calendar.DAY_OF_MONTH, startDay)
        return calendar
    }

    //年列表
    fun yearList(
        startYear: Int = 2000,
        endYear: Int = Calendar.getInstance().get(Calendar.YEAR)
    ): MutableList<String> {
        val list = mutableListOf<String>()
        //先计算出每个滚轮项的值
        var temp = startYear
        // Both ends are inclusive, so 2000 to 2002 gives three entries, and an endYear below
        // startYear gives an empty list.
        while (temp <= endYear) {
            list.add((temp++).toString())
        }
        return list
    }

    //年列表
    fun yearIntList(
        startYear: Int = 2000,
        endYear: Int = Calendar.getInstance().get(Calendar.YEAR)
    ): MutableList<Int> {
        val list = mutableListOf<Int>()
        //先计算出每个滚轮项的值
        var temp = startYear
        while (temp <= endYear) {
            list.add((temp++))
        }
        return list
    }

    //月列表
    fun monthList(): MutableList<String> {
        val list = mutableListOf<String>()
        var item = 1
        while (item < 13){
            list.add("${item++}月")
        }
        return list
    }

    //星期列表
    fun dayOfWeekList() =
        listOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")

    //月中天列表
    fun dayOfMonthList(): MutableList<String> {
        val list = mutableListOf<String>()
        var item = 1
        while (item < 32) {
            list.add((item++).toString())
        }
        return list
    }

    //月中天（包括“日”）列表
    fun dayOfMonthUnitList(): MutableList<String> {
        val list = mutableListOf<String>()
        var item = 1
        while (item < 32) {
            list.add((item++).toString() + "日")
        }
        return list
    }
    //时列表
    fun hourList(): MutableList<String> {
        val list = mutableListOf<String>()
        var item = 0
        while (item < 24) {
            // item++ passes 0 to 23 to DataUtil.matchLength with length 2, which gives 24 entries.
            val dataLength = DataUtil.matchLength(item++, 2)
            list.add(dataLength)
        }
        return list
    }

    //分钟列表
    fun minuteList(): MutableList<String> {
        val list = mutableListOf<String>()
        var item = 0
        while (item < 60) {
            val dataLength = DataUtil.matchLength(item, 2)
            list.add(dataLength)
            // With minuteStep at 5 this gives 12 entries, 0 through 55, and a picker index times
            // minuteStep is the minute.
            item += minuteStep
        }
        return list
    }

    //生育状况
    fun sterilizeList() = listOf("未绝育", "已绝育", "有繁育计划")

    //自定义类型
    fun customizeType() = TypeBean().apply {
        id = 0
        // icon holds a resource id as text
        icon = "2131231314"
        name = "自定义"
    }

    const val IMAGE_SUFFIX="jpg"


    //声音列表
    fun soundList() = mutableListOf(
        SoundBean(0, "", "默认（系统）"),
        SoundBean(1, "Cartoon Bell Jingle 03.aac", "金铃"),
        SoundBean(2, "Cartoon Bell Sleigh Bells Shakes Short 04.aac", "雪橇铃铛"),
        SoundBean(3, "Cartoon Drum Beat 01.aac", "卡通鼓拍"),
        SoundBean(4, "Cartoon Drum Cymbal Tap 01.aac", "鼓钹"),
        SoundBean(5, "Cartoon Jack In The Box Song And Pop 01.aac", "春天"),
        SoundBean(6, "Cartoon Spring Cartoon  Spring 05.aac", "弹簧")
    )
    //获得声音的AssetFileDescriptor
    fun getSoundFd(name:String): AssetFileDescriptor {
        // Opens the named file from the app's assets through App.get() and throws if the asset
        // cannot be opened.
        return App.get().assets.openFd(name)
    }
}
