/*
 * Shows a ten-row, four-column grid of exposure values built from the numbers Calc stored in
 * Globals. updateExpTable reads those globals and uses setHeader to highlight the header matching
 * each stored spinner position. It fills each cell through set, which colors the cell by comparing
 * it with the stored normal and sync values. It looks views up on the hosting activity, so it must
 * be called once this fragment's layout is attached, and after Calc.calculate has run, or every
 * value reads as zero.
 */
package com.welvivex.ocf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Table#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Table extends Fragment {

    /**
     * Kept public and without arguments because the framework recreates fragments through this
     * constructor.
     */
    public Table() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param stops   Indicator of Stop selector.
     * @param measure Indicator of Measure selector.
     * @return A new instance of fragment Table.
     */
    public static Table newInstance(int stops, int measure) {
        Table fragment = new Table();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The inflated layout must provide the h0–h3, c0–c9 and t01–t94 ids that updateExpTable looks
     * up; a missing id yields a null view and makes updateExpTable fail when it reaches that view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_table, container, false);
    }

    // Highlight the selected headers and fill the four table columns,
    // each cell being half the value of the cell before it
    public void updateExpTable() {
        // Globals is read once here for the grid inputs, and set reads it again for every cell to
        // get normal and sync.
        Globals globals = Globals.getInstance();
        double iso = globals.getISO();
        // Each column starts from iso * 2^(ln measure / ln √2), which equals iso * measure², and
        // halves down its ten rows; for example, iso 100 and measure 2 give 400, 200, 100 and so
        // on down to 0.78, shown as 1. The second, third and fourth columns start from that value
        // divided by 2^1.5, 8 and 64. A measure of 0 makes every cell 0.
        double measure = globals.getMeasure();
        int stops = globals.getStops();
        int filter = globals.getFilter();
        // Header cells h0–h3 are highlighted when their index equals the stored filter position,
        // and c0–c9 when it equals the stored stops position; a position outside those ranges
        // leaves every header in that group transparent.
        setHeader((TextView)getActivity().findViewById(R.id.h0), 0, filter);
        setHeader((TextView)getActivity().findViewById(R.id.h1), 1, filter);
        setHeader((TextView)getActivity().findViewById(R.id.h2), 2, filter);
        setHeader((TextView)getActivity().findViewById(R.id.h3), 3, filter);
        setHeader((TextView)getActivity().findViewById(R.id.c0), 0, stops);
        setHeader((TextView)getActivity().findViewById(R.id.c1), 1, stops);
        setHeader((TextView)getActivity().findViewById(R.id.c2), 2, stops);
        setHeader((TextView)getActivity().findViewById(R.id.c3), 3, stops);
        setHeader((TextView)getActivity().findViewById(R.id.c4), 4, stops);
        setHeader((TextView)getActivity().findViewById(R.id.c5), 5, stops);
        setHeader((TextView)getActivity().findViewById(R.id.c6), 6, stops);
        setHeader((TextView)getActivity().findViewById(R.id.c7), 7, stops);
        setHeader((TextView)getActivity().findViewById(R.id.c8), 8, stops);
        setHeader((TextView)getActivity().findViewById(R.id.c9), 9, stops);
        // First column
        double value = iso * Math.pow(2, Math.log(measure) / Math.log(Math.sqrt(2)));
        set((TextView)getActivity().findViewById(R.id.t01), value);
        set((TextView)getActivity().findViewById(R.id.t11), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t21), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t31), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t41), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t51), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t61), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t71), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t81), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t91), value/2);

        // Second column
        value = iso * Math.pow(2, Math.log(measure) / Math.log(Math.sqrt(2))) / Math.pow(2, 1.5);
        set((TextView)getActivity().findViewById(R.id.t02), value);
        set((TextView)getActivity().findViewById(R.id.t12), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t22), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t32), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t42), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t52), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t62), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t72), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t82), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t92), value/2);

        // Third column
        value = iso * Math.pow(2, Math.log(measure) / Math.log(Math.sqrt(2))) / 8;
        set((TextView)getActivity().findViewById(R.id.t03), value);
        set((TextView)getActivity().findViewById(R.id.t13), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t23), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t33), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t43), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t53), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t63), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t73), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t83), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t93), value/2);

        // Fourth column
        value = iso * Math.pow(2, Math.log(measure) / Math.log(Math.sqrt(2))) / 64;
        set((TextView)getActivity().findViewById(R.id.t04), value);
        set((TextView)getActivity().findViewById(R.id.t14), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t24), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t34), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t44), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t54), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t64), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t74), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t84), value = value / 2);
        set((TextView)getActivity().findViewById(R.id.t94), value/2);
    }

    // Show the rounded value; highlight it when it matches the normal exposure,
    // or mark it safe when it is below the sync value
    void set(TextView tv, double value) {
        Globals globals = Globals.getInstance();
        // Both reference values are rounded so they compare with the rounded cell value as whole
        // numbers; for example, a cell of 124.6 still matches a normal value of 125.4.
        long normal = Math.round(globals.getNormal());
        long sync = Math.round(globals.getSync());
        long nail = Math.round(value);
        tv.setText(Long.toString(nail));
        // The normal match is tested before the sync test, so a cell equal to normal is never
        // marked safe even when it is below sync; with normal 125 and sync 250, a cell of 125 gets
        // nail, 60 gets safe and 500 stays transparent.
        if(nail == normal)
            tv.setBackgroundResource(R.color.nail);
        else if(nail < sync)
            tv.setBackgroundResource(R.color.safe);
        else
            tv.setBackgroundColor(Color.TRANSPARENT);
    }

    // Highlight the header cell of the selected row or column
    void setHeader(TextView tv, int row, int selected) {
        // Every header that does not match is reset to transparent, so each update clears the
        // previous highlight.
        if(row == selected)
            tv.setBackgroundResource(R.color.here);
        else
            tv.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Unlike Calc, this fragment takes no listener from the activity, so attach and detach only
     * call the superclass.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
