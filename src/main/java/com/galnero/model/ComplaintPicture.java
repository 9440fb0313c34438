/*
 * Mutable holder for one complaint picture's name, id, extension and small, large and url strings,
 * filled through setters.
 */
package com.galnero.model;

public class ComplaintPicture {
    /**
     * These two start null while the other fields start empty; only complaintPicture can be read
     * back here.
     */
    private String complaintPicture=null;
    private String complaintPictureId=null;
    private String ext="";
    private String small="";
    private String large="";
    private String url="";

    public void setExt(String ext) {
        this.ext = ext;
    }
    public void setLarge(String large) {
        this.large = large;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public String getComplaintPicture() {
        return complaintPicture;
    }

    public void setComplaintPicture(String complaintPicture) {
        this.complaintPicture = complaintPicture;
    }

    public void setComplaintPictureId(String complaintPictureId) {
        this.complaintPictureId = complaintPictureId;
    }
}
