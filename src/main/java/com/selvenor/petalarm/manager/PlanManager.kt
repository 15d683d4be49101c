/*
 * Works out when each plan is next due and schedules reminders for those times. resetAlarm() loads
 * the plan list from the API and passes it to resetAlarm(list), which runs on a background thread.
 * There, getMultiNextTime fills each bean's alarmTimeList with epoch-second times that fall within
 * the next seven days. setAlarmClock then registers AlarmManager broadcasts for those times, and
 * setAlarmCalendar writes calendar events before discarding the lists. The previous run's request
 * codes and event titles are kept in shared preferences, so that run's alarms and events can be
 * removed first. When an alarm fires, onAlarm shows a dialog if the app is in front, and otherwise
 * a notification with an optional sound.
 */
package com.selvenor.petalarm.manager

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.data.JPushLocalNotification

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference

import com.selvenor.petalarm.ui.login.LaunchActivity

import java.util.ArrayList
import java.util.Calendar

import kotlin.concurrent.thread
import kotlin.math.max

import module.base.App
import module.base.BaseActivity
import module.bean.PlanBean
import module.ext.ConfigExt
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.CalendarReminderUtils
import module.util.MediaPlayerUtil
import module.util.NotificationHelper
import module.util.SharedPreferencesUtil
import module.util.TimeUtil

import org.greenrobot.eventbus.EventBus

object PlanManager {
    /**
     * Parses a comma-separated list of integers. A value containing "*" yields an empty list.
     * Parsing stops at the first bad item and keeps what was read so far, so "1,x,3" gives [1] and
     * "" gives [].
     */
    fun getValueList(valueStr: String): List<Int> {
        val result = ArrayList<Int>()
        try {
            if (!valueStr.contains("*")) {
                if (valueStr.contains(",")) {
                    val valueArray = valueStr.split(",")
                    for (value in valueArray) {
                        result.add(value.toInt())
                    }
                } else {
                    result.add(valueStr.toInt())
                }
            }
        } catch (e: Exception) {
        }
        return result
    }


    fun calcNextTime(bean: PlanBean) = sortNextTime(bean.repeat_type, bean.frequency, bean.hour_expression,
            bean.minute_expression, bean.start_at * 1000L, bean.finish_at * 1000L)

    fun calcAlarmTime(bean: PlanBean) = alarmNextTime(bean.repeat_type, bean.frequency, bean.hour_expression,
            bean.minute_expression, bean.start_at * 1000L, bean.finish_at * 1000L)


    /**
     * Picks the base occurrence time: the start day at the plan's hour and minute, unless one
     * period after the finish time is later. isFuture is not read here.
     */
    fun sortNextTime(repeatType: Int, frequency: Int, hour: Int, minute: Int, startTime: Long,
                           finishTime: Long, isFuture: Boolean = true): Long {
        val startCalendar = Calendar.getInstance()
        startCalendar.clear()
        startCalendar.timeInMillis = startTime
        // Only the hour and minute are replaced, so the seconds and milliseconds of startTime
        // carry through.
        startCalendar[Calendar.HOUR_OF_DAY] = hour
        startCalendar[Calendar.MINUTE] = minute

        val finishCalendar = Calendar.getInstance()
        finishCalendar.clear()
        finishCalendar.timeInMillis = finishTime
        finishCalendar[Calendar.HOUR_OF_DAY] = hour
        finishCalendar[Calendar.MINUTE] = minute

        if (repeatType == 0) {
            return startCalendar.timeInMillis
        }

        // For example, a daily plan with frequency 3, start Jan 1 08:00, hour 9 and minute 30
        // gives Jan 1 09:30. With finish Jan 5 10:00, this branch gives Jan 8 10:00, which is
        // later and is returned, keeping finish's own time of day. A finish of 0 skips this branch
        // and returns Jan 1 09:30.
        if (finishTime > 0) {
            val calendar = Calendar.getInstance()
            calendar.clear()
            calendar.timeInMillis = finishTime
            when (repeatType) {
                1 -> calendar.add(Calendar.DATE, frequency)
                2 -> calendar.add(Calendar.MONTH, frequency)
                3 -> calendar.add(Calendar.YEAR, frequency)
                4 -> calendar.add(Calendar.DATE, 7 * frequency)
            }
            if (calendar.timeInMillis > startCalendar.timeInMillis) {
                return calendar.timeInMillis
            }
        }
        return startCalendar.timeInMillis
    }

    /**
     * Moves the sortNextTime base forward by whole periods until it is strictly after the current
     * time.
     */
    fun alarmNextTime(repeatType: Int, frequency: Int, hour: Int, minute: Int, startTime: Long,
                     finishTime: Long): Long {
        val startCalendar = Calendar.getInstance()
        startCalendar.clear()
        startCalendar.timeInMillis = startTime
        startCalendar[Calendar.HOUR_OF_DAY] = hour
        startCalendar[Calendar.MINUTE] = minute

        val finishCalendar = Calendar.getInstance()
        finishCalendar.clear()
        finishCalendar.timeInMillis = finishTime
        finishCalendar[Calendar.HOUR_OF_DAY] = hour
        finishCalendar[Calendar.MINUTE] = minute

        val calendar = Calendar.getInstance().apply{
            clear()
            timeInMillis = sortNextTime(repeatType, frequency, hour, minute, startTime, finishTime)
        }
        val pastCalendar = Calendar.getInstance().apply{
            clear()
            timeInMillis = System.currentTimeMillis()
        }

        // Steps whole periods from the base time until the result is after now. Each step is
        // measured from the base, so month and year lengths do not shift the day of month.
        val baseTime = calendar.timeInMillis
        var steps = 0
        // A one-off type, any unknown type or a frequency of zero or less returns the base
        // unchanged, even if it is in the past. Monthly example: base Jan 31 09:30 and now Mar 5
        // gives step 1 = Feb 28/29, then step 2 = Mar 31, which is returned. Adding one month at a
        // time would have drifted to Mar 28.
        while (calendar.timeInMillis <= pastCalendar.timeInMillis && frequency > 0 && repeatType in 1..4) {
            steps++
            calendar.timeInMillis = baseTime
            when (repeatType) {
                1 -> calendar.add(Calendar.DATE, frequency * steps)
                2 -> calendar.add(Calendar.MONTH, frequency * steps)
                3 -> calendar.add(Calendar.YEAR, frequency * steps)
                4 -> calendar.add(Calendar.DATE, 7 * frequency * steps)
            }
        }

        return calendar.timeInMillis
    }

    /**
     * Another next-time calculation. It starts from finishTime when the finish falls on or after
     * the start's day, and otherwise from startTime. With isFuture it steps past both that point
     * and now. Without isFuture it works in whole days and ignores now.
     */
    fun calcNextTime(repeatType: Int, frequency: Int, hour: Int, minute: Int, startTime: Long,
                     finishTime: Long, isFuture: Boolean = true): Long {
        if (repeatType == 0) {
            return startTime
        }

        val startCalendar = Calendar.getInstance()
        startCalendar.clear()
        startCalendar.timeInMillis = startTime
        if (!isFuture) {
            startCalendar[Calendar.HOUR_OF_DAY] = 0
            startCalendar[Calendar.MINUTE] = 0
        }
        startCalendar[Calendar.SECOND] = 0
        startCalendar[Calendar.MILLISECOND] = 0

        val finishCalendar = Calendar.getInstance()
        finishCalendar.clear()
        finishCalendar.timeInMillis = finishTime
        if (!isFuture) {
            finishCalendar[Calendar.HOUR_OF_DAY] = 0
            finishCalendar[Calendar.MINUTE] = 0
        }
        finishCalendar[Calendar.SECOND] = 0
        finishCalendar[Calendar.MILLISECOND] = 0

        // With a finish of 0 (1970) this is false, so the start becomes the base.
        val isTarget = isTargetFinishTime(startCalendar, finishCalendar)

        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.timeInMillis = if (!isTarget) startTime else finishTime

        if (!isFuture) {
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
        } else {
            calendar[Calendar.HOUR_OF_DAY] = hour
            calendar[Calendar.MINUTE] = minute
        }
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // This is the current time, cut to the minute so it compares cleanly with the
        // minute-aligned calendars.
        val pastCalendar = Calendar.getInstance()
        pastCalendar[Calendar.SECOND] = 0
        pastCalendar[Calendar.MILLISECOND] = 0
        // Daily plan, frequency 2, isFuture, finish Jan 5 10:00, hour 9:30, now Jan 10: base Jan 5
        // 09:30 steps to Jan 7, Jan 9, then Jan 11 09:30, which is the first time that is both
        // after finish and not before now.
        while (
                if (isFuture) {
                    if (isTarget) {
                        calendar <= finishCalendar || calendar < pastCalendar
                    } else {
                        calendar.timeInMillis < (max(startCalendar.timeInMillis, pastCalendar.timeInMillis))
                    }
                } else {
                    if (isTarget) {
                        calendar <= finishCalendar
                    } else {
                        calendar < startCalendar
                    }
                }) {
            // The loop ends only if this step moves the calendar, which requires a type in 1..4
            // and a positive frequency.
            when (repeatType) {
                1 -> calendar.add(Calendar.DATE, frequency)
                2 -> calendar.add(Calendar.MONTH, frequency)
                3 -> calendar.add(Calendar.YEAR, frequency)
                4 -> calendar.add(Calendar.DATE, 7 * frequency)
            }
        }

        // In the day-only mode, the time of day is applied only after the day has been chosen.
        if (!isFuture) {
            calendar[Calendar.HOUR_OF_DAY] = hour
            calendar[Calendar.MINUTE] = minute
        }

        return calendar.timeInMillis
    }

    /**
     * Compares calendar days in the default time zone; the time of day is ignored. A finish on the
     * same day as the start counts as true.
     */
    private fun isTargetFinishTime(startCalendar: Calendar, finishCalendar: Calendar): Boolean {

        if (finishCalendar[Calendar.YEAR] > startCalendar[Calendar.YEAR]) {
            return true
        }
        return if (finishCalendar[Calendar.YEAR] == startCalendar[Calendar.YEAR] &&
                finishCalendar[Calendar.DAY_OF_YEAR] >= startCalendar[Calendar.DAY_OF_YEAR]) {
            true
        } else false
    }


    /**
     * Rebuilds each bean's alarmTimeList as epoch seconds. A one-off plan keeps at most one time.
     * A repeating plan gets every occurrence from alarmNextTime up to, but not including,
     * endCalendar.
     */
    private fun getMultiNextTime(beanList: List<PlanBean>, endCalendar: Calendar) {
        val currentCalendar = Calendar.getInstance()
        for (planBean in beanList) {
            planBean.clearAlarmTimeList()

            if (planBean.repeat_type == 0) {
                val time = calcNextTime(planBean)
                // A one-off plan whose time has already passed gets an empty list and so schedules
                // nothing.
                if (time > System.currentTimeMillis()) {
                    planBean.addAlarmTime((time / 1000).toInt())
                }
            } else {
                currentCalendar.clear()
                currentCalendar.timeInMillis = calcAlarmTime(planBean)
                // As in alarmNextTime, a repeating type outside 1..4 or a frequency of 0 would
                // leave currentCalendar unmoved here.
                while (currentCalendar < endCalendar) {
                    planBean.addAlarmTime((currentCalendar.timeInMillis / 1000).toInt())
                    when (planBean.repeat_type) {
                        1 -> currentCalendar.add(Calendar.DATE, planBean.frequency)
                        2 -> currentCalendar.add(Calendar.MONTH, planBean.frequency)
                        3 -> currentCalendar.add(Calendar.YEAR, planBean.frequency)
                        4 -> currentCalendar.add(Calendar.DATE, 7 * planBean.frequency)
                    }
                }
            }
        }
    }

    /**
     * Posts the plan-change event before the request finishes, then reschedules from the server
     * list. A null body schedules nothing but still cancels the previous run's alarms and calendar
     * events.
     */
    fun resetAlarm() {
        println("------------------- resetAlarm")
        EventBus.getDefault().post("event_bus_plan_change")
        getApi().planList().compose(ioScheduler())
                .compose(ErrorTransformer())
                .subscribe({ t ->
                    resetAlarm(t ?: listOf())
                }, {
                    it.printStackTrace()
                    it.message?.let { it1 -> myToast(it1) }
                })
    }

    fun resetAlarm(beanList: List<PlanBean>) {
        // Calendar and alarm work runs off the calling thread. The same bean objects are changed
        // in place: their lists are filled and then set to null.
        thread {
            println("------------------- resetAlarm $beanList")
            val planList = beanList

            val endCalendar = Calendar.getInstance()
            // The scheduling window is exactly seven days from the moment of this call.
            endCalendar.add(Calendar.DATE, 7)
            getMultiNextTime(planList, endCalendar)

            // Also reads alarmTimeList, so it runs before setAlarmCalendar too.
            setAlarmClock(beanList)
            setAlarmCalendar(beanList)
            System.gc()
        }
    }

    /**
     * Registers push-library local notifications for each stored time, after clearing all existing
     * notifications from that library.
     */
    private fun setAlarmJPush(beanList: List<PlanBean>) {
        println("------------------- setAlarmJPush")
        val context = App.get()
        JPushInterface.clearAllNotifications(context)
        for (planBean in beanList) {
            val size = planBean.alarmTimeList.size
            for (i in 0 until size) {
                val time = planBean.alarmTimeList[i].toLong() * 1000L
                println("-------------- time = ${TimeUtil.long2String("yyyy-MM-dd HH:mm", time)}")
                val localNotification = JPushLocalNotification()
                // The id is the plan id times 100 plus the index, so plan 12's third time becomes
                // 1202. Ids stay distinct only while a plan has fewer than 100 times.
                localNotification.builderId = planBean.id * 100 + i
                localNotification.notificationId = localNotification.builderId
                localNotification.broadcastTime = time
                localNotification.extras = JSON.toJSONString(planBean)
                JPushInterface.addLocalNotification(context, localNotification)
            }
        }
    }

    /**
     * Schedules one alarm broadcast per occurrence; NotifyBroadCastReceiver hands each to onAlarm,
     * which shows the alarm dialog or notification. The request codes of the previous run are kept
     * in SP "key_alarm_clock" so those alarms are cancelled first.
     */
    private fun setAlarmClock(beanList: List<PlanBean>) {
        val context = App.get()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // FLAG_IMMUTABLE exists from API 23 onward; older versions pass no extra flag.
        val immutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        try {
            // If the key is missing, not a string or not parseable, the exception is swallowed and
            // no earlier alarm is cancelled.
            val json = SharedPreferencesUtil.get("key_alarm_clock") as String
            val list: List<Int>? = JSON.parseObject(json, object : TypeReference<List<Int>>() {})
            // FLAG_NO_CREATE returns only intents that already exist. Matching ignores extras, so
            // the bare alarmIntent finds the alarms registered below.
            list?.forEach { requestCode ->
                PendingIntent.getBroadcast(context, requestCode, alarmIntent(context),
                        PendingIntent.FLAG_NO_CREATE or immutable)?.let {
                    alarmManager.cancel(it)
                    it.cancel()
                }
            }
        } catch (e: Exception) {
        }
        val requestCodes = ArrayList<Int>()
        for (planBean in beanList) {
            val size = planBean.alarmTimeList.size
            for (i in 0 until size) {
                val time = planBean.alarmTimeList[i].toLong() * 1000L
                // Uses the same id * 100 + index scheme as the notification ids, with the same
                // limit of fewer than 100 times per plan.
                val requestCode = planBean.id * 100 + i
                // FLAG_UPDATE_CURRENT replaces the extras of a matching intent, so the current
                // plan JSON always reaches the receiver.
                val pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                        alarmIntent(context).putExtra(NotifyBroadCastReceiver.EXTRA_PLAN_BEAN, JSON.toJSONString(planBean)),
                        PendingIntent.FLAG_UPDATE_CURRENT or immutable)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // setAndAllowWhileIdle lets the alarm fire during Doze on API 23 and later.
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent)
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent)
                }
                requestCodes.add(requestCode)
            }
        }
        // The codes are saved only after every alarm is set, so the next run can cancel this exact
        // set.
        SharedPreferencesUtil.put("key_alarm_clock", JSONObject.toJSONString(requestCodes))
    }

    /**
     * Action and component define the identity used for PendingIntent matching, so cancel and
     * create must both build the intent here.
     */
    private fun alarmIntent(context: Context) =
            Intent(context, NotifyBroadCastReceiver::class.java).setAction(NotifyBroadCastReceiver.ACTION_ALARM)

    /**
     * Replaces last run's calendar events with one event per stored time. The events are
     * identified only by the titles saved under "key_alarm".
     */
    private fun setAlarmCalendar(beanList: List<PlanBean>) {

        val context = App.get()
        try {
            val json = SharedPreferencesUtil.get("key_alarm") as String
            println("------------ json = $json")
            val list: List<String>? = JSON.parseObject(json, object : TypeReference<List<String>>() {})
            if (!list.isNullOrEmpty()) {
                // Deletion is by title, so any event whose title matches a stored one is a
                // candidate.
                CalendarReminderUtils.deleteCalendarEvent(context, list)
            }
        } catch (e: Exception) {
        }
        val calendarList = ArrayList<String>()
        for (planBean in beanList) {
            val size = planBean.alarmTimeList.size
            for (i in 0 until size) {
                val time = planBean.alarmTimeList[i].toLong() * 1000L
                println("-------------- time = ${TimeUtil.long2String("yyyy-MM-dd HH:mm", time)}")

                // The title embeds the month and day, so each occurrence of a plan gets a distinct
                // title across different days.
                val title = planBean.pet_name + ":" + planBean.note_type_name + "时间到啦~ (" +
                        TimeUtil.long2String("MM月dd日", time) + ")"
                calendarList.add(title)


                CalendarReminderUtils.addCalendarEvent(context, title, "备注：" +
                        planBean.info, time, 0)
            }
            // The list is emptied and set to null here, so every other reader of alarmTimeList
            // must run before this.
            planBean.clearAlarmTimeList()
            planBean.alarmTimeList = null // gc
        }
        SharedPreferencesUtil.put("key_alarm", JSONObject.toJSONString(calendarList))
    }


    /**
     * Receives the plan JSON from an alarm broadcast. Any parse error is swallowed without posting
     * the event, but work inside the spawned thread runs outside this try.
     */
    fun onAlarm(json: String) {
        try {
            val planBean = JSONObject.parseObject(json, object : TypeReference<PlanBean>() {
            })
            EventBus.getDefault().post("event_bus_plan_change")
            if (App.get().isForeground()) {
                thread {
                    // Spins until the launch screen is no longer in front, so the dialog lands on
                    // a real BaseActivity.
                    while (App.get().getForegroundActivity() is LaunchActivity) {
                        Thread.yield()
                    }
                    // Checked again because the app may have gone to the background while waiting.
                    if (App.get().isForeground()) {
                        (App.get().getForegroundActivity() as BaseActivity).showAlarmDialog(planBean)
                    } else {
                        notification(planBean)
                    }
                }
            } else {
                notification(planBean)
            }

            return
        } catch (e: Exception) {

        }
    }


    private fun notification(planBean: PlanBean) {
        val title = planBean.pet_name + ":" + planBean.note_type_name + "时间到啦~"
        NotificationHelper(App.get()).notify(planBean.id, title, "备注：${planBean.info}")
        val list = ConfigExt.soundList()
        // Only indexes from 1 up to size - 1 play a sound, so a voice_id of 0 or an id out of
        // range stays silent.
        if (planBean.voice_id > 0 && planBean.voice_id < list.size) {
            MediaPlayerUtil.get().play(ConfigExt.getSoundFd(list[planBean.voice_id].value))
        }
    }
}
