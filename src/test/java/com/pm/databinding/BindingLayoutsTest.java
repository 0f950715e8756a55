/*
 * Inflates item_search through DataBindingUtil and binds it to a ProfileViewModel built from a
 * MemberProfile that Gson reads from JSON. It then checks the text the bindings put into two
 * views.
 */
package com.pm.databinding;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.list.ProfileViewModel;
import com.pm.model.profile.MemberProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's DataBinderMapper binds each tagged layout with its binding class. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    /**
     * The wrapper gives the Robolectric application the AppTheme style, so theme attributes used
     * by the layout can resolve during inflation.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private ViewDataBinding inflate(int layoutId) {
        // Passing a parent with attachToParent false lets the root's layout parameters be read
        // without adding the view to the FrameLayout.
        return DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, new FrameLayout(context), false);
    }

    @Test
    public void searchRowShowsTheProfile() {
        MemberProfile member = new Gson().fromJson("{\"Username\":\"anna\",\"Age\":31}", MemberProfile.class);
        ItemSearchBinding row = (ItemSearchBinding) inflate(R.layout.item_search);
        row.setVariable(4, new ProfileViewModel(context, member));
        // Without this call the bindings would run later on the UI loop; running them now makes
        // the text visible to the assertions below.
        row.executePendingBindings();
        assertEquals("anna", row.statusText.getText().toString());
        assertEquals("31", row.nameText.getText().toString());
    }
}
