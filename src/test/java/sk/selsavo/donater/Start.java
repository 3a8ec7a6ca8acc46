/*
 * Runs the launcher activity in a JVM test and prints its screen as text. describe turns a view
 * tree into the lines the tests compare. Invisible views are dropped together with everything
 * below them. A group on the way to a scrolling list is opened, so each of its children gets a
 * line of its own. Every other block becomes a single line of its visible texts.
 */
package sk.selsavo.donater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app's launcher activity as Android would, lets the store answer, and
 * prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher's class is loaded by name, so the same start works for whatever activity
        // the manifest marks as launcher.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup takes the activity through its lifecycle until it is visible, and idle then runs
        // the work it posted.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        System.out.println(describe(activity.findViewById(android.R.id.content)));
    }

    /**
     * One line for each block that shows text (the headline, each text and link), its visible
     * texts joined; blocks that hold a scrolling list are opened.
     */
    static String describe(View root) {
        StringBuilder out = new StringBuilder();
        describe(root, out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A group that holds a scroll view anywhere below it is opened, so blocks beside the list,
        // such as the headline, become separate lines. For a ScrollView itself, the children of
        // its one child are walked.
        if (view instanceof ScrollView || (view instanceof ViewGroup && holdsScrollView((ViewGroup) view))) {
            ViewGroup group = view instanceof ScrollView ? (ViewGroup) ((ScrollView) view).getChildAt(0) : (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
            return;
        }
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        if (!texts.isEmpty()) {
            // Each text is trimmed, so texts "A" and " B " give the line "A | B". A block without
            // text adds no line.
            out.append(String.join(" | ", texts)).append('\n');
        }
    }

    private static boolean holdsScrollView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Searches depth first and returns true at the first scroll view found.
            if (child instanceof ScrollView || (child instanceof ViewGroup && holdsScrollView((ViewGroup) child))) {
                return true;
            }
        }
        return false;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons are TextViews too, so their labels count; blank texts are skipped.
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
