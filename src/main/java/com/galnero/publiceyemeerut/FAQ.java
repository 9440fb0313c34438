/*
 * Shows the FAQ screen as a list of question and answer pairs. onCreate loads the question and
 * answer lists in FAQData, then starts a task that builds one FAQModel per question in the
 * background with a progress dialog up, and in onPostExecute attaches a FAQAdapter over the built
 * list to the ListView. The toolbar's up arrow finishes the screen.
 */
package com.galnero.publiceyemeerut;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.galnero.adapter.FAQAdapter;
import com.galnero.appdata.AppController;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.model.FAQData;
import com.galnero.model.FAQModel;

import java.util.ArrayList;

public class FAQ extends BaseAppCompatActivity {

    Activity activity;
    ListView lv;
    Toolbar toolbar;

    ArrayList<FAQModel> faqArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_list);

        activity = FAQ.this;
        // Both lists must be filled before the task starts, because doInBackground reads them.
        FAQData.initializeQuestion();

        FAQData.initializeAnswers();

        lv = (ListView)  findViewById(R.id.listView);

        // Started before the toolbar is set up, which is fine because onPostExecute runs later on
        // the main thread.
        new SetQuestionData().execute();

        toolbar = (Toolbar) findViewById(R.id.maintoolbar);
        setToolbarAndCustomizeTitle(toolbar, "FAQ");
    }

    private void setToolbarAndCustomizeTitle(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        // SRC_ATOP keeps the arrow's shape and replaces its colour with white.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle(title);

        toolbar.setTitleTextColor(Color.WHITE);
    }


    // pairs each question with the answer at the same index
    private class SetQuestionData extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppController.showProgressDialog(FAQ.this.activity, getResources().getString(R.string.loading));
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // i walks ANSWERS in step with QUESTIONS; ANSWERS needs at least as many entries as
            // QUESTIONS or get(i) throws.
            int i=0 ;
            // Cleared first so running the task again does not duplicate entries.
            faqArrayList.clear();
            for(String question : FAQData.QUESTIONS){
                FAQModel faqModel = new FAQModel();
                faqModel.setTitle(question);
                faqModel.setDescription(FAQData.ANSWERS.get(i));
                faqArrayList.add(faqModel);
                i++;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppController.hideProgressDialog(activity);

            // The adapter is created and attached here because views may only be touched on the
            // main thread.
            FAQAdapter fAdapter = new FAQAdapter(FAQ.this, faqArrayList);
            lv.setAdapter(fAdapter);
        }
    }
}
