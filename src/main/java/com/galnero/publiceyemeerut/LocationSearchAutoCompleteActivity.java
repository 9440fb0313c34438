/*
 * Each edit that leaves non-blank text in the search box sends a geocoding request. A successful
 * reply replaces the two parallel lists and refreshes the adapter, which shows addresses. A tap
 * reads the result at the same index, copies its address and coordinates into AppController, sets
 * isAnyLocationSuggestionClicked, and finishes. Each keystroke sends its own request, so the reply
 * that arrives last decides the list.
 */
package com.galnero.publiceyemeerut;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.galnero.appdata.AppController;
import com.galnero.base.BaseAppCompatActivity;
import com.galnero.callback.OnResponseListener;
import com.galnero.webservice.URLData;
import com.galnero.webservice.WebserviceHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the places the geocoding service finds for the typed text; a tap makes that place the
 * chosen location (AppController.location, latitude, longitude) and returns.
 */
public class LocationSearchAutoCompleteActivity extends BaseAppCompatActivity {
    /**
     * The two lists are kept index-aligned: row i shows addresses.get(i), and its coordinates are
     * in places.get(i).
     */
    private final ArrayList<String> addresses = new ArrayList<>();
    private final ArrayList<JSONObject> places = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_search);
        ListView placesList = (ListView) findViewById(R.id.placesList);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, addresses);
        placesList.setAdapter(adapter);
        placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject place = places.get(position);
                // Each result is expected to carry geometry.location; optDouble gives NaN when lat
                // or lng is missing.
                JSONObject point = place.optJSONObject("geometry").optJSONObject("location");
                AppController.location = place.optString("formatted_address");
                AppController.latitude = point.optDouble("lat");
                AppController.longitude = point.optDouble("lng");
                AppController.isAnyLocationSuggestionClicked = true;
                finish();
            }
        });
        ((EditText) findViewById(R.id.searchLocation)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text sends no request and keeps the previous suggestions.
                if (s.toString().trim().length() > 0) {
                    findPlaces(s.toString().trim());
                }
            }
        });
    }

    private void findPlaces(String text) {
        // Uri.encode keeps spaces and '&' in the typed text from breaking the query; for example,
        // "Delhi Gate" becomes "Delhi%20Gate".
        String url = URLData.MAPS_URL + "geocode/json?address=" + Uri.encode(text) + "&key=" + URLData.MAP_AUTO_SUGGESTION_API;
        new WebserviceHelper(this, 1, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                JSONArray results = response.optJSONArray("results");
                places.clear();
                addresses.clear();
                // When the reply has no "results" array, the lists are left cleared and the list
                // shows empty.
                for (int i = 0; results != null && i < results.length(); i++) {
                    places.add(results.optJSONObject(i));
                    addresses.add(results.optJSONObject(i).optString("formatted_address"));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void OnResponseFailure(JSONObject response) {
                Toast.makeText(LocationSearchAutoCompleteActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
            }
        }, false, 1);
    }
}
