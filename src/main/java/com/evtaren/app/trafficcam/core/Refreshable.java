/*
 * Anything with a parameterless refresh method, callable without knowing its type.
 */
package com.evtaren.app.trafficcam.core;

public interface Refreshable {
    void refresh();
}
