/*
 * Checks that a notification put on the in-app queue appears in the notification text view of the
 * screen in front. A member profile is cached first, the settings screen is brought up, the
 * notification is queued and the main looper is run, and then the view's text is compared.
 */
package com.pm.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.notifications.InAppNotificationQueue;
import com.pm.android.notifications.SiteNotification;
import com.pm.android.settings.SettingsActivity;
import com.pm.model.profile.MemberProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppNotificationTest {

    @After
    public void forgetMember() {
        // ProfileCache is reached as a single instance, so the cached member is cleared after each
        // test instead of carrying into the next.
        ProfileCache.getInstance().clear();
    }

    @Test
    public void queuedNotificationShowsOnTheScreenInFront() {
        // Gson decodes the enums from their names here ("Free", "Female"), so the JSON uses names,
        // not integer codes; the profile is cached before the screen is built.
        ProfileCache.getInstance().saveProfile(new Gson().fromJson("{\"Username\":\"me\",\"MemberStatus\":\"Free\",\"Gender\":\"Female\"}", MemberProfile.class));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SiteNotification notification = new SiteNotification();
        notification.setType(SiteNotification.NotificationType.Flirt);
        notification.setText("Sent you a flirt");

        InAppNotificationQueue.getInstance().enqueueNotification(notification);
        // Runs the work the enqueue left on the main looper, which the text assertion depends on.
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = (TextView) activity.findViewById(R.id.sb_notification_text);
        assertEquals("Sent you a flirt", text.getText().toString());
    }
}
