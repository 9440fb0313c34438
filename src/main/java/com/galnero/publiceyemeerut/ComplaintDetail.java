/*
 * Shows one complaint in detail: its images, author, category, counts, address, status and a
 * comments tab, with buttons that open a map pin or start navigation. onCreate wires the views,
 * builds the image pager from the images already held in AppController.selectedComplaintData, and
 * starts the fetch; onResume fetches again when the static isToRefresh flag is set.
 * runGetComplaintWebService requests the complaint by id, and a reply whose httpCode is 200 is
 * parsed on a background AsyncTask that rebuilds complaintDetailData, the shared AppController
 * comment and vote lists, and listImages. onPostExecute then either reports a parse error or calls
 * loadDataIntoComponents, which fills the views, rebuilds the comments tab and reinstalls the
 * app-bar listener that puts the complaint id in the collapsed toolbar.
 */
package com.galnero.publiceyemeerut;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.galnero.adapter.ImagePreviewViewPager;
import com.galnero.appdata.AppController;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnButtonClick;
import com.galnero.callback.OnResponseListener;
import com.galnero.customui.CirclePageIndicator;
import com.galnero.customui.WrapContentViewPager;
import com.galnero.fragment.CommentsFragment;
import com.galnero.model.ColorData;
import com.galnero.model.CommentsData;
import com.galnero.model.ComplaintData;
import com.galnero.webservice.ParseComplaintData;
import com.galnero.webservice.URLData;
import com.galnero.webservice.WebserviceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplaintDetail extends BaseAppCompatActivity {
    /**
     * Static, so it outlives this instance and can be set from outside it; onResume refetches only
     * while it is true and clears it first, so each setting causes one fetch.
     */
    public static boolean isToRefresh = false;

    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;

    /**
     * Replaced by every successful parse. The click listeners read it when clicked, not when
     * installed, so the buttons always use the most recently fetched coordinates.
     */
    public ComplaintData complaintDetailData = new ComplaintData();
    public ViewPager viewPagerPicture;
    ImageView  navigateComplaint, locateComplaint;
    FrameLayout frameLoading;
    public ViewPagerAdapter adapters;
    /**
     * This screen, used by the response callbacks, the parse task and the back-arrow listener.
     */
    public Activity activity;
    /**
     * Backing lists for ViewPagerAdapter. They belong to the activity, not to an adapter, and
     * every new ViewPagerAdapter clears them in its constructor.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    /**
     * Static and shared with ImagePagerAdapter and every ImagePreviewViewPager page it creates;
     * the background parse clears and refills it.
     */
    public static List<String> listImages = new ArrayList<String>();
    private WrapContentViewPager viewPager;
    ImagePagerAdapter adapter;
    public FragmentManager mFragmentManager;
    TabLayout tabLayout;
    TextView tv_username, hours_ago, complaint_category, complaintLocation, voteup, comments, complaint_status;
    private TextView address;
    AppBarLayout appBarLayout;
    /**
     * Kept so the next call to setOffsetChangeListenerWhileScroll can remove this listener before
     * adding its replacement.
     */
    AppBarLayout.OnOffsetChangedListener offsetListener;
    CircleImageView user_image;
    CirclePageIndicator indicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_detail);
        mFragmentManager = getSupportFragmentManager();

        activity = ComplaintDetail.this;

        viewPager = (WrapContentViewPager) findViewById(R.id.viewpager);
        address= (TextView) findViewById(R.id.address);
        locateComplaint =(ImageView)findViewById(R.id.locateComplaint);
        navigateComplaint = (ImageView) findViewById(R.id.navigateComplaint);
        // Both map buttons get the same gray tint.
        navigateComplaint.setColorFilter(ColorData.ImageColorFilterGray);
        locateComplaint.setColorFilter(ColorData.ImageColorFilterGray);

        // The image list comes from the complaint already held in AppController before any network
        // call, so the image pager can be built before the fetch returns.
        listImages = AppController.selectedComplaintData.getComplaintImagesForCollage();

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        toolbar = (Toolbar) findViewById(R.id.maintoolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        frameLoading = (FrameLayout) findViewById(R.id.frameLoading);
        frameLoading.setVisibility(View.VISIBLE);

        viewPager = (WrapContentViewPager) findViewById(R.id.viewpager);
        viewPagerPicture = (ViewPager) findViewById(R.id.view_pager);

        // This adapter is not attached here; setupViewPager builds a fresh one and attaches it
        // once the fetch succeeds.
        adapters = new ViewPagerAdapter(getSupportFragmentManager());
        tabLayout.setupWithViewPager(viewPager);

        hours_ago = (TextView) findViewById(R.id.hours_ago);
        user_image = (CircleImageView) findViewById(R.id.user_image);
        complaintLocation = (TextView) findViewById(R.id.complaintLocation);
        complaint_category = (TextView) findViewById(R.id.complaint_category);
        voteup = (TextView) findViewById(R.id.voteup);
        comments = (TextView) findViewById(R.id.comments);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        complaint_status = (TextView) findViewById(R.id.complaint_status);

        setToolbarAndCustomizeTitle(toolbar, " ");
        // The fetch is asynchronous, so the image pager below is configured from the pre-fetch
        // listImages while the request is in flight.
        runGetComplaintWebService();
        viewPagerPicture = (ViewPager) findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // With no images the picture pager and its page dots are removed from layout.
        if (listImages.size() <= 0) {
            viewPagerPicture.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);

        } else {
            viewPagerPicture.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);

            // The page count is fixed at construction from the current size of listImages;
            // refilling the list later does not change it.
            adapter = new ImagePagerAdapter(getSupportFragmentManager(), listImages.size());
            viewPagerPicture.setAdapter(adapter);
            indicator.setViewPager(viewPagerPicture);
            // Applies to the comments pager, not the picture pager; setupViewPager sets the same
            // limit again.
            viewPager.setOffscreenPageLimit(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isToRefresh) {
                isToRefresh = false;
                runGetComplaintWebService();
            }
        } catch (Exception e) {
        }
    }

    private void runGetComplaintWebService() {
        // The whole content layout stays hidden until the reply has been handled. The failure
        // path, the non-200 path and onPostExecute show it again.
        frameLoading.setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.parentLayout)).setVisibility(View.GONE);
        AppController.showProgressDialog(activity, getString(R.string.loading));
        // Example: with BASE_URL ending in "/api/" and id "42", the request goes to
        // ".../api/complaint/42".
        String url = URLData.BASE_URL + "complaint/" + AppController.selectedComplaintData.getId();
        new WebserviceHelper(activity, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseFailure(JSONObject response) {
                // On failure the loading frame stays hidden and the content is shown again with
                // whatever it held before.
                frameLoading.setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.parentLayout)).setVisibility(View.VISIBLE);
                AppController.hideProgressDialog(activity);
            }

            @Override
            public void OnResponseSuccess(JSONObject response) {

                // The status is read from the "httpCode" field of the JSON body. Only 200 leads to
                // parsing; anything else shows the body's "message" in an alert.
                if (response.optInt("httpCode") == 200) {
                    // Parsing runs off the main thread; the progress dialog stays up until
                    // onPostExecute hides it.
                    new ParseComplaintDetailResponse(response).execute();

                } else {
                    ((RelativeLayout) findViewById(R.id.parentLayout)).setVisibility(View.VISIBLE);
                    AppController.hideProgressDialog(activity);
                    AppController.showAlert(activity, "", response.optString("message"), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog) {
                        }
                    });
                }
            }
        }, true, 0);
    }


    /**
     * Runs on the main thread after a successful parse. It fills every view from
     * complaintDetailData, rebuilds the comments tab, and sets the collapsed-toolbar behaviour
     * depending on whether the complaint has images.
     */
    private void loadDataIntoComponents() {

        AppController.hideProgressDialog(activity);
        // Rebuilt on every successful fetch, so the tab title carries the latest comment count.
        setupViewPager();

        if (listImages.size() > 0) {

            // With images the header opens expanded so the pictures are visible.
            appBarLayout.setExpanded(true);
            // Runs on every successful fetch, and each call replaces the listener of the one before.
            setOffsetChangeListenerWhileScroll(true);
        } else {
            // Without images the toolbar title is set to the complaint id straight away as well.
            setOffsetChangeListenerWhileScroll(true);
            // Example: with R.string.complaint_id_ as "ID: " and wId "MRT123", the title reads
            // "ID: MRT123".
            setToolbarAndCustomizeTitle(toolbar, getString(R.string.complaint_id_) + AppController.selectedComplaintData.getwId());

        }
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_username.setText(complaintDetailData.getUser_fullName());
        hours_ago.setText(complaintDetailData.getPostedOn());

        ParseComplaintData.setImage(activity, user_image, null, complaintDetailData.getUser_picture(), true);
        complaint_category.setText(complaintDetailData.getSubCategory());
        complaintLocation.setText(complaintDetailData.getDescription());
        // Counts are strings taken straight from the JSON, e.g. "5" and the vote_up string gives
        // "5 " followed by that string.
        voteup.setText(complaintDetailData.getCount_voteups() + " " + getString(R.string.vote_up));
        comments.setText(complaintDetailData.getCounts_comments() + " " + getString(R.string.comment));
        // The "location" field goes into the address view; the "description" field fills
        // complaintLocation on the line above.
        address.setText(complaintDetailData.getLocation());

        locateComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a geo URI with a labelled pin. With latitude "28.98", longitude "77.70"
                // and location "Sector 5", it gives "geo:0,0?q=28.98,77.70&z=12 (Sector 5)". The
                // values are strings, so the locale does not affect them.
                String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s,%s&z=12 (%s)", complaintDetailData.getLatitude(), complaintDetailData.getLongitude(), complaintDetailData.getLocation());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // Restricting the intent to one package keeps the system chooser from appearing.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        navigateComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is built by concatenation, e.g. latitude "28.98" and longitude "77.70"
                // give "google.navigation:q=28.98,77.70"; format receives no arguments.
                String uri = String.format(Locale.ENGLISH, "google.navigation:q="+complaintDetailData.getLatitude()+","+complaintDetailData.getLongitude());

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // Both the component and the package are set, so the intent goes to that exact
                // activity.
                mapIntent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        ParseComplaintData.setBgDrawableForComplaintStatus(activity, complaintDetailData, complaint_status);
    }

    /**
     * Installs a listener that shows the complaint id as the collapsing-toolbar title when the app
     * bar is fully collapsed. When the bar opens again, the flag decides whether the id stays or
     * the title becomes a blank space.
     */
    private void setOffsetChangeListenerWhileScroll(final boolean isToShowComplaintIDByDefault) {
        // Removing the old listener first keeps repeated fetches from stacking listeners; removing
        // a null listener on the first call is tolerated by AppBarLayout.
        appBarLayout.removeOnOffsetChangedListener(offsetListener);
        appBarLayout.addOnOffsetChangedListener(offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            // isShow remembers whether the collapsed title was applied, so the expanded-state
            // title is written only once per transition rather than on every scroll tick.
            boolean isShow = false;
            // scrollRange starts at -1 and is read from the layout on the first callback, when the
            // app bar has been measured; it is then cached for this listener.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // fully collapsed: show the complaint id in the toolbar
                if (scrollRange + verticalOffset == 0) {

                    collapsingToolbar.setTitle(getString(R.string.complaint_id_) + AppController.selectedComplaintData.getwId());
                    isShow = true;

                } else if (isShow) {
                    if (isToShowComplaintIDByDefault) {
                        collapsingToolbar.setTitle(getString(R.string.complaint_id_) + AppController.selectedComplaintData.getwId());

                    } else {
                        collapsingToolbar.setTitle(" ");

                    }
                    isShow = false;
                }
            }
        });

    }


    /**
     * Called from the background task, so it fills the shared AppController lists and listImages
     * off the main thread. A missing "data", "complaint", "pictures", "user" or "counts" makes
     * getJSONObject or getJSONArray throw. Any exception is printed, and the method returns null.
     */
    private ComplaintData parseComplaintDetailResponse(JSONObject data) {
        if (data != null) {
            try {
                // Cleared before parsing, so if parsing fails part way through these lists are
                // left empty or partly filled.
                AppController.commentData.clear();
                AppController.votedUpData.clear();
                JSONObject data_comp = data.getJSONObject("data");
                JSONObject data_complaint = data_comp.getJSONObject("complaint");
                JSONArray data_picture = data_complaint.getJSONArray("pictures");
                JSONObject data_complaint_user = data_complaint.getJSONObject("user");

                // A new object rather than a reset, so anything still holding the previous
                // complaintDetailData keeps its old values.
                complaintDetailData = new ComplaintData();
                complaintDetailData.setId(data_complaint.optString("id"));
                complaintDetailData.setwId(data_complaint.optString("wId"));
                complaintDetailData.setTitle(data_complaint.optString("title"));
                complaintDetailData.setDescription(data_complaint.optString("description"));
                complaintDetailData.setCategory(data_complaint.optString("category"));
                complaintDetailData.setSubCategory(data_complaint.optString("subCategory"));
                complaintDetailData.setLocation(data_complaint.optString("location"));
                complaintDetailData.setLatitude(data_complaint.optString("latitude"));
                complaintDetailData.setLongitude(data_complaint.optString("longitude"));
                complaintDetailData.setStatusTitle(data_complaint.optString("statusTitle"));
                // The raw "statusId" string is passed through
                // ParseComplaintData.getStatusIDForMultipleStatusIDs before storing.
                complaintDetailData.setStatusId(ParseComplaintData.getStatusIDForMultipleStatusIDs(data_complaint.optString("statusId")));
                complaintDetailData.setPostedOn(data_complaint.optString("postedOn"));
                complaintDetailData.setVoteupStatus(data_complaint.optString("voteupStatus"));


                // "Yes" maps to affected "1" and "No" to "0", ignoring case; any other value
                // leaves affected unset here.
                if (data_complaint.optString("voteupStatus").equalsIgnoreCase("Yes")) {
                    complaintDetailData.setAffected("1");
                } else if (data_complaint.optString("voteupStatus").equalsIgnoreCase("No")) {
                    complaintDetailData.setAffected("0");
                }


                complaintDetailData.setPriority(data_complaint.optString("priority"));
                complaintDetailData.setSlug(data_complaint.optString("slug"));

                JSONObject mCounts = data_complaint.getJSONObject("counts");
                complaintDetailData.setCount_voteups(mCounts.optString("voteups"));
                complaintDetailData.setCounts_comments(mCounts.optString("comments"));

                complaintDetailData.setUser_id(data_complaint_user.optString("id"));
                complaintDetailData.setUser_fullName(data_complaint_user.optString("fullName"));
                complaintDetailData.setUser_picture(data_complaint_user.optString("picture"));
                complaintDetailData.setUser_followingStatus(data_complaint_user.optString("followingStatus"));

                // Comments are optional; without the key the complaint gets no comment list from
                // this parse.
                if (data_complaint.has("comments")) {
                    JSONArray data_complaint_comments = data_complaint.getJSONArray("comments");
                    int comment_count = 0;
                    while (comment_count < data_complaint_comments.length()) {
                        CommentsData comment = new CommentsData();
                        JSONObject comment_values = data_complaint_comments.getJSONObject(comment_count);
                        comment.setComments_id(comment_values.optString("id"));
                        comment.setComments_userId(comment_values.optString("userId"));
                        comment.setComments_userFullName(comment_values.optString("userFullName"));
                        comment.setComments_description(comment_values.optString("description"));
                        comment.setComments_complaintStatus(comment_values.optString("complaintStatusTitle"));
                        comment.setComment_complaint_status_id(ParseComplaintData.getStatusIDForMultipleStatusIDs(comment_values.optString("complaintStatusId")));
                        comment.setComments_postedOn(comment_values.optString("postedOn"));
                        comment.setComments_userPicture(comment_values.optString("userPicture"));
                        try {
                            // The status id is parsed as an int to pick a colour string. A
                            // non-numeric id falls back to a fixed colour; a colour string that
                            // Color.parseColor rejects throws IllegalArgumentException, which the
                            // outer catch turns into a null result.
                            comment.setSpanColorForCoplaintStatus(Color.parseColor(ParseComplaintData.getSpanColorForStatusTitle(activity, Integer.parseInt(comment.getComment_complaint_status_id()))));
                        } catch (NumberFormatException e) {
                            comment.setSpanColorForCoplaintStatus(Color.parseColor("#00000000"));
                        }
                        // Read as a string and parsed again. A comment without "pictures" has none.
                        String complaintPictureString = comment_values.optString("pictures", "[]");
                        // Text that is not a JSON array makes this constructor throw
                        // JSONException, which fails the whole parse.
                        JSONArray complaintPicture = new JSONArray(complaintPictureString);
                        ArrayList<String> pictures = new ArrayList<>();
                        ArrayList<String> largePictures = new ArrayList<>();
                        for (int m = 0; m < complaintPicture.length(); m++) {
                            JSONObject mPicture = complaintPicture.getJSONObject(m);
                            pictures.add(mPicture.optString("url"));
                            // Each comment picture keeps its "url" and its "large" value at the
                            // same index in the two lists.
                            largePictures.add(mPicture.optString("large"));
                        }
                        comment.setComments_pictures(pictures);
                        comment.setLargePictures(largePictures);
                        AppController.commentData.add(comment);
                        comment_count++;
                    }
                    // The fetched complaint refers to the shared AppController list itself, which
                    // the next parse clears.
                    complaintDetailData.setCommentsData(AppController.commentData);
                }


                // Only the "url" of each complaint picture is kept for the header pager.
                ArrayList<String> pictures = new ArrayList<>();
                for (int count = 0; count < data_picture.length(); count++) {
                    JSONObject jsonObject = data_picture.getJSONObject(count);
                    String mURL = jsonObject.optString("url");
                    pictures.add(mURL);
                }
                // The shared static list is emptied and refilled in place, so every holder of this
                // list object sees the new pictures.
                listImages.clear();
                listImages.addAll(pictures);

                // Publishes the fetched complaint to AppController before returning, still on the
                // background thread.
                AppController.selectedComplaintData = complaintDetailData;
                return complaintDetailData;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        // Reached only when data is null; the existing complaintDetailData is returned, which the
        // task treats as success.
        return complaintDetailData;
    }

    /**
     * Parses in doInBackground and touches views only in onPostExecute, on the main thread. A
     * reply that does not parse keeps the selected complaint and is shown as an error.
     */
    private class ParseComplaintDetailResponse extends AsyncTask<Void, Void, ComplaintData> {
        /**
         * The reply captured when the task is created; the task reads it once in doInBackground.
         */
        private JSONObject response;

        ParseComplaintDetailResponse(JSONObject response) {
            this.response = response;
        }

        @Override
        protected ComplaintData doInBackground(Void... params) {
            ComplaintData parsed = parseComplaintDetailResponse(response);
            if (parsed != null) {
                AppController.selectedComplaintData = complaintDetailData;
            }
            return parsed;
        }

        @Override
        protected void onPostExecute(ComplaintData parsed) {
            // The content is shown and the dialog hidden on both outcomes, before choosing between
            // the error path and filling the views.
            super.onPostExecute(parsed);
            ((RelativeLayout) findViewById(R.id.parentLayout)).setVisibility(View.VISIBLE);
            AppController.hideProgressDialog(activity);
            if (parsed == null) {
                // A parse failure is reported through the same handler used for network errors, by
                // passing it a new Volley ParseError.
                AppController.handleVolleyError(activity, (RelativeLayout) findViewById(R.id.parentLayout), new ParseError());
                return;
            }
            loadDataIntoComponents();
        }
    }

    /**
     * Makes the toolbar the action bar, enables the up arrow that finishes this screen, sets the
     * title and tints the arrow and title white. It is called again for image-less complaints,
     * which installs the toolbar and its listener a second time.
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        toolbar.setTitleTextColor(Color.WHITE);
        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        // SRC_ATOP keeps the arrow's shape and replaces its colour with white.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * Rebuilds the comments tab: one CommentsFragment whose title carries the comment count, e.g.
     * the comment string followed by " (3)" for count "3".
     */
    public void setupViewPager() {

        // The new adapter's constructor empties the shared fragment and title lists, so after this
        // line the pager holds only the fragment added below.
        adapters = new ViewPagerAdapter(getSupportFragmentManager());
        adapters.addFrag(new CommentsFragment(), activity.getResources().getString(R.string.comment) + " (" + complaintDetailData.getCounts_comments() + ")");

        viewPager.setAdapter(adapters);
        viewPager.setOffscreenPageLimit(2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Nested scrolling exists on views from Lollipop on, so older versions skip it.
            viewPager.setNestedScrollingEnabled(true);
        }
        adapters.notifyDataSetChanged();
        viewPager.invalidate();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page can have a different height, so the wrap-content pager measures again
                // for the page just selected.
                viewPager.reMeasureCurrentPage(position);
            }
        });

    }

    /**
     * Reads its pages and titles from the activity's mFragmentList and mFragmentTitleList, which
     * addFrag fills. getItem and getPageTitle use the same index, so the two lists must stay the
     * same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
            mFragmentList.clear();
            mFragmentTitleList.clear();

        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);

        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appending to both lists together keeps each title at the same index as its fragment.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    /**
     * Pages are created on demand from the shared static listImages, each given its position and
     * the whole list.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            return ImagePreviewViewPager.newInstance(position, listImages, mFragmentManager);
        }
    }

}
