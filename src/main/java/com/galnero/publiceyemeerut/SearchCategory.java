/*
 * Asks the server for the categories matching the search text and refetches on every edit.
 * onCreate wires the RecyclerView to an adapter over the categories list and starts with an empty
 * search. Each GET reply then clears and refills that same list and tells the adapter to redraw.
 */
package com.galnero.publiceyemeerut;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.galnero.adapter.ChooseCategorySearchAdapter;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnResponseListener;
import com.galnero.model.CategoryData;
import com.galnero.webservice.URLData;
import com.galnero.webservice.WebserviceHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the complaint categories whose title holds the search text; a tap picks one.
 */
public class SearchCategory extends BaseAppCompatActivity {
    /**
     * Refilled in place by each reply and never replaced, because the adapter was given this very
     * list object.
     */
    private final ArrayList<CategoryData> categories = new ArrayList<>();
    private ChooseCategorySearchAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_category);
        RecyclerView categoryList = (RecyclerView) findViewById(R.id.categoryList);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChooseCategorySearchAdapter(this, categories);
        categoryList.setAdapter(adapter);
        ((EditText) findViewById(R.id.searchCategory)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so "  road " searches for "road"; this runs on every edit, so each
                // keystroke sends its own request.
                searchCategories(s.toString().trim());
            }
        });
        // Searching with an empty term at start fills the list before anything is typed.
        searchCategories("");
    }

    private void searchCategories(String term) {
        // Uri.encode percent-escapes the term, so "road light" goes as road%20light and can't
        // break the query string.
        String url = URLData.BASE_URL + URLData.CATEGORIES + "?" + URLData.SERACHIN + Uri.encode(term);
        // Method 1 makes it a GET, true adds the Accept and Bearer headers, and the last 1 is the
        // retry count.
        new WebserviceHelper(this, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                // The latest reply replaces the whole list; with no "data" array the list ends up
                // empty.
                categories.clear();
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject category = data.optJSONObject(i);
                    categories.add(new CategoryData(category.optString("id"), category.optString("title"), category.optString("icon")));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void OnResponseFailure(JSONObject response) {
                // Shows the server's message, or the error text WebserviceHelper wraps as
                // "message" when the reply has no body.
                Toast.makeText(SearchCategory.this, response.optString("message"), Toast.LENGTH_LONG).show();
            }
        }, true, 1);
    }
}
