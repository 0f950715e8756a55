/*
 * Shows one profile card with a picture, a username, an age and location line, yes/no buttons, and
 * a yes and a no overlay, all inflated from a layout. Dragging the card moves it with the finger
 * and feeds a SwipeDragState, which turns the card's screen position into an offset, a Yes/No
 * decision and an overlay alpha. On release, a short quick touch opens the profile activity. A
 * drag past the threshold registers the decision and asks the parent SwipeCardHolderView to swipe
 * the top card. A shorter drag snaps the card back. Several methods cast getParent() to
 * SwipeCardHolderView, so the card only works inside that holder.
 */
package com.pm.android.ui.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.ui.helpers.SwipeHelper;
import com.pm.model.profile.MemberProfile;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class SwipeCardView extends LinearLayout {

    /**
     * Unknown means no direction has been chosen, for example when the drag offset is exactly
     * zero.
     */
    public static enum Decision {
        Yes, No, Unknown
    }

    /**
     * Raw Comparable: compareTo casts its argument, so comparing against anything other than a
     * CardProfile throws ClassCastException.
     */
    public static class CardProfile implements Comparable {
        /**
         * Starts as an empty MemberProfile, so getProfile is non-null until setProfile is given
         * null.
         */
        private MemberProfile profile = new MemberProfile();

        // sort position; it is never set, so all profiles compare as equal.
        private int position;
        private Decision decision = Decision.Unknown;

        public int compareTo(Object o ) {
            return comparePosition((CardProfile)o);
        }

        /**
         * Example: positions 2 and 5 give -1, equal positions give 0, so sorting puts smaller
         * positions first.
         */
        public int comparePosition( CardProfile other ) {
            // ascending order
            return (this.getPosition() < other.getPosition()) ? -1 : (this.getPosition() == other.getPosition()) ? 0 : 1;
        }

        public MemberProfile getProfile() {
            return profile;
        }

        public void setProfile(MemberProfile profileModel) {
            this.profile = profileModel;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Private, but the enclosing SwipeCardView can still call it because the class is nested;
         * registerDecision is the only caller.
         */
        private void setDecision(Decision decision) {
            this.decision = decision;
        }
    }

    /**
     * Holds the latest horizontal swipe offset and the decision derived from its sign; the
     * threshold is compared against the absolute offset.
     */
    private static class SwipeDragState {
        /**
         * Defaults to Yes until updateOffset or setDecision changes it.
         */
        private Decision decision = Decision.Yes;
        private final float threshold;
        private float offset;

        public SwipeDragState(float threshold) {
            this.threshold = threshold;

        }

        public Decision getDecision() {
            return decision;
        }

        public void setDecision(Decision decision) {
            this.decision = decision;
        }

        public float getOffset() {
            return offset;
        }

        public void setOffset(float offset) {
            this.offset = offset;
        }

        /**
         * Example: with threshold 0.6, an offset of -0.7 passes and updateOffset will have chosen
         * No; an offset of 0.5 does not pass.
         */
        public boolean isPastThreshold() {
            return Math.abs(getOffset()) > threshold;
        }

        /**
         * A negative offset means No, a positive one Yes, and exactly zero Unknown.
         */
        public void updateOffset(float offset) {
            setOffset(offset);
            if (getOffset() != 0) {
                setDecision(offset < 0 ? Decision.No : Decision.Yes);
            } else {
                setDecision(Decision.Unknown);
            }
        }
    }

    private static final String TAG = SwipeCardView.class.getSimpleName();

    private ImageView yesOverlay;
    private ImageView noOverlay;
    private ImageView pictureView;
    private TextView  usernameView;
    private TextView  ageLocationView;
    private View yesButton;
    private View noButton;
    /**
     * The card number given by the holder (1 to 4); getId returns it in place of the View id.
     */
    private int cardId;
    private CardProfile cardProfile;
    private SwipeDragState dragState;
    private float deviceScreenWidth;
    private float deviceScreenHeight;
    /**
     * Half the screen width in pixels, rounded; it is final, so both constructors must set it.
     */
    private final int halfWidth;
    /**
     * The gap between the card's position and the finger's raw screen position at ACTION_DOWN, so
     * the card keeps the same grab point while moving.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Millisecond timestamps used to tell a tap from a drag and to space out taps.
     */
    private long downTime;
    private long lastTapTime;

    private float getDeviceScreenWidth() {
        return deviceScreenWidth;
    }

    private void setDeviceScreenWidth(float deviceScreenWidth) {
        this.deviceScreenWidth = deviceScreenWidth;
    }

    private float getDeviceScreenHeight() {
        return deviceScreenHeight;
    }

    private void setDeviceScreenHeight(float deviceScreenHeight) {
        this.deviceScreenHeight = deviceScreenHeight;
    }

    public SwipeCardView(Context context, int id)
    {
        super(context);
        this.cardId = id;
        setDeviceScreenWidth(context.getResources().getDisplayMetrics().widthPixels);
        setDeviceScreenHeight(context.getResources().getDisplayMetrics().heightPixels);
        halfWidth = Math.round(getDeviceScreenWidth() / 2);
        initViews();
    }

    /**
     * This constructor leaves cardId at 0.
     */
    public SwipeCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDeviceScreenWidth(context.getResources().getDisplayMetrics().widthPixels);
        setDeviceScreenHeight(context.getResources().getDisplayMetrics().heightPixels);
        halfWidth = Math.round(getDeviceScreenWidth()/2);
        initViews();
    }

    void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this card and the
        // findViewById calls below can find them.
        layoutInflater.inflate(R.layout.view_swipe_card, this, true);
        yesOverlay = (ImageView) findViewById(R.id.yes_overlay);
        noOverlay = (ImageView) findViewById(R.id.no_overlay);
        pictureView = (ImageView)findViewById(R.id.swipe_card_picture);
        yesButton = findViewById(R.id.swipe_card_yes);
        noButton = findViewById(R.id.swipe_card_no);
        usernameView = (TextView)findViewById(R.id.swipe_card_username);
        ageLocationView = (TextView)findViewById(R.id.swipe_card_age_location);
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                registerDecision(SwipeCardView.Decision.Yes);
            }
        });

        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                registerDecision(SwipeCardView.Decision.No);
            }
        });

        usernameView.setOnClickListener(new OnClickListener() {
            // open the information related to this user profile
            @Override
            public void onClick(View v) {
                openProfile();
            }
        });

        ageLocationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        } );
        // The offset from SwipeHelper.getSwipeOffset must exceed 0.6 in absolute value for a
        // release to count as a swipe.
        dragState = new SwipeDragState( 0.6f );
    }

    // This handles the drag/swipe action and taps that open the profile.
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean consumeEvent = false;
        // While the holder is animating a swipe, it reports itself disabled, so touches are
        // ignored and false is returned.
        if( !((SwipeCardHolderView)getParent()).isEnabled() ) return consumeEvent;
        // Masking drops the pointer index bits, so multi-touch actions still match their base
        // action.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case  MotionEvent.ACTION_DOWN: {
            // keep the parent from intercepting the drag.
            Log.v( TAG, "MotionEvent.ACTION_DOWN Card: " + getId());
            // Stops ancestors such as scrolling containers from taking over the gesture once the
            // drag starts.
            getParent()
                    .requestDisallowInterceptTouchEvent(true);
            // Example: card x 0 and raw x 300 give an offset of -300; moving the finger to 350
            // then puts the card at x 50.
            touchOffsetX = getX() - event.getRawX();
            touchOffsetY = getY() - event.getRawY();
            consumeEvent = true;
                downTime = new Date().getTime();
        }
        break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                    // CANCEL is handled like UP, so a cancelled gesture still either taps, swipes
                    // or snaps back.
                    double timeElapsedSinceDown = new Date().getTime() - downTime;
                    double timeElapsedSinceLastTap = new Date().getTime() - lastTapTime;
                    // This is where the card would now sit; because resetCard puts cards at (0,
                    // 0), the value is also the distance travelled.
                    float changeX = event.getRawX() + touchOffsetX;
                    float changeY = event.getRawY() + touchOffsetY;
                    double distanceMoved = Math.sqrt (changeX*changeX + changeY*changeY);
                    // Counts as a tap only if the card moved under 22 px in under 500 ms and more
                    // than 1000 ms after the last tap, e.g. a 10 px move in 200 ms opens the
                    // profile.
                    if( distanceMoved < 22 && timeElapsedSinceDown < 500 && timeElapsedSinceLastTap > 1000 ) {
                        lastTapTime = new Date().getTime();
                       openProfile();
                    }
                    else {
                        if (dragState.isPastThreshold()) {
                            registerDecision(dragState.getDecision());
                        } else {
                            // Below the threshold, both overlays fade out and the card slides back
                            // to (0, 0) over 300 ms.
                            yesOverlay.animate().alpha(0f).setDuration(300).start();
                            noOverlay.animate().alpha(0f).setDuration(300).start();
                            animate().x(0).y(0).setDuration(300).start();
                        }
                }
                consumeEvent = true;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // A zero-duration animation makes the card follow the finger without lag; the
                // overlays are then recomputed from the new position.
                animate().x(event.getRawX() + touchOffsetX).y(event.getRawY() + touchOffsetY).setDuration(0).start();
                updateDragOverlays();
                consumeEvent = true;
                break;

            default: {
                consumeEvent = false;
            }
        }

        return consumeEvent;
    }

    /**
     * The holder calls this on every card before laying out the stack again, undoing drag and
     * swipe animation changes.
     */
    public void resetCard() {
        setX(0);
        setY(0);
        setTranslationY(0);
        setAlpha(1f);
        setScaleX(1f);
        // Removes any listener the holder attached to this card's animator, so later animations of
        // this card do not fire it again.
        animate().setListener(null);
        yesOverlay.setAlpha(0f);
        noOverlay.setAlpha(0f);
        // Only the offset is cleared; the decision stays, but isPastThreshold reads only the
        // offset.
        dragState.setOffset(0f);
    }

    /**
     * Passes the card's on-screen left edge plus margin, values derived from its width and
     * margins, half the screen width and the screen width to SwipeHelper. Only the overlay that
     * matches the resulting decision gets its alpha set.
     */
    protected void updateDragOverlays() {
        int[] id = new int[2];
        getLocationOnScreen(id);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int leftSide = id[0] + params.leftMargin;
        int rightSide = getWidth() + params.leftMargin;
        int center = rightSide + params.rightMargin;
        dragState.updateOffset(SwipeHelper.getSwipeOffset(leftSide, center, halfWidth, getDeviceScreenWidth()));
        ImageView overlay = dragState.getDecision() == Decision.Yes ? yesOverlay : noOverlay;
        overlay.setAlpha(SwipeHelper.getOverlayAlpha(dragState.getOffset()));
    }

    public void registerDecision(Decision decision) {
        Log.v( TAG, "registerDecision Card: " + getId());
        // Ignored when no profile is set or while the holder is animating.
        if (cardProfile != null && ((SwipeCardHolderView)getParent()).isEnabled()) {
            // Going through dragState means button taps and drags record the decision the same
            // way.
            dragState.setDecision(decision);
            cardProfile.setDecision(dragState.getDecision());
            // Unknown is only recorded; Yes swipes right and No swipes left.
            if (decision == Decision.No || decision == Decision.Yes) {
                ((SwipeCardHolderView)getParent()).swipeTopCard(decision == Decision.Yes);
            }
        }
    }

    // Opens up the profile page for this card
    private void openProfile() {
        // Does nothing without a profile; otherwise it starts ProfileActivity with the encoded
        // member id and the gender as a string.
        MemberProfile profileModel;
        if (cardProfile != null && cardProfile.getProfile() != null)
        {
            profileModel = cardProfile.getProfile();
            Intent intent = new Intent(getContext(), ProfileActivity.class);
            intent.putExtra("EncodedMemberProfileId", profileModel.getEncodedMemberId());
            intent.putExtra("MemberProfileGender", profileModel.getGender().toString());
            getContext().startActivity(intent);
        }
    }

    public void setCurrentProfile(CardProfile card) {
        // Null is ignored, so the card keeps showing its previous profile.
        if (card != null) {
            this.cardProfile = card;
            MemberProfile profileModel = this.cardProfile.getProfile();
            setUsername(profileModel.getUsername());
            setAgeLocation(String.valueOf(profileModel.getAge()),
                    profileModel.getLocation().getCity(), profileModel
                            .getLocation().getStateProvince());
            loadPicture();
        }
    }

    // Loads the picture that corresponds to this card... This uses Picasso.
    public void loadPicture() {
        // Relies on cardProfile being set; setCurrentProfile sets it just before calling this.
        MemberProfile profileModel = this.cardProfile.getProfile();
        String imageUrl;
        // The URL is built by prefixing the scheme to the primary photo's root URL followed by its
        // full-size path.
        imageUrl = "http:" + profileModel.getPrimaryPhoto().getRootUrl()
                + profileModel.getPrimaryPhoto().getFull();
        // Looks the view up again if it is still null; the same fallback is used in setUsername
        // and setAgeLocation.
        if( pictureView == null ) pictureView = (ImageView)findViewById(R.id.swipe_card_picture);

        if( pictureView != null ) {
            Picasso.with(getContext()).load(imageUrl).into(pictureView);
        }
    }

    // clears the picture belonging to this card.
    public void clearPicture() {
        // The holder calls this for the cards at stack positions 2 and 3, so only the two front
        // cards keep a loaded picture.
        if( pictureView != null ) pictureView.setImageDrawable( null );
    }

    public void setUsername(String username) {
        if( usernameView == null ) usernameView = (TextView)findViewById(R.id.swipe_card_username);
        if( usernameView != null ) usernameView.setText( username );
    }

    public void setAgeLocation(String age, String city, String stateProvince) {
        // Example: age "30", city "Springfield" and state "IL" give "30 | Springfield, IL".
        if( ageLocationView == null ) ageLocationView = (TextView)findViewById(R.id.swipe_card_age_location);
        // TODO externalize string ...
        if( ageLocationView != null ) ageLocationView.setText( age + " | " + city + ", " + stateProvince );
    }

    /**
     * Overrides View.getId, so it returns the card number given to the constructor; setId does not
     * change what this returns.
     */
    public int getId()
    {
        return cardId;
    }
}
