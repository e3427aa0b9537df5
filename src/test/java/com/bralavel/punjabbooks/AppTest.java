/*
 * Gives each Robolectric screen test a way to start a real activity and drive it with synthetic
 * touches or clicks. waitFor then pumps the paused main looper while network and background work
 * answer from other threads. Intents a screen fires are not run on their own: next pops them from
 * Robolectric's queue, and start or follow launches the target by hand, so each test decides how
 * far navigation goes. The list helpers scroll before reading a row because only laid-out rows
 * have view holders.
 */
package com.bralavel.punjabbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavel.punjabbooks.model.Footer;
import com.bralavel.punjabbooks.model.Item;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens under Robolectric against the stand-in server (stubs/server.py).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** A URL on this machine where nothing listens. */
    static final String UNREACHABLE = "https://localhost:1/";

    /** Runs the main looper until the condition holds: Volley and AsyncTask answer from other threads. */
    static void waitFor(BooleanSupplier condition) {
        // A 30 second budget for the whole wait; past it the test fails instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advances the main looper's clock by 20 ms and runs whatever answers and timers were
            // posted to it; the short real sleep gives worker threads time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more 100 ms after success, so tasks posted after the one that made the condition
        // true also run before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are attached and measured.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the given screen's last intent names, with that intent. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = next(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    static Intent next(Activity from) {
        // Robolectric removes the intent it returns, so each call yields the next unseen one, or
        // null once none is left.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the screen's next intent, which a download or a network answer starts. */
    static Intent waitForNext(Activity from) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = next(from)) != null);
        return intent[0];
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) {
        // A view holder exists only for a laid-out row, so the row is scrolled into view and the
        // looper idled for layout before the lookup.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtName)).getText().toString();
    }

    /** A finger's tap on a row, as RecyclerItemClickListener sees it. */
    static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        // A row's getX and getY are relative to its parent, the list, which is the space
        // dispatchTouchEvent expects; this gives the row's centre.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart, stay inside the touch slop and well before
        // the long-press timeout, so the detector reports a single tap-up.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a user's pause, so that the next tap is not taken for a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Scrolls from the top until the second-to-last row is the last one fully shown, as a user reaching the end. */
    static void scrollToEnd(RecyclerView list) {
        // Scrolling to the top first makes the second scroll move downward, and a downward
        // scrollToPosition lines that row up with the bottom edge; with 10 rows the target is row
        // 8.
        for (int position : new int[] {0, rows(list) - 2}) {
            list.scrollToPosition(position);
            // the layout pass of the next frame, run now so that no answer is handled before it ends
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
    }

    /** True while the last row of a paged list is the loading row. */
    static boolean loading(List<Item> items) {
        return items.get(items.size() - 1) instanceof Footer;
    }

    /**
     * Scrolls to the end of a paged list and waits for its loading row to go; the rows that the
     * adapter reports added and removed must add up to its count, as RecyclerView relies on.
     */
    static void loadMore(List<Item> items, RecyclerView list) {
        // Starts from the count before scrolling; each notification then adjusts it, and onChanged
        // resets it to the real count because it carries no sizes.
        int[] reported = {rows(list)};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reported[0] = rows(list);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                reported[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                reported[0] -= count;
            }
        };
        list.getAdapter().registerAdapterDataObserver(observer);
        scrollToEnd(list);
        // The scroll itself must already have added the loading row, before any answer is handled.
        assertTrue(loading(items));
        waitFor(() -> !loading(items));
        list.getAdapter().unregisterAdapterDataObserver(observer);
        // A mismatch means the notifications disagree with getItemCount, which RecyclerView treats
        // as an inconsistent adapter.
        assertEquals(rows(list), reported[0]);
    }
}
