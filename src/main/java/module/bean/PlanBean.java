/*
 * Models one plan. It holds ids, note type data, a repeat type, minute, hour, day, month and
 * weekday expressions, voice and volume settings, status and display text. It also keeps extra
 * values not in the sample above: pet_name, note_type_title, nextTime, frequency, start_at,
 * finish_at and a list of alarm times. The class is Serializable. The alarm-time list is changed
 * in place through clearAlarmTimeList and addAlarmTime, or replaced through setAlarmTimeList.
 */
package module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Serializable lets instances be written with Java object serialization. No
 * serialVersionUID is declared, so Java uses its computed default.
 */
public class PlanBean implements Serializable {


    /**
     * id : 4
     * pet_id : 1
     * note_type : 2
     * repeat_type : 1
     * minute_expression : 28
     * hour_expression : 23
     * day_expression : 28
     * month_expression : 08
     * day_week_expression : 2
     * voice_id : 2
     * volume : 60
     * info : 91
     * status : 1
     * plan_show : 23:28
     * alarm_at : 0
     * note_type_name : 吃药
     * note_type_icon : https://...
     */

    private int id;
    private int pet_id;
    private int note_type;
    private int repeat_type;
    /**
     * Minute and hour are ints, while the day, month and weekday expressions below are Strings. In
     * the sample, minute 28 and hour 23 sit beside plan_show "23:28".
     */
    private int minute_expression;
    private int hour_expression;
    /**
     * The day, month and weekday expressions are kept as text. A value like "08" keeps its leading
     * zero here, unlike the int fields.
     */
    private String day_expression;
    private String month_expression;
    private String day_week_expression;
    private int voice_id;
    private int volume;
    private String info;
    private int status;
    /**
     * plan_show is stored separately and is not computed from the hour and minute fields, so
     * updating those does not change it.
     */
    private String plan_show;
    private int alarm_at;
    private String note_type_name;
    private String note_type_icon;
    private String pet_name;
    private String note_type_title;
    /**
     * nextTime is a long, the only long among these fields. It reads 0 until set.
     */
    private long nextTime;

    /**
     * frequency is a plain int with no range check here.
     */
    private int frequency;

    /**
     * start_at and finish_at are ints, and nothing in this class orders one before the other.
     */
    private int start_at;
    private int finish_at;
    /**
     * The list starts empty with an initial capacity of 3. That capacity is only a sizing hint,
     * and more than three entries can be added.
     */
    private List<Integer> alarmTimeList = new ArrayList<>(3);


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPet_id() {
        return pet_id;
    }

    public void setPet_id(int pet_id) {
        this.pet_id = pet_id;
    }

    public int getNote_type() {
        return note_type;
    }

    public void setNote_type(int note_type) {
        this.note_type = note_type;
    }

    public int getRepeat_type() {
        return repeat_type;
    }

    public void setRepeat_type(int repeat_type) {
        this.repeat_type = repeat_type;
    }


    public int getMinute_expression() {
        return minute_expression;
    }

    public void setMinute_expression(int minute_expression) {
        this.minute_expression = minute_expression;
    }

    public int getHour_expression() {
        return hour_expression;
    }

    public void setHour_expression(int hour_expression) {
        this.hour_expression = hour_expression;
    }

    public String getDay_expression() {
        return day_expression;
    }

    public void setDay_expression(String day_expression) {
        this.day_expression = day_expression;
    }

    public String getMonth_expression() {
        return month_expression;
    }

    public void setMonth_expression(String month_expression) {
        this.month_expression = month_expression;
    }

    public String getDay_week_expression() {
        return day_week_expression;
    }

    public void setDay_week_expression(String day_week_expression) {
        this.day_week_expression = day_week_expression;
    }

    public int getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(int voice_id) {
        this.voice_id = voice_id;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getNote_type_name() {
        return note_type_name;
    }

    public void setNote_type_name(String note_type_name) {
        this.note_type_name = note_type_name;
    }

    public String getNote_type_icon() {
        return note_type_icon;
    }

    public void setNote_type_icon(String note_type_icon) {
        this.note_type_icon = note_type_icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlan_show() {
        return plan_show;
    }

    public void setPlan_show(String plan_show) {
        this.plan_show = plan_show;
    }

    public int getAlarm_at() {
        return alarm_at;
    }

    public void setAlarm_at(int alarm_at) {
        this.alarm_at = alarm_at;
    }

    public String getNote_type_title() {
        return note_type_title;
    }

    public void setNote_type_title(String note_type_title) {
        this.note_type_title = note_type_title;
    }

    public String getPet_name() {
        return pet_name;
    }

    public void setPet_name(String pet_name) {
        this.pet_name = pet_name;
    }

    public long getNextTime() {
        return nextTime;
    }

    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }

    /**
     * Returns the held list itself, not a copy. Callers that change it change this plan's alarm
     * times.
     */
    public List<Integer> getAlarmTimeList() {
        return alarmTimeList;
    }

    /**
     * Stores the given reference as is. Later clearAlarmTimeList or addAlarmTime calls then change
     * the caller's list, and a null passed here makes those calls throw.
     */
    public void setAlarmTimeList(List<Integer> alarmTimeList) {
        this.alarmTimeList = alarmTimeList;
    }

    /**
     * Empties the current list in place instead of replacing it. Any reference taken earlier
     * through the getter sees the list become empty.
     */
    public void clearAlarmTimeList() {
        this.alarmTimeList.clear();
    }

    /**
     * Appends p to the end of the list, boxed as an Integer. Duplicates are kept, so adding 5
     * twice leaves [5, 5].
     */
    public void addAlarmTime(int p){
        this.alarmTimeList.add(p);
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getStart_at() {
        return start_at;
    }

    public void setStart_at(int start_at) {
        this.start_at = start_at;
    }

    public int getFinish_at() {
        return finish_at;
    }

    public void setFinish_at(int finish_at) {
        this.finish_at = finish_at;
    }

    @Override
    public String toString() {
        // Prints every field, including alarmTimeList through the list's own toString. The String
        // fields are quoted, so null shows as 'null'.
        return "PlanBean{id=" + id + ", pet_id=" + pet_id + ", note_type=" + note_type + ", repeat_type=" + repeat_type
                + ", minute_expression=" + minute_expression + ", hour_expression=" + hour_expression
                + ", day_expression='" + day_expression + "', month_expression='" + month_expression
                + "', day_week_expression='" + day_week_expression + "', voice_id=" + voice_id + ", volume=" + volume
                + ", info='" + info + "', note_type_name='" + note_type_name + "', note_type_icon='" + note_type_icon
                + "', status=" + status + ", plan_show='" + plan_show + "', alarm_at=" + alarm_at
                + ", note_type_title='" + note_type_title + "', pet_name='" + pet_name + "', nextTime=" + nextTime
                + ", frequency=" + frequency + ", start_at=" + start_at + ", finish_at=" + finish_at
                + ", alarmTimeList=" + alarmTimeList + "}";
    }
}
