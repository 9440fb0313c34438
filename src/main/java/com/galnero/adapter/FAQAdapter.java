/*
 * A ListView adapter that lists FAQ titles rendered from HTML, each with an arrow tinted yellow on
 * a dark row background. Tapping a row stores that FAQModel in AppController.selectedFAQ and
 * starts FAQDetail, passing the item through the static field rather than the Intent. A new row is
 * inflated on every getView call.
 */
package com.galnero.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.appdata.AppController;
import com.galnero.model.FAQModel;
import com.galnero.publiceyemeerut.FAQDetail;
import com.galnero.publiceyemeerut.R;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class FAQAdapter extends BaseAdapter {
    Activity act;
    ArrayList<FAQModel> faqs;
    LayoutInflater inflater;
    /**
     * Overwritten on every getView, so it only holds the arrow of the most recently built row.
     */
    ImageView arrow;

    public FAQAdapter(Activity act, ArrayList<FAQModel> faqs) {
        this.act = act;
        this.faqs = faqs;
        inflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return faqs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the FAQModel, so anyone reading items gets an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated each time; the ViewHolder lint check
        // is suppressed for this. Passing a null root means the parent's layout params are not
        // applied to the row.
        View v = inflater.inflate(R.layout.inflate_faq, null);
        TextView faqtitle = (TextView) v.findViewById(R.id.faqtitle);
        arrow = (ImageView) v.findViewById(R.id.arrow);
        arrow.setColorFilter(act.getResources().getColor(R.color.arrow_yellow));
        faqtitle.setText(Html.fromHtml(faqs.get(position).getTitle()));


        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.parent);
        rl.setBackgroundColor(Color.rgb(51, 51, 51));
        // The tag carries the model so the click handler can get it from the clicked view.
        v.setTag(faqs.get(position));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.selectedFAQ = (FAQModel) v.getTag();
                Intent toFAQDetail = new Intent(act, FAQDetail.class);
                act.startActivity(toFAQDetail);
            }
        });
        return v;

    }

}
