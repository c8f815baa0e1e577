/*
 * Checks the stored license against this computer and the application version, and records the
 * outcome in isActivated. Call setApplicationVersion before activate, since the version is
 * otherwise 0.0.0.
 */
package com.velnedex.locator.gui;

public class ProductActivator {
	private boolean isActivated = false;
	private ApplicationVersion appVersion = new ApplicationVersion(0, 0, 0);

	public void activate() throws Exception {
		WindowsSystemInfo sys;
		License key;
		try {
			sys = new WindowsSystemInfo();
			key = LocatorPreferences.getLicense();
		} 
		catch (Exception e1) {
			throw new Exception("Error while activating license.");
		}
		// The flag is reset only after the system info and license have loaded. A loading failure
		// throws the generic exception above first, so the previous flag stands.
		isActivated = false;
		// A non-production license uses the same ten-conversion limit that
		// LocatorPreferences.incConvCount enforces.
		if (key.isProduction() == false) {
			int n = LocatorPreferences.getConvCount();
			if (n >= 10) {
				throw new Exception("The limit of ten coordinate conversions has been reached");
			}
		}
		// The two system IDs must match, and License.equals must also accept the system info; a
		// null system ID always fails this check.
		if(sys.getSystemId() == null || !sys.getSystemId().equals(key.getSystemId()) || !key.equals(sys)) {
			throw new Exception("The license is not valid for this computer.");
		}
		if(key.isExpired()) {
			throw new Exception("The license has expired.");
		} 
		if(!key.isSupported(appVersion)) {
			throw new Exception("The license does not support this application version.");
		} 
		if(!key.isAuthorized()) {
			throw new Exception("The license has not yet been authorized.");
		}
		// Reached only when every check above passes.
		isActivated = true;
	}

	public boolean isActivated() {
		return isActivated;
	}

	public void setApplicationVersion(ApplicationVersion appVersion) {
		this.appVersion = appVersion;
	}
}
