/*
 * Exercises the framework under Robolectric: raw rows through the storager, rights in an instance,
 * the text round trip of arrays, the upgrade of an older database, and the activity lifecycle.
 * After each test the database is closed and the cached statics are cleared, so every test opens
 * storage anew.
 */
package sk.selsavo.framework;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import sk.selsavo.donater.ActivityDonater;
import sk.selsavo.framework.basics.Document;
import sk.selsavo.framework.basics.Property;
import sk.selsavo.framework.basics.documents.Instance;
import sk.selsavo.framework.basics.properties.PropertyArray;
import sk.selsavo.framework.basics.properties.PropertyText;
import sk.selsavo.framework.helpers.Storager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The framework's documents, storage and activity, as the app's activity runs them. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkDataTest {

    /** A new process would start with no cached setting, storager or open database. */
    @After
    public void forgetCachedStatics() throws Exception {
        // Closes the database through the current storager before its field is cleared, since no
        // reference to it remains afterwards.
        ApplicationFramework.getStorager().closeDatabase();
        clear(ApplicationFramework.class, "storager");
        clear(ApplicationFramework.class, "settingApplication");
    }

    static void clear(Class<?> owner, String name) throws Exception {
        // Reflection sets a private static field to null.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static ContentValues row(String id, String folder) {
        ContentValues values = new ContentValues();
        // Every column gets "" first, so the inserted row has a value in each column; only id and
        // folder are then set.
        for (String column : Document.COLUMNS) {
            values.put(column, "");
        }
        values.put(Document.PROPERTY_NAME_ID, id);
        values.put(Document.PROPERTY_NAME_FOLDER, folder);
        return values;
    }

    @Test
    public void loadingARowOfAnUnregisteredFolderGivesNoDocument() {
        ApplicationFramework.getStorager().insert(row("D1", "unregistered"));

        // The row exists, but its folder is not registered, so load returns null instead of a
        // document.
        assertNull(Document.load("D1", Document.class, true));
    }

    @Test
    public void userWithoutSharesHasNoRightsInAnInstance() {
        // An instance with only an id has no shares, so every rights check is false and
        // hasNoAccess is true.
        Instance instance = new Instance();
        instance.id.setValue("I1");

        assertFalse(instance.isReader("nobody"));
        assertFalse(instance.isAuthor("nobody"));
        assertFalse(instance.isOwner("nobody"));
        assertTrue(instance.hasNoAccess("nobody"));
        assertFalse(instance.isSharedForUserName("nobody"));
    }

    /**
     * Writes an array of text properties to its text form, reads that into a new array, and
     * returns the values read back.
     */
    private static ArrayList<String> reload(String... texts) {
        PropertyArray array = new PropertyArray(PropertyText.class, "array");
        for (String text : texts) {
            array.addValue(new PropertyText("value", text));
        }
        PropertyArray loaded = new PropertyArray(PropertyText.class, "array");
        loaded.setValueFromText(array.getValueAsText());
        ArrayList<String> result = new ArrayList<>();
        for (Property property : loaded.getValue()) {
            result.add(((PropertyText) property).getValue());
        }
        return result;
    }

    @Test
    public void arraysReloadWithTheirChildrenEmptyOnesIncluded() {
        // Empty values at the start and at the end must survive, and an empty array must read back
        // empty.
        assertEquals(java.util.Arrays.asList("", "b", "c"), reload("", "b", "c"));
        assertEquals(java.util.Arrays.asList("a", ""), reload("a", ""));
        assertEquals(new ArrayList<String>(), reload());
    }

    @Test
    public void aVersionFourDatabaseUpgradesAndKeepsEnglishTitles() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(Storager.DATABASE_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Table in the older shape, with a single title column and no title_en; version 4 makes
        // the storager upgrade it when it opens the file.
        old.execSQL("CREATE TABLE documents (id TEXT PRIMARY KEY, instance TEXT, parent TEXT, folder TEXT,"
                + " modified INTEGER, replicate INTEGER, author TEXT, authors TEXT, readers TEXT, sort INTEGER,"
                + " title TEXT, description TEXT, value TEXT, state INTEGER, content TEXT);");
        old.setVersion(4);
        old.close();

        ContentValues values = row("D1", "users");
        values.put(Document.PROPERTY_NAME_TITLE_EN, "English");
        // The insert and the query succeed only if the upgrade added title_en.
        ApplicationFramework.getStorager().insert(values);

        Cursor cursor = ApplicationFramework.getStorager().query(new String[] {"title_en"}, "id = 'D1'", null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("English", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void destroyStopsTheActivityOnceOnly() {
        // An array, so the anonymous callback can increment the count.
        final int[] stops = {0};
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) { stops[0]++; }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });

        // setup leaves the activity resumed, so the explicit stop is the only one expected and
        // destroy must not stop the activity a second time.
        Robolectric.buildActivity(ActivityDonater.class).setup().pause().stop().destroy();

        assertEquals(1, stops[0]);
    }
}
