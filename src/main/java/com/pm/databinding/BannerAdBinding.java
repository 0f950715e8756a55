/*
 * Binds a BannerViewModel and a BannerActions callback to the banner views. The setters record
 * what changed in dirtyFlags and ask for a rebind. executeBindings later takes and clears those
 * flags under the lock and refreshes only the views they touch. The banner is registered as an
 * observable, so its own change notifications reach onFieldChange, while the callback is read only
 * when a click arrives.
 */
package com.pm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.banner.BannerActions;
import com.pm.android.banner.BannerType;
import com.pm.android.banner.BannerViewModel;

/**
 * Data binding for the home banner (banner_ad, included by fragment_home and the banner row of
 * the profile list). The root shows for any banner type with its text, and a tap calls the
 * action of that type.
 */
public class BannerAdBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final LinearLayout bannerRoot;
    public final TextView bannerTitle;
    private BannerViewModel banner;
    private BannerActions callback;
    // 1: banner, 2: callback, 4: rebind all
    private long dirtyFlags = -1L;
    /**
     * One listener for the root, built once in the constructor. Its clicks go to
     * _internalCallbackOnClick with source id 1.
     */
    private final View.OnClickListener clickListener;

    public BannerAdBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Maps the two bound views out of the root: index 0 is the root layout and index 1 is the
        // title.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.bannerRoot = (LinearLayout) bindings[0];
        this.bannerRoot.setTag(null);
        this.bannerTitle = (TextView) bindings[1];
        this.bannerTitle.setTag(null);
        setRootTag(root);
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending bits with the full-rebind bit alone. executeBindings treats
            // that bit as covering the banner views too, because 4 & 5 is nonzero.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 1 is the callback and id 4 is the banner. Any other id returns false, which tells the
        // caller this layout has no such variable.
        switch (variableId) {
            case 1:
                setCallback((BannerActions) variable);
                return true;
            case 4:
                setBanner((BannerViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setBanner(BannerViewModel Banner) {
        // Moves the observation in slot 0 from the old banner to the new one, so later
        // notifications from this banner arrive at onFieldChange.
        updateRegistration(0, Banner);
        this.banner = Banner;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setCallback(BannerActions Callback) {
        this.callback = Callback;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0 from the banner's slot counts: it sets the banner bit and returns true
        // to request a rebind. Anything else returns false and leaves the views unchanged.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing the flags in one locked step means a setter that runs during
            // the pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BannerViewModel banner = this.banner;
        // The listener is set only on a full rebind. It reads the banner and callback at click
        // time, so later changes need no new listener.
        if ((dirtyFlags & 4) != 0) {
            this.bannerRoot.setOnClickListener(this.clickListener);
        }
        // Mask 5 means the banner bit or the full-rebind bit. After setCallback alone the flags
        // are 2, and 2 & 5 is 0, so neither view changes. After setBanner the flags are 1, so both
        // views are refreshed.
        if ((dirtyFlags & 5) != 0) {
            BannerType bannerType = banner != null ? banner.getBannerType() : null;
            // 8 is View.GONE: with no banner type the root is hidden.
            this.bannerRoot.setVisibility(bannerType != null ? 0 : 8);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bannerTitle,
                    bannerType != null ? bannerText(banner, bannerType) : null);
        }
    }

    /**
     * Picks the title from the type. PROFILE_HIGHLIGHT and any type not listed fall to the default
     * string, and a null result is passed to setText unchanged.
     */
    private String bannerText(BannerViewModel banner, BannerType bannerType) {
        switch (bannerType) {
            case UPGRADE:
                return banner.getBannerText();
            case PROMO:
                // The discount is "" until the promotion's response arrives.
                String discount = banner.getDiscountText();
                // A discount of "20%" is formatted into R.string.banner_promo. An empty discount
                // gives null instead of formatting an empty value into the string.
                return discount.isEmpty() ? null : this.bannerTitle.getResources().getString(R.string.banner_promo, discount);
            case PHOTO_PROMPT:
                return this.bannerTitle.getResources().getString(R.string.banner_photo_prompt);
            case MRC:
                return this.bannerTitle.getResources().getString(R.string.banner_mrc);
            case MESSAGE_HIGHLIGHT:
                return this.bannerTitle.getResources().getString(R.string.banner_message_highlight);
            default:
                return this.bannerTitle.getResources().getString(R.string.banner_profile_highlight);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        BannerViewModel banner = this.banner;
        BannerActions callback = this.callback;
        BannerType bannerType = banner != null ? banner.getBannerType() : null;
        // With no callback or no banner type, a tap does nothing.
        if (callback == null || bannerType == null) {
            return;
        }
        // UPGRADE, PROMO and any type not listed go to onUpgradeTimer. sourceId is not checked
        // because only one listener exists.
        switch (bannerType) {
            case PHOTO_PROMPT:
                callback.onOpenPhotos();
                break;
            case MRC:
                callback.onMrcUpgrade();
                break;
            case MESSAGE_HIGHLIGHT:
                callback.onMessageHighlightUpgrade();
                break;
            case PROFILE_HIGHLIGHT:
                callback.onProfileHighlightUpgrade();
                break;
            default:
                callback.onUpgradeTimer();
                break;
        }
    }

    public static BannerAdBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's root tag is accepted. Any other tag, including null,
        // ends in a RuntimeException.
        if ("layout/banner_ad_0".equals(view.getTag())) {
            return new BannerAdBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
