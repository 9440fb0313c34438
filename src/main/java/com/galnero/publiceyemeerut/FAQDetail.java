/*
 * Shows the FAQ entry held in AppController.selectedFAQ. It logs an analytics event keyed by the
 * entry's plain-text title and renders the entry's HTML description in a WebView on a dark grey
 * background, with link colours set on the wrapping body tag. It also sets up a toolbar titled FAQ
 * whose back arrow closes the screen. selectedFAQ is read directly, so it must be set before this
 * activity starts.
 */
package com.galnero.publiceyemeerut;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import com.galnero.appdata.AppController;
import com.galnero.base.BaseAppCompatActivity;

public class FAQDetail extends BaseAppCompatActivity {

    Toolbar toolbar;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_detail);
        activity = this;
        // Html.fromHtml(...).toString() strips the title's markup, so a title of <b>Fees</b> is
        // logged as Fees; the same text goes in as both the second and third argument.
        AppController.trackEvent("FAQs", Html.fromHtml(AppController.selectedFAQ.getTitle()).toString(),Html.fromHtml(AppController.selectedFAQ.getTitle()).toString());
        toolbar = (Toolbar) findViewById(R.id.maintoolbar);

        ((WebView) findViewById(R.id.webView1)).loadDataWithBaseURL(null, "<body link=\"#eed869\" vlink=\"#eed869\" alink=\"#e1d37a\">" + AppController.selectedFAQ.getDescription() + "</body>", "text/html", "UTF-8", null);
        ((WebView) findViewById(R.id.webView1)).setBackgroundColor(Color.rgb(51, 51, 51));
        setToolbarAndCustomizeTitle(toolbar,"FAQ");

    }





    /**
     * setSupportActionBar must run first, because every getSupportActionBar call below relies on
     * the toolbar being installed. The back drawable is tinted white with SRC_ATOP, so only its
     * opaque pixels take the colour.
     */
    private void setToolbarAndCustomizeTitle(Toolbar toolbar,String title) {
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // add back arrow to toolbar
        final Drawable upArrow = getResources().getDrawable(R.mipmap.back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);

    }


}
