/*
 * Shared base for activities that store the scheme list as one Gson JSON string in private shared
 * preferences, next to keys under which the two press durations are saved.
 */
package com.example.TactileExploreTalk;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {
    protected static final String SHARED_PREFS = "sharedPrefs";

    protected static final String table_scheme = "schemes";

    protected static final String table_thematic_press_duration = "press_duration_m";

    protected static final String table_control_press_duration = "press_duration_c";


    int control_duration;
    int thematic_duration;
    /**
     * Rebuilds the list through a type token, because the generic list type is erased at runtime.
     * Returns null, not an empty list, when nothing is saved.
     */
    protected ArrayList<Scheme> loadSchemes()
    {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        String json = sharedPreferences.getString(table_scheme, null);

        if(json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Scheme>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
        return null;
    }

    /**
     * Truncates toward zero, so 1 dp at density 1.5 gives 1 px.
     */
    protected int DpToPxConvert(int dp)
    {
        float density = getResources().getDisplayMetrics().density;

        return (int)(dp * density);
    }

    /**
     * Overwrites the whole stored list. apply writes in the background, so this call returns
     * before the data is on disk.
     */
    protected void saveSchemes(ArrayList<Scheme> scheme_list)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson_data = new Gson();
        String json = gson_data.toJson(scheme_list);

        editor.putString(table_scheme, json);
        editor.apply();
    }
}
