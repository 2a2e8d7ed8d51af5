/*
 * Shared helpers for the Robolectric tests: they find views by the text they show, collect a
 * screen's visible texts, start the activity an app screen asked for, and poll the main looper
 * until a condition holds. waitFor is the core that every lookup, showing and settle goes through.
 * Each round it runs the queued main-thread work, so results that the app's background work posts
 * back are delivered between checks. Text matching is by substring throughout, and hidden subtrees
 * are skipped when texts are collected.
 */
package com.pelbelio.goodteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts activities as the app asks for them and prints each screen it reaches. */
public final class Screens {
    private Screens() {
    }

    /** Starts the activity the given one asked for last, or null when it asked for none. */
    public static Activity next(Activity from) {
        // Robolectric hands out each recorded start once, so repeated calls walk through the
        // starts in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume, and show then prints its
            // texts.
            return show(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, while the app's worker threads talk to the server, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Polls for up to ten seconds, 20 ms apart; because the time check comes after the
        // condition, the condition gets one last check after the deadline before the timeout is
        // thrown.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs everything queued on the main looper, including results that worker
            // threads posted since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's worker threads and the main looper run for a while, for a check that nothing happened. */
    public static void settle() {
        final long end = System.currentTimeMillis() + 1500;
        // The condition is only elapsed time, so this always runs about 1.5 seconds of
        // idle-and-sleep rounds and never times out.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits until one of the screen's texts holds the text, then prints it. */
    public static <T extends Activity> T showing(final T activity, final String text) {
        waitFor(() -> shows(texts(activity), text));
        return show(activity);
    }

    public static <T extends Activity> T show(T activity) {
        // Prints a line such as "== MainFragmentActivity: first | second", so the test log records
        // each screen reached.
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(activity)));
        return activity;
    }

    /** Waits for the view of the type on the screen that shows the text (any text for null) among its children. */
    public static <V extends View> V find(final Activity activity, final Class<V> type, final String text) {
        final List<V> found = new ArrayList<V>();
        waitFor(() -> {
            // The list is emptied each round so a retry does not keep views from an earlier pass.
            found.clear();
            find(activity.getWindow().getDecorView(), type, text, found);
            return !found.isEmpty();
        });
        // The first match in depth-first order, parents before their children, so an outer view of
        // the type wins over a nested one.
        return found.get(0);
    }

    private static <V extends View> void find(View view, Class<V> type, String text, List<V> found) {
        if (type.isInstance(view)) {
            List<String> texts = new ArrayList<String>();
            collect(view, texts);
            // A view's texts are its own and its visible descendants'; with a null text every view
            // of the type matches, hidden or not.
            if (text == null || shows(texts, text)) {
                found.add(type.cast(view));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, text, found);
            }
        }
    }

    /** Whether one of the texts holds the text. */
    public static boolean shows(List<String> texts, String text) {
        for (String shown : texts) {
            // Substring test: "李" is shown by "李老师".
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the visible text views on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An INVISIBLE or GONE view hides its whole subtree, the root passed in included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out, so blank fields add nothing to the list.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
