/*
 * Shows the member's own photos as thumbnails, with a placeholder chosen from the gender passed in
 * the hosting activity's intent and a tinted overlay that labels each photo as pending or primary.
 * Each row reuses a recycled view and its cached holder, loads the thumbnail by URL and then
 * rebinds the overlay. The overlay must be reset on every bind because rows are reused.
 */
package com.pm.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.ui.helpers.ImageLoader;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberPhoto;

import java.util.List;

public class MyPhotosAdapter extends ArrayAdapter<MemberPhoto> {


	private int placeholderResId;
	private ColorDrawable primaryOverlay;
    private ColorDrawable pendingOverlay;

	public MyPhotosAdapter(Context context, List<MemberPhoto> objects) {
		super(context, -1, objects);
        // Runs after super so getContext is set; the context must be an Activity because
        // defaultPlaceholder casts it to read the intent.
        placeholderResId = defaultPlaceholder();
        // Both overlay drawables are built once from theme colors and reused for every row.
        primaryOverlay = new ColorDrawable(context.getResources().getColor(R.color.theme_cta_primary_opacity_light));
        pendingOverlay = new ColorDrawable(context.getResources().getColor(R.color.theme_alert_opacity));
	}

	private int defaultPlaceholder() {
		int gender = ((Activity)getContext()).getIntent().getIntExtra("MemberProfileGender", -1);
		int placeholder = R.drawable.ic_action_picture;
		// -1 is the default when the extra is missing; unknown values make forValue throw and fall
		// back to the generic picture, and any gender other than Male or Female also keeps it.
		if (gender != -1) {
			Gender g;
			try {
				g = Gender.forValue(gender);
			} catch (IllegalArgumentException e) {
				return placeholder;
			}
			switch (g) {
                case Male:
                    placeholder = R.drawable.no_photo_m;
                    break;
                case Female:
                    placeholder = R.drawable.no_photo_f;
                    break;
			}
		}
		return placeholder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MemberPhoto item = getItem(position);
		View itemView = convertView;

		if (itemView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			itemView = inflater.inflate(R.layout.fragment_myphotos_item, parent, false);
		}

		MyPhotoViewHolder viewHolder = (MyPhotoViewHolder) itemView.getTag();

		if (viewHolder == null) {
			viewHolder = new MyPhotoViewHolder();
			viewHolder.image = (ImageView)itemView.findViewById(R.id.myphotos_item_image);
			viewHolder.overlay = (LinearLayout)itemView.findViewById(R.id.myphotos_item_overlay);
			viewHolder.overlayText = (TextView)itemView.findViewById(R.id.myphotos_item_overlay_text);

			itemView.setTag(viewHolder);
		}

        // Only "http:" is prepended, so the root URL is taken to be scheme-relative, starting with
        // //, and the thumb path follows it directly.
        String url  = String.format("http:%s%s", item.getRootUrl(), item.getThumb());
        viewHolder.image.setImageResource(placeholderResId);
		ImageLoader.load(viewHolder.image, url, placeholderResId);
        bindOverlay(item, viewHolder);

		return itemView;
	}

    private void bindOverlay(MemberPhoto photo, MyPhotoViewHolder viewHolder) {
        // Both ids at zero is treated as an upload still pending, and this takes precedence over
        // the flags below.
        if ((photo.getMemberId() == 0) && (photo.getReviewedId() == 0)) {
            viewHolder.overlay.setVisibility(View.VISIBLE);
            viewHolder.overlay.setBackground(pendingOverlay);
            viewHolder.overlayText.setText(getContext().getString(R.string.photo_upload_pending));
        } else if (photo.getIsPrimary() || photo.getIsPendingReview()) {
            viewHolder.overlay.setVisibility(View.VISIBLE);
            if (photo.getIsPrimary()) {
                viewHolder.overlay.setBackground(primaryOverlay);
                viewHolder.overlayText.setText(getContext().getString(R.string.photo_upload_primary));
            }
            // Checked after the primary branch, so a photo that is both primary and pending review
            // ends up with the pending overlay and text.
            if (photo.getIsPendingReview()) {
                viewHolder.overlay.setBackground(pendingOverlay);
                viewHolder.overlayText.setText(getContext().getString(R.string.photo_upload_pending));
            }
        } else {
            // Hiding is required here because a recycled row may still show an overlay from an
            // earlier photo.
            viewHolder.overlay.setVisibility(View.GONE);
        }
    }

    private static class MyPhotoViewHolder {
		public ImageView image;
		public TextView overlayText;
		public LinearLayout overlay;
	}


}
