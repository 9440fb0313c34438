/*
 * Runs a swipeable walkthrough of the five images in imageResIds, with one ImageDetailFragment per
 * page and a circle indicator beneath. Page changes are registered through the indicator on
 * mListener, which records the current page in selectedIndex. On each change it swaps the next
 * button between the tick1 icon, which advances one page, and the tick icon, which finishes on the
 * last page. Skip finishes the activity from any page. The scroll callbacks track mPageEnd to
 * catch a further swipe past the last page, and only log when they see one.
 */
package com.galnero.publiceyemeerut;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.customui.CirclePageIndicator;

public class HowTo extends FragmentActivity {
    CirclePageIndicator mIndicator;
    ViewPager viewPager;
    /**
     * Position last reported by onPageSelected; it starts at the int default of 0, which matches
     * the first page the pager shows.
     */
    int selectedIndex;
    TextView skip;
    ImageView next;
    ImagePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.howto);

        // The page count is the length of imageResIds, so adding an id to that array adds a page.
        adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageResIds.length);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(viewPager);
        mIndicator.setOnPageChangeListener(mListener);

        next = (ImageView) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap sets the icon, installs a new handler and turns the page. After
                // that, onPageSelected replaces the icon and handler on every page change. With
                // five images, index 4 shows the tick and finishes.
                if(selectedIndex>=imageResIds.length-1){
                    next.setImageResource(R.mipmap.tick);
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }else {
                    next.setImageResource(R.mipmap.tick1);
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(selectedIndex + 1);
                        }
                    });
                    viewPager.setCurrentItem(selectedIndex + 1);
                }
            }
        });
        skip = (TextView) findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Drawable ids shown one per page, in this order. Both the adapter's count and the last-page
     * checks read this length, so with five entries index 4 is the last page.
     */
    public static final Integer[] imageResIds = new Integer[]{R.mipmap.joyride02, R.mipmap.joyride03, R.mipmap.joyride04,R.mipmap.joyride05,R.mipmap.joyride06};

    /**
     * Creates a new ImageDetailFragment for a position on demand. FragmentStatePagerAdapter keeps
     * only nearby pages alive and saves the state of the rest, so getItem may run again for a page
     * that is revisited.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(position);
        }
    }
    /**
     * Set when the scroll state changes while the last page is selected. It is cleared by each
     * onPageSelected and by every onPageScrolled that fails its test.
     */
    boolean mPageEnd;
    private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {
        // Limits the end-of-pages log to a single firing for this listener; nothing in the shown
        // code resets it.
        boolean callHappened;

        @Override
        public void onPageSelected(int position) {
            // Stored in the activity so that the button handlers read the latest page at the
            // moment they are tapped.
            selectedIndex = position;

            mPageEnd = false;

            // With five images, positions 0 to 3 get the tick1 icon and a handler that moves to
            // the next page, and position 4 gets the tick icon and a handler that finishes.
            if(selectedIndex>=imageResIds.length-1){
                next.setImageResource(R.mipmap.tick);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }else {
                next.setImageResource(R.mipmap.tick1);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(selectedIndex + 1);
                    }
                });
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
            // All three conditions must hold: mPageEnd was set by a state change on the last page,
            // the scrolled position equals selectedIndex, and nothing has been logged yet. Any
            // other scroll event clears mPageEnd.
            if (mPageEnd && position == selectedIndex && !callHappened) {

                /* When page ends and swiped left then perform your task here*/
                Log.e(this.getClass().getName(), "Okay");
                mPageEnd = true;
                callHappened = true;
            } else {
                mPageEnd = false;
            }

        }
        @Override
        public void onPageScrollStateChanged(int state) {
            // adapter.getCount() equals the image count, so with five images this sets the flag
            // only while selectedIndex is 4.
            if (selectedIndex == adapter.getCount() - 1) {
                mPageEnd = true;
            }

        }

    };


}
