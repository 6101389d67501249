package com.welvivex.ocf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Calc#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Calc extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ISO
    private static final String ARG_ISO = "iso";
    private static final String ARG_STOPS = "stops";
    private static final String ARG_SYNC = "sync";
    private static final String ARG_FILTER = "filter";
    private static final String ARG_MEASURE = "measure";
    private static final String ARG_AMBIENT = "ambient";

    /**
     * These hold spinner positions, not the values they display. They are saved into the arguments
     * and restored through setSelection.
     */
    private int mIso;
    private int mStops;
    private int mSync;
    private int mFilter;
    private int mMeasure;
    private int mAmbient;

    private OnCalcInteractionListener mCalcListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param iso     Indicator of ISO selector.
     * @param sync    Indicator of Sync.
     * @param measure Indicator of Measure selector.
     * @param stops   Indicator of Stops selector.
     * @param filter  Indicator of filter.
     * @param ambient Indicator of ambient.
     * @return A new instance of fragment Calc.
     */
    public static Calc newInstance(int iso, int sync, int measure, int stops, int filter, int ambient) {
        Calc fragment = new Calc();
        Bundle args = new Bundle();
        args.putInt(ARG_ISO, iso);
        args.putInt(ARG_SYNC, sync);
        args.putInt(ARG_MEASURE, measure);
        args.putInt(ARG_STOPS, stops);
        args.putInt(ARG_FILTER, filter);
        args.putInt(ARG_AMBIENT, ambient);
        // The arguments survive re-creation of the fragment and are read back in onCreate. Each
        // key must differ from the others, or one value overwrites another.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Recomputes all results from the six spinners and then notifies the activity. It must run
     * only while attached: it uses getActivity(), and the listener is null after onDetach.
     */
    public boolean calculate() {
        // flash takes the nearest whole stop to stops² and adds filter stops. For example, stops
        // 5.6 gives 31.36, log2 of that is about 4.97, which rounds to 5; sqrt(2^5) is about 5.66,
        // shown as "5.7".
        double flash, shutter, shutterU;
        // Identify the spinners
        Spinner cameraIsoSpinner = (Spinner)getActivity().findViewById(R.id.cameraiso);
        Spinner cameraSyncSpinner = (Spinner)getActivity().findViewById(R.id.camerasync);
        Spinner measureSpinner = (Spinner)getActivity().findViewById(R.id.measure);
        Spinner cameraStopsSpinner = (Spinner)getActivity().findViewById(R.id.camerastops);
        Spinner filterSpinner = (Spinner)getActivity().findViewById(R.id.filter);
        Spinner ambientSpinner = (Spinner)getActivity().findViewById(R.id.ambient);

        // Remember which items are selected
        mIso = cameraIsoSpinner.getSelectedItemPosition();
        mSync = cameraSyncSpinner.getSelectedItemPosition();
        mMeasure = measureSpinner.getSelectedItemPosition();
        mStops = cameraStopsSpinner.getSelectedItemPosition();
        mFilter = filterSpinner.getSelectedItemPosition();
        mAmbient = ambientSpinner.getSelectedItemPosition();

        // Retrieve the values for the selection
        double iso = Double.parseDouble(cameraIsoSpinner.getSelectedItem().toString());
        // Every array entry must parse as a number, or parseDouble throws NumberFormatException. A
        // spinner with no selection returns a null item and fails here.
        double sync = Double.parseDouble(cameraSyncSpinner.getSelectedItem().toString());
        double measure = Double.parseDouble(measureSpinner.getSelectedItem().toString());
        // The measure and camerastops spinners both use R.array.stops, so the two values come from
        // the same scale.
        double stops = Double.parseDouble(cameraStopsSpinner.getSelectedItem().toString());
        double filter = Double.parseDouble(filterSpinner.getSelectedItem().toString());
        double ambient = Double.parseDouble(ambientSpinner.getSelectedItem().toString());

        // Perform the calculation
        flash = Math.sqrt(Math.pow(2, Math.round(Math.log(stops*stops)/Math.log(2))+filter));
        // This reduces to iso * (measure/stops)² / 2^filter. For example, iso 100 with measure 11,
        // stops 8 and filter 0 gives 100 * 121 / 64 ≈ 189.
        shutter = iso * Math.pow(2, (Math.log(measure*measure)-Math.log(stops*stops))/Math.log(2)-filter);
        // Each ambient step doubles the shutter value. With ambient 1, 189 becomes 378.
        shutterU = shutter * Math.pow(2, ambient);

        // Put the results where they can be seen
        TextView flashValue = (TextView) getActivity().findViewById(R.id.flashValue);
        // String.format uses the default locale, so the decimal separator can be a comma.
        flashValue.setText(String.format("%.1f", flash));
        TextView shutterValue = (TextView) getActivity().findViewById(R.id.shutterValue);
        shutterValue.setText(Long.toString(Math.round(shutter)));
        TextView underValue = (TextView) getActivity().findViewById(R.id.underexposedValue);
        underValue.setText(Long.toString(Math.round(shutterU)));
        // Register the new values in the global storage
        Globals globals = Globals.getInstance();
        // The shutter value is stored as "normal". Stops and filter are passed as spinner
        // positions, not parsed values, because Table uses them as header indices.
        globals.setData(iso, measure, sync, shutter, mStops, mFilter);
        // This throws NullPointerException if it runs after onDetach.
        mCalcListener.onCalcInteraction();
        // This always returns true.
        return true;
    }

    // Restore the spinner selections from the fragment arguments
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or a missing key, each position stays 0, so that spinner starts on
        // its first item.
        if (getArguments() != null) {
            mIso = getArguments().getInt(ARG_ISO);
            mSync = getArguments().getInt(ARG_SYNC);
            mMeasure = getArguments().getInt(ARG_MEASURE);
            mStops = getArguments().getInt(ARG_STOPS);
            mFilter = getArguments().getInt(ARG_FILTER);
            mAmbient = getArguments().getInt(ARG_AMBIENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_calc, container, false);
        // One listener is shared by all six spinners, so any change recomputes every result.
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            // Required by OnItemSelectedListener
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                return;
            }

            // If selection is made on any
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Calc.this.calculate();
            }
        };

        Spinner cameraiso = (Spinner)v.findViewById(R.id.cameraiso);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.iso, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cameraiso.setAdapter(adapter);
        // The restored position must lie within the array, because setSelection receives it
        // unchanged.
        cameraiso.setSelection(mIso);

        Spinner camerasync = (Spinner)v.findViewById(R.id.camerasync);
        adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.sync, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        camerasync.setAdapter(adapter);
        camerasync.setSelection(mSync);

        Spinner measure = (Spinner)v.findViewById(R.id.measure);
        // This spinner shares the stops array with camerastops below.
        adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.stops, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        measure.setAdapter(adapter);
        measure.setSelection(mMeasure);

        Spinner camerastops = (Spinner)v.findViewById(R.id.camerastops);
        adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.stops, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        camerastops.setAdapter(adapter);
        camerastops.setSelection(mStops);

        Spinner filter = (Spinner)v.findViewById(R.id.filter);
        adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.filter, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter.setAdapter(adapter);
        filter.setSelection(mFilter);

        Spinner ambient = (Spinner)v.findViewById(R.id.ambient);
        adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.ambient, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ambient.setAdapter(adapter);
        ambient.setSelection(mAmbient);

        // Give the listener to each spinner
        cameraiso.setOnItemSelectedListener(listener);
        // The listeners are attached only after all six spinners have adapters. calculate reads
        // every spinner, and one without an adapter would have no selected item.
        camerasync.setOnItemSelectedListener(listener);
        measure.setOnItemSelectedListener(listener);
        camerastops.setOnItemSelectedListener(listener);
        filter.setOnItemSelectedListener(listener);
        ambient.setOnItemSelectedListener(listener);

        // Return the Fragment
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the interface; otherwise attaching fails at once
            // with a clear message.
            mCalcListener = (Calc.OnCalcInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCalcInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener releases the activity. calculate must not run after this point.
        mCalcListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     */
    public interface OnCalcInteractionListener {
        /**
         * This is called after every successful calculation, once Globals has been updated.
         */
        public void onCalcInteraction();
    }

}
