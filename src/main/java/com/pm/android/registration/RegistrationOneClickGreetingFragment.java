/*
 * Lets a user pick a prewritten profile greeting from a carousel and submits it as the profile's
 * About Me answer. onCreateView binds the views and click handlers. onResume builds a
 * GreetingsCarouselModel from the gender in the host's stored responses, then selects the saved
 * greeting or a random one. Each rotation moves the model's index, and refreshCarousel redraws
 * three slots from that index. The Next button stores the chosen text in the host and sends a
 * profile update; on success it records a completion event and passes null to the host's
 * setActionFlags. The carousel exists only after onResume, so the click handlers depend on it
 * having run.
 */
package com.pm.android.registration;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.services.EventTracker;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.services.ServiceLocator;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.UpdateProfileDetailRequest;
import com.pm.model.profile.Gender;

import java.util.ArrayList;
import java.util.Random;

public class RegistrationOneClickGreetingFragment extends PeopleMediaFragment {

    /**
     * The host activity, cast when the view is created. It keeps the registration responses that
     * this screen reads and writes, and it receives setActionFlags when the step ends.
     */
    private RegistrationHost session;
    /**
     * Rebuilt on every onResume(), so its index starts at 0 each time and is then restored from
     * the saved About response. It is null until the first onResume().
     */
    private GreetingsCarouselModel carousel;

    private TextView disclaimerText;
    private TextView greetingText;
    /**
     * The three carousel slots (previous, selected and next) each have a label view and an image
     * view. previousText and nextText also act as the rotate buttons.
     */
    private TextView previousText;
    private TextView selectedText;
    private TextView nextText;
    private ImageView previousImage;
    private ImageView selectedImage;
    private ImageView nextImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException if the hosting activity does not implement RegistrationHost.
        session = (RegistrationHost) getActivity();

        View view = inflater.inflate(R.layout.fragment_registrationoneclickgreeting, container, false);

        this.disclaimerText = (TextView) view.findViewById(R.id.registrationoneclickgreeting_textview_disclaimer_text);
        this.greetingText = (TextView) view.findViewById(R.id.registrationoneclickgreeting_text);

        this.previousText = (TextView) view.findViewById(R.id.registrationoneclickgreeting_carousel_previous_text);
        this.selectedText = (TextView) view.findViewById(R.id.registrationoneclickgreeting_carousel_selected_text);
        this.nextText = (TextView) view.findViewById(R.id.registrationoneclickgreeting_carousel_next_text);

        this.previousImage = (ImageView) view.findViewById(R.id.registrationoneclickgreeting_carousel_previous_image);
        this.selectedImage = (ImageView) view.findViewById(R.id.registrationoneclickgreeting_carousel_selected_image);
        this.nextImage = (ImageView) view.findViewById(R.id.registrationoneclickgreeting_carousel_next_image);

        // The bold face is applied to the two quote-mark views with the NORMAL style flag, so the
        // weight comes from the font file itself and not from synthetic bolding.
        Typeface boldFont = PeopleMediaApplication.getInstance().getFontCache().loadTypeface("Fonts/PTSans/PT_Sans-Web-Bold.ttf");
        TextView openQuoteText = (TextView) view.findViewById(R.id.registrationoneclickgreeting_open_quote_text);
        openQuoteText.setTypeface(boldFont, Typeface.NORMAL);
        TextView closeQuoteText = (TextView) view.findViewById(R.id.registrationoneclickgreeting_close_quote_text);
        closeQuoteText.setTypeface(boldFont, Typeface.NORMAL);

        // Single clicks for button views
        view.findViewById(R.id.registrationoneclickgreeting_button_next).setOnClickListener(this::onNextClicked);
        // Tapping a side slot's label rotates toward that slot. Only the text views take clicks;
        // the images do not.
        this.previousText.setOnClickListener(this::registrationoneclickgreeting_carousel_previous_text);
        this.nextText.setOnClickListener(this::registrationoneclickgreeting_carousel_next_text);

        // Analytics
        EventTracker analyticsTracker = ServiceLocator.getInstance().get(EventTracker.class);
        // Fires each time the view is created, so a recreated view reports the screen again.
        analyticsTracker.trackEvent("Registration", "RegOneClickGreetingDisplayed", null);

        return view;
    }

    void onNextClicked(View view) {
        saveAboutAndSubmit();
    }

    void registrationoneclickgreeting_carousel_previous_text(View view) {
        rotateCarousel(GreetingsCarouselModel.RotateDirection.Previous);
    }

    private void registrationoneclickgreeting_carousel_next_text(View view) {
        rotateCarousel(GreetingsCarouselModel.RotateDirection.Next);
    }

    @Override
    public void onResume() {
        super.onResume();

        ErrorLogger errorLogger = ServiceLocator.getInstance().get(ErrorLogger.class);

        // Set on every resume. This cast requires the activity to be a RegistrationActivity, which
        // is narrower than the RegistrationHost cast used in onCreateView.
        this.disclaimerText.setText(((RegistrationActivity) getActivity()).getDisclaimerProvider().getDisclaimerText());
        this.disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());

        String genderAndSeeking = this.session.getResponse(RegistrationResponseType.GenderAndSeekingGender);
        // Takes the first whitespace-separated word of the stored response. A first word of
        // exactly "Man" maps to Male; any other word, including "man" in a different case, maps to
        // Female. Gender.DefaultOrUnknown is never chosen here.
        String genderText = genderAndSeeking.split("\\s+")[0];
        Gender gender = genderText.equals("Man") ? Gender.Male : Gender.Female;

        // A new model on every resume discards any rotation made before the fragment paused. The
        // selection comes back only through the saved About text.
        this.carousel = new GreetingsCarouselModel(gender, errorLogger);

        String about = this.session.getResponse(RegistrationResponseType.About);
        // selectByText needs an exact match on the full greeting text. If nothing matches, for
        // example when the saved text exists only in the other gender's list, the index stays at 0
        // and the first greeting shows.
        if (about != null) {
            this.carousel.selectByText(about);
        } else {
            // Picks a random index from 0 to size-1, so a first visit starts on an arbitrary
            // greeting.
            this.carousel.selectRandom();
        }

        this.refreshCarousel();
    }

    private void saveAboutAndSubmit() {
        // Stored before the request so that onResume() can reselect this greeting with selectByText on a
        // later visit.
        this.session.setResponse(RegistrationResponseType.About, this.carousel.current().getText());

        UpdateProfileDetailRequest data = new UpdateProfileDetailRequest();
        // The request carries one question response: the question "About Me", the full greeting
        // text as the answer, and "Greetings" as the third argument.
        data.addQuestionResponse("About Me", this.carousel.current().getText(), "Greetings");

        // The fetch runs on the io scheduler and its result arrives on the main thread, where
        // views may be touched. The subscription is handed to the base fragment's addSubscription.
        // Success goes on to completeRegistration. A failure is only logged, so the user stays on
        // this screen; tapping Next again stores and sends the text again.
        this.addSubscription(
                DataRepository.getInstance().fetch(data)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onProfileUpdated, this::onProfileUpdateFailed)
        );
    }

    void onProfileUpdated(ApiResponse response) {
        this.completeRegistration();
    }

    private void onProfileUpdateFailed(Throwable error) {
        // Logs the error with null as the second argument; nothing is shown to the user.
        ServiceLocator.getInstance().get(ErrorLogger.class).logException(error, null);
    }

    private void completeRegistration() {
        // Records the one-click completion event before control passes back to the host.
        EventData event = new EventBuilder().setEventType(EventType.REGISTRATION_ONE_CLICK_COMPLETE).build();
        AnalyticsTracker.getInstance().track(event);

        // Passing null to the host's setActionFlags is the last thing this fragment does after a
        // successful update.
        this.session.setActionFlags(null);
        ////****REGISTRATION COMPLETE****////
    }

    private void rotateCarousel(GreetingsCarouselModel.RotateDirection direction) {
        // Rotates first and then redraws all three slots, so the labels, images and greeting text
        // all follow the new index.
        this.carousel.rotate(direction);
        this.refreshCarousel();
    }

    /**
     * Needs the carousel built in onResume(). The previous, current and next slots are filled from the
     * same index, so they stay consistent.
     */
    private void refreshCarousel() {
        this.greetingText.setText(this.carousel.current().getText());

        // Example with 11 items and index 10: the slots show items 9, 10 and 0, because next()
        // wraps to the start.
        this.previousText.setText(this.carousel.previous().getLabel());
        this.previousImage.setImageDrawable(this.getDrawableByName(this.carousel.previous().getImageName()));

        this.selectedText.setText(this.carousel.current().getLabel());
        this.selectedImage.setImageDrawable(this.getDrawableByName(this.carousel.current().getImageName()));

        this.nextText.setText(this.carousel.next().getLabel());
        this.nextImage.setImageDrawable(this.getDrawableByName(this.carousel.next().getImageName()));
    }

    /**
     * The one-argument getDrawable is deprecated in newer Android versions, and this annotation
     * silences that warning.
     */
    @SuppressWarnings("deprecation")
    private Drawable getDrawableByName(String name) {
        // The name is lowercased before the lookup because Android resource names are lowercase,
        // so a mixed-case image name still resolves. The lookup runs in the application's own
        // package.
        int id = getResources().getIdentifier(
                name.toLowerCase(),
                "drawable",
                PeopleMediaApplication.getInstance().getPackageName());

        return getResources().getDrawable(id);
    }

    @Override
    public String getScreenName() {
        return RegistrationOneClickGreetingFragment.class.getSimpleName();
    }

    /**
     * Holds the ordered greetings for one gender and a current index into them. previous and next
     * wrap around, so every item has neighbours on both sides.
     */
    private static class GreetingsCarouselModel {

        public enum RotateDirection { Previous, Next }

        /**
         * One greeting: a short label for a slot, the full text that is saved as the About answer,
         * and a drawable name. position is set at build time and kept by copy.
         */
        public static final class CarouselItem {
            private int position;
            private String label;
            private String text;
            private String imageName;

            public void setPosition(int position) { this.position = position; }
            public String getLabel() { return this.label; }
            public void setLabel(String label) { this.label = label; }
            public String getText() { return this.text; }
            public void setText(String text) { this.text = text; }
            public String getImageName() { return this.imageName; }
            public void setImageName(String imageName) { this.imageName = imageName; }

            /**
             * Copies field by field. The String references are shared, and Java strings are
             * immutable.
             */
            public CarouselItem copy() {
                CarouselItem copy = new CarouselItem();
                copy.position = this.position;
                copy.label = this.label;
                copy.text = this.text;
                copy.imageName = this.imageName;
                return copy;
            }

            @Override
            public Object clone() {
                return this.copy();
            }
        }

        private ErrorLogger logger;
        /**
         * Index of the current item. It is 0 after construction and changes only through rotate,
         * selectByText and selectRandom.
         */
        private int index;
        /**
         * Built once in the constructor, from the gender passed in.
         */
        private ArrayList<CarouselItem> items;

        public final CarouselItem current() { return this.items.get(this.index); }
        public final CarouselItem previous() { return this.items.get(this.previousIndex()); }
        public final CarouselItem next() { return this.items.get(this.nextIndex()); }
        // Wraps around to the first item after the last one
        private int nextIndex() {
            // Example with 11 items: index 10 gives 0, and any other index gives index + 1.
            return (this.index == this.items.size() - 1) ? 0 : this.index + 1;
        }
        // Wraps around to the last item before the first one
        private int previousIndex() {
            // Example with 12 items: index 0 gives 11, and any other index gives index - 1.
            return (this.index == 0) ? this.items.size() - 1 : this.index - 1;
        }

        /**
         * The logger is assigned before buildItems runs so that the catch block can log a failure
         * from building.
         */
        public GreetingsCarouselModel(Gender gender, ErrorLogger errorLogger) {
            try {
                this.logger = errorLogger;
                this.items = this.buildItems(gender);
            } catch (RuntimeException e) {
                this.logger.logException(e, null);
            }
        }

        public final void rotate(RotateDirection direction) {
            // Moves exactly one step using the wrapping helpers. For example, Next from the last
            // item goes to index 0.
            this.index = (direction == RotateDirection.Previous) ? this.previousIndex() : this.nextIndex();
        }

        /**
         * Scans linearly with exact, case-sensitive equality and stops at the first match, so a
         * text listed twice selects the earlier item. Returns whether a match was found; with no
         * match the index is left unchanged.
         */
        public final boolean selectByText(String text) {
            boolean found = false;
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                CarouselItem item = this.items.get(i);
                if (item.getText().equals(text)) {
                    found = true;
                    this.index = i;
                    break;
                }
            }

            return found;
        }

        public final void selectRandom() {
            // Uses a new Random on each call. nextInt(size) yields a value from 0 to size-1
            // inclusive.
            this.index = new Random().nextInt(this.items.size());
        }

        /**
         * Male and DefaultOrUnknown get the 11-item list; every other Gender gets the 12-item
         * list. List order sets the carousel order, and position is always the list index plus 1.
         */
        private ArrayList<CarouselItem> buildItems(Gender gender) {
            ArrayList<CarouselItem> items = new ArrayList<>();
            CarouselItem item;

            if (gender == Gender.Male || gender == Gender.DefaultOrUnknown) {
                // Each item is built fresh and a copy of it is added, so the list entries do not
                // share objects with the local variable.
                item = new CarouselItem();
                item.setPosition(1);
                item.setLabel("Old Soul");
                item.setText("I've always been an old soul. I enjoy my whisky and my jazz. I love a good night of music and talking. Love classics and appreciate authenticity.");
                item.setImageName("oneclick_family");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(2);
                item.setLabel("Nerd");
                item.setText("I'll admit it, I'm a huge nerd. I love computer games, movies, and science. I feel that you have to embrace all your passions in life before it's too late. Looking for that special nerd!");
                item.setImageName("oneclick_nerd");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(3);
                item.setLabel("Foodie");
                item.setText("I'm obsessed with eating out. I love looking for new restaurants and discovering new chefs. I spend most of my time on food blogs trying to learn more about eating out. I have a list of restaurants to try at all times.");
                item.setImageName("oneclick_food");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(4);
                item.setLabel("Family First");
                item.setText("I am very family oriented and I love spending time with my friends. I respect everybody around me since I expect the same from them. Travelling to discover new places and cultures.");
                item.setImageName("oneclick_friends");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(5);
                item.setLabel("Nature Lover");
                item.setText("Anything active or outdoors, I'm in! Hard working and ambitious. Love trying new and interesting things. What's life without some adventure?");
                item.setImageName("oneclick_outdoors");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(6);
                item.setLabel("Ambitious");
                item.setText("I usually know what I want and do my best to get it. I am a hard worker and I don't believe in short cuts. I'm a realist, nothing wrong with dreaming but I prefer getting it done.");
                item.setImageName("oneclick_active");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(7);
                item.setLabel("Humorous");
                item.setText("Having a sense of humor is important. I laugh at myself all the time. I want someone who lives life to the fullest, looking for new adventures around every corner.");
                item.setImageName("oneclick_partyrock");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(8);
                item.setLabel("Creative");
                item.setText("I love to read and have a big imagination. I'm looking for someone who enjoys having intellectual conversations and enjoys a good book. So go on, challenge me!");
                item.setImageName("oneclick_creative");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(9);
                item.setLabel("Active");
                item.setText("I like a person who is ambitious and works hard to achieve their goals. It's not all work and no play. I play flag football in a Rec league and stay very active.");
                item.setImageName("oneclick_sneakers");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(10);
                item.setLabel("Educated");
                item.setText("I'm an educated guy so I'd like to be with someone who is the same. I also like to paint in my free time, but can also be the occasional couch potato. Lazy weekends are nice!");
                item.setImageName("oneclick_business");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(11);
                item.setLabel("Music Head");
                item.setText("Music nerds, get at me. I like any genre. I can chill out listening to jazz or amp up for a live concert. Kindness, sincerity, and humor are all things I look for in a person.");
                item.setImageName("oneclick_rockstar");
                items.add(item.copy());
            } else {
                // The 12-item list. "Nature Lover", "Ambitious", "Family First" and "Foodie" use
                // the same text as in the 11-item list, so selectByText can still find one of
                // these saved texts after the gender changes.
                item = new CarouselItem();
                item.setPosition(1);
                item.setLabel("Social");
                item.setText("I've been known to be quite the social butterfly, but it's only because I like meeting new people! I'm looking for a person who shares my zest for life and is great with animals.");
                item.setImageName("oneclick_girlsnight");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(2);
                item.setLabel("Active");
                item.setText("I'm a workout nut. I love staying active with yoga, jogging and crossfit. I like a person who has a kind heart and likes the occasional Friday night spent cuddling.");
                item.setImageName("oneclick_sneakers");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(3);
                item.setLabel("Sporty");
                item.setText("I'm not your typical girly girl. I love watching sports and am a huge football fan! Test me on any sports trivia and I may surprise you. People who know sports are a plus!");
                item.setImageName("oneclick_tennis");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(4);
                item.setLabel("Witty");
                item.setText("I love to laugh, but who doesn't? I like a person who's witty, sarcastic, funny, but most of all, genuine. I'd like to have a family someday so a person who likes kids is a must! But enough about me, what's your story?");
                item.setImageName("oneclick_partyrock");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(5);
                item.setLabel("Intellectual");
                item.setText("I love having intelligent conversations that challenge me. Being able to make me laugh is important, too! I'm looking for my best friend and lover. Maybe it's you!");
                item.setImageName("oneclick_business");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(6);
                item.setLabel("Communicator");
                item.setText("I am a really great listener. Love hearing about other people's day. I have a pretty good sense of style :). Travel and good wine are probably two of my favorite things!");
                item.setImageName("oneclick_lady1");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(7);
                item.setLabel("Nature Lover");
                item.setText("Anything active or outdoors, I'm in! Hard working and ambitious. Love trying new and interesting things. What's life without some adventure?");
                item.setImageName("oneclick_outdoors");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(8);
                item.setLabel("Ambitious");
                item.setText("I usually know what I want and do my best to get it. I am a hard worker and I don't believe in short cuts. I'm a realist, nothing wrong with dreaming but I prefer getting it done.");
                item.setImageName("oneclick_active");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(9);
                item.setLabel("Relaxed But Silly");
                item.setText("I enjoy running, watching \"It's Always Sunny in Philadelphia\" and a good glass of wine. I like spending time with my family and also try to travel as often as I can. I'm also a pretty great baker!");
                item.setImageName("oneclick_lady2");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(10);
                item.setLabel("Family First");
                item.setText("I am very family oriented and I love spending time with my friends. I respect everybody around me since I expect the same from them. Travelling to discover new places and cultures.");
                item.setImageName("oneclick_friends");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(11);
                item.setLabel("Artistic");
                item.setText("I find the beauty in everyday life. I'm looking for someone to explore the art and music scene around the city. My tastes range from classical to R&B with some pop thrown in. Message me and let's find the scene and hang out!");
                item.setImageName("oneclick_tennis");
                items.add(item.copy());

                item = new CarouselItem();
                item.setPosition(12);
                item.setLabel("Foodie");
                item.setText("I'm obsessed with eating out. I love looking for new restaurants and discovering new chefs. I spend most of my time on food blogs trying to learn more about eating out. I have a list of restaurants to try at all times.");
                item.setImageName("oneclick_food");
                items.add(item.copy());
            }

            return items;
        }
    }

}
