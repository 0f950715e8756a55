/*
 * Maps a SiteNotification's type to the Intent of the screen it opens, adding extras that tell
 * that screen which filter to show.
 */
package com.pm.android.notifications;

import android.content.Context;
import android.content.Intent;

import com.pm.android.connect.ConnectActivity;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.todays_matches.TodaysMatchesActivity;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;

/**
 * The screen a tapped notification opens, by its type; null for a type without one.
 */
public class DeviceNotificationUtils {

    public static Intent buildIntentForNotificationType(Context context, SiteNotification notification) {
        Intent intent;
        // getType must not be null, or the switch throws.
        switch (notification.getType()) {
            case Message:
                intent = new Intent(context, InboxActivity.class);
                break;
            // Both flirt kinds open the inbox with the flirt type, passed as the enum's toString
            // text.
            case Flirt:
            case BirthdayFlirt:
                intent = new Intent(context, InboxActivity.class);
                intent.putExtra("InboxCommunicationTypeKey", InteractionType.Flirt.toString());
                break;
            // Profile views open the connect screen set to inbound views.
            case ViewProfile:
                intent = new Intent(context, ConnectActivity.class);
                intent.putExtra("IntentInteractionDirectionKey", InteractionDirection.Inbound.toString());
                intent.putExtra("IntentInteractionTypeKey", InteractionType.View.toString());
                break;
            case TodaysMatches:
                intent = new Intent(context, TodaysMatchesActivity.class);
                break;
            case PROMOTION:
                intent = new Intent(context, UpgradeActivity.class);
                break;
            // Any other type yields null, which callers have to handle.
            default:
                return null;
        }
        return intent;
    }
}
