/*
 * Shows one search result row. When the item or a full rebind is flagged, executeBindings() reads
 * the ProfileViewModel's texts, gender, online, favorite and highlight flags and photo URL. It
 * derives colors, strings, drawables and visibilities from them and writes them to the row's
 * views. Two fixed click listeners route to _internalCallbackOnClick. Source id 1 reports a
 * profile selection with the item's encoded member id and gender, and source id 2 passes the item
 * to onFavoriteToggle. Both read the current item and handler at click time, so setting the
 * handler needs no view update.
 */
package com.pm.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.list.ProfileActionListener;
import com.pm.android.list.ProfileViewModel;
import com.pm.android.ui.binding.ImageBindingAdapter;
import com.pm.model.profile.Gender;

public class ItemSearchBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Only the divider, which has no binding expression, is found by id, at slot 12 of the 13
     * passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * Observed at local field id 0 through updateRegistration, so its property changes reach
     * onFieldChange.
     */
    private ProfileViewModel item;

    private ProfileActionListener clickHandler;
    /**
     * All bits stay set until the constructor's invalidateAll() replaces them with 0x4.
     */
    private long dirtyFlags = -1L;

    public final TextView nameText;
    public final TextView divider;
    public final LinearLayout cardContainer;
    public final TextView ageText;

    public final TextView headlineText;
    /**
     * Shown or hidden by whether the item has a primary photo URL.
     */
    private final LinearLayout detailsLayout;
    private final IconTextView favoriteIcon;
    private final TextView favoriteText;
    public final IconTextView verifiedIcon;
    public final TextView locationText;
    public final RelativeLayout container;
    public final ImageView photoView;
    public final TextView statusText;
    /**
     * Both listeners are built once in the constructor and carry only a source id, so they never
     * need replacing when the item or handler changes.
     */
    private final View.OnClickListener favoriteClickListener;
    private final View.OnClickListener itemClickListener;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 12);
    }

    public ItemSearchBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed field: the item.
        super(bindingComponent, root, 1);
        // Slots 0 to 11 come from binding tags, which are cleared below with setTag(null); slot 12
        // is the divider from sViewsWithIds. Each cast must match the view at its slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includes, sViewsWithIds);
        this.nameText = ((TextView) bindings[9]);
        this.nameText.setTag(null);
        this.divider = ((TextView) bindings[12]);
        this.cardContainer = ((LinearLayout) bindings[4]);
        this.cardContainer.setTag(null);
        this.ageText = ((TextView) bindings[11]);
        this.ageText.setTag(null);
        this.headlineText = ((TextView) bindings[10]);
        this.headlineText.setTag(null);
        this.detailsLayout = ((LinearLayout) bindings[2]);
        this.detailsLayout.setTag(null);
        this.favoriteIcon = ((IconTextView) bindings[5]);
        this.favoriteIcon.setTag(null);
        this.favoriteText = ((TextView) bindings[6]);
        this.favoriteText.setTag(null);
        this.verifiedIcon = ((IconTextView) bindings[7]);
        this.verifiedIcon.setTag(null);
        this.locationText = ((TextView) bindings[3]);
        this.locationText.setTag(null);
        this.container = ((RelativeLayout) bindings[0]);
        this.container.setTag(null);
        this.photoView = ((ImageView) bindings[1]);
        this.photoView.setTag(null);
        this.statusText = ((TextView) bindings[8]);
        this.statusText.setTag(null);
        setRootTag(root);
        // Each number must match a case in _internalCallbackOnClick(int, View) below: 2 favorite toggle, 1 profile
        // selection.
        this.favoriteClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.itemClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Runs last, so the first full pass it schedules sees every field assigned.
        invalidateAll();
    }

    /**
     * 0x4 is part of both masks tested in executeBindings() (0x5 and 0x4), so it alone rewrites every view and
     * both click listeners.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true after a handler-only 0x2 until the next pass clears it, even though that pass
        // rewrites nothing.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // binding variable ids: 1 = click handler, 4 = item
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 4:
                setItem(((ProfileViewModel) (variable)));
                break;
            case 1:
                setClickHandler(((ProfileActionListener) (variable)));
                break;
            default:
                // Unknown ids set no flag and return false.
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(ProfileViewModel item) {
        // Moves the property listener to the new item. A null item is not watched, and the next
        // pass writes default values to every bound view.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            // 0x1 is in mask 0x5, so a new item rewrites all bound views but leaves the click
            // listeners alone.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * No block in executeBindings() tests 0x2. The handler is read only at click time, so replacing it changes
     * no view.
     */
    public void setClickHandler(ProfileActionListener clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The item at local id 0 is the only observed field; other ids return false.
        switch (localFieldId) {
            case 0 :
                return onItemChanged((ProfileViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onItemChanged(ProfileViewModel item, int fieldId) {
        switch (fieldId) {
            // Property id 0 comes from notifyChange() on the whole item and rewrites every bound
            // view. Other property ids return false and request no rebind.
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and cleared in one locked step. A setter running during this pass sets its bit
        // afterwards and so is applied by the next pass instead of being cleared unseen.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int favoriteTextColor = 0;
        Drawable itemGenderI0ImageViewDrawableDrawableNoPhotoFImageViewDrawableDrawableNoPhotoM = null;
        Gender itemGender = null;
        String itemSecondaryPhotoCountText = null;
        boolean itemGenderI0 = false;
        String itemCaption = null;
        String itemAgeText = null;
        String favoritePresentFavoriteTextGetResourcesGetStringSearchUnfaveFavoritePresentFavoriteTextGetResourcesGetStringSearchFave = null;
        int itemOnlineI3Visible0 = 0;
        int itemItemPrimaryPhotoUrl__NOT_NULL_I1Visible0 = 0;
        int favoritePresentFavoriteIconAndroidColorTheme_cta_disabledFavoriteIconAndroidColorAccent = 0;
        String itemUsername = null;
        boolean itemFavoritePresent = false;
        boolean itemProfileHighlightPresent = false;
        boolean itemItemPrimaryPhotoUrlIsNotNull = false;
        String itemLocationText = null;
        String itemPrimaryPhotoUrl = null;
        Drawable itemProfileHighlightPresentSearchResultHighlightedBackgroundSelectorSearchResultBackgroundSelector = null;
        boolean itemOnline = false;
        ProfileViewModel item = this.item;
        ProfileActionListener clickHandler = this.clickHandler;

        // 0x5 is the item bit plus full rebind. With a null item every read is skipped: the
        // strings and photo URL stay null, gender stays null, and the online, favorite and
        // highlight flags stay false.
        if ((dirtyFlags & 0x5L) != 0) {

            if (item != null) {
                // read item.secondaryPhotoCountText
                itemSecondaryPhotoCountText = item.getSecondaryPhotoCountText();
                // read item.gender
                itemGender = item.getGender();
                // read item.caption
                itemCaption = item.getCaption();
                // read item.online
                itemOnline = item.isOnline();
                // read item.primaryPhotoUrl
                itemPrimaryPhotoUrl = item.getPrimaryPhotoUrl();
                // read item.username
                itemUsername = item.getUsername();
                // read item.favorite
                itemFavoritePresent = item.isFavorite();
                // read item.profileHighlight
                itemProfileHighlightPresent = item.hasProfileHighlight();
                // read item.locationText
                itemLocationText = item.getLocationText();
                // read item.ageText
                itemAgeText = item.getAgeText();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (itemOnline) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (itemFavoritePresent) {
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (itemProfileHighlightPresent) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }

            // Only Gender.Female selects the no_photo_f placeholder below. Any other gender,
            // including null, selects no_photo_m.
            itemGenderI0 = (itemGender == Gender.Female);
            itemOnlineI3Visible0 = ((itemOnline) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // A null photo URL makes detailsLayout INVISIBLE rather than GONE, so it keeps its
            // space and the row does not change size.
            itemItemPrimaryPhotoUrlIsNotNull = (itemPrimaryPhotoUrl != null);
            // Example: a favorited item gets the search_unfave string, with theme_cta_disabled on
            // both icon and text. A non-favorite gets search_fave with accent on both.
            favoritePresentFavoriteIconAndroidColorTheme_cta_disabledFavoriteIconAndroidColorAccent = ((itemFavoritePresent) ? getColorFromResource(favoriteIcon, R.color.theme_cta_disabled) : getColorFromResource(favoriteIcon, R.color.accent));
            favoritePresentFavoriteTextGetResourcesGetStringSearchUnfaveFavoritePresentFavoriteTextGetResourcesGetStringSearchFave = ((itemFavoritePresent) ? (favoriteText.getResources().getString(R.string.search_unfave)) : (favoriteText.getResources().getString(R.string.search_fave)));
            favoriteTextColor = ((itemFavoritePresent) ? getColorFromResource(favoriteText, R.color.theme_cta_disabled) : getColorFromResource(favoriteText, R.color.accent));
            // Highlighted items get list_item_highlighted_selector as the container background;
            // all others get list_item_selector.
            itemProfileHighlightPresentSearchResultHighlightedBackgroundSelectorSearchResultBackgroundSelector = ((itemProfileHighlightPresent) ? getDrawableFromResource(container, R.drawable.list_item_highlighted_selector) : getDrawableFromResource(container, R.drawable.list_item_selector));

            if ((dirtyFlags & 0x5L) != 0) {
                if (itemGenderI0) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (itemItemPrimaryPhotoUrlIsNotNull) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }

            // placeholder shown until the photo is loaded
            itemGenderI0ImageViewDrawableDrawableNoPhotoFImageViewDrawableDrawableNoPhotoM = ((itemGenderI0) ? getDrawableFromResource(photoView, R.drawable.no_photo_f) : getDrawableFromResource(photoView, R.drawable.no_photo_m));
            itemItemPrimaryPhotoUrl__NOT_NULL_I1Visible0 = ((itemItemPrimaryPhotoUrlIsNotNull) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Values are written only under the same mask they were computed under, so no view
        // receives a default that was never derived.
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, itemAgeText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.ageText, itemCaption);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.headlineText, itemLocationText);
            this.detailsLayout.setVisibility(itemItemPrimaryPhotoUrl__NOT_NULL_I1Visible0);
            this.favoriteIcon.setTextColor(favoritePresentFavoriteIconAndroidColorTheme_cta_disabledFavoriteIconAndroidColorAccent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.favoriteText, favoritePresentFavoriteTextGetResourcesGetStringSearchUnfaveFavoritePresentFavoriteTextGetResourcesGetStringSearchFave);
            this.favoriteText.setTextColor(favoriteTextColor);
            this.verifiedIcon.setVisibility(itemOnlineI3Visible0);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationText, itemSecondaryPhotoCountText);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.container, itemProfileHighlightPresentSearchResultHighlightedBackgroundSelectorSearchResultBackgroundSelector);
            // The URL may be null when the item has no photo; the placeholder was chosen from the
            // same item's gender.
            ImageBindingAdapter.loadImage(photoView, itemPrimaryPhotoUrl, itemGenderI0ImageViewDrawableDrawableNoPhotoFImageViewDrawableDrawableNoPhotoM);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, itemUsername);
        }
        // Set only on a full rebind. The listeners are fixed objects, so no later pass has
        // anything to change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.cardContainer.setOnClickListener(this.favoriteClickListener);
            this.container.setOnClickListener(this.itemClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        boolean canHandle = false;
        switch (sourceId) {
            // Needs both handler and item to be non-null, because it reads the item's encoded
            // member id and gender. Otherwise the click is ignored.
            case 1: {
                ProfileViewModel item = this.item;
                ProfileActionListener clickHandler = this.clickHandler;
                canHandle = (clickHandler != null);
                if (canHandle) {
                    canHandle = (item != null);
                }
                if (canHandle) {
                    clickHandler.onProfileSelected(view, item.getEncodedMemberId(), item.getGender());
                }
                break;
            }
            // Checks only the handler and passes the item field as it stands when the click
            // happens.
            case 2: {
                canHandle = false;
                ProfileViewModel item = this.item;
                ProfileActionListener clickHandler = this.clickHandler;
                canHandle = (clickHandler != null);
                if (canHandle) {
                    clickHandler.onFavoriteToggle(item);
                }
                break;
            }
        }
    }

    public static ItemSearchBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects views not inflated from the search item layout; the message includes the tag
        // actually found.
        if (!"layout/item_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSearchBinding(bindingComponent, view);
    }

}
