/*
 * Robolectric tests of the framework's UI components, each built with getView into a LinearLayout
 * that is the content view of a freshly set-up ActivityDonater. Tests then click or call setters
 * and read views back by resource id, by text or by predicate through find, text and tap. Launched
 * intents are read from the activity's shadow. After each test the static cached setting and
 * LANGUAGE are reset.
 */
package sk.selsavo.framework.ui.components;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import sk.selsavo.donater.ActivityDonater;
import sk.selsavo.framework.ApplicationFramework;
import sk.selsavo.framework.R;
import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.properties.PropertyInt;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework_sde.helpers.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The framework's components, drawn in the app's activity. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private Activity activity;
    private LinearLayout container;

    @Before
    public void drawInTheActivity() {
        // setup() takes the activity through create, start and resume, so components can be
        // inflated and laid out in it.
        activity = Robolectric.buildActivity(ActivityDonater.class).setup().get();
        container = new LinearLayout(activity);
        activity.setContentView(container);
    }

    /** A new process would start with no cached setting. */
    @After
    public void forgetCachedSetting() throws Exception {
        // getDeclaredField with setAccessible reaches the field whether or not it is public.
        // set(null, ...) works because the field is static.
        Field setting = ApplicationFramework.class.getDeclaredField("settingApplication");
        setting.setAccessible(true);
        setting.set(null, null);
        // LANGUAGE is static as well, so it is put back to English for the next test.
        ApplicationFramework.LANGUAGE = ApplicationFramework.LANGUAGE_EN;
    }

    private static Form form(boolean editable) {
        Form form = new Form(new Document());
        form.setEditable(editable);
        return form;
    }

    /**
     * The search is depth-first with the parent before its children, so the first match in layout
     * order wins, the root included. It returns null when nothing matches.
     */
    private static View find(View view, java.util.function.Predicate<View> what) {
        if (what.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    /** Taps the view as a finger would: the nearest clickable view that holds it takes the tap. */
    private static void tap(View view) {
        // The view needs a clickable ancestor. Otherwise the walk reaches a parent that is not a
        // View and the cast fails, or it runs off the top.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling the main looper runs the work the click posted, so the test sees its effects
        // right after the tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String opened() {
        // Takes the next started activity off Robolectric's queue, so each call reads a new one.
        // It fails with a NullPointerException when no activity was started.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void emailFieldOnAnEditableFormTakesTextAsAnAddress() {
        // Field is fully qualified here because java.lang.reflect.Field is imported for the
        // teardown.
        sk.selsavo.framework.ui.components.Field field = new sk.selsavo.framework.ui.components.Field(form(true), new PropertyText("mail", ""), null, "mail");
        field.setType(sk.selsavo.framework.ui.components.Field.TYPE_EMAIL);
        field.getView(container);

        int inputType = ((EditText) field.getView().findViewById(R.id.value)).getInputType();
        // An input type packs a class and a variation into one int; masking each out checks
        // TYPE_CLASS_TEXT and TYPE_TEXT_VARIATION_EMAIL_ADDRESS separately.
        assertEquals(InputType.TYPE_CLASS_TEXT, inputType & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, inputType & InputType.TYPE_MASK_VARIATION);
    }

    @Test
    public void linksOpenTheirAddressAsWritten() {
        Fragment fragment = new Fragment(Fragment.TYPE_LINK, "https://Example.org/Path?Q=A");
        fragment.getView(container);
        fragment.getView().findViewById(R.id.information).performClick();
        // Case in the host, path and query is kept exactly as written.
        assertEquals("https://Example.org/Path?Q=A", opened());

        sk.selsavo.framework.ui.components.Field web = new sk.selsavo.framework.ui.components.Field(form(false), new PropertyText("web", "Example.org/Docs"), null, "web");
        web.setType(sk.selsavo.framework.ui.components.Field.TYPE_WEB);
        web.getView(container);
        web.getView().findViewById(R.id.action).performClick();
        assertEquals("http://Example.org/Docs", opened());
    }

    @Test
    public void pieChartFollowsItsTotalAndLaterRows() {
        GraphPie pie = new GraphPie();
        GraphPie.GraphValue food = pie.addValue("food", 50, "#00FF00");
        pie.getView(container);
        // With no total set, the chart stays hidden.
        assertEquals(View.GONE, pie.getView().getVisibility());

        pie.setTotal(200);
        assertEquals(View.VISIBLE, pie.getView().getVisibility());
        TextView share = food.getView().findViewById(R.id.graph_pie_legend_item_description2);
        // food's share is its value over the total: 50 / 200 = 25.
        assertEquals(Helper.round(25) + " %", share.getText().toString());

        pie.addValue("rent", 100, "#0000FF");
        food.setValue(60);
        // After food becomes 60 the share is 60 / 200 = 30. It follows the set total, not the sum
        // of rows, which would give 60 / 160 = 37.5.
        assertEquals(Helper.round(30) + " %", share.getText().toString());
    }

    @Test
    public void imagePickerPreviewsTheStoredImageAndPicksFromTheGallery() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 4 PNG, Base64-encoded as the property stores it, so the preview has an image
        // to decode.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PropertyText stored = new PropertyText("image", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));

        ImagePicker shown = new ImagePicker();
        shown.setForm(form(false));
        shown.setProperty(stored);
        shown.getView(container);
        ImageView preview = shown.getImage().getView().findViewById(R.id.picture);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertNotNull(preview.getDrawable());

        // With the media permission already granted, tapping select is expected to launch the
        // gallery pick directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ImagePicker editable = new ImagePicker();
        editable.setForm(form(true));
        editable.setProperty(stored);
        editable.getView(container);
        tap(text(editable.getView(), "select"));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }

    /**
     * For example, count 2 with english gives info_counter 2, info_1 "text 1", info_2 "text 2",
     * info_en_1 "english 1" and info_en_2 "english 2".
     */
    private static Document information(int count, boolean english) {
        Document document = new Document();
        new PropertyInt(document, "info_counter", count);
        for (int i = 1; i <= count; i++) {
            new PropertyText(document, "info_" + i, "text " + i);
            if (english) {
                new PropertyText(document, "info_en_" + i, "english " + i);
            }
        }
        return document;
    }

    @Test
    public void informationEditsTheMainTextAndDropsTheLastEnglishSlotOnDelete() {
        Form single = new Form(information(1, false));
        single.setEditable(true);
        Information plain = new Information("Info", single, "info", false);
        plain.getView(container);
        // Tapping the shown text opens an editor prefilled with the same value.
        tap(text(plain.getView(), "text 1"));
        EditText edited = (EditText) find(plain.getView(), v -> v instanceof EditText);
        assertEquals("text 1", edited.getText().toString());

        Form both = new Form(information(2, true));
        both.setEditable(true);
        Information multi = new Information("Info", both, "info", false);
        multi.setMultiLanguage(true);
        multi.getView(container);
        tap(text(multi.getView(), "english 1"));
        // The delete button has no text, so it is found by the resource its drawable was created
        // from.
        tap(find(multi.getView(), v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.icon_delete));
        // Deleting the first English entry moves english 2 into slot 1 and removes info_en_2, so
        // the English slots stay contiguous.
        assertEquals("english 2", ((PropertyText) both.getDocument().getProperty("info_en_1")).getValue());
        assertNull(both.getDocument().getProperty("info_en_2"));
    }

    @Test
    public void valuesSetAfterTheViewIsBuiltShow() {
        Text text = new Text();
        text.getView(container);
        text.setText("later");
        // Each setter must also update a view that was already built, not only the value used when
        // building it.
        assertEquals("later", ((TextView) text.getView().findViewById(R.id.label)).getText().toString());

        Headline headline = new Headline();
        headline.getView(container);
        headline.setText("Title");
        assertEquals(View.VISIBLE, headline.getView().findViewById(R.id.headline_text).getVisibility());

        Link link = new Link();
        link.getView(container);
        Drawable drawable = new ColorDrawable(0xFF00AA00);
        link.setImage(drawable);
        ImageView picture = link.getView().findViewById(R.id.picture);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertSame(drawable, picture.getDrawable());
    }
}
