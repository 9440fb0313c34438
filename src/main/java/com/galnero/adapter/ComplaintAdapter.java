/*
 * Binds complaint records to feed cards showing author, posting time, category, location, a status
 * badge coloured by status id, the description with a highlighted id in front, and a row of
 * thumbnails. The constructor converts 72dp and 4dp to pixels and stores them in static fields,
 * which the thumbnail builder reads later. Thumbnails are built in a Runnable posted to a Handler,
 * so they appear after the bind returns. A tag check drops that work if the holder has been
 * recycled meanwhile. Tapping the lower part of a card stores the complaint in
 * AppController.selectedComplaintData and its id and pictures in preferences, then opens
 * ComplaintDetail.
 */
package com.galnero.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.model.ComplaintData;
import com.galnero.publiceyemeerut.ComplaintDetail;
import com.galnero.publiceyemeerut.R;
import com.galnero.webservice.ParseComplaintData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ViewHolderCard> {
    /**
     * Pixel sizes shared by all instances; each new adapter overwrites them with values from its
     * own activity's display metrics.
     */
    public static float wt_px, ht_px, margin;
    /**
     * The screen this adapter was built for; its holders use it too.
     */
    private Activity activity;
    /**
     * A Handler made with no arguments uses the Looper of the thread that builds the adapter, and
     * that thread runs the posted thumbnail work.
     */
    Handler handler = new Handler();
    ArrayList<ComplaintData> data = new ArrayList<ComplaintData>();
    private LayoutInflater layoutInflater;

    public ComplaintAdapter(Activity act, ArrayList<ComplaintData> data) {
        activity = act;
        this.data = data;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // COMPLEX_UNIT_DIP multiplies by the display density. At density 2.0, 72dp gives 144px for
        // width and height, and 4dp gives 8px for the margin.
        wt_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, activity.getResources().getDisplayMetrics());
        ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, activity.getResources().getDisplayMetrics());
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        return getSize();
    }

    @Override
    public void onBindViewHolder(final ViewHolderCard holder, int position) {
        final ComplaintData complaintData = getComplaintDataItem(position);
        holder.setComplaintData(holder, activity, complaintData);
        // The tag records which complaint this holder currently shows. The click handler reads the
        // item from it, and the posted thumbnail task compares against it.
        holder.parent_of_profile.setTag(complaintData);
        holder.rl_cc_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComplaintData mCData = (ComplaintData) holder.parent_of_profile.getTag();
                AppController.selectedComplaintData = mCData;
                getIndexOf(mCData);
                // String concatenation turns the id and the picture list into text before they are
                // stored.
                ICMyCPreferenceData.setPreference(activity, "complaintviewid", mCData.getId() + "");
                ICMyCPreferenceData.setPreference(activity, "picture", mCData.getComplaint_pictures() + "");
                activity.startActivity(new Intent(activity, ComplaintDetail.class));
            }
        });
    }

    @Override
    public ViewHolderCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.home_complaint_card, parent, false);
        ViewHolderCard holder = new ViewHolderCard(view);

        return holder;
    }

    /**
     * These helpers read the shared list live, so changes to the caller's list show up here.
     */
    private final int getSize() {
        return data.size();
    }

    private final int getIndexOf(final ComplaintData cData) {
        return data.indexOf(cData);
    }

    private final ComplaintData getComplaintDataItem(final int index) {
        return data.get(index);
    }

    class ViewHolderCard extends RecyclerView.ViewHolder {
        public RelativeLayout other_profile, rl_cc_bottom, parent_of_profile;
        public TextView tv_username, hours_ago, complaint_description, complaint_category,
                complaint_status, location_category;
        public CircleImageView user_image;
        public LinearLayout imageLinear;
        public FrameLayout frameGallery;
        public ImageView location_icons;

        public ViewHolderCard(View convertView) {
            super(convertView);
            other_profile = (RelativeLayout) convertView
                    .findViewById(R.id.rl_cc_top);
            imageLinear = (LinearLayout) convertView
                    .findViewById(R.id.imageLinear);
            rl_cc_bottom = (RelativeLayout) convertView
                    .findViewById(R.id.rl_cc_bottom);
            tv_username = (TextView) convertView
                    .findViewById(R.id.tv_username);
            hours_ago = (TextView) convertView.findViewById(R.id.hours_ago);
            user_image = (CircleImageView) convertView
                    .findViewById(R.id.user_image);
            frameGallery = (FrameLayout) convertView
                    .findViewById(R.id.frameGallery);
            complaint_category = (TextView) convertView
                    .findViewById(R.id.complaint_category);
            complaint_description = (TextView) convertView
                    .findViewById(R.id.complaint_description);
            parent_of_profile = (RelativeLayout) convertView
                    .findViewById(R.id.rl_top_cc);
            complaint_status = (TextView) convertView
                    .findViewById(R.id.complaint_status);
            location_icons = (ImageView) convertView
                    .findViewById(R.id.location_icons);
            location_category = (TextView) convertView.findViewById(R.id.location_category);
        }

        /**
         * Fills every view of the card from cData and returns the badge drawable it chose. The
         * status id must parse as an integer. If it is null or not numeric, Integer.parseInt
         * throws NumberFormatException, and the exception leaves this method and the bind.
         */
        public int setComplaintData(final ViewHolderCard holder, final Activity activity, final ComplaintData cData) {
            try {
                holder.parent_of_profile.setTag(cData);
                holder.other_profile.setTag(cData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int complaintStatusBgDrawable, complaintStatusTextColor;

            holder.location_category.setText(cData.getLocation());
            String complaintStatusId = cData.getStatusId();
            // Status ids 1 and 4 use the red open badge, 2 the blue on-the-job badge, 3 the green
            // resolved badge, and 5 or any other number the gray closed badge. For example, "4"
            // gives the open drawable with red text.
            switch (Integer.parseInt(complaintStatusId)) {
                case 1:
                    complaintStatusBgDrawable = R.drawable.complaint_status_open;
                    complaintStatusTextColor = activity.getResources()
                            .getColor(R.color.red_reopn_open);
                    break;
                case 2:
                    complaintStatusBgDrawable = R.drawable.complaint_status_on_the_job;
                    complaintStatusTextColor = activity.getResources()
                            .getColor(R.color.blue_on_the_job);

                    break;
                case 3:
                    complaintStatusBgDrawable = R.drawable.complaint_status_resolved;
                    complaintStatusTextColor = activity.getResources()
                            .getColor(R.color.green_resolved);
                    break;
                case 4:
                    complaintStatusBgDrawable = R.drawable.complaint_status_open;
                    complaintStatusTextColor = activity.getResources()
                            .getColor(R.color.red_reopn_open);
                    break;
                case 5:
                    complaintStatusBgDrawable = R.drawable.complaint_status_closed;
                    complaintStatusTextColor = activity.getResources()
                            .getColor(R.color.gray_closed);
                    break;

                default:
                    complaintStatusBgDrawable = R.drawable.complaint_status_closed;
                    complaintStatusTextColor = activity.getResources()
                            .getColor(R.color.gray_closed);
                    break;
            }
            holder.complaint_status.setTextColor(complaintStatusTextColor);
            holder.complaint_status
                    .setBackgroundResource(complaintStatusBgDrawable);
            holder.location_icons.setColorFilter(activity.getResources().getColor(R.color.secondary_text_color));
            ParseComplaintData.setImage(activity, holder.user_image, null, cData.getUser_picture(), true);
            holder.tv_username.setText(cData.getUser_fullName());


            // A null or whitespace-only time shows as empty. Any other value is shown untrimmed.
            holder.hours_ago
                    .setText(cData.getPostedOn() == null ? "" : cData
                            .getPostedOn().trim().length() > 0 ? cData
                            .getPostedOn() : "");
            holder.complaint_category.setText(cData.getSubCategory());

            // Highlight the complaint id in front of the description
            Spannable spanna = new SpannableString(" " + cData.getwId() + "  " + cData.getDescription());
            // The span covers the leading space, the id and one trailing space. For id "42", the
            // prefix " 42 " has length 4, so characters 0 to 3 are highlighted, while the second
            // space and the description are not.
            spanna.setSpan(new BackgroundColorSpan(0x15132390),
                    0,
                    (" " + cData.getwId() + " ").length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.complaint_description.setText(spanna, TextView.BufferType.SPANNABLE);


            holder.complaint_status.setText(cData
                    .getStatusTitle());


            // With no pictures the whole gallery is hidden. With pictures but an empty collage
            // list, only the thumbnail strip is hidden.
            if (cData.getComplaint_pictures().size() <= 0) {
                holder.frameGallery.setVisibility(View.GONE);
            } else {
                holder.frameGallery.setVisibility(View.VISIBLE);

                if (cData.getComplaintImagesForCollage().size() <= 0) {
                    holder.imageLinear.setVisibility(View.GONE);
                } else {
                    // Posting defers building the thumbnails until after this bind returns.
                    // removeAllViews comes first because a recycled holder may still hold another
                    // complaint's images. A holder bound again since then is left to its new bind.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Compares by reference. If the holder was rebound to another
                            // complaint before this ran, its new bind takes care of the strip.
                            if (holder.parent_of_profile.getTag() != cData) {
                                return;
                            }
                            try {
                                holder.imageLinear.setVisibility(View.VISIBLE);
                                holder.imageLinear.removeAllViews();
                                // The loop counts collage entries but reads URLs from
                                // getComplaint_pictures at the same index, so that list needs at
                                // least as many entries. If it has fewer, get throws, the catch
                                // logs the error, and no more thumbnails are added.
                                for (int i = 0; i < cData
                                        .getComplaintImagesForCollage().size(); i++) {
                                    String imgUrl = cData.getComplaint_pictures()
                                            .get(i).getComplaintPicture();
                                    holder.imageLinear.setVisibility(View.VISIBLE);
                                    LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                                            (int) wt_px, (int) ht_px);
                                    // The first image gets only a right margin, the last only a
                                    // left one, and middle images both. With three images and an
                                    // 8px margin, each gap is 16px. A single image takes the i ==
                                    // 0 branch and gets only a right margin.
                                    if (i == 0) {
                                        layoutparams.setMargins(0, 0, (int) margin, 0);
                                    } else if (i == cData
                                            .getComplaintImagesForCollage().size() - 1) {
                                        layoutparams.setMargins((int) margin, 0, 0, 0);
                                    } else {
                                        layoutparams.setMargins((int) margin, 0,
                                                (int) margin, 0);
                                    }

                                    NetworkImageView image = new NetworkImageView(
                                            activity);

                                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    image.setLayoutParams(layoutparams);
                                    ParseComplaintData.setImage(activity, null, image, imgUrl, false);
                                    holder.imageLinear.setTag(cData);
                                    holder.imageLinear.addView(image);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            // A tap on the avatar is passed on as a click on the top section, so it runs whatever
            // handling that section has.
            holder.user_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.other_profile.performClick();
                }
            });
            return complaintStatusBgDrawable;
        }
    }
}
