/*
 * Tests the complaint list on MainActivity and the ComplaintDetail screen. upload and
 * postComplaint create complaints for a user on the server over HTTP, then the screens are built
 * and polled with waitFor until the server data shows. The tests cover list rows and status
 * colours, detail fields, comments and map intents, a refetch on resume, and error replies that
 * must leave the detail layout visible. AppController.selectedComplaintData is static and chooses
 * the complaint a newly built ComplaintDetail loads, so it is set before each build.
 */
package com.galnero.publiceyemeerut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnero.appdata.AppController;
import com.galnero.model.ComplaintData;
import com.galnero.webservice.ParseComplaintData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MyComplaintsTest extends AppTestBase {

    /** Uploads one picture to the stand-in as a multipart form, as the app does; returns its id. */
    private static String upload(String token, String fileName) throws Exception {
        // The picture goes to upload/files at BASE_URL with the token as a Bearer header.
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "upload/files").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Bearer " + token);
        // The boundary "seed" must match the delimiters written into the body below; the single
        // part is named files[0] and labelled image/jpeg, but its content is the plain text
        // "picture".
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=seed");
        connection.setDoOutput(true);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--seed\r\nContent-Disposition: form-data; name=\"files[0]\"; filename=\"" + fileName
                + "\"\r\nContent-Type: image/jpeg\r\n\r\npicture\r\n--seed--\r\n").getBytes("UTF-8"));
        connection.getOutputStream().write(body.toByteArray());
        // The reply's data.fid array holds the uploaded file ids; the first is returned.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getJSONArray("fid").getString(0);
        }
    }

    /**
     * Uploads one picture first and attaches its id as file_id[0], written with percent-encoded
     * brackets; callers pass place already percent-encoded. Returns the new complaint's id.
     */
    private static String postComplaint(String token, String categoryId, String description, String place) throws Exception {
        return call("POST", "complaint", token, "category_id=" + categoryId + "&description=" + description
                + "&latitude=28.9845&longitude=77.7064&location=" + place + "&mobile_number=9876512377&file_id%5B0%5D=" + upload(token, "p.jpg"))
                .getJSONObject("data").getString("id");
    }

    /**
     * Returns the colour currently applied to the TextView, for comparison with colour resources.
     */
    private static int textColor(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Two complaints are posted and the first is closed by a comment, then the list, the detail of
     * the closed one and a refetch on resume are checked.
     */
    @Test
    public void complaintsAreListedAndOneOpensWithItsComments() throws Exception {
        String token = logInNewUser("neha@example.com");
        String closedId = postComplaint(token, "2", "Car on the bridge", "Begum%20Bridge");
        postComplaint(token, "13", "Bike across the lane", "Abu%20Lane");
        // The comment with status_id 12 is sent only for the first complaint, which the list later
        // shows as Closed while the other stays Open.
        call("POST", "complaint/" + closedId + "/comments", token, "description=Challan+issued&status_id=12");

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.complaintList);
        // Rows are expected newest first, so index 0 is the second complaint posted.
        waitFor("two complaints", () -> list.getAdapter().getItemCount() == 2);
        View newest = row(list, 0);
        assertEquals("neha", text(newest, R.id.tv_username));
        assertEquals("Wrong parking", text(newest, R.id.complaint_category));
        // The description cell starts with a space, "W" and five digits, then two spaces and the
        // complaint text.
        assertTrue(text(newest, R.id.complaint_description).matches(" W\\d{5}  Bike across the lane"));
        assertEquals("Open", text(newest, R.id.complaint_status));
        assertEquals(main.getResources().getColor(R.color.red_reopn_open), textColor(newest, R.id.complaint_status));
        View closed = row(list, 1);
        assertEquals("Closed", text(closed, R.id.complaint_status));
        assertEquals(main.getResources().getColor(R.color.gray_closed), textColor(closed, R.id.complaint_status));

        // Clicking the row's rl_cc_bottom area opens the detail of that complaint.
        closed.findViewById(R.id.rl_cc_bottom).performClick();
        ComplaintDetail detail = waitForScreen(ComplaintDetail.class);
        waitFor("the detail", () -> text(detail, R.id.tv_username).equals("neha"));
        assertEquals("No parking", text(detail, R.id.complaint_category));
        assertEquals("Car on the bridge", text(detail, R.id.complaintLocation));
        assertEquals("Begum Bridge", text(detail, R.id.address));
        // Zero votes and one comment are expected from the server reply; the single picture gives
        // a one-page pager with the indicator still visible.
        assertEquals("0 Vote up", text(detail, R.id.voteup));
        assertEquals("1 Comment", text(detail, R.id.comments));
        assertEquals(detail.getResources().getColor(R.color.gray_closed), textColor(detail.getWindow().getDecorView(), R.id.complaint_status));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.indicator).getVisibility());
        assertEquals("Comment (1)", ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(0).getText());
        waitForShownText(detail, "Challan issued");
        // AppController.commentData is static and filled by the detail screen; the first comment's
        // span colour must equal the colour ParseComplaintData gives for the value 5.
        assertEquals(Color.parseColor(ParseComplaintData.getSpanColorForStatusTitle(detail, 5)), AppController.commentData.get(0).getSpanColorForCoplaintStatus());

        click(detail, R.id.locateComplaint);
        // Locate and navigate start activities whose URIs hold the complaint's latitude and
        // longitude; getNextStartedActivity returns each in turn.
        Intent locate = shadowOf(detail).getNextStartedActivity();
        assertEquals("geo:0,0?q=28.9845,77.7064&z=12 (Begum Bridge)", locate.getData().toString());
        click(detail, R.id.navigateComplaint);
        assertEquals("google.navigation:q=28.9845,77.7064", shadowOf(detail).getNextStartedActivity().getData().toString());

        // A third complaint posted after the list loaded shows only once a pause and resume makes
        // the home screen fetch again.
        postComplaint(token, "4", "Wrong way", "Partapur");
        home.pause().resume();
        waitFor("the list fetched again", () -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void detailOfAnUnknownComplaintShowsTheServerMessage() throws Exception {
        logInNewUser("omar@example.com");
        // The detail reads the id from the static selectedComplaintData; this one does not exist
        // on the server.
        AppController.selectedComplaintData = new ComplaintData();
        AppController.selectedComplaintData.setId("99999");

        ComplaintDetail detail = Robolectric.buildActivity(ComplaintDetail.class).setup().get();

        // The server's "Not found" message shows as the alert, the layout stays visible and no
        // progress dialog remains showing.
        assertEquals(" | Not found", alertText(waitForAlert()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.parentLayout).getVisibility());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("the progress dialog is hidden", dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void faultyDetailRepliesLeaveTheScreenUsable() throws Exception {
        String token = logInNewUser("arjun@example.com");
        String id = postComplaint(token, "2", "Van on the footpath", "Abu%20Lane");
        call("POST", "complaint/" + id + "/comments", token, "description=Seen+by+police&status_id=2");
        JSONObject reply = call("GET", "complaint/" + id, token, null);
        // The first comment loses its pictures key and this changed reply is served for the
        // complaint's path, so the comment must still show without it.
        reply.getJSONObject("data").getJSONObject("complaint").getJSONArray("comments").getJSONObject(0).remove("pictures");
        answerWith("/api/v1/complaint/" + id, reply.toString());
        AppController.selectedComplaintData = new ComplaintData();
        AppController.selectedComplaintData.setId(id);
        ComplaintDetail withoutPictures = Robolectric.buildActivity(ComplaintDetail.class).setup().get();
        waitForShownText(withoutPictures, "Seen by police");

        AppController.selectedComplaintData.setId("701");
        // A 200 reply with empty data shows the generic error text, keeps the selected id
        // unchanged and leaves the layout visible.
        answerWith("/api/v1/complaint/701", "{\"httpCode\":200,\"message\":\"OK\",\"data\":{}}");
        ComplaintDetail malformed = Robolectric.buildActivity(ComplaintDetail.class).setup().get();
        waitForShownText(malformed, "Something went wrong, please try again");
        assertEquals("701", AppController.selectedComplaintData.getId());
        assertEquals(View.VISIBLE, malformed.findViewById(R.id.parentLayout).getVisibility());

        AppController.selectedComplaintData.setId("702");
        // A body that is not JSON must still end with the layout visible.
        answerWith("/api/v1/complaint/702", "Service unavailable");
        ComplaintDetail failed = Robolectric.buildActivity(ComplaintDetail.class).setup().get();
        waitFor("the screen shown again", () -> failed.findViewById(R.id.parentLayout).getVisibility() == View.VISIBLE);
    }

    /**
     * Two home screens load the same one-complaint list, and a thumbnail built for the first one
     * is checked.
     */
    @Test
    public void eachHomeScreenBuildsItsOwnCards() throws Exception {
        String token = logInNewUser("lata@example.com");
        postComplaint(token, "2", "Truck at the gate", "Partapur");
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView firstList = (RecyclerView) first.findViewById(R.id.complaintList);
        waitFor("the first list", () -> firstList.getAdapter().getItemCount() == 1);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView secondList = (RecyclerView) second.findViewById(R.id.complaintList);
        waitFor("the second list", () -> secondList.getAdapter().getItemCount() == 1);

        // Rebinding row 0 of the first list loads its thumbnail; the ImageView must use the first
        // activity as its context, not the one built after it.
        firstList.getAdapter().notifyItemChanged(0);
        ViewGroup thumbnails = (ViewGroup) row(firstList, 0).findViewById(R.id.imageLinear);
        waitFor("the thumbnail", () -> thumbnails.getChildCount() == 1);
        assertSame(first, thumbnails.getChildAt(0).getContext());
    }
}
