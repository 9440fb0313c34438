/*
 * Builds one page of a picture pager. newInstance packs the page position and a copy of the URL
 * list into the fragment's arguments. onCreateView reads them back and fills a centre-cropped
 * ImageView through ParseComplaintData.setImage. Because onCreateView reads getArguments(), a page
 * made with the plain constructor has no arguments and fails there.
 */
package com.galnero.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnero.webservice.ParseComplaintData;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a complaint's picture pager: the picture at its position.
 */
public class ImagePreviewViewPager extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_URLS = "urls";

    public static ImagePreviewViewPager newInstance(int position, List<String> urls, FragmentManager fragmentManager) {
        ImagePreviewViewPager fragment = new ImagePreviewViewPager();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_POSITION, position);
        // The list is copied into an ArrayList because Bundle stores string lists only as
        // ArrayList<String>.
        arguments.putStringArrayList(ARG_URLS, new ArrayList<>(urls));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        List<String> urls = getArguments().getStringArrayList(ARG_URLS);
        int position = getArguments().getInt(ARG_POSITION);
        // A position past the end of the list leaves the view empty instead of throwing; for
        // example, position 3 with two URLs gives a blank page.
        if (position < urls.size()) {
            ParseComplaintData.setImage(getActivity(), null, imageView, urls.get(position), false);
        }
        return imageView;
    }
}
