/*
 * Drives MainActivity under Robolectric and checks what its two fragments show. Each test builds
 * the activity, picks spinner items by their text through choose, and idles the main looper so
 * that selection callbacks and the table update run. It then reads TextViews and ColorDrawable
 * backgrounds by id. Expected numbers are traced from the starting selections: at ISO 100 and
 * measured f/11 the first table cell is 11 × 11 × 100 = 12100.
 */
package com.welvivex.ocf;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() takes the activity from create through resume; idling afterwards lets work posted by
     * the first spinner selections finish before a test reads the screen.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Selects the item that reads {@code item}, as a user would, and lets the app react. */
    private static void choose(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Expects every checked view to carry a ColorDrawable background; 0 stands for an
     * unhighlighted cell.
     */
    private static int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void startAndRecreationLeaveOneCalcAndOneTableJoined() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate() goes through the savedInstanceState path, where onCreate adds nothing, so a
        // count of 2 shows that no fragment was added twice.
        controller.recreate();
        MainActivity activity = controller.get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        assertEquals(2, fragments.getFragments().size());
        assertTrue(fragments.findFragmentById(R.id.calc_container) instanceof Calc);
        assertTrue(fragments.findFragmentById(R.id.table_container) instanceof Table);

        // 16 × 16 × 100 = 25600 appears only if the re-created Calc reaches the re-created Table.
        choose(activity, R.id.measure, "16");
        assertEquals("25600", text(activity, R.id.t01));
    }

    @Test
    public void calculateShowsFlashShutterAndUnderexposedValues() {
        MainActivity activity = start();
        choose(activity, R.id.cameraiso, "100");
        choose(activity, R.id.measure, "11");
        choose(activity, R.id.camerastops, "8");
        choose(activity, R.id.filter, "0");
        choose(activity, R.id.ambient, "1");
        // With no filter the shutter value is 189, and one stop of ambient underexposure doubles
        // it to 378.
        assertEquals("8.0", text(activity, R.id.flashValue));
        assertEquals("189", text(activity, R.id.shutterValue));
        assertEquals("378", text(activity, R.id.underexposedValue));

        // A filter adds its stops to the flash and takes them from the shutter value
        choose(activity, R.id.filter, "3");
        // Three stops raise f/8 to 8 × 2^1.5 ≈ 22.6 and divide the shutter value by 8: 189 / 8 ≈
        // 23.6, shown as 24, and its double ≈ 47.
        assertEquals("22.6", text(activity, R.id.flashValue));
        assertEquals("24", text(activity, R.id.shutterValue));
        assertEquals("47", text(activity, R.id.underexposedValue));

        // The flash takes the nearest whole stop
        choose(activity, R.id.filter, "0");
        choose(activity, R.id.camerastops, "5.6");
        // f/5.6 is shown as 5.7, since 2^2.5 ≈ 5.66 rounded to one decimal.
        assertEquals("5.7", text(activity, R.id.flashValue));
    }

    @Test
    public void tableHalvesEachRowAndHighlightsSelectionAndMatches() {
        // The app starts on ISO 100, sync 250, measured f/11, camera f/8 and no filter
        MainActivity activity = start();
        assertEquals("12100", text(activity, R.id.t01));
        // Each row halves the one above: 12100 / 2 = 6050, and row 9 gives 12100 / 512 ≈ 23.6,
        // shown as 24.
        assertEquals("6050", text(activity, R.id.t11));
        assertEquals("24", text(activity, R.id.t91));
        // Columns divide by 2 raised to their stops: 12100 / 2^1.5 ≈ 4278, 12100 / 2 / 8 ≈ 756,
        // and 12100 / 64 ≈ 189, which equals the shutter value.
        assertEquals("4278", text(activity, R.id.t02));
        assertEquals("756", text(activity, R.id.t13));
        assertEquals("189", text(activity, R.id.t04));

        int here = activity.getResources().getColor(R.color.here);
        int nail = activity.getResources().getColor(R.color.nail);
        int safe = activity.getResources().getColor(R.color.safe);
        // The chosen filter's heading and the chosen camera row carry the here colour, while the
        // others stay at 0.
        assertEquals(here, background(activity, R.id.h0));
        assertEquals(0, background(activity, R.id.h1));
        assertEquals(here, background(activity, R.id.c6));
        assertEquals(0, background(activity, R.id.c7));
        // The shutter value 189 is below the sync value 250 as well: the match wins
        assertEquals(nail, background(activity, R.id.t61));
        assertEquals(nail, background(activity, R.id.t04));
        // Row 7, column 1 is 12100 / 128 ≈ 94.5, below sync 250, so it is marked safe; row 5 at
        // 378 is above the sync value and stays unmarked.
        assertEquals(safe, background(activity, R.id.t71));
        assertEquals(0, background(activity, R.id.t51));

        choose(activity, R.id.filter, "1.5");
        assertEquals(0, background(activity, R.id.h0));
        assertEquals(here, background(activity, R.id.h1));
        // With filter 1.5 the match moves to column 2, where 189 / 2^1.5 ≈ 67. The 189 in column 1
        // falls back to safe because it is still below 250.
        assertEquals("67", text(activity, R.id.t62));
        assertEquals(nail, background(activity, R.id.t62));
        assertEquals(safe, background(activity, R.id.t61));
    }

    @Test
    public void positionsGivenToNewInstanceAreTheFirstSelections() {
        MainActivity activity = start();
        // commitNow replaces the Calc at once, so its spinners are in the view tree before the
        // looper is idled.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.calc_container, Calc.newInstance(7, 3, 9, 2, 1, 0))
                .commitNow();
        shadowOf(getMainLooper()).idle();
        int[] ids = {R.id.cameraiso, R.id.camerasync, R.id.measure, R.id.camerastops, R.id.filter, R.id.ambient};
        int[] positions = {7, 3, 9, 2, 1, 0};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(positions[i], ((Spinner) activity.findViewById(ids[i])).getSelectedItemPosition());
        }
    }

    @Test
    public void calcRefusesAHostWithoutTheListener() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A plain FragmentActivity lacks OnCalcInteractionListener, so attaching Calc throws while
        // the commit runs.
        ClassCastException refused = assertThrows(ClassCastException.class, () ->
                host.getSupportFragmentManager().beginTransaction()
                        .add(Calc.newInstance(0, 0, 0, 0, 0, 0), "calc").commitNow());
        assertEquals(host + " must implement OnCalcInteractionListener", refused.getMessage());
    }
}
