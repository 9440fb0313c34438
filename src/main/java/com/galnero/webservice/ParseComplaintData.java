/*
 * Turns a server JSON array of complaints into ComplaintData objects and offers helpers that show
 * them: loading pictures with Glide and choosing colors and backgrounds by status id. While
 * parsing, getParsedComplaintData passes each status id through getStatusIDForMultipleStatusIDs,
 * which folds several raw ids into 5. As a result, setBgDrawableForComplaintStatus later styles
 * every folded complaint like status 5. The display helpers share no state and can be called in
 * any order.
 */
package com.galnero.webservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galnero.model.ComplaintData;
import com.galnero.model.ComplaintPicture;
import com.galnero.publiceyemeerut.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseComplaintData {

    /**
     * Walks the array in order and adds each fully built complaint to the list. One try block
     * covers the whole loop, so the first exception ends parsing and returns the complaints
     * already added. The failing item is dropped because data.add is its last step. A null array
     * gives an empty list.
     */
    public static ArrayList<ComplaintData> getParsedComplaintData(JSONArray json_comp_array) {
        JSONObject json_obj;
        ArrayList<ComplaintData> data = new ArrayList<>();
        try {
            for (int i = 0; i < json_comp_array.length(); i++) {
                json_obj = json_comp_array.getJSONObject(i);
                ComplaintData cData = ComplaintData.getInstance();
                // optInt gives 0 when id is missing or not numeric, so such a complaint gets the
                // id "0".
                cData.setId("" + json_obj.optInt("id"));
                cData.setwId(json_obj.optString("wId"));
                cData.setTitle(json_obj.optString("title"));
                cData.setDescription(json_obj.optString("description"));
                cData.setCategory(json_obj.optString("category"));
                cData.setSubCategory(json_obj.optString("subCategory"));
                cData.setLocation(json_obj.optString("location"));
                cData.setLatitude(json_obj.optString("latitude"));
                cData.setLongitude(json_obj.optString("longitude"));
                cData.setStatusTitle(json_obj.optString("statusTitle"));
                cData.setStatusId(json_obj.optString("statusId"));
                try {
                    // Replaces the raw string stored just above with the folded value. optInt
                    // turns a missing or non-numeric statusId into 0, so 12 becomes "5", 3 stays
                    // "3" and an absent id becomes "0".
                    String statusId = "" + json_obj.optInt("statusId");
                    cData.setStatusId(getStatusIDForMultipleStatusIDs(statusId));
                } catch (Exception e) {
                    e.printStackTrace();
                    cData.setStatusId(-1 + "");
                }
                cData.setPostedOn(json_obj.optString("postedOn"));
                cData.setVoteupStatus(json_obj.optString("voteupStatus"));
                // optString returns "" for a missing key, so these checks cannot hit null. Yes
                // maps to "1" and No maps to "0", ignoring case. Any other value leaves affected
                // as getInstance set it.
                if (json_obj.optString("voteupStatus").equalsIgnoreCase("Yes")) {
                    cData.setAffected("1");
                } else if (json_obj.optString("voteupStatus").equalsIgnoreCase("No")) {
                    cData.setAffected("0");
                }
                cData.setPriority(json_obj.optString("priority"));
                cData.setSlug(json_obj.optString("slug"));

                // getJSONObject throws when counts is missing, which aborts the whole parse, not
                // just this complaint. The user object below behaves the same way.
                JSONObject counts = json_obj.getJSONObject("counts");
                cData.setCounts_comments(counts.optString("comments"));
                cData.setCount_voteups(counts.optString("voteups"));

                // optString returns the text of an embedded array, and new JSONArray re-parses it.
                // This accepts both a real array and a string that holds one. A missing key yields
                // "", which fails to parse and ends the loop.
                JSONArray complaintPicture = new JSONArray(json_obj.optString("pictures").trim());
                ArrayList<ComplaintPicture> pictures = new ArrayList<>();
                ArrayList<String> largePic = new ArrayList<>();

                // The small image becomes each picture's main image. The url value goes both into
                // the picture and into the collage list, so the collage uses url rather than
                // large.
                for (int count = 0; count < complaintPicture.length(); count++) {
                    ComplaintPicture cp = new ComplaintPicture();
                    JSONObject mPicture = complaintPicture.getJSONObject(count);
                    cp.setComplaintPicture(mPicture.optString("small"));
                    cp.setComplaintPictureId(mPicture.optString("id"));
                    largePic.add(mPicture.optString("url"));
                    cp.setExt(mPicture.optString("ext"));
                    cp.setUrl(mPicture.optString("url"));
                    cp.setLarge(mPicture.optString("large"));
                    pictures.add(cp);
                }
                cData.setComplaint_pictures(pictures);
                cData.setComplaintImagesForCollage(largePic);

                JSONObject mUser = json_obj.getJSONObject("user");
                cData.setUser_id(mUser.optString("id"));
                cData.setUser_fullName(mUser.optString("fullName"));
                cData.setUser_counts_followers(mUser.optString("followers"));
                cData.setUser_counts_postedComplaints(mUser.optString("postedComplaints"));
                cData.setUser_picture(mUser.optString("picture"));
                data.add(cData);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return data;
    }

    /**
     * Folds the raw ids 9, 11 to 17 and 23 into "5"; every other number, such as "10", comes back
     * unchanged. A null or non-numeric string makes parseInt throw, which is caught here, and the
     * input is returned as given.
     */
    public static String getStatusIDForMultipleStatusIDs(String statusId) {
        try {
            int status = Integer.parseInt(statusId);
            switch (status) {
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 23:
                    statusId = "5";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusId;
    }

    /**
     * When isCircularImageView is true, only circleImageView receives the image; otherwise only
     * imageView does. A null URL returns with nothing changed. A blank URL always sets not_found
     * on imageView, even in circular mode. If imageView is null there, the resulting exception is
     * caught and not_found goes to circleImageView instead.
     */
    public static void setImage(final Activity activity, CircleImageView circleImageView, final ImageView imageView, final String imageUrl, boolean isCircularImageView) {

        if (imageUrl == null) return;

        try {
            if (imageUrl.trim().length() > 0) {
                if (isCircularImageView) {
                    Glide.with(activity.getApplicationContext())
                            .load(imageUrl)
                            .thumbnail(0.5f)
                            .into(circleImageView);
                } else {
                    Glide.with(activity.getApplicationContext())
                            .load(imageUrl)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning true ends the failure here, so Glide does not
                                    // clear the placeholder just set.
                                    imageView.setImageResource(R.mipmap.not_found);
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide place the loaded drawable into
                                    // imageView as usual.
                                    return false;
                                }
                            })
                            .thumbnail(0.2f)
                            .into(imageView);

                    // Only non-circular images get this listener. It opens the full URL in
                    // whatever app handles ACTION_VIEW. It runs at click time, outside this
                    // method's try block.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent toPreview = new Intent(Intent.ACTION_VIEW, Uri.parse(imageUrl));
                            activity.startActivity(toPreview);
                        }
                    });
                }
            } else {
                imageView.setImageResource(R.mipmap.not_found);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If both views were passed, the circular view is the one that gets the fallback.
            if (circleImageView != null) {
                circleImageView.setImageResource(R.mipmap.not_found);
            } else if (imageView != null) {
                imageView.setImageResource(R.mipmap.not_found);
            }
        }
    }

    /**
     * Set color for status title
     *
     * @return The color for status title
     */
    public static String getSpanColorForStatusTitle(Activity activity, int statusId) {
        try {
            String colorCode;

            // Status 1 and 4 share red, 2 is blue and 3 is green. Any other id, including the
            // folded 5, gets gray. This matches the groupings in setBgDrawableForComplaintStatus.
            // The activity argument is not read.
            if (statusId == 1 || statusId == 4) {
                colorCode = "#D50000";
            } else if (statusId == 2) {
                colorCode = "#2BB5F9";
            } else if (statusId == 3) {
                colorCode = "#00BD00";
            } else {
                colorCode = "#607D8B";
            }
            return colorCode;
        } catch (Exception e) {
            try {
                e.printStackTrace();
                return "#607D8B";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "#607D8B";
    }

    /**
     * Parses the stored status id with no guard, so a null or non-numeric id throws
     * NumberFormatException to the caller. Ids from getParsedComplaintData are numeric strings,
     * and "-1" falls to the gray default. Returns the background resource it applied.
     */
    public static int setBgDrawableForComplaintStatus(Activity activity, ComplaintData cData, TextView complaintStatusTextView) {
        int complaintStatusBgDrawable;
        int complaintStatusTextColor;
        String complaintStatusId = cData.getStatusId();
        // Cases 1 and 4 are identical, as are 5 and default. Adding a status means adding a case
        // here and a branch in getSpanColorForStatusTitle.
        switch (Integer.parseInt(complaintStatusId)) {
            case 1:
                complaintStatusBgDrawable = R.drawable.complaint_status_red;
                complaintStatusTextColor = activity.getResources().getColor(R.color.red_reopn_open);
                break;
            case 2:
                complaintStatusBgDrawable = R.drawable.complaint_status_on_the_job;
                complaintStatusTextColor = activity.getResources().getColor(R.color.blue_on_the_job);
                break;
            case 3:
                complaintStatusBgDrawable = R.drawable.complaint_status_resolved;
                complaintStatusTextColor = activity.getResources().getColor(R.color.green_resolved);
                break;
            case 4:
                complaintStatusBgDrawable = R.drawable.complaint_status_red;
                complaintStatusTextColor = activity.getResources().getColor(R.color.red_reopn_open);
                break;
            case 5:
                complaintStatusBgDrawable = R.drawable.complaint_status_closed;
                complaintStatusTextColor = activity.getResources().getColor(R.color.gray_closed);
                break;
            default:
                complaintStatusBgDrawable = R.drawable.complaint_status_closed;
                complaintStatusTextColor = activity.getResources().getColor(R.color.gray_closed);
                break;
        }

        //Sets color for status text  View
        complaintStatusTextView.setTextColor(complaintStatusTextColor);
        //sets text for complaint status
        complaintStatusTextView.setText(cData.getStatusTitle());
        //sets drawable for complaint status layout
        complaintStatusTextView.setBackgroundResource(complaintStatusBgDrawable);

        return complaintStatusBgDrawable;
    }


}
