/*
 * Robolectric tests of the scheme form, each reached from a real MainActivity so the form's result
 * can be fed back to the main screen. Each test opens the form through the add button or a row's
 * pencil and reports the speech engine ready. It then fills fields through the views and the
 * activity's map_btns and tag_btns lists, and saves or exports. The assertions check the stored
 * JSON list in shared preferences, the rows the main screen rebuilds, validation toasts, hint
 * toasts on long holds, the exported file, and the bookkeeping when a map-button row is removed.
 */
package com.example.TactileExploreTalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AddSchemeActivityTest {

    /**
     * One controller per test instance. openNewForm calls setup itself, while the edit test stores
     * schemes and then calls setup, so the stored list is in place before the main screen starts.
     */
    private final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);

    /** Opens the form from the main screen, as the add button or a row's pencil does. */
    private AddSchemeActivity openForm(View button) {
        button.performClick();
        // The form is started for a result, and keeping its intent lets save hand the result back
        // under the same request.
        Intent form = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        AddSchemeActivity add = Robolectric.buildActivity(AddSchemeActivity.class, form).setup().get();
        // The engine reports back, with UK English installed.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "GB", "x"));
        // add.tts is the form's own engine, and its init is reported by hand here.
        shadowOf(add.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return add;
    }

    private AddSchemeActivity openNewForm() {
        main.setup();
        return openForm(Fixtures.withText(main.get().findViewById(android.R.id.content), "Add"));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A position row's children are filled in order, so the values must follow that row's field
     * order.
     */
    private static void fill(LinearLayout row, String... values) {
        for (int i = 0; i < values.length; i++) ((EditText) row.getChildAt(i)).setText(values[i]);
    }

    /** Types into a map-button row's fields: x, y, width, height, short and long description. */
    private static void fillMapButton(AddSchemeActivity add, int row, String... values) {
        // Each map_btns entry is the list of that row's six EditTexts, indexed in the order the
        // comment above gives.
        for (int i = 0; i < values.length; i++) add.map_btns.get(row).get(i).setText(values[i]);
    }

    /** Fills every field but the map-button rows; each height is copied from its width. */
    private static void fillForm(AddSchemeActivity add, String name) {
        type(add, R.id.scheme_name, name);
        // The scheme position row takes four values and each control row takes three. The saved
        // height repeats the third value, so info is saved as 10, 10, 16, 16.
        fill(add.findViewById(R.id.scheme_position), "5", "6", "120", "90");
        fill(add.findViewById(R.id.info_position), "10", "10", "16");
        fill(add.findViewById(R.id.short_position), "30", "10", "16");
        fill(add.findViewById(R.id.long_position), "50", "10", "16");
        fill(add.findViewById(R.id.mute_position), "70", "10", "16");
        type(add, R.id.info_btn, "About the castle");
        type(add, R.id.short_btn, "Short descriptions");
        type(add, R.id.long_btn, "Long descriptions");
    }

    /** Saves the form and hands its result back to the main screen. */
    private void save(AddSchemeActivity add) {
        Fixtures.click(add, "Save");
        // Save must finish the form with RESULT_OK before the main screen is told.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Intent form = add.getIntent();
        // receiveResult delivers the form's result intent to the main activity as if returning
        // from it, and the idle then runs any work that was posted.
        shadowOf(main.get()).receiveResult(form, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rowName(int i) {
        LinearLayout rows = main.get().findViewById(R.id.scheme_layout);
        return ((TextView) ((LinearLayout) rows.getChildAt(i)).getChildAt(0)).getText().toString();
    }

    @Test
    public void addStoresTheSchemeFirstAndTheListShowsIt() {
        Fixtures.store(Fixtures.scheme("Bridge"));
        AddSchemeActivity add = openNewForm();
        // A new form shows the "New Scheme" title and starts on UK English.
        assertEquals("New Scheme", ((TextView) add.findViewById(R.id.add_scheme_title)).getText().toString());
        assertEquals(Locale.UK, ((Spinner) add.findViewById(R.id.languageSpinner)).getSelectedItem());

        fillForm(add, "Castle");
        // Two rows are added and the second is removed through its tag button, which leaves one
        // row to fill.
        Fixtures.click(add, "Add button");
        Fixtures.click(add, "Add button");
        add.tag_btns.get(1).performClick();
        // The x field is left empty and is saved as "0", whereas an empty scheme width blocks
        // saving.
        fillMapButton(add, 0, "", "40", "20", "20", "Gate", "The gate");
        save(add);

        // The new scheme goes ahead of the one stored earlier, both in storage and in the rows.
        assertEquals("Castle", rowName(0));
        assertEquals("Bridge", rowName(1));
        Scheme saved = Fixtures.stored().get(0);
        assertEquals(Locale.UK, saved.lang);
        assertEquals(Arrays.asList("5", "6", "120", "90"), saved.positions());
        assertEquals(Arrays.asList("10", "10", "16", "16"), saved.info_btn.positions());
        assertEquals("About the castle", saved.info_btn.content);
        assertEquals(1, saved.btns.size());
        assertEquals(Arrays.asList("0", "40", "20", "20"), saved.btns.get(0).positions());
        assertEquals("The gate", saved.btns.get(0).long_content);
    }

    @Test
    public void editFillsTheFormAndSaveReplacesTheSchemeAtTheFront() {
        Fixtures.store(Fixtures.scheme("Castle"), Fixtures.scheme("Bridge"));
        main.setup();
        LinearLayout rows = main.get().findViewById(R.id.scheme_layout);
        // Child 1 of row 1 is the Bridge row's pencil. The edit layout has no add_scheme_title
        // view.
        AddSchemeActivity add = openForm(((LinearLayout) rows.getChildAt(1)).getChildAt(1));

        assertNull(add.findViewById(R.id.add_scheme_title));
        assertEquals("Bridge", ((EditText) add.findViewById(R.id.scheme_name)).getText().toString());
        // Stored numbers come back as text, so width 100 shows as "100". The one map button is
        // rebuilt with its long description in field 5.
        assertEquals("100", ((EditText) add.findViewById(R.id.scheme_width)).getText().toString());
        assertEquals(1, add.map_btns.size());
        assertEquals("The tower was built in 1300", add.map_btns.get(0).get(5).getText().toString());

        type(add, R.id.short_btn, "Short about the bridge");
        save(add);

        // Saving an edit puts the updated scheme first without renaming it, so Bridge moves ahead
        // of Castle, and its untouched tower keeps "Tower".
        assertEquals(Arrays.asList("Bridge", "Castle"), Fixtures.storedNames());
        assertEquals("Bridge", rowName(0));
        Scheme saved = Fixtures.stored().get(0);
        assertEquals("Short about the bridge", saved.short_btn.content);
        assertEquals("Tower", saved.btns.get(0).content);
    }

    @Test
    public void aTakenNameGetsTheNextFreeNumber() {
        // "Castle" and "Castle(1)" are taken, so a new "Castle" becomes "Castle(2)" and goes to
        // the front.
        Fixtures.store(Fixtures.scheme("Castle"), Fixtures.scheme("Castle(1)"));
        AddSchemeActivity add = openNewForm();
        fillForm(add, "Castle");
        save(add);
        assertEquals(Arrays.asList("Castle(2)", "Castle", "Castle(1)"), Fixtures.storedNames());
    }

    @Test
    public void anEmptyWidthStopsSaveAndExport() {
        AddSchemeActivity add = openNewForm();
        fillForm(add, "Castle");
        // Emptying only the scheme width is enough to fail validation.
        type(add, R.id.scheme_width, "");

        Fixtures.click(add, "Save");
        assertEquals("Incomplete Input, fill all the labels!", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
        assertTrue(Fixtures.stored().isEmpty());

        // Export applies the same check, so no file lands in the files folder.
        Fixtures.click(add, "Export");
        assertEquals("Invalid scheme, cannot export", ShadowToast.getTextOfLatestToast());
        assertEquals(0, add.getFilesDir().listFiles().length);
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void holdingAFieldShowsItsHint() {
        AddSchemeActivity add = openNewForm();
        EditText name = add.findViewById(R.id.scheme_name);
        // A 2000 ms hold followed by a release shows no hint even after 3000 ms more, while an
        // unreleased 2500 ms hold does show it. The threshold therefore lies past 2000 ms and at
        // most 2500 ms.
        touch(name, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        touch(name, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(ShadowToast.getLatestToast());

        touch(name, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("Preferred scheme name shown in the list of schemes", ShadowToast.getTextOfLatestToast());

        Fixtures.click(add, "Add button");
        // Field 2 of a map-button row is the width, and it has its own hint.
        touch(add.map_btns.get(0).get(2), MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("Button width in mm", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportWritesTheSchemeOnScreenAsAList() throws Exception {
        Fixtures.clearFileProviderCache();
        AddSchemeActivity add = openNewForm();
        fillForm(add, "Castle");
        Fixtures.click(add, "Add button");
        fillMapButton(add, 0, "40", "40", "20", "20");

        // Export takes the scheme from the form without saving it. The file holds one scheme whose
        // width 20 is a JSON number, and storage stays empty.
        Fixtures.click(add, "Export");
        File file = MainActivityTest.exportedFile(add);
        JsonArray list = JsonParser.parseString(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        assertEquals(1, list.size());
        assertEquals("Castle", list.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(20, list.get(0).getAsJsonObject().getAsJsonArray("btns").get(0).getAsJsonObject().get("width").getAsInt());
        assertTrue(Fixtures.stored().isEmpty());
    }

    @Test
    public void removingARowRenumbersTheOthersAndMovesTheBottomMargin() {
        AddSchemeActivity add = openNewForm();
        LinearLayout container = add.findViewById(R.id.main_container);
        // Counts the form's fixed children so each row's share can be checked against it.
        int before = container.getChildCount();
        for (String text : new String[] {"one", "two", "three"}) {
            Fixtures.click(add, "Add button");
            add.map_btns.get(add.map_btns.size() - 1).get(4).setText(text);
        }

        // Removing row 1 ("two") leaves tag at 2, renumbers the remaining tag buttons 0 and 1, and
        // shifts "three" to index 1.
        add.tag_btns.get(1).performClick();
        assertEquals(2, add.tag);
        assertEquals(0, add.tag_btns.get(0).getTag());
        assertEquals(1, add.tag_btns.get(1).getTag());
        assertEquals("three", add.map_btns.get(1).get(4).getText().toString());
        // Each row adds four children to the container: three rows give before + 12, and one
        // removal leaves before + 8.
        assertEquals(before + 8, container.getChildCount());

        add.tag_btns.get(1).performClick();
        assertEquals(before + 4, container.getChildCount());
        LinearLayout.LayoutParams last = (LinearLayout.LayoutParams) container.getChildAt(before + 3).getLayoutParams();
        // After the second removal, the last child, at before + 3, carries the 64 dp bottom
        // margin.
        assertEquals(add.DpToPxConvert(64), last.bottomMargin);
        assertEquals("one", add.map_btns.get(0).get(4).getText().toString());
    }
}
