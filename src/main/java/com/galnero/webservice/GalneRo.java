/*
 * Holds plain-text labels shared across the app that name complaint actions, screens, media
 * sources and help pages. The first three fields are mutable statics, so any code can reassign
 * them; the rest are final constants.
 */
package com.galnero.webservice;

public class GalneRo {
    public static String POST_A_COMPLAINT = "Post a Complaint";
    public static String DESCRIBE_COMPLAINT = "Describe complaint";
    public static String DESCRIBE_COMPLAINT_VIDEO = "Describe complaint video";

    public static final String CATEGORY_COMPLAINT = "Complaint";
    public static final String ADD_CAPTION = "ADD NUMBER PLATE";
    public static final String ADD_CAPTION_LANDED = "ADD  NUMBER PLATE LANDED";
    public static final String POSTED_COMPLAINTS = "MY COMPLAINTS";
    public static final String POSTED_COMPLAINTS_LANDED = "MY COMPLAINTS LANDED";
    public static final String POST_COMPLAINT = "POST COMPLAINT";
    public static final String IMAGE_SELECTED_CAMERA = "IMAGE SELECTED CAMERA";
    public static final String VIDEO_SELECTED_CAMERA = "VIDEO SELECTED CAMERA";
    public static final String VIDEO_SELECTED_GALLERY = "VIDEO SELECTED GALLERY";
    public static final String HOWTO = "HOWTO";
    public static final String HOWTO_LANDED = "HOWTO LANDED";
    /**
     * Unlike the uppercase labels around it, FAQS keeps mixed case, so case-sensitive comparisons
     * against it must match exactly.
     */
    public static final String FAQS = "FAQs";
    public static final String POSTED_COMPLAINT = "posted complaint";
}
