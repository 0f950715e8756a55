/*
 * Keeps a profile screen's views in step with a ProfilePresenter and a ProfileListener. The
 * setters and the presenter's change callback only raise bits in a shared dirty mask and request a
 * rebind. executeBindings() later takes the whole mask at once under the object's lock, reads the
 * presenter's getters into locals, turns them into texts, visibilities, dimensions and placeholder
 * drawables, and writes them to the views. Click listeners are attached only on a full pass. Each
 * click comes back through one dispatcher that reads the current presenter or listener field at
 * click time and ignores the click when that field is null. The included unavailable-profile
 * binding receives the same presenter and the listener, and is flushed at the end of each pass.
 */
package com.pm.databinding;

import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;
import com.pm.android.profile.ProfileListener;
import com.pm.android.profile.ProfilePresenter;
import com.pm.android.ui.binding.DetailsQuestionsBindingAdapter;
import com.pm.android.ui.binding.ExpandedTitleBindingAdapter;
import com.pm.android.ui.binding.ImageBindingAdapter;
import com.pm.android.ui.binding.LayoutHeightBindingAdapter;
import com.pm.android.ui.binding.SummaryQuestionsBindingAdapter;
import com.pm.android.ui.components.IconAppCompatButton;
import com.pm.model.profile.Gender;
import com.pm.model.profile.ProfileQuestion;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Binds the fragment_profile layout to a ProfilePresenter ("profile") and a ProfileListener
 * ("viewModel"), with an included profile_unavailable layout. All view updates happen in executeBindings(),
 * driven by the dirty bits below; clicks are routed through _internalCallbackOnClick(int, View).
 */
public class FragmentProfileBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Tells mapBindings that the root view, at binding index 0, contains one included layout whose
     * binding object is stored at index 27.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding indexes 28 to 35 for views that have an id but no bound expression;
     * mapBindings fills those slots by looking the ids up.
     */
    private static final SparseIntArray sViewsWithIds;
    public final TextView nameText;
    public final AppBarLayout appBar;
    public final Toolbar appToolbar;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final CoordinatorLayout coordinatorLayout;
    public final TextView divider;
    public final RelativeLayout infoOverlay;
    public final IconTextView thumbUpIcon;
    public final TextView summaryText;
    /**
     * Slot 0 of the bindings array, the outermost view of the layout.
     */
    private final FrameLayout rootLayout;
    /**
     * Child binding for the included unavailable-profile layout; it gets the presenter and
     * listener in executeBindings() and is invalidated and flushed together with this binding.
     */
    private final ProfileUnavailableBinding profileUnavailable;
    /**
     * Five action buttons: the first two toggle the favourite, the third sends a one-click flirt,
     * the fourth a birthday flirt and the fifth calls onContactClick; only the first four have
     * their visibility bound.
     */
    private final IconAppCompatButton firstActionButton;
    private final IconAppCompatButton secondActionButton;
    private final IconAppCompatButton thirdActionButton;
    private final IconAppCompatButton fourthActionButton;
    private final IconAppCompatButton fifthActionButton;
    private final LinearLayout infoLayout;
    private final LinearLayout questionsLayout;
    private final LinearLayout extrasLayout;
    private final IconButton editButton;
    private final IconButton moreButton;
    private final RelativeLayout headerLayout;
    private final IconTextView statusIcon;
    private final LinearLayout messageContainer;
    private final TextView photoHint;
    private final IconAppCompatButton photoButton;
    public final RelativeLayout photoContainer;
    public final LinearLayout messageIcon;
    public final TextView messageLabel;
    public final CircleImageView profileImage;
    public final TextView subtitleText;
    public final IconTextView badgeIcon;
    public final LinearLayout actionsLayout;
    public final ImageView backgroundImage;
    public final NestedScrollView scrollView;
    public final CoordinatorLayout snackbarLayout;
    /**
     * Read both by executeBindings() and by the click dispatcher; when null, bound views get null
     * or default values and presenter clicks are ignored.
     */
    private ProfilePresenter profile;
    /**
     * Only the included binding's listener depends on this in executeBindings(); clicks read it at
     * click time, so swapping it needs no rebind of this layout's own views.
     */
    private ProfileListener viewModel;
    /**
     * Created once in the constructor and attached in executeBindings() only when bit 0x4 is set.
     */
    private final View.OnClickListener photoContainerClickListener;
    private final View.OnClickListener photoButtonClickListener;
    private final View.OnClickListener headerClickListener;
    private final View.OnClickListener secondActionClickListener;
    private final View.OnClickListener firstActionClickListener;
    private final View.OnClickListener fourthActionClickListener;
    private final View.OnClickListener thirdActionClickListener;
    private final View.OnClickListener thumbUpClickListener;
    private final View.OnClickListener editClickListener;
    private final View.OnClickListener fifthActionClickListener;
    private final View.OnClickListener moreClickListener;
    // Dirty bits: 0x1 profile, 0x2 view model, 0x4 everything.
    private long dirtyFlags = -1L;

    static {
        // Sized for 36 binding slots, indexes 0 to 35, matching the count passed to mapBindings.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(36);
        sIncludes.setIncludes(
                0,
                new String[]{"profile_unavailable"},
                new int[]{27},
                new int[]{com.peoplemedia.singleparentmeet.R.layout.profile_unavailable});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.peoplemedia.singleparentmeet.R.id.app_bar, 28);
        sViewsWithIds.put(com.peoplemedia.singleparentmeet.R.id.message_icon, 29);
        sViewsWithIds.put(com.peoplemedia.singleparentmeet.R.id.message_label, 30);
        sViewsWithIds.put(com.peoplemedia.singleparentmeet.R.id.info_overlay, 31);
        sViewsWithIds.put(com.peoplemedia.singleparentmeet.R.id.divider, 32);
        sViewsWithIds.put(com.peoplemedia.singleparentmeet.R.id.app_toolbar, 33);
        sViewsWithIds.put(com.peoplemedia.singleparentmeet.R.id.scroll_view_container, 34);
        sViewsWithIds.put(com.peoplemedia.singleparentmeet.R.id.snackbar, 35);
    }

    /**
     * Expects a root already tagged for this layout; bind(View, DataBindingComponent) checks that.
     * The third argument to super is the number of observed objects, here one: the presenter at
     * local field id 0.
     */
    public FragmentProfileBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Returns one object per slot: views at their indexes, the included binding at 27, and the
        // id-only views at 28 to 35.
        final Object[] bindings = mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds);
        this.nameText = (TextView) bindings[10];
        // Each view located through its layout tag has that tag cleared, so the tag is free for
        // other use; the id-only views in slots 28 to 35 are not touched.
        this.nameText.setTag(null);
        this.appBar = (AppBarLayout) bindings[28];
        this.appToolbar = (Toolbar) bindings[33];
        this.collapsingToolbar = (CollapsingToolbarLayout) bindings[2];
        this.collapsingToolbar.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[1];
        this.coordinatorLayout.setTag(null);
        this.divider = (TextView) bindings[32];
        this.infoOverlay = (RelativeLayout) bindings[31];
        this.thumbUpIcon = (IconTextView) bindings[15];
        this.thumbUpIcon.setTag(null);
        this.summaryText = (TextView) bindings[11];
        this.summaryText.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 27 holds the included layout's binding object, not a view, as declared in
        // sIncludes.
        this.profileUnavailable = (ProfileUnavailableBinding) bindings[27];
        this.firstActionButton = (IconAppCompatButton) bindings[17];
        this.firstActionButton.setTag(null);
        this.secondActionButton = (IconAppCompatButton) bindings[18];
        this.secondActionButton.setTag(null);
        this.thirdActionButton = (IconAppCompatButton) bindings[19];
        this.thirdActionButton.setTag(null);
        this.fourthActionButton = (IconAppCompatButton) bindings[20];
        this.fourthActionButton.setTag(null);
        this.fifthActionButton = (IconAppCompatButton) bindings[21];
        this.fifthActionButton.setTag(null);
        this.infoLayout = (LinearLayout) bindings[22];
        this.infoLayout.setTag(null);
        this.questionsLayout = (LinearLayout) bindings[23];
        this.questionsLayout.setTag(null);
        this.extrasLayout = (LinearLayout) bindings[24];
        this.extrasLayout.setTag(null);
        this.editButton = (IconButton) bindings[25];
        this.editButton.setTag(null);
        this.moreButton = (IconButton) bindings[26];
        this.moreButton.setTag(null);
        this.headerLayout = (RelativeLayout) bindings[3];
        this.headerLayout.setTag(null);
        this.statusIcon = (IconTextView) bindings[5];
        this.statusIcon.setTag(null);
        this.messageContainer = (LinearLayout) bindings[6];
        this.messageContainer.setTag(null);
        this.photoHint = (TextView) bindings[7];
        this.photoHint.setTag(null);
        this.photoButton = (IconAppCompatButton) bindings[8];
        this.photoButton.setTag(null);
        this.photoContainer = (RelativeLayout) bindings[9];
        this.photoContainer.setTag(null);
        this.messageIcon = (LinearLayout) bindings[29];
        this.messageLabel = (TextView) bindings[30];
        this.profileImage = (CircleImageView) bindings[14];
        this.profileImage.setTag(null);
        this.subtitleText = (TextView) bindings[13];
        this.subtitleText.setTag(null);
        this.badgeIcon = (IconTextView) bindings[12];
        this.badgeIcon.setTag(null);
        this.actionsLayout = (LinearLayout) bindings[16];
        this.actionsLayout.setTag(null);
        this.backgroundImage = (ImageView) bindings[4];
        this.backgroundImage.setTag(null);
        this.scrollView = (NestedScrollView) bindings[34];
        this.snackbarLayout = (CoordinatorLayout) bindings[35];
        // Tags the root with this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // The int passed to each listener is the sourceId switched on in _internalCallbackOnClick(int, View). For
        // example, 5 is firstActionButton, which calls toggleFavorite. Renumbering one side
        // without the other sends clicks to the wrong handler.
        this.photoContainerClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.photoButtonClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Ids 1 to 11 are each used once, so no two views share a dispatcher case, though several
        // cases call the same method.
        this.headerClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.secondActionClickListener = new android.databinding.generated.callback.OnClickListener(this, 6);
        this.firstActionClickListener = new android.databinding.generated.callback.OnClickListener(this, 5);
        this.fourthActionClickListener = new android.databinding.generated.callback.OnClickListener(this, 8);
        this.thirdActionClickListener = new android.databinding.generated.callback.OnClickListener(this, 7);
        this.thumbUpClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.editClickListener = new android.databinding.generated.callback.OnClickListener(this, 10);
        this.fifthActionClickListener = new android.databinding.generated.callback.OnClickListener(this, 9);
        this.moreClickListener = new android.databinding.generated.callback.OnClickListener(this, 11);
        // Marks everything dirty and schedules the first pass, which is also the pass that
        // attaches the click listeners.
        invalidateAll();
    }

    /**
     * Replaces all bits with 0x4 instead of OR-ing. Nothing is lost, because 0x4 already selects
     * every block in executeBindings(). The included binding is invalidated as well.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        profileUnavailable.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (profileUnavailable.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // 1 and 4 are the generated variable ids of viewModel and profile.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id this layout does not declare, so callers can tell the variable
        // did not apply.
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                setViewModel((ProfileListener) variable);
                break;
            case 4:
                setProfile((ProfilePresenter) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Registers the new presenter as observed under local field id 0, which also drops the
     * observer from the previous presenter; passing null just removes it.
     */
    public void setProfile(ProfilePresenter Profile) {
        // Local field id 0 is the profile; the callback onFieldChange(int, Object, int) maps id 0 back to
        // onProfileChanged.
        updateRegistration(0, Profile);
        this.profile = Profile;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Reports the change under variable id 4 to anyone observing this binding itself, then
        // schedules a rebind; the views change only when executeBindings() runs.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Unlike setProfile(ProfilePresenter), the listener is not observed; only replacing it raises
     * bit 0x2.
     */
    public void setViewModel(ProfileListener ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onProfileChanged((ProfilePresenter) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0, the id for a change to the whole object, raises bit 0x1 and returns true so
     * a rebind follows; a change reported under any single property id returns false and leaves
     * the views as they are.
     */
    private boolean onProfileChanged(ProfilePresenter Profile, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the mask in one locked step, so a setter that runs while views are
        // being updated raises new bits for the next pass instead of having them wiped.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Fields are read once into locals so every view in this pass sees the same presenter and
        // listener even if a setter runs meanwhile.
        ProfilePresenter Profile = this.profile;
        String photoRequestButton = null;
        Drawable backgroundImagePlaceholder = null;
        String profileName = null;
        String profilePhotoUrl = null;
        String thumbUpText = null;
        String profilePhotoCount = null;
        // Defaults hold when the profile block is skipped; they are only written to views inside
        // blocks guarded by the same mask.
        int contentVisibility = 0;
        String profileBackgroundImage = null;
        int photoCountVisibility = 0;
        List<ProfileQuestion> detailsQuestions = null;
        int photoHintVisibility = 0;
        int infoVisibility = 0;
        float titleMarginBottom = 0f;
        List<ProfileQuestion> summaryQuestions = null;
        int birthdayFlirtVisibility = 0;
        int profileInfoVisibility = 0;
        boolean showPhotoCount = false;
        Drawable profileImagePlaceholder = null;
        int onlineStatusVisibility = 0;
        int firstActionVisibility = 0;
        float collapsingToolbarHeight = 0f;
        int secondActionVisibility = 0;
        int oneClickFlirtVisibility = 0;
        ProfileListener ViewModel = this.viewModel;
        boolean messagingDisabled = false;
        String profileLocation = null;
    /*
	* Get current representation of profile.
	*/
        if ((dirtyFlags & 0x5L) != 0) {
            boolean isOwnProfile;
            boolean selfProfile;
            boolean canMessage;
            boolean isLiked;
            boolean isBirthdayFlirtSent;
            boolean isUnavailable;
            boolean isOnlineNow;
            boolean hasValidAnswer;
            boolean isFavorite;
            Gender gender;
            // With a null presenter every flag is false and every string and list stays null; for
            // example the add-favourite button and one-click flirt button show, messaging counts
            // as disabled and both placeholders use no_photo_m.
            if (Profile != null) {
                profileName = Profile.getUsername();
                profilePhotoUrl = Profile.getPrimaryThumbUrl();
                profilePhotoCount = Profile.getPhotoCountText();
                profileBackgroundImage = Profile.getPrimaryPhotoUrl();
                // The local holds canSendBirthdayFlirt(); true shows the birthday flirt button
                // (fourth) and hides the one-click flirt button (third).
                isBirthdayFlirtSent = Profile.canSendBirthdayFlirt();
                gender = Profile.getGender();
                detailsQuestions = Profile.getDetailQuestions();
                // isOwnProfile and selfProfile both come from isOwnProfile(), so they are always
                // equal; the first drives the visibility of the other-user controls, the second
                // the photo button text, photo hint and header sizes.
                isOwnProfile = Profile.isOwnProfile();
                summaryQuestions = Profile.getSummaryQuestions();
                isUnavailable = Profile.isEmptyProfile();
                isOnlineNow = Profile.isOnlineNow();
                selfProfile = Profile.isOwnProfile();
                hasValidAnswer = Profile.hasAnyResponse();
                // showPhotoCount starts as hasPrimaryPhoto() and is forced true further down when
                // messaging is off.
                showPhotoCount = Profile.hasPrimaryPhoto();
                canMessage = Profile.canMessage();
                isFavorite = Profile.isFavorite();
                isLiked = Profile.isPrimaryPhotoLiked();
                profileLocation = Profile.getLocationText();
            } else {
                profileLocation = null;
                isLiked = false;
                isFavorite = false;
                canMessage = false;
                hasValidAnswer = false;
                selfProfile = false;
                isOnlineNow = false;
                isUnavailable = false;
                isOwnProfile = false;
                gender = null;
                isBirthdayFlirtSent = false;
            }
            if ((0x5L & dirtyFlags) != 0) {
                if (isBirthdayFlirtSent) {
                    dirtyFlags |= 0x1000000L | 0x4000000000L;
                } else {
                    dirtyFlags |= 0x800000L | 0x2000000000L;
                }
            }
            if ((0x5L & dirtyFlags) != 0) {
                if (isOwnProfile)
                    dirtyFlags |= 0x4000000L;
                else
                    dirtyFlags |= 0x2000000L;
            }
            if ((0x5L & dirtyFlags) != 0) {
                if (isUnavailable)
                    dirtyFlags |= 0x1000L;
                else
                    dirtyFlags |= 0x800L;
            }
            if ((0x5L & dirtyFlags) != 0) {
                if (isOnlineNow)
                    dirtyFlags |= 0x40000000L;
                else
                    dirtyFlags |= 0x20000000L;
            }
            if ((0x5L & dirtyFlags) != 0) {
                if (selfProfile)
                    dirtyFlags |= 0x40L | 0x10000L | 0x100000L | 0x400000000L;
                else
                    dirtyFlags |= 0x20L | 0x8000L | 0x80000L | 0x200000000L;
            }
            if ((0x5L & dirtyFlags) != 0) {
                if (hasValidAnswer)
                    dirtyFlags |= 0x40000L;
                else
                    dirtyFlags |= 0x20000L;
            }
            if ((0x5L & dirtyFlags) != 0) {
                if (showPhotoCount)
                    dirtyFlags |= 0x4000L;
                else
                    dirtyFlags |= 0x2000L;
            }
            if ((0x5L & dirtyFlags) != 0) {
                if (isFavorite)
                    dirtyFlags |= 0x100000000L | 0x1000000000L;
                else
                    dirtyFlags |= 0x80000000L | 0x800000000L;
            }
            if ((0x5L & dirtyFlags) != 0) {
                if (isLiked)
                    dirtyFlags |= 0x400L;
                else
                    dirtyFlags |= 0x200L;
            }

            // Bound to the fourth and third buttons respectively; being complements, exactly one
            // flirt button is visible.
            birthdayFlirtVisibility = isBirthdayFlirtSent ? View.VISIBLE : View.GONE;
            oneClickFlirtVisibility = isBirthdayFlirtSent ? View.GONE : View.VISIBLE;
            // Only Gender.Female counts as female; any other gender, including null, picks the
            // no_photo_m placeholders.
            boolean isFemale = gender == Gender.Female;
            profileInfoVisibility = isOwnProfile ? View.GONE : View.VISIBLE;
            contentVisibility = isUnavailable ? View.GONE : View.VISIBLE;
            // INVISIBLE rather than GONE, so the status icon keeps its space in the layout when
            // the user is offline.
            onlineStatusVisibility = isOnlineNow ? View.VISIBLE : View.INVISIBLE;
            // Each text is looked up through the target view's own resources; the own profile asks
            // to add a photo, any other profile to request one.
            photoRequestButton = selfProfile ? photoButton.getResources().getString(com.peoplemedia.singleparentmeet.R.string.add_photo) : photoButton.getResources().getString(com.peoplemedia.singleparentmeet.R.string.request_photo);
            photoHintVisibility = selfProfile ? View.VISIBLE : View.GONE;
            // Own profile uses the self_profile dimensions for the expanded title margin and
            // header height, others the profile_ ones; getDimension returns pixels as a float.
            titleMarginBottom = selfProfile ? collapsingToolbar.getResources().getDimension(com.peoplemedia.singleparentmeet.R.dimen.self_profile_exp_title_margin_bottom) : collapsingToolbar.getResources().getDimension(com.peoplemedia.singleparentmeet.R.dimen.profile_exp_title_margin_bottom);
            collapsingToolbarHeight = selfProfile ? headerLayout.getResources().getDimension(com.peoplemedia.singleparentmeet.R.dimen.self_profile_collapsing_toolbar_height) : headerLayout.getResources().getDimension(com.peoplemedia.singleparentmeet.R.dimen.profile_collapsing_toolbar_height);
            // The info section shows only when hasAnyResponse() is true.
            infoVisibility = hasValidAnswer ? View.VISIBLE : View.GONE;
            photoCountVisibility = showPhotoCount ? View.VISIBLE : View.GONE;
            messagingDisabled = !canMessage;
            // The first and second action buttons are complementary on isFavorite, and both call
            // toggleFavorite. Exactly one favourite toggle shows at a time.
            firstActionVisibility = isFavorite ? View.GONE : View.VISIBLE;
            secondActionVisibility = isFavorite ? View.VISIBLE : View.GONE;
            // The liked state swaps the icon glyph between a filled and a stroked thumb string;
            // the icon itself is hidden on the user's own profile.
            thumbUpText = isLiked ? thumbUpIcon.getResources().getString(com.peoplemedia.singleparentmeet.R.string.icon_thumb_up_fill) : thumbUpIcon.getResources().getString(com.peoplemedia.singleparentmeet.R.string.icon_thumb_up_stoke);
            if ((0x5L & dirtyFlags) != 0) {
                if (isFemale)
                    dirtyFlags |= 0x100L | 0x10000000L;
                else
                    dirtyFlags |= 0x80L | 0x8000000L;
            }
            if ((0x5L & dirtyFlags) != 0) {
                if (messagingDisabled)
                    dirtyFlags |= 0x400000L;
                else
                    dirtyFlags |= 0x200000L;
            }
            backgroundImagePlaceholder = isFemale ? getDrawableFromResource(backgroundImage, com.peoplemedia.singleparentmeet.R.drawable.no_photo_f) : getDrawableFromResource(backgroundImage, com.peoplemedia.singleparentmeet.R.drawable.no_photo_m);
            profileImagePlaceholder = isFemale ? getDrawableFromResource(profileImage, com.peoplemedia.singleparentmeet.R.drawable.no_photo_f) : getDrawableFromResource(profileImage, com.peoplemedia.singleparentmeet.R.drawable.no_photo_m);
        }

        // The message row is hidden while the photo count shows or messaging is off.
        int messageVisibility;
        if ((0x5L & dirtyFlags) != 0) {
            if (messagingDisabled) {
                // This overwrites showPhotoCount after photoCountVisibility was already computed
                // from the presenter's value. The subtitle and badge therefore still follow
                // hasPrimaryPhoto(). For example, showPhotoCount false and canMessage false
                // give subtitle GONE and message row GONE. Moving that visibility line below here
                // would change the subtitle.
                showPhotoCount = true;
            }
            if ((0x5L & dirtyFlags) != 0) {
                if (showPhotoCount)
                    dirtyFlags |= 0x10L;
                else
                    dirtyFlags |= 0x8L;
            }
            // Example: hasPrimaryPhoto() true and canMessage true give subtitle and badge VISIBLE
            // and the message row GONE; hasPrimaryPhoto() false with canMessage true shows the
            // message row and hides the subtitle.
            messageVisibility = showPhotoCount ? View.GONE : View.VISIBLE;
        } else {
            messageVisibility = 0;
        }

        // Writes every presenter-derived value, including the nulls and defaults from a null
        // presenter, so setting the presenter to null resets these views.
        if ((0x5L & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(nameText, profileName);
            ExpandedTitleBindingAdapter.setExpandedTitleMarginBottom(collapsingToolbar, titleMarginBottom);
            coordinatorLayout.setVisibility(contentVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(thumbUpIcon, thumbUpText);
            thumbUpIcon.setVisibility(profileInfoVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(summaryText, profileLocation);
            // The included layout gets the same presenter as this binding, null included.
            this.profileUnavailable.setProfile(Profile);
            firstActionButton.setVisibility(firstActionVisibility);
            secondActionButton.setVisibility(secondActionVisibility);
            thirdActionButton.setVisibility(oneClickFlirtVisibility);
            fourthActionButton.setVisibility(birthdayFlirtVisibility);
            infoLayout.setVisibility(infoVisibility);
            // Detail questions go to questionsLayout and summary questions to extrasLayout; both
            // lists are null when there is no presenter.
            DetailsQuestionsBindingAdapter.setQuestions(questionsLayout, detailsQuestions);
            SummaryQuestionsBindingAdapter.setQuestions(extrasLayout, summaryQuestions);
            editButton.setVisibility(profileInfoVisibility);
            moreButton.setVisibility(profileInfoVisibility);
            // Sets the header's height to the own-profile or other-profile dimension chosen above.
            LayoutHeightBindingAdapter.setHeight(headerLayout, collapsingToolbarHeight);
            statusIcon.setVisibility(onlineStatusVisibility);
            messageContainer.setVisibility(messageVisibility);
            photoHint.setVisibility(photoHintVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(photoButton, photoRequestButton);
            photoContainer.setVisibility(profileInfoVisibility);
            // Each image URL comes with the gender placeholder; the primary thumb goes to the
            // round profile image and the primary photo to the header background.
            ImageBindingAdapter.setImageUrl(profileImage, profilePhotoUrl, profileImagePlaceholder);
            android.databinding.adapters.TextViewBindingAdapter.setText(subtitleText, profilePhotoCount);
            subtitleText.setVisibility(photoCountVisibility);
            badgeIcon.setVisibility(photoCountVisibility);
            actionsLayout.setVisibility(profileInfoVisibility);
            ImageBindingAdapter.setImageUrl(backgroundImage, profileBackgroundImage, backgroundImagePlaceholder);
        }

        // A profile or listener change alone keeps the listeners already attached, which works
        // because each listener reads the fields only when clicked.
        if ((0x4L & dirtyFlags) != 0) {
            thumbUpIcon.setOnClickListener(thumbUpClickListener);
            firstActionButton.setOnClickListener(firstActionClickListener);
            secondActionButton.setOnClickListener(secondActionClickListener);
            thirdActionButton.setOnClickListener(thirdActionClickListener);
            fourthActionButton.setOnClickListener(fourthActionClickListener);
            fifthActionButton.setOnClickListener(fifthActionClickListener);
            editButton.setOnClickListener(editClickListener);
            moreButton.setOnClickListener(moreClickListener);
            headerLayout.setOnClickListener(headerClickListener);
            photoButton.setOnClickListener(photoButtonClickListener);
            photoContainer.setOnClickListener(photoContainerClickListener);
        }

        // Bit 0x2 or 0x4: the included binding is the only consumer of the listener as a bound
        // value.
        if ((0x6L & dirtyFlags) != 0) {
            this.profileUnavailable.setListener(ViewModel);
        }
        // Flushes the child binding synchronously so its views update in the same pass as this
        // one.
        this.profileUnavailable.executePendingBindings();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        switch (sourceId) {
            case 1: {
                // Reading the field into a local means a listener set to null between the check
                // and the call cannot be dereferenced here.
                ProfileListener ViewModel = viewModel;
                if (ViewModel != null) {
                    ViewModel.onPhotoClick();
                }
                break;
            }
            case 2: {
                ProfileListener ViewModel = viewModel;
                if (ViewModel != null) {
                    ViewModel.onPhotoClick();
                }
                break;
            }
            case 3: {
                ProfileListener ViewModel = viewModel;
                if (ViewModel != null) {
                    ViewModel.onContactClick();
                }
                break;
            }
            case 4: {
                // Presenter actions are ignored while no presenter is bound.
                ProfilePresenter Profile = profile;
                if (Profile != null) {
                    Profile.likePrimaryPhoto();
                }
                break;
            }
            case 5: {
                ProfilePresenter Profile = profile;
                if (Profile != null) {
                    Profile.toggleFavorite();
                }
                break;
            }
            case 6: {
                ProfilePresenter Profile = profile;
                if (Profile != null) {
                    Profile.toggleFavorite();
                }
                break;
            }
            case 7: {
                ProfilePresenter Profile = profile;
                if (Profile != null) {
                    Profile.sendOneClickFlirt();
                }
                break;
            }
            case 8: {
                ProfilePresenter Profile = profile;
                if (Profile != null) {
                    Profile.sendBirthdayFlirt();
                }
                break;
            }
            case 9: {
                ProfileListener ViewModel = viewModel;
                if (ViewModel != null) {
                    ViewModel.onContactClick();
                }
                break;
            }
            case 10: {
                ProfileListener ViewModel = viewModel;
                if (ViewModel != null) {
                    ViewModel.onEditClick();
                }
                break;
            }
            case 11: {
                ProfileListener ViewModel = viewModel;
                if (ViewModel != null) {
                    ViewModel.onMoreClick();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Accepts only a root view whose tag is exactly layout/fragment_profile_0; any other view,
     * including one without a tag, throws a RuntimeException naming the tag found.
     */
    public static FragmentProfileBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentProfileBinding(bindingComponent, view);
    }

}
