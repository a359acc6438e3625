/*
 * Serializable data for one scheme: a name, a Locale, a rectangle given as x, y, width and height,
 * four fixed ThematicButtons and an optional list of further buttons. Being Serializable lets
 * MainActivity pass a Scheme as an Intent extra.
 */
package com.example.TactileExploreTalk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class Scheme implements Serializable {
    String name;
    int width;
    int height;
    int x;
    int y;
    Locale lang;
    ArrayList<String> positions;
    ThematicButton info_btn, short_btn, long_btn, mute_btn;
    ArrayList<ThematicButton> btns;

    public Scheme(String name, Locale lang, ArrayList<String> positions, ThematicButton inf, ThematicButton shrt, ThematicButton lng, ThematicButton mute) {
        this.name = name;
        this.lang = lang;
        setPositions(positions);
        info_btn = inf;
        short_btn = shrt;
        long_btn = lng;
        mute_btn = mute;
        btns = null;
    }

    /**
     * Needs at least four numeric strings in the order x, y, width, height; a shorter or
     * non-numeric list throws before positions is replaced.
     */
    public void setPositions(ArrayList<String> positions) {
        x = Integer.parseInt(positions.get(0));
        y = Integer.parseInt(positions.get(1));
        width = Integer.parseInt(positions.get(2));
        height = Integer.parseInt(positions.get(3));
        this.positions = positions;
    }

    /**
     * Rebuilds the list from the int fields in the same order rather than returning the stored
     * positions list.
     */
    public ArrayList<String> positions() {
        ArrayList<String> list = new ArrayList<>();
        list.add(String.valueOf(x));
        list.add(String.valueOf(y));
        list.add(String.valueOf(width));
        list.add(String.valueOf(height));
        return list;
    }
    /**
     * btns stays null until the first add, and removebtns sets it back to null instead of emptying
     * it.
     */
    public void addbtns(ThematicButton btn) {
        if (btns == null) btns = new ArrayList<>();
        btns.add(btn);
    }
    public void removebtns() {
        btns = null;
    }
}
