/*
 * Opens books from the main menu and follows the subject screen that each leads to. Depending on
 * the book, its rows open chapters, a deeper subject level, video lists or quiz exams. A screen
 * counts as loaded once its spots dialog closes; a tap's intent is either inspected with next or
 * started with follow. Book rows follow the main menu's order in the server's data: 0 is 9th
 * Class, 4 video categories, 6 quizzes and 7 Other Classes.
 */
package com.bralavel.punjabbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavel.punjabbooks.utill.Prefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A book's subjects, subject tree, video categories and quiz categories. */
public class SubjectTest extends AppTest {

    /** Taps the book in the main menu and waits for the subject screen that it opens. */
    static ListSubjectActivity openBook(int row) {
        MainActivity main = start(MainActivity.class, new Intent());
        tap(main.findViewById(R.id.recyclerBooks), row);
        // follow fails unless the tap's intent names ListSubjectActivity, then starts that screen
        // with the same intent, extras included.
        return loaded(follow(main, ListSubjectActivity.class));
    }

    static ListSubjectActivity loaded(ListSubjectActivity screen) {
        waitFor(() -> !screen.spotsDialog.isShowing());
        return screen;
    }

    static RecyclerView list(ListSubjectActivity screen) {
        return screen.findViewById(R.id.recyclerSubject);
    }

    @Test
    public void bookSubjectsOpenChapters() {
        ListSubjectActivity subjects = openBook(0);
        assertEquals("9th Class", subjects.getSupportActionBar().getTitle());
        assertEquals(3, rows(list(subjects)));
        assertEquals("Biology", rowText(list(subjects), 2));

        tap(list(subjects), 0);
        Intent chapters = next(subjects);
        assertEquals(ListChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("1809101", chapters.getStringExtra("sid"));
        assertEquals("18091", chapters.getStringExtra("bid"));
        assertEquals("Physics", chapters.getStringExtra("title"));
    }

    @Test
    public void subjectTreeOpensChaptersOrTheLevelBelow() {
        ListSubjectActivity subjects = openBook(7);
        assertEquals(2, rows(list(subjects)));

        tap(list(subjects), 0);
        // Row 0 has no children (the empty-list test uses the same 7001), so its tap fires an
        // intent carrying its sid at once.
        assertEquals("7001", next(subjects).getStringExtra("sid"));

        tap(list(subjects), 1);
        // Row 1 has children, so its tap opens another subject screen one level down, keyed by cid
        // 7002.
        ListSubjectActivity below = loaded(follow(subjects, ListSubjectActivity.class));
        assertEquals("7002", below.getIntent().getStringExtra("cid"));
        assertEquals("Languages Class", below.getSupportActionBar().getTitle());
        assertEquals("English Grammar", rowText(list(below), 0));
        assertEquals("Urdu", rowText(list(below), 1));
    }

    @Test
    public void subjectWithoutChildrenShowsAnEmptyList() {
        // The intent carries no bid, so the selected book is set in Prefs first.
        new Prefs(RuntimeEnvironment.getApplication()).setBookId("700");
        Intent intent = new Intent().putExtra("title", "10").putExtra("cid", "7001");
        ListSubjectActivity subjects = loaded(start(ListSubjectActivity.class, intent));
        // The title extra gets " Class" appended, so "10" shows as "10 Class".
        assertEquals("10 Class", subjects.getSupportActionBar().getTitle());
        // With no child subjects the adapter is never set, so the list has no adapter at all
        // rather than an empty one.
        assertNull(list(subjects).getAdapter());
    }

    @Test
    public void videoCategoriesOpenIdListsOrPlaylists() throws Exception {
        ListSubjectActivity categories = openBook(4);
        assertEquals(2, rows(list(categories)));
        assertEquals("Physics Playlists", rowText(list(categories), 0));

        tap(list(categories), 1);
        Intent videos = next(categories);
        assertEquals(YouAllVideos.class.getName(), videos.getComponent().getClassName());
        assertEquals("subject", videos.getStringExtra("from"));
        // The "oprop" extra is a JSON string whose item_list must hold all 45 videos of the
        // category.
        assertEquals(45, new JSONObject(videos.getStringExtra("oprop")).getJSONArray("item_list").length());

        tap(list(categories), 0);
        Intent playlists = next(categories);
        assertEquals(ListSubVideosActivity.class.getName(), playlists.getComponent().getClassName());
        assertEquals("9101", playlists.getStringExtra("sid"));
        // The playlist ids travel as one comma-separated string inside the "playid" JSON.
        assertEquals("PLphys9all,PLphys9rev", new JSONObject(playlists.getStringExtra("playid")).getString("video_playlist_ids"));
    }

    @Test
    public void quizCategoriesOpenTheirExams() {
        ListSubjectActivity quizzes = openBook(6);
        assertEquals("General Knowledge", rowText(list(quizzes), 0));
        tap(list(quizzes), 0);
        Intent exams = next(quizzes);
        assertEquals(LoadDetailList.class.getName(), exams.getComponent().getClassName());
        // The quiz category's id travels as cattype, the extra that the exam list loads its
        // category from.
        assertEquals("501", exams.getStringExtra("cattype"));
    }
}
