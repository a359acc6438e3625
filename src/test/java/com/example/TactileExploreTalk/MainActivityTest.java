/*
 * Robolectric tests of the main screen, which lists the schemes stored in shared preferences as
 * rows and offers info, delete, press-duration, export and import actions. Each test stores
 * fixture schemes, starts MainActivity, clicks by label or row position, and completes dialogs and
 * started activities by hand, idling the main looper after confirmations and results. exportedFile
 * checks the share intent and resolves the written file, and pick feeds a file back through the
 * import picker. AddSchemeActivityTest reuses exportedFile.
 */
package com.example.TactileExploreTalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test builds its own activity. start must
     * run after any store call.
     */
    private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    private MainActivity start() {
        return controller.setup().get();
    }

    private LinearLayout rows() {
        return controller.get().findViewById(R.id.scheme_layout);
    }

    @Test
    public void storedSchemesAppearAsRows() {
        Fixtures.store(Fixtures.scheme("Castle"), Fixtures.scheme("Bridge"));
        start();

        assertEquals(2, rows().getChildCount());
        String[] names = {"Castle", "Bridge"};
        for (int i = 0; i < names.length; i++) {
            // Each row is a name Button followed by two ImageButtons: the pencil that opens the
            // edit form, then the delete button.
            LinearLayout row = (LinearLayout) rows().getChildAt(i);
            assertEquals(names[i], ((Button) row.getChildAt(0)).getText().toString());
            assertTrue(row.getChildAt(1) instanceof ImageButton);
            assertTrue(row.getChildAt(2) instanceof ImageButton);
        }
    }

    @Test
    public void infoButtonOpensAppInfo() {
        MainActivity main = start();
        Fixtures.click(main, "Info");

        Intent next = shadowOf(main).getNextStartedActivity();
        // Info starts AppInfoActivity, whose layout shows the app name.
        assertEquals(AppInfoActivity.class.getName(), next.getComponent().getClassName());
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, next).setup().get();
        assertNotNull(Fixtures.withText(info.findViewById(android.R.id.content), "TactileExploreTalk"));
    }

    @Test
    public void deleteAsksAndRemovesOnlyOnDelete() {
        Fixtures.store(Fixtures.scheme("Castle"), Fixtures.scheme("Bridge"));
        start();

        ((LinearLayout) rows().getChildAt(1)).getChildAt(2).performClick();
        // The delete button, child 2 of row 1, opens a confirmation dialog. Its negative button
        // leaves storage as it was.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm Delete", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Arrays.asList("Castle", "Bridge"), Fixtures.storedNames());

        ((LinearLayout) rows().getChildAt(1)).getChildAt(2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the deletion finish before storage and rows are read. Only Castle is left,
        // as a single row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Castle"), Fixtures.storedNames());
        assertEquals(1, rows().getChildCount());
    }

    @Test
    public void pressDurationsShowDefaultsAndConfirmStoresThem() {
        MainActivity main = start();
        SharedPreferences prefs = Fixtures.prefs();

        Fixtures.click(main, "Time");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText control = dialog.findViewById(R.id.control_duration);
        EditText thematic = dialog.findViewById(R.id.thematic_duration);
        // With no stored values the dialog shows the defaults: 1000 ms for control presses and
        // 3000 ms for thematic presses.
        assertEquals("1000", control.getText().toString());
        assertEquals("3000", thematic.getText().toString());
        control.setText("700");
        // Cancelling after an edit writes nothing, so the control key is still absent.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(!prefs.contains(BaseActivity.table_control_press_duration));

        Fixtures.click(main, "Time");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.control_duration)).setText("800");
        ((EditText) dialog.findViewById(R.id.thematic_duration)).setText("2500");
        // Confirming stores both values as ints under the BaseActivity keys.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(800, prefs.getInt(BaseActivity.table_control_press_duration, 0));
        assertEquals(2500, prefs.getInt(BaseActivity.table_thematic_press_duration, 0));

        Fixtures.click(controller.get(), "Time");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("800", ((EditText) dialog.findViewById(R.id.control_duration)).getText().toString());
        ((EditText) dialog.findViewById(R.id.thematic_duration)).setText("");
        // An empty thematic field on confirm shows "Invalid Input!" and keeps the stored 2500.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invalid Input!", ShadowToast.getTextOfLatestToast());
        assertEquals(2500, prefs.getInt(BaseActivity.table_thematic_press_duration, 0));
    }

    /** Clicks Export and returns the file that the share chooser was given. */
    static File exportedFile(Activity activity) throws Exception {
        // Export goes through a chooser titled "Share JSON File" that wraps an ACTION_SEND, with
        // read permission granted on the stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share JSON File", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.example.TactileExploreTalk.fileprovider", uri.getAuthority());
        // The URI's last segment is looked up in the activity's files folder. The name must be
        // schemes_ then 8 digits, an underscore, 6 digits and .json.
        File file = new File(activity.getFilesDir(), uri.getLastPathSegment());
        assertTrue(file.getName().matches("schemes_\\d{8}_\\d{6}\\.json"));
        return file;
    }

    private void pick(MainActivity main, File file) {
        Fixtures.click(main, "Import");
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("application/json", picker.getType());
        // The picker result carries a file Uri pointing at the JSON file to import.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exportWritesStoredSchemesAndImportPutsThemBackOnTop() throws Exception {
        Fixtures.clearFileProviderCache();
        Fixtures.store(Fixtures.scheme("Castle"), Fixtures.scheme("Bridge"));
        MainActivity main = start();
        String json = Fixtures.prefs().getString("schemes", null);

        Fixtures.click(main, "Export");
        File file = exportedFile(main);
        // The two are compared as parsed JSON, so the file must hold exactly the stored list.
        assertEquals(JsonParser.parseString(json),
                JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));

        pick(main, file);
        // Importing Castle and then Bridge while both already exist renames them Castle(1) and
        // Bridge(1). Each goes to the front in turn, so Bridge(1) ends up first.
        assertEquals(Arrays.asList("Bridge(1)", "Castle(1)", "Castle", "Bridge"), Fixtures.storedNames());
        assertEquals(4, rows().getChildCount());
        // The long description survives the export and import round trip.
        assertEquals("The tower was built in 1300", Fixtures.stored().get(0).btns.get(0).long_content);
    }

    @Test
    public void exportWithNoSchemeSaysSoAndWritesNothing() {
        MainActivity main = start();
        Fixtures.click(main, "Export");
        assertEquals("No scheme to be exported", ShadowToast.getTextOfLatestToast());
        // With nothing stored, no file is written to the files folder.
        assertEquals(0, main.getFilesDir().listFiles().length);
    }

    @Test
    public void importRenamesEachCollisionAgainstStoredAndEarlierOnes() throws Exception {
        Fixtures.store(Fixtures.scheme("Map"));
        MainActivity main = start();
        File file = new File(main.getFilesDir(), "two.json");
        Files.write(file.toPath(), new Gson().toJson(
                Arrays.asList(Fixtures.scheme("Map"), Fixtures.scheme("Map"))).getBytes(StandardCharsets.UTF_8));

        pick(main, file);
        // The first imported Map clashes with the stored one and becomes Map(1). The second
        // clashes with Map and Map(1) and becomes Map(2). Each goes to the front in turn.
        assertEquals(Arrays.asList("Map(2)", "Map(1)", "Map"), Fixtures.storedNames());
    }

    @Test
    public void importOfABadFileKeepsTheStoredList() throws Exception {
        Fixtures.store(Fixtures.scheme("Map"));
        MainActivity main = start();
        File file = new File(main.getFilesDir(), "bad.json");
        // The file is valid JSON but holds an object rather than a list. Import shows a toast, and
        // the stored schemes stay as they were.
        Files.write(file.toPath(), "{\"name\": \"not a list\"}".getBytes(StandardCharsets.UTF_8));

        pick(main, file);
        assertEquals("This file cannot be imported", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Map"), Fixtures.storedNames());
    }
}
