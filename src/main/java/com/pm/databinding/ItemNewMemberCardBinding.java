/*
 * Shows one member card. When the item or a full rebind is flagged, executeBindings() reads the
 * ProfileViewModel's text, online state, photo URL and gender. It then fills the text views, the
 * featured icon's visibility and the photo, whose placeholder depends on gender. A single click
 * listener on the card reports the member's encoded id and gender to the click handler, read at
 * click time. Item property changes arrive through onFieldChange, while handler changes rewrite no
 * view.
 */
package com.pm.databinding;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.list.ProfileActionListener;
import com.pm.android.list.ProfileViewModel;
import com.pm.android.ui.binding.ImageBindingAdapter;
import com.pm.model.profile.Gender;

public class ItemNewMemberCardBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Only the divider, which has no binding expression, is found by id, at slot 6 of the 7 passed
     * to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Observed at local field id 0, so its property changes arrive through onFieldChange.
     */
    private ProfileViewModel item;
    private ProfileActionListener clickHandler;
    /**
     * All bits stay set until the constructor's invalidateAll() replaces them with 0x4.
     */
    private long dirtyFlags = -1L;
    public final TextView nameText;
    public final TextView divider;
    public final TextView subtitleText;
    public final IconTextView featuredIcon;
    public final CardView card;

    public final ImageView photoView;
    public final TextView locationText;
    /**
     * Created once with source id 1. It forwards to _internalCallbackOnClick and holds no item, so
     * it stays valid whatever item or handler is set.
     */
    private final View.OnClickListener clickListener;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 6);
    }

    public ItemNewMemberCardBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed field: the item.
        super(bindingComponent, root, 1);
        // Slots 0 to 5 come from binding tags, which are cleared below with setTag(null); slot 6
        // comes from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, sViewsWithIds);
        this.nameText = ((TextView) bindings[4]);
        this.nameText.setTag(null);
        this.divider = ((TextView) bindings[6]);
        this.subtitleText = ((TextView) bindings[5]);
        this.subtitleText.setTag(null);
        this.featuredIcon = ((IconTextView) bindings[2]);
        this.featuredIcon.setTag(null);
        this.card = ((CardView) bindings[0]);
        this.card.setTag(null);
        this.photoView = ((ImageView) bindings[1]);
        this.photoView.setTag(null);
        this.locationText = ((TextView) bindings[3]);
        this.locationText.setTag(null);
        setRootTag(root);
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Runs after every field is assigned, since it schedules the first full pass that reads
        // them.
        invalidateAll();
    }

    /**
     * 0x4 is part of both masks tested in executeBindings() (0x5 and 0x4), so it alone rewrites every view and
     * the click listener.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // pass writes default values.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            // 0x1 is in mask 0x5, so a new item rewrites every bound view but leaves the click
            // listener alone.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * No block in executeBindings() tests 0x2. The handler is read only when the card is clicked, so replacing
     * it changes no view.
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
            // Property id 0 comes from notifyChange() on the whole item and is handled like a new
            // item. Other property ids return false and request no rebind.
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
        synchronized (this) {
            // The flags are taken and cleared in one locked step. A setter running during the pass
            // sets its bit afterwards and requests another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int itemOnlineViewGONEItemOnlineViewVISIBLE = 0;
        boolean itemGenderFemale = false;
        String itemUsername = null;
        boolean itemOnline = false;
        String itemLocationText = null;
        String itemAgeText = null;
        String itemPrimaryPhotoUrl = null;
        Drawable itemGenderPlaceholder = null;
        Gender itemGender = null;
        ProfileViewModel item = this.item;
        ProfileActionListener clickHandler = this.clickHandler;

        // 0x5 is the item bit plus full rebind. With a null item all reads are skipped, so the
        // texts are null, online is false and gender is null.
        if ((dirtyFlags & 0x5L) != 0) {

            if (item != null) {
                // read item.username
                itemUsername = item.getUsername();
                // read item.online
                itemOnline = item.isOnline();
                // read item.locationText
                itemLocationText = item.getLocationText();
                // read item.primaryPhotoUrl
                itemPrimaryPhotoUrl = item.getPrimaryPhotoUrl();
                // read item.gender
                itemGender = item.getGender();
                // read item.ageText
                itemAgeText = item.getAgeText();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (itemOnline) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }

            // Only Gender.Female selects no_photo_f. Any other gender, null included, selects
            // no_photo_m.
            itemGenderFemale = (itemGender == Gender.Female);
            // Example: an online member shows the featured icon VISIBLE. An offline one makes it
            // GONE, so it takes no space.
            itemOnlineViewGONEItemOnlineViewVISIBLE = ((itemOnline) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            if ((dirtyFlags & 0x5L) != 0) {
                if (itemGenderFemale) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // placeholder shown until the photo is loaded
            itemGenderPlaceholder = (itemGenderFemale) ? getDrawableFromResource(photoView, R.drawable.no_photo_f) : getDrawableFromResource(photoView, R.drawable.no_photo_m);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, itemAgeText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, itemLocationText);
            this.featuredIcon.setVisibility(itemOnlineViewGONEItemOnlineViewVISIBLE);
            // The URL and placeholder come from the same item read, so the photo and its fallback
            // always describe one member.
            ImageBindingAdapter.loadImage(this.photoView, itemPrimaryPhotoUrl, itemGenderPlaceholder);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationText, itemUsername);
        }
        // Set only on a full rebind. The listener is a fixed object, so no later pass has anything
        // to change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.card.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Both handler and item must be non-null, because the call reads the item's encoded member
        // id and gender; otherwise the click is ignored. Both are read at click time, so a handler
        // set after the last pass still receives the click.
        boolean canHandle = false;
        ProfileViewModel item = this.item;
        ProfileActionListener clickHandler = this.clickHandler;
        canHandle = (clickHandler != null);
        if (canHandle) {
            canHandle = (item != null);
        }
        if (canHandle) {
            clickHandler.onProfileSelected(view, item.getEncodedMemberId(), item.getGender());
        }
    }

    public static ItemNewMemberCardBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects views not inflated from the card layout, whose root carries this tag; the thrown
        // message shows the tag actually found.
        if (!"layout/item_new_member_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNewMemberCardBinding(bindingComponent, view);
    }

}
