/*
 * Robolectric tests of playing a scheme. Each test stores a fixture scheme, opens it from the
 * first row of the main screen, reports the speech engine ready, and then drives touches and the
 * main looper's clock. The helpers press or release a button found by its label. Because hold
 * never lifts the finger, several holds in a row leave several touches down at once. The
 * assertions read what the shadow engine last spoke and how the shadow vibrator runs, which pins
 * down press-duration timing, the mode buttons, language fallback and touch routing.
 */
package com.example.TactileExploreTalk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ActiveSchemeActivityTest {

    /**
     * Set by play. The button, hold and vibrator helpers all read it, so play must run first.
     */
    private ActiveSchemeActivity active;

    /** Stores the scheme, then plays it from its row on the main screen; the engine reports back. */
    private ShadowTextToSpeech play(Scheme scheme, Locale installed) {
        Fixtures.store(scheme);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LinearLayout rows = main.get().findViewById(R.id.scheme_layout);
        ((LinearLayout) rows.getChildAt(0)).getChildAt(0).performClick();
        // The row click is expected to start ActiveSchemeActivity, and its intent is replayed so
        // the played activity gets the same extras.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        active = Robolectric.buildActivity(ActiveSchemeActivity.class, intent).setup().get();
        // The installed language is registered after the activity is up but before onInit fires,
        // so the language the activity picks at init can depend on it.
        ShadowTextToSpeech.addLanguageAvailability(installed);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Init is reported by hand, and the language assertions read what the activity chose in
        // response.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private ShadowTextToSpeech play() {
        return play(Fixtures.scheme("Castle"), new Locale("en", "GB", "x"));
    }

    private View button(String word) {
        return Fixtures.withText(active.findViewById(R.id.container), word);
    }

    /**
     * Advances the main looper's clock by ms and runs each delayed callback that falls due within
     * that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Leaves the finger down, so holds made one after another stack touches on different buttons.
     */
    private void hold(String word, long ms) {
        touch(button(word), MotionEvent.ACTION_DOWN, 1, 1);
        idle(ms);
    }

    private void release(String word) {
        touch(button(word), MotionEvent.ACTION_UP, 1, 1);
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) active.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void playingASchemeLaysOutItsButtonsAndSpeaksHeldPresses() {
        // Sets the control press to 500 ms and the thematic press to 2000 ms, both below the 1000
        // ms and 3000 ms defaults.
        Fixtures.prefs().edit().putInt("press_duration_c", 500).putInt("press_duration_m", 2000).commit();
        ShadowTextToSpeech tts = play();
        assertEquals(Locale.UK, tts.getCurrentLanguage());

        RelativeLayout.LayoutParams tower = (RelativeLayout.LayoutParams) button("1").getLayoutParams();
        assertEquals(active.MmToPxConvert(20), tower.width);
        // The expected margins are the scheme origin plus the button's own position, less 10 mm:
        // left is 10 + 40 - 10 = 40 mm and top is 20 + 50 - 10 = 60 mm.
        assertEquals(active.MmToPxConvert(10 + 40 - 10), tower.leftMargin);
        assertEquals(active.MmToPxConvert(20 + 50 - 10), tower.topMargin);

        hold("SHORT", 0);
        assertTrue(vibrator().isVibrating());
        assertArrayEquals(new long[] {0, 50, 50, 50, 50, 50, 0, 200}, vibrator().getPattern());
        // With the 500 ms control duration, nothing has been spoken at 499 ms and "Short mode"
        // comes at exactly 500 ms.
        idle(499);
        assertEquals(null, tts.getLastSpokenText());
        idle(1);
        assertEquals("Short mode", tts.getLastSpokenText());
        release("SHORT");

        // 2000 ms matches the thematic duration set above, so in short mode the tower's short text
        // is spoken.
        hold("1", 2000);
        assertEquals("Tower", tts.getLastSpokenText());
        // While the numbered button stays held, the vibrator repeats from index 1 a pattern of 950
        // ms on and 50 ms off; releasing the button stops it.
        assertArrayEquals(new long[] {0, 950, 50}, vibrator().getPattern());
        assertEquals(1, vibrator().getRepeat());
        release("1");
        assertFalse(vibrator().isVibrating());

        // A 500 ms hold of LONG switches the mode, so the same tower press now speaks its long
        // description.
        hold("LONG", 500);
        release("LONG");
        hold("1", 2000);
        release("1");
        assertEquals("The tower was built in 1300", tts.getLastSpokenText());

        touch(button("1"), MotionEvent.ACTION_DOWN, 1, 1);
        // At 1999 ms, one short of the 2000 ms thematic duration, the engine is not yet stopped.
        // Touching MUTE for 1 ms then stops it, well under the 500 ms control duration.
        idle(1999);
        assertFalse(tts.isStopped());
        hold("MUTE", 1);
        assertTrue(tts.isStopped());
    }

    @Test
    public void numberedButtonsSpeakOnlyInShortOrLongMode() {
        ShadowTextToSpeech tts = play();
        // With no mode chosen yet, even a 3000 ms hold (the default thematic duration) speaks
        // nothing.
        hold("1", 3000);
        release("1");
        assertEquals(Collections.emptyList(), tts.getSpokenTextList());

        hold("SHORT", 1000);
        hold("INFO", 1000);
        assertEquals("Info about Castle", tts.getLastSpokenText());
        hold("1", 3000);
        release("1");
        assertEquals(2, tts.getSpokenTextList().size());
    }

    @Test
    public void aPressReleasedEarlySaysNothing() {
        ShadowTextToSpeech tts = play();
        hold("SHORT", 1000);
        // 2999 ms is one short of the 3000 ms default, so the release cancels both the vibration
        // and the pending speech; only "Short mode" is ever spoken.
        hold("1", 2999);
        release("1");
        assertFalse(vibrator().isVibrating());
        idle(5000);
        assertEquals(Collections.singletonList("Short mode"), tts.getSpokenTextList());
    }

    @Test
    public void aPressWhileAControlIsHeldWaitsForItsMode() {
        ShadowTextToSpeech tts = play();
        hold("SHORT", 1000);
        // LONG and then the tower go down together. LONG's 1000 ms control delay ends first, and
        // the tower's long text arrives at 1000 + 3000 = 4000 ms after the touch.
        hold("LONG", 0);
        hold("1", 1000);
        assertEquals("Long mode", tts.getLastSpokenText());
        assertTrue(vibrator().isVibrating());
        idle(2999);
        assertEquals("Long mode", tts.getLastSpokenText());
        idle(1);
        assertEquals("The tower was built in 1300", tts.getLastSpokenText());
    }

    @Test
    public void aPressReleasedWhileAControlIsHeldLeavesTheControlVibrating() {
        play();
        hold("SHORT", 1000);
        // Releasing the tower while LONG is still held leaves LONG's vibration running. Once
        // LONG's 1000 ms have passed, a quick tap on the tower turns the vibrator off.
        hold("1", 0);
        hold("LONG", 0);
        release("1");
        assertTrue(vibrator().isVibrating());
        idle(1000);
        hold("1", 0);
        release("1");
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void aMissingLanguageFallsBackToUkEnglish() {
        Scheme scheme = Fixtures.scheme("Burg");
        // A bare German locale is used as it is when German is installed, even though the
        // installed locale also names a country.
        scheme.lang = new Locale("de");
        assertEquals(scheme.lang, play(scheme, new Locale("de", "DE", "x")).getCurrentLanguage());

        // reset clears the installed languages and the recorded instances, so the second play
        // finds only French. It falls back to UK English and shows a toast.
        ShadowTextToSpeech.reset();
        assertEquals(Locale.UK, play(scheme, new Locale("fr", "FR", "x")).getCurrentLanguage());
        assertEquals("Language not supported, default set to english", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTouchOnTheContainerIsRoutedToTheButtonUnderTheFinger() {
        ShadowTextToSpeech tts = play();
        hold("SHORT", 1000);
        View container = active.findViewById(R.id.container);
        int[] at = new int[2];
        button("1").getLocationOnScreen(at);

        touch(container, MotionEvent.ACTION_DOWN, 1, 1);
        // The move point is the tower's on-screen corner plus one pixel, less
        // active.statusBarHeight, and the test expects this point to land inside the tower.
        touch(container, MotionEvent.ACTION_MOVE, at[0] + 1, at[1] + 1 - active.statusBarHeight);
        assertTrue(vibrator().isVibrating());
        idle(3000);
        assertEquals("Tower", tts.getLastSpokenText());

        // Moving off the tower stops the vibration and cancels its speech, so the list holds only
        // "Short mode" and "Tower".
        touch(container, MotionEvent.ACTION_MOVE, 1, 1);
        assertFalse(vibrator().isVibrating());
        idle(3000);
        assertEquals(2, tts.getSpokenTextList().size());
    }
}
