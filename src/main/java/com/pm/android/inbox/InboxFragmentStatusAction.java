package com.pm.android.inbox;

/**
 * Carries the refresh flag into InboxFragment.handleLoadResult. The value passed to call must be
 * an android.support.v4.util.Pair.
 */
final class InboxFragmentStatusAction implements rx.functions.Action1 {
    private final InboxFragment fragment;
    private final boolean refresh;

    private InboxFragmentStatusAction(InboxFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    public static rx.functions.Action1 create(InboxFragment fragment, boolean refresh) {
        return new InboxFragmentStatusAction(fragment, refresh);
    }

    @Override
    public void call(Object o) {
        fragment.handleLoadResult(refresh, (android.support.v4.util.Pair) o);
    }
}
