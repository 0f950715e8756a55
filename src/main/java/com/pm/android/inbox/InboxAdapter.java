/*
 * Fills a RecyclerView with inbox interactions followed by one footer row that shows either a
 * loading spinner or an end-of-results marker. setInteractions supplies the list, folder name and
 * self-view flag and then redraws; until it is called the list is null and the adapter reports
 * zero rows. Each bound row gets its own click listeners, which call back into openProfile or
 * onMessageClicked. A message click hides the row's NEW indicator, marks the matching interaction
 * as read in the shared list, maps the folder name to a MessageFolder and forwards everything
 * through InboxCallback.openInteraction. The folder name also picks the row icon and decides
 * whether the NEW indicator may show.
 */
package com.pm.android.inbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.fonticonlib.pm_bold.PmBoldFontIcons;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.ui.helpers.IconHelper;
import com.pm.android.ui.helpers.ImageLoader;
import com.pm.android.utils.DateUtils;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;

import java.util.List;

/**
 * Recycler view adapter for interaction list.
 */
public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, icon drawables and starting the profile activity.
     */
    private Context context;
    /**
     * Held by reference from setInteractions, not copied, so the read-flag updates in openMessage
     * land in the caller's list; null until then.
     */
    private List<Interaction> interactions;
    private boolean isSelfView;
    /**
     * Compared as plain strings such as "Sent", "Saved" and "Deleted"; it drives the row icon, the
     * NEW indicator and the MessageFolder chosen on click.
     */
    private String folderName;
    private InboxCallback listener;
    /**
     * Chooses the footer type: true shows the progress row, false the end-of-results row.
     */
    private  boolean showProgress;
    private boolean dataLoaded;

    public InboxAdapter(Context context, boolean isSelfView, String folderName, InboxCallback listener) {
        this.context = context;
        this.isSelfView = isSelfView;
        this.folderName = folderName;
        this.listener = listener;
        showProgress = false;
        dataLoaded = false;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer; e.g. 3 interactions give 4 rows, and position 3 is the
        // footer. A null list gives 0 rows, so getItemViewType is never asked before data arrives.
        return interactions != null ? interactions.size() + 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View types come from getItemViewType; 0 and any unlisted value fall through to the
        // message layout.
        switch (viewType) {
            case 1:
                View viewProgress = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_progress, parent, false);
                viewHolder = new ProgressViewHolder(viewProgress);
                break;
            case 2:
                View viewResultsEnd = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_resultsend, parent, false);
                viewHolder = new ResultSendViewHolder(viewResultsEnd);
                break;
            default:
                View view =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_inbox, parent, false);
                viewHolder = new InboxViewHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * Return the ViewHolder type for a given list item position index.
     *
     * @param position Position index for which to get the ViewHolder type.
     * @return 0 for a message, 1 for the progress item, 2 for the end-of-results item.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;

        // Only the position one past the last interaction passes this test; e.g. with 3
        // interactions, position 3 > 2 yields 1 or 2.
        if (position > interactions.size() - 1) {
            type = showProgress ? 1 : 2;
        }

        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders carry no data, so only message rows are bound.
        if (holder instanceof InboxViewHolder) {
            InboxViewHolder itemViewHolder = (InboxViewHolder)holder;

            // Gets the appropriate data and displays it.
            final Interaction interaction =  interactions.get(position);

            // A null entry leaves the recycled row showing whatever it displayed last.
            if (interaction != null) {
                MemberProfile memberProfile = interaction.getOtherMemberProfile();

                // Get an icon to be displayed in this interaction.
                final IconHelper iconHelper = new IconHelper();
                int color = context.getResources().getColor(R.color.text_dark);
                iconHelper.createIconDrawable(context, PmBoldFontIcons.pmb_message_complex.key(), color, 0f);
                Drawable imgDrawable;
                // Likes and flirts get their own icons. Other types show the read or unread mail
                // icon, except rows in "Sent" outside the self view, which always show the plain
                // message icon.
                switch (interaction.getType()) {
                    case PhotoLike:
                        imgDrawable = iconHelper.createIconDrawable(context, PmBoldFontIcons.pmb_like.key(), color, 0f);
                        break;
                    case Flirt:
                        imgDrawable = iconHelper.createIconDrawable(context, PmBoldFontIcons.pmb_flirts.key(), color, 0f);
                        break;
                    default:
                        // Matched case-sensitively here, while the NEW-indicator check below
                        // ignores case.
                        if ((folderName.equals("Sent")) && !isSelfView) {
                            imgDrawable = iconHelper.createIconDrawable(context, PmBoldFontIcons.pmb_message_complex.key(), color, 0f);
                        } else {
                            imgDrawable = interaction.getRead() ? iconHelper.createIconDrawable(context, PmBoldFontIcons.pmb_mail_read.key(), color, 0f) : iconHelper.createIconDrawable(context, PmBoldFontIcons.pmb_message_complex.key(), color, 0f);
                        }

                        break;
                }

                itemViewHolder.username.setText(memberProfile.getUsername());
                // Listeners are rebuilt on each bind, so a recycled view always acts on the
                // interaction and profile at its current position.
                itemViewHolder.profileImage.setOnClickListener(ProfileClickListener.create(this, memberProfile));
                itemViewHolder.container.setOnClickListener(InteractionClickListener.create(this, interaction, memberProfile));

                String strDate = DateUtils.formatDate(interaction.getSentDate());
                itemViewHolder.receivedDate.setText(strDate);
                itemViewHolder.subject.setText(interaction.getSubject());

                // Check the folder name, if user is in the sent, saved or deleted folders, hide NEW indicator.
                if ("Sent".equalsIgnoreCase(folderName) || "Saved".equalsIgnoreCase(folderName) ||
                        "Deleted".equalsIgnoreCase(folderName)) {
                    // These folders never show NEW, whatever the read flag says.
                    itemViewHolder.newIndicator.setVisibility(View.INVISIBLE);
                } else {
                    // show the New indicator if the message hasn't been read
                    itemViewHolder.newIndicator.setVisibility(interaction.getRead() ? View.INVISIBLE : View.VISIBLE);
                }

                itemViewHolder.icon.setImageDrawable(imgDrawable);

                // Get the appropriate image icons to be displayed.
                Gender otherGender = memberProfile.getGender();
                // Resetting to the gender placeholder first keeps a recycled row from showing the
                // previous member's photo when this member has no usable thumbnail.
                itemViewHolder.profileImage.setImageResource((otherGender == Gender.Female) ? R.drawable.no_photo_f : R.drawable.no_photo_m);

                // Loads a photo only when a primary photo exists, is not flagged missing and has a
                // non-empty thumbnail path. The URL is "http:" followed by the root URL and then
                // the thumbnail path.
                if (memberProfile.getPrimaryPhoto() != null && !memberProfile.getPrimaryPhoto().getIsMissingPhoto() && !TextUtils.isEmpty(memberProfile.getPrimaryPhoto().getThumb())) {
                    String strImageUrl = String.format("http:%s%s", memberProfile.getPrimaryPhoto().getRootUrl(), memberProfile.getPrimaryPhoto().getThumb());
                    ImageLoader.loadImage(itemViewHolder.profileImage, strImageUrl);
                }

                // Highlighted messages get a highlighted background.
                if (interaction.getHighlight()) {
                    itemViewHolder.container.setBackground(context.getResources().getDrawable(R.drawable.list_item_inbox_highlighted_selector));
                } else {
                    itemViewHolder.container.setBackground(context.getResources().getDrawable(R.drawable.list_item_selector));
                }
            }
        }
    }

    /**
     * Opens member profile when the profile image is clicked.
     *
     * @param profile The profile to view.
     * @param view The view that was clicked.
     */
    void openProfile(final MemberProfile profile, View view) {
        // The clicked view is not used; only the encoded member id travels to the profile screen.
        startProfileActivity(profile.getEncodedMemberId());
    }

    /**
     * When a single message is clicked: hides the new indicator, marks the
     * message as read and opens it in the matching message folder.
     */
    void onMessageClicked(Interaction interaction, MemberProfile profile, View view) {
        // The read flag is read here, before openMessage sets it to true, so the callback receives
        // the state the message had before this click.
        openMessage(view, interaction.getId(), profile, interaction.getRead());
    }

    /**
     * Gets the data Id for a particular position.
     */
    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list changes.
        return position;
    }

    /**
     * Starts the profile activity.
     *
     * @param memberEncodeId The encoded member id of the profile to show.
     */
    private void startProfileActivity(String memberEncodeId) {
        Intent intentProfile = new Intent(context, ProfileActivity.class);
        // The profile screen reads the member id from this extra key.
        intentProfile.putExtra("EncodedMemberProfileId", memberEncodeId);
        context.startActivity(intentProfile);
    }

    private void openMessage(View view, long id, MemberProfile memberProfile, boolean read) {
        // Searches inside the clicked container, so the NEW indicator must be one of its
        // descendants.
        View newIndicator = view.findViewById(R.id.list_inbox_text_newindicator);
        newIndicator.setVisibility(View.INVISIBLE);

        //Update the "read" flag.
        Interaction currentInteraction = null;
        // Scans the whole list without stopping, so if ids repeat, the last match is the one
        // marked read.
        for (Interaction i : interactions) {
            if (i.getId() == id) {
                currentInteraction = i;
            }
        }

        if (currentInteraction != null) {
            // Updating the model keeps the NEW indicator hidden when the row is bound again later.
            currentInteraction.setRead(true);
        }

        //According to the message folder.
        MessageFolder messageFolder;
        // A switch on a String compares with equals, so names are case-sensitive and a null folder
        // name throws NullPointerException. Unknown names fall back to Inbox; e.g. "Saved" maps to
        // Drafts and "Deleted" to Trash.
        switch (folderName) {
            case "Flirts":
                messageFolder = MessageFolder.Inbox;
                break;
            case "Likes":
                messageFolder = MessageFolder.Inbox;
                break;
            case "Saved":
                messageFolder = MessageFolder.Drafts;
                break;
            case "Sent":
                messageFolder = MessageFolder.Sent;
                break;
            case "Deleted":
                messageFolder = MessageFolder.Trash;
                break;
            case "Inbox":
                messageFolder = MessageFolder.Inbox;
                break;
            case "Messages":
                messageFolder = MessageFolder.Messages;
                break;
            default:
                messageFolder = MessageFolder.Inbox;
                break;
        }

        listener.openInteraction(id, messageFolder, memberProfile, read);
    }

    /**
     * Replaces all data and redraws every row; the three arguments overwrite the values given to
     * the constructor.
     */
    public void setInteractions(List<Interaction> interactions, boolean isSelfView, String folderName) {
        this.interactions = interactions;
        this.folderName = folderName;
        this.isSelfView = isSelfView;
        this.dataLoaded = true;

        notifyDataSetChanged();
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        // Does not notify the adapter, so the footer's view type is picked up only on a later
        // notify or rebind.
        this.showProgress = showProgress;
    }

    /**
     * Looks up the row's child views once, when the row is inflated, so binding only has to set
     * values.
     */
    public static class InboxViewHolder extends RecyclerView.ViewHolder {
        public TextView newIndicator;
        public TextView username;
        public TextView receivedDate;
        public TextView subject;
        public ImageView icon;
        public ImageView profileImage;
        public LinearLayout container;

        public InboxViewHolder(View view) {
            super(view);

            newIndicator = (TextView)view.findViewById(R.id.list_inbox_text_newindicator);
            username = (TextView)view.findViewById(R.id.list_inbox_text_username);
            receivedDate = (TextView)view.findViewById(R.id.list_inbox_text_recieved_date);
            subject = (TextView)view.findViewById(R.id.list_inbox_text_subject);
            icon = (ImageView)view.findViewById(R.id.list_inbox_text_icon);
            profileImage = (ImageView)view.findViewById(R.id.list_inbox_image_profile);
            container = (LinearLayout)view.findViewById(R.id.list_inbox_message_container);
        }
    }

    /**
     * An empty holder for the footer row; its layout needs no binding.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View view) {
            super(view);
        }
    }

    public static class ResultSendViewHolder extends RecyclerView.ViewHolder {
        public ResultSendViewHolder(View view) {
            super(view);
        }
    }
}
