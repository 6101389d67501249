package com.welvivex.ocf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher activity. It shows Calc and Table on one screen and hands every calculation on
 * to the table.
 */
public class MainActivity extends FragmentActivity implements Calc.OnCalcInteractionListener {

    // Starting spinner positions: ISO 100, sync 1/250, measured f/11, camera f/8, no filter, no
    // ambient underexposure
    private static final int ISO = 1;
    private static final int SYNC = 4;
    private static final int MEASURE = 7;
    private static final int STOPS = 6;
    private static final int FILTER = 0;
    private static final int AMBIENT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a re-creation the fragment manager has brought both fragments back already
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.calc_container, Calc.newInstance(ISO, SYNC, MEASURE, STOPS, FILTER, AMBIENT))
                    .add(R.id.table_container, Table.newInstance(STOPS, MEASURE))
                    .commit();
        }
    }

    @Override
    public void onCalcInteraction() {
        // Looked up each time, so that the Table of a re-created activity is the one updated
        ((Table) getSupportFragmentManager().findFragmentById(R.id.table_container)).updateExpTable();
    }
}
