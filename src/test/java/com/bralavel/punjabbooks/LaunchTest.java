/*
 * Tests launch and the main menu. StartScreen counts launches in Prefs, fetches the launch
 * settings, stores them and then hands over to MainActivity. The checks read the preferences file
 * directly rather than through Prefs, so a key stored under the wrong name shows up. A launch
 * whose settings request fails shows a toast and finishes without opening anything.
 */
package com.bralavel.punjabbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Launch and the main menu. */
public class LaunchTest extends AppTest {

    /**
     * Used only as the key under which MyApplication.settings holds the launch settings address,
     * which the offline test replaces.
     */
    static final String SETTINGS_LITERAL = "UcHfKAScExvJVLDAyoryiTnFoYXQn80zD3cGOiuQ4TOAjXWt3e1ELTWIaZuo0nTEdXvWpp9cqSOTpIk-ap2AMA==";

    static SharedPreferences prefs() {
        // The same file name that Prefs opens, so these reads see what the app wrote.
        return RuntimeEnvironment.getApplication().getSharedPreferences("punjabbooks", Context.MODE_PRIVATE);
    }

    @Test
    public void launchStoresSettingsAndOpensMainMenu() {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        // The count has already been written by the time setup() returns, before any waiting for
        // the network.
        assertEquals(1, prefs().getInt("appCount", 0));
        waitFor(start::isFinishing);
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());

        SharedPreferences prefs = prefs();
        assertFalse(prefs.getString("ads1", "").isEmpty());
        assertFalse(prefs.getString("ads2", "").isEmpty());
        // appVersion is the app's version name parsed as a float; the later part of this test
        // depends on it.
        assertEquals(1.0f, prefs.getFloat("appVersion", 0), 0);
        assertEquals(1.0f, prefs.getFloat("minVersion", 0), 0);
        assertEquals(1.2f, prefs.getFloat("curVersion", 0), 0);
        assertEquals("https://localhost/files/papers/paper-2023.pdf", prefs.getString("downloadUrl1", null));
        assertEquals("https://localhost/files/papers/paper-2022.pdf", prefs.getString("downloadUrl2", null));
        assertEquals("https://localhost/files/papers/chapter-wise.pdf", prefs.getString("downloadUrl3", null));
        assertEquals("stand-in", prefs.getString("auth", null));
        assertEquals(1, prefs.getInt("type", 0));

        // a version name that is no number is not stored, and the launch goes on
        Context app = RuntimeEnvironment.getApplication();
        // "1.0.1" has two dots and does not parse as a float, so appVersion keeps 1.0 from the
        // first launch while the count still rises to 2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
        StartScreen again = Robolectric.buildActivity(StartScreen.class).setup().get();
        assertEquals(2, prefs.getInt("appCount", 0));
        waitFor(again::isFinishing);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertEquals(1.0f, prefs.getFloat("appVersion", 0), 0);
    }

    @Test
    public void launchWithoutNetworkToastsAndCloses() throws Exception {
        MyApplication.settings.put(SETTINGS_LITERAL, UNREACHABLE + "api/settings");
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        waitFor(start::isFinishing);
        assertEquals("Turn on internet", ShadowToast.getTextOfLatestToast());
        // No intent: a failed launch must not reach MainActivity.
        assertNull(next(start));
    }

    @Test
    public void mainMenuOpensBooksAndPapers() {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView books = main.findViewById(R.id.recyclerBooks);
        assertEquals(8, rows(books));
        assertEquals("9th Class", rowText(books, 0));

        tap(books, 7);
        // Row 7 is "Other Classes": the tap stores 700 as the selected book before the subject
        // screen opens, and passes the same id as both cid and bid.
        assertEquals("700", prefs().getString("bookId", null));
        Intent subjects = next(main);
        assertEquals(ListSubjectActivity.class.getName(), subjects.getComponent().getClassName());
        assertEquals("Other Classes", subjects.getStringExtra("title"));
        assertEquals("700", subjects.getStringExtra("cid"));
        assertEquals("700", subjects.getStringExtra("bid"));

        main.findViewById(R.id.btnPrevPaper).performClick();
        assertEquals(PrevPaperActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void nightModeItemTogglesTheStoredSetting() {
        MainActivity main = start(MainActivity.class, new Intent());
        // A plain MenuBuilder gives onCreateOptionsMenu a menu to inflate into, so the item can be
        // found and selected directly.
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.nightMode).isChecked());

        // Each selection flips the stored flag and applies the matching default night mode; from
        // false, the first call gives MODE_NIGHT_YES and the second MODE_NIGHT_NO.
        main.onOptionsItemSelected(menu.findItem(R.id.nightMode));
        assertTrue(prefs().getBoolean("nightMode", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        main.onOptionsItemSelected(menu.findItem(R.id.nightMode));
        assertFalse(prefs().getBoolean("nightMode", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
