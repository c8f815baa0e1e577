/*
 * Holds a three-part version number plus a release-candidate count and formats them as
 * "major.minor", "major.minor.revision" or "RCn".
 */
package com.velnedex.locator.gui;

public class ApplicationVersion {
	
	private int major = 0;
	private int minor = 0;
	private int revision = 0;
	private int rc = 0;
	
	public ApplicationVersion() {
		
	}
	
	public ApplicationVersion(int major, int minor, int revision) {
		this.major = major;
		this.minor = minor;
		this.revision = revision;
		this.rc = 0;
	}
	
	/**
	 * Accepts one to three dot-separated integers after trimming, and missing parts stay 0, so
	 * "2.5" gives 2.5.0. A non-number, four parts, null, or "." (which splits to no parts) all end
	 * in one generic exception with a fixed message.
	 */
	public ApplicationVersion(String version) throws Exception {
		try {
			String[] sequence = version.trim().split("\\.");
			if (sequence.length == 0 || sequence.length > 3) {
				throw new Exception();
			}
			if (sequence.length >= 1) {
				this.major = Integer.valueOf(sequence[0]);
			}
			if (sequence.length >= 2) {
				this.minor = Integer.valueOf(sequence[1]);
			}
			if (sequence.length == 3) {
				this.revision = Integer.valueOf(sequence[2]);
			}
			this.rc = 0;
		} catch (Exception e) {
			throw new Exception("Invalid application version identifier.");
		}
	}
	
	public String getVersion() {
		return String.format("%d.%d", major, minor);
	}
	
	public String getFullVersion() {
		return String.format("%d.%d.%d", major, minor, revision);
	}
	
	public String getRcVersion() {
		return String.format("RC%d", rc);
	}
	
	public int getMajor() {
		return major;
	}
	
	public void setMajor(int major) {
		this.major = major;
	}
	
	public int getMinor() {
		return minor;
	}
	
	public void setMinor(int minor) {
		this.minor = minor;
	}
	
	public int getRevision() {
		return revision;
	}
	
	public void setRevision(int revision) {
		this.revision = revision;
	}

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

}
