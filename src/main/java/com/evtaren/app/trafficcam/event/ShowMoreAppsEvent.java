package com.evtaren.app.trafficcam.event;

/**
 * Event asking for the more-apps screen.
 */
public class ShowMoreAppsEvent {
}
