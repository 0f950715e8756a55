/*
 * Shows one member's profile, either as a plain profile screen or as the current entry in a
 * today's-matches flow, depending on the mode stored in the fragment arguments. In the default
 * mode the profile comes from the host's ProfileDataProvider observable. In the matches mode,
 * onResume takes it from the host's MatchesView and drives a yes/no/next banner. Each bind first
 * clears the previous overlays and favorite look, then fills in overlays, call-to-action buttons,
 * photos and the Detail and About question tabs. Button handlers send flirts, picture requests and
 * favorite changes through DataRepository on an io thread and handle the reply on the main thread.
 */
package com.pm.android.todays_matches;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.services.EventTracker;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.services.ServiceLocator;
import com.pm.android.fragments.BlockMemberDialog;
import com.pm.android.fragments.ReportConcernDialog;
import com.pm.android.fragments.SendMessageDialog;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.profile.ProfilePhotosActivity;
import com.pm.android.ui.StringResources;
import com.pm.android.ui.components.ProfileImageView;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.ManageFavoriteRequest;
import com.pm.data.request.SendFlirtRequest;
import com.pm.model.communication.FlirtCallingFeature;
import com.pm.model.communication.FlirtType;
import com.pm.model.communication.SendCommunicationResponse;
import com.pm.model.interaction.FavoriteStatus;
import com.pm.model.interaction.ManageFavoriteResponse;
import com.pm.model.match.MatchActionType;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailResponse;
import com.pm.model.profile.ProfileMode;
import com.pm.model.profile.ProfileQuestion;
import com.pm.model.profile.ProfileQuestionGroup;
import com.pm.model.profile.ProfileQuestionResponse;
import com.pm.model.profile.SuggestedMatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscriber;

@NavLevel(level = NavLevel.Level.Descendant)
public class TodaysMatchesFragment extends PeopleMediaFragment {

    /**
     * Host contract for the default mode. loadProfile subscribes to the returned observable, and
     * toggleFavorite calls refresh after a favorite change succeeds.
     */
    public interface ProfileDataProvider {
        rx.observables.ConnectableObservable<ApiResponse<ProfileDetailResponse>> getProfileObservable();
        void refresh();
    }

    private static final String TAG = TodaysMatchesFragment.class.getSimpleName();

    private ScrollView scrollView;
    /**
     * Filled in onCreateView with Detail first and About second. selectTab and bindQuestionTabs
     * find a tab by its key, not by its position.
     */
    private final ArrayList<TabHolder> tabs = new ArrayList<>();
    /**
     * Its text is the only saved-state flag for the favorite button. toggleFavorite reads "Save"
     * or "Saved" here to decide whether to add or remove the favorite.
     */
    private TextView favoriteButtonText;
    /**
     * Taken from the matches controller the first time onResume runs in ImInterested mode, then
     * kept for the life of the fragment.
     */
    private List<SuggestedMatch> suggestedMatches;

    public enum TabKeys {
        Detail,
        About
    }

    private String encodedProfileId;
    /**
     * Worked out once in readArguments. It controls block/report visibility, which call-to-action
     * set is shown and which no-photo prompt appears.
     */
    private boolean ownProfile = false;
    /**
     * Photos for the bound profile. bindPhotos rebuilds it only when it is empty, so anything that
     * switches or changes the profile must clear it first.
     */
    private ArrayList<MemberPhoto> photos = new ArrayList<>();
    private MemberProfile profile;
    private ProfileDataProvider dataProvider;
    private ProfileMode profileMode = ProfileMode.Default;
    /**
     * Stays null unless the host implements MatchesView. The ImInterested paths and the banner
     * buttons dereference it.
     */
    private MatchesView matchesController;

    /**
     * One tab: its header, which selects the tab when clicked, the indicator shown while the tab
     * is selected, and the layout that holds its question rows. The key defaults to the first
     * TabKeys value until onCreateView sets it.
     */
    private static class TabHolder {
        public TabKeys key = TabKeys.values()[0];
        public TextView indicatorView;
        public LinearLayout contentLayout;
        public LinearLayout headerLayout;
        private TodaysMatchesFragment owner;

        public TabHolder(TodaysMatchesFragment owner) {
            this.owner = owner;
        }
        /**
         * Does nothing if no header view was found. It returns this so a holder can be set up and
         * added to tabs in one expression.
         */
        public final TabHolder attachClickListener() {
            if (headerLayout != null) {
                headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        owner.selectTab(key);
                    }
                });
            }
            return this;
        }
    }

    /**
     * The two argument keys written here are the ones readArguments reads back. The mode is stored
     * as its int value and turned back into an enum with ProfileMode.forValue.
     */
    public static TodaysMatchesFragment newInstance(String encodedProfileId, ProfileMode profileMode){
        TodaysMatchesFragment fragment = new TodaysMatchesFragment();

        Bundle arguments = new Bundle();
        arguments.putString("encodedprofileid", encodedProfileId);
        arguments.putInt("profilemode", profileMode.getValue());
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The attaching context must implement one of the two interfaces, and the data provider is
        // checked first. A context that implements both (TodaysMatchesActivity) sets both.
        if (context instanceof ProfileDataProvider) {
            dataProvider = (ProfileDataProvider)context;
        }
        // The exception is thrown only when the context implements neither interface. A host that
        // is only a ProfileDataProvider skips this block, and one that is a MatchesView gets
        // matchesController set whether or not it is also a provider.
        if (dataProvider == null || context instanceof MatchesView) {
            if (context instanceof MatchesView) {
                matchesController = (MatchesView)getActivity();
            } else {
                throw new RuntimeException("Activity must implement ProfileEmitterProvider!");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the views are wired. ownProfile and profileMode, which it sets, decide
        // whether block and report get listeners and which banner is shown.
        readArguments();

        View v = inflater.inflate(R.layout.fragment_todays_matches, container, false);

        scrollView = (ScrollView) v.findViewById(R.id.scroll_view_container);

        // Each tab holder keeps its own key, so clicking a header calls selectTab with that tab's
        // key.
        TabHolder tab = new TabHolder(this);
        tab.key = TabKeys.Detail;
        tab.contentLayout = (LinearLayout)v.findViewById(R.id.profile_fragment_detail_layout);
        tab.indicatorView = (TextView) v.findViewById(R.id.detail_tab_indicator);
        tab.headerLayout = (LinearLayout)v.findViewById(R.id.detail_header);
        tabs.add(tab.attachClickListener());

        tab = new TabHolder(this);
        tab.key = TabKeys.About;
        tab.contentLayout = (LinearLayout)v.findViewById(R.id.profile_fragment_about_layout);
        tab.indicatorView = (TextView)v.findViewById(R.id.about_tab_indicator);
        tab.headerLayout = (LinearLayout)v.findViewById(R.id.about_header);
        tabs.add(tab.attachClickListener());

        // Favorite button
        favoriteButtonText = (TextView)v.findViewById(R.id.favorite_button_text);

        // Wire CTA buttons
        (v.findViewById(R.id.flirt_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFlirt();
            }
        });

        v.findViewById(R.id.message_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessageDialog();
            }
        });

        v.findViewById(R.id.edit_profile_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditProfile();
            }
        });

        // Tapping the photo frame opens the gallery. openPhotos does nothing when no photos are
        // bound.
        v.findViewById(R.id.frameLayout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotos();
            }
        });

        View blockButton = v.findViewById(R.id.profile_fragment_block_button);
        View reportButton = v.findViewById(R.id.profile_fragment_report_button);
        if (!ownProfile) {
            blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBlockDialog();
                }
            });
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openReportDialog();
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the hidden buttons still take up their layout space.
            blockButton.setVisibility(View.INVISIBLE);
            reportButton.setVisibility(View.INVISIBLE);
        }

        // ImInterested shows the matches banner with next/yes/no wired to the controller. Every
        // other mode shows the default banner.
        if (profileMode == ProfileMode.ImInterested) {
            showMatchesBanner(v);
        } else {
            showDefaultBanner(v);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In the default mode the profile is reloaded on every resume, but only if there is
        // something to load: an id from the arguments or an already bound profile.
        if (profileMode == ProfileMode.Default && (encodedProfileId != null || profile != null) ) {
            loadProfile();
        } else if (profileMode == ProfileMode.ImInterested) {
            // In matches mode the controller's current profile replaces whatever was shown before.
            // For that reason photos is cleared before bindProfile, otherwise bindPhotos would
            // keep the previous member's pictures.
            profile = matchesController.getCurrentProfile();
            encodedProfileId = profile.getEncodedMemberId();
            if (suggestedMatches == null) {
                suggestedMatches = matchesController.getSuggestedMatches();
            }
            photos.clear();
            // The banner is refreshed only once the view exists. Its buttons and caption follow
            // the controller's previous match action.
            if (getView() != null) updateMatchesBanner(getView());
            bindProfile();
            // Called after binding, so anything the controller resumes happens with the new
            // profile already on screen.
            matchesController.resumePendingUpgrade();
        }
    }

    private void loadProfile() {
        // Each call adds a new subscriber to the provider's observable. Every emitted response is
        // bound through handleProfileResponse, and any error shows the network-unavailable message
        // for 3000 ms.
        rx.observables.ConnectableObservable<ApiResponse<ProfileDetailResponse>> observable = dataProvider.getProfileObservable();
        observable.subscribe((new Subscriber<ApiResponse<ProfileDetailResponse>>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                getPeopleMediaActivity().getDialogHelper().showErrorMessage(getString(R.string.message_network_unavailable), 3000);
            }

            @Override
            public void onNext(ApiResponse<ProfileDetailResponse> profileDetailResponseApiResponse) {
                handleProfileResponse(profileDetailResponseApiResponse);
            }
        }));
    }
    
    /**
     * An unsuccessful or empty response leaves the previous profile in place, and bindProfile
     * still runs when there is a profile to show.
     */
    private void handleProfileResponse(ApiResponse<ProfileDetailResponse> response) {
        if ((response != null) && response.isSuccessful() && (response.getData() != null)) {
            profile = response.getData().getProfile();
            // A profile with age 0 and a null username, birthdate and gender is treated as having
            // no content. profile is set to null so nothing gets bound from it.
            if (profile != null && profile.getAge() == 0 && profile.getUsername() == null &&
                    profile.getBirthdate() == null && profile.getGender() == null) {
                profile = null;
            }
        }
        if (profile != null) {
            bindProfile();
        }
    }

    private void bindProfile() {
        // Must come first. The bind steps below only show overlays and set the saved look, so
        // without this reset the previous profile's birthday, online and photo-count overlays and
        // favorite state would remain.
        resetFavoriteUi();
        setTextById(R.id.profile_username, profile.getUsername());
        // Caption pattern is age | city, state. For example, age 34 in Springfield, IL gives "34 |
        // Springfield, IL". It expects getLocation() to be non-null.
        setTextById(R.id.profile_caption, String.format("%1$s | %2$s, %3$s", profile.getAge(),
                profile.getLocation().getCity(), profile.getLocation().getStateProvince()));

        bindOverlays();
        bindCtaButtons();
        bindPhotos();
        bindQuestionTabs();
    }

    public final void bindOverlays() {
        // The birthday overlay needs the birthday-flirt flag set, no birthday flirt sent yet, and
        // someone else's profile. Tapping it sends the birthday flirt.
        if (profile.isShowBirthdayFlirt() && !profile.isBirthdayFlirtSent()) {
            if (!ownProfile) {
                setOverlay(R.id.birthday_overlay, 0, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendBirthdayFlirt();
                    }
                });
            }
        }
        // Online overlay, for other members only. Passing 0 and null means setOverlay sets no text
        // and no click handler.
        if (!ownProfile && profile.isOnline()) {
            setOverlay(R.id.online_overlay, 0, null, null);
        }
    }
    public final void bindCtaButtons() {
        // These views are looked up through the host activity, so this only works while the
        // fragment's layout is attached to the activity.
        Activity act = getActivity();
        if (ownProfile) {
            act.findViewById(R.id.selfprofile_cta_buttons).setVisibility(View.VISIBLE);
            act.findViewById(R.id.profile_cta_buttons).setVisibility(View.GONE);
        } else {
            act.findViewById(R.id.selfprofile_cta_buttons).setVisibility(View.GONE);

            LinearLayout fb = (LinearLayout)act.findViewById(R.id.favorite_button);
            // Mutual and Favorite both show as saved. Any other status keeps the unsaved look that
            // resetFavoriteUi set, so the "Saved" text written here and the "Save" written there
            // are what toggleFavorite later tests.
            if (profile.getFavorite() == FavoriteStatus.Mutual ||
                    profile.getFavorite() == FavoriteStatus.Favorite) {
                fb.setBackground(StringResources.getBackground(StringResources.BackgroundStyle.getSaved()));
                favoriteButtonText.setText("Saved");
                IconTextView fbIcon = (IconTextView)act.findViewById(R.id.favorite_button_icon);
                fbIcon.setText(getString(R.string.icon_favorite_saved));
            }
            fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavorite();
                }
            });
            act.findViewById(R.id.profile_cta_buttons).setVisibility(View.VISIBLE);
        }
    }
    public final void bindPhotos() {
        int photoPlaceholder;

        // The list is filled only when empty, with the primary photo first if it exists, is not
        // marked missing and has a full-size path, followed by the secondary photos. That order
        // puts the primary photo at index 0, which is what gets displayed.
        if (photos.isEmpty()) {
            if (profile.getPrimaryPhoto() != null && !profile.getPrimaryPhoto().getIsMissingPhoto() && !org.apache.commons.lang3.StringUtils.isEmpty(profile.getPrimaryPhoto().getFull())) {
                photos.add(profile.getPrimaryPhoto());
            }
            if (profile.getSecondaryPhotoCount() > 0 && profile.getSecondaryPhotos() != null) {
                photos.addAll(profile.getSecondaryPhotos());
            }
        }

        // Only Female gets the female placeholder. Any other gender, including null, gets the male
        // one.
        if (profile.getGender() == Gender.Female) {
            photoPlaceholder = R.drawable.no_photo_f_wide;
        } else {
            photoPlaceholder = R.drawable.no_photo_m_wide;
        }
        ProfileImageView imageView = (ProfileImageView)getView().findViewById(R.id.profile_photo);
        if (photos.size() > 0) {
            imageView.loadImage(buildPhotoUrl(photos.get(0)), photoPlaceholder);

            // The count overlay appears only with two or more photos. For example, 3 photos gives
            // "3 " followed by the profile_photo_count_overlay_text string, and tapping it opens
            // the gallery.
            if (photos.size() > 1) {
                String captionText = String.format("%1$s %2$s", photos.size(),
                        getString(R.string.profile_photo_count_overlay_text));
                setOverlay(R.id.photo_count_overlay, R.id.photo_count_overlay_text,
                        captionText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openPhotos();
                            }
                        });
            }
        } else {
            imageView.setImageResource(photoPlaceholder);
            // With no photo the birthday overlay is hidden even if bindOverlays just showed it,
            // because the same area now shows the photo prompt overlay.
            View birthdayOverlay = getView().findViewById(R.id.birthday_overlay);
            birthdayOverlay.setVisibility(View.GONE);

            View.OnClickListener onClick;
            String copy;
            // Another member's profile offers a picture request; your own offers the upload
            // screen. Both reuse the photo-count overlay as the prompt.
            if (!ownProfile) {
                copy = "Ask me for my picture";
                onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendPictureRequest();
                    }
                };
            } else {
                copy = "Upload a photo";
                onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMyPhotos();
                    }
                };
            }
            setOverlay(R.id.photo_count_overlay, R.id.photo_count_overlay_text, copy, onClick);
        }
    }

    public final void bindQuestionTabs() {
        ArrayList<ProfileQuestionGroup> detail = new ArrayList<>();
        ArrayList<ProfileQuestionGroup> about = new ArrayList<>();

        // Groups are sorted by their exact category string. "Details" goes to the Detail tab;
        // About, Greetings, Interests and Messageideas go to the About tab. Any other category is
        // left out.
        ArrayList<ProfileQuestionGroup> groups =
                new ArrayList<>(profile.getProfileQuestions());
        for (ProfileQuestionGroup group : groups) {
            if (group.getCategory().equals("Details")) {
                detail.add(group);
            } else if (
                            group.getCategory().equals("About") ||
                            group.getCategory().equals("Greetings") ||
                            group.getCategory().equals("Interests") ||
                            group.getCategory().equals("Messageideas")
                    ) {
                about.add(group);
            }
        }

        LinearLayout detailview = null;
        LinearLayout aboutview = null;
        // Finds the content layout for each tab key and stops as soon as both are found. If a key
        // has no tab, its layout stays null and fillQuestionList receives null.
        for (TabHolder t : tabs) {
            if (detailview == null && t.key == TabKeys.Detail) {
                detailview = t.contentLayout;
            }
            if (aboutview == null && t.key == TabKeys.About) {
                aboutview = t.contentLayout;
            }
            if (aboutview != null && detailview != null) {
                break;
            }
        }
        // Each tab is rebuilt from scratch: fillQuestionList removes the old rows before adding
        // the new ones.
        HashMap<String, String> groupItems = groupQuestions(detail);
        fillQuestionList(detailview, groupItems);
        groupItems = groupQuestions(about);
        fillQuestionList(aboutview, groupItems);
    }


    private void showDefaultBanner(View v) {
        v.findViewById(R.id.profile_banner_default).setVisibility(View.VISIBLE);
        v.findViewById(R.id.profile_banner_todaysmatches).setVisibility(View.GONE);
    }

    private void showMatchesBanner(View v) {
        v.findViewById(R.id.profile_banner_default).setVisibility(View.GONE);
        v.findViewById(R.id.profile_banner_todaysmatches).setVisibility(View.VISIBLE);

        // Listeners are set once, when the view is created. Each click goes to the matches
        // controller, which decides what happens next.
        v.findViewById(R.id.todays_matches_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchesController.advanceToNextMatch();
            }
        });
        v.findViewById(R.id.todays_matches_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchesController.onMatchAction(MatchActionType.Yes);
            }
        });
        v.findViewById(R.id.todays_matches_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchesController.onMatchAction(MatchActionType.No);
            }
        });
    }

    /**
     * Three banner states based on the previous action. After Yes only Next is shown. After No,
     * Yes and Next are shown so the user can change their mind. With no previous action, Yes and
     * No are shown and Next is hidden.
     */
    private void updateMatchesBanner(View v) {
        v.findViewById(R.id.profile_banner_todaysmatches).setVisibility(View.VISIBLE);

        MatchActionType previous = matchesController.getPreviousMatchAction();

        View yesButton = v.findViewById(R.id.todays_matches_yes);
        View noButton = v.findViewById(R.id.todays_matches_no);
        TextView caption = (TextView)v.findViewById(R.id.profile_todaysmatches_bannercaption);
        View nextButton = v.findViewById(R.id.todays_matches_next);

        if (previous == MatchActionType.Yes) {
            yesButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
            caption.setText("You Think So! You Said Yes.");
            nextButton.setVisibility(View.VISIBLE);
        } else if (previous == MatchActionType.No) {
            yesButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.GONE);
            caption.setText("Want to Change Your Mind?");
            nextButton.setVisibility(View.VISIBLE);
        } else {
            yesButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
            caption.setText("Are You Interested?");
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * With no arguments, encodedProfileId, profileMode and ownProfile keep their field defaults:
     * null, Default and false.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            encodedProfileId = args.getString("encodedprofileid");
            profileMode = ProfileMode.forValue(args.getInt("profilemode"));
            ownProfile = isOwnProfile();
        }
    }

    /**
     * Adds one inflated row per map entry, in the map's iteration order. groupQuestions returns a
     * LinkedHashMap, so questions keep their first-seen order. A separator is inflated after every
     * row except the last, so 3 items give row, separator, row, separator, row.
     */
    private void fillQuestionList(LinearLayout layout, HashMap<String, String> items) {
        LayoutInflater vi = getActivity().getLayoutInflater();
        layout.removeAllViews();
        for (int i=0; i< items.size(); i++){
            View v = vi.inflate(R.layout.listitem_profiledetail, null, false);
            // Gets the i-th key by converting the key set to an array on each pass. This relies on
            // the map's order staying the same throughout the loop.
            String question = items.keySet().toArray()[i].toString();
            if (!org.apache.commons.lang3.StringUtils.isEmpty(question)) {
                TextView questionView =
                        (TextView)v.findViewById(R.id.list_profile_question_text);
                questionView.setText(new StringBuilder()
                        .append(question).append(question.endsWith("...") ? "" : ":").toString());
                TextView responseView =
                        (TextView)v.findViewById(R.id.list_profile_response_text);
                responseView.setText(items.get(question));
            }

            layout.addView(v);

            if (i < items.size() - 1) {
                vi.inflate(R.layout.listitem_profiledetail_seperator, layout);
            }
        }
    }

    private String buildPhotoUrl(MemberPhoto photo) {
        // The root URL and full path are joined after the "https:" prefix. If the two parts add no
        // characters, the method returns null instead of the bare prefix.
        String url = "https:" + photo.getRootUrl() + photo.getFull();
        return url.length() > "https:".length() ? url : null;
    }

    /**
     * Shows an overlay found through the activity. A textId of 0 means no caption is set. The
     * click listener is attached only when both the overlay and a listener exist.
     */
    private void setOverlay(int containerId, int textId, String txt, View.OnClickListener onclick) {
        LinearLayout overlay = (LinearLayout)this.getActivity().findViewById(containerId);
        if (overlay != null) {
            if (textId != 0) {
                TextView messageHolder = (TextView) getActivity().findViewById(textId);
                if (messageHolder != null) {
                    messageHolder.setText(txt);
                }
            }
            overlay.setVisibility(View.VISIBLE);
        }
        if (onclick != null && overlay != null) {
            overlay.setOnClickListener(onclick);
        }
    }

    private void setViewVisibility(int viewId, int visibility) {
        View v = getActivity().findViewById(viewId);
        if (v != null) v.setVisibility(visibility);
    }

    /**
     * Shows the selected tab's indicator and content and hides the others. Unselected indicators
     * become INVISIBLE, so the header row keeps its spacing, and their content becomes GONE. If
     * any tab is missing its indicator or content view, the method returns at that tab and skips
     * the scroll view relayout.
     */
    public final void selectTab(TabKeys selectedTab) {
        for (int i = 0; i < tabs.size(); i++) {
            TabHolder tab = tabs.get(i);
            if (tab.key == selectedTab) {
                if (tab.indicatorView == null || tab.contentLayout == null) {
                    return;
                }
                tab.indicatorView.setVisibility(View.VISIBLE);
                tab.contentLayout.setVisibility(View.VISIBLE);
            } else {
                if (tab.indicatorView == null || tab.contentLayout == null) {
                    return;
                }
                tab.indicatorView.setVisibility(View.INVISIBLE);
                tab.contentLayout.setVisibility(View.GONE);
            }
        }
        // The scroll view is invalidated and relaid out so its scroll range matches the
        // now-visible tab's height.
        scrollView.invalidate();
        scrollView.requestLayout();
    }

    /**
     * Sets text only when the id resolves to a TextView. A missing view or a view of another type
     * is ignored without error.
     */
    private <T extends View> void setTextById(int viewId, String text) {
        T view = (T)getActivity().findViewById(viewId);
        if (view != null) {
            TextView text_view = (TextView)(view instanceof TextView == false ? null : view);
            if (text_view != null) {
                text_view.setText(text);
            }
        }
    }

    /**
     * Turns question groups into an ordered map from question label to a comma-joined answer.
     * Questions with empty text or the text "Retired" are skipped, and "Relationship Expectations"
     * is shown as "Looking For". When two questions end up with the same label, their answers are
     * merged into one entry.
     */
    private HashMap<String, String> groupQuestions(ArrayList<ProfileQuestionGroup> groups) {
        HashMap<String, String> items = new LinkedHashMap<>();
        ArrayList<String> questionsToIgnore = new ArrayList<>();
        questionsToIgnore.add("Retired");

        // Some questions are displayed using a condensed question text.
        HashMap<String, String> questionRelabel = new HashMap<>();
        questionRelabel.put("Relationship Expectations", "Looking For");

        for (ProfileQuestionGroup group : groups) {
            group.getCategory();
            for (ProfileQuestion qr : group.getQuestions()) {
                String currentResponse = "";
                // Responses for which StringUtils.isEmpty(text) is true add nothing. Each kept response is
                // followed by ", ", so "Hiking", "Reading" builds "Hiking, Reading, ".
                for (ProfileQuestionResponse response : qr.getResponses()) {
                    // The conditional uses += inside its true branch. Both branches produce the
                    // same appended string, so currentResponse still accumulates.
                    currentResponse = (!org.apache.commons.lang3.StringUtils.isEmpty(response.getText()) ?
                            currentResponse += response.getText() + ", " :
                            currentResponse);
                }
                // Removes only the trailing space. "Hiking, Reading, " becomes "Hiking, Reading,"
                // and the trailing comma is removed later when the answer is stored.
                if(currentResponse.length() > 0) {
                    currentResponse = currentResponse
                            .substring(0, currentResponse.length() - 1);
                }

                if (org.apache.commons.lang3.StringUtils.isEmpty(qr.getText()) ||
                        questionsToIgnore.contains(qr.getText().trim())) {
                    continue;
                }

                if (questionRelabel.containsKey(qr.getText().trim())) {
                    String newLabel = questionRelabel.get(qr.getText().trim());
                    if (!org.apache.commons.lang3.StringUtils.isEmpty(newLabel)) {
                        // The relabel is written back into the question object itself, so the new
                        // label is also used as the map key below.
                        qr.setText(newLabel);
                    }
                }

                if (items.containsKey(qr.getText())) {
                    if (currentResponse.length() > 0) {
                        // For a label already in the map, the trailing comma is removed and the
                        // answer is appended with ", ". For example, "Dogs" followed by a new
                        // "Cats," gives "Dogs, Cats". An empty remainder leaves the entry
                        // unchanged.
                        String newResponse =
                                currentResponse
                                        .substring(0, currentResponse.length() - 1)
                                        .trim();
                        if (!org.apache.commons.lang3.StringUtils.isEmpty(newResponse)) {
                            String updated = items.get(qr.getText()) +
                                    ", " +
                                    newResponse;
                            items.put(qr.getText(), updated);
                        }
                    }
                } else {
                    if (currentResponse.length() > 0) {
                        try {
                            // The first answer for a label: removes the trailing comma and trims.
                            // "Hiking, Reading," becomes "Hiking, Reading", stored under the
                            // trimmed question text. A RuntimeException here is logged and the
                            // question is skipped.
                            String response = currentResponse.substring(0, currentResponse.length()-1).trim();
                            items.put(qr.getText().trim(), response);
                        } catch (RuntimeException e) {
                            ServiceLocator.getInstance().get(ErrorLogger.class).logException(e, null);
                        }
                    }
                }
            }
        }

        return items;
    }

    /**
     * Because && binds tighter than ||, there are two separate ways to match: the argument id or
     * the loaded profile's id equal to the cached id of the signed-in member. If the cached id is
     * null, the result is false.
     */
    private boolean isOwnProfile() {
        String currentEncodedId = ProfileCache.getInstance().getEncodedMemberId();
        return encodedProfileId != null && currentEncodedId != null && encodedProfileId.equals(currentEncodedId)
                || (profile != null && currentEncodedId != null && currentEncodedId.equals(profile.getEncodedMemberId()));
    }

    /**
     * Request code used by openPhotos. onActivityResult acts only on results that carry this code.
     */
    private static final int REQUEST_VIEW_PHOTOS = 40435;

    private void resetFavoriteUi() {
        // Overlays are hidden ahead of a new bind. Birthday and photo-count become INVISIBLE and
        // keep their space; online becomes GONE.
        setViewVisibility(R.id.birthday_overlay, View.INVISIBLE);
        setViewVisibility(R.id.online_overlay, View.GONE);
        setViewVisibility(R.id.photo_count_overlay, View.INVISIBLE);
        // Returns the favorite button to its unsaved look. bindCtaButtons then sets the saved look
        // again only for Mutual or Favorite status.
        favoriteButtonText.setText("Save");
        IconTextView favoriteIconButton = (IconTextView)getView().findViewById(R.id.favorite_button_icon);
        favoriteIconButton.setText(getString(R.string.icon_favorite));
        getView().findViewById(R.id.favorite_button).
                setBackground(StringResources.getBackground(StringResources.BackgroundStyle.getDefault()));
    }

    private void openPhotos() {
        if (photos.isEmpty()) return;
        Intent i = new Intent(getActivity(), ProfilePhotosActivity.class);
        // The gallery gets the member id from the arguments. REQUEST_VIEW_PHOTOS lets
        // onActivityResult recognise its result.
        i.putExtra("EncodedMemberProfileId", encodedProfileId);
        startActivityForResult(i, REQUEST_VIEW_PHOTOS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the photo gallery request is handled. Other results and
        // request codes go no further than the superclass.
        if (requestCode == REQUEST_VIEW_PHOTOS && resultCode == Activity.RESULT_OK) {
            // The "refreshProfile" extra clears every photo field. Because bindPhotos only rebuilds
            // from an empty list, the cleared profile then yields the no-photo placeholder.
            if (data != null && data.hasExtra("refreshProfile")) {
                photos.clear();
                profile.setPrimaryPhoto(null);
                profile.setSecondaryPhotos(null);
                profile.setSecondaryPhotoCount(0);
                bindPhotos();
            }
        }
    }

    private void openEditProfile() {
        // The click is recorded with the event tracker before leaving the app.
        ServiceLocator.getInstance().get(EventTracker.class).trackResult("EditProfileClicked", true, null);
        String authToken = ServiceLocator.getInstance().get(DevOverrideHolder.class).getToken();
        // Fills the url_auto_login string resource with the signed-in member's encoded id, the
        // token from DevOverrideHolder and the literal "EP". The resulting URI opens through
        // ACTION_VIEW.
        String autologin = getString(R.string.url_auto_login, ProfileCache.getInstance().getEncodedMemberId(), authToken, "EP");
        Uri uri = Uri.parse(autologin);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void sendFlirt() {
        SendFlirtRequest request = new SendFlirtRequest();
        // The recipient is a new MemberProfile that carries only the encoded id, site id and
        // gender. The same minimal recipient is built for picture requests and birthday flirts.
        MemberProfile recipient = new MemberProfile();
        recipient.setEncodedMemberId(encodedProfileId);
        recipient.setSiteId(profile.getSiteId());
        recipient.setGender(profile.getGender());
        request.setRecipient(recipient);
        request.setFeature(FlirtCallingFeature.OneClickFlirt);

        // The flirt button is disabled while the request is in flight and re-enabled in both
        // onError and onNext, so a second tap cannot start a duplicate send.
        getView().findViewById(R.id.flirt_button).setEnabled(false);
        addSubscription(DataRepository.getInstance().fetch(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<SendCommunicationResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().findViewById(R.id.flirt_button).setEnabled(true);
                        getPeopleMediaActivity().getDialogHelper().showErrorMessage(getString(R.string.message_network_unavailable), 3000);
                    }

                    @Override
                    public void onNext(ApiResponse<SendCommunicationResponse> response) {
                        getView().findViewById(R.id.flirt_button).setEnabled(true);
                        // A null or unsuccessful response is treated as the member being unable to
                        // receive messages. Only a successful one records FLIRT_SENT in analytics.
                        if (response != null && response.isSuccessful()) {
                            AnalyticsTracker.getInstance().track(new EventBuilder()
                                    .setEventType(EventType.FLIRT_SENT).setScreenName(TAG).build());
                            getPeopleMediaActivity().getDialogHelper().showMessage("Flirt Sent", 2000);
                        } else {
                            getPeopleMediaActivity().getDialogHelper().showMessage("This member is unable to receive messages at this time.", 3000);
                        }
                    }
                }));
    }

    private void sendPictureRequest() {
        SendFlirtRequest request = new SendFlirtRequest();
        request.setFlirtId(FlirtType.MissingPicture.getValue());
        MemberProfile recipient = new MemberProfile();
        recipient.setEncodedMemberId(encodedProfileId);
        recipient.setSiteId(profile.getSiteId());
        recipient.setGender(profile.getGender());
        request.setRecipient(recipient);
        request.setFeature(FlirtCallingFeature.MissingPicture);

        // The prompt text is disabled while the request runs. onError re-enables it.
        getView().findViewById(R.id.photo_count_overlay_text).setEnabled(false);

        addSubscription(DataRepository.getInstance().fetch(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<SendCommunicationResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().findViewById(R.id.photo_count_overlay_text).setEnabled(true);
                        getPeopleMediaActivity().getDialogHelper().showErrorMessage(getString(R.string.message_network_unavailable), 3000);
                    }

                    @Override
                    public void onNext(ApiResponse<SendCommunicationResponse> response) {
                        if (response != null && response.isSuccessful()) {
                            AnalyticsTracker.getInstance().track(new EventBuilder()
                                    .setEventType(com.pm.android.analytics.eventTracking.EventType.PICTURE_REQUEST_SENT)
                                    .setScreenName(TAG).build());
                            getPeopleMediaActivity().getDialogHelper().showMessage("Picture Request Sent", 2000);
                        } else {
                            getPeopleMediaActivity().getDialogHelper().showMessage("This member is unable to receive messages at this time.", 3000);
                        }
                    }
                }));
    }
    

    private void toggleFavorite() {
        // The requested direction comes from the visible label. "Save" means add and any other
        // text means remove, so this label must stay in step with the real favorite state.
        String buttonText = favoriteButtonText.getText().toString();
        final ManageFavoriteRequest request = new ManageFavoriteRequest();
        request.setEncodedMemberId(encodedProfileId);
        request.setSiteId(profile.getSiteId());
        request.setAddFavorite(buttonText.equals("Save"));
        final String successMessage = buttonText.equals("Save") ? "Saved as favorite!" : "Removed as favorite!";

        // The button flips before the request is sent. For example, when the label is "Save" it
        // changes to "Saved" right away, the request adds the favorite, and the success message is
        // "Saved as favorite!".
        if (buttonText.equals("Saved")) {
            favoriteButtonText.setText("Save");
            IconTextView favoriteIconButton = (IconTextView)getView().findViewById(R.id.favorite_button_icon);
            favoriteIconButton.setText(getString(R.string.icon_favorite));
            getView().findViewById(R.id.favorite_button).
                    setBackground(StringResources.getBackground(StringResources.BackgroundStyle.getDefault()));
        } else {
            favoriteButtonText.setText("Saved");
            IconTextView favoriteIconButton = (IconTextView)getView().findViewById(R.id.favorite_button_icon);
            favoriteIconButton.setText(getString(R.string.icon_favorite_saved));
            getView().findViewById(R.id.favorite_button).
                    setBackground(StringResources.getBackground(StringResources.BackgroundStyle.getSaved()));
        }

        addSubscription(DataRepository.getInstance().fetch(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<ManageFavoriteResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error the button goes back to its earlier look. For an add,
                        // isAddFavorite is true, so setFavoriteLook(false) restores "Save".
                        setFavoriteLook(!request.isAddFavorite());
                        getPeopleMediaActivity().getDialogHelper().showErrorMessage(getString(R.string.message_network_unavailable), 2000);
                    }

                    @Override
                    public void onNext(ApiResponse<ManageFavoriteResponse> response) {
                        if (response != null && response.isSuccessful()) {
                            // After a successful change the provider is asked to refresh, so the
                            // next profile emission carries the updated favorite status.
                            dataProvider.refresh();
                            getPeopleMediaActivity().getDialogHelper().showMessage(successMessage, 2000);
                            EventType event = (request.isAddFavorite() ? EventType.PROFILE_FAVED :
                                    EventType.PROFILE_UNFAVED);
                            AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(event).setScreenName(TAG).build());
                        } else {
                            getPeopleMediaActivity().getDialogHelper().showMessage("Hmm, something went wrong. Please try again.", 2000);
                        }
                    }
                }));
    }
    
    /**
     * Sets text, icon and background together. It must write exactly "Saved" or "Save" because
     * toggleFavorite compares against those strings.
     */
    private void setFavoriteLook(boolean saved) {
        favoriteButtonText.setText(saved ? "Saved" : "Save");
        IconTextView favoriteIconButton = (IconTextView)getView().findViewById(R.id.favorite_button_icon);
        favoriteIconButton.setText(getString(saved ? R.string.icon_favorite_saved : R.string.icon_favorite));
        getView().findViewById(R.id.favorite_button).setBackground(saved
                ? StringResources.getBackground(StringResources.BackgroundStyle.getSaved())
                : StringResources.getBackground(StringResources.BackgroundStyle.getDefault()));
    }

    private void openMessageDialog() {
        DevOverrideHolder devOverride = ServiceLocator.getInstance().get(DevOverrideHolder.class);
        FragmentTransaction fdm = getFragmentManager().beginTransaction();
        // Opens the message dialog using the bound profile's username and encoded member id. It is
        // shown with the "send_message" fragment tag.
        DialogFragment dr = SendMessageDialog.newInstance(null, profile.getUsername(), profile.getEncodedMemberId(), null, null, false);
        dr.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        dr.show(fdm, "send_message");
    }
    
    private void sendBirthdayFlirt() {
        SendFlirtRequest request = new SendFlirtRequest();
        request.setFlirtId(FlirtType.BirthdayFeature.getValue());
        MemberProfile recipient = new MemberProfile();
        recipient.setEncodedMemberId(encodedProfileId);
        recipient.setSiteId(profile.getSiteId());
        recipient.setGender(profile.getGender());
        request.setRecipient(recipient);
        request.setFeature(FlirtCallingFeature.BirthdayFeature);

        // The birthday overlay is hidden as soon as the send starts and shown again only if the
        // request fails with an error.
        getView().findViewById(R.id.birthday_overlay).setVisibility(View.INVISIBLE);

        addSubscription(DataRepository.getInstance().fetch(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<SendCommunicationResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().findViewById(R.id.birthday_overlay).setVisibility(View.VISIBLE);
                        getPeopleMediaActivity().getDialogHelper().showErrorMessage(getString(R.string.message_network_unavailable), 3000);
                    }

                    @Override
                    public void onNext(ApiResponse<SendCommunicationResponse> response) {
                        if (response != null && response.isSuccessful()) {
                            getPeopleMediaActivity().getDialogHelper().showMessage("Birthday Flirt Sent", 2000);
                            AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(EventType.BIRTHDAY_FLIRT_SENT).setScreenName(TAG).build());
                        } else {
                            getPeopleMediaActivity().getDialogHelper().showMessage("This member is unable to receive messages at this time.", 3000);
                        }
                    }
                }));
    }


    private void openBlockDialog() {
        FragmentTransaction fdm = getFragmentManager().beginTransaction();
        // The block dialog gets the username, the encoded id from the arguments and the site id.
        // The report dialog below gets the same values.
        BlockMemberDialog dr = BlockMemberDialog.newInstance(profile.getUsername(), encodedProfileId, profile.getSiteId(), false);
        dr.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        dr.show(fdm, "block_member");
    }

    private void openReportDialog() {
        FragmentTransaction fdm = getFragmentManager().beginTransaction();
        ReportConcernDialog dr = ReportConcernDialog.newInstance(profile.getUsername(), encodedProfileId, profile.getSiteId(), false);
        dr.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        dr.show(fdm, "report_concern");
    }
    private void openMyPhotos() {
        Intent i = new Intent(getActivity(), MyPhotosActivity.class);
        // The gender extra is added only when the profile and its gender are known.
        // MyPhotosActivity is started without waiting for a result.
        if (profile != null && profile.getGender() != null) {
            i.putExtra("MemberProfileGender", profile.getGender().getValue());
        }
        getActivity().startActivity(i);
    }


    @Override
    public String getScreenName() {
        // Returns TAG, the simple class name, which is also the screen name this fragment's
        // analytics events report.
        return TAG;
    }
}
