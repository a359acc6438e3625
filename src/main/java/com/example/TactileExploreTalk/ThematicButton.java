/*
 * Serializable record of one button: a rectangle parsed from four strings, its content text, and
 * an optional long_content set separately.
 */
package com.example.TactileExploreTalk;

import java.io.Serializable;
import java.util.ArrayList;

public class ThematicButton implements Serializable {
    String content, long_content;
    int width;
    int height;
    int x;
    int y;

    /**
     * positions must hold four numeric strings ordered x, y, width, height; long_content stays
     * null until set_long_content is called.
     */
    public ThematicButton(ArrayList<String> positions, String content) {
        x = Integer.parseInt(positions.get(0));
        y = Integer.parseInt(positions.get(1));
        width = Integer.parseInt(positions.get(2));
        height = Integer.parseInt(positions.get(3));
        this.content = content;
    }

    public ArrayList<String> positions() {
        ArrayList<String> list = new ArrayList<>();
        list.add(String.valueOf(x));
        list.add(String.valueOf(y));
        list.add(String.valueOf(width));
        list.add(String.valueOf(height));
        return list;
    }

    public void set_long_content(String content) {
        long_content = content;
    }
}
