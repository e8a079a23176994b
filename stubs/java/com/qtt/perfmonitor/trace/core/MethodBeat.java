// Stand-in for the method tracer that a build plug-in wires into every method: hands each enter
// and exit on to android.os.Trace.
package com.qtt.perfmonitor.trace.core;

import android.app.Activity;
import android.os.Trace;

public class MethodBeat {

    public static void i(int methodId) {
        Trace.beginSection("MethodBeat#" + methodId);
    }

    public static void o(int methodId) {
        Trace.endSection();
    }

    /**
     * Marks an activity's window gaining or losing focus.
     */
    public static void at(Activity activity, boolean hasFocus) {
        Trace.beginSection("MethodBeat#" + activity.getClass().getSimpleName() + (hasFocus ? "#focus" : "#blur"));
        Trace.endSection();
    }
}
