/*
 * The Runnable that NoConnectionListener passes to runOnUiThread; running it calls the listener's
 * recheckConnection, so the connection check runs on the main thread.
 */
package com.pm.android.activities;

final class RetryCheckRunnable implements Runnable
{
    private final NoConnectionListener listener;

    private RetryCheckRunnable(NoConnectionListener listener)
    {
        this.listener = listener;
    }

    public static Runnable create(NoConnectionListener listener)
    {
        return new RetryCheckRunnable(listener);
    }

    @Override
    public void run()
    {
        listener.recheckConnection();
    }
}
