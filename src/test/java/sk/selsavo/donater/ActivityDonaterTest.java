/*
 * Drives the app's launcher activity under Robolectric and checks what it shows through
 * Start.describe, one line for each block of text. The helpers either create the activity only, or
 * run it through its full lifecycle and then execute the main-looper work queued meanwhile. Other
 * helpers tap views by their text and read drawable resource ids. A static that the framework
 * caches is cleared after each test, so the tests do not depend on each other.
 */
package sk.selsavo.donater;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import sk.selsavo.donater.screens.ScreenDonater;
import sk.selsavo.donater.screens.ScreenError;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.helpers.settings.SettingApplication;
import sk.selsavo.framework.requester.ReplicatorNew;
import sk.selsavo.framework.ui.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityDonaterTest {

    /**
     * Expected lines for the nine donation rows: each block's texts joined by " | ", with amounts
     * written using a decimal comma.
     */
    private static final List<String> DONATIONS = Arrays.asList(
            "Smallest support | thanks for your support... | 1,00 €",
            "Smaller support | thanks for your support... | 2,00 €",
            "Small support | thanks for your support... | 5,00 €",
            "Larger support | thanks for your support... | 10,00 €",
            "Big support | thanks for your support... | 20,00 €",
            "Super support | thanks for your support... | 50,00 €",
            "Total support | thanks for your support... | 100,00 €",
            "Absolute support | thanks for your support... | 200,00 €",
            "Biggest support | thanks for your support... | 500,00 €");

    /**
     * Set by create and used by launch, screen and the lifecycle steps of single tests.
     */
    private ActivityController<ActivityDonater> controller;

    /** The application's setting is cached in a static, which a new process would not have. */
    @After
    public void forgetCachedSetting() throws Exception {
        // Reflection clears the private static, so the next access does not reuse the instance
        // from before. The Czech test calls this mid-test for the same reason.
        Field setting = ApplicationFramework.class.getDeclaredField("settingApplication");
        setting.setAccessible(true);
        setting.set(null, null);
    }

    /** Creates the launcher activity; the store has not answered yet. */
    private ActivityDonater create() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent is resolved from the package manager, so the activity starts the way
        // the home screen would start it.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(ActivityDonater.class, launcher);
        return controller.create().get();
    }

    /** Starts the launcher activity and lets the store answer. */
    private ActivityDonater launch() {
        create();
        // The remaining lifecycle steps; idle then runs whatever these steps posted to the main
        // looper.
        controller.start().postCreate(null).resume().visible();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Under Robolectric's paused looper, posted tasks run only when the looper is idled, so
        // launches and taps must idle before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> lines(View root) {
        return Arrays.asList(Start.describe(root).split("\n"));
    }

    private List<String> screen() {
        // Describes only the activity's content view, so the lines start with the screen's own
        // headline.
        return lines(controller.get().findViewById(android.R.id.content));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given one; returns
     * null when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the component that shows the text, as a finger would. */
    private static void tap(View root, String text) {
        View view = findText(root, text);
        // Climbs from the text to its first clickable ancestor, where a touch would land. The text
        // must be on screen and some ancestor must be clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static int picture(View row, int id) {
        // Gives the resource id that the ImageView's drawable was created from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private ViewGroup content() {
        // The inner layout of the current screen's content, whose children line up with the rows
        // of the screen list.
        return Screen.getCurrentScreen().content.getContentView();
    }

    @Test
    public void startShowsTheLoadingScreen() {
        // Only create has run, so the loading message is still on screen.
        ActivityDonater activity = create();

        assertEquals(Arrays.asList("Donater | my worries on your shoulders... | click here, to show the options...",
                "Please wait, loading data..."), screen());
        ImageView picture = activity.findViewById(R.id.headline_picture);
        assertEquals(R.drawable.icon_transaction, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void catalogueListsTheAppsThenTheDonationsByAmount() {
        launch();

        List<String> lines = screen();
        // 28 lines in all: the headline, two lines before the apps, 13 app rows, two support
        // lines, nine donations and the closing heading.
        assertEquals(1 + 2 + 13 + 2 + 9 + 1, lines.size());
        assertEquals("List of Zorbo's apps...", lines.get(1));
        assertTrue(lines.get(3).startsWith("Zorbo's treasury box | thoughts that came out of Zorbo"));
        assertTrue(lines.get(15).startsWith("Besedy.example | discussions about"));
        assertEquals("Support options...", lines.get(16));
        assertTrue(lines.get(17).startsWith("Why donate? Zorbo has great plans"));
        assertEquals(DONATIONS, lines.subList(18, 27));
        assertEquals("Your Zorbo...", lines.get(27));

        ViewGroup content = content();
        assertEquals(R.drawable.icon_dzp, picture(content.getChildAt(2), R.id.picture));
        assertEquals(R.drawable.icon_df, picture(content.getChildAt(14), R.id.picture));
        assertEquals(R.drawable.icon_money, picture(content.getChildAt(25), R.id.picture));
        assertEquals(R.drawable.dzio, picture(content.getChildAt(27), R.id.image));
    }

    @Test
    public void appLinkOpensItsStorePage() {
        ActivityDonater activity = launch();

        // Tapping an app row must start a view intent for that app's store page.
        tap(content(), "Lipka");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=sk.selsavo.zumpa", started.getDataString());
    }

    @Test
    public void donationStaysUnpaidUntilPaidThenThanksOnce() {
        launch();

        tap(content(), "Smallest support");
        // Before payNextFlow, a tapped donation shows no toast.
        assertNull(ShadowToast.getLatestToast());

        // After payNextFlow, the next donation tapped shows the thanks toast once, and tapping it
        // again adds no second toast.
        BillingClient.payNextFlow();
        tap(content(), "Big support");
        assertEquals("Thanks...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        tap(content(), "Big support");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void unreachableStoreShowsTheErrorScreen() {
        // With the connection failing, launch ends on the error screen instead of the catalogue.
        BillingClient.failNextConnection();
        launch();

        assertEquals(Arrays.asList("Donater | my worries on your shoulders... | click here, to show the options...",
                "Cannot connect to google play store..."), screen());
    }

    @Test
    public void headlineOpensOptionsWhoseContactWritesAMailAndBackCloses() {
        ActivityDonater activity = launch();

        // The headline lies outside the content, so the search starts from the root view.
        tap(activity.findViewById(R.id.headline_text).getRootView(), "Donater");
        Dialog options = ShadowDialog.getLatestDialog();
        List<String> lines = lines(options.findViewById(R.id.dialog));
        // Three lines: the title, Back, and the contact row, which ends with the contact text.
        assertEquals(3, lines.size());
        assertEquals("Options", lines.get(0));
        assertEquals("Back | close screen...", lines.get(1));
        assertTrue(lines.get(2).endsWith("Contact me | author@mail.example"));

        tap(options.findViewById(R.id.dialog), "Contact me");
        // Choosing the contact closes the dialog before the mail intent is checked.
        assertFalse(options.isShowing());
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:author@mail.example", mail.getDataString());

        // Opening the options again and choosing Back finishes the activity.
        tap(activity.findViewById(R.id.headline_text).getRootView(), "Donater");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog), "Back");
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "sk")
    public void slovakDeviceShowsSlovakTexts() {
        create();
        // Before the store answers, the loading text is already Slovak on a device set to Slovak.
        assertEquals("Prosím čakaj, načítavam údaje...", screen().get(1));

        controller.start().postCreate(null).resume().visible();
        idle();
        assertEquals("Zoznam Zorbovych apiek...", screen().get(1));
    }

    @Test
    @Config(qualifiers = "cs")
    public void czechDeviceShowsSlovakUnlessEnglishWasStored() throws Exception {
        // On a Czech device the framework language is Slovak before any activity is created. A
        // stored English choice then takes over once the cached setting has been dropped.
        assertEquals(ApplicationFramework.LANGUAGE_SK, ApplicationFramework.LANGUAGE);

        SettingApplication setting = ApplicationFramework.getSettingApplication();
        setting.applicationLanguage.setValue(ApplicationFramework.LANGUAGE_EN);
        setting.save();
        forgetCachedSetting();
        launch();

        assertEquals("List of Zorbo's apps...", screen().get(1));
    }

    @Test
    public void deviceBackClosesTheAppAndNoReplicationRuns() {
        ActivityDonater activity = launch();

        // Device back finishes the activity. After the rest of the lifecycle, no replicator is
        // running and none is kept.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(ReplicatorNew.isRunning());
        assertNull(ActivityDonater.getReplicator());
    }

    @Test
    public void backReturnsToTheRememberedScreenBeforeClosing() {
        ActivityDonater activity = create();
        // Both screens are remembered in order. The first goBack(false) returns to the earlier
        // screen, and the second, with nothing left to return to, finishes the activity.
        new ScreenDonater().showAndRemember();
        new ScreenError().showAndRemember();

        Screen.goBack(false);
        assertEquals(ScreenDonater.class, Screen.getCurrentScreenClass());
        assertFalse(activity.isFinishing());

        Screen.goBack(false);
        assertTrue(activity.isFinishing());
    }
}
