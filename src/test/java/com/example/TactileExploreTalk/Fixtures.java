/*
 * Shared test helpers. They build fixture schemes, and they write and read the scheme list as Gson
 * JSON under the "schemes" key of the "sharedPrefs" preferences. They also find views by their
 * shown text and clear FileProvider's static root cache. Tests store schemes before starting an
 * activity and read them back afterwards to check what it saved.
 */
package com.example.TactileExploreTalk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/** Test data and view look-ups shared by the tests. */
final class Fixtures {
    private Fixtures() {}

    /**
     * Positions are kept as strings, in x, y, width, height order.
     */
    static ArrayList<String> pos(int x, int y, int width, int height) {
        return new ArrayList<>(Arrays.asList(
                String.valueOf(x), String.valueOf(y), String.valueOf(width), String.valueOf(height)));
    }

    /** A scheme with one numbered button, in UK English. */
    static Scheme scheme(String name) {
        // The four thematic buttons are passed in info, short, long, mute order, and the mute one
        // has empty text.
        Scheme scheme = new Scheme(name, Locale.UK, pos(10, 20, 100, 80),
                new ThematicButton(pos(10, 10, 16, 16), "Info about " + name),
                new ThematicButton(pos(30, 10, 16, 16), "Short mode"),
                new ThematicButton(pos(50, 10, 16, 16), "Long mode"),
                new ThematicButton(pos(70, 10, 16, 16), ""));
        // The one numbered button is 20 by 20 at (40, 50), with a short text and a long
        // description.
        ThematicButton tower = new ThematicButton(pos(40, 50, 20, 20), "Tower");
        tower.set_long_content("The tower was built in 1300");
        scheme.addbtns(tower);
        return scheme;
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
    }

    static void store(Scheme... schemes) {
        // commit writes synchronously, so an activity built next already sees the list.
        prefs().edit().putString("schemes", new Gson().toJson(Arrays.asList(schemes))).commit();
    }

    static ArrayList<Scheme> stored() {
        // An absent key reads as "[]", which gives an empty list rather than null.
        return new Gson().fromJson(prefs().getString("schemes", "[]"),
                new TypeToken<ArrayList<Scheme>>() {}.getType());
    }

    static ArrayList<String> storedNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Scheme scheme : stored()) names.add(scheme.name);
        return names;
    }

    /** The first view under root that shows the given text. */
    static View withText(View root, String text) {
        // Searches depth-first in child order and checks a view before its children. It returns
        // null when nothing matches, in which case click throws NullPointerException.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(android.app.Activity activity, String word) {
        withText(activity.findViewById(android.R.id.content), word).performClick();
    }

    /** FileProvider keeps its roots in a static cache that outlives each test's files folder. */
    static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with a null
        // owner.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
