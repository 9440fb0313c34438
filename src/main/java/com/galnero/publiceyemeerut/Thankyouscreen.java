/*
 * Thanks the user after posting and returns to the existing home screen without stacking another
 * copy of it.
 */
package com.galnero.publiceyemeerut;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.galnero.base.BaseAppCompatActivity;

/**
 * Shown after a complaint is posted; its button goes back to the home screen.
 */
public class Thankyouscreen extends BaseAppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thankyou);
        findViewById(R.id.goHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Thankyouscreen.this, MainActivity.class);
                // CLEAR_TOP closes the screens above a running MainActivity, so the posting
                // screens leave the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing here keeps back from reopening this screen.
                finish();
            }
        });
    }
}
