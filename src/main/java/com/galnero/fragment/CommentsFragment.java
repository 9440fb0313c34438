/*
 * onCreateView inflates the container and appends one inflated row for each entry of
 * AppController.commentData, in list order. The list is read only when the view is built, so
 * comments added later appear only after the view is recreated. An empty list gives an empty
 * container.
 */
package com.galnero.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.appdata.AppController;
import com.galnero.model.CommentsData;
import com.galnero.publiceyemeerut.R;

/**
 * The comments of the open complaint (AppController.commentData), each with its author, text,
 * the complaint status it set in that status's colour, and when it was posted.
 */
public class CommentsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root of comments_fragment must be a LinearLayout, or this cast throws.
        LinearLayout commentsList = (LinearLayout) inflater.inflate(R.layout.comments_fragment, container, false);
        for (CommentsData comment : AppController.commentData) {
            // The row is inflated with the list as its parent so its layout params apply, but it
            // is not attached (false); addView below attaches it.
            View row = inflater.inflate(R.layout.comment_row, commentsList, false);
            ((TextView) row.findViewById(R.id.commentUserName)).setText(comment.getComments_userFullName());
            ((TextView) row.findViewById(R.id.commentDescription)).setText(comment.getComments_description());
            TextView status = (TextView) row.findViewById(R.id.commentStatus);
            status.setText(comment.getComments_complaintStatus());
            status.setTextColor(comment.getSpanColorForCoplaintStatus());
            ((TextView) row.findViewById(R.id.commentPostedOn)).setText(comment.getComments_postedOn());
            commentsList.addView(row);
        }
        return commentsList;
    }
}
