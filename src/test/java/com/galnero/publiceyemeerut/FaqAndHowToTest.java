/*
 * Opens the FAQ and how-to screens from MainActivity and checks their content and navigation. The
 * FAQ test goes from the question list to one answer and back out through the toolbar. The how-to
 * test pages through all five pages with next, checking that the pager and the dot indicator
 * agree, then checks that both the tick and skip finish the screen.
 */
package com.galnero.publiceyemeerut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.galnero.customui.CirclePageIndicator;
import com.galnero.model.FAQData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FaqAndHowToTest extends AppTestBase {

    /**
     * Returns the resource id Robolectric recorded when the drawable was created, so a test can
     * compare it with R.mipmap ids.
     */
    private static int shownResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void faqListsTheQuestionsAndOpensTheChosenAnswer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.faqs);
        FAQ faq = waitForScreen(FAQ.class);
        ListView questions = (ListView) faq.findViewById(R.id.listView);
        // The adapter is set after the screen opens, so the test waits for it before counting
        // rows.
        waitFor("the questions", () -> questions.getAdapter() != null);
        assertEquals(6, questions.getAdapter().getCount());
        // getView(2, ...) builds the third row; clicking it is expected to open the answer that
        // holds FAQData.ANS_3.
        android.view.View third = questions.getAdapter().getView(2, null, questions);
        assertEquals("What are the issues I can post complaints on?", text(third, R.id.faqtitle));

        third.performClick();
        FAQDetail detail = waitForScreen(FAQDetail.class);
        assertEquals("FAQ", detail.getSupportActionBar().getTitle());
        // The answer goes to the WebView through loadDataWithBaseURL, so the shadow's last loaded
        // data is searched for the text.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.contains(FAQData.ANS_3));
        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.maintoolbar);
        // The toolbar's up button has no id here, so every ImageButton child is clicked; this is
        // expected to finish the detail screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(detail.isFinishing());
    }

    @Test
    public void howToPagesThroughToTheTickAndSkipCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.howTo);
        HowTo howTo = waitForScreen(HowTo.class);
        ViewPager pager = (ViewPager) howTo.findViewById(R.id.view_pager);
        CirclePageIndicator indicator = (CirclePageIndicator) howTo.findViewById(R.id.indicator);
        ImageView next = (ImageView) howTo.findViewById(R.id.next);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(R.mipmap.joyride02, shownResource((ImageView) pager.getChildAt(0)));

        // Four clicks go from page 0 to page 4, and after each one the pager and the indicator
        // must show the same page.
        for (int page = 1; page < 5; page++) {
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page, indicator.getCurrentPage());
        }
        // On the last page next shows the tick image, and one more click finishes the screen.
        assertEquals(R.mipmap.tick, shownResource(next));
        next.performClick();
        assertTrue(howTo.isFinishing());

        // A separate HowTo shows that skip finishes the screen from the first page.
        HowTo skipped = Robolectric.buildActivity(HowTo.class).setup().get();
        click(skipped, R.id.skip);
        assertTrue(skipped.isFinishing());
    }
}
