/*
 * onCreate stores this screen in the static activity field and loads the image from
 * AppController.mSelectedImageModels' path with Glide. On Next, it saves the trimmed plate text as
 * the description preference, logs the event and starts SearchCategory. The empty model has no
 * path, so this screen needs a captured photo to have been set first.
 */
package com.galnero.publiceyemeerut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.webservice.GalneRo;

import java.io.File;

/**
 * Shows the captured photo and asks for the vehicle's number plate; Next keeps the plate and goes
 * on to the category.
 */
public class PostComplaintDescription extends BaseAppCompatActivity {
    /** Finished by PostComplaintLocationMobileNumber once the complaint is posted. */
    public static Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_complaint_description);
        // Holds the most recently created instance, so a later screen can finish it.
        activity = this;
        Glide.with(this).load(new File(AppController.mSelectedImageModels.getImagePath())).into((ImageView) findViewById(R.id.selectedImage));
        final EditText numberPlate = (EditText) findViewById(R.id.numberPlate);
        numberPlate.setHint(GalneRo.ADD_CAPTION);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing blocks Next, so an empty plate is saved as an empty string.
                ICMyCPreferenceData.setPreference(activity, ICMyCPreferenceData.description, numberPlate.getText().toString().trim());
                AppController.trackEvent(GalneRo.POST_A_COMPLAINT, GalneRo.DESCRIBE_COMPLAINT, GalneRo.DESCRIBE_COMPLAINT);
                startActivity(new Intent(activity, SearchCategory.class));
            }
        });
    }
}
