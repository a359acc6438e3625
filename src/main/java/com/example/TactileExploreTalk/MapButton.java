/*
 * Button subclass with a stopped flag that starts true only through the Context constructor; the
 * attribute-set constructor used by layout inflation leaves it false.
 */
package com.example.TactileExploreTalk;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

public class MapButton extends androidx.appcompat.widget.AppCompatButton {
    boolean stopped;
    public MapButton(@NonNull Context context) {
        super(context);
        stopped = true;
    }

    public MapButton(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
