/*
 * newInstance stores the page position in the fragment's arguments. onCreateView uses that
 * position to pick a drawable from HowTo.imageResIds and shows it scaled to fit inside the view.
 */
package com.galnero.publiceyemeerut;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the how-to pager: the image HowTo.imageResIds holds at its position.
 */
public class ImageDetailFragment extends Fragment {
    private static final String ARG_POSITION = "position";

    public static ImageDetailFragment newInstance(int position) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_POSITION, position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The position must be inside the array, or an ArrayIndexOutOfBoundsException is thrown. A
        // fragment created without newInstance has no arguments and fails here.
        imageView.setImageResource(HowTo.imageResIds[getArguments().getInt(ARG_POSITION)]);
        return imageView;
    }
}
