package com.selvenor.petalarm.manager;

import static org.junit.Assert.assertEquals;

import com.selvenor.petalarm.AppTestBase;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The repeat rules the plan list, the home tab and the reminders rest on (PlanManager.calcNextTime). */
public class PlanManagerRulesTest extends AppTestBase {

    private static long at(LocalDate day, int hour) {
        return LocalDateTime.of(day, java.time.LocalTime.of(hour, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void nextTimeFollowsRepeatTypeFrequencyAndLastFinish() {
        PlanManager pm = PlanManager.INSTANCE;
        LocalDate today = LocalDate.now();

        // once: the start itself, even when it is past
        assertEquals(at(today.minusDays(3), 8), pm.calcNextTime(0, 1, 8, 0, at(today.minusDays(3), 8), 0, true));
        // every 2 days from 5 days ago: -5, -3, -1, then tomorrow
        assertEquals(at(today.plusDays(1), 8), pm.calcNextTime(1, 2, 8, 0, at(today.minusDays(5), 8), 0, true));
        // weekly, done today: a week after the finish
        assertEquals(at(today.plusWeeks(1), 8), pm.calcNextTime(4, 1, 8, 0, at(today.minusWeeks(2), 8), at(today, 8), true));
        // monthly, not yet started: the start day
        assertEquals(at(today.plusDays(3), 9), pm.calcNextTime(2, 1, 9, 0, at(today.plusDays(3), 9), 0, true));
        // yearly, counted by whole days (isFuture false): the first day on or after the start, at the plan's time
        assertEquals(at(today.minusYears(1), 7), pm.calcNextTime(3, 1, 7, 0, at(today.minusYears(1), 7), 0, false));
    }

    @Test
    public void alarmTimeIsAheadForLongRunningPlans() {
        PlanManager pm = PlanManager.INSTANCE;
        LocalDate today = LocalDate.now();
        long now = System.currentTimeMillis();
        // daily from 400 days ago: within the next day
        long daily = pm.alarmNextTime(1, 1, 8, 0, at(today.minusDays(400), 8), 0);
        assertTrue(daily > now && daily <= now + 86_400_000L);
        // monthly from a 31st: the last day of its month, not a day drifted down to the 28th
        LocalDate monthly = java.time.Instant.ofEpochMilli(pm.alarmNextTime(2, 1, 8, 0,
                at(LocalDate.of(today.getYear() - 2, 1, 31), 8), 0)).atZone(ZoneId.systemDefault()).toLocalDate();
        assertEquals(monthly.lengthOfMonth(), monthly.getDayOfMonth());
    }

    @Test
    public void alarmWithNoScreenOpenBecomesANotification() {
        Context app = RuntimeEnvironment.getApplication();
        String plan = "{\"id\":7,\"pet_name\":\"豆豆\",\"note_type_name\":\"驱虫\",\"info\":\"半片\",\"voice_id\":0}";
        new NotifyBroadCastReceiver().onReceive(app, new Intent(app, NotifyBroadCastReceiver.class)
                .setAction(NotifyBroadCastReceiver.ACTION_ALARM).putExtra(NotifyBroadCastReceiver.EXTRA_PLAN_BEAN, plan));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("豆豆:驱虫时间到啦~", shadowOf(n).getContentTitle().toString());
        assertTrue(shadowOf(n).getContentText().toString().contains("半片"));
        assertEquals("alarm", n.getChannelId());
    }
}
