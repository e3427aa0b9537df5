/*
 * Tests the paged exam list of category 501 and the question screen. The list loads ten exams per
 * page when the user reaches the end. A test stages a failed page by changing the screen's
 * examsUrl field. loadMore checks that the adapter's insert and remove notifications match its
 * count. Tapping an exam opens its questions, with an interstitial first on even rows.
 */
package com.bralavel.punjabbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The exam list and exam questions. */
public class ExamTest extends AppTest {

    static LoadDetailList exams() {
        LoadDetailList screen = start(LoadDetailList.class, new Intent().putExtra("cattype", "501"));
        waitFor(() -> !screen.pDialog.isShowing());
        return screen;
    }

    static GkQueDetails questions(String eid) {
        GkQueDetails screen = start(GkQueDetails.class, new Intent().putExtra("eid", eid).putExtra("cat", "501").putExtra("type", "que"));
        waitFor(() -> !screen.spotsDialog.isShowing());
        return screen;
    }

    @Test
    public void examsPageToTheEnd() {
        LoadDetailList screen = exams();
        RecyclerView list = screen.findViewById(R.id.recycle_list);
        assertEquals(10, rows(list));
        assertEquals("General Knowledge Test 1", rowText(list, 0));

        String url = screen.examsUrl;
        // Only the next page request fails; restoring the field below resumes paging from the same
        // page, as the next load brings exams 11 to 20.
        screen.examsUrl = UNREACHABLE + "api/exams";
        loadMore(screen.contentList, list);
        assertEquals("Turn on internet connection", ShadowToast.getTextOfLatestToast());
        // The loading row was removed and nothing added, so the count is back to the first page's
        // 10.
        assertEquals(10, rows(list));
        screen.examsUrl = url;
        loadMore(screen.contentList, list);
        assertEquals(20, rows(list));
        assertEquals("General Knowledge Test 11", rowText(list, 10));
        loadMore(screen.contentList, list);
        // The third page holds only five exams, yet hasMore stays true; it takes one more, empty,
        // page to turn it false.
        assertEquals(25, rows(list));
        assertTrue(screen.hasMore);

        loadMore(screen.contentList, list);
        assertEquals(25, rows(list));
        assertEquals("General Knowledge Test 25", rowText(list, 24));
        assertFalse(screen.hasMore);
        scrollToEnd(list);
        // With paging over, reaching the end adds no loading row.
        assertFalse(loading(screen.contentList));
    }

    @Test
    public void tappedExamOpensItsQuestionsAfterTheInterstitialOnEvenRows() {
        LoadDetailList screen = exams();
        RecyclerView list = screen.findViewById(R.id.recycle_list);

        InterstitialAd ad = screen.mInterstitialAd;
        row(list, 1).performClick();
        // Row 1 is odd: the interstitial is left untouched and the question screen opens straight
        // away.
        assertSame(ad, screen.mInterstitialAd);
        Intent questions = next(screen);
        assertEquals(GkQueDetails.class.getName(), questions.getComponent().getClassName());
        // Row position i maps to exam 5001 + i in the server's data, so row 1 opens 5002.
        assertEquals("5002", questions.getStringExtra("eid"));
        assertEquals("501", questions.getStringExtra("cat"));
        assertEquals("que", questions.getStringExtra("type"));

        row(list, 2).performClick();
        // Row 2 is even: the ad is used and replaced by a newly loaded one.
        assertNotSame(ad, screen.mInterstitialAd);
        assertEquals("5003", next(screen).getStringExtra("eid"));

        // an ad that fails to show, as one already shown does: the exam opens all the same
        screen.mInterstitialAd = ad;
        // Reusing the already-shown ad must still open exam 5005 and replace the ad.
        row(list, 4).performClick();
        assertNotSame(ad, screen.mInterstitialAd);
        assertEquals("5005", next(screen).getStringExtra("eid"));
    }

    @Test
    public void questionsShowWithOptionsAndAnswer() {
        GkQueDetails screen = questions("5001");
        assertEquals("Questions", screen.getSupportActionBar().getTitle());
        assertEquals(3, screen.listView.getAdapter().getCount());
        assertEquals("1. What is the capital of Punjab?\nA) Lahore\nB) Multan\nC) Faisalabad\nD) Rawalpindi\nAnswer: Lahore",
                screen.listView.getAdapter().getItem(0));

        // Exam 5003 has no questions, which must give an empty adapter rather than an error.
        assertEquals(0, questions("5003").listView.getAdapter().getCount());
    }

    @Test
    public void questionsWithoutNetworkToast() throws Exception {
        MyApplication.settings.put("questionUrl", UNREACHABLE + "api/questions");
        questions("5001");
        assertEquals("Turn on internet", ShadowToast.getTextOfLatestToast());
    }
}
