/*
 * Func4 bound to one fragment that casts its four inputs to ApiResponse and returns the fragment's
 * combineResults of them, in the same argument order; an input of the wrong type throws
 * ClassCastException.
 */
package com.pm.android.inbox;

import com.pm.data.ApiResponse;

final class InboxMessageCombineFunc implements rx.functions.Func4 {
    private final InboxMessageFragment fragment;

    private InboxMessageCombineFunc(InboxMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Func4 create(InboxMessageFragment fragment) {
        return new InboxMessageCombineFunc(fragment);
    }

    @Override
    public Object call(Object app, Object num, Object messages, Object deleted) {
        return fragment.combineResults((ApiResponse) app, (ApiResponse) num, (ApiResponse) messages, (ApiResponse) deleted);
    }
}
