/*
 * Lets the user create or edit a tactile scheme. A scheme has a name and a speech language, a
 * block position, four thematic buttons (info, short, long and mute), and any number of map
 * buttons, each with position and size fields and spoken text. onCreate reads an optional Scheme
 * and index from the Intent, fills the static form and adds one row of inputs per stored map
 * button; the TextToSpeech callback later fills the language spinner and preselects a locale. Rows
 * added at run time are kept in parallel lists, so the delete buttons and the save code can find
 * their fields by index. Saving checks the form, renames the scheme if its name clashes, and
 * stores it at the front of the Gson list in SharedPreferences; exporting writes the same
 * structure to a JSON file and offers it through the share sheet.
 */
package com.example.TactileExploreTalk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The mode is chosen by the "INDEX" extra: -1 or absent means a new scheme, any other value means
 * editing the scheme at that position in the stored list.
 */
public class AddSchemeActivity extends BaseActivity implements TextToSpeech.OnInitListener{
    /**
     * Used here only to learn which locales the speech engine supports, for the language spinner.
     * It is created in onCreate and shut down in onDestroy.
     */
    TextToSpeech tts;
    /**
     * Tag for the next map-button row's delete button. Adding a row increments it and deleting one
     * decrements it, so it stays equal to map_btns.size(), and each delete button's tag equals its
     * row's index in map_btns and tag_btns.
     */
    public int tag = 0;
    /**
     * One entry per map-button row, each holding six fields in a fixed order: x, y, width, height,
     * short description, long description. The save and export loops read them by these indexes.
     */
    ArrayList<ArrayList<EditText>> map_btns = new ArrayList<>();
    /**
     * Scheme passed in the Intent for editing, null in add mode. When an edit is saved, its fields
     * are overwritten in place.
     */
    public Scheme clicked_scheme = null;
    /**
     * Position of the edited scheme in the stored list, or -1 in add mode. name_collision_count
     * skips this index, so a scheme doesn't clash with its own name.
     */
    int clicked_scheme_index = -1;
    /**
     * Delete buttons of the map rows, kept in the same order as map_btns so that one index removes
     * a row from both lists.
     */
    ArrayList<ImageButton> tag_btns = new ArrayList<>();
    /**
     * Spinner position chosen in onInit. It stays 0, the first listed locale, when no locale
     * matches.
     */
    int default_lang_index = 0;



    // method to initialize TextToSpeech
    @Override
    public void onInit(int status) {
        // On success, builds the spinner from the locales the engine supports with a country, then
        // preselects UK English for a new scheme or the stored language when editing. This branch
        // reads clicked_scheme_index and clicked_scheme, which onCreate sets right after it
        // creates tts.
        if (status == TextToSpeech.SUCCESS) {
            // Get a list of all available locales
            Locale[] locales = Locale.getAvailableLocales();

            // Create a list to hold supported languages
            List<Locale> localeList = new ArrayList<>();

            // Check each locale to see if it's supported by TextToSpeech
            for (Locale locale : locales) {
                // Only LANG_COUNTRY_AVAILABLE counts. Locales for which the engine answers with
                // another code, such as LANG_AVAILABLE, are left out of the list.
                int res = tts.isLanguageAvailable(locale);
                if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                    localeList.add(locale);

                    // Set default English
                    if (clicked_scheme_index == -1) {
                        if (locale.equals(Locale.UK)) {
                            // size() - 1 is the index the locale has just been given. For example,
                            // if UK English is the fourth supported locale found, the spinner
                            // opens at index 3.
                            default_lang_index = localeList.size() - 1;
                        }
                    }
                    else {
                        // The stored language is compared with Locale.equals, so the whole locale
                        // must match, not just the language.
                        if (locale.equals(clicked_scheme.lang)) {
                            default_lang_index = localeList.size() - 1;
                        }
                    }

                }
            }

            // Set up the Spinner with the list of supported languages
            Spinner spinner = findViewById(R.id.languageSpinner);
            // Anonymous adapter that restyles the built-in spinner layouts. Both overrides reuse
            // the TextView that ArrayAdapter has already filled with the Locale's toString() text.
            ArrayAdapter<Locale> adapter = new ArrayAdapter<Locale>(this, android.R.layout.simple_spinner_item, localeList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    textView.setTextColor(ContextCompat.getColor(AddSchemeActivity.this,R.color.black)); // Set text color
                    textView.setBackgroundColor(ContextCompat.getColor(AddSchemeActivity.this,R.color.paper));

                    textView.setTypeface(ResourcesCompat.getFont(AddSchemeActivity.this, R.font.oswald));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                    return textView;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getDropDownView(position, convertView, parent);

                    textView.setTextColor(ContextCompat.getColor(AddSchemeActivity.this,R.color.black)); // Set text color
                    textView.setBackgroundColor(ContextCompat.getColor(AddSchemeActivity.this,R.color.paper));
                    // Only the open drop-down rows get 10dp padding on every side; the closed
                    // spinner view from getView keeps the layout's own padding.
                    textView.setPadding(DpToPxConvert(10),DpToPxConvert(10),DpToPxConvert(10),DpToPxConvert(10));
                    textView.setTypeface(ResourcesCompat.getFont(AddSchemeActivity.this, R.font.oswald));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                    return textView;
                }
            };

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The selection below needs the adapter to be in place. With an empty list there is
            // nothing to select, and BtnSaveNewScheme later reads a null language.
            spinner.setAdapter(adapter);
            // select the default language
            spinner.setSelection(default_lang_index);
        }
        else {
            // On failure the spinner gets no adapter, so no language can be picked and the
            // selected item stays null.
            Toast.makeText(this, "Initialization of voice failed", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onDestroy() {
        if (tts != null) {
            // Frees the speech engine that has been held since onCreate.
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below and those in onInit. Creating
        // the TextToSpeech next starts the engine asynchronously, with this activity as its
        // listener.
        setContentView(R.layout.activity_add_scheme);

        // Initialize TextToSpeech object
        tts = new TextToSpeech(this, this);


        // check if edit mode
        Intent intent = getIntent();
        // Both extras are absent in add mode, which gives null and -1.
        clicked_scheme = (Scheme) intent.getSerializableExtra("NAME");
        clicked_scheme_index = intent.getIntExtra("INDEX", -1);
        TextView title = findViewById(R.id.add_scheme_title);

        // do something when it is in add mode
        if (clicked_scheme_index == -1) {
            title.setText("New Scheme");
        }

        // do something when in edit mode
        else {
            // removes the title from layout
            LinearLayout container = (LinearLayout) title.getParent();
            container.removeView(title);
        }

        // fill the info if we are in the edit mode
        if (clicked_scheme != null) {
            // Runs before the hover listeners below are attached, so setting the width fields here
            // doesn't trigger the width-to-height copy in PositionsFormHoverInfo and overwrite the
            // stored heights. The language is not set here; onInit selects it.
            fill_with_values(clicked_scheme);
        }

        // fill hover information for the elements

        FormHoverInfo(findViewById(R.id.scheme_name));
        FormHoverInfo(findViewById(R.id.scheme_margin_x));
        FormHoverInfo(findViewById(R.id.scheme_margin_y));
        FormHoverInfo(findViewById(R.id.scheme_width));
        FormHoverInfo(findViewById(R.id.scheme_height));

        // Position layouts go through PositionsFormHoverInfo, which adds hints to every child
        // field and links width to height. scheme_position is not passed to it, so its width and
        // height stay independent and get no hints.
        PositionsFormHoverInfo(findViewById(R.id.info_position));
        FormHoverInfo(findViewById(R.id.info_btn));

        PositionsFormHoverInfo(findViewById(R.id.short_position));
        FormHoverInfo(findViewById(R.id.short_btn));

        PositionsFormHoverInfo(findViewById(R.id.long_position));
        FormHoverInfo(findViewById(R.id.long_btn));

        PositionsFormHoverInfo(findViewById(R.id.mute_position));
    }

    /**
     * Casts every child of parentLayout to EditText, so the layout must hold only EditTexts, with
     * x, y, width and height at indexes 0 to 3.
     */
    public void PositionsFormHoverInfo(LinearLayout parentLayout) {
        // Iterate over the layout's children and set OnTouchListener for each element

        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            EditText childView = (EditText) parentLayout.getChildAt(i);
            FormHoverInfo(childView);

            // The Width field is found by its hint text, so the hint strings here, in
            // FormHoverInfo and in AddAndFillMapButton must stay identical. Every child also needs
            // a non-null hint.
            if (childView.getHint().toString().equals("Width")) {
                // Set TextWatcher for the EditText view
                childView.addTextChangedListener(new TextWatcher() {
                    // Reference to the EditText view value
                    EditText height = (EditText) parentLayout.getChildAt(3);

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Method called before the text is changed
                    }

                    // Each edit of width is copied into height; typing 25 as width makes height 25
                    // too. Height can still be changed afterwards, because nothing copies it back.
                    // Text set before this watcher was added is not copied.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Method called when the text is changed
                        // Update the value of the other EditText view
                        height.setText(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Method called after the text is changed
                    }
                });

            }
        }
    }


    /**
     * Shows a hint toast when the field is held for 2.5 seconds. Each call creates its own
     * Runnable and Handler, so lifting the finger cancels only this field's pending toast.
     */
    public void FormHoverInfo(EditText v) {
        // function to provide hover info to the elements

        // id of the given element
        int id = v.getId();

        // The hint is chosen when the toast fires: first by view id for the fixed form fields,
        // then by hint text for the position and description fields. A field that matches nothing
        // shows an empty toast.
        Runnable r = () -> {
            String hint = "";
            if (id == R.id.scheme_name) {
                hint = "Preferred scheme name shown in the list of schemes";
            }
            else if (id == R.id.languageSpinner) {
                hint = "Language and accent of a speech of the 3D model";
            }
            else if (id == R.id.scheme_margin_x) {
                hint = "Horizontal offset of the button's block from the left display side in mm";
            }
            else if (id == R.id.scheme_margin_y) {
                hint = "Vertical offset of the buttons’ block from the top display side in mm";
            }
            else if (id == R.id.scheme_width){
                hint = "Width of the block containing thematic buttons in mm";
            }
            else if (id == R.id.scheme_height){
                hint = "Height of the block containing thematic buttons in mm";
            }
            else if (id == R.id.info_btn) {
                hint = "Text spoken when info mode is activated";
            }
            else if (id == R.id.short_btn) {
                hint = "Text spoken when short mode is activated";
            }
            else if (id == R.id.long_btn) {
                hint = "Text spoken when long mode is activated";
            }
            else if (v.getHint().equals("X")) {
                hint = "Horizontal offset of the button centroid from the left display side in mm";
            }
            else if (v.getHint().equals("Y")) {
                hint = "Vertical offset of the button centroid from the top display side in mm";
            }
            else if (v.getHint().equals("Width")) {
                hint = "Button width in mm";
            }
            else if (v.getHint().equals("Height")) {
                hint = "Button height in mm";
            }
            else if (v.getHint().equals("Short description")) {
                hint = "Text spoken when touching the button in the short-description mode";
            }
            else if (v.getHint().equals("Long description")) {
                hint = "Text spoken when touching the button in the long-description mode";
            }


            Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
        };

        // new Handler() binds to the looper of the calling thread, here the main thread, so the
        // delayed toast runs on the UI thread.
        Handler h = new Handler();

        // MOVE events are ignored, so sliding the finger while holding keeps the timer running.
        v.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Set timeout
                    h.postDelayed(r,2500);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancel timeout
                    h.removeCallbacks(r);
                    break;
            }
            // Returning false leaves the event to the EditText, which still takes focus and places
            // the cursor as usual.
            return false;
        });
    }

    public void BtnAddMapButton (View v) {
        // Adds an empty row with the current tag. The increment must come after the call, because
        // the row's delete button has already stored the old value as its index.
        AddAndFillMapButton(v, tag, "", "", "", "", "", "");
        tag++;
    }

    /**
     * Appends four views to main_container for one map button: the x/y/width/height row, the short
     * description field, a row with the long description and a delete button, and a divider. The
     * delete listener relies on this order when it removes the group by index, and the six fields
     * are recorded in map_btns.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void AddAndFillMapButton(View v, int tag, String x_text, String y_text, String width_text, String height_text, String content_text, String long_content_text) {
        LinearLayout main_layout = findViewById(R.id.main_container);

        //adding the positions
        LinearLayout MapBtnInputLayout = new LinearLayout(this);
        MapBtnInputLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams linear_layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        linear_layout.setMargins(0, DpToPxConvert(18), 0, DpToPxConvert(12));

        // A weight sum of 4, with four fields of weight 1 each, gives every position field a
        // quarter of the row's width.
        MapBtnInputLayout.setWeightSum(4f);
        MapBtnInputLayout.setLayoutParams(linear_layout);


        // removes the margin from the previous last child
        View to_delete = main_layout.getChildAt(main_layout.getChildCount() - 1);
        // The view that is last in main_container before this group is added (the previous group's
        // divider, once a row exists) loses its bottom margin. Only the newest divider keeps the
        // 64dp gap, and the delete listener restores the gap when the last group is removed. The
        // cast requires that view to have LinearLayout.LayoutParams.
        LinearLayout.LayoutParams to_delete_margin = (LinearLayout.LayoutParams) to_delete.getLayoutParams();
        to_delete_margin.setMargins(0, 0, 0, 0);


        // adding the inputs
        EditText x = new EditText(this);
        x.setHint("X");
        x.setText(x_text);
        x.setTextColor(ContextCompat.getColor(this, R.color.black));
        x.setHintTextColor(ContextCompat.getColor(this, R.color.grey));
        // The helper sets TYPE_CLASS_NUMBER, so x and y override it afterwards to allow signed
        // decimals. Width and height keep the plain unsigned number type.
        set_edit_text_properties(x);
        x.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        MapBtnInputLayout.addView(x);

        EditText y = new EditText(this);
        y.setHint("Y");
        y.setText(y_text);
        y.setTextColor(ContextCompat.getColor(this, R.color.black));
        y.setHintTextColor(ContextCompat.getColor(this, R.color.grey));
        set_edit_text_properties(y);
        y.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        MapBtnInputLayout.addView(y);

        EditText width = new EditText(this);
        width.setHint("Width");
        width.setText(width_text);
        width.setTextColor(ContextCompat.getColor(this, R.color.black));
        width.setHintTextColor(ContextCompat.getColor(this, R.color.grey));
        set_edit_text_properties(width);
        MapBtnInputLayout.addView(width);

        EditText height = new EditText(this);
        height.setHint("Height");
        height.setText(height_text);
        height.setTextColor(ContextCompat.getColor(this, R.color.black));
        height.setHintTextColor(ContextCompat.getColor(this, R.color.grey));
        LinearLayout.LayoutParams height_layout = set_edit_text_properties(height);
        // Removes the helper's 8dp right margin from the last column, so the row has no trailing
        // gap.
        height_layout.setMargins(0,0, 0,0);
        // All four fields already hold their text when PositionsFormHoverInfo attaches the width
        // watcher just below, so a loaded width is not copied over the loaded height.
        MapBtnInputLayout.addView(height);

        // adds hover info
        PositionsFormHoverInfo(MapBtnInputLayout);


        // adds main content
        EditText content = new EditText(this);
        content.setHint("Short description");
        content.setText(content_text);
        content.setTextColor(ContextCompat.getColor(this, R.color.black));
        content.setHintTextColor(ContextCompat.getColor(this, R.color.grey));
        LinearLayout.LayoutParams content_layout = set_edit_text_properties(content);
        // Overrides the number input type set by the helper, so free text can be typed.
        content.setInputType(InputType.TYPE_CLASS_TEXT);
        // Replaces the 0 width the helper uses for weighted columns, because this field sits in
        // main_container itself, not in the four-column row.
        content_layout.width = LinearLayout.LayoutParams.MATCH_PARENT;
        content_layout.setMargins(0, 0, 0, DpToPxConvert(12));
        FormHoverInfo(content);


        // adds the buttons both for description and for delete
        LinearLayout description_delete = new LinearLayout(this);
        LinearLayout.LayoutParams description_delete_layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        description_delete_layout.setMargins(0, 0, 0, DpToPxConvert(12));
        description_delete.setOrientation(LinearLayout.HORIZONTAL);
        description_delete.setLayoutParams(description_delete_layout);


        EditText long_content = new EditText(this);
        long_content.setHint("Long description");
        long_content.setText(long_content_text);
        long_content.setTextColor(ContextCompat.getColor(this, R.color.black));
        long_content.setHintTextColor(ContextCompat.getColor(this, R.color.grey));
        set_edit_text_properties(long_content);
        long_content.setInputType(InputType.TYPE_CLASS_TEXT);
        FormHoverInfo(long_content);


        // adds a delete button for each added element
        ImageButton del_btn = new ImageButton(this);
        del_btn.setBackgroundResource(R.drawable.custom_button);
        del_btn.setImageResource(android.R.drawable.ic_delete);
        // Fixed 40dp width; the long description beside it has weight 1 and takes the rest of the
        // row.
        LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(DpToPxConvert(40), LinearLayout.LayoutParams.MATCH_PARENT);
        del_btn.setLayoutParams(layout3);
        // The tag is the row's current index in map_btns and tag_btns, not a permanent id. The
        // listener renumbers the tags after every deletion.
        del_btn.setTag(tag);
        tag_btns.add(del_btn);
        // Example: with rows tagged 0, 1 and 2, deleting tag 1 removes index 1 from both lists,
        // lowers tag to 2, and retags the former row 2 as 1.
        del_btn.setOnClickListener(clicked -> {
            // intValue() below selects remove(int index). Passing the Integer itself would call
            // remove(Object), which finds no equal element and removes nothing.
            Integer to_remove_index = (Integer) clicked.getTag();

            // remove the button instances from the temp button list
            map_btns.remove(to_remove_index.intValue());
            tag_btns.remove(to_remove_index.intValue());
            // keep the next tag equal to the number of buttons
            AddSchemeActivity.this.tag--;

            // adjust indexes of the other tags
            for (int j = to_remove_index; j < tag_btns.size(); ++j) {
                tag_btns.get(j).setTag(j);
            }

            // remove the button elements
            LinearLayout parent = (LinearLayout) clicked.getParent();
            // The clicked button's parent is the description/delete row. The group's other views
            // sit at fixed offsets from it: the position row at -2, the short description at -1
            // and the divider at +1.
            int cross_row_index = main_layout.indexOfChild(parent);

            // if it is the last element, give the new last element a 64dp bottom margin
            if (cross_row_index + 2 == main_layout.getChildCount()) {
                // The divider is the last child exactly when the index plus 2 equals the child
                // count. The view just before the group (index - 3) then becomes last and gets
                // back the 64dp margin that was cleared when this group was added. For example,
                // with 9 children and the row at 7, child 4 gets the margin and children 8, 7, 6
                // and 5 are removed.
                LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) main_layout.getChildAt(cross_row_index - 3).getLayoutParams();
                params4.setMargins(0, 0, 0, DpToPxConvert(64));
            }
            // Removes from the highest index down, so the lower indexes still point at the same
            // views.
            main_layout.removeViewAt(cross_row_index + 1);
            main_layout.removeViewAt(cross_row_index);
            main_layout.removeViewAt(cross_row_index - 1);
            main_layout.removeViewAt(cross_row_index - 2);
        });
        // The order of these addView calls fixes the offsets that the delete listener uses.
        main_layout.addView(MapBtnInputLayout);
        main_layout.addView(content);
        description_delete.addView(long_content);
        description_delete.addView(del_btn);
        main_layout.addView(description_delete);

        // adds the divider
        View line = new View(this);
        LinearLayout.LayoutParams line_layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DpToPxConvert(1)
        );
        line_layout.setMargins(0,0,0, DpToPxConvert(64));
        line.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        line.setLayoutParams(line_layout);

        main_layout.addView(line);

        // merge all instances to one object

        // temporary list to store a new button element instances
        ArrayList<EditText> added_button_elements = new ArrayList<>();
        added_button_elements.add(x);
        added_button_elements.add(y);
        added_button_elements.add(width);
        added_button_elements.add(height);
        added_button_elements.add(content);
        added_button_elements.add(long_content);

        map_btns.add(added_button_elements);
    }


    /**
     * Shared styling for dynamic fields: padding, button background, a single line, number input,
     * and a layout of 0 width with weight 1 and an 8dp right gap, which gives equal columns. It
     * returns the LayoutParams already set on the view, so callers can change margins or width
     * directly.
     */
    public LinearLayout.LayoutParams set_edit_text_properties(EditText element) {

        element.setPadding(
                DpToPxConvert(10),
                DpToPxConvert(10),
                DpToPxConvert(18),
                DpToPxConvert(10)
        );
        element.setBackgroundResource(R.drawable.custom_button);
        element.setSingleLine();
        // set number inputFrame
        element.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layout.setMargins(0, 0, DpToPxConvert(8), 0);
        layout.weight = 1;
        element.setLayoutParams(layout);
        return layout;
    }

    /**
     * Checks the form, builds or updates the Scheme, stores it and closes with RESULT_OK. Any
     * exception inside the try block, including one from the Scheme or ThematicButton code it
     * calls, leaves the activity open with the "Invalid Input!" toast.
     */
    public void BtnSaveNewScheme(View view) {

        // getting the main input
        EditText NameLabel = findViewById(R.id.scheme_name);
        Spinner languageSpinner = findViewById(R.id.languageSpinner);
        String name = NameLabel.getText().toString();
        // null when the spinner has no items, as after a failed speech initialization.
        Locale lang = (Locale) languageSpinner.getSelectedItem();

        // getting main positions
        ArrayList<String> positions = getPositions(findViewById(R.id.scheme_position));
        // getPositions returns null when width or height is empty; empty x and y become 0.
        ArrayList<String> info_positions = getPositions(findViewById(R.id.info_position));
        ArrayList<String> short_positions = getPositions(findViewById(R.id.short_position));
        ArrayList<String> long_positions = getPositions(findViewById(R.id.long_position));
        ArrayList<String> mute_positions = getPositions(findViewById(R.id.mute_position));

        boolean mistake = false;
        try {
            for (ArrayList<EditText> map_btn : map_btns) {
                // check for the all fields to be not empty
                String width = map_btn.get(2).getText().toString();
                String height = map_btn.get(3).getText().toString();

                // Width and height are required for every map row. An empty x or y is allowed and
                // replaced by 0 further down.
                if (height.isEmpty() || width.isEmpty()) {
                    mistake = true;
                }

            }

            if (mistake || info_positions == null || short_positions == null || long_positions == null || mute_positions == null || positions == null) {
                Toast.makeText(this, "Incomplete Input, fill all the labels!", Toast.LENGTH_SHORT).show();
                return;
            }
            // getting the thematic buttons
            EditText btn_content = findViewById(R.id.info_btn);
            String btn_text = btn_content.getText().toString();
            ThematicButton info_btn = new ThematicButton(info_positions, btn_text);

            btn_content = findViewById(R.id.short_btn);
            btn_text = btn_content.getText().toString();
            ThematicButton short_btn = new ThematicButton(short_positions, btn_text);
            btn_content = findViewById(R.id.long_btn);
            btn_text = btn_content.getText().toString();
            ThematicButton long_btn = new ThematicButton(long_positions, btn_text);
            // The mute button gets positions but no spoken text.
            ThematicButton mute_btn = new ThematicButton(mute_positions, "");

            Scheme scheme;

            ArrayList<Scheme> list = loadSchemes();
            // avoid collision
            if (list != null) {
                // Runs before the old entry is removed below, so the list indexes still line up
                // with clicked_scheme_index and the edited scheme doesn't clash with its own name.
                // A null list skips the check.
                name = name_collision_count(list, name, 0);
            }

            if (clicked_scheme_index != -1) {
                // remove the old version of this scheme
                scheme = clicked_scheme;

                // The old entry is dropped and the shortened list stored first; saveData reloads
                // that list, so the updated scheme is added without a duplicate and moves to the
                // front.
                list.remove(clicked_scheme_index);
                saveSchemes(list);

                scheme.name = name;
                scheme.lang = lang;
                scheme.setPositions(positions);
                scheme.info_btn = info_btn;
                scheme.short_btn = short_btn;
                scheme.long_btn = long_btn;
                scheme.mute_btn = mute_btn;
                // Clears the old map buttons, since every current row is added again from map_btns
                // below.
                scheme.removebtns();
                Toast.makeText(this, "Rewriting existing scheme", Toast.LENGTH_LONG).show();
            }
            else {
                // add a completely new version without any buttons
                scheme = new Scheme(name, lang, positions, info_btn, short_btn, long_btn, mute_btn);
                Toast.makeText(this, "New scheme was created", Toast.LENGTH_LONG).show();
            }

            // adding the buttons
            for (ArrayList<EditText> map_btn : map_btns) {
                // Rows are added in on-screen order. Each becomes a ThematicButton built from [x,
                // y, width, height] and the short text, with the long text set separately.
                ArrayList<String> map_btn_text_list = new ArrayList<String>();
                String x = map_btn.get(0).getText().toString();
                String y = map_btn.get(1).getText().toString();

                // puts the default values if not specified
                if (x.isEmpty()) {
                    x = "0";
                }
                if (y.isEmpty()) {
                    y = "0";
                }
                String width = map_btn.get(2).getText().toString();
                String height = map_btn.get(3).getText().toString();

                map_btn_text_list.add(x);
                map_btn_text_list.add(y);
                map_btn_text_list.add(width);
                map_btn_text_list.add(height);
                String content = map_btn.get(4).getText().toString();
                String long_content = map_btn.get(5).getText().toString();
                ThematicButton btn = new ThematicButton(map_btn_text_list, content);
                btn.set_long_content(long_content);
                scheme.addbtns(btn);
            }

            // Prepends the scheme to the stored list.
            saveData(scheme);
            // Returning to the previous activity
            Intent returnIntent = new Intent();
            // The result Intent carries no data; RESULT_OK is the only signal passed back.
            setResult(RESULT_OK,returnIntent);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "Invalid Input!", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Returns name, or a numbered form of it that no other stored scheme uses. count is the number
     * of clashes found so far; callers pass 0. Each clash restarts the scan over the whole list
     * with the new name, so an entry already holding the numbered name is caught as well. The
     * entry at clicked_scheme_index is skipped, so an edit saved under its unchanged name keeps
     * that name.
     */
    public String name_collision_count(ArrayList<Scheme> list, String name, int count) {
        // avoids the names colliding
        for (Scheme obj: list) {
            if (obj.name.equals(name) && list.indexOf(obj) != clicked_scheme_index) {
                count++;
                String new_name;
                // From the second collision on, the number and ")" after the last "(" (added by
                // the previous step) are replaced. For example, "Map" gives "Map(1)", and if
                // that exists too, "Map(" + 2 + ")" gives "Map(2)".
                if (count > 1) {
                    new_name = name.substring(0, name.lastIndexOf('(') + 1) + count + ")";
                }
                else {
                    new_name = name + "(1)";
                }
                return name_collision_count(list, new_name, count);
            }
        }
        return name;
    }

    /**
     * Reads the first four EditTexts of a position layout and returns them as [x, y, width,
     * height]. An empty x or y becomes "0"; an empty width or height makes the result null, which
     * callers treat as incomplete input. For example, the fields "", "12", "30", "30" give [0, 12,
     * 30, 30].
     */
    public ArrayList<String> getPositions(LinearLayout l) {
        // child elements of the layout
        EditText x = findChild(l,0);
        EditText y = findChild(l,1);
        EditText width = findChild(l,2);
        EditText height = findChild(l,3);

        ArrayList<String> list = new ArrayList<String>();
        String xValue = x.getText().toString();
        String yValue = y.getText().toString();
        String heightValue = height.getText().toString();
        String widthValue = width.getText().toString();

        // puts the default values if not specified
        if (xValue.isEmpty()) {
            xValue = "0";
        }
        if (yValue.isEmpty()) {
            yValue = "0";
        }

        if (heightValue.isEmpty() || widthValue.isEmpty()) {
            return null;
        }
        list.add(xValue);
        list.add(yValue);
        list.add(widthValue);
        list.add(heightValue);


        return list;
    }

    /**
     * Throws ClassCastException if the child at i is not an EditText, and returns null if i is
     * past the last child.
     */
    public EditText findChild(LinearLayout l, int i) {
        // find a desired child element
        return (EditText) l.getChildAt(i);
    }

    /**
     * Reloads the stored list, puts the scheme at index 0 and writes the whole list back as one
     * Gson JSON string under table_scheme. In edit mode, BtnSaveNewScheme has already stored the
     * list without the old entry.
     */
    public void saveData(Scheme scheme) {
        // saves the scheme to the memory

        // copy the list on schemes
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        ArrayList<Scheme> scheme_list = loadSchemes();
        if (scheme_list == null) {
            scheme_list = new ArrayList<Scheme>();
        }
        scheme_list.add(0, scheme);
        Gson gson_data = new Gson();
        String json = gson_data.toJson(scheme_list);

        editor.remove(table_scheme);
        editor.putString(table_scheme, json);
        // apply() updates the in-memory preferences at once and writes them to storage in the
        // background.
        editor.apply();

    }

    /**
     * Copies a stored scheme into the form: the name, the position layouts, the thematic texts and
     * one dynamic row per map button. The mute button has positions only, and the language is left
     * for onInit.
     */
    public void fill_with_values(Scheme scheme) {
        EditText text_label = findViewById(R.id.scheme_name);

        text_label.setText(scheme.name);
        set_positions_text(findViewById(R.id.scheme_position), scheme.positions());

        text_label = findViewById(R.id.info_btn);
        text_label.setText(scheme.info_btn.content);
        set_positions_text(findViewById(R.id.info_position), scheme.info_btn.positions());

        text_label = findViewById(R.id.short_btn);
        text_label.setText(scheme.short_btn.content);
        set_positions_text(findViewById(R.id.short_position), scheme.short_btn.positions());

        text_label = findViewById(R.id.long_btn);
        text_label.setText(scheme.long_btn.content);
        set_positions_text(findViewById(R.id.long_position), scheme.long_btn.positions());
        set_positions_text(findViewById(R.id.mute_position), scheme.mute_btn.positions());

        if (scheme.btns != null) {
            for (ThematicButton btn: scheme.btns) {
                // Stored coordinates and sizes are ints, so the fields are filled with whole
                // numbers.
                int x = btn.x;
                int y = btn.y;
                int width = btn.width;
                int height = btn.height;

                // ads the buttons to the map
                AddAndFillMapButton(null, tag, Integer.toString(x), Integer.toString(y),
                        Integer.toString(width), Integer.toString(height), btn.content, btn.long_content );
                // Incremented after each call, as in BtnAddMapButton, so every row's delete tag
                // equals its index.
                tag++;
            }
        }

    }

    /**
     * Expects at least four values in the order x, y, width, height, as getPositions returns them,
     * and a layout whose first four children are EditTexts.
     */
    public void set_positions_text(LinearLayout layout, ArrayList<String> positions) {
        ((EditText) layout.getChildAt(0)).setText(positions.get(0));
        ((EditText) layout.getChildAt(1)).setText(positions.get(1));
        ((EditText) layout.getChildAt(2)).setText(positions.get(2));
        ((EditText) layout.getChildAt(3)).setText(positions.get(3));
    }

    /**
     * Builds a Scheme from the current form without storing it, and shares it as a JSON file.
     * Unlike saving, it does no completeness check and no name clash handling, and map rows keep
     * an empty x or y as an empty string. Any exception ends with the "cannot export" toast.
     */
    public void ExportSchemeClick(android.view.View v) {
        EditText NameLabel = findViewById(R.id.scheme_name);
        Spinner LanguageSpinner = findViewById(R.id.languageSpinner);
        String name = NameLabel.getText().toString();
        Locale lang = (Locale) LanguageSpinner.getSelectedItem();

        try {
            ArrayList<String> positions = getPositions(findViewById(R.id.scheme_position));
            ArrayList<String> info_positions = getPositions(findViewById(R.id.info_position));
            ArrayList<String> short_positions = getPositions(findViewById(R.id.short_position));
            ArrayList<String> long_positions = getPositions(findViewById(R.id.long_position));
            ArrayList<String> mute_positions = getPositions(findViewById(R.id.mute_position));

            // getting the thematic buttons
            EditText btn_content = findViewById(R.id.info_btn);
            String btn_text = btn_content.getText().toString();
            ThematicButton info_btn = new ThematicButton(info_positions, btn_text);

            btn_content = findViewById(R.id.short_btn);
            btn_text = btn_content.getText().toString();
            ThematicButton short_btn = new ThematicButton(short_positions, btn_text);
            btn_content = findViewById(R.id.long_btn);
            btn_text = btn_content.getText().toString();
            ThematicButton long_btn = new ThematicButton(long_positions, btn_text);
            ThematicButton mute_btn = new ThematicButton(mute_positions, "");

            Scheme scheme = new Scheme(name, lang, positions, info_btn, short_btn, long_btn, mute_btn);

            for (ArrayList<EditText> map_btn : map_btns) {
                ArrayList<String> map_btn_text_list = new ArrayList<String>();
                String x = map_btn.get(0).getText().toString();
                String y = map_btn.get(1).getText().toString();
                String width = map_btn.get(2).getText().toString();
                String height = map_btn.get(3).getText().toString();

                map_btn_text_list.add(x);
                map_btn_text_list.add(y);
                map_btn_text_list.add(width);
                map_btn_text_list.add(height);
                String content = map_btn.get(4).getText().toString();
                String long_content = map_btn.get(5).getText().toString();
                ThematicButton btn = new ThematicButton(map_btn_text_list, content);
                btn.set_long_content(long_content);
                scheme.addbtns(btn);
            }

            // Wrapping the scheme in a list makes the file a JSON array, the same shape as the
            // list that saveData stores.
            ArrayList<Scheme> scheme_list = new ArrayList<Scheme>();
            Gson gson_data = new Gson();
            scheme_list.add(scheme);

            String json = gson_data.toJson(scheme_list);

            // Re-parses the JSON into a JsonObject array holding exactly one object, the scheme;
            // this array is what gets written to the file.
            JsonObject[] jsonArray = gson_data.fromJson(json, JsonObject[].class);

            // Get current date and time
            LocalDateTime currentDateTime = LocalDateTime.now();

            // Format the date and time as "yyyyMMdd_HHmmss"
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
            // The file name below embeds this timestamp, so exports made in different seconds
            // never overwrite each other in the app's internal files directory.
            String formattedDateTime = currentDateTime.format(formatter);

            // Define the file path to which you want to save the JSON data
            File outputFile = new File(getFilesDir(), String.format(Locale.US, "schemes_%s.json", formattedDateTime));

            try {
                // Create a FileWriter to write the JSON data to the file
                FileWriter writer = new FileWriter(outputFile);

                // Write the JsonArray to the file
                gson_data.toJson(jsonArray, writer);

                // Close the FileWriter
                writer.close();
            } catch (IOException e) {
                // A write failure is only logged; the code still goes on to share the file.
                e.printStackTrace();
            }

            // Create an implicit Intent to share the JSON file
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");

            // Get the file URI
            Uri fileUri = FileProvider.getUriForFile(this, "com.example.TactileExploreTalk.fileprovider", outputFile);

            // Put the file URI into the Intent
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);

            // set flag to give temporary permission to external app to use the FileProvider
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Show the share options
            Intent shareChooser = Intent.createChooser(intent, "Share JSON File");
            startActivity(shareChooser);
        }
        catch (Exception e) {
            // Catches anything thrown while building, writing or sharing, including failures from
            // the Scheme and ThematicButton code given empty or null positions.
            Toast.makeText(this, "Invalid scheme, cannot export", Toast.LENGTH_SHORT).show();
        }


    }


}
