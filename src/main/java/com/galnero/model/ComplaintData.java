/*
 * Mutable record for one complaint as shown in feeds: identity, text, category, status,
 * coordinates, poster details, counters and lists of comments, pictures and image URLs. It also
 * carries fields for top-feed and primer-feed items. Accessors copy values straight in and out
 * with no checks, and getInstance hands out a new empty record on each call.
 */
package com.galnero.model;

import java.util.ArrayList;

public class ComplaintData {

    /**
     * String fields default to empty so getters return "" rather than null before they are set;
     * location, image and action are the exceptions and start null.
     */
    private String affected="";
    private String complaint_image_height="";

    private String id="";
    private String wId="";
    private String title="";
    private String description="";
    private String category="";
    private String subCategory="";
    private String categoryID="";
    private String subCategoryID="";
    private String location;
    private String postedOn="";
    private String voteupStatus="";
    private String priority="";
    private String slug="";
    private String statusTitle="";
    private String latitude="";
    private String longitude="";
    private String statusId = "";
    /**
     * Unlike the string fields, these are primitives and default to 0 and false.
     */
    private int isLoggedInUserAffected;
    private boolean isToChangeStatus;
    /**
     * Counts are stored as text, so callers must parse them before doing arithmetic.
     */
    private String counts_comments="";
    private String count_voteups="";

    private String user_counts_voteups="";
    private String user_counts_complaintsShared="";

    private String user_counts_following="";

    private String user_id="";
    private String user_fullName="";
    private String user_picture="";
    private String user_followingStatus="";
    private String user_counts_postedComplaints="";
    private String user_counts_followers="";
    /**
     * List fields start empty; a list getter returns null only after its setter was passed null.
     */
    private ArrayList<CommentsData> commentsData =new ArrayList<>();
    private ArrayList<VotedUpData> votedUpData =new ArrayList<>();
    private ArrayList<ComplaintPicture> complaint_pictures =new ArrayList<>();
    /**
     * Collage images are a plain String list kept apart from complaint_pictures, so filling one
     * does not fill the other.
     */
    private ArrayList<String> complaintImagesForCollage =new ArrayList<>();
    private ArrayList<String> largeComplaintImage=new ArrayList<>();

    //Top feeds
    private String top_feedDescription="";
    private String top_feed_activity_type="";
    private String top_feed_module_id="";
    private String top_feed_type="";
    private String top_feed_user_full_name="";

    //primer feeds
    private String primer_description="";
    private String primer_feed_type="";
    private String primer_module_id="";


    private String image=null;
    private String action=null;



    /**
     * Holds whichever record getInstance built last; each call replaces it.
     */
    private static ComplaintData instance;

    // Returns a fresh instance on every call
    public static ComplaintData getInstance() {
        // Overwrites the static field and returns the new object, so records handed out earlier
        // stay separate and are unaffected by later calls.
        instance=new ComplaintData();
        return instance;
    }

    /**
     * Stores the caller's list itself; later changes the caller makes to that list are visible
     * through this record.
     */
    public void setCommentsData(ArrayList<CommentsData> commentsData) {
        this.commentsData = commentsData;
    }

    public ArrayList<String> getComplaintImagesForCollage() {
        return complaintImagesForCollage;
    }

    public void setComplaintImagesForCollage(ArrayList<String> complaintImagesForCollage) {
        this.complaintImagesForCollage = complaintImagesForCollage;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public void setStatusTitle(String statusTitle) {
        this.statusTitle = statusTitle;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the live list, so adding pictures through it changes this complaint directly.
     */
    public ArrayList<ComplaintPicture> getComplaint_pictures() {
        return complaint_pictures;
    }

    public void setComplaint_pictures(ArrayList<ComplaintPicture> complaint_pictures) {
        this.complaint_pictures = complaint_pictures;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getwId() {
        return wId;
    }

    public void setwId(String wId) {
        this.wId = wId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    /**
     * May return null, because location has no empty-string default like most other text fields.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * statusId and statusTitle are independent fields; setting one never updates the other.
     */
    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getPostedOn() {
        return postedOn;
    }

    public void setPostedOn(String postedOn) {
        this.postedOn = postedOn;
    }

    public void setVoteupStatus(String voteupStatus) {
        this.voteupStatus = voteupStatus;
    }
    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getCounts_comments() {
        return counts_comments;
    }

    public void setCounts_comments(String counts_comments) {
        this.counts_comments = counts_comments;
    }

    public String getCount_voteups() {
        return count_voteups;
    }

    public void setCount_voteups(String count_voteups) {
        this.count_voteups = count_voteups;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_fullName() {
        return user_fullName;
    }

    public void setUser_fullName(String user_fullName) {
        this.user_fullName = user_fullName;
    }

    public String getUser_picture() {
        return user_picture;
    }

    public void setUser_picture(String user_picture) {
        this.user_picture = user_picture;
    }

    public void setUser_followingStatus(String user_followingStatus) {
        this.user_followingStatus = user_followingStatus;
    }

    public void setUser_counts_postedComplaints(String user_counts_postedComplaints) {
        this.user_counts_postedComplaints = user_counts_postedComplaints;
    }

    public void setUser_counts_followers(String user_counts_followers) {
        this.user_counts_followers = user_counts_followers;
    }

    /**
     * Coordinates are stored as strings; callers must parse them to use them as numbers.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setAffected(String affected) {
        this.affected = affected;
    }
}
