/*
 * In-app notifications reach a screen only while it is resumed. onResume registers the subscriber
 * with the default EventBus and shows any notification already waiting, and onPause unregisters
 * it. Each notification becomes a snackbar whose tap runs the screen's ClickAction for that type.
 * onCreate calls the onInitialize hook, and getDefaultNavLevel reads the NavLevel annotation that
 * drawer screens use to choose their toolbar mode.
 */
package com.pm.android;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.notifications.InAppNotificationQueue;
import com.pm.android.notifications.SiteNotification;
import com.pm.android.services.ServiceLocator;
import com.pm.android.ui.helpers.DialogHelper;
import com.pm.android.ui.helpers.NavigationHelper;
import com.pm.android.utils.ClickAction;
import com.pm.android.utils.CountdownTimer;
import com.pm.android.utils.NotificationActions;
import com.pm.android.utils.SnackbarFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: its dialog helper, navigator, subscriptions (released in onDestroy),
 * the countdown timer it holds and the fragment shown in content_frame.
 */
public abstract class PeopleMediaActivity extends AppCompatActivity {
    /**
     * Made when the activity is constructed, before onCreate, so these getters never return null.
     */
    private final DialogHelper dialogHelper = new DialogHelper(this);
    private final NavigationHelper navigationHelper = new NavigationHelper(this);
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Only stored for others to read and set; nothing here starts or stops it.
     */
    private CountdownTimer countdownTimer;
    /**
     * Null until setNotificationActions is called; while it is null, showInAppNotification builds
     * the default map.
     */
    private HashMap<SiteNotification.NotificationType, ClickAction> notificationActions;
    private final InAppNotificationSubscriber notificationSubscriber = new InAppNotificationSubscriber(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitialize();
    }

    /**
     * Called from onCreate, before the rest of the screen's own onCreate; screens override it.
     */
    protected void onInitialize() {
    }

    /**
     * While the screen is in front it shows in-app notifications: the one waiting, and each one
     * queued later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Every register here is paired with the unregister in onPause, since EventBus throws if
        // the same subscriber is registered twice.
        EventBus.getDefault().register(notificationSubscriber);
        SiteNotification waiting = InAppNotificationQueue.getInstance().peekNotification();
        if (waiting != null) {
            showInAppNotification(waiting);
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, so a paused screen never shows a notification
        // snackbar.
        EventBus.getDefault().unregister(notificationSubscriber);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Once a CompositeSubscription is unsubscribed, it unsubscribes anything added to it
        // later, so a subscription passed to addSubscription after this point ends at once.
        subscriptions.unsubscribe();
        // Hides any progress dialog still showing, so none is left up for a destroyed screen.
        dialogHelper.hideProgress();
        super.onDestroy();
    }

    public DialogHelper getDialogHelper() {
        return dialogHelper;
    }

    public NavigationHelper getNavigationHelper() {
        return navigationHelper;
    }

    public ErrorLogger getErrorLogger() {
        // Looked up on every call, so it returns whatever the application registered, which is
        // CrashlyticsLogger at startup.
        return ServiceLocator.getInstance().get(ErrorLogger.class);
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public CountdownTimer getCountdownTimer() {
        return countdownTimer;
    }

    public void setCountdownTimer(CountdownTimer countdownTimer) {
        this.countdownTimer = countdownTimer;
    }

    /**
     * What a tap on an in-app notification of each type does on this screen.
     */
    public void setNotificationActions(HashMap<SiteNotification.NotificationType, ClickAction> notificationActions) {
        this.notificationActions = notificationActions;
    }

    /**
     * A snackbar whose tap runs this screen's action for the notification's type (the default
     * actions unless setNotificationActions gave others).
     */
    void showInAppNotification(SiteNotification notification) {
        // When no actions were set, the default map is built again for each notification.
        HashMap<SiteNotification.NotificationType, ClickAction> actions =
                notificationActions != null ? notificationActions : NotificationActions.buildActionMap(this);
        // A null map, or a type with no entry, gives a null action, which is passed to
        // SnackbarFactory as it is.
        ClickAction action = actions != null ? actions.get(notification.getType()) : null;
        // The snackbar is anchored to the window's content view; a null result means nothing is
        // shown.
        Snackbar snackbar = SnackbarFactory.showNotificationSnackbar(this, findViewById(android.R.id.content), notification, action);
        if (snackbar != null) {
            snackbar.show();
        }
    }

    /**
     * The NavLevel annotation of the screen, TopLevel when it has none.
     */
    public NavLevel.Level getDefaultNavLevel() {
        // getClass() is the concrete screen, so the subclass's own annotation is what counts. The
        // annotation must be retained at runtime for reflection to find it.
        NavLevel annotation = getClass().getAnnotation(NavLevel.class);
        return annotation != null ? annotation.level() : NavLevel.Level.TopLevel;
    }

    /**
     * Puts the fragment in content_frame, tagged with its class name, replacing what is there or
     * added over it.
     */
    public void showFragment(Fragment fragment, boolean replace, boolean addToBackStack) {
        // The simple class name serves as both the fragment tag and the back stack name, so two
        // fragments of the same class share a tag.
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (replace) {
            transaction.replace(R.id.content_frame, fragment, tag);
        } else {
            transaction.add(R.id.content_frame, fragment, tag);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Uses plain commit, so calling this after the activity has saved its state throws
        // IllegalStateException.
        transaction.commit();
    }

    public static final class InAppNotificationSubscriber {
        private final PeopleMediaActivity activity;

        InAppNotificationSubscriber(PeopleMediaActivity activity) {
            this.activity = activity;
        }

        /**
         * MAIN thread mode runs the snackbar code on the UI thread, whatever thread posted the
         * notification.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(SiteNotification notification) {
            activity.showInAppNotification(notification);
        }
    }
}
