/*
 * Follows only one step of navigation: the screen that StartScreen's intent names. If the launch
 * opened nothing, it prints the latest toast, since a failed settings request ends with a toast
 * and no intent. The tall qualifier gives the screens room to lay out and show more rows for the
 * dump.
 */
package com.bralavel.punjabbooks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Not a test (surefire leaves it out): the README's run command. Launches StartScreen against the
 * stand-in server, follows the app's own intents and prints the text that each screen shows.
 */
@Config(qualifiers = "w400dp-h1000dp")
public class RunApp extends AppTest {

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(StartScreen.class).setup().get();
        print(screen);
        waitFor(screen::isFinishing);
        Intent intent = next(screen);
        if (intent == null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // The class is loaded by the name in the intent, so whichever screen the launch chose
        // starts without being named here.
        print(start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
    }

    static void print(Activity screen) {
        // Runs posted layout and list updates, so the dump shows what a user would see.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        // Buttons are TextViews too, so their labels print; isShown also checks ancestors, so text
        // inside hidden groups is skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
