/*
 * Declares an adapter class in this package that has no members.
 */
package com.evtaren.app.trafficcam.qldAu.adapter;

public class NavDrawerListAdapter {
}
