/*
 * Builds the click behavior for each notification type from the cached member profile. Each action
 * logs a debug line and starts an activity with a "UPN" extra. Free members go to the upgrade
 * screen for messages and flirts, while profile views always open the connect screen. The member
 * status is read once, when the map is built, so a status change needs a new map.
 */
package com.pm.android.utils;

import android.content.Context;
import android.content.Intent;

import com.pm.android.connect.ConnectActivity;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.notifications.SiteNotification;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.model.Upn;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.member.MemberStatus;
import com.pm.model.profile.MemberProfile;

import java.util.HashMap;

public class NotificationActions {
    public static HashMap<SiteNotification.NotificationType, ClickAction> buildActionMap(final Context context) {
        MemberProfile memberProfile = ProfileCache.getInstance().getProfile();
        // With no cached profile, callers get null instead of a map. Types not listed below have
        // no entry, so looking them up returns null.
        if(memberProfile == null) {
            return null;
        }

        HashMap<SiteNotification.NotificationType, ClickAction> map = new HashMap<>();
        // BirthdayFlirt and Flirt get separate but identical actions.
        map.put(SiteNotification.NotificationType.BirthdayFlirt, createFlirtAction(context, memberProfile));
        map.put(SiteNotification.NotificationType.Flirt, createFlirtAction(context, memberProfile));
        map.put(SiteNotification.NotificationType.Message, createMessageAction(context, memberProfile));
        map.put(SiteNotification.NotificationType.ViewProfile, createViewProfileAction(context, memberProfile));
        return map;
    }

    private static ClickAction createMessageAction(Context context, MemberProfile memberProfile) {
        if(memberProfile.getMemberStatus() == MemberStatus.Free) {
            return createStartActivityAction(context, createUpgradeIntent(context));
        }
        else {
            Intent intent = new Intent(context, InboxActivity.class);
            intent.putExtra("UPN", Upn.RTN_Popup.toString());
            return createStartActivityAction(context, intent);
        }
    }

    private static ClickAction createFlirtAction(Context context, MemberProfile memberProfile) {
        if(memberProfile.getMemberStatus() == MemberStatus.Free) {
            return createStartActivityAction(context, createUpgradeIntent(context));
        }
        else {
            Intent intent = new Intent(context, InboxActivity.class);
            intent.putExtra("UPN", Upn.RTN_Popup.toString());
            // The only difference from the message intent is this extra, which selects flirts as
            // the inbox communication type.
            intent.putExtra("InboxCommunicationTypeKey", InteractionType.Flirt.toString());
            return createStartActivityAction(context, intent);
        }
    }

    private static ClickAction createViewProfileAction(Context context, MemberProfile memberProfile) {
        Intent intent = new Intent(context, ConnectActivity.class);
        // Opens inbound profile views; the member status is not checked.
        intent.putExtra("IntentInteractionDirectionKey", InteractionDirection.Inbound.toString());
        intent.putExtra("IntentInteractionTypeKey", InteractionType.View.toString());
        intent.putExtra("UPN", Upn.RTN_Popup.toString());
        return createStartActivityAction(context, intent);
    }

    private static Intent createUpgradeIntent(Context context) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putExtra("UPN", Upn.RTN_Popup.toString());
        return intent;
    }

    /**
     * The context and intent are captured, so the click starts the activity from the context that
     * was passed to buildActionMap.
     */
    private static ClickAction createStartActivityAction(final Context context, final Intent intent) {
        return new ClickAction() {
            @Override
            public void execute() {
                new CrashlyticsLogger().logDebug("default click!");
                context.startActivity(intent);
            }
        };
    }
}
