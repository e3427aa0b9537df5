/*
 * Tests the chapter list, the two PDF readers and the previous-papers screen. Downloads land in a
 * "PunjabBooks" folder under the app's files directory. A test that needs a file already on disk
 * copies it there from stubs/files with downloaded; the others let the screen fetch the file from
 * the test server and then inspect it. Network failures are set up by pointing a URL, in
 * MyApplication.settings or in Prefs, at UNREACHABLE before the screen starts.
 */
package com.bralavel.punjabbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavel.punjabbooks.utill.Prefs;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Chapters, reading PDFs and previous papers. */
public class ChapterPdfTest extends AppTest {

    static File downloads() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "PunjabBooks");
    }

    /** A file of the stand-in server's data, copied into the app's downloads. */
    static File downloaded(String standIn) throws Exception {
        // Only the last path element is kept, so "chapters/physics9-1.pdf" lands as
        // downloads/physics9-1.pdf.
        File file = new File(downloads(), new File(standIn).getName());
        file.getParentFile().mkdirs();
        // The source path is relative to the working directory, and Files.copy throws if the
        // target already exists, so each file can be copied only once per test.
        Files.copy(Paths.get("stubs/files", standIn), file.toPath());
        return file;
    }

    static ListChapterActivity chapters() {
        Intent intent = new Intent().putExtra("sid", "1809101").putExtra("bid", "18091").putExtra("title", "Physics");
        ListChapterActivity chapters = start(ListChapterActivity.class, intent);
        // Waits for the spots dialog to close, which these tests treat as the chapter request
        // having been answered or having failed.
        waitFor(() -> !chapters.spotsDialog.isShowing());
        return chapters;
    }

    @Test
    public void chapterTapDownloadsOnceAndOpensIt() throws Exception {
        ListChapterActivity chapters = chapters();
        assertEquals("Physics", chapters.getSupportActionBar().getTitle());
        RecyclerView list = chapters.findViewById(R.id.recyclerSubject);
        assertEquals(2, rows(list));
        assertEquals("Kinematics", rowText(list, 1));

        tap(list, 1);
        Intent pdf = waitForNext(chapters);
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        // This reader gets only the file name in fname, not a path.
        assertEquals("physics9-2.pdf", pdf.getStringExtra("fname"));
        assertEquals("Kinematics", pdf.getStringExtra("title"));
        File file = new File(downloads(), "physics9-2.pdf");
        // ISO-8859-1 maps every byte to a char, so binary PDF content reads without a decoding
        // error; only the header is checked.
        assertTrue(Files.readString(file.toPath(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // A marker that shows whether a second tap downloads again: it must survive, so a file
        // already on disk is opened as it is.
        Files.writeString(file.toPath(), "kept");
        tap(list, 1);
        waitForNext(chapters);
        assertEquals("kept", Files.readString(file.toPath()));
    }

    @Test
    public void chaptersWithoutNetworkToast() throws Exception {
        MyApplication.settings.put("chapterUrl", UNREACHABLE + "api/chapters");
        chapters();
        assertEquals("Turn on internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfOpensInNightModeAndCorruptFileIsDeleted() throws Exception {
        // Set before the reader starts, so night mode is already in effect when its view is
        // created.
        new Prefs(RuntimeEnvironment.getApplication()).setNightMode(true);
        downloaded("chapters/physics9-1.pdf");
        PDFViewActivity reader = start(PDFViewActivity.class, new Intent().putExtra("fname", "physics9-1.pdf").putExtra("title", "Physical Quantities"));
        assertFalse(reader.isFinishing());
        assertEquals(Color.BLACK, ((ColorDrawable) reader.pdfView.getBackground()).getColor());

        File corrupt = new File(downloads(), "broken.pdf");
        Files.writeString(corrupt.toPath(), "not a pdf");
        // No title extra: the corrupt case only checks that the reader finishes, deletes the file
        // and shows a toast.
        reader = start(PDFViewActivity.class, new Intent().putExtra("fname", "broken.pdf"));
        assertTrue(reader.isFinishing());
        assertFalse(corrupt.exists());
        assertEquals("Please Download Again File Corrupted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void protectedPaperOpensWithThePasswordAndCorruptOneIsDeleted() throws Exception {
        File paper = downloaded("papers/paper-2022.pdf");
        // Unlike PDFViewActivity, this reader is given the file's full path in fname.
        PDFViewActivitySup reader = start(PDFViewActivitySup.class, new Intent().putExtra("fname", paper.getPath()).putExtra("title", "Past Paper 2"));
        assertFalse(reader.isFinishing());
        assertTrue(paper.exists());

        // Keeps a valid header but no body, so only opening the document can show that it is
        // corrupt.
        Files.writeString(paper.toPath(), "%PDF-1.4 truncated");
        reader = start(PDFViewActivitySup.class, new Intent().putExtra("fname", paper.getPath()));
        assertTrue(reader.isFinishing());
        assertFalse(paper.exists());
    }

    @Test
    public void paperButtonsDownloadTheirPapers() {
        // A real launch first, so the settings answer stores the three paper download URLs in
        // Prefs; next then throws away the MainActivity intent it leaves.
        StartScreen launch = Robolectric.buildActivity(StartScreen.class).setup().get();
        waitFor(launch::isFinishing);
        next(launch);
        PrevPaperActivity papers = start(PrevPaperActivity.class, new Intent());
        assertTrue(papers.rlContainer.getChildAt(0) instanceof AdView);
        assertTrue(papers.rlContainer.getChildAt(0).isShown());

        // Parallel arrays: button i must download files[i], which come from downloadUrl1 to
        // downloadUrl3 in that order.
        int[] buttons = {R.id.btnPpr1, R.id.btnPpr2, R.id.btnPprChap};
        String[] files = {"paper-2023.pdf", "paper-2022.pdf", "chapter-wise.pdf"};
        for (int i = 0; i < 3; i++) {
            Button button = papers.findViewById(buttons[i]);
            button.performClick();
            Intent intent = waitForNext(papers);
            assertEquals(new File(downloads(), files[i]).getPath(), intent.getStringExtra("fname"));
            assertEquals(button.getText().toString(), intent.getStringExtra("title"));
            // Each downloaded paper must open without the reader finishing, which also shows that
            // the whole file arrived.
            assertFalse(start(PDFViewActivitySup.class, intent).isFinishing());
        }
    }

    @Test
    public void paperWithoutNetworkToasts() {
        // Written straight into Prefs, with no launch run afterwards that could overwrite it.
        new Prefs(RuntimeEnvironment.getApplication()).setDownloadUrl1(UNREACHABLE + "files/papers/paper-2023.pdf");
        PrevPaperActivity papers = start(PrevPaperActivity.class, new Intent());
        papers.btnPpr1.performClick();
        waitFor(() -> "Turn on internet".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must neither open a reader nor leave a partial file behind.
        assertNull(next(papers));
        assertFalse(new File(downloads(), "paper-2023.pdf").exists());
    }
}
