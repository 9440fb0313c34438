/*
 * Shows categories as cards, each with a title and a round icon, in a RecyclerView.
 * onCreateViewHolder inflates a row and binds its views once, and onBindViewHolder fills it from
 * the list. Tapping a card opens PostComplaintLocationMobileNumber, saves the chosen category's
 * title and id as preferences, and closes this screen.
 */
package com.galnero.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.model.CategoryData;
import com.galnero.publiceyemeerut.PostComplaintLocationMobileNumber;
import com.galnero.publiceyemeerut.R;
import com.galnero.webservice.ParseComplaintData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChooseCategorySearchAdapter extends RecyclerView.Adapter<ChooseCategorySearchAdapter.CategoryHolder> {
    private Activity activity;
    private ArrayList<CategoryData> categoryData;
    private LayoutInflater layoutInflater;

    /**
     * The list is kept by reference, not copied, so getItemCount and binding always read its
     * current contents.
     */
    public ChooseCategorySearchAdapter(Activity act, ArrayList<CategoryData> list) {
        activity = act;
        categoryData = list;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return this.categoryData.size();
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {
        final CategoryData category = categoryData.get(position);
        holder.mTitle.setText(category.getmTitle());
        ParseComplaintData.setImage(activity, holder.imageView, null, category.getmICons(), true);
        // The tag ties the row to its current category, so the click handler gets the item from
        // the view rather than from a position that may be out of date. The listener is set again
        // on each bind, so tag and listener always refer to the same item.
        holder.mTitle.setTag(category);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                CategoryData category = (CategoryData) holder.mTitle.getTag();
                activity.startActivity(new Intent(activity, PostComplaintLocationMobileNumber.class));
                // The title and id are saved under the keys "choosecageorytitle" and "categoryid".
                // Finishing afterwards takes the list off the back stack, so pressing back does
                // not return to it.
                ICMyCPreferenceData.setPreference(activity, "choosecageorytitle", category.getmTitle());
                ICMyCPreferenceData.setPreference(activity, "categoryid", category.getId());
                activity.finish();

            }
        });
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.choosecategorylist, parent, false);
        CategoryHolder categoryHolder = new CategoryHolder(view);
        return categoryHolder;
    }

    /**
     * Finds the card, title and icon once for each inflated row, so binding does no view lookups.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private LinearLayout card;
        private CircleImageView imageView;

        public CategoryHolder(final View itemView) {
            super(itemView);
            card = (LinearLayout) itemView.findViewById(R.id.card);
            mTitle = (TextView) itemView.findViewById(R.id.mCategorytitle);
            imageView = (CircleImageView) itemView.findViewById(R.id.violationImage);
        }
    }
}
