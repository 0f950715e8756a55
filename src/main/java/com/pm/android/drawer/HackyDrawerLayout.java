/*
 * A DrawerLayout whose touch interception survives IllegalArgumentException and
 * ArrayIndexOutOfBoundsException thrown by the base class. The constructors pass straight through
 * to DrawerLayout, so it can take DrawerLayout's place in layouts.
 */
package com.pm.android.drawer;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.pm.android.core.services.ErrorLogger;
import com.pm.android.services.ServiceLocator;

// This is a hacky DrawerLayout that swallows some rare touch-handling crashes and reports them.
public class HackyDrawerLayout extends DrawerLayout
{
    private static final String TAG = HackyDrawerLayout.class.getSimpleName();

    public HackyDrawerLayout(Context context)
    {
        super(context);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Starts false, so after a caught exception no interception is reported and the event goes
        // on to the child views.
        boolean intercepted = false;
        try
        {
            intercepted = super.onInterceptTouchEvent(ev);
        }
        catch (IllegalArgumentException ex)
        {
            Log.v(TAG, "HackyDrawerLayout IllegalArgumentException");
            // Each caught exception is logged at verbose level and handed to the ErrorLogger
            // service; any other exception type still propagates.
            ServiceLocator.getInstance().get(ErrorLogger.class).logException(ex, null);
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            Log.v(TAG, "HackyDrawerLayout ArrayIndexOutOfBoundsException");
            ServiceLocator.getInstance().get(ErrorLogger.class).logException(ex, null);
        }
        return intercepted;
    }
}
