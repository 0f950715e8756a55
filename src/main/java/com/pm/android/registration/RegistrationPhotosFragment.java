/*
 * Runs the photo step of registration, offering a gallery or camera upload, a Facebook import, or
 * a skip, along with a photo opt-in checkbox and a tappable learn-more link. Every button first
 * stores the checkbox state with the hosting activity. Each finished path calls
 * completeRegistration, which reports analytics and passes action flags to the host: null after an
 * upload, SkipPhotoUpload after a skip. Photo work goes through the activity's PhotoUploadManager,
 * and results of external pickers are handled in onActivityResult. The link is a TextLinkSpan
 * inside the opt-in text, and LinkTouchMovementMethod drives it so it is drawn bold and recolored
 * while pressed.
 */
package com.pm.android.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.services.EventTracker;
import com.pm.android.utils.PhotoUploadProvider;
import com.pm.android.core.photoupload.PhotoInfo;
import com.pm.android.core.photoupload.PhotoUploadManager;
import com.pm.android.core.photoupload.PhotoUploader;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.services.ServiceLocator;
import com.pm.android.ui.StringResources;
import com.pm.android.ui.helpers.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * The hosting activity must be a RegistrationHost, a RegistrationActivity and a
 * PhotoUploadProvider, because onCreateView and getPhotoUploader cast it to each of these.
 */
public class RegistrationPhotosFragment extends PeopleMediaFragment {

	/**
	 * Serves both as the analytics screen name in trackPhotoUpload and as the result of
	 * getScreenName.
	 */
	private static final String TAG = RegistrationPhotosFragment.class.getSimpleName();
	
	/**
	 * Set from the activity in onCreateView. It keeps the opt-in answer between visits and
	 * receives the final action flags.
	 */
	private RegistrationHost registrationCallback;
	private CheckBox optInCheckBox;
	private TextView disclaimerView;
	private TextView learnMoreView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		registrationCallback = (RegistrationHost)getActivity();
		
		View view = inflater.inflate(R.layout.fragment_registrationphotos, container, false);

		view.findViewById(R.id.registrationphotos_button_upload).setOnClickListener(this::onUploadButtonClick);
		view.findViewById(R.id.registrationphotos_button_facebook).setOnClickListener(this::onFacebookButtonClick);
		view.findViewById(R.id.registrationphotos_button_skip).setOnClickListener(this::onSkipButtonClick);
		
		optInCheckBox = (CheckBox)view.findViewById(R.id.registrationphotos_checkbox_photo_opt_in);
		
		disclaimerView = (TextView)view.findViewById(R.id.registrationphotos_textview_disclaimer_text);
		// The disclaimer comes from the registration settings and may contain its own links, which
		// the stock LinkMovementMethod makes clickable.
		disclaimerView.setText(((RegistrationActivity)getActivity()).getRegistrationSettings().getPhotoDisclaimer());
		disclaimerView.setMovementMethod(LinkMovementMethod.getInstance());
		
		learnMoreView = (TextView)view.findViewById(R.id.registrationphotos_learn_more_textview);
		learnMoreView.setText(buildOptInText());
		// Each view gets a new instance rather than a shared one, because LinkTouchMovementMethod
		// keeps the captured spans and the pressed span in fields.
		learnMoreView.setMovementMethod(new LinkTouchMovementMethod());
		
		ServiceLocator.getInstance().get(EventTracker.class).trackEvent("Registration", "RegPhotosDisplayed", null);
		
		return view;
	}

	void onUploadButtonClick(View view) {
		handleUploadClick();
	}
	
	void onFacebookButtonClick(View view) {
		handleFacebookClick();
	}
	
	void onSkipButtonClick(View view) {
		handleSkipClick();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// saveOptIn stores the checkbox state as "true" or "false". parseBoolean turns anything
		// other than a case-insensitive "true" into false, and with no stored answer the checkbox
		// keeps its layout default.
		String registrationResponse = registrationCallback.getResponse(RegistrationResponseType.PhotoOptIn);
		
		if(registrationResponse != null) {
			optInCheckBox.setChecked(Boolean.parseBoolean(registrationResponse));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		RegistrationRequestCodes code = RegistrationRequestCodes.fromRequestCode(requestCode);
		
		// Cancelled results are ignored and the user stays on this screen. Every OK result is
		// tracked before dispatch, including codes that fall to the default branch.
		if(resultCode == Activity.RESULT_OK) {
			trackPhotoUpload(code);
			switch(code) {
			case PhotoUploadFromCamera:
				// uploadFromCamera() is evaluated as an argument, so the upload call runs on the
				// current thread before Observable.just receives its boolean.
				Observable.just(uploadFromCamera()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::onCameraUploadDone);
				break;
			case PhotoUploadFromGallery:
				// As in the camera case, the gallery Uri is handed to the uploader before
				// emission. The boolean that reaches onGalleryUploadDone is always true and is not
				// read.
				Observable.just(uploadFromGallery(intent.getData())).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::onGalleryUploadDone);
				break;
			case PhotoUploadFromFacebook:
				// The Facebook import reports back through a listener, and both success and error
				// complete registration. When getPhotoUploader returns null, no import starts and
				// neither callback runs.
				uploadFromFacebook(intent.getStringExtra("NormalUrl"), new PhotoUploader.FacebookPhotoListener() {
					@Override
					public void onPhotoLoaded(PhotoInfo photoInfo) {	completeRegistration(null); }
					@Override
					public void onError() { completeRegistration(null); }
				});
				break;
			// Any other OK result, meaning a code without its own branch, completes registration
			// at once.
			default:
				completeRegistration(null);
				break;
			}
		}
	}

	/**
	 * The status is ignored; this callback completes the step once the value arrives on the main
	 * thread.
	 */
	void onCameraUploadDone(Boolean status) {
		completeRegistration(null);
	}
	
	void onGalleryUploadDone(Boolean status) {
		completeRegistration(null);
	}
	
	/**
	 * Sends MEMBER_PHOTO_UPLOADED with the request code's enum name as the upload type, for
	 * example PhotoUploadFromCamera, and with TAG as the screen name.
	 */
	private void trackPhotoUpload(RegistrationRequestCodes code){
		Map<String, String> customPropertiesMap = new HashMap<>();
		customPropertiesMap.put(EventData.photoUploadTypeKey, String.valueOf(code.name()));
		EventData request = new EventBuilder().setEventType(EventType.MEMBER_PHOTO_UPLOADED).setParams(customPropertiesMap).setScreenName(TAG).build();
		AnalyticsTracker.getInstance().track(request);
	}
	
	/**
	 * Always returns true, even when no uploader is available and nothing is scanned. The value
	 * only feeds the Observable.
	 */
	private boolean uploadFromCamera() {
		PhotoUploadManager uploader = getPhotoUploader();
		if(uploader != null) { uploader.scanNewPhoto(getContext()); }
		return true;
	}
	
	private boolean uploadFromGallery(Uri uri) {
		PhotoUploadManager uploader = getPhotoUploader();
		if(uploader != null) { uploader.setGalleryPhoto(uri); }
		return true;
	}
	
	private void uploadFromFacebook(String uri, PhotoUploader.FacebookPhotoListener listener) {
		PhotoUploadManager uploader = getPhotoUploader();
		if(uploader != null) { uploader.importFacebookPhoto(getContext(), uri, listener); }
	}
	
	/**
	 * The title comes from the fragment's own resources, while the body goes through
	 * StringResources, as the opt-in text does.
	 */
	private void showLearnMoreDialog() {
		ServiceLocator.getInstance().get(EventTracker.class).trackEvent("Registration", "RegPhotoLearnMoreButtonClicked", null);

		String title = getString(R.string.learn_more_title);
		String message = StringResources.getString(R.string.learn_more_content);
		
		DialogHelper dh = new DialogHelper(getPeopleMediaActivity());
		dh.showDialog(title, message);
	}
	
	/**
	 * The opt-in is saved before the chooser opens, so it is kept even if the user cancels the
	 * dialog.
	 */
	private void handleUploadClick() {
		ServiceLocator.getInstance().get(EventTracker.class).trackEvent("Registration", "RegPhotoUploadButtonClicked", null);
		
		saveOptIn();
		showUploadDialog();
	}
	
	/**
	 * No chooser dialog appears here; the uploader is asked directly to start the import with this
	 * fragment.
	 */
	private void handleFacebookClick() {
		ServiceLocator.getInstance().get(EventTracker.class).trackEvent("Registration", "RegPhotoFacebookButtonClicked", null);
		
		saveOptIn();
		PhotoUploadManager uploader = getPhotoUploader();
		if(uploader != null) {
			uploader.startFacebookImport(this);
		}
	}
	
	/**
	 * Skipping completes the step immediately with the SkipPhotoUpload flag, and it still sends
	 * REGISTRATION_PHOTO_COMPLETE.
	 */
	private void handleSkipClick() {
		ServiceLocator.getInstance().get(EventTracker.class).trackEvent("Registration", "RegPhotoSkipButtonClicked", null);
		
		saveOptIn();
		
		ArrayList<RegistrationActionFlags> actions = new ArrayList<RegistrationActionFlags>(
				Arrays.asList(RegistrationActionFlags.SkipPhotoUpload));
		completeRegistration(actions);
	}
	
	private void saveOptIn() {
		registrationCallback.setResponse(RegistrationResponseType.PhotoOptIn, String.valueOf(optInCheckBox.isChecked()));
	}
	
	/**
	 * Worked example: with a 29-character opt-in text, the space brings the builder to 30
	 * characters, and appendTo places a 10-character link at offsets 30 to 40. isTouchOnSpan later
	 * compares touches against those offsets.
	 */
	private CharSequence buildOptInText() {
		String optInText = StringResources.getString(R.string.registrationphotos_photo_opt_in_text);
		String learnMoreText = getString(R.string.registration_learn_more);
		
		SpannableStringBuilder ssb = new SpannableStringBuilder(optInText);
		ssb.append(" ");
		
		// create the clickable span
		TextLinkSpan learnMore = new TextLinkSpan(learnMoreText,
				getResources().getColor(StringResources.BackgroundStyle.getLinkColor()),
				getResources().getColor(StringResources.BackgroundStyle.getLinkPressedColor()));
		
		// add the clickable span to the string builder
		learnMore.appendTo(ssb);
		
		// set the click listener
		learnMore.setClickListener(this::onLearnMoreClick);
		
		// The listener can be attached after appendTo because the builder holds the span object
		// itself, so later setters still affect the span in the text.
		return ssb;
	}
	
	void onLearnMoreClick(View view) {
		showLearnMoreDialog();
	}
	
	/**
	 * flags is null after an upload and a one-element list after a skip. The analytics event is
	 * sent on every path before the host receives the flags.
	 */
	private void completeRegistration(ArrayList<RegistrationActionFlags> flags) {
		EventData request = new EventBuilder().setEventType(EventType.REGISTRATION_PHOTO_COMPLETE).build();
		AnalyticsTracker.getInstance().track(request);
		registrationCallback.setActionFlags(flags);
	}
	
	/**
	 * The Facebook row is always hidden, since this screen has its own Facebook button. The camera
	 * row is hidden only when an uploader exists and reports that it cannot capture. With no
	 * uploader, the row stays visible but startCamera does nothing.
	 */
	private void showUploadDialog() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogRoot = inflater.inflate(R.layout.dialog_photoupload, null);
		
		dialogRoot.findViewById(R.id.dialog_photoupload_facebook_layout).setVisibility(View.GONE);
		
		PhotoUploadManager uploader = getPhotoUploader();
		
		if(uploader != null && !uploader.canCapturePhoto(getContext())) {
			dialogRoot.findViewById(R.id.dialog_photoupload_camera_layout).setVisibility(View.GONE);
		}
		
		android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		
		final GenericDialog dialog = GenericDialog.newInstance("Upload Photo");
		dialog.setContentView(dialogRoot);
		dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
		dialog.show(transaction, "Upload Photo");
		
		// Listeners are attached after show, on dialogRoot, which the dialog already holds. The
		// gallery and camera buttons start their action before dismissing the dialog.
		dialogRoot.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismissDialog(dialog, v));
		dialogRoot.findViewById(R.id.btn_from_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startGallery();
				dialog.dismiss();
			}
		});
		dialogRoot.findViewById(R.id.btn_from_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCamera();
				dialog.dismiss();
			}
		});
	}

	/**
	 * A static helper that matches the click-listener signature; the view argument is not used.
	 */
	static void dismissDialog(GenericDialog dialog, View view) {
		dialog.dismiss();
	}
	
	private void startCamera() {
		PhotoUploadManager uploader = getPhotoUploader();
		if(uploader != null) {
			uploader.startCamera(this);
		}
	}
	
	private void startGallery() {
		PhotoUploadManager uploader = getPhotoUploader();
		if(uploader != null) {
			uploader.startGalleryPick(this);
		}
	}
	
	/**
	 * Returns null unless getActivity() is non-null and isAdded() holds. Every caller checks for null and then
	 * does nothing.
	 */
	private PhotoUploadManager getPhotoUploader() {
		PhotoUploadManager ret = null;
		if(getActivity() != null && isAdded()) {
			ret = ((PhotoUploadProvider)getActivity()).getPhotoUploader();
		}
		return ret;
	}

	@Override
    public String getScreenName() {
        return TAG;
    }
	
	/**
	 * Handles touches for the learn-more text. A press that lands on the first TextLinkSpan marks
	 * it pressed and redraws, and lifting the finger clicks it.
	 */
	private static class LinkTouchMovementMethod extends LinkMovementMethod {
		/**
		 * Captured once in initialize, so spans added later are not seen. Only the first element
		 * is ever used.
		 */
		private Object[] spans;
		/**
		 * Set by a down that lands on the link. It is cleared on up and on any other action except
		 * a move.
		 */
		private TextLinkSpan pressedSpan;
		
	    @Override
	    public void initialize(TextView widget, Spannable buffer) {
	        super.initialize(widget, buffer);
	        
	        // get all text link spans for this text view
	        spans = buffer.getSpans(0, buffer.length(), TextLinkSpan.class);
	    }
	 
	    @Override
	    public boolean onTouchEvent(TextView widget, Spannable buffer,
	            MotionEvent event) {
	        int action = event.getAction();
	 
	        // only process if we have spans set in initialize
	        if(spans != null && spans.length != 0) {
	        	// getSpans was filtered by TextLinkSpan.class, so the instanceof test passes for
	        	// any captured span.
	        	TextLinkSpan link = (TextLinkSpan)(spans[0] instanceof TextLinkSpan ? spans[0] : null);
	        	
		    	switch (action) 
	        	{
	             case MotionEvent.ACTION_DOWN:
	            	 boolean onSpan = isTouchOnSpan(link, widget, event);
     	             if(onSpan) {
         	             pressedSpan = link;
         	             
         	             if(pressedSpan != null) {
                     		pressedSpan.setPressed(true);
                     		widget.invalidate();	// redraw with visual feedback before triggering the onclick callback
                     	}
         	         }
     	             
	                 break;
	             // A move resets state only when nothing is pressed. Once the link is pressed it
	             // stays pressed through moves, so lifting anywhere still clicks it.
	             case MotionEvent.ACTION_MOVE:
	            	 if(link != null && link != pressedSpan) {
	            		 link.setPressed(false);
	            		 pressedSpan = null;
	            		 widget.invalidate();	// redraw
	            	 }
	            	 break;
	             // onClick runs before the pressed flag is cleared, and the final invalidate
	             // redraws the link in its normal color.
	             case MotionEvent.ACTION_UP:
	            	 // stop drawing these links as selected
	            	 if(pressedSpan != null) {
	            		pressedSpan.onClick(widget);
	            		pressedSpan.setPressed(false);
	            	 }
	            	 
	            	 pressedSpan = null;
	            	 widget.invalidate();	// redraw
	                 break;
	             // Other actions, such as ACTION_CANCEL, drop the pressed state without clicking.
	             default:
	            	 if(pressedSpan != null) {
	            		pressedSpan.setPressed(false);
	            		widget.invalidate();	// redraw
	            		pressedSpan = null;
	            	 }
	         }
		      
		     // Both branches consume every event, and super.onTouchEvent is never called.
		     return true;
	        } else {
	        	return true;
	        }
	    }
	 
	    /**
	     * Converts the touch to layout coordinates by subtracting padding and adding scroll. For
	     * example, x=50 with 10 px of left padding and no scroll becomes x=40. The end check is
	     * inclusive, so the offset just past the link also counts as a hit.
	     */
	    private static boolean isTouchOnSpan(TextLinkSpan link, TextView widget, MotionEvent event) {
	        // figure out where the touch event was in relation to the text
	        int x = (int) event.getX();
	        int y = (int) event.getY();
	 
	        x -= widget.getTotalPaddingLeft();
	        y -= widget.getTotalPaddingTop();
	 
	        x += widget.getScrollX();
	        y += widget.getScrollY();

	        // get the layout of the text to see where the text lines line up
	        Layout layout = widget.getLayout();
	        int line = layout.getLineForVertical(y);
	        int off = layout.getOffsetForHorizontal(line, x);
	        
	        // determine if they touched the link (returns false if they touched
	        // outside of the link bounds)
	        return off >= link.getStart() && off <= link.getEnd();
	    }
	}
	
	/**
	 * Basic clickable text span with display support for clicked state 
	 */
	private static class TextLinkSpan extends ClickableSpan implements CharSequence {
		private SpannableString text;
		private int start = 0;
		private int end = 0;
		private boolean pressed = false;
		private int normalColor;
		private int pressedColor;
		
		private View.OnClickListener clickListener;
		
		public void setClickListener(View.OnClickListener listener) {
			this.clickListener = listener;
		}
		
		private boolean isPressed() { return pressed; }
		public final void setPressed(boolean isPressed) {
			this.pressed = isPressed;
		}
		
		public int getNormalColor() { return normalColor; }
		public void setNormalColor(int color) { normalColor = color; }
		
		public int getPressedColor() { return pressedColor; }
		public void setPressedColor(int color) { pressedColor = color; }
		
		public final int getStart() { return start; }
		private void setStart(int value) { start = value; }
		
		public final int getEnd() { return end; }
		private void setEnd(int value) { end = value; }
		
		/**
		 * super applies the default link color and underline, and both are then overridden. The
		 * link is never underlined; it is bold in pressedColor while pressed, and in the default
		 * typeface and normalColor otherwise.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
		   super.updateDrawState(ds);
		   Typeface type = Typeface.DEFAULT;
		 
		   if(isPressed()){
			   type = Typeface.DEFAULT_BOLD;
		   }
		   
		   ds.setUnderlineText(false);
		   ds.setTypeface(type);
		   ds.setColor(isPressed() ? getPressedColor() : getNormalColor());
		}
		
		public TextLinkSpan(String text, int normalColor, int pressedColor) {
			this.text = new SpannableString(text);
			this.setNormalColor(normalColor);
			this.setPressedColor(pressedColor);
		}
		
		@Override
		public void onClick(View widget) {
			if(clickListener != null) {
				clickListener.onClick(widget);
			}
		}

		@Override
		public final char charAt(int index) {
			return text.charAt(index);
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			return text.subSequence(start, end);
		}

		/**
		 * Besides returning the text length, it runs updateDrawState on a new TextPaint, which
		 * changes only that temporary paint.
		 */
		@Override
		public final int length() {
		    updateDrawState(new TextPaint());
			return text.length();
		}
		
		/**
		 * start is computed after the append. For a 30-character builder and 10-character text,
		 * the length becomes 40, so start is 30 and end is 40. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
		 * later inserted at either edge out of the span.
		 */
		public final void appendTo(Editable editable) {
			editable.append(text);
			this.setStart(editable.length() - text.length());
			this.setEnd(editable.length());
			editable.setSpan(this, getStart(), getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
