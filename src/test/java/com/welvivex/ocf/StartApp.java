/*
 * Runs the app under Robolectric as a text front end. Its single test launches MainActivity and
 * can first apply six spinner positions taken from the choose system property. It then prints the
 * selections, the three calculated values and the table. Cells are found by resource name, so the
 * printed grid follows the h, c and t ids of the layout, and each cell's mark is read from its
 * background colour.
 */
package com.welvivex.ocf;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here, where Robolectric is its host: it launches MainActivity as a device would
 * and prints what the screen shows. With -Dchoose=iso,sync,measure,camera,filter,ambient (spinner
 * positions) it first makes those six selections, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * SPINNERS and NAMES are parallel arrays: index i of the property, of SPINNERS and of NAMES
     * all refer to the same selection.
     */
    private static final int[] SPINNERS =
            {R.id.cameraiso, R.id.camerasync, R.id.measure, R.id.camerastops, R.id.filter, R.id.ambient};
    private static final String[] NAMES = {"ISO ", "sync 1/", "measured f/", "camera f/", "filter ", "ambient "};

    private MainActivity activity;

    @Test
    public void run() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String choose = System.getProperty("choose");
        if (choose != null) {
            // Needs at least six comma-separated integers. Fewer entries throw
            // ArrayIndexOutOfBoundsException, and extra ones are ignored.
            String[] positions = choose.split(",");
            for (int i = 0; i < SPINNERS.length; i++) {
                spinner(i).setSelection(Integer.parseInt(positions[i].trim()));
            }
        }
        // Idling once after all six selections lets the posted selection callbacks recalculate
        // before anything is read.
        shadowOf(getMainLooper()).idle();

        StringBuilder screen = new StringBuilder();
        for (int i = 0; i < SPINNERS.length; i++) {
            screen.append(NAMES[i]).append(spinner(i).getSelectedItem()).append("  ");
        }
        screen.append("\nflash f/").append(text(R.id.flashValue)).append("  shutter ").append(text(R.id.shutterValue))
                .append("  underexposed ").append(text(R.id.underexposedValue))
                .append("\n\ntable (* chosen, = equals shutter, + below sync)\n").append(String.format("%6s", ""));
        for (int column = 0; column < 4; column++) {
            screen.append(cell("h" + column));
        }
        // Prints ten rows, each a c heading followed by the t cells for columns 1 to 4, for
        // example t61 for row 6, column 1.
        for (int row = 0; row < 10; row++) {
            screen.append('\n').append(cell("c" + row));
            for (int column = 1; column <= 4; column++) {
                screen.append(cell("t" + row + column));
            }
        }
        System.out.println(screen);
    }

    private Spinner spinner(int i) {
        return activity.findViewById(SPINNERS[i]);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A missing background counts as 0 and gets no mark. Otherwise the colour is compared in the
     * order here, nail, safe, so a chosen cell shows * even if it also matches.
     */
    private String cell(String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        int color = view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
        String mark = color == activity.getResources().getColor(R.color.here) ? "*"
                : color == activity.getResources().getColor(R.color.nail) ? "="
                : color == activity.getResources().getColor(R.color.safe) ? "+" : " ";
        // Width 8 right-aligns the value and mark together, for example "    189=" for the matched
        // shutter cell.
        return String.format("%8s", text(id) + mark);
    }
}
