/*
 * Binds the home screen's layout to a HomeModel, switching between a card list and a scroll view
 * by the model's list mode. It also drives an included banner ad binding. setHome() and the
 * model's change events set dirty bits. executeBindings() takes and clears them under the lock,
 * sets both visibilities when bit 1 or 4 is set, and then always lets the banner ad binding run
 * its own pending bindings. invalidateAll() and hasPendingBindings() also reach into the banner ad
 * binding, so the two stay in step.
 */
package com.pm.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.home.HomeModel;
import com.pm.android.ui.components.SwipeCardHolderView;

public class FragmentHomeBinding extends android.databinding.ViewDataBinding {
    private static final IncludedLayouts sIncludes = new IncludedLayouts(9);
    private static final SparseIntArray sViewsWithIds;

    static {
        SparseIntArray sparseIntArray;
        // Records that the view in slot 3 includes the banner_ad layout, whose binding
        // mapBindings() places in slot 4.
        sIncludes.setIncludes(3, new String[]{"banner_ad"}, new int[]{4}, new int[]{R.layout.banner_ad});
        sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.swipe_instructions, 6);
        sViewsWithIds.put(R.id.swipeCards, 7);
    }

    private HomeModel home;
    public final BannerAdBinding bannerAd;
    public final RecyclerView cardList;
    public final TextView divider;
    // 1: home, 2: banner ad, 4: rebind all
    private long dirtyFlags = -1;
    public final RelativeLayout rootLayout;
    public final View mboundView0Rootview;
    private final ScrollView mboundView2;
    private final RelativeLayout mboundView3;
    public final SwipeCardHolderView swipeCards;
    public final TextView swipeInstructions;

    public FragmentHomeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // onFieldChange() handles local id 0 as the home model and local id 1 as the banner ad
        // binding.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.bannerAd = (BannerAdBinding) bindings[4];
        this.divider = (TextView) bindings[5];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mboundView2 = (ScrollView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        // Slot 0 is the root, so rootLayout and this field refer to the same view.
        this.mboundView0Rootview = (View) bindings[0];
        this.mboundView0Rootview.setTag(null);
        this.cardList = (RecyclerView) bindings[1];
        this.cardList.setTag(null);
        this.swipeCards = (SwipeCardHolderView) bindings[7];
        this.swipeInstructions = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with the rebind-all bit, which mask 5 in executeBindings()
            // includes, so both visibilities are recomputed.
            this.dirtyFlags = 4;
        }
        // The included binding keeps its own dirty bits, so it must be invalidated separately.
        this.bannerAd.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Checked after the lock is released; pending work in the included binding also counts,
        // because executeBindings() runs it.
        if (this.bannerAd.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Only id 4 is accepted; a value of another type makes the cast throw
            // ClassCastException.
            case 4:
                setHome((HomeModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setHome(HomeModel Home) {
        // Registers the model under local id 0 so its change events reach onChangeHome().
        updateRegistration(0, Home);
        this.home = Home;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeHome((HomeModel) object, fieldId);
            case 1:
                return onChangeBannerAd((BannerAdBinding) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only field id 0 is acted on; other ids return false and request no rebind.
     */
    private boolean onChangeHome(HomeModel Home, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Bit 2 causes a rebind to be requested, but the visibility step ignores it; the banner ad
     * updates itself through executePendingBindings() at the end of the pass.
     */
    private boolean onChangeBannerAd(BannerAdBinding BannerAd, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        int mboundView2Mboolean5VISIBLEMboundView2GONE = 0;
        int cardListBoolean5VISIBLECardListGONE = 0;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HomeModel home = this.home;
        boolean homeListMode = false;
        // isListMode() is read only when bit 1 or 4 is set and the model is not null; otherwise
        // list mode counts as false.
        if (!((dirtyFlags & 5) == 0 || home == null)) {
            homeListMode = home.isListMode();
        }
        if ((dirtyFlags & 5) != 0) {
            if (homeListMode) {
                dirtyFlags |= 16 | 64;
            } else {
                dirtyFlags |= 8 | 32;
            }
            // list mode shows the card list and hides the scroll view, otherwise the reverse
            if (homeListMode) {
                // Example: after invalidateAll() with no home set, dirtyFlags is 4 and list mode
                // is false, so cardList gets 8 (View.GONE) and the scroll view stays at 0
                // (View.VISIBLE).
                mboundView2Mboolean5VISIBLEMboundView2GONE = 8;
            } else {
                cardListBoolean5VISIBLECardListGONE = 8;
            }
        }
        if ((dirtyFlags & 5) != 0) {
            this.mboundView2.setVisibility(mboundView2Mboolean5VISIBLEMboundView2GONE);
            this.cardList.setVisibility(cardListBoolean5VISIBLECardListGONE);
        }
        // Runs even when no local bit was set, so a pass started only by a banner ad change still
        // updates the banner ad.
        this.bannerAd.executePendingBindings();
    }

    public static FragmentHomeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout tag; any other tag, including null, makes this throw a
        // RuntimeException.
        if ("layout/fragment_home_0".equals(view.getTag())) {
            return new FragmentHomeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
