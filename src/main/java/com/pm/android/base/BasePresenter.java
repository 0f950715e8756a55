/*
 * Extends BaseObservable, so subclasses can notify data-binding observers when a property changes.
 */
package com.pm.android.base;

import android.content.Context;
import android.databinding.BaseObservable;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the presenters and view models: holds the context and the subscriptions, which
 * onDestroy releases.
 */
public abstract class BasePresenter extends BaseObservable {
    private Context context;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public BasePresenter() {
    }

    public BasePresenter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void onDestroy() {
        // Uses clear rather than unsubscribe, so the composite stays usable: subscriptions added
        // after onDestroy still run until the next onDestroy.
        subscriptions.clear();
    }

    /**
     * clear and reset do nothing in this class; subclasses override them.
     */
    public void clear() {
    }

    public void reset() {
    }
}
