/*
 * Loads one member's full profile and turns it into display values and actions for the profile
 * screen. loadProfile fetches on an IO thread and delivers on the main thread. A successful
 * response is stored, pushed to observeProfile subscribers and followed by notifyChange; a failure
 * pushes a text to observeMessages instead. Every getter and action reads the stored profile and
 * returns null, zero or false, or does nothing, until one has arrived. Flirts, picture requests
 * and photo likes share one sender that requestInFlight keeps to a single call at a time, while
 * toggling a favorite runs its own request.
 */
package com.pm.android.profile;

import android.content.Context;
import android.text.TextUtils;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.base.BasePresenter;
import com.pm.android.utils.LocationFormatter;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.ManageFavoriteRequest;
import com.pm.data.request.ProfileRequest;
import com.pm.data.request.SendCommunicationRequest;
import com.pm.data.request.SendFlirtRequest;
import com.pm.data.request.SendPhotoLikeRequest;
import com.pm.model.communication.FlirtCallingFeature;
import com.pm.model.communication.FlirtType;
import com.pm.model.communication.SendCommunicationResponse;
import com.pm.model.interaction.FavoriteStatus;
import com.pm.model.interaction.ManageFavoriteResponse;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.ProfileDetailResponse;
import com.pm.model.profile.ProfileQuestion;
import com.pm.model.profile.ProfileQuestionGroup;
import com.pm.model.profile.ProfileQuestionResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class ProfilePresenter extends BasePresenter {

    private static final String TAG = ProfilePresenter.class.getSimpleName();

    /**
     * Encoded id of the member whose profile is shown; it is sent in every request and compared
     * with the ProfileCache id to decide isOwnProfile.
     */
    private String memberId;

    /**
     * Set when a communication request starts and cleared by its error callback or its response
     * handler.
     */
    private boolean requestInFlight;

    /**
     * Carries user-facing texts such as network errors, confirmations and failure notices; as a
     * PublishSubject it reaches only observers subscribed when a text is emitted.
     */
    private final rx.subjects.PublishSubject<String> messageSubject = rx.subjects.PublishSubject.create();

    /**
     * Emits each successfully loaded profile; observers that subscribe after an emission do not
     * receive it.
     */
    private final rx.subjects.PublishSubject<MemberProfile> profileSubject = rx.subjects.PublishSubject.create();

    /**
     * Null until a successful load, and reset to null at the start of every loadProfile call.
     */
    private MemberProfile profile;

    public ProfilePresenter(Context appContext, String memberId) {
        super(appContext);
        this.memberId = memberId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadProfile() {
        // Clearing first makes hasProfile false while the fetch runs; with a null memberId nothing
        // is fetched and the profile stays null.
        profile = null;
        if (memberId != null) {
            final ProfileRequest req = new ProfileRequest(memberId, ProfileDetailLevel.Everything);
            // The request runs on the IO scheduler and its callbacks run on the main thread, so
            // the profile field and both subjects are touched there.
            addSubscription(DataRepository.getInstance().fetch(req)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ApiResponse<ProfileDetailResponse>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A failed fetch leaves the profile null and only emits the
                            // network-unavailable text.
                            onLoadError();
                        }

                        @Override
                        public void onNext(ApiResponse<ProfileDetailResponse> response) {
                            handleProfileResponse(response);
                        }
                    }));
        }
    }

    /**
     * An unsuccessful response, or one without data, is dropped with no message and the profile
     * stays null.
     */
    private void handleProfileResponse(ApiResponse<ProfileDetailResponse> response) {
        if (response != null && response.isSuccessful() && response.getData() != null) {
            profile = response.getData().getProfile();
            // observeProfile subscribers receive the profile before notifyChange runs.
            profileSubject.onNext(profile);
            notifyChange();
        }
    }

    private void onLoadError() {
        messageSubject.onNext(getContext().getString(R.string.message_network_unavailable));
    }

    public Observable<String> observeMessages() {
        return messageSubject.asObservable();
    }

    public Observable<MemberProfile> observeProfile() {
        return profileSubject.asObservable();
    }

    public boolean hasProfile() {
        return profile != null;
    }

    public Gender getGender() {
        return profile == null ? null : profile.getGender();
    }

    /**
     * A photo object flagged as missing counts as no primary photo, matching the adapter's rule.
     */
    public boolean hasPrimaryPhoto() {
        return profile != null && profile.getPrimaryPhoto() != null && !profile.getPrimaryPhoto()
                .getIsMissingPhoto();
    }

    public String getPhotoCountText() {

        if (profile == null) {
            return null;
        }

        // With a loaded secondary list, the count is its size plus one for the primary photo and
        // is not capped, so three secondary photos give "4".
        String countText = null;

        List<MemberPhoto> secondaryPhotos = profile.getSecondaryPhotos();
        if (secondaryPhotos != null && secondaryPhotos.size() != 0) {
            int count = secondaryPhotos.size() + 1;
            countText = String.valueOf(count);
        } else {
            // Reported count is capped at 99
            int count = profile.getSecondaryPhotoCount();
            count = count > 99 ? 99 : count;
            // The fallback turns zero into 1 whenever a primary photo object exists, even one
            // flagged missing; a reported 150 gives "99", and 0 with a primary photo gives "1".
            count = count == 0 && profile.getPrimaryPhoto() != null ? 1 : count;
            countText = String.valueOf(count);
        }

        return countText;
    }

    public String getPrimaryPhotoUrl() {
        String photoUrl = null;
        if (profile != null) {
            MemberPhoto primaryPhoto = profile.getPrimaryPhoto();
            if (primaryPhoto != null && !primaryPhoto.getIsMissingPhoto() && !TextUtils
                    .isEmpty(primaryPhoto.getFull())) {
                // The root and full path are joined first, then "http:" is put in front of the
                // result.
                photoUrl = primaryPhoto.getRootUrl() + primaryPhoto.getFull();
                photoUrl = "http:" + photoUrl;
            }
        }

        return photoUrl;
    }

    /**
     * Gated on the full path, not the thumb path, exactly as getPrimaryPhotoUrl, so both URLs are
     * either null or built together.
     */
    public String getPrimaryThumbUrl() {
        String photoUrl = null;
        if (profile != null) {
            MemberPhoto primaryPhoto = profile.getPrimaryPhoto();
            if (primaryPhoto != null && !primaryPhoto.getIsMissingPhoto() && !TextUtils
                    .isEmpty(primaryPhoto.getFull())) {
                photoUrl = primaryPhoto.getRootUrl() + primaryPhoto.getThumb();
                photoUrl = "http:" + photoUrl;
            }
        }

        return photoUrl;
    }


    public String getUsername() {
        return profile == null ? null : profile.getUsername();
    }

    public String getAgeText() {
        // A loaded profile with age 0 gives "0".
        return profile == null ? null : String.valueOf(profile.getAge());
    }

    public String getLocationText() {
        return profile == null ? null : LocationFormatter.formatLocation(profile.getLocation());
    }

    public int getSiteId() {
        // 0 stands for no loaded profile.
        return profile == null ? 0 : profile.getSiteId();
    }

    /**
     * Another member's loaded profile can be messaged; one's own or an unavailable one cannot.
     */
    public boolean canMessage() {
        return profile != null && !isOwnProfile() && !isEmptyProfile();
    }

    public boolean isOnlineNow() {
        // Never true for one's own profile.
        return profile != null && !isOwnProfile() && profile.isOnline();
    }

    public boolean isOwnProfile() {
        // False until a profile has loaded, even when the ids match; after that it compares
        // memberId with the encoded id held by ProfileCache.
        return profile == null ? false : memberId.equals(ProfileCache.getInstance()
                .getEncodedMemberId());
    }

    /**
     * Returns null without a loaded profile or question groups. Questions from the About,
     * Greetings and Message Ideas groups are copied in group order, and the responses gathered
     * from Interests groups become one extra question appended last.
     */
    public List<ProfileQuestion> getSummaryQuestions() {

        List<ProfileQuestion> summaryQuestions = null;

        if (profile != null && profile.getProfileQuestions() != null) {
            List<ProfileQuestionGroup> profileQuestions = profile.getProfileQuestions();
            summaryQuestions = new ArrayList<>();

            List<ProfileQuestionResponse> responses = new ArrayList<>();

            for (ProfileQuestionGroup group : profileQuestions) {
                if (group.getCategory().equals("About") || group.getCategory()
                        .equals("Greetings") || group.getCategory().equals("Message Ideas")) {
                    summaryQuestions.addAll(group.getQuestions());
                } else if (group.getCategory().equals("Interests")) {
                    // Each Interests group is expected to hold at least one question, and only its
                    // first question's responses are collected.
                    ProfileQuestion defaultQuestion = group.getQuestions().get(0);
                    responses.addAll(defaultQuestion.getResponses());
                }
            }

            //Build a single summary question called "Interests" out of user interests
            if (responses.size() > 0) {
                ProfileQuestion interestQuestion = new ProfileQuestion();
                interestQuestion.setText("Interests");
                interestQuestion.setResponses(responses);
                summaryQuestions.add(interestQuestion);
            }
        }

        return summaryQuestions;
    }

    public boolean hasAnyResponse() {
        // True as soon as any Details question has a response with non-empty text; questions with
        // null responses are skipped, and no profile gives false.
        List<ProfileQuestion> questions = getDetailQuestions();
        if (questions != null && questions.size() > 0) {
            for (ProfileQuestion question : questions) {
                if (question.getResponses() != null) {
                    for (ProfileQuestionResponse response : question.getResponses()) {
                        if (!TextUtils.isEmpty(response.getText())) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Only groups whose category is Details contribute. The result is empty when groups exist but
     * none is Details, and null when there is no profile or no groups.
     */
    public List<ProfileQuestion> getDetailQuestions() {

        List<ProfileQuestion> questionList = null;

        if (profile != null && profile.getProfileQuestions() != null) {
            List<ProfileQuestionGroup> profileQuestions = profile.getProfileQuestions();
            questionList = new ArrayList<>();
            for (ProfileQuestionGroup group : profileQuestions) {
                if (group.getCategory().equals("Details")) {
                    questionList.addAll(group.getQuestions());
                }
            }
        }

        return questionList;
    }

    public boolean canSendBirthdayFlirt() {
        return profile != null && profile.isShowBirthdayFlirt()
                && !profile.isBirthdayFlirtSent() && !isOwnProfile();
    }

    /**
     * Builds a recipient from memberId plus the loaded profile's site and gender.
     */
    public void sendBirthdayFlirt() {
        if (profile != null) {
            SendFlirtRequest request = new SendFlirtRequest();
            request.setFlirtId(FlirtType.BirthdayFeature.getValue());

            MemberProfile recipient = new MemberProfile();
            recipient.setEncodedMemberId(memberId);
            recipient.setSiteId(profile.getSiteId());
            recipient.setGender(profile.getGender());

            request.setRecipient(recipient);
            request.setFeature(FlirtCallingFeature.BirthdayFeature);
            sendCommunication(request, getContext().getString(R.string.birthday_flirt_sent));
            // The sent flag is set without waiting for the response, so canSendBirthdayFlirt turns
            // false at once whatever the outcome.
            profile.setBirthdayFlirtSent(true);
            notifyChange();

            AnalyticsTracker.getInstance().track(new EventBuilder()
                    .setEventType(EventType.BIRTHDAY_FLIRT_SENT)
                    .setScreenName(TAG)
                    .build());
        }
    }

    /**
     * Unlike the birthday and picture requests, no flirt id is set, only the OneClickFlirt
     * feature. As in the other senders, the analytics event is tracked even when sendCommunication
     * skips the call because another is in flight.
     */
    public void sendOneClickFlirt() {
        if (profile != null) {
            SendFlirtRequest request = new SendFlirtRequest();

            MemberProfile recipient = new MemberProfile();
            recipient.setEncodedMemberId(memberId);
            recipient.setSiteId(profile.getSiteId());
            recipient.setGender(profile.getGender());

            request.setRecipient(recipient);
            request.setFeature(FlirtCallingFeature.OneClickFlirt);
            sendCommunication(request, getContext().getString(R.string.flirt_sent));

            AnalyticsTracker.getInstance().track(new EventBuilder()
                    .setEventType(EventType.FLIRT_SENT)
                    .setScreenName(TAG)
                    .build());
        }
    }

    /**
     * Same shape as sendBirthdayFlirt with the MissingPicture id and feature, but it changes no
     * local state.
     */
    public void sendMissingPictureRequest() {
        if (profile != null) {
            SendFlirtRequest request = new SendFlirtRequest();
            request.setFlirtId(FlirtType.MissingPicture.getValue());

            MemberProfile recipient = new MemberProfile();
            recipient.setEncodedMemberId(memberId);
            recipient.setSiteId(profile.getSiteId());
            recipient.setGender(profile.getGender());

            request.setRecipient(recipient);
            request.setFeature(FlirtCallingFeature.MissingPicture);
            sendCommunication(request, getContext().getString(R.string.picture_request_sent));

            AnalyticsTracker.getInstance().track(new EventBuilder()
                    .setEventType(EventType.PICTURE_REQUEST_SENT)
                    .setScreenName(TAG)
                    .build());
        }
    }

    /**
     * A call made while another is in flight is dropped with no message. The flag is cleared in
     * onError or in handleCommunicationResponse, and both run on the main thread through
     * observeOn.
     */
    private void sendCommunication(SendCommunicationRequest request, final String successMessage) {

        // Only one communication request at a time
        if (requestInFlight) {
            return;
        }
        requestInFlight = true;
        addSubscription(DataRepository.getInstance().fetch(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<SendCommunicationResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        requestInFlight = false;
                        messageSubject.onNext(getContext().getString(R.string.message_network_unavailable));
                    }

                    @Override
                    public void onNext(ApiResponse<SendCommunicationResponse> response) {
                        handleCommunicationResponse(response, successMessage);
                    }
                }));
    }

    private void handleCommunicationResponse(ApiResponse<SendCommunicationResponse> response,
            String successMessage) {
        // The response data is never read; any unsuccessful or null response gives the generic
        // unable-to-receive text.
        requestInFlight = false;
        if (response != null && response.isSuccessful()) {
            messageSubject.onNext(successMessage);
        } else {
            messageSubject.onNext(getContext().getString(R.string.message_unable_to_receive));
        }
    }

    public boolean isFavorite() {
        if (profile != null) {
            FavoriteStatus status = profile.getFavorite();
            // Mutual and Favorite both count; any other status, including null, is false.
            return status == FavoriteStatus.Mutual || status == FavoriteStatus.Favorite;
        }

        return false;
    }

    /**
     * No in-flight guard applies here, so repeated calls each send a request.
     */
    public void toggleFavorite() {
        if (profile != null) {
            ManageFavoriteRequest request = new ManageFavoriteRequest();
            request.setEncodedMemberId(memberId);
            request.setSiteId(profile.getSiteId());
            // The request asks for the opposite of the current state, and the text is picked from
            // that same state before sending: a Favorite profile sends addFavorite false and later
            // shows the unfaved text.
            request.setAddFavorite(!isFavorite());
            final String message = isFavorite() ? getContext().getString(R.string.unfaved) :
                    getContext().getString(R.string.faved);

            addSubscription(DataRepository.getInstance().fetch(request)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ApiResponse<ManageFavoriteResponse>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            messageSubject.onNext(getContext().getString(R.string.message_network_unavailable));
                        }

                        @Override
                        public void onNext(ApiResponse<ManageFavoriteResponse> response) {
                            handleFavoriteResponse(response);
                        }

                        // On success the returned status updates the profile and
                        // FavoriteStatusCache for memberId, and the analytics event is chosen from
                        // the updated status.
                        private void handleFavoriteResponse(ApiResponse<ManageFavoriteResponse> response) {
                            if (response != null && response.isSuccessful()) {
                                // The profile may have been cleared by a reload while the request
                                // ran; the cache is updated either way.
                                if (profile != null) {
                                    profile.setFavorite(response.getData().getFavoriteStatus());
                                }
                                FavoriteStatusCache.getInstance().putStatus(memberId,
                                        response.getData().getFavoriteStatus());
                                messageSubject.onNext(message);
                                notifyChange();

                                EventType eventType = isFavorite() ? EventType.PROFILE_FAVED
                                        : EventType.PROFILE_UNFAVED;
                                AnalyticsTracker.getInstance().track(new EventBuilder()
                                        .setEventType(eventType)
                                        .setScreenName(TAG)
                                        .build());
                            } else {
                                messageSubject.onNext(getContext().getString(R.string.message_something_went_wrong));
                            }
                        }
                    }));
        }
    }

    public boolean isPrimaryPhotoLiked() {
        return profile != null && profile.getPrimaryPhoto() != null
                && profile.getPrimaryPhoto().getIsLiked();
    }

    public void likePrimaryPhoto() {
        // Only a loaded, not yet liked primary photo is sent; the photo is captured for its media
        // id.
        if (profile != null && profile.getPrimaryPhoto() != null
                && !profile.getPrimaryPhoto().getIsLiked()) {
            SendPhotoLikeRequest request = new SendPhotoLikeRequest();
            final MemberPhoto photo = profile.getPrimaryPhoto();

            MemberProfile recipient = new MemberProfile();
            recipient.setEncodedMemberId(memberId);
            recipient.setSiteId(profile.getSiteId());
            recipient.setGender(profile.getGender());

            request.setRecipient(recipient);
            request.setMediaId(photo.getMediaId());
            sendCommunication(request, getContext().getString(R.string.photo_liked));

            // The guard makes isPrimaryPhotoLiked false here, so this sets the flag to true before
            // the server answers.
            profile.getPrimaryPhoto().setIsLiked(!isPrimaryPhotoLiked());
            notifyChange();

            AnalyticsTracker.getInstance().track(new EventBuilder()
                    .setEventType(EventType.PHOTO_LIKED)
                    .setScreenName(TAG)
                    .build());
        }
    }

    /**
     * A loaded profile with zero age and null username, birthdate and gender counts as empty;
     * canMessage refuses such profiles.
     */
    public boolean isEmptyProfile() {
        return profile != null && profile.getAge() == 0 &&
                profile.getUsername() == null &&
                profile.getBirthdate() == null &&
                profile.getGender() == null;
    }
}
