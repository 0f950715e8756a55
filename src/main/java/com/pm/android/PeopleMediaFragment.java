package com.pm.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.ScreenTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.nav.NavLevel;

import rx.h.b;
import rx.j;

public abstract class PeopleMediaFragment extends Fragment {
    private static final String TAG = PeopleMediaFragment.class.getSimpleName();
    private b subscriptions = new b();

    /**
     * A NavLevel annotation on the concrete class wins; otherwise the host activity's default is
     * used, which requires the host to be a PeopleMediaActivity.
     */
    public NavLevel.Level getNavLevel() {
        final NavLevel annotation = getClass().getAnnotation(NavLevel.class);
        if (annotation != null) {
            return annotation.level();
        } else {
            return getPeopleMediaActivity().getDefaultNavLevel();
        }
    }

    /**
     * Returns null when n() is not a PeopleMediaActivity, so callers that dereference the result
     * need such a host.
     */
    public PeopleMediaActivity getPeopleMediaActivity() {
        return n() instanceof PeopleMediaActivity
                ? ((PeopleMediaActivity) n()) : null;
    }


    /**
     * Records one SCREEN_VIEWED event per call, named by getScreenName().
     */
    @Override
    public void b(final Bundle savedInstanceState) {
        super.b(savedInstanceState);
        AnalyticsTracker.getInstance().track(new EventBuilder()
                .setEventType(EventType.SCREEN_VIEWED)
                .setScreenName(getScreenName())
                .build());
    }

    /**
     * Descendant fragments switch a NavDrawerActivity host to back navigation; other levels and
     * other hosts are left unchanged here.
     */
    @Override
    public void e() {
        super.e();
        NavLevel.Level navLevelForthisFragment = getNavLevel();
        getPeopleMediaActivity().getDefaultNavLevel();
        if (navLevelForthisFragment == NavLevel.Level.Descendant) {
            if (getPeopleMediaActivity() instanceof NavDrawerActivity) {
                ((NavDrawerActivity) getPeopleMediaActivity()).enableBackNavigation();
            }
        }
    }

    /**
     * Both this and f() release subscriptions; a second call does nothing because unsubscribeAll
     * nulls the field.
     */
    @Override
    public void g() {
        super.g();
        unsubscribeAll();
    }

    @Override
    public void f() {
        super.f();
        unsubscribeAll();
    }

    @Override
    public void B() {
        super.B();
    }

    /**
     * Runs on every call, so the host's back or drawer navigation always matches this fragment's
     * level before the screen is tracked.
     */
    @Override
    public void z() {
        super.z();
        if (getPeopleMediaActivity() instanceof NavDrawerActivity) {
            if (getNavLevel() == NavLevel.Level.Descendant) {
                ((NavDrawerActivity) getPeopleMediaActivity()).enableBackNavigation();
            } else {
                ((NavDrawerActivity) getPeopleMediaActivity()).enableDrawerNavigation();
            }
        }
        ScreenTracker.getInstance().trackScreen(m());
    }

    @Override
    public boolean a(final MenuItem item) {
        return super.a(item);
    }

    /**
     * Starts the intent through n() instead of the superclass, so n() must be non-null here.
     */
    @Override
    public void a(final Intent intent) {
        n().startActivity(intent);
    }

    @Override
    public void a(final Intent intent, final Bundle options) {
        n().startActivity(intent, options);
    }

    /**
     * Used as the screen name for both SCREEN_VIEWED and SCREEN_USER_BACKED_OUT events.
     */
    public abstract String getScreenName();

    /**
     * Acts only when the container exists and its a() is true; the field is then nulled so
     * addSubscription starts a new one.
     */
    protected void unsubscribeAll() {
        if (subscriptions != null && subscriptions.a()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * Recreates the container after unsubscribeAll, so subscriptions added later are still
     * released on the next unsubscribeAll.
     */
    public void addSubscription(final j subscription) {
        if (subscriptions == null) {
            subscriptions = new b();
        }

        subscriptions.a(subscription);
    }

    public void trackBackedOut() {

        AnalyticsTracker.getInstance().track(new EventBuilder()
                .setEventType(EventType.SCREEN_USER_BACKED_OUT)
                .setScreenName(getScreenName())
                .build());
    }

}
