/*
 * Keeps an upgrade banner's views in step with a BannerViewModel and a BannerActions callback. The
 * setters and the observed model's change events only set dirty bits and request a rebind.
 * executeBindings() later takes and clears those bits in one locked step. It then updates just the
 * views each bit covers: the title text, the root's visibility, and, on a full rebind, the root's
 * click listener. Clicks on the root pass through the single OnClickListener into
 * _internalCallbackOnClick(), which forwards them to whatever callback is set at click time.
 */
package com.pm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.banner.BannerActions;
import com.pm.android.banner.BannerType;
import com.pm.android.banner.BannerViewModel;

/**
 * Data binding for the upgrade banner. Dirty bits are read and written only under the instance
 * lock, and executeBindings() applies them to the views.
 */
public class BannerUpgradeBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 2 to 7 of the array that mapBindings() fills, so those views can be
     * found by id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final IconTextView upgradeArrow;
    public final TextView upgradeText;
    public final LinearLayout bannerRoot;
    private BannerViewModel banner;
    public final TextView bannerTitle;
    private BannerActions callback;
    // 1: banner, 2: callback, 4: banner title, 8: rebind all
    private long dirtyFlags = -1L;
    public final TextView textView12;
    public final TextView textView13;
    public final TextView textView14;
    public final LinearLayout upgradeButton;
    private final View.OnClickListener clickListener;

    static {
        sViewsWithIds.put(R.id.textView12, 2);
        sViewsWithIds.put(R.id.textView13, 3);
        sViewsWithIds.put(R.id.textView14, 4);
        sViewsWithIds.put(R.id.upgrade_banner_button, 5);
        sViewsWithIds.put(R.id.home_button_upgrade_text, 6);
        sViewsWithIds.put(R.id.home_button_upgrade_arrow, 7);
    }

    public BannerUpgradeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observed objects; setBanner() registers the model as local id 0.
        super(bindingComponent, root, 1);
        // Fills an array of 8 slots, one per view this binding keeps, using the layout's tags and
        // the id table above.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.upgradeArrow = (IconTextView) bindings[7];
        this.upgradeText = (TextView) bindings[6];
        this.bannerRoot = (LinearLayout) bindings[0];
        // Clears the tag that marked this view for binding, now that it has been found.
        this.bannerRoot.setTag(null);
        this.bannerTitle = (TextView) bindings[1];
        this.bannerTitle.setTag(null);
        this.textView12 = (TextView) bindings[2];
        this.textView13 = (TextView) bindings[3];
        this.textView14 = (TextView) bindings[4];
        this.upgradeButton = (LinearLayout) bindings[5];
        setRootTag(root);
        // One listener with source id 1 is made for the life of the binding and attached to the
        // root in executeBindings().
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // The field starts at -1, with every bit set; this call narrows it to the rebind-all bit
        // before the first pass.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This replaces any pending bits, not just adds to them. Bit 8 alone still covers
            // banner, title and visibility, because the masks 13 and 9 in executeBindings() both include it.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any dirty bit is still waiting for the next executeBindings() pass.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only ids 1 and 4 are taken; any other id returns false so the caller knows the variable
        // was not set.
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                setCallback((BannerActions) variable);
                break;
            case 4:
                setBanner((BannerViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setBanner(BannerViewModel Banner) {
        // Registers the new model under local id 0, so its later property changes arrive at
        // onFieldChange().
        updateRegistration(0, Banner);
        this.banner = Banner;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setCallback(BannerActions Callback) {
        // Not registered for changes: the click handler reads this field when a click happens, so
        // a new callback takes effect on the next click even before a rebind runs.
        this.callback = Callback;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeBanner((BannerViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field id 0 marks the whole model as changed (bit 1: title and visibility), while field id 3
     * sets only bit 4. Any other id returns false and is ignored.
     */
    private boolean onChangeBanner(BannerViewModel Banner, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
            case 3:
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        String bannerBannerTitle = null;
        int bannerRootVISIBLEBannerRootGONE = 0;
        long dirtyFlags;
        // Taking and zeroing the bits together means a change that lands during this pass sets
        // fresh bits for the next pass rather than being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int i;
        BannerViewModel banner = this.banner;
        BannerActions callback = this.callback;
        // Example: after a field id 3 change only bit 4 is set, so 4 & 13 is nonzero and the title
        // is reread, but 4 & 9 is zero and the root's visibility is left as it was.
        if ((dirtyFlags & 13) != 0) {
            if (banner != null) {
                bannerBannerTitle = banner.getBannerText();
            }
            if ((dirtyFlags & 9) != 0) {
                BannerType bannerType;
                if (banner != null) {
                    bannerType = banner.getBannerType();
                } else {
                    bannerType = null;
                }
                // the root is only shown for upgrade banners
                if (bannerType == BannerType.UPGRADE) {
                    i = 1;
                } else {
                    i = 0;
                }
                if ((dirtyFlags & 9) != 0) {
                    if (i != 0) {
                        dirtyFlags |= 32;
                    } else {
                        dirtyFlags |= 16;
                    }
                }
                if (i == 0) {
                    // 8 is View.GONE and the default 0 is View.VISIBLE, so a null banner hides the
                    // root and clears the title.
                    bannerRootVISIBLEBannerRootGONE = 8;
                }
            }
        }
        // The listener never changes after construction, so it is attached only on a full rebind.
        if ((dirtyFlags & 8) != 0) {
            this.bannerRoot.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 9) != 0) {
            this.bannerRoot.setVisibility(bannerRootVISIBLEBannerRootGONE);
        }
        if ((dirtyFlags & 13) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bannerTitle, bannerBannerTitle);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int _internalCallbackNotUsed, View callbackArg_0) {
        // Read at click time; with no callback set, the click does nothing.
        BannerActions callbackArg_1 = this.callback;
        if (callbackArg_1 != null) {
            callbackArg_1.onUpgradeTimer();
        }
    }

    public static BannerUpgradeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry this layout tag; any other tag, including null, raises a
        // RuntimeException.
        if ("layout/banner_upgrade_0".equals(view.getTag())) {
            return new BannerUpgradeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
