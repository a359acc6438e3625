/*
 * Runs one tactile scheme as a full-screen board of buttons that are sized and placed in
 * millimetres. Holding a button long enough triggers speech, and the device vibrates while the
 * button is held. The container's touch listener hit-tests each pointer against the button list
 * and turns each pointer's arrival and departure into synthetic down and up events, so every
 * button's own listener runs a single press state machine. INFO, SHORT and LONG set the speaking
 * mode and MUTE stops speech, while numbered thematic buttons speak text chosen by that mode.
 * Holding a control suspends pending thematic presses, and releasing the last control reschedules
 * them.
 */
package com.example.TactileExploreTalk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own speech-engine listener, so onInit sets the language once the engine created in
 * onCreate is ready.
 */
public class ActiveSchemeActivity extends BaseActivity implements TextToSpeech.OnInitListener {
    /**
     * Vibrates for 950 ms and then pauses for 50 ms. Thematic presses repeat it from index 1, so
     * the buzz lasts as long as the button is held.
     */
    final long[] thematic_btn_vibration_pattern = { 0, 950, 50 };
    /**
     * One handler carries every delayed press runnable, so removeCallbacks on it can cancel or
     * suspend any of them.
     */
    final Handler handler = new Handler();
    /**
     * Built in LoadBtns from the control hold time; a worked example is given there.
     */
    long[] control_btn_vibration_pattern;

    /**
     * Hold times in ms read from preferences: longPressDuration is for thematic buttons, and
     * shortPressDuration is for INFO, SHORT and LONG.
     */
    int longPressDuration;
    int shortPressDuration;

    /**
     * The speaking mode set by the last completed control press. It starts in INFO, where a new
     * thematic press is ignored.
     */
    State state = State.INFO;

    Scheme scheme;

    private TextToSpeech tts;

    /**
     * Runnables of the thematic buttons currently held. They are kept here so they can be
     * suspended while a control is held and reposted when the last control is released.
     */
    ArrayList<Runnable> to_be_executed = new ArrayList<>();

    /**
     * Added to each pointer's y so that container coordinates match the screen coordinates used by
     * the hit test. It stays 0 if the resource is not found.
     */
    int statusBarHeight = 0;

    /**
     * Number of control buttons currently held down.
     */
    int is_control_active = 0;
    /**
     * Number of presses sharing the one vibrator. The vibration is cancelled only when this
     * reaches 0, so releasing one of two held buttons leaves the other buzzing.
     */
    int vibrates = 0;

    int screen_slide_interaction = 0;
    /**
     * Pairs of a button and the id of the pointer pressing it, so a lifted or departed finger can
     * be matched back to the button it pressed.
     */
    ArrayList<Pair<MapButton, Integer>> screen_buttons = new ArrayList<>();

    /**
     * Every button in the order LoadBtn added it; later entries win the hit test.
     */
    ArrayList<MapButton> buttons = new ArrayList<>();


    @Override
    protected void onDestroy() {
        // Stops and releases the speech engine so that it does not outlive the activity.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // A language the engine lacks falls back to UK English. Requires scheme to be set
            // before the engine reports back.
            int res = tts.isLanguageAvailable(this.scheme.lang);
            if( res < TextToSpeech.LANG_AVAILABLE )
            {
                Toast.makeText(this, "Language not supported, default set to english", Toast.LENGTH_LONG).show();
                tts.setLanguage(Locale.UK);
            }
            else {
                // setLanguage can still report missing data after the availability check passed,
                // so UK English is set as a second fallback.
                int result = tts.setLanguage(this.scheme.lang); // set language -> whenever we want to speak in another language
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(this, "Language not correctly installed", Toast.LENGTH_LONG).show();
                    tts.setLanguage(Locale.UK);
                }
            }
        } else {
            Toast.makeText(this, "Initialization of voice failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * QUEUE_FLUSH drops whatever is still being spoken, so each press interrupts the previous
     * text. Empty text is ignored.
     */
    private void speakText(String text) {
        if (tts != null && !text.isEmpty()) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout extend under the system bars and hides the status bar, so the board can
        // use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_active_scheme);
        // The scheme has to be set before the engine is created below, because onInit reads its
        // language.
        scheme =  (Scheme) getIntent().getSerializableExtra("NAME");

        tts = new TextToSpeech(this, this);

        // Builds the buttons and reads the press durations before any touch can arrive.
        LoadBtns(scheme);

        int statusBarHeightResourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResourceId > 0)
            statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightResourceId);

        // Hit-tests every pointer here instead of relying on normal view dispatch. This way, a
        // finger that slides onto or off a button presses or releases it as if it had touched down
        // or lifted there.
        findViewById(R.id.container).setOnTouchListener((v, event) -> {
            for(int pointerIndex = 0; pointerIndex < event.getPointerCount(); pointerIndex++)
            {
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex) + statusBarHeight;

                View targetView = findViewUnderCoordinates(x, y);

                int pointerId = event.getPointerId(pointerIndex);

                if(targetView != null)
                {
                    MapButton b = (MapButton) targetView;

                    // Pair equality compares both the button and the pointer id, so the same
                    // finger moving onto a new button counts as a new press.
                    Pair<MapButton, Integer> clicked_tuple = new Pair<>(b, pointerId);

                    if(!screen_buttons.contains(clicked_tuple))
                    {
                        screen_buttons.add(clicked_tuple);
                        // A first contact with this button presses it and ends handling of this
                        // event. Any remaining pointers are examined on the next event.
                        simulateTouchEvent(b, MotionEvent.ACTION_DOWN);
                        return true;
                    }

                    // Releases only when this pointer is the one going up. POINTER_UP carries the
                    // index of the lifting finger, while UP and CANCEL end the gesture as a whole.
                    if(event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getActionMasked() == MotionEvent.ACTION_UP
                            || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && pointerIndex == event.getActionIndex())
                        if(has_screen_btn_pointer_id(pointerId))
                        {
                            simulateTouchEvent(b, MotionEvent.ACTION_UP);
                            screen_buttons.remove(get_tuple_from_pointer_id(pointerId));
                            return true;
                        }
                }
                else if(has_screen_btn_pointer_id(pointerId))
                {
                    // The pointer is over no button, so the button it was pressing is released
                    // even though the finger is no longer on it.
                    MapButton b = get_screen_btn_from_pointer_id(pointerId);

                    screen_buttons.remove(get_tuple_from_pointer_id(pointerId));

                    simulateTouchEvent(b, MotionEvent.ACTION_UP);

                    return true;
                }
            }
            return true;
        });
    }
    /**
     * Returns the first tuple holding this pointer id, or null when the pointer is pressing
     * nothing. The Integer is unboxed for the comparison.
     */
    public Pair<MapButton, Integer> get_tuple_from_pointer_id(int pointerId) {
        for(Pair<MapButton, Integer> tuple : screen_buttons)
            if(tuple.second == pointerId)
                return tuple;

        return null;
    }
    /**
     * Same search as above, but returns the pressed button.
     */
    public MapButton get_screen_btn_from_pointer_id(int pointerId)
    {
        for(Pair<MapButton, Integer> tuple : screen_buttons)
            if(tuple.second == pointerId)
                return tuple.first;

        return null;
    }
    public boolean has_screen_btn_pointer_id(int pointerId)
    {
        for(Pair<MapButton, Integer> tuple : screen_buttons)
            if(tuple.second == pointerId)
                return true;

        return false;
    }
    /**
     * Truncates to whole pixels. For example, at 254 dpi, 10 mm is 10 * 254 / 25.4 = 100 px.
     */
    public int MmToPxConvert(int mm)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, getResources().getDisplayMetrics());
    }

    /**
     * Builds a one-pointer event with the given action at the view's on-screen top-left corner and
     * hands it straight to the view, where it reaches the press listener. The event is recycled
     * once dispatch returns.
     */
    public void simulateTouchEvent(View view, int ev)
    {
        int[] buttonLocation = new int[2];
        view.getLocationOnScreen(buttonLocation);

        long downTime = System.currentTimeMillis();
        long eventTime = System.currentTimeMillis();
        float x = buttonLocation[0];
        float y = buttonLocation[1];
        int metaState = 0;

        MotionEvent motionEvent = MotionEvent.obtain(
                downTime,
                eventTime,
                ev,
                x,
                y,
                metaState
        );

        view.dispatchTouchEvent(motionEvent);

        motionEvent.recycle();
    }
    /**
     * Wires one button into the press state machine: a down starts vibration and schedules
     * behaviour after PressDuration, and an up or a slide off the button cancels it. A control
     * button runs once and then releases itself, while a thematic button repeats every
     * PressDuration while held. repetition is the waveform repeat index, where -1 means play once.
     */
    private void setupButtonPressBehavior(final MapButton map_btn, Runnable behaviour, final int PressDuration, long[] pattern, int repetition, boolean is_control_button)
    {
        Runnable longPressRunnable = new Runnable() {
            @Override
            public void run() {
                behaviour.run();

                // A control press ends itself with a synthetic up, which updates the counters and
                // may restore suspended thematic presses.
                if(is_control_button)
                    simulateTouchEvent(map_btn, MotionEvent.ACTION_UP);
                else
                    handler.postDelayed(this, PressDuration);
            }
        };

        map_btn.setOnTouchListener((v, event) ->
        {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_MOVE: {
                    // Leaving the button's bounds counts as a release.
                    if(!isTouchInsideButton(map_btn, event) && !map_btn.stopped)
                        simulateTouchEvent(map_btn, MotionEvent.ACTION_UP);

                    return true;
                }

                case MotionEvent.ACTION_DOWN:
                {
                    // A thematic press made while a control is held is only queued, with no timer
                    // and no vibration, so it starts when the last control is released. In INFO
                    // with no control held, the press is ignored.
                    if (!is_control_button && (state == State.INFO
                            || is_control_active >= 1)) {
                        if(state != State.INFO && is_control_active > 0)
                        {
                            to_be_executed.add(longPressRunnable);
                            map_btn.stopped = false;
                        }
                    } else if (vibrator.hasVibrator()) {
                        handler.postDelayed(longPressRunnable, PressDuration);

                        vibrates++;

                        if(is_control_button) {
                            // A control press suspends every queued thematic runnable, makes the
                            // counter track held controls only, and stops the thematic buzz.
                            is_control_active++;
                            remove_thematic_btn_actions();
                            vibrates = is_control_active;
                            vibrator.cancel();
                        }
                        else
                        {
                            to_be_executed.add(longPressRunnable);
                        }
                        map_btn.stopped = false;
                        // The control pattern plays once, while the thematic pattern loops from
                        // index 1.
                        vibrator.vibrate(VibrationEffect.createWaveform(pattern, repetition));
                    } else {
                        // Without a vibrator nothing is scheduled, so the button never runs its
                        // behaviour.
                        Toast.makeText(this, "Unfortunately this device cannot make vibrations", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                {
                    // The stopped flag makes release run only once, because a slide outside, the
                    // container and a control's own runnable can each send an up.
                    if (!map_btn.stopped) {
                        map_btn.stopped = true;

                        // A thematic press is counted only while no control is held and it is
                        // still queued.
                        if((is_control_button || is_control_active == 0 && to_be_executed.contains(longPressRunnable))
                                && --vibrates == 0)
                            vibrator.cancel();

                        // Drops the pending or repeating run for this button.
                        handler.removeCallbacks(longPressRunnable);
                        if (is_control_button || state != State.INFO)
                        {
                            if(is_control_button)
                            {
                                // Only the release of the last held control reposts the queued
                                // thematic presses, each after the full thematic hold time again.
                                // It restarts their vibration and counts one press per restored
                                // runnable.
                                if(--is_control_active == 0)
                                {
                                    int restored = restore_thematic_btn_actions();

                                    if(restored > 0) {
                                        vibrator.vibrate(VibrationEffect.createWaveform(thematic_btn_vibration_pattern, 1));
                                        vibrates += restored;
                                    }
                                }
                            }
                            else
                            {
                                // A released thematic button leaves the queue, so it is not
                                // restored later.
                                to_be_executed.remove(longPressRunnable);
                            }
                        }
                    }
                    return true;
                }
            }
            return true;
        });
    }
    /**
     * Cancels the queued thematic runs without emptying the queue, so they can be reposted later.
     */
    private void remove_thematic_btn_actions(){
        for(Runnable action : to_be_executed)
            handler.removeCallbacks(action);
    }
    /**
     * Reposts every queued thematic runnable with the full thematic delay and returns how many
     * were posted, which is 0 for an empty queue.
     */
    private int restore_thematic_btn_actions()
    {
        if(to_be_executed.isEmpty())
            return 0;
        int i = 0;
        for(Runnable action : to_be_executed)
        {
            handler.postDelayed(action, longPressDuration);
            i++;
        }
        return i;
    }
    /**
     * Bounds are inclusive and in screen pixels, which is why raw coordinates are used.
     */
    private boolean isTouchInsideButton(MapButton button, MotionEvent event)
    {
        int[] buttonLocation = new int[2];
        button.getLocationOnScreen(buttonLocation);

        float touchX = event.getRawX();
        float touchY = event.getRawY();

        return touchX >= buttonLocation[0] && touchX <= buttonLocation[0] + button.getWidth() &&
                touchY >= buttonLocation[1] && touchY <= buttonLocation[1] + button.getHeight();
    }
    /**
     * Same test for coordinates that are already in screen pixels, as the container supplies them.
     */
    private boolean isTouchInsideButton(MapButton button, float touchX, float touchY)
    {
        int[] buttonLocation = new int[2];
        button.getLocationOnScreen(buttonLocation);

        return touchX >= buttonLocation[0] && touchX <= buttonLocation[0] + button.getWidth() &&
                touchY >= buttonLocation[1] && touchY <= buttonLocation[1] + button.getHeight();
    }
    public void LoadBtns(Scheme scheme)
    {
        RelativeLayout root = findViewById(R.id.container);

        root.setBackgroundColor(ContextCompat.getColor(this, R.color.black));

        RelativeLayout screen = new RelativeLayout(this);

        screen.setBackgroundColor(ContextCompat.getColor(this, R.color.grey));

        RelativeLayout.LayoutParams screen_layout = new RelativeLayout.LayoutParams(MmToPxConvert(scheme.width), MmToPxConvert(scheme.height));
        screen_layout.setMargins(MmToPxConvert(scheme.x), MmToPxConvert(scheme.y), 0, 0);

        screen.setLayoutParams(screen_layout);

        int btn_color = ContextCompat.getColor(this, R.color.paper);
        int action_btn_color = ContextCompat.getColor(this, R.color.paper);


        // When nothing has been saved, durations default to 1000 ms for controls and 3000 ms for
        // thematic buttons.
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);

        shortPressDuration = prefs.getInt(table_control_press_duration, 1000);
        longPressDuration = prefs.getInt(table_thematic_press_duration, 3000);

        // Builds a pulse pattern scaled to the control hold time. For 1000 ms, x = (10 - 2) * 2 =
        // 16, giving 18 entries: 0, fifteen alternating 50 ms steps, 0, and a final 200 ms buzz,
        // 950 ms in total. Below 300 ms, x is not positive and a single 200 ms buzz is used
        // instead.
        int x = (shortPressDuration / 100 - 2) * 2;
        if(x > 0) {
            control_btn_vibration_pattern = new long[x + 2];
            control_btn_vibration_pattern[0] = 0;
            int j;
            for (j = 1; j < x; j++)
                control_btn_vibration_pattern[j] = 50;

            control_btn_vibration_pattern[j + 1] = 200;
        }
        else
            control_btn_vibration_pattern = new long[] { 0, 200 };


        MapButton InfoBtn = LoadBtn(root , scheme.info_btn, "INFO", action_btn_color);

        Runnable behaviour = () ->
        {
            // INFO also empties the queue, so thematic presses suspended by this control are not
            // restored when it is released.
            state = State.INFO;
            tts.stop();
            speakText(scheme.info_btn.content);
            to_be_executed = new ArrayList<>();
        };

        setupButtonPressBehavior(InfoBtn, behaviour, shortPressDuration, control_btn_vibration_pattern, -1, true);


        MapButton ShortBtn = LoadBtn(root , scheme.short_btn, "SHORT", action_btn_color);

        behaviour = () ->
        {
            state = State.SHORT;
            tts.stop();
            speakText(scheme.short_btn.content);
        };
        setupButtonPressBehavior(ShortBtn, behaviour, shortPressDuration, control_btn_vibration_pattern, -1, true);


        MapButton LongBtn = LoadBtn(root , scheme.long_btn, "LONG", action_btn_color);
        behaviour = () ->
        {
            state = State.LONG;
            tts.stop();
            speakText(scheme.long_btn.content);
        };
        setupButtonPressBehavior(LongBtn, behaviour, shortPressDuration, control_btn_vibration_pattern, -1, true);


        MapButton MuteBtn = LoadBtn(root , scheme.mute_btn, "MUTE", action_btn_color);
        behaviour = () ->
        {
            tts.stop();
        };
        // A 1 ms hold makes mute act almost at once. It only stops speech and keeps the current
        // mode.
        setupButtonPressBehavior(MuteBtn, behaviour, 1, new long[] { 0, 200 }, -1, true);

        if(scheme.btns != null)
        {
            int i = 1;
            for (ThematicButton btn : scheme.btns) {
                // Thematic buttons are labelled 1, 2 and so on in scheme order.
                MapButton Btn = LoadBtn(root, btn, Integer.toString(i), btn_color);

                behaviour = () ->
                {
                    // The mode is read when the runnable fires, not when the press began.
                    switch (state)
                    {
                        case SHORT: {
                            tts.stop();
                            speakText(btn.content);
                            break;
                        }
                        case LONG: {
                            tts.stop();
                            speakText(btn.long_content);
                            break;
                        }
                        case INFO:
                            Toast.makeText(this, "You are in an INFO mode, no speech available", Toast.LENGTH_SHORT).show();
                            break;

                    }
                };

                setupButtonPressBehavior(Btn, behaviour, longPressDuration, thematic_btn_vibration_pattern, 1, false);
                i++;
            }
        }

        // The grey scheme area is added after the buttons. Touches are hit-tested against the
        // button list, not against this view.
        root.addView(screen);
    }
    /**
     * Creates one button sized in millimetres and centred on the scheme-relative point (btn.x,
     * btn.y). For example, scheme.x 20, btn.x 30 and width 15 give a left margin of 20 + 30 - 7 =
     * 43 mm, because width / 2 is integer division.
     */
    public MapButton LoadBtn(RelativeLayout root, ThematicButton btn, String text, int color)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MmToPxConvert(btn.width), MmToPxConvert(btn.height));

        int black = ContextCompat.getColor(this, R.color.black);

        params.setMargins(MmToPxConvert(scheme.x + btn.x - btn.width / 2), MmToPxConvert(scheme.y + btn.y - btn.height / 2), 0, 0);
        MapButton map_btn = new MapButton(this);

        if(text != null){
            map_btn.setText(text);
            map_btn.setTextColor(black);
            map_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            map_btn.setTypeface(getResources().getFont(R.font.oswald_bold));
        }

        // The later setBackgroundColor replaces this drawable with a flat fill.
        map_btn.setBackgroundResource(android.R.drawable.btn_default);
        map_btn.setPadding(0,0,0,0);
        map_btn.setBackgroundColor(color);
        map_btn.setLayoutParams(params);

        root.addView(map_btn);
        buttons.add(map_btn);
        return map_btn;
    }
    /**
     * Returns the last listed button that contains the point, or null, so later buttons win where
     * buttons overlap.
     */
    private View findViewUnderCoordinates(float x, float y)
    {
        View up_most = null;

        for(MapButton btn : buttons)
            if(isTouchInsideButton(btn, x, y))
                up_most = btn;

        return up_most;
    }
}
