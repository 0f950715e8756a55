/*
 * Base fragment that ties each screen to its host's navigation chrome, analytics and Rx
 * subscription lifetime. A subclass supplies getScreenName(), which names both the screen-viewed
 * event sent in onCreate and the backed-out event. An optional NavLevel annotation on the subclass
 * picks back or drawer navigation, which is applied in onStart and onResume when the host is a
 * NavDrawerActivity. Subscriptions added through addSubscription share one CompositeSubscription
 * that onStop and onDestroyView release, so work started earlier must be added again after the
 * fragment restarts.
 */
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

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class PeopleMediaFragment extends Fragment {
    private static final String TAG = PeopleMediaFragment.class.getSimpleName();
    /**
     * Holds every subscription passed to addSubscription. It is null after unsubscribeAll has
     * released it, until the next addSubscription call.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public NavLevel.Level getNavLevel() {
        // The annotation is read from the concrete subclass. A subclass without it falls back to
        // the host's default, which needs a PeopleMediaActivity host.
        final NavLevel annotation = getClass().getAnnotation(NavLevel.class);
        if (annotation != null) {
            return annotation.level();
        } else {
            return getPeopleMediaActivity().getDefaultNavLevel();
        }
    }

    /**
     * Returns null when getActivity() is not a PeopleMediaActivity, so callers that dereference the result
     * need such a host.
     */
    public PeopleMediaActivity getPeopleMediaActivity() {
        return getActivity() instanceof PeopleMediaActivity
                ? ((PeopleMediaActivity) getActivity()) : null;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getScreenName() is called during creation, so a subclass must be able to answer before
        // its views or later lifecycle state exist.
        AnalyticsTracker.getInstance().track(new EventBuilder()
                .setEventType(EventType.SCREEN_VIEWED)
                .setScreenName(getScreenName())
                .build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a PeopleMediaActivity host there is no nav level to apply, and getNavLevel()
        // could dereference null.
        if (getPeopleMediaActivity() == null) {
            return;
        }
        NavLevel.Level navLevelForthisFragment = getNavLevel();
        getPeopleMediaActivity().getDefaultNavLevel();
        // Only descendant screens change the chrome here; drawer navigation for the other levels
        // is set in onResume.
        if (navLevelForthisFragment == NavLevel.Level.Descendant) {
            if (getPeopleMediaActivity() instanceof NavDrawerActivity) {
                ((NavDrawerActivity) getPeopleMediaActivity()).enableBackNavigation();
            }
        }
    }

    /**
     * Both this and onStop() release subscriptions; a second call does nothing because unsubscribeAll
     * nulls the field.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribeAll();
    }

    @Override
    public void onStop() {
        super.onStop();
        unsubscribeAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chrome is re-applied on every resume so that it matches this fragment whenever it
        // returns to the foreground.
        if (getPeopleMediaActivity() instanceof NavDrawerActivity) {
            if (getNavLevel() == NavLevel.Level.Descendant) {
                ((NavDrawerActivity) getPeopleMediaActivity()).enableBackNavigation();
            } else {
                ((NavDrawerActivity) getPeopleMediaActivity()).enableDrawerNavigation();
            }
        }
        // Screen tracking runs for every host, not only nav-drawer ones.
        ScreenTracker.getInstance().trackScreen(getContext());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the intent through getActivity() instead of the superclass, so it must be non-null here.
     */
    @Override
    public void startActivity(final Intent intent) {
        getActivity().startActivity(intent);
    }

    @Override
    public void startActivity(final Intent intent, final Bundle options) {
        getActivity().startActivity(intent, options);
    }

    /**
     * Names this screen in both analytics events; each subclass supplies it.
     */
    public abstract String getScreenName();

    /**
     * Acts only when the container exists and its hasSubscriptions() is true; the field is then nulled so
     * addSubscription starts a new one.
     */
    protected void unsubscribeAll() {
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void addSubscription(final Subscription subscription) {
        // A fresh container replaces the nulled one because an unsubscribed CompositeSubscription
        // immediately unsubscribes anything added to it.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }

        subscriptions.add(subscription);
    }

    /**
     * No lifecycle method here calls this. The event is sent only when some caller invokes it,
     * using the same screen name as the viewed event.
     */
    public void trackBackedOut() {

        AnalyticsTracker.getInstance().track(new EventBuilder()
                .setEventType(EventType.SCREEN_USER_BACKED_OUT)
                .setScreenName(getScreenName())
                .build());
    }

}
