/*
 * Receives InstallTracker's outcome: one of the two methods is called on the main thread per
 * completed report.
 */
package com.dalsavia.games.install;

public interface InstallTrackerHandler {

	void onResponseSuccess();

	void onResponseFailed();
}
