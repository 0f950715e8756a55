/*
 * Tests the daily local-notification alarm against the StubBackend server, which holds one member
 * and a promotion. fireAlarm fires the next scheduled alarm and then runs LocalNotificationService
 * by hand with the recorded start intent, since Robolectric records started services without
 * running them. localHour shifts the default time zone so the local hour is fixed whatever the
 * wall clock says, which decides whether the service is started at all. After each test the client
 * config, the time zone and the promotion are put back.
 */
package com.pm.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pm.android.StubMemberSession;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.NetworkConfig;
import com.pm.android.notifications.local.LocalNotificationAlarmReceiver;
import com.pm.android.notifications.local.LocalNotificationService;
import com.pm.start.StubBackend;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

/** The alarm set at start fires, and the service it starts posts today's matches, then the promotion. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    /**
     * These three are read when JUnit creates the instance for each test, so restore puts back the
     * values seen before that test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final NetworkConfig appConfig = MatchClient.getInstance().getNetworkConfig();
    private final TimeZone zone = TimeZone.getDefault();

    @BeforeClass
    public static void startServer() throws Exception {
        StubBackend.server().addMember("alarmed", "abcd1234", "alarmed@example.com", 1, 2, 33, "75025");
        StubBackend.server().setPromotion(7, "SPRING", "Half price this week", 50);
    }

    @After
    public void restore() throws Exception {
        MatchClient.getInstance().updateConfig(appConfig);
        TimeZone.setDefault(zone);
        // Clears the promotion set in startServer.
        StubBackend.server().setPromotion(0, null, null, 0);
    }

    /** Makes the local hour of day the given one, whatever the time of the run. */
    private static void localHour(int hour) {
        // Example: run at 14:00 UTC with hour 9, the offset is 9 - 14 = -5, formatted as
        // "GMT-05:00"; with hour 23 it is +9, giving "GMT+09:00".
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hour - utcHour)));
    }

    /** Fires the scheduled alarm; runs the service it starts, if any. */
    private Intent fireAlarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("no alarm scheduled", alarm);
        alarms.fireAlarm(alarm);
        // Lets the receiver's work on the main looper finish before the started services are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // the advertising id lookup at start may have asked Google Play services first
        while (service != null && service.getComponent() == null) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        if (service != null) {
            // Flags 0 and start id 1.
            Robolectric.buildService(LocalNotificationService.class, service).create().startCommand(0, 1);
        }
        // Null means the alarm started no service.
        return service;
    }

    private Notification posted(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls, since the notification may be posted only after the service's server request
        // returns.
        StubMemberSession.await(() -> shadowOf(manager).getNotification(id) != null);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void alarmPostsTodaysMatchesThenThePromotion() throws Exception {
        StubMemberSession.login(StubBackend.server(), "alarmed", "abcd1234");
        localHour(9);

        fireAlarm();
        assertEquals("Your matches for today are ready.",
                shadowOf(posted(PeopleMediaNotificationManager.TODAYS_MATCHES_ID)).getContentText().toString());

        // A second firing at the same local hour posts the promotion instead of the matches.
        fireAlarm();
        assertEquals("Half price this week!",
                shadowOf(posted(PeopleMediaNotificationManager.PROMO_NOTIFICATION_ID)).getContentText().toString());

        localHour(23);
        // At 23:00 local the alarm starts no service, yet an alarm is still scheduled for later.
        assertNull(fireAlarm());
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void reschedulingAndStartingAgainKeepOneAlarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        localHour(23);
        LocalNotificationAlarmReceiver.schedule(app);
        // Exactly one alarm, so scheduling replaces the one set at app start rather than adding a
        // second.
        assertEquals(1, alarms.getScheduledAlarms().size());

        fireAlarm();
        PendingIntent pending = alarms.peekNextScheduledAlarm().operation;
        LocalNotificationAlarmReceiver.initialize(app);
        // The very same PendingIntent remains after initialize, so starting again reuses the
        // existing alarm.
        assertSame(pending, alarms.peekNextScheduledAlarm().operation);
    }
}
