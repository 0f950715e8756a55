/*
 * Shows one inbox message with its conversation history and lets the user reply, delete, block or
 * report. onCreateView reads the arguments, binds views and wires listeners; every onResume then
 * calls loadMessageData, which zips four repository fetches off the main thread. buildInteraction
 * merges them into the fields selfProfile, messages and recipientProfile, and the main thread then
 * resets and fills the views. The options menu, the history rows and the dialogs all read those
 * fields, so they reflect the latest finished load. Load failures are logged and shown to the
 * user, and a timer then backs out of the screen; a successful delete tells the host activity and
 * also backs out.
 */
package com.pm.android.inbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.services.ServiceLocator;
import com.pm.android.conversion_other.InboxMessageFragmentException;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.drawer.MemberCountsManager;
import com.pm.android.fonticonlib.pm_bold.PmBoldFontIcons;
import com.pm.android.fragments.BlockMemberDialog;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.fragments.ReportConcernDialog;
import com.pm.android.fragments.SendMessageDialog;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.ui.helpers.IconHelper;
import com.pm.android.ui.helpers.ImageLoader;
import com.pm.android.utils.CountdownTimer;
import com.pm.android.utils.DateUtils;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.DeleteMessageRequest;
import com.pm.data.request.MemberCountsRequest;
import com.pm.data.request.MessageDetailRequest;
import com.pm.data.request.MessageHistoryRequest;
import com.pm.data.request.ProfileRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.interaction.DeleteMessageResponse;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.interaction.MessageDetailResponse;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.interaction.MessageHistoryResponse;
import com.pm.model.member.MemberCountsResponse;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.ProfileDetailResponse;
import com.pm.model.profile.SelfProfileDetailResponse;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Displays a message with its history and lets the user reply to it, delete it, or block or report the sender.
 */
@NavLevel(level = NavLevel.Level.Descendant)
public class InboxMessageFragment extends PeopleMediaFragment {

	/**
	 * Used as the log tag, as the analytics screen name for the viewed and deleted events, and as
	 * the value returned by getScreenName.
	 */
	private final static String TAG = InboxMessageFragment.class.getSimpleName();

	/**
	 * Set only by readArguments. It is the key for finding the shown message in the history, and
	 * it is the id sent in the delete request and in the reply dialog. populateHistory also uses
	 * it to skip the shown message.
	 */
	private Long messageId;
	private String subject;
	private LinearLayout messageContainer;
	private LinearLayout messageDetails;
	private LinearLayout preReplyLayout;
	private TextView newIndicator;
	private TextView usernameView;
	private TextView captionView;
	private TextView dateView;
	private TextView aboutMeView;
	private TextView subjectView;
	private TextView messageView;
	private RelativeLayout photoLikeContainer;
	private ImageView photoLikeImage;
	private ImageView profileImageView;
	private ImageView flirtIconView;
	/**
	 * Deserialized from the arguments. It supplies the encoded member id for the history and
	 * profile requests and for the profile image click, and it is the fallback for
	 * recipientProfile.
	 */
	private MemberProfile initialMemberProfile;
	/**
	 * Set in buildInteraction on the io thread, either from the profile response or from
	 * initialMemberProfile. It stays null until the first successful load, which the menu, the
	 * reply dialog and showError all check for.
	 */
	private MemberProfile recipientProfile;
	private MemberProfile selfProfile;
	/**
	 * The host activity, cast in onAttach; handleDeleteResult uses it to remove the deleted
	 * interaction from the inbox.
	 */
	private InboxCallback inboxManager;
	private MessageFolder folder;
	private View rootView;
	/**
	 * The history from the last load, with the detail message appended when the history lacks it;
	 * both showMessage and populateHistory read it.
	 */
	private List<Interaction> messages;
	/**
	 * Set when the profile response returned a profile without a username. While true, the Reply
	 * menu item is withheld and the pre-reply layout stays hidden.
	 */
	private boolean usingFallbackProfile = false;
	private boolean isUnreadMessage = false;

	/**
	 * Fragment instance factory
	 */
	public static InboxMessageFragment newInstance(Long messageId, MessageFolder messageFolder, MemberProfile otherMemberProfile, boolean isUnreadMessage) {
		// Packs everything into the arguments Bundle so the fragment can be recreated. The profile
		// goes in as Gson JSON, and readArguments turns it back into an object with the same Gson
		// instance from ServiceLocator.
		InboxMessageFragment fragment = new InboxMessageFragment(); // pass ctor arguments along to fragment
		Bundle args = new Bundle();
		final Gson gson = ServiceLocator.getInstance().get(Gson.class);
		args.putString("othermemberprofile", gson.toJson(otherMemberProfile));
		// A null id is stored as 0, because a Bundle cannot hold a null long.
		args.putLong("messageid", messageId == null ? 0 : messageId);
		// The folder key is only written when a folder is given; Bundle.getInt in readArguments
		// then falls back to 0 when the key is absent.
		if (messageFolder != null) {
			args.putInt("messagefolder", messageFolder.getValue());
		}
		args.putBoolean("isUnreadMessage", isUnreadMessage);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the framework would not call onPrepareOptionsMenu or onOptionsItemSelected
		// for this fragment.
		this.setHasOptionsMenu(true);
	}

	/**
	 * Populates the view with data (if possible).
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Runs before inflation so that messageId, folder and initialMemberProfile are set before
		// onResume triggers the load.
		this.readArguments();

		// Analytics tracking
		AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(EventType.MESSAGE_VIEWED).setScreenName(TAG).build());

		rootView = inflater.inflate(R.layout.fragment_inboxmessage, container, false);

		// bindViews must run first, because setClickListeners reads the preReplyLayout and
		// profileImageView fields that it sets.
		this.bindViews(rootView);
		this.setClickListeners(rootView);

		return rootView;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// The host must implement InboxCallback; otherwise the cast fails, and it is rethrown
			// with a message naming the activity.
			this.inboxManager = (InboxCallback) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement InboxManager");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume, so coming back from the reply dialog or from the profile screen
		// shows fresh history. Old content stays visible until the new data arrives.
		loadMessageData();
	}

	/**
	 * Sets up the menu options for the action bar.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Drawable icon;
		IconHelper iconHelper;

		// No actions are offered without a positive message id, so delete and reply never run with
		// a missing id.
		if ((messageId != null) && (messageId > 0)) {
			iconHelper = new IconHelper();
			int white = getContext().getResources().getColor(R.color.white);

			// Drawable resource ids double as menu item ids. This method runs every time the menu
			// is prepared or invalidated, so the findItem checks stop duplicate items from piling
			// up.
			if (menu.findItem(R.drawable.ic_action_discard) == null) {
				// Delete icon
				icon = iconHelper.createIconDrawable(getContext(), PmBoldFontIcons.pmb_trash.key(), white, 0);
				menu.add(Menu.NONE, R.drawable.ic_action_discard, Menu.NONE, "Delete").setIcon(icon)
				    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			// Don't show the reply button if we can't sent them a message
			if (menu.findItem(R.drawable.ic_action_reply) == null) {
				// Reply needs a real recipient. It is left out before the first load and when only
				// the fallback profile is available.
				if ((recipientProfile != null) && (!this.usingFallbackProfile)) {
					// Reply icon
					icon = iconHelper.createIconDrawable(getContext(), PmBoldFontIcons.pmb_share2.key(), white, 0);
					menu.add(Menu.FIRST, R.drawable.ic_action_reply, Menu.NONE, "Reply").setIcon(icon)
					    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			} else {   // already added the ActionItem to the menu. see if this state should restrict its visibility
				// Handles an item added on an earlier pass when a later load has left the
				// recipient missing or replaced by the fallback.
				if ((recipientProfile == null) || this.usingFallbackProfile) {
					menu.removeItem(R.drawable.ic_action_reply);
				}
			}
		}
	}

	/**
	 * Handles the reply and delete action items.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reply and delete are consumed here; any other item id goes to the superclass, whose
		// answer is returned.
		boolean result = true;

		if (item.getItemId() == R.drawable.ic_action_reply) {
			this.showReplyDialog();
		} else {
			if (item.getItemId() == R.drawable.ic_action_discard) {
				this.confirmDelete();
			} else {
				result = super.onOptionsItemSelected(item);
			}
		}

		return result;
	}

	/**
	 * Loads the message, its history and both member profiles, then shows them.
	 */
	private void loadMessageData() {
		// Safety checks
		if (messageId == null) {
			// A null id throws straight away on the main thread, while a missing profile goes
			// through showError, which reports the problem and later leaves the screen.
			throw new RuntimeException("Null message id loaded from bundle");
		} else {
			if (this.initialMemberProfile == null) {
				this.showError(new Exception("Null other member profile loaded from bundle"));
				return;
			}
		}

		MessageDetailRequest detailRequest = new MessageDetailRequest();
		detailRequest.setMessageId(this.messageId);
		detailRequest.setFolder(this.folder);

		MessageHistoryRequest historyRequest = new MessageHistoryRequest();
		historyRequest.setEncodedMemberId(this.initialMemberProfile.getEncodedMemberId());

		ProfileRequest profileRequest = new ProfileRequest(this.initialMemberProfile.getEncodedMemberId());

		// zip waits for one emission from each of the four fetches, then calls combineResults once
		// with them. An error from any source, or an exception thrown inside combineResults,
		// reaches onError instead of onNext.
		Observable<Object> loadObservables = Observable.zip(
				DataRepository.getInstance().fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything)),
				DataRepository.getInstance().fetch(detailRequest),
				DataRepository.getInstance().fetch(historyRequest),
				DataRepository.getInstance().fetch(profileRequest),
				this::combineResults);

		// subscribeOn(io) keeps the fetches, and buildInteraction with its ProfileCache write, off
		// the main thread. observeOn(mainThread) moves onNext and onError back so they can touch
		// views.
		addSubscription(loadObservables.subscribeOn(Schedulers.io())
		                               .observeOn(AndroidSchedulers.mainThread())
		                               .subscribe(new rx.Subscriber() {

			                               @Override
			                               public void onCompleted() {
				                               // no op
			                               }

			                               @Override
			                               public void onError(Throwable e) {
				                               Log.e(TAG, e.getMessage(), e);
				                               // Wraps the throwable so that showError can include
				                               // its message in the logged report.
				                               showError(new Exception(e));
			                               }

			                               @Override
			                               public void onNext(Object result) {
				                               showMessage((Interaction) result);
			                               }

			                               // This inner method shares the outer method's name and
			                               // signature, so the call below must be qualified with
			                               // InboxMessageFragment.this; an unqualified call would
			                               // recurse into itself. Member counts are refreshed on
			                               // every successful load.
			                               public void showMessage(Interaction result) {
				                               loadMemberCounts();
				                               ServiceLocator.getInstance().get(ErrorLogger.class)
				                                                              .logDebug("InboxMessageFragment getMessageData() result: " + result);

				                               // Clear layout of any state
				                               resetViewsForLoad();

				                               // Place data into UI
				                               InboxMessageFragment.this.showMessage(result);
			                               }
		                               }));
	}

	/**
	 * Combines the four responses into the message to display.
	 */
	final Interaction combineResults(ApiResponse selfProfileResponse, ApiResponse messageDetailResponse, ApiResponse historyResponse, ApiResponse otherProfileResponse) {
		// Serves as the zip function through a method reference; the raw ApiResponse arguments are
		// handed on to the generically typed buildInteraction.
		return buildInteraction(selfProfileResponse, messageDetailResponse, historyResponse, otherProfileResponse);
	}

	/**
	 * Builds a report that carries both members' usernames, substituting an empty string while no
	 * name is known yet, and logs it. The user sees a 4000 ms message, and a 4100 ms countdown
	 * then calls onBackPressed, so the message has finished before the screen closes.
	 */
	private void showError(Exception e) {
		String currentMemberUsername = ProfileCache.getInstance().getUsername();
		String message = String.format("CurrentMember:%1$s OtherMember:%2$s Message:%3$s", currentMemberUsername != null ? currentMemberUsername : "", recipientProfile != null ? recipientProfile.getUsername() : "", e.getMessage());
		InboxMessageFragmentException messageException = new InboxMessageFragmentException(message);
		messageException.setCurrentMember(currentMemberUsername);
		messageException.setOtherMember(recipientProfile);

		ServiceLocator.getInstance().get(ErrorLogger.class).logException(messageException, null);
		getPeopleMediaActivity().getDialogHelper().showMessage("There was an error processing your request, please try again.", 4000);
		getPeopleMediaActivity().setCountdownTimer(new CountdownTimer(getActivity()));
		getPeopleMediaActivity().getCountdownTimer().setDuration(4100);
		getPeopleMediaActivity().getCountdownTimer().setListener(new CountdownTimer.CountdownListener() {
			@Override
			public void onStart() {
				// nop
			}

			@Override
			public void onFinish() {
				getPeopleMediaActivity().onBackPressed();
			}
		});
		getPeopleMediaActivity().getCountdownTimer().start();
	}

	/**
	 * Runs inside zip on the io thread. Order matters: the self profile is required, the history
	 * is merged with the detail message, the shown message is located, and the recipient is
	 * resolved last. Each of these stages can throw, which routes the load to onError.
	 */
	private Interaction buildInteraction(ApiResponse<SelfProfileDetailResponse> selfProfileResponse, ApiResponse<MessageDetailResponse> messageDetailResponse, ApiResponse<MessageHistoryResponse> historyResponse, ApiResponse<ProfileDetailResponse> otherProfileResponse) {
		Interaction result = null;

		// Besides setting the field, a successful self profile is stored in ProfileCache for use
		// elsewhere in the app.
		if ((selfProfileResponse != null) && (selfProfileResponse.isSuccessful())) {
			this.selfProfile = selfProfileResponse.getData().getProfile();
			ProfileCache.getInstance().saveProfile(this.selfProfile);
		} else {
			throw new RuntimeException("Unable to retrieve SelfProfile");
		}

		if ((historyResponse != null) && (historyResponse.isSuccessful())) {
			messages = historyResponse.getData().getMessages();
			if (messages == null) {
				throw new RuntimeException("Null message history encountered from getMessageData");
			}

			// The detail message is merged only when the history succeeded, so that it can be
			// appended to the history list.
			if ((messageDetailResponse != null) && (messageDetailResponse.isSuccessful())) {
				if (messageDetailResponse.getData().getMessage() != null) {
					Interaction detailMessage = messageDetailResponse.getData().getMessage();
					// Appends the detail message only if no history entry has the same id. For
					// example, history ids [10, 12] with detail id 15 become [10, 12, 15], while
					// detail id 12 leaves the list unchanged.
					if ((detailMessage != null) && (detailMessage.getId() > 0)) {
						// Add the detail message when the history doesn't contain it
						boolean add = true;
						for (Iterator<Interaction> iterator = messages.iterator(); iterator.hasNext(); ) {
							Interaction i = iterator.next();
							if (i.getId() == detailMessage.getId()) {
								add = false;
								break;
							}
						}
						if (add) {
							messages.add(detailMessage);
						}
					}
				}
			}
		}

		// Picks the interaction whose id equals messageId. If none matches, the exception below
		// sends the load to showError.
		for (Interaction i : messages) {
			if (i.getId() == messageId) {
				result = i;
				break;
			}
		}
		if (result == null) {
			throw new RuntimeException("MessageId not found in message history payload");
		}

		// A failed profile response leaves recipientProfile as it was from any earlier load.
		if ((otherProfileResponse != null) && (otherProfileResponse.isSuccessful())) {
			this.recipientProfile = otherProfileResponse.getData().getProfile();
		}

		// Three cases. A profile with a username is kept as is. A profile without a username sets
		// the fallback flag and is replaced by initialMemberProfile. No profile at all is also
		// replaced by initialMemberProfile, but the flag is left untouched.
		if ((this.recipientProfile == null) || this.recipientProfile.getUsername() == null) {
			if (this.recipientProfile != null) {
				this.usingFallbackProfile = true;
			}
			this.recipientProfile = this.initialMemberProfile;
		}

		return result;
	}

	/**
	 * Code for showing the message.
	 */
	private void showMessage(final Interaction message) {
		// The gender-based placeholder is shown at once and is also passed to ImageLoader for both
		// image views.
		final int placeholderResource;
		if (recipientProfile.getGender() == Gender.Female) {
			placeholderResource = R.drawable.no_photo_f;
		} else {
			placeholderResource = R.drawable.no_photo_m;
		}

		// set defaults
		profileImageView.setImageResource(placeholderResource);
		photoLikeImage.setImageResource(placeholderResource);

		String replyMessageHTML = message.getText();

		// Prefers the resolved recipient's username and falls back to the other member profile
		// embedded in the message.
		String username = "";
		if (recipientProfile.getUsername() != null) {
			username = recipientProfile.getUsername();
		} else {
			if (message.getOtherMemberProfile() != null) {
				username = message.getOtherMemberProfile().getUsername();
			}
		}

		usernameView.setText(username);

		// resetViewsForLoad hid the pre-reply layout; it comes back only when a real recipient is
		// available.
		if (!this.usingFallbackProfile) {
			preReplyLayout.setVisibility(View.VISIBLE);
		}

		subject = message.getSubject();

		String flirtIconUrl = "";
		// Update age and location fields when possible
		if ((recipientProfile.getAge() > 0) && (recipientProfile.getLocation() != null)) {
			captionView.setText(String.format("%1$s | %2$s, %3$s", recipientProfile.getAge(), recipientProfile.getLocation().getCity(), recipientProfile.getLocation().getStateProvince()));
		}

		// Captures the src of the first img tag in the message HTML. For example, 'Hi <img
		// src="a.png">' yields a.png. The pattern has exactly one group, so groupCount is 1
		// whenever find succeeds. A null text makes the matcher throw, which is caught and logged,
		// leaving no icon.
		try {
			//Attempting to extract flirt icon URL from reply message
			String srcRegPatter = "<img.+?src=[\"'](.+?)[\"'].*?>";
			Pattern pattern = Pattern.compile(srcRegPatter);
			Matcher matcher = pattern.matcher(replyMessageHTML);

			if (matcher.find()) {
				if ((matcher.groupCount() == 1)) {
					flirtIconUrl = matcher.group(1);
				}
			}
		} catch (RuntimeException e) {
			ServiceLocator.getInstance().get(ErrorLogger.class).logException(e, null);
		}

		// Photo likes and comments also show the photo concerned. Its URL is built as "http:" +
		// root URL + thumb, and a missing or empty thumb leaves the placeholder in place.
		if ((message.getType() == InteractionType.PhotoLike) || (message.getType() == InteractionType.PhotoComment)) {
			photoLikeContainer.setVisibility(View.VISIBLE);
			if ((message.getMemberPhoto() != null) && (!message.getMemberPhoto().getIsMissingPhoto()) && (!TextUtils.isEmpty(message.getMemberPhoto().getThumb()))) {
				ImageLoader.loadImage(photoLikeImage, "http:" + message.getMemberPhoto().getRootUrl() + message.getMemberPhoto().getThumb(), placeholderResource);
			}
		}

		// When additional text is present, it replaces the body entirely, with both username
		// placeholders filled in. Its sender is this user for outbound messages and the other
		// member otherwise.
		if (!TextUtils.isEmpty(message.getAdditionalText())) {
			String senderUsername;
			if (message.getDirection() == InteractionDirection.Outbound) {
				senderUsername = selfProfile.getUsername();
			} else {
				senderUsername = username;
			}
			if (senderUsername == null) {
				senderUsername = "";
			}
			// Whether it's outbound or inbound, recipientProfile is populated
			String recipientUsername = recipientProfile.getUsername() != null ? recipientProfile.getUsername() : "";

			replyMessageHTML = message.getAdditionalText().replace("<SenderUsername>", senderUsername).replace("<RecipientUsername>", recipientUsername);
		}

		// The icon URL came from the original text. The icon is drawn in its own ImageView, and
		// the first img tag is removed from whichever text is now displayed, so Html.fromHtml does
		// not render it a second time.
		if (!TextUtils.isEmpty(flirtIconUrl)) {
			ImageView flirtIcon = (ImageView) this.rootView.findViewById(R.id.fragment_inboxmessage_textview_message_flirticon);
			ImageLoader.loadIcon(flirtIcon, flirtIconUrl);
			flirtIcon.setVisibility(View.VISIBLE);
			replyMessageHTML = replyMessageHTML.replaceFirst("(<img\\/?[^>]+>)", "");
		}

		dateView.setText(formatSentDate(message.getSentDate()));
		aboutMeView.setText(recipientProfile.getCaption());
		subjectView.setText(message.getSubject());
		// HTML collapses raw newlines, so they are turned into <br/> before parsing to keep line
		// breaks.
		messageView.setText(Html.fromHtml(replyMessageHTML.replace("\n", "<br/>")));

		if ((recipientProfile.getPrimaryPhoto() != null) && (!recipientProfile.getPrimaryPhoto().getIsMissingPhoto()) && (!TextUtils.isEmpty(recipientProfile.getPrimaryPhoto().getThumb()))) {
			ImageLoader.loadImage(profileImageView, "http:" + recipientProfile.getPrimaryPhoto().getRootUrl() + recipientProfile.getPrimaryPhoto().getThumb(), placeholderResource);
		}

		// Configure the history for the user
		if (messages.size() > 1) {
			LinearLayout historyLayout = (LinearLayout) this.rootView.findViewById(R.id.fragment_inboxmessage_history_layout);
			this.populateHistory(historyLayout, messages);
		}

		// Show what we have loaded
		messageContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * The pre-reply field and button only act as triggers: focus is cleared so the keyboard does
	 * not stay on them, and the real reply dialog opens.
	 */
	private void clearPreReplyFocus() {
		View preReplyEdittext = this.rootView.findViewById(R.id.fragment_inboxmessage_edittext_prereply);
		preReplyEdittext.clearFocus();
		View preReplyButton = this.rootView.findViewById(R.id.fragment_inboxmessage_button_prereply);
		preReplyButton.clearFocus();
		showReplyDialog();
	}

	/**
	 * Uses recipientProfile. If it is pressed before a load has set that profile, the resulting
	 * NullPointerException is caught and logged, and no dialog appears.
	 */
	private void showBlockDialog() {
		try {
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			BlockMemberDialog blockDialog = BlockMemberDialog.newInstance(this.recipientProfile.getUsername(), this.recipientProfile.getEncodedMemberId(), this.recipientProfile.getSiteId());
			blockDialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
			blockDialog.show(transaction, "block_member");
		} catch (RuntimeException e) {
			ServiceLocator.getInstance().get(ErrorLogger.class).logException(e, null);
		}
	}

	private void showReportDialog() {
		try {
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			ReportConcernDialog reportDialog = ReportConcernDialog.newInstance(this.recipientProfile.getUsername(), this.recipientProfile.getEncodedMemberId(), this.recipientProfile.getSiteId());
			reportDialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
			reportDialog.show(transaction, "report_concern");
		} catch (RuntimeException e) {
			ServiceLocator.getInstance().get(ErrorLogger.class).logException(e, null);
		}
	}

	/**
	 * Reads the arguments passed to the fragment.
	 */
	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			final Gson gson = ServiceLocator.getInstance().get(Gson.class);
			this.initialMemberProfile = gson.fromJson(args.getString("othermemberprofile"), MemberProfile.class);
			this.messageId = args.getLong("messageid");
			this.messageId = (this.messageId.equals(0)) ? null : this.messageId;
			this.folder = MessageFolder.forValue(args.getInt("messagefolder"));
			this.isUnreadMessage = args.getBoolean("isUnreadMessage");
		}
	}

	/**
	 * Deletes just this message from its source folder. Errors are only logged, and the screen
	 * stays open.
	 */
	private void deleteMessage() {
		DeleteMessageRequest deleteRequest = new DeleteMessageRequest();
		deleteRequest.addMessageId(messageId);
		deleteRequest.setSourceFolder(folder);

		Observable<ApiResponse<DeleteMessageResponse>> deleteObservable = DataRepository.getInstance().fetch(deleteRequest);
		addSubscription(deleteObservable.subscribeOn(Schedulers.io())
		                                .observeOn(AndroidSchedulers.mainThread())
		                                .subscribe(this::onDeleteResponse, e -> Log.e(TAG, e.getMessage(), e)));
	}

	/**
	 * Takes a raw ApiResponse so the method reference fits the subscriber, then hands it to the
	 * typed handler.
	 */
	private void onDeleteResponse(ApiResponse result) {
		handleDeleteResult(result);
	}

	private void handleDeleteResult(ApiResponse<DeleteMessageResponse> result) {
		if ((result != null) && (result.isSuccessful())) {
			// Analytics tracking
			AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(EventType.MESSAGE_DELETED).setScreenName(TAG).build());
			// The inbox list is updated first. The back press is then guarded because the response
			// can arrive after the fragment has left its activity.
			this.inboxManager.removeInteraction(messageId);

			// Leave the deleted message's screen
			if (this.isAdded() && (getPeopleMediaActivity() != null)) {
				getPeopleMediaActivity().onBackPressed();
			}
		}
	}

	/**
	 * Creates the message history from the list of interactions provided.
	 */
	private void populateHistory(LinearLayout parent, List<Interaction> interactions) {
		// Rebuilds the history list from scratch. It is cleared first because every onResume
		// reload calls this again on the same layout.
		LayoutInflater inflater = getActivity().getLayoutInflater();

		if ((parent != null) && (parent.getChildCount() > 0)) {
			parent.removeAllViews();
		}

		for (Interaction interaction : messages) {
			if (messageId == interaction.getId()) {
				continue;
			}

			View view = inflater.inflate(R.layout.listitem_inboxmessage, null, false);
			// Get the parties involved with this interaction.
			MemberProfile otherProfile;
			// Uses the resolved recipient when it has a username, and otherwise the profile
			// embedded in each interaction.
			if (!TextUtils.isEmpty(recipientProfile.getUsername())) {
				otherProfile = recipientProfile;
			} else {
				otherProfile = interaction.getOtherMemberProfile();
			}
			// Inbound rows were sent by the other member; all other rows are treated as sent by
			// this user.
			MemberProfile senderProfile = (interaction.getDirection() == InteractionDirection.Inbound) ? otherProfile : selfProfile;

			// For example, an inbound row from a male member sent yesterday reads "He sent:
			// Yesterday", and an outbound row from today reads "You sent: Today". An unknown
			// gender gives "They".
			String replyString = (otherProfile.getGender() == Gender.DefaultOrUnknown) ? "They" : ((otherProfile.getGender() == Gender.Male) ? "He" : "She");
			replyString = String.format("%1$s sent: %2$s", (senderProfile == selfProfile) ? "You" : replyString, formatSentDate(interaction.getSentDate()));

			String replyMessageHTML = interaction.getText();
			String flirtIcon = "";

			try {
				//Attempting to extract flirt icon URL from reply message
				String srcRegPatter = "<img.+?src=[\"'](.+?)[\"'].*?>";
				Pattern pattern = Pattern.compile(srcRegPatter);
				Matcher matcher = pattern.matcher(replyMessageHTML);

				if (matcher.find()) {
					if ((matcher.groupCount() == 1)) {
						flirtIcon = matcher.group(1);
					}
				}
			} catch (RuntimeException e) {
				ServiceLocator.getInstance().get(ErrorLogger.class).logException(e, null);
			}

			if (!TextUtils.isEmpty(interaction.getAdditionalText())) {
				// Fills the same placeholders as showMessage, but the sender here comes from the
				// row's own direction.
				String senderUsername = senderProfile.getUsername() != null ? senderProfile.getUsername() : "";
				// Whether it's outbound or inbound, recipientProfile is populated
				String recipientUsername = recipientProfile.getUsername() != null ? recipientProfile.getUsername() : "";

				replyMessageHTML = interaction.getAdditionalText().replace("<SenderUsername>", senderUsername).replace("<RecipientUsername>", recipientUsername);
			}

			if (!TextUtils.isEmpty(flirtIcon)) {
				ImageView flirtIconImage = (ImageView) view.findViewById(R.id.list_inboxmessage_textview_message_flirticon);
				ImageLoader.loadIcon(flirtIconImage, flirtIcon);
				flirtIconImage.setVisibility(View.VISIBLE);
				replyMessageHTML = replyMessageHTML.replaceFirst("(<img\\/?[^>]+>)", "");
			}

			// Configure the UI
			((TextView) view.findViewById(R.id.list_inboxmessage_textview_sentdate)).setText(replyString);
			((TextView) view.findViewById(R.id.list_inboxmessage_textview_subject)).setText(interaction.getSubject());
			((TextView) view.findViewById(R.id.list_inboxmessage_textview_message)).setText(Html.fromHtml(replyMessageHTML.replace("\n", "<br/>")));

			ImageView profileImage = (ImageView) view.findViewById(R.id.list_inboxmessage_image_profile);
			int placeholderResource;
			// The placeholder follows the sender's gender and is used directly when the sender has
			// no usable photo.
			if (senderProfile.getGender() == Gender.Female) {
				placeholderResource = R.drawable.no_photo_f;
			} else {
				placeholderResource = R.drawable.no_photo_m;
			}

			// default image if we don't have a url
			if ((senderProfile.getPrimaryPhoto() != null) && (!senderProfile.getPrimaryPhoto().getIsMissingPhoto()) && (!TextUtils.isEmpty(senderProfile.getPrimaryPhoto().getThumb()))) {
				ImageLoader.loadImage(profileImage, "http:" + senderProfile.getPrimaryPhoto().getRootUrl() + senderProfile.getPrimaryPhoto().getThumb(), placeholderResource);
			} else {
				profileImage.setImageResource(placeholderResource);
			}

			// Add the historical item view
			parent.addView(view);

			// Add the separator
			inflater.inflate(R.layout.listitem_profiledetail_seperator, parent);
		}
	}

	private void showReplyDialog() {
		if (recipientProfile != null) {
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			// Unboxes and then narrows to int. Ids above 2147483647 keep only their low 32 bits,
			// so 2147483648 becomes -2147483648.
			int messageId2Reply = (int) (long) messageId;
			SendMessageDialog dialog = SendMessageDialog.newInstance(null, recipientProfile.getUsername(), recipientProfile.getEncodedMemberId(), messageId2Reply, subject);
			dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
			dialog.show(transaction, "send_message");
		} else {
			ServiceLocator.getInstance().get(ErrorLogger.class).logDebug("Cannot execute show send message due to null other member profile.");
		}
	}

	private void confirmDelete() {
		// If the user has indicated they don't want to be asked again...just delete without asking.
		if (SuppressDeleteConfirmSettings.getInstance().isDeleteConfirmSuppressed()) {
			deleteMessage();
			return;
		}

		// The content view is set before show. The inflated view is held directly, so it can still
		// be configured after the dialog is shown.
		final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
		final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		final GenericDialog dialog = GenericDialog.newInstance("Confirm Message Delete");

		dialog.setContentView(dialogView);
		dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
		dialog.show(transaction, "Confirm Message Delete");

		// Configure the dialog
		dialogView.findViewById(R.id.dialog_confirmation_textview_header).setVisibility(View.GONE);
		((TextView) dialogView.findViewById(R.id.dialog_confirmation_textview_confirmation_message)).setText("Are you sure you want to delete this message?");
		final CheckBox suppressCheckBox = (CheckBox) dialogView.findViewById(R.id.dialog_confirmation_checkbox_confirmation_suppress);
		suppressCheckBox.setVisibility(View.VISIBLE);
		suppressCheckBox.setText("Do not ask me this in the future");
		dialogView.findViewById(R.id.dialog_confirmation_button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The suppression choice is saved only when the user confirms; Cancel just closes
				// the dialog.
				if (suppressCheckBox.isChecked()) {
					SuppressDeleteConfirmSettings.getInstance().suppressDeleteConfirm();
				}
				deleteMessage();
			}
		});
		dialogView.findViewById(R.id.dialog_confirmation_button_cancel).setOnClickListener(v -> dismissDialog(dialog, v));
	}

	/**
	 * A static helper used by the Cancel button's lambda.
	 */
	static void dismissDialog(GenericDialog dialog, View view) { dialog.dismiss(); }

	/**
	 * Dates from today and yesterday get a word; older dates are shown as "<time> on <date>" using
	 * DateUtils.
	 */
	private String formatSentDate(Date sentDate) {
		String result;

		if (DateUtils.isToday(sentDate)) {
			result = "Today";
		} else {
			if (DateUtils.isYesterday(sentDate)) {
				result = "Yesterday";
			} else {
				result = String.format("%1$s on %2$s", DateUtils.formatTimeOfDay(sentDate), DateUtils.formatDate(sentDate));
			}
		}

		return result;
	}

	/**
	 * The container, details, photo-like and pre-reply layouts are the views whose visibility is
	 * switched during loads.
	 */
	private void bindViews(View parentView) {
		// Note:: These guys are used to hide/show the UI during loading and to just refresh the data.
		// Do NOT add the each view's parent view unless you plan to mess with it along with the others.
		this.messageContainer = (LinearLayout) parentView.findViewById(R.id.fragment_inboxmessage_message_container);
		this.messageDetails = (LinearLayout) parentView.findViewById(R.id.fragment_inboxmessage_message_details);
		this.photoLikeContainer = (RelativeLayout) parentView.findViewById(R.id.fragment_inboxmessage_textview_message_photolike_container);
		this.preReplyLayout = (LinearLayout) parentView.findViewById(R.id.fragment_inboxmessage_prereply_layout);

		// Message & details
		this.newIndicator = (TextView) parentView.findViewById(R.id.fragment_inboxmessage_textview_new_indicator);
		this.usernameView = (TextView) parentView.findViewById(R.id.fragment_inboxmessage_textview_username);
		this.captionView = (TextView) parentView.findViewById(R.id.fragment_inboxmessage_textview_caption);
		this.photoLikeImage = (ImageView) parentView.findViewById(R.id.fragment_inboxmessage_textview_message_photolike);
		this.flirtIconView = (ImageView) parentView.findViewById(R.id.fragment_inboxmessage_textview_message_flirticon);
		this.dateView = (TextView) parentView.findViewById(R.id.fragment_inboxmessage_textview_date);
		this.aboutMeView = (TextView) parentView.findViewById(R.id.fragment_inboxmessage_textview_aboutme);
		this.subjectView = (TextView) parentView.findViewById(R.id.fragment_inboxmessage_textview_subject);
		this.messageView = (TextView) parentView.findViewById(R.id.fragment_inboxmessage_textview_message);
		this.profileImageView = (ImageView) parentView.findViewById(R.id.fragment_inboxmessage_imageview_profile);
	}

	private void setClickListeners(View parentView) {
		// Pre-reply
		parentView.findViewById(R.id.fragment_inboxmessage_edittext_prereply).setOnClickListener(this::onEditTextClick);
		parentView.findViewById(R.id.fragment_inboxmessage_button_prereply).setOnClickListener(this::onReplyButtonClick);
		// Block/Report
		parentView.findViewById(R.id.fragment_inboxmessage_block_button).setOnClickListener(this::onBlockClick);
		parentView.findViewById(R.id.fragment_inboxmessage_report_button).setOnClickListener(this::onReportClick);

		// Tapping the pre-reply area opens the reply dialog
		this.preReplyLayout.setOnClickListener(this::onPreReplyClick);

		// Uses initialMemberProfile, so the profile opens even before a load has resolved
		// recipientProfile.
		this.profileImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent profileIntent = new Intent(getActivity(), ProfileActivity.class);
				profileIntent.putExtra("EncodedMemberProfileId", initialMemberProfile.getEncodedMemberId());
				getActivity().startActivity(profileIntent);
			}
		});
	}

	void onEditTextClick(View view) {
		clearPreReplyFocus();
	}

	void onReplyButtonClick(View view) {
		clearPreReplyFocus();
	}

	void onBlockClick(View view) {
		showBlockDialog();
	}

	void onReportClick(View view) {
		showReportDialog();
	}

	void onPreReplyClick(View view) {
		clearPreReplyFocus();
	}

	/**
	 * Invalidating the menu makes onPrepareOptionsMenu run again, now with the recipientProfile
	 * just set by buildInteraction, so the Reply item matches the new data.
	 */
	private void resetViewsForLoad() {
		getActivity().invalidateOptionsMenu();
		this.messageContainer.setVisibility(View.INVISIBLE);
		this.preReplyLayout.setVisibility(View.GONE);
		this.newIndicator.setVisibility(View.INVISIBLE);
		this.photoLikeContainer.setVisibility(View.GONE);
	}

	/**
	 * Requests the member counts and updates the cached counts with the result.
	 */
	private void loadMemberCounts() {
		// Fetched after each successful message load, since viewing a message can change the
		// counts.
		Observable<ApiResponse<MemberCountsResponse>> observableMemberCounts = DataRepository.getInstance().fetchWithOptions(new MemberCountsRequest(), true);
		addSubscription(observableMemberCounts.subscribeOn(Schedulers.io())
		                                      .observeOn(AndroidSchedulers.mainThread())
		                                      .subscribe(this::onMemberCountsResponse, e -> Log.e(TAG, e.getMessage(), e)));
	}

	void onMemberCountsResponse(ApiResponse result) {
		handleMemberCounts(result);
	}

	/**
	 * In case the call succeeds, we update the Counts Manager's cache.
	 *
	 * @param counts the response holding the counts to update with
	 */
	void handleMemberCounts(ApiResponse<MemberCountsResponse> counts) {
		// Counts are only updated on a successful response; failures and null responses are
		// ignored.
		if (counts != null && counts.isSuccessful()) {
			MemberCountsResponse responseData = counts.getData();
			MemberCountsManager.getInstance().updateCounts(responseData.getCounts());
		}
	}

	/**
	 * Reports the same name that the analytics events use.
	 */
	@Override
	public String getScreenName() {
		return TAG;
	}
}
