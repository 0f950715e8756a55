/*
 * Chooses which intent to launch for a requested one, based on the target activity's
 * RequiresUserLevel annotation. When the target needs at least authentication and the session
 * token is invalid, a login intent is returned. Otherwise, for a target requiring a subscription,
 * a known unpaid member gets an upgrade intent, provided upgrades are enabled. In all other cases
 * the original intent is returned unchanged. Both redirect intents carry the target's class name
 * as OriginalActivity.
 */
package com.pm.android.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.nav.RequiresUserLevel;
import com.pm.android.login.LoginActivity;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.model.member.MemberStatus;
import com.pm.model.member.MemberStatusExtensions;

public class IntentRouter {

    private static final String TAG = IntentRouter.class.getSimpleName();

    /**
     * The result is either the given intent itself or a new login or upgrade intent.
     */
    public static Intent resolveIntent(Context context, Intent intent) {
        return routeIntent(context, intent);
    }

    private static Intent routeIntent(Context context, Intent intent) {

        // Authentication is checked before payment, so a user with an invalid token who asks for a
        // subscribed screen goes to login, not upgrade. isPaidRequired returns true when access is
        // allowed, which is why true passes the intent through.
        if (isAuthorized(context, intent)) {
            if (isPaidRequired(context, intent)) {
                return intent;
            } else {
                return createUpgradeIntent(context, intent);
            }
        } else {
            return createLoginIntent(context, intent);
        }
    }

    /**
     * Reads the level from the RequiresUserLevel annotation on the named class; a missing
     * annotation or an unknown class yields defaultLevel. Callers pass different defaults, so an
     * unannotated activity counts as Authenticated for the token check and Open for the payment
     * check.
     */
    private static RequiresUserLevel.Level getUserLevel(String className,RequiresUserLevel.Level defaultLevel){
        RequiresUserLevel.Level level = defaultLevel;

        try {
            Class activity = Class.forName(className);

            RequiresUserLevel annotation = (RequiresUserLevel) activity.getAnnotation(RequiresUserLevel.class);

            if (annotation != null) {
                level = annotation.level();
            }
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Could not retrieve RequiresUserLevel annotation for class: " + className);
        }

        return level;
    }

    /**
     * An intent with no component, such as an implicit one, passes. The token is checked only for
     * Authenticated or Subscribed targets.
     */
    private static boolean isAuthorized(Context context, Intent intent) {

        //unpack the intent to find the activity class name
        if (intent.getComponent() != null)
        {
            RequiresUserLevel.Level level = getUserLevel(intent.getComponent().getClassName(), RequiresUserLevel.Level.Authenticated);

            if (level == RequiresUserLevel.Level.Authenticated || level == RequiresUserLevel.Level.Subscribed) {

                MatchClient client = MatchClient.getInstance();

                if (client.isTokenInvalid())
                {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Returns false only when all of these hold: a component is set, the target is Subscribed,
     * upgrades are enabled, and a non-null member status is not paid. A null status lets the
     * intent through.
     */
    private static boolean isPaidRequired(Context context, Intent intent)
    {
        if (intent.getComponent() != null)
        {
            RequiresUserLevel.Level level = getUserLevel(intent.getComponent().getClassName(), RequiresUserLevel.Level.Open);

            if (level == RequiresUserLevel.Level.Subscribed) {
                if(PeopleMediaApplication.getInstance().isUpgradeEnabled()){
                    MemberStatus currentStatus = ProfileCache.getInstance().getMemberStatus();

                    if (currentStatus != null && !MemberStatusExtensions.IsPaidMember(currentStatus) )
                    {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Reached only when isAuthorized returned false, which requires a component, so getComponent
     * is non-null here. NEW_TASK allows starting from a non-activity context, and CLEAR_TOP clears
     * activities above an existing login instance in the task.
     */
    private static Intent createLoginIntent(Context context, Intent intent) {
        Intent loginIntent = new Intent(context, LoginActivity.class);

        loginIntent.putExtra("OriginalActivity", intent.getComponent().getClassName());
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return loginIntent;
    }

    /**
     * Reached only when isPaidRequired returned false, which requires a component, so getComponent
     * is set. NEW_TASK is copied only if the original intent had it, and a non-empty UPN extra is
     * carried over.
     */
    private static Intent createUpgradeIntent(Context context, Intent intent) {
        Intent upgradeIntent = new Intent(context, UpgradeActivity.class);

        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            upgradeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("UPN"))) {
            upgradeIntent.putExtra("UPN", intent.getStringExtra("UPN"));
        }

        upgradeIntent.putExtra("OriginalActivity", intent.getComponent().getClassName());

        return upgradeIntent;
    }
}
