/*
 * Full-screen pager over one member's photos, keyed by the encoded member id from the intent. On
 * first resume it fetches the profile in the background and builds the pager adapter from it. It
 * then works out whether the viewer is a paid member and whether the profile is their own, and
 * wires the buttons to match. For someone else's profile the controls send likes, comments and
 * flirts and open block or report dialogs; for one's own they edit captions, delete photos or make
 * one primary. The zero-based currentPhotoIndex, kept in step with the pager, selects the photo
 * that every action uses.
 */
package com.pm.android.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.logging.InteractionLogger;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.services.ServiceLocator;
import com.pm.android.fragments.BlockMemberDialog;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.fragments.ReportConcernDialog;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.ui.StringResources;
import com.pm.android.ui.helpers.KeyboardUtils;
import com.pm.android.ui.helpers.PhotoOptionsMenu;
import com.pm.android.ui.helpers.PhotoOptionsSelectedAction;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.EditPhotoRequest;
import com.pm.data.request.ProfileRequest;
import com.pm.data.request.SendFlirtRequest;
import com.pm.data.request.SendPhotoCommentRequest;
import com.pm.data.request.SendPhotoLikeRequest;
import com.pm.model.Upn;
import com.pm.model.communication.FlirtCallingFeature;
import com.pm.model.communication.SendCommunicationResponse;
import com.pm.model.member.MemberStatus;
import com.pm.model.member.MemberStatusExtensions;
import com.pm.model.profile.EditPhotoResponse;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.ProfileDetailResponse;

import org.apache.commons.lang3.StringUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// Profile photo viewer activity, reads the following Intent extras: GridItemPosition (int),
// EncodedMemberProfileId (string).
@NavLevel(level = NavLevel.Level.Descendant)
public class ProfilePhotosActivity extends PeopleMediaActivity {

	/**
	 * Simple class name, passed as the screen name on every analytics event sent from here.
	 */
	private static final String className = ProfilePhotosActivity.class.getSimpleName();

	private LinearLayout likeButton;
	private TextView likeText;
	private LinearLayout captionLayout;
	private TextView captionText;
	private IconTextView gearIcon;

	private LinearLayout commentsLayout;
	/**
	 * One text box serves two roles: comment text on another member's photo, caption text on one's
	 * own; setupActions decides which handler reads it.
	 */
	private EditText likeCommentEdit;

	private LinearLayout flirtButton;
	private LinearLayout likeCommentsButton;

	private ProfilePhotoPagerAdapter photoAdapter;
	/**
	 * Null until the profile fetch succeeds; setupActions and updatePermissions both key off it,
	 * and the send methods that dereference it are reachable only through listeners attached after
	 * it is set.
	 */
	private MemberProfile memberProfile;
	/**
	 * Taken from the EncodedMemberProfileId extra on first resume unless already set; it is also
	 * the recipient id for likes, comments and flirts.
	 */
	private String encodedMemberId;

	private ViewPager pager;

	/**
	 * Both flags stay false until updatePermissions runs after the profile request finishes, so
	 * before then the comment box treats the viewer as unpaid and not the owner.
	 */
	private boolean isPaidMember = false;
	private boolean isOwnProfile = false;

	private PhotoOptionsSelectedAction photoOptionsAction;

	/**
	 * Zero-based index of the shown photo; set by the page listener, stepped back by deletePhoto,
	 * and read through getPhotoAt by every photo action.
	 */
	private int currentPhotoIndex = 0;

	/**
	 * The stored value is read back by the click listener in showPhotoOptionsMenu to choose which
	 * edit to run.
	 */
	public void setPhotoOptionsAction(PhotoOptionsSelectedAction photoOptionsAction) {
		this.photoOptionsAction = photoOptionsAction;
	}

	public PhotoOptionsSelectedAction getPhotoOptionsAction() {
		return this.photoOptionsAction;
	}

	/**
	 * Static, so it reaches the activity only through the explicit field; on each page change it
	 * rewrites the title and the shared index, then redraws like and caption state.
	 */
	public static class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {

		private ProfilePhotosActivity activity;

		public PhotoPageChangeListener(ProfilePhotosActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onPageSelected(int index) {
			// Titles are one-based: selecting index 2 of 5 photos gives "3 of 5".
			String title = Integer.toString(index + 1) + " of " + Integer.toString(
					activity.photoAdapter.getPhotos().size());
			activity.setTitle(title);
			// The index must be stored before refreshCurrentPhoto, which reads it to pick the
			// photo.
			activity.currentPhotoIndex = index;
			activity.refreshCurrentPhoto();
		}

		@Override
		public final void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public final void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// apply the theme before the content view is created
		this.setTheme(StringResources.theme.getThemeResId());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profilephoto);

		ActionBar ab = this.getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(false);
		}

		// find interactive controls
		this.likeButton = (LinearLayout) this.findViewById(R.id.fragment_profilephoto_like_button);
		this.likeText = (TextView) this.findViewById(R.id.fragment_profilephoto_text_like);

		this.captionLayout = (LinearLayout) this.findViewById(R.id.fragment_profilephoto_layout_caption);
		this.captionText = (TextView) this.findViewById(R.id.fragment_profilephoto_text_caption);

		this.gearIcon = (IconTextView) this.findViewById(R.id.fragment_profilephoto_icon_gear);

		this.commentsLayout = (LinearLayout) this.findViewById(R.id.fragment_profilephoto_layout_comments);
		this.likeCommentEdit = (EditText) this.findViewById(R.id.fragment_profilephoto_likecomment_edit);

		// Focusing the box is the gate for commenting: a viewer who is neither paid nor the owner
		// is sent to the upgrade screen, which also drops the focus again.
		this.likeCommentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// show upgrade prompt if we don't have permission to comment
					if (!ProfilePhotosActivity.this.isPaidMember && !ProfilePhotosActivity.this.isOwnProfile) {
						ProfilePhotosActivity.this.showUpgradePrompt();
					}
				}

			}
		});

		this.flirtButton = (LinearLayout) this.findViewById(R.id.fragment_profilephoto_flirt_button);
		this.likeCommentsButton = (LinearLayout) this.findViewById(R.id.fragment_profilephoto_likecomments_button);
	}

	@Override
	protected void onResume() {
		// Resume can run many times; the adapter check below makes the profile fetch happen once
		// per activity instance, after which a later resume only adjusts focus.
		super.onResume();

		// only load the profile and adapter if we don't have an adapter yet
		if (this.photoAdapter == null) {

			// get the profile id from the intent extras, if we don't have one
			if (StringUtils.isEmpty(this.encodedMemberId)) {
				this.encodedMemberId = this.getIntent().getStringExtra("EncodedMemberProfileId");
			}

			this.loadProfile(false);
		}

		// without permission to comment, drop the focus from the comment box
		if(this.likeCommentEdit != null) {
			if (this.likeCommentEdit.hasFocus()) {
				if (!this.isPaidMember) {
					this.likeCommentEdit.clearFocus();
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow maps to back navigation; any other item falls through to the superclass so
		// its menu handling still runs.
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			handled = true;
			break;
		default:
			break;
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	public final void refreshCurrentPhoto() {
		// Returns early while no adapter or photos exist, or when the index is past the end, e.g.
		// index 3 with 3 photos.
		if (this.photoAdapter == null || this.photoAdapter.getPhotos() == null
				|| this.photoAdapter.getPhotos().size() == 0
				|| this.photoAdapter.getPhotos().size() <= this.currentPhotoIndex) {
			return;
		}

		MemberPhoto photo = this.getPhotoAt(this.currentPhotoIndex);
		if (photo != null) {
			// A liked photo shows the comment box and a disabled "Liked" button; an unliked one
			// hides the box and re-enables "Like". Both paths clear any typed text through the
			// show and hide helpers.
			if (photo.getIsLiked()) {
				this.updateCaption(photo.getCaption());
				this.showCommentInput();
				this.likeButton.setEnabled(false);
				this.likeText.setText("Liked");
			}
			else {
				this.updateCaption(photo.getCaption());
				this.hideCommentInput();
				this.likeButton.setEnabled(true);
				this.likeText.setText("Like");
			}
		}
	}

	private void showOptionsDialog() {
		// Options for someone else's photo: cancel, block or report. The block and report dialogs
		// each receive the username, encoded id and site id from the loaded profile plus a false
		// flag.
		final View layout = this.getLayoutInflater().inflate(R.layout.dialog_profile_photo_options, null);

		final FragmentTransaction dialogFragmentManager = this.getSupportFragmentManager().beginTransaction();
		final GenericDialog dialog = GenericDialog.newInstance("Options");
		dialog.setContentView(layout);

		dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
		dialog.show(dialogFragmentManager, "concern");

		layout.findViewById(R.id.dialog_profile_photo_options_cancel)
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		layout.findViewById(R.id.dialog_profile_photo_options_block)
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The options dialog is dismissed first, and the block dialog gets its own
				// fragment transaction because a transaction can only be committed once.
				dialog.dismiss();

				// then launch the block dialog
				final FragmentTransaction blockDialogFragmentManager = ProfilePhotosActivity.this.getSupportFragmentManager().beginTransaction();
				final BlockMemberDialog blockDialog = BlockMemberDialog.newInstance(
						ProfilePhotosActivity.this.memberProfile.getUsername(),
						ProfilePhotosActivity.this.memberProfile.getEncodedMemberId(),
						ProfilePhotosActivity.this.memberProfile.getSiteId(), false);
				blockDialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
				blockDialog.show(blockDialogFragmentManager, "block_member");

			}
		});

		layout.findViewById(R.id.dialog_profile_photo_options_report)
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				final FragmentTransaction concernDialogFragmentManager = ProfilePhotosActivity.this.getSupportFragmentManager().beginTransaction();
				final ReportConcernDialog concernDialog = ReportConcernDialog
						.newInstance(ProfilePhotosActivity.this.memberProfile.getUsername(),
						   ProfilePhotosActivity.this.memberProfile.getEncodedMemberId(),
						   ProfilePhotosActivity.this.memberProfile.getSiteId(), false);
				concernDialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
				concernDialog.show(concernDialogFragmentManager, "report_concern");
			}
		});

	}

	// load the member profile for this photo pager
	private void loadProfile(boolean forceRefresh) {
		// Fetches only when nothing is loaded and an id exists; with a profile already in memory
		// it just rebuilds the pager without re-running permissions or actions.
		if (this.memberProfile == null && this.encodedMemberId != null) {
			final String profileId = this.encodedMemberId;

			if (profileId != null) {
				// fetch a network ProfileDetailResponse with the given profile id
				final ProfileRequest request = new ProfileRequest(profileId, ProfileDetailLevel.Everything);

				// The request runs on the io scheduler and its callbacks on the main thread, so
				// the handlers may touch views; the subscription is registered through
				// addSubscription.
				this.addSubscription(DataRepository.getInstance().fetch(request)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<ApiResponse<ProfileDetailResponse>>() {
							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								ProfilePhotosActivity.this.getDialogHelper()
								.showErrorMessage(ProfilePhotosActivity.this.getString(R.string.message_network_unavailable), 3000);

								// Permissions and actions are set up on failure too, but the
								// controls get no listeners until a profile is loaded.
								ProfilePhotosActivity.this.updatePermissions();
								ProfilePhotosActivity.this.setupActions();
							}

							@Override
							public void onNext(ApiResponse<ProfileDetailResponse> response) {
								// Only a successful response carrying a profile replaces
								// memberProfile and builds the pager; otherwise the calls below
								// still run, and setupActions returns at once because
								// memberProfile is still null.
								if (response != null && response.isSuccessful() && response.getData() != null
										&& response.getData().getProfile() != null) {
									ProfilePhotosActivity.this.memberProfile = response.getData().getProfile();
									ProfilePhotosActivity.this.setupPhotoPager();
								}

								// Order matters: isOwnProfile must be computed before setupActions
								// picks the own-profile or other-member handlers.
								ProfilePhotosActivity.this.updatePermissions();
								ProfilePhotosActivity.this.setupActions();
							}

						}));
			}
		}
		else if(this.memberProfile != null) {
			this.setupPhotoPager();
		}
	}

	private void sendFlirt() {
		SendFlirtRequest request = new SendFlirtRequest();
		// The recipient is a fresh profile carrying only id, site, gender and primary photo taken
		// from the loaded profile.
		MemberProfile recipient = new MemberProfile();

		// The id comes from the intent extra, not from the loaded profile.
		recipient.setEncodedMemberId(this.encodedMemberId);
		recipient.setSiteId(this.memberProfile.getSiteId());
		recipient.setGender(this.memberProfile.getGender());
		recipient.setPrimaryPhoto(this.memberProfile.getPrimaryPhoto());

		request.setRecipient(recipient);
		request.setFeature(FlirtCallingFeature.OneClickFlirt);

		this.addSubscription(DataRepository.getInstance().fetch(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiResponse<SendCommunicationResponse>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						ProfilePhotosActivity.this.getDialogHelper()
						.showErrorMessage(ProfilePhotosActivity.this.getString(R.string.message_network_unavailable), 3000);
					}

					@Override
					public void onNext(ApiResponse<SendCommunicationResponse> response) {
						// Only a successful response counts; it shows a confirmation and records a
						// FLIRT_SENT event, while a null or failed response just shows an error
						// message.
						if (response != null  && (response.isSuccessful())) {
							ProfilePhotosActivity.this.getDialogHelper().showMessage("Flirt sent!", 2000);
							AnalyticsTracker.getInstance().track(
									new EventBuilder()
											.setEventType(EventType.FLIRT_SENT)
											.setScreenName(className)
											.build());
						}
						else {
							ProfilePhotosActivity.this.getDialogHelper().showMessage("Error sending flirt :(", 2000);
						}

					}
				}));
	}

	private void sendPhotoLike() {
		SendPhotoLikeRequest request = new SendPhotoLikeRequest();
		// A missing photo (no adapter, or index past the end) is reported without sending
		// anything.
		MemberPhoto photo = this.getPhotoAt(this.currentPhotoIndex);

		if (photo == null) {
			this.getDialogHelper().showMessage("Whoops, something went wrong...", 2000);
		}
		else {
			MemberProfile recipient = new MemberProfile();

			recipient.setEncodedMemberId(this.encodedMemberId);
			recipient.setSiteId(this.memberProfile.getSiteId());
			recipient.setGender(this.memberProfile.getGender());
			request.setRecipient(recipient);
			request.setMediaId(photo.getMediaId());

			// The photo is marked liked before the request is sent, not when its response arrives.
			this.markPhotoLikedLocally(photo.getMediaId());

			this.addSubscription(DataRepository.getInstance().fetch(request)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<ApiResponse<SendCommunicationResponse>>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							ProfilePhotosActivity.this.getDialogHelper()
							.showErrorMessage(ProfilePhotosActivity.this.getString(R.string.message_network_unavailable), 3000);

							ServiceLocator.getInstance().get(InteractionLogger.class).logInteraction("PhotoLike", false, ProfilePhotosActivity.this.memberProfile);
						}

						@Override
						public void onNext(ApiResponse<SendCommunicationResponse> response) {
							if(response != null  && (response.isSuccessful())) {
								// if paid member, open comment box
								if (ProfilePhotosActivity.this.isPaidMember) {
									ProfilePhotosActivity.this.showCommentInput();
								}

								// disable like button
								ProfilePhotosActivity.this.likeButton.setEnabled(false);
								ProfilePhotosActivity.this.likeText.setText("Liked");

								ServiceLocator.getInstance().get(InteractionLogger.class).logInteraction("PhotoLike", true, ProfilePhotosActivity.this.memberProfile);

								AnalyticsTracker.getInstance().track(
										new EventBuilder()
												.setEventType(EventType.PHOTO_LIKED)
												.setScreenName(className)
												.build());

							}
							else {
								ProfilePhotosActivity.this.getDialogHelper().showMessage("Whoops, something went wrong...", 2000);
							}
						}
					}));
		}
	}


	// after we send a photo like or comment (to a specific photo), mark the photo as 'liked'
	// so that we don't try to like it again (see refreshCurrentPhoto)
	private void markPhotoLikedLocally(int photoMediaId) {
		// A media id of 0 or no profile means nothing to mark. The primary photo is checked first,
		// then the secondary photos, stopping at the first id match.
		if (photoMediaId == 0 || this.memberProfile == null) {
			return;
		}

		if (this.memberProfile.getPrimaryPhoto() != null) {
			if (photoMediaId == this.memberProfile.getPrimaryPhoto().getMediaId()) {
				this.memberProfile.getPrimaryPhoto().setIsLiked(true);
				return;
			}
		}

		if (this.memberProfile.getSecondaryPhotos() != null) {
			for (MemberPhoto photo: this.memberProfile.getSecondaryPhotos()) {
				if (photo.getMediaId() == photoMediaId) {
					photo.setIsLiked(true);
					return;
				}
			}
		}
	}


	private void sendComment() {
		// hide the keyboard
		KeyboardUtils.hideKeyboard(this, this.likeCommentEdit);

		// Empty text shows an error and keeps the box visible; otherwise the box is hidden before
		// the request is sent.
		if(!StringUtils.isEmpty(this.likeCommentEdit.getText().toString())) {
			this.commentsLayout.setVisibility(View.GONE);

			// get the current photo
			MemberPhoto photo = this.getPhotoAt(this.currentPhotoIndex);

			if (photo == null) {
				this.getDialogHelper().showMessage("Whoops, something went wrong...", 2000);
			}
			else {
				SendPhotoCommentRequest request = new SendPhotoCommentRequest();
				MemberProfile recipient = new MemberProfile();

				recipient.setEncodedMemberId(this.encodedMemberId);
				recipient.setSiteId(this.memberProfile.getSiteId());
				recipient.setGender(this.memberProfile.getGender());
				request.setRecipient(recipient);

				// The text is read again from the box here; it was already checked non-empty
				// above.
				request.setText(this.likeCommentEdit.getText().toString());
				request.setMediaId(photo.getMediaId());

				// A comment also marks the photo liked locally, before the response arrives.
				this.markPhotoLikedLocally(photo.getMediaId());

				this.addSubscription(DataRepository.getInstance().fetch(request)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<ApiResponse<SendCommunicationResponse>>() {
							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								ProfilePhotosActivity.this.getDialogHelper()
								.showErrorMessage(ProfilePhotosActivity.this.getString(R.string.message_network_unavailable), 3000);

								ServiceLocator.getInstance().get(InteractionLogger.class).logInteraction("PhotoComment", false, ProfilePhotosActivity.this.memberProfile);
							}

							@Override
							public void onNext(ApiResponse<SendCommunicationResponse> response) {
								// Success hides and clears the box, records PHOTO_COMMENT_SENT and
								// logs the interaction as true; a failed response or an error logs
								// it as false.
								if (response != null && (response.isSuccessful())) {
									ProfilePhotosActivity.this.getDialogHelper().showMessage("Comment sent!", 2000);
									ProfilePhotosActivity.this.hideCommentInput();
									AnalyticsTracker.getInstance().track(
											new EventBuilder()
													.setEventType(EventType.PHOTO_COMMENT_SENT)
													.setScreenName(className)
													.build());
									ServiceLocator.getInstance().get(InteractionLogger.class).logInteraction("PhotoComment", true, ProfilePhotosActivity.this.memberProfile);
								}
								else {
									ProfilePhotosActivity.this.getDialogHelper().showMessage("Whoops, something went wrong...", 2000);
									ServiceLocator.getInstance().get(InteractionLogger.class).logInteraction("PhotoComment", false, ProfilePhotosActivity.this.memberProfile);
								}

							}
						}));
			}
		}
		else {
			this.getDialogHelper().showErrorMessage("Please enter a message.", 3000);
			this.commentsLayout.setVisibility(View.VISIBLE);
		}
	}


	private void setupPhotoPager() {

		// instantiate the PhotoAdapter and set to the View pager
		this.photoAdapter = new ProfilePhotoPagerAdapter(this.getSupportFragmentManager(), this.memberProfile);

		this.pager = (ViewPager) this.findViewById(R.id.pager);
		this.pager.setAdapter(this.photoAdapter);
		// Clearing first keeps a repeated call from attaching a second page listener.
		this.pager.clearOnPageChangeListeners();
		this.pager.addOnPageChangeListener(new PhotoPageChangeListener(this));

		// A new pager starts on the first page, hence "1 of N"; setupActions may then jump to the
		// requested grid position.
		String title = "1 of " + Integer.toString(this.photoAdapter.getPhotos().size());
		this.setTitle(title);

		this.refreshCurrentPhoto();
	}

	private void showUpgradePrompt() {
		// Focus is dropped before leaving so the comment box is not left active behind the upgrade
		// screen.
		this.likeCommentEdit.clearFocus();

		// finally, launch the upgrade prompt activity
		Intent intent = new Intent(this, UpgradeActivity.class);
		intent.putExtra("UPN", Upn.Album_Comment.toString());
		this.startActivity(intent);
	}

	/**
	 * Both visibility helpers empty the text box, so a caller that wants preset text must set it
	 * afterwards.
	 */
	public final void hideCommentInput() {
		this.commentsLayout.setVisibility(View.GONE);
		this.likeCommentEdit.setText("");
	}

	public final void showCommentInput() {
		this.commentsLayout.setVisibility(View.VISIBLE);
		this.likeCommentEdit.setText("");
	}

	private void updateCaption(String str) {
		// StringUtils.isEmpty treats null as empty, so a photo with no caption hides the caption
		// row.
		if (!StringUtils.isEmpty(str)) {
			this.captionLayout.setVisibility(View.VISIBLE);
			this.captionText.setText(str);
		}
		else {
			this.captionLayout.setVisibility(View.GONE);
			this.captionText.setText("");
		}
	}

	private void hideCaption() {
		this.captionLayout.setVisibility(View.GONE);
	}

	private void updatePermissions() {
		// isPaidMember is false when no member status is cached; isOwnProfile compares the loaded
		// profile's encoded id with the signed-in member's.
		MemberStatus memberStatus = ProfileCache.getInstance().getMemberStatus();
		this.isPaidMember = (memberStatus != null && MemberStatusExtensions.IsPaidMember(memberStatus));

		// check if the profile belongs to the current logged in member
		if (this.memberProfile != null &&
				this.memberProfile.getEncodedMemberId().equals(ProfileCache.getInstance().getEncodedMemberId())) {
			this.isOwnProfile = true;
		}
		else {
			this.isOwnProfile = false;
		}

	}

	private void setupActions() {
		if (this.memberProfile == null) {
			return;
		}

		// set up click and editor listeners for buttons and edit boxes
		if (!this.isOwnProfile) {
			this.flirtButton.setVisibility(View.VISIBLE);
			this.likeButton.setVisibility(View.VISIBLE);

			this.likeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfilePhotosActivity.this.sendPhotoLike();
				}
			});

			this.flirtButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfilePhotosActivity.this.sendFlirt();
				}
			});

			this.gearIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfilePhotosActivity.this.showOptionsDialog();
				}
			});

			this.likeCommentsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfilePhotosActivity.this.sendComment();
				}
			});

			this.likeCommentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Done, Go and Next all send; returning true consumes the action, and any
					// other action returns false so the default handling runs.
					if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO ||
							actionId == EditorInfo.IME_ACTION_NEXT) {
						ProfilePhotosActivity.this.sendComment();
						return true;
					}
					return false;
				}
			});
		} else {
			this.gearIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfilePhotosActivity.this.showPhotoOptionsMenu();
				}
			});

			this.likeCommentsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfilePhotosActivity.this.saveCaption();
				}
			});

			this.likeCommentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO ||
							actionId == EditorInfo.IME_ACTION_NEXT) {
						ProfilePhotosActivity.this.saveCaption();
						return true;
					}
					return false;
				}
			});
		}

		Intent intent = this.getIntent();

		// The pager jumps to the tapped grid item, default 0; this runs after the listeners are
		// attached, so the page listener updates title and index when the page changes.
		int gridItemPosition = intent.getIntExtra("GridItemPosition", 0);
		this.pager.setCurrentItem(gridItemPosition, true);
	}

	private boolean hasCaption() {
		return !StringUtils.isEmpty(this.captionText.getText().toString());
	}

	private boolean canEditCurrentPhoto() {
		// Bounds are checked against getCount rather than the photo list size; album-only and
		// primary photos are not editable.
		if (this.photoAdapter == null || this.currentPhotoIndex >= this.photoAdapter.getCount()) {
			return false;
		}

		MemberPhoto photo = this.getPhotoAt(this.currentPhotoIndex);

		return photo != null && !photo.getIsAlbumOnly() && !photo.getIsPrimary();
	}

	private void showPhotoOptionsMenu() {
		(new PhotoOptionsMenu(this))
				.create(this.hasCaption(), this.canEditCurrentPhoto(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (ProfilePhotosActivity.this.getPhotoOptionsAction()) {
						case AddCaption:
							ProfilePhotosActivity.this.startAddCaption();
							break;
						case DeleteCaption:
							ProfilePhotosActivity.this.confirmDeleteCaption();
							break;
						case DeletePhoto:
							ProfilePhotosActivity.this.confirmDeletePhoto();
							break;
						case EditCaption:
							ProfilePhotosActivity.this.startEditCaption();
							break;
						case MakePrimary:
							ProfilePhotosActivity.this.makePrimaryPhoto();
							break;
						default:
							break;
						}
					}
				})
				.show(this.getSupportFragmentManager().beginTransaction(), "PhotoOptions");

	}

	private boolean validateCaption() {
		// An empty box is rejected with an error, so a caption is removed only through the
		// delete-caption confirmation.
		if (StringUtils.isEmpty(this.likeCommentEdit.getText().toString())) {
			this.getDialogHelper().showErrorMessage("Please add a photo caption", 2000);
			return false;
		}

		return true;
	}

	private void sendPhotoEdit(EditPhotoRequest request) {
		// The response is ignored and errors reach only the debug log, so callers update local
		// state themselves without waiting.
		this.addSubscription(DataRepository.getInstance().fetch(request)
				.subscribeOn(Schedulers.io())
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<ApiResponse<EditPhotoResponse>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						ServiceLocator.getInstance().get(ErrorLogger.class).logDebug("callEditPhotoApi error: " + e.getMessage());
					}

					@Override
					public void onNext(ApiResponse<EditPhotoResponse> apiResponse) {
					}
				}));
	}

	private void saveCaption() {
		if (this.validateCaption()) {
			MemberPhoto photo = this.getPhotoAt(this.currentPhotoIndex);

			if(photo != null) {
				EditPhotoRequest request = new EditPhotoRequest();
				request.setCaption(this.likeCommentEdit.getText().toString());
				request.setCaptionChanged(true);
				request.setMediaId(photo.getMediaId());

				// The local photo and caption view are updated right after sending, not on
				// success.
				this.sendPhotoEdit(request);

				photo.setCaption(this.likeCommentEdit.getText().toString());
				this.captionText.setText(this.likeCommentEdit.getText().toString());
				// hasCaption reads the view just set, so the row is shown for the new non-empty
				// text.
				if (this.hasCaption()) {
					this.captionLayout.setVisibility(View.VISIBLE);
				}

				KeyboardUtils.hideKeyboard(this, this.likeCommentEdit);
				this.hideCommentInput();
			}
		}
	}

	private void makePrimaryPhoto() {
		// Only the request is sent; no local photo state changes here.
		MemberPhoto photo = this.getPhotoAt(this.currentPhotoIndex);

		if(photo != null) {
			EditPhotoRequest request = new EditPhotoRequest();
			request.setMakePrimaryPhoto(true);
			request.setMediaId(photo.getMediaId());

			this.sendPhotoEdit(request);
		}
	}

	private void deletePhoto() {
		MemberPhoto photo = this.getPhotoAt(this.currentPhotoIndex);

		if (photo == null) {
			this.getDialogHelper().showMessage("Whoops, something went wrong...", 2000);
		}
		else {
			EditPhotoRequest request = new EditPhotoRequest();
			request.setDeletePhoto(true);
			request.setMediaId(photo.getMediaId());

			this.sendPhotoEdit(request);

			// The photo is removed from the adapter's list right away, without waiting for the
			// server.
			this.photoAdapter.getPhotos().remove(this.currentPhotoIndex);
			this.photoAdapter.notifyDataSetChanged();

			// Deleting the last photo finishes with RESULT_OK and a refreshProfile extra for the
			// caller.
			if (this.photoAdapter.getPhotos().size() == 0) {

				// no photos left, return and ask the caller to refresh the profile
				Intent resultIntent = new Intent();
				resultIntent.putExtra("refreshProfile", true);
				this.setResult(RESULT_OK, resultIntent);
				this.finish();

			}
			else {
				// The index steps back one unless already 0: deleting index 2 of 3 leaves 2 photos
				// at index 1, titled "2 of 2"; deleting index 0 keeps index 0, titled "1 of 2".
				if (this.currentPhotoIndex > 0) {
					// reset index for labeling and comments
					this.currentPhotoIndex--;
				}

				String title = (this.currentPhotoIndex + 1) + " of " + this.photoAdapter.getPhotos().size();
				this.setTitle(title);
				this.refreshCurrentPhoto();
				// Title and like state are refreshed before moving the pager, because the page
				// listener may not fire when the position is unchanged.
				this.pager.setCurrentItem(this.currentPhotoIndex, true);
			}
		}
	}


	private void clearCaption() {
		MemberPhoto photo = this.getPhotoAt(this.currentPhotoIndex);

		if (photo == null) {
			this.getDialogHelper().showMessage("Whoops, something went wrong...", 2000);
		}
		else {
			EditPhotoRequest request = new EditPhotoRequest();
			// An empty caption with captionChanged set clears it on the server; locally the
			// caption row is hidden and the box closed.
			request.setCaption("");
			request.setCaptionChanged(true);
			request.setMediaId(photo.getMediaId());

			this.sendPhotoEdit(request);

			photo.setCaption("");
			this.captionText.setText("");
			this.captionLayout.setVisibility(View.GONE);
			// clearing like comment box
			KeyboardUtils.hideKeyboard(this, this.likeCommentEdit);
			this.hideCommentInput();
		}
	}

	private void startEditCaption() {
		this.hideCaption();
		this.showCommentInput();
		// The prefill must follow showCommentInput, which empties the box.
		this.likeCommentEdit.setText(this.captionText.getText().toString());
		this.likeCommentEdit.setHint(this.getString(R.string.photo_upload_add_caption));
	}

	private void startAddCaption() {
		// Same as editing, except the box is left empty for a new caption.
		this.hideCaption();
		this.showCommentInput();
		this.likeCommentEdit.setHint(this.getString(R.string.photo_upload_add_caption));
	}

	private void confirmDeletePhoto() {
		this.showConfirmation(this.getString(R.string.photo_upload_confirm_photo_delete_title),this.getString(R.string.photo_upload_confirm_photo_delete), true);
	}

	private void confirmDeleteCaption() {
		this.showConfirmation(this.getString(R.string.photo_upload_confirm_caption_delete_title),this.getString(R.string.photo_upload_confirm_caption_delete), false);
	}

	/**
	 * Shared confirmation for both deletes: the flag chooses deletePhoto or clearCaption, and the
	 * title doubles as the fragment tag.
	 */
	private void showConfirmation(String title, String message, final boolean isDeletePhotoAction) {
		final View layout = this.getLayoutInflater().inflate(R.layout.dialog_confirmation, null);

		final FragmentTransaction dialogFragmentManager = this.getSupportFragmentManager().beginTransaction();
		final GenericDialog dialog = GenericDialog.newInstance(title);
		dialog.setContentView(layout);

		dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
		dialog.show(dialogFragmentManager, title);

		layout.findViewById(R.id.dialog_confirmation_textview_header).setVisibility(View.GONE);
		((TextView)layout.findViewById(R.id.dialog_confirmation_textview_confirmation_message)).setText(message);

		layout.findViewById(R.id.dialog_confirmation_button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (isDeletePhotoAction) {
					ProfilePhotosActivity.this.deletePhoto();
				} else {
					ProfilePhotosActivity.this.clearCaption();
				}
			}
		});

		layout.findViewById(R.id.dialog_confirmation_button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private MemberPhoto getPhotoAt(int pagerIndex) {
		// Returns null when there is no adapter or list, or the index is at or past the end, e.g.
		// index 3 of 3 photos; callers treat null as nothing to act on.
		if(this.photoAdapter == null || this.photoAdapter.getPhotos() == null || pagerIndex >= this.photoAdapter.getPhotos().size()) {
			return null;
		}

		return this.photoAdapter.getPhotos().get(pagerIndex);
	}

}
