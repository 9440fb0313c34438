/*
 * Mutable holder for one comment on a complaint: author, text, status label, posting time, picture
 * lists and a display color for the status. Accessors do no validation, so values are stored and
 * returned exactly as given.
 */
package com.galnero.model;

import android.graphics.Color;

import java.util.ArrayList;

public class CommentsData {
    /**
     * Most strings start empty, so getters return "" until set; comment_complaint_status_id and
     * largePictures instead start null.
     */
    private String comments_id="";
    private String comment_complaint_status_id;
    private String comments_userId="";
    private String comments_userFullName="";
    private String comments_userPicture="";
    private String comments_description="";
    private String comments_complaintStatus="";
    private String comments_postedOn="";
    /**
     * Defaults to Color.GRAY, a packed ARGB int, until a caller sets another color.
     */
    private int spanColorForCoplaintStatus=Color.GRAY;
    /**
     * Starts as an empty list; the getter returns this same list, so callers adding to it change
     * this object.
     */
    private ArrayList<String> comments_pictures =new ArrayList<>();
    private ArrayList<String> largePictures;

    public int getSpanColorForCoplaintStatus() {
        return spanColorForCoplaintStatus;
    }

    public void setSpanColorForCoplaintStatus(int spanColorForCoplaintStatus) {
        this.spanColorForCoplaintStatus = spanColorForCoplaintStatus;
    }

    /**
     * Returns null until setLargePictures is called, unlike getComments_pictures, which starts
     * with an empty list.
     */
    public ArrayList<String> getLargePictures() {
        return largePictures;
    }

    public void setLargePictures(ArrayList<String> largePictures) {
        this.largePictures = largePictures;
    }

    public String getComment_complaint_status_id() {
        return comment_complaint_status_id;
    }

    public void setComment_complaint_status_id(String comment_complaint_status_id) {
        this.comment_complaint_status_id = comment_complaint_status_id;
    }

    public void setComments_id(String comments_id) {
        this.comments_id = comments_id;
    }

    public void setComments_userId(String comments_userId) {
        this.comments_userId = comments_userId;
    }

    public String getComments_userFullName() {
        return comments_userFullName;
    }

    public void setComments_userFullName(String comments_userFullName) {
        this.comments_userFullName = comments_userFullName;
    }

    public String getComments_userPicture() {
        return comments_userPicture;
    }

    public void setComments_userPicture(String comments_userPicture) {
        this.comments_userPicture = comments_userPicture;
    }

    public String getComments_description() {
        return comments_description;
    }

    public void setComments_description(String comments_description) {
        this.comments_description = comments_description;
    }

    public String getComments_complaintStatus() {
        return comments_complaintStatus;
    }

    public void setComments_complaintStatus(String comments_complaintStatus) {
        this.comments_complaintStatus = comments_complaintStatus;
    }

    public String getComments_postedOn() {
        return comments_postedOn;
    }

    public void setComments_postedOn(String comments_postedOn) {
        this.comments_postedOn = comments_postedOn;
    }

    public ArrayList<String> getComments_pictures() {
        return comments_pictures;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show here;
     * passing null makes the getter return null.
     */
    public void setComments_pictures(ArrayList<String> comments_pictures) {
        this.comments_pictures = comments_pictures;
    }
}
