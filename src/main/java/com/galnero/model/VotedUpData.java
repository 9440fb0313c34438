/*
 * Groups a user's identifiers, name, picture, activity counts and follow status as private
 * strings, with no constructors or accessors declared.
 */
package com.galnero.model;

public class VotedUpData {
	private String user_id;
	private String full_name;
	private String id;
	private String votedups_count;
	private String complaint_count;
	private String followers_counts;
	private String following_count;
	private String postedComplaintscounts;
	private String complaintshared_count;
	private String picture;
	private String followingStatus;
	private String voted_up_on;
}
