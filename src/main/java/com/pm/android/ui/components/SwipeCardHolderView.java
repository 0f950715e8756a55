package com.pm.android.ui.components;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows a stack of four reused SwipeCardView children. cards.get(0) is the top card, and the list
 * order always matches the drawing order: the last child is drawn on top.
 */
public class SwipeCardHolderView extends FrameLayout {
    public static interface SwipeCardListener {
        public void onStackEmpty();
        public void onProfileShown(MemberProfile profileModel);
        public void onProfileSwiped(MemberProfile profileModel, boolean right);
    }

    private static final String TAG = SwipeCardHolderView.class.getSimpleName();

    /**
     * Profiles waiting to be shown. The head of the list is the current profile until it is swiped
     * away.
     */
    private Context context;
    private List<SwipeCardView> cards;
    public List<SwipeCardView.CardProfile> profiles;
    // scale by this much for each step.
    private float scaleStep = 0.03f;

    private float cardSpacing;
    private float deviceScreenWidth;
    private float deviceScreenHeight;

    private long animDuration = 350;
    private boolean measured;
    private boolean pendingShow;
    private boolean animating;

    // the current pictures shown.
    public SwipeCardView.CardProfile currentProfile;
    private SwipeCardView.CardProfile pendingProfile;

    private SwipeCardListener listener;

    public SwipeCardHolderView(Context context) {
        super(context);
        init(context);
    }

    public SwipeCardHolderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    public SwipeCardHolderView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }
        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            setCardPositions(true);
            showNextProfile();
        }
        @Override
        public void onAnimationCancel(Animator animation) {
        }
        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    // Initializes the view with the four cards.
    void init(Context context) {
        this.context = context;
        deviceScreenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        deviceScreenHeight = this.context.getResources().getDisplayMetrics().heightPixels;

        SwipeCardView card1 = new SwipeCardView(this.context, 1);
        SwipeCardView card2 = new SwipeCardView(this.context, 2);
        SwipeCardView card3 = new SwipeCardView(this.context, 3);
        SwipeCardView card4 = new SwipeCardView(this.context, 4);

        cards = new ArrayList<>();
        cards.add(card1);
        cards.add(card2);
        cards.add(card3);
        cards.add(card4);

        // Each card is inserted at child index 0, which reverses the order. card1 ends up as the
        // last child, so it is drawn on top.
        addView(card1, 0);
        addView(card2, 0);
        addView(card3, 0);
        addView(card4, 0);

        // 8dp between stacked cards. At density 2.0 this is 16px, so the fourth card sits 48px
        // lower.
        cardSpacing = 8f * context.getResources().getDisplayMetrics().density;

        setCardPositions(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measured = true;
        if( pendingShow ) {
            pendingShow = false;
            showNextProfile();
        }
        // there could be a pending request to show the card. Since it was not measured at the creation time, it is postponed
        // to now as soon as it is measured.
    }
    // Sets the x,y coordinates of all the cards. Also scales them and sets the visibility so that only the top 4 cards are
    // actually visible. One of them is invisible but it serves to keep the animation going.
    private void setCardPositions( boolean shifted ) {

        if( shifted ) {
            // the swiped card needs to go to the end of the stack
            SwipeCardView card = cards.get(0);
            // Moving the swiped card to child index 0 puts it at the back of the drawing order.
            // The list is rotated to match, so both orders stay in step.
            removeView( card );
            addView( card, 0 );
            cards.remove( 0 );
            cards.add( card );
            // The swiped profile is already removed at this point, so size() counts only the
            // profiles still to show. Cards with no profile behind them are hidden.
            if( profiles.size() < 4 ) cards.get(3).setVisibility(INVISIBLE);
            // if there are less than 3 profiles, we need to clear the remaining cards
            if( profiles.size() < 3 ) {
                cards.get(2).setVisibility(INVISIBLE);
                cards.get(3).setVisibility(INVISIBLE);
            }
            if( profiles.size() < 2 ) {
                cards.get(1).setVisibility(INVISIBLE);
                cards.get(2).setVisibility(INVISIBLE);
                cards.get(3).setVisibility(INVISIBLE);
            }
        }

        // reset *all* cards.  The reason is that after swiping a card we animate. This can
        // cause the x,y to change.
        resetCards();

        SwipeCardView card1 = cards.get( 0 );
        SwipeCardView card2 = cards.get( 1 );
        SwipeCardView card3 = cards.get( 2 );
        SwipeCardView card4 = cards.get( 3 );

        // Each lower card is offset one more spacing down and narrowed by one more scaleStep.
        card2.setTranslationY(cardSpacing);
        card3.setTranslationY(cardSpacing*2);
        card4.setTranslationY(cardSpacing*3);

        card1.setScaleX(1);
        card2.setScaleX(1 - scaleStep);
        card3.setScaleX(1 - scaleStep*2);
        card4.setScaleX(1 - scaleStep*3);
        // The fourth card is fully transparent. It fades in during a swipe as it moves up to the
        // third slot.
        card4.setAlpha(0);
    }

    // Resets cards. We want to ensure that all the state of the cards is reset, but there is one
    // gotcha though, to keep memory down, we want to clear the picture from the cards contained
    // at index 2 and 3 (0-based)
    private void resetCards() {
        int i = 0;
        for( SwipeCardView card : cards ) {
            // resetCard also drops the listener that swipeTopCard put on the fourth card's
            // animator. Without this, later animations of that card, such as drag moves, would run
            // the cycling again.
            card.resetCard();
            if( i > 1 ) {
                card.clearPicture();
            }
            i++;
        }
    }

    @Override
    public boolean isEnabled() {
        // Disabled while a swipe animation runs. Cards check this and ignore touches and
        // decisions, so a second swipe cannot start mid-cycle.
        return !animating;
    }

    // causes the top card to be dismissed either to the left or right. When the animation ends the cards are
    // cycled and the next profile is shown.
    public void swipeTopCard(final boolean right) {

        if( !animating ) {
            if( listener != null && currentProfile != null ) {
                // The listener hears of the swipe before the profile leaves the list.
                listener.onProfileSwiped(currentProfile.getProfile(), right);
            }
            // Removed before animating, so that onAnimationEnd sees only the remaining profiles.
            profiles.remove( currentProfile );
            int offsetDirection = right ? 1 : -1;
            animating = true;
            SwipeCardView card1 = cards.get( 0 );
            SwipeCardView card2 = cards.get( 1 );
            SwipeCardView card3 = cards.get( 2 );
            SwipeCardView card4 = cards.get( 3 );
            // The top card flies a full screen width off the chosen side and drops to a fifth of
            // the screen height.
            card1.animate().x(offsetDirection * deviceScreenWidth).y(deviceScreenHeight / 5f)
                    .setDuration(animDuration)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
            // The other cards each move up one slot, matching setCardPositions, so the reset after
            // shifting causes no visible jump.
            card2.animate().scaleX(1).translationY(0)
                    .setDuration(animDuration)
                    .start();
            card3.animate().scaleX(1 - scaleStep).translationY(cardSpacing)
                    .setDuration(animDuration)
                    .start();
            card4.animate().alpha(1).scaleX(1 - scaleStep*2).translationY(cardSpacing*2)
                    .setDuration(animDuration+5)
                    .setListener(animationListener)
                    .start();
        }
    }

    // make all the cards visible again (they may have been hidden while cycling)
    private void showAllCards() {
        SwipeCardView card1 = cards.get( 0 );
        SwipeCardView card2 = cards.get( 1 );
        SwipeCardView card3 = cards.get( 2 );
        SwipeCardView card4 = cards.get( 3 );

        card1.setVisibility(VISIBLE);
        card2.setVisibility(VISIBLE);
        card3.setVisibility(VISIBLE);
        card4.setVisibility(VISIBLE);

        setCardPositions(false);
    }

    // Sets a new list of profiles. Note: we set the currentProfile to null since the new list
    // replaces the previous one. Once the list of profiles has been set
    // we sort them and show the next profile.
    public void setProfiles(List<MemberProfile> profiles) {
        // Undoes any hiding left over from a previous short list.
        showAllCards();
        this.currentProfile = null;
        this.pendingProfile = null;
        this.profiles = new ArrayList<>(  );
        // Null entries are skipped. The argument itself must not be null.
        for( MemberProfile mp : profiles ) {
            if( mp != null ) {
                SwipeCardView.CardProfile cp = new SwipeCardView.CardProfile();
                cp.setProfile(mp);
                this.profiles.add(cp);
            }
        }

        // Collections.sort is stable, so profiles with equal positions keep their input order.
        Collections.sort(this.profiles);

        // Before the first measure, showing is deferred to onMeasure.
        if( measured ) {
            showNextProfile();
        }
        else {
            pendingShow = true;
        }
    }

    public SwipeCardView.CardProfile getNextProfile() {
        boolean okToShow = (profiles != null && profiles.size() > 0);
        // Returns the head of the list without removing it. Returns null when the list is unset or
        // empty.
        return okToShow ? profiles.get( 0 ) : null;
    }

    // The public method to show the next profile. This also cycles the underlying cards and pictures.
    public void showNextProfile() {
        // pendingProfile was preloaded on the card that is now on top after cycling. The list head
        // is used only when nothing is pending.
        this.currentProfile = pendingProfile;

        if( currentProfile == null || currentProfile.getProfile() == null  ) {
            currentProfile = getNextProfile();
        }

        if( currentProfile == null || currentProfile.getProfile() == null ) {
            notifyEmpty();
        }
        else {
            SwipeCardView card1 = cards.get( 0 );
            SwipeCardView card2 = cards.get( 1 );

            card1.setCurrentProfile(currentProfile);
            notifyProfileShown(currentProfile.getProfile());
            if( profiles != null && profiles.size() > 1 ) {
                // The next profile is preloaded on the second card, so its picture is already
                // there when that card moves up.
                pendingProfile = profiles.get( 1 );
                if( pendingProfile == null || pendingProfile.getProfile() == null ) {
                    pendingProfile = null;
                }
                else {
                   card2.setCurrentProfile(pendingProfile);
                }
            }
            else {
                pendingProfile = null;
            }
        }
    }

    private void notifyProfileShown(MemberProfile profile) {
        if( listener != null ) {
            listener.onProfileShown(profile);
        }
    }

    private void notifyEmpty() {
        // This leaves the pending profile null or profile-less, so the next call re-reads the list
        // head.
        pendingProfile = currentProfile;
        if( listener != null ) listener.onStackEmpty();
    }

    public float getDeviceScreenWidth() {
        return deviceScreenWidth;
    }

    public void setDeviceScreenWidth(float deviceScreenWidth) {
        // Only later swipes use the new width. Cards keep the size they read at construction.
        this.deviceScreenWidth = deviceScreenWidth;
    }

    public float getDeviceScreenHeight() {
        return deviceScreenHeight;
    }

    public void setDeviceScreenHeight(float deviceScreenHeight) {
        this.deviceScreenHeight = deviceScreenHeight;
    }

    public void setSwipeCardListener(SwipeCardListener listener) {
        this.listener = listener;
    }
}
