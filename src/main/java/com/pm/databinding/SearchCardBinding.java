/*
 * Binds a ProfileViewModel and a ProfileActionListener to a search result card. When the item bit
 * or the full-refresh bit is set, each pass reads every item property once. From them it derives
 * texts, colors, visibilities, a background and a placeholder, then writes them into the card's
 * views. A full refresh also attaches the click listeners for the card and the favorite button.
 * Setters and item notifications set bits in dirtyFlags (0x1 item, 0x2 listener, 0x4 everything)
 * and request a rebind, and executeBindings takes and clears those bits under the instance lock.
 * Clicks reach _internalCallbackOnClick, which reads the current item and listener and dispatches
 * on source id.
 */
package com.pm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.singleparentmeet.R;
import com.pm.model.profile.Gender;

/**
 * Two OnClickListener instances share this callback and are told apart by source ids 1 and 2.
 */
public class SearchCardBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // The divider and photos icon have no bound values. They are found by resource id at slots
        // 12 and 13, so the constructor does not clear their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 12);
        sViewsWithIds.put(R.id.photos_icon, 13);
    }

    // views
    public final TextView nameView;
    public final TextView dividerView;
    public final LinearLayout favoriteButton;
    public final TextView summaryView;
    private final CardView card;
    private final LinearLayout photoContainer;
    private final IconTextView favoriteIcon;
    private final TextView favoriteLabel;
    public final IconTextView statusIcon;
    public final TextView titleView;
    public final IconTextView photosIcon;
    public final LinearLayout rootLayout;
    public final ImageView photoView;
    public final TextView locationView;
    // variables
    private com.pm.android.list.ProfileViewModel item;
    private com.pm.android.list.ProfileActionListener listener;
    // listeners
    private final View.OnClickListener favoriteClickListener;
    private final View.OnClickListener cardClickListener;

    /**
     * Starts with every bit set; the constructor narrows it to 0x4 by calling invalidateAll.
     */
    private long dirtyFlags = -1;

    public SearchCardBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, filled by updateRegistration(0, ...) in setItem.
        super(bindingComponent, root, 1);
        // Fills fourteen slots: 0 to 11 from binding tags, and 12 and 13 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        // Field names differ from what is bound: nameView receives the age text, summaryView the
        // location text, titleView the secondary photo count and locationView the username.
        this.nameView = (TextView) bindings[8];
        this.nameView.setTag(null);
        this.dividerView = (TextView) bindings[12];
        this.favoriteButton = (LinearLayout) bindings[3];
        this.favoriteButton.setTag(null);
        this.summaryView = (TextView) bindings[9];
        this.summaryView.setTag(null);
        this.card = (CardView) bindings[1];
        this.card.setTag(null);
        this.photoContainer = (LinearLayout) bindings[10];
        this.photoContainer.setTag(null);
        this.favoriteIcon = (IconTextView) bindings[4];
        this.favoriteIcon.setTag(null);
        this.favoriteLabel = (TextView) bindings[5];
        this.favoriteLabel.setTag(null);
        this.statusIcon = (IconTextView) bindings[6];
        this.statusIcon.setTag(null);
        this.titleView = (TextView) bindings[11];
        this.titleView.setTag(null);
        this.photosIcon = (IconTextView) bindings[13];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.photoView = (ImageView) bindings[2];
        this.photoView.setTag(null);
        this.locationView = (TextView) bindings[7];
        this.locationView.setTag(null);
        setRootTag(root);
        // Source id 2 marks the favorite button and 1 the card; _internalCallbackOnClick switches
        // on these ids.
        this.favoriteClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.cardClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 alone passes both the 0x5 and 0x4 tests in executeBindings, so one full pass
            // refreshes every view and attaches both listeners.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Also true for a listener-only change, which updates no view.
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 4 is the item and id 1 the listener; other ids return false. A value of another type
        // fails the cast with ClassCastException.
        switch (variableId) {
            case 4:
                setItem((com.pm.android.list.ProfileViewModel) variable);
                return true;
            case 1:
                setListener((com.pm.android.list.ProfileActionListener) variable);
                return true;
        }


        return false;
    }

    public void setItem(com.pm.android.list.ProfileViewModel Item) {
        // Moves the observer to the new view model in slot 0, so its later notifications reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setListener(com.pm.android.list.ProfileActionListener Listener) {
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
                return onChangeItem((com.pm.android.list.ProfileViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(com.pm.android.list.ProfileViewModel ViewModel, int fieldId) {
        // Only field id 0 marks the item dirty; other property ids are ignored and return false.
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
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and clears the flags together, so bits set by a setter during this pass start
            // another pass instead of being dropped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.pm.android.list.ProfileViewModel item = this.item;
        Drawable ItemHasProfileHighlightBackground = null;
        String Item$getAgeText = null;
        String ItemSecondaryPhotoCountText = null;
        // These zero and null defaults are written to views only when bit 0x1 or 0x4 is set. With
        // a null item, that is what the views receive.
        int ItemHasPrimaryPhotoVisibility = 0;
        String ItemPrimaryPhotoUrl = null;
        int ItemFavoriteIconColor = 0;
        String ItemUsername = null;
        Drawable ItemGenderIsFemalePhoto = null;
        int ItemFavoriteTextColor = 0;
        String ItemFavoriteText = null;
        int ItemIsOnlineVisibility = 0;
        com.pm.android.list.ProfileActionListener listener = this.listener;
        String ItemLocationText = null;

        if ((dirtyFlags & 0x5L) != 0) {
                Gender ItemGender = null;
                boolean ItemIsOnline = false;
                boolean itemFavorite = false;
                boolean itemProfileHighlight = false;

                // With a null item, every text and URL stays null and every boolean stays false:
                // offline, not a favorite, no highlight, no photo. A null gender is not equal to
                // Female, so the male placeholder is used.
                if (item != null) {
                    // read Item.ageText
                    Item$getAgeText = item.getAgeText();
                    // read Item.secondaryPhotoCountText
                    ItemSecondaryPhotoCountText = item.getSecondaryPhotoCountText();
                    // read Item.gender
                    ItemGender = item.getGender();
                    // read Item.isOnline
                    ItemIsOnline = item.isOnline();
                    // read Item.primaryPhotoUrl
                    ItemPrimaryPhotoUrl = item.getPrimaryPhotoUrl();
                    // read Item.username
                    ItemUsername = item.getUsername();
                    // read Item.favorite
                    itemFavorite = item.isFavorite();
                    // read Item.hasProfileHighlight
                    itemProfileHighlight = item.hasProfileHighlight();
                    // read Item.locationText
                    ItemLocationText = item.getLocationText();
                }


                if ((dirtyFlags & 0x5L) != 0) {
                    if (ItemIsOnline) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                if ((dirtyFlags & 0x5L) != 0) {
                    if (itemFavorite) {
                        dirtyFlags |= 0x100L | 0x1000L | 0x4000L;
                    } else {
                        dirtyFlags |= 0x80L | 0x800L | 0x2000L;
                    }
                }
                if ((dirtyFlags & 0x5L) != 0) {
                    if (itemProfileHighlight) {
                        dirtyFlags |= 0x10L;
                    } else {
                        dirtyFlags |= 0x8L;
                    }
                }


                // read Item.gender == Gender.Female
                boolean ItemIsFemale = ItemGender == Gender.Female;
                // read Item.isOnline ? View.VISIBLE : View.GONE
                ItemIsOnlineVisibility = ItemIsOnline ? View.VISIBLE : View.GONE;
                // read Item.primaryPhotoUrl != null
                boolean ItemHasPrimaryPhoto = ItemPrimaryPhotoUrl != null;
                // read Item.favorite ? @color/theme_cta_disabled : @color/accent
                ItemFavoriteIconColor = itemFavorite ? getColorFromResource(this.favoriteIcon, R.color.theme_cta_disabled) : getColorFromResource(this.favoriteIcon, R.color.accent);
                // read Item.favorite ? @color/theme_cta_disabled : @color/accent
                ItemFavoriteTextColor = itemFavorite ? getColorFromResource(this.favoriteLabel, R.color.theme_cta_disabled) : getColorFromResource(this.favoriteLabel, R.color.accent);
                // read Item.favorite ? @string/search_unfave : @string/search_fave
                ItemFavoriteText = itemFavorite ? this.favoriteLabel.getResources().getString(R.string.search_unfave)
                        : this.favoriteLabel.getResources().getString(R.string.search_fave);
                // read Item.hasProfileHighlight ? @drawable/card_highlight_border : @drawable/border_transparent
                ItemHasProfileHighlightBackground = itemProfileHighlight ? getDrawableFromResource(this.rootLayout, R.drawable.card_highlight_border)
                        : getDrawableFromResource(this.rootLayout, R.drawable.border_transparent);

                if((dirtyFlags & 0x5L) != 0) {
                        if(ItemIsFemale) {
                                dirtyFlags |= 0x400L;
                        } else {
                                dirtyFlags |= 0x200L;
                        }
                }
                if((dirtyFlags & 0x5L) != 0) {
                        if(ItemHasPrimaryPhoto) {
                                dirtyFlags |= 0x40L;
                        } else {
                                dirtyFlags |= 0x20L;
                        }
                }


                // read Item.gender == Gender.Female ? @drawable/no_photo_f : @drawable/no_photo_m
                ItemGenderIsFemalePhoto = ItemIsFemale ? getDrawableFromResource(this.photoView, R.drawable.no_photo_f)
                        : getDrawableFromResource(this.photoView, R.drawable.no_photo_m);
                // read Item.primaryPhotoUrl != null ? View.VISIBLE : View.INVISIBLE
                ItemHasPrimaryPhotoVisibility = ItemHasPrimaryPhoto ? View.VISIBLE : View.INVISIBLE;
        }
        // Example: a favorited, online female item with a photo URL gets the theme_cta_disabled
        // color and search_unfave text, a visible status icon and photo container, and no_photo_f
        // as placeholder. An unfavorited, offline item without a URL gets accent and search_fave,
        // a GONE status icon and an INVISIBLE photo container.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.nameView, Item$getAgeText);
            TextViewBindingAdapter.setText(this.summaryView, ItemLocationText);
            // INVISIBLE rather than GONE when primaryPhotoUrl is null, so the container keeps its
            // layout space.
            this.photoContainer.setVisibility(ItemHasPrimaryPhotoVisibility);
            this.favoriteIcon.setTextColor(ItemFavoriteIconColor);
            TextViewBindingAdapter.setText(this.favoriteLabel, ItemFavoriteText);
            this.favoriteLabel.setTextColor(ItemFavoriteTextColor);
            this.statusIcon.setVisibility(ItemIsOnlineVisibility);
            TextViewBindingAdapter.setText(this.titleView, ItemSecondaryPhotoCountText);
            // A profile highlight swaps the transparent border for card_highlight_border.
            ViewBindingAdapter.setBackground(this.rootLayout, ItemHasProfileHighlightBackground);
            // Passes the URL together with the gender placeholder drawable; the placeholder is
            // supplied even when the URL is null.
            com.pm.android.ui.binding.ImageBindingAdapter.loadImage(this.photoView, ItemPrimaryPhotoUrl, ItemGenderIsFemalePhoto);
            TextViewBindingAdapter.setText(this.locationView, ItemUsername);
        }
        // Listeners are attached only on a full pass, because they are fixed objects that read the
        // item and listener when clicked.
        if ((dirtyFlags & 0x4L) != 0) {
            this.favoriteButton.setOnClickListener(this.favoriteClickListener);
            this.card.setOnClickListener(this.cardClickListener);
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
        case 1: {
            // localize variables for thread safety
            com.pm.android.list.ProfileViewModel item = this.item;
            com.pm.android.list.ProfileActionListener listener = this.listener;

            // Both item and listener must be set, since the call needs the item's encoded member
            // id and gender; if either is null the click does nothing.
            if (listener != null && item != null) {
                listener.onProfileSelected(callbackArg_0, item.getEncodedMemberId(), item.getGender());
            }
            break;
        }
        case 2: {
            // localize variables for thread safety
            com.pm.android.list.ProfileViewModel item = this.item;
            com.pm.android.list.ProfileActionListener listener = this.listener;

            // Only the listener is checked here, so onFavoriteToggle can receive a null item.
            if (listener != null) {
                listener.onFavoriteToggle(item);
            }
            break;
        }
        }
    }

    public static SearchCardBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the view carries this card layout's tag.
        if (!"layout/item_search_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchCardBinding(bindingComponent, view);
    }
}
