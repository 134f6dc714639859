/*
 * Names the three display modes and parses stored mode names.
 */
package com.evtaren.app.trafficcam.camview;

public enum CamViewMode {

	SINGLE, LIST, GRID;

	public static CamViewMode of(final String rawValue) {
		if (null == rawValue) {
			return SINGLE;
		}
		try {
			// Matching is exact: "grid" throws here and falls back to SINGLE, as null does.
			return valueOf(rawValue);
		} catch(IllegalArgumentException ex) {
			return SINGLE;
		}
	}

}
