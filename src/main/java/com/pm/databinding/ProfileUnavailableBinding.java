/*
 * Binds a ProfilePresenter and a ProfileListener to a four-view layout. The root LinearLayout is
 * shown only for an empty profile, an ImageButton gets a placeholder drawable chosen by gender,
 * and clicks on an ImageView reach the listener's onProfileError. Setters and change notifications
 * set bits in dirtyFlags (0x1 profile, 0x2 listener, 0x4 everything) and request a rebind.
 * executeBindings later takes and clears those bits under the instance lock and writes values into
 * the views. The listener is read when a click happens, not during binding, so changing only the
 * listener updates no view.
 */
package com.pm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.model.profile.Gender;

/**
 * Implements the click callback so the one View.OnClickListener instance, created with source id
 * 1, routes clicks to _internalCallbackOnClick.
 */
public class ProfileUnavailableBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // No view is looked up by resource id; all four are found through their binding tags.
        sViewsWithIds = null;
    }

    // views
    public final TextView unavailableText;
    private final LinearLayout rootLayout;
    private final ImageView photoButton;
    private final ImageButton photoPlaceholder;
    // variables
    private com.pm.android.profile.ProfilePresenter profile;
    private com.pm.android.profile.ProfileListener listener;
    // listeners
    private final View.OnClickListener clickListener;

    /**
     * Starts with every bit set; the constructor narrows it to 0x4 by calling invalidateAll.
     */
    private long dirtyFlags = -1;

    public ProfileUnavailableBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument reserves one observable slot, which setProfile fills through
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        // Collects the four tagged views into slots 0 to 3; each tag is then cleared and the root
        // is retagged by setRootTag.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.photoButton = (ImageView) bindings[1];
        this.photoButton.setTag(null);
        this.photoPlaceholder = (ImageButton) bindings[2];
        this.photoPlaceholder.setTag(null);
        this.unavailableText = (TextView) bindings[3];
        this.unavailableText.setTag(null);
        setRootTag(root);
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Schedules the first full pass, which attaches the click listener and sets the fixed
        // text.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough: bit 0x4 alone passes both the 0x5 and 0x4 tests in
            // executeBindings, so one full pass refreshes everything.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True for any pending bit, including a listener-only change (0x2) that
            // executeBindings applies to no view.
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 4 is the profile and id 1 the listener; any other id returns false. A value of the
        // wrong type throws ClassCastException from the cast.
        switch (variableId) {
            case 4:
                setProfile((com.pm.android.profile.ProfilePresenter) variable);
                return true;
            case 1:
                setListener((com.pm.android.profile.ProfileListener) variable);
                return true;
        }


        return false;
    }

    public void setProfile(com.pm.android.profile.ProfilePresenter Profile) {
        // Moves the change observer to the new presenter in slot 0, so its later notifications
        // arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Profile);
        this.profile = Profile;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setListener(com.pm.android.profile.ProfileListener Listener) {
        this.listener = Listener;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProfile((com.pm.android.profile.ProfilePresenter) object, fieldId);
        }
        return false;
    }

    private boolean onChangeProfile(com.pm.android.profile.ProfilePresenter Presenter, int fieldId) {
        // Only field id 0 marks the profile dirty; notifications for any other property id return
        // false and cause no rebind.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        Gender ProfileGender = null;
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a setter running during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.pm.android.profile.ProfilePresenter profile = this.profile;
        com.pm.android.profile.ProfileListener listener = this.listener;
        Drawable ProfileGenderIsFemalePhoto;
        int ProfileIsEmptyProfileVisibility;

        if ((dirtyFlags & 0x5L) != 0) {
                boolean ProfileIsEmptyProfile;

                // A null profile leaves gender null and counts as not empty, so the root is hidden
                // and the male placeholder is chosen.
                if (profile != null) {
                    // read profile.gender
                    ProfileGender = profile.getGender();
                    // read profile.isEmptyProfile
                    ProfileIsEmptyProfile = profile.isEmptyProfile();
                } else {
                    ProfileIsEmptyProfile = false;
                }


                if((dirtyFlags & 0x5L) != 0) {
                        if(ProfileIsEmptyProfile) {
                                dirtyFlags |= 0x10L;
                        } else {
                                dirtyFlags |= 0x8L;
                        }
                }


                // read profile.gender == Gender.Female
                boolean ProfileGenderIsFemale = ProfileGender == Gender.Female;
                // read profile.isEmptyProfile ? View.VISIBLE : View.GONE
                ProfileIsEmptyProfileVisibility = ProfileIsEmptyProfile ? View.VISIBLE : View.GONE;

                if((dirtyFlags & 0x5L) != 0) {
                        if(ProfileGenderIsFemale) {
                                dirtyFlags |= 0x40L;
                        } else {
                                dirtyFlags |= 0x20L;
                        }
                }


                // read profile.gender == Gender.Female ? @drawable/no_photo_f : @drawable/no_photo_m
                ProfileGenderIsFemalePhoto = ProfileGenderIsFemale ? getDrawableFromResource(this.photoPlaceholder, R.drawable.no_photo_f)
                        : getDrawableFromResource(this.photoPlaceholder, R.drawable.no_photo_m);
        } else {
                // These defaults never reach a view, because the updates below run under the same
                // 0x5 test.
                ProfileGenderIsFemalePhoto = null;
                ProfileIsEmptyProfileVisibility = 0;
        }
        // Example: a female presenter with isEmptyProfile true gives root VISIBLE and no_photo_f;
        // a non-empty male one gives GONE and no_photo_m.
        if ((dirtyFlags & 0x5L) != 0) {
            this.rootLayout.setVisibility(ProfileIsEmptyProfileVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.photoPlaceholder, ProfileGenderIsFemalePhoto);
        }
        // Runs only on a full pass: it attaches the click listener once and sets the
        // profile_unavailable text.
        if ((dirtyFlags & 0x4L) != 0) {
            this.photoButton.setOnClickListener(this.clickListener);
            com.pm.android.ui.binding.TextBindingAdapter.bindText(this.unavailableText, this.unavailableText.getResources().getString(R.string.profile_unavailable));
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        com.pm.android.profile.ProfileListener listener = this.listener;

        // If a click arrives before setListener, or after the listener is set to null, nothing
        // happens.
        if (listener != null) {
            listener.onProfileError();
        }
    }

    public static ProfileUnavailableBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view that lacks this layout's tag, so the error is thrown before any view is
        // cast.
        if (!"layout/profile_unavailable_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProfileUnavailableBinding(bindingComponent, view);
    }
}
