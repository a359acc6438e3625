/*
 * Shows the stored schemes as rows of buttons and lets the user open, edit, delete, add, import
 * and export them, and edit two press durations. onCreate takes the list from loadSchemes and
 * calls LoadSchemeButton once per entry. Each row's listeners reload the list on click and find
 * their scheme by the text of the row's first button, so names act as keys. Changes go back
 * through saveSchemes and are shown by recreate(), which rebuilds every row rather than patching
 * the layout. Import runs through filePickerLauncher and readJsonFileContent; export writes the
 * table_scheme preference to a file and hands it to a share chooser.
 */
package com.example.TactileExploreTalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends BaseActivity {

    /**
     * Used by both the add button and each row's edit button; only a RESULT_OK reply triggers
     * recreate(), so a cancelled edit leaves the rows as they are.
     */
    ActivityResultLauncher<Intent> AddSchemeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    recreate();
                }
            }
    );

    private ActivityResultLauncher<String> filePickerLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // loadSchemes may return null, and then no rows are built.
        ArrayList<Scheme> list = loadSchemes();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Scheme curr = list.get(i);
                // The index and the last flag only choose the row margins in LoadSchemeButton.
                LoadSchemeButton(curr, i, i == list.size() - 1);
            }
        }
        // Registered in onCreate, before the activity starts, as the Activity Result API requires;
        // BtnImportScheme depends on this field being set here.
        filePickerLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            // A cancelled picker hands back no uri.
            if (uri == null) return;
            try {
                // Read the JSON file contents
                String jsonContent = readJsonFileContent(uri);
                // A null here means the stream could not be opened or read; the import then does
                // nothing and shows no message.
                if (jsonContent != null) {
                    // Convert JSON to an ArrayList of objects
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<Scheme>>() {}.getType();
                    // An empty file makes Gson return null, and the loop below then throws, which
                    // ends in the toast from the catch block; malformed JSON ends there too.
                    ArrayList<Scheme> uploaded_schemes = gson.fromJson(jsonContent, type);
                    // Save the ArrayList of objects to SharedPreferences
                    ArrayList<Scheme> list_of_schemes = loadSchemes();
                    if (list_of_schemes == null) list_of_schemes = new ArrayList<>();
                    // Each imported scheme is renamed against a list that already holds the
                    // earlier imports, so duplicates inside one file are renamed as well.
                    // Inserting at index 0 puts imports ahead of stored schemes in reverse file
                    // order: a file [A, B] added to [C] gives [B, A, C].
                    for (Scheme scheme : uploaded_schemes) {
                        scheme.name = name_collision_count(list_of_schemes, scheme.name);
                        list_of_schemes.add(0, scheme);
                    }
                    saveSchemes(list_of_schemes);
                    recreate();
                }
            }
            catch (Exception e) {
                Toast.makeText(this, "This file cannot be imported", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts the count at zero, so the first collision appends "(1)".
     */
    private String name_collision_count(ArrayList<Scheme> list, String name) {
        return name_collision_count(list, name, 0);
    }

    /**
     * Appends "(n)" until no stored scheme has the name. For example, if "Map" and "Map(1)" exist,
     * "Map" becomes "Map(1)" and then "Map(2)". The second step keeps the name up to the last "("
     * and adds "2)".
     */
    private String name_collision_count(ArrayList<Scheme> list, String name, int count) {
        for (Scheme obj : list) {
            if(obj.name.equals(name)) {
                count = count + 1;
                // With count above 1 the name already ends in the "(n)" added by the previous
                // step, so cutting at the last "(" replaces that suffix. On the first collision
                // the name is kept whole, so an imported "A(3)" that clashes with a stored "A(3)"
                // becomes "A(3)(1)" and, if that clashes too, "A(3)(2)".
                return name_collision_count(list, count > 1 ? name.substring(0, name.lastIndexOf('(') + 1) + count + ")" : name + "(1)", count);
            }
        }
        return name;
    }

    /**
     * Returns the whole file as one string, or null when the resolver gives no stream or reading
     * fails. Lines are joined with no separator; for JSON this is harmless because line breaks can
     * only sit between tokens as whitespace.
     */
    private String readJsonFileContent(Uri uri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder content = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    content.append(line);
                }
                inputStream.close();
                return content.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the add screen with no extras; the AddSchemeLauncher callback rebuilds the list on
     * success.
     */
    public void BtnAddScheme(View view) {
        AddSchemeLauncher.launch(new Intent(this, AddSchemeActivity.class));
    }

    /**
     * Appends one row to scheme_layout: the name button, an edit button and a delete button. The
     * listeners do not keep the scheme passed in. They reload the list at click time, so they act
     * on whatever is stored then under the row's name.
     */
    public void LoadSchemeButton(Scheme scheme, int i, boolean last) {
        LinearLayout myRoot = findViewById(R.id.scheme_layout);
        String name = scheme.name;
        Button btn = new Button(this);
        btn.setTypeface(getResources().getFont(R.font.oswald));
        btn.setText(name);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btn.setSingleLine();
        btn.setGravity(Gravity.CENTER_VERTICAL);
        btn.setTextColor(ContextCompat.getColor(this, R.color.black));
        btn.setBackgroundResource(R.drawable.custom_button);
        // Zero width with weight 1 lets the name button take all the space left after the two 40
        // dp icon buttons and their 8 dp margins.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.weight = 1;
        btn.setLayoutParams(layout);
        btn.setPadding(DpToPxConvert(18),0,DpToPxConvert(18),0);

        ImageButton change_btn = new ImageButton(this);
        change_btn.setBackgroundResource(R.drawable.custom_button);
        change_btn.setImageResource(R.drawable.pencil);
        LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(DpToPxConvert(40), ViewGroup.LayoutParams.MATCH_PARENT);
        layout2.setMargins(DpToPxConvert(8), 0, 0, 0);
        change_btn.setLayoutParams(layout2);

        ImageButton del_btn = new ImageButton(this);
        del_btn.setBackgroundResource(R.drawable.custom_button);
        del_btn.setImageResource(android.R.drawable.ic_delete);
        LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(DpToPxConvert(40), ViewGroup.LayoutParams.MATCH_PARENT);
        layout3.setMargins(DpToPxConvert(8), 0, 0, 0);
        del_btn.setLayoutParams(layout3);

        btn.setOnClickListener((View v) -> {
            ArrayList<Scheme> list = loadSchemes();
            Intent new_intent = new Intent(this, ActiveSchemeActivity.class);
            // clicked is null if no stored scheme has the row's name, and the extra is then null.
            Scheme clicked = get_Scheme_by_name(list, v);
            new_intent.putExtra("NAME", clicked);
            startActivity(new_intent);
        });

        change_btn.setOnClickListener((View v) -> {
            ArrayList<Scheme> list = loadSchemes();
            Intent new_intent = new Intent(this, AddSchemeActivity.class);
            Scheme clicked = get_Scheme_by_name(list, v);
            new_intent.putExtra("NAME", clicked);
            // indexOf compares with equals, which Scheme does not override, so it finds clicked
            // only because clicked came from this same list; a null clicked gives -1.
            new_intent.putExtra("INDEX", list.indexOf(clicked));
            AddSchemeLauncher.launch(new_intent);
        });

        del_btn.setOnClickListener((View v) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirm Delete");
            builder.setMessage("Are you sure you want to delete this item?");
            builder.setPositiveButton("Delete", (dialog1, which) -> {
                ArrayList<Scheme> list = loadSchemes();
                Scheme to_remove = get_Scheme_by_name(list, v);
                // If the name is no longer stored, remove(null) matches nothing in a list without
                // null entries, and the list is saved unchanged.
                list.remove(to_remove);
                saveSchemes(list);
                recreate();
                dialog1.dismiss();
            });

            builder.setNegativeButton("Cancel", (dialog1, which) -> dialog1.dismiss());
            AlertDialog dialog = builder.create();
            dialog.show();
        });
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linear_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first row gets 80 dp above it and every other row 12 dp; the last row also gets 64
        // dp below. A single scheme is both first and last, so its row gets 80 dp on top and 64 dp
        // under.
        if (i == 0) {
            if (last) linear_layout.setMargins(0, DpToPxConvert(80), 0, DpToPxConvert(64));
            else linear_layout.setMargins(0, DpToPxConvert(80), 0, 0);
        }
        else {
            if (last) linear_layout.setMargins(0, DpToPxConvert(12), 0, DpToPxConvert(64));
            else linear_layout.setMargins(0, DpToPxConvert(12), 0, 0);
        }
        row.setLayoutParams(linear_layout);
        row.addView(btn);
        row.addView(change_btn);
        row.addView(del_btn);
        myRoot.addView(row);
    }
    /**
     * Writes the stored schemes to a new file in the app's files directory and offers it through
     * the system share chooser.
     */
    public void ExportButtonClick(View view) {
        // Retrieve the JSON string from SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        String json_string = sharedPreferences.getString(table_scheme, null);
        // Null, empty and "[]" all mean there is nothing to share, so only a toast is shown.
        if (!(json_string == null || json_string.equals("") || json_string.equals("[]"))) {
            // Convert the JSON string to an array of JSON objects
            Gson gson = new Gson();
            // Parsing into generic JsonObjects and writing them back copies the stored array
            // element by element without mapping it onto Scheme.
            JsonObject[] jsonArray = gson.fromJson(json_string, JsonObject[].class);

            // Create a unique filename
            LocalDateTime currentDateTime = LocalDateTime.now();
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
            String formattedDateTime = currentDateTime.format(formatter);

            // The name carries the time to the second (pattern yyyyMMdd_HHmmss), so two exports
            // within the same second write to the same file.
            File outputFile = new File(getFilesDir(), String.format(Locale.US, "schemes_%s.json", formattedDateTime));

            // Write the JSON objects to the file
            try {
                FileWriter writer = new FileWriter(outputFile);
                gson.toJson(jsonArray, writer);
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "The schemes cannot be exported", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");

            // The authority must match the one declared for the FileProvider, and the file must
            // lie in a path that provider exposes, or getUriForFile throws
            // IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(this, "com.example.TactileExploreTalk.fileprovider", outputFile);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Lets the app picked in the chooser read the content URI without its own access to
            // this app's files.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent shareChooser = Intent.createChooser(intent, "Share JSON File");
            startActivity(shareChooser);
        }
        else {
            Toast.makeText(this, "No scheme to be exported", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fills the dialog with the stored durations, or 1000 and 3000 when none are stored, and saves
     * the edited values on Confirm.
     */
    public void BtnPressDurationChange(View time_btn) {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        control_duration = sharedPreferences.getInt(table_control_press_duration, 1000);
        thematic_duration = sharedPreferences.getInt(table_thematic_press_duration, 3000);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialog_view = getLayoutInflater().inflate(R.layout.press_duration_dialog, null);
        ((EditText)dialog_view.findViewById(R.id.control_duration)).setText(String.valueOf(control_duration));
        ((EditText)dialog_view.findViewById(R.id.thematic_duration)).setText(String.valueOf(thematic_duration));
        builder.setView(dialog_view);
        builder.setTitle("Press durations");
        builder.setPositiveButton("Confirm", (dialog1, which) -> {
            try {
                // Both fields must hold whole numbers; an empty field or other text fails parsing.
                // Any int is accepted, including zero or negative values.
                control_duration = Integer.parseInt(((EditText)dialog_view.findViewById(R.id.control_duration)).getText().toString());
                thematic_duration = Integer.parseInt(((EditText)dialog_view.findViewById(R.id.thematic_duration)).getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Invalid Input!", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(table_control_press_duration, control_duration);
            editor.putInt(table_thematic_press_duration, thematic_duration);
            editor.apply();
            // apply() updates the in-memory preferences at once, so the recreated activity already
            // reads the new values even though the disk write happens later.
            recreate();
            dialog1.dismiss();
        });
        builder.setNegativeButton("Cancel", (dialog1, which) -> dialog1.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    public void BtnImportScheme(View v) {
        // The "application/json" filter limits what the picker offers; the chosen uri arrives in
        // the callback set up in onCreate.
        filePickerLauncher.launch("application/json");
    }
    public void BtnAppInfo(View v) {

        Intent intent = new Intent(this, AppInfoActivity.class);
        startActivity(intent);

    }
    /**
     * Expects v to sit directly in a LinearLayout whose first child is a Button, as in every row
     * built by LoadSchemeButton; the name button passes because it is that first child. Returns
     * the first scheme whose name equals the button text, or null.
     */
    public Scheme get_Scheme_by_name(ArrayList<Scheme> list, View v) {
        View name_btn = ((LinearLayout)(v.getParent())).getChildAt(0);
        String name = ((Button) name_btn).getText().toString();
        for (Scheme obj : list) {
            if (obj.name.equals(name)) return obj;
        }
        return null;
    }
}
