/*
 * Keeps the latest results of Calc.calculate in one shared, lazily created instance, so other
 * fragments such as Table can read them through getters. Until setData first runs, every getter
 * returns zero.
 */
package com.welvivex.ocf;

/**
 * Encapsulate all the result from the Calc fragment
 * This will be accessed by other fragments
 * Singleton pattern
 * Get data
 * double mISO = Globals.getInstance().getISO();
 *
 */
public class Globals {
    private static Globals instance = null;
    private double iso;
    private double measure;
    private int stops;
    private double sync;
    private int filter;
    private double normal;

    private Globals() {};

    /**
     * The parameter order differs from the field order. Calc passes its computed shutter value as
     * normal, and passes spinner positions, not parsed values, as stops and filter.
     */
    public void setData(double iso, double measure, double sync, double normal, int stops, int filter) {
        this.iso = iso;
        this.measure = measure;
        this.sync = sync;
        this.normal = normal;
        this.stops = stops;
        this.filter = filter;
    }

    public double getISO() {
        return iso;
    }

    public double getMeasure() {
        return measure;
    }

    public double getNormal() {
        return normal;
    }

    public double getSync() {
        return sync;
    }

    public int getStops() {
        return stops;
    }

    public int getFilter() {
        return filter;
    }

    public static synchronized Globals getInstance() {
        if (null == instance) {
            instance = new Globals();
        }
        return instance;
    }

}
