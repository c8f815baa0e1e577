/*
 * Gathers machine identifiers from the Windows registry by reflectively calling private methods of
 * the platform Preferences class, and keeps a per-user system ID in user Preferences under
 * "locator-system-id". The constructor reads a BIOS key group and a processor key group in two
 * separate try blocks that swallow errors, so whatever fails stays null while the other group is
 * still tried. The constructor only reads an existing system ID; setSystemId() creates and stores
 * one when none exists.
 */
package com.velnedex.locator.gui;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.prefs.Preferences;

public class WindowsSystemInfo {

	private static final int KEY_READ = 0x20019;

	private String systemId;
	private String baseBoardMfg;
	private String baseBoardPrd;
	private String baseBoardVersion;
	private String biosVendor;
	private String biosVersion;
	private String systemMfg;
	private String systemName;
	/**
	 * MHz, featureSet and platformId are never read by the constructor. They hold values only once
	 * their setters are called.
	 */
	private String MHz;
	private String featureSet;
	private String identifier;
	private String platformId;
	private String processorName;
	private String vendor;

	/**
	 * The reflective lookups sit outside the try blocks, so on a Preferences class that lacks
	 * these methods the constructor throws instead of returning empty fields.
	 */
	public WindowsSystemInfo() throws Exception {
		Preferences userRoot = Preferences.userRoot();
		Preferences systemRoot = Preferences.systemRoot();

		// The registry is read through the private native methods of the Windows preferences implementation
		Method openKey = userRoot.getClass().getDeclaredMethod("openKey", new Class[] { byte[].class, int.class, int.class });
		// setAccessible is needed because the looked-up methods are private.
		openKey.setAccessible(true);

		Method closeKey = userRoot.getClass().getDeclaredMethod("closeKey", new Class[] { int.class });
		closeKey.setAccessible(true);

		// Takes a key handle and a null-terminated value name and returns raw bytes. The code
		// below treats a null result as absent.
		Method winRegQueryValue = userRoot.getClass().getDeclaredMethod("WindowsRegQueryValueEx", new Class[] { int.class, byte[].class });

		byte[] valb = null;
		String vals = null;
		Integer handle = -1;
		winRegQueryValue.setAccessible(true);

		try {
			Preferences p = Preferences.userRoot();
			// This is null when nothing is stored yet; no ID is generated here.
			this.systemId = p.get("locator-system-id", null);

			String key = "HARDWARE\\DESCRIPTION\\System\\BIOS";
			// Invoked on the system-root node, with KEY_READ passed in both int parameters.
			handle = (Integer) openKey.invoke(systemRoot, new Object[] { toCstr(key), KEY_READ, KEY_READ });

			valb = (byte[]) winRegQueryValue.invoke(systemRoot, new Object[] { handle, toCstr("BaseBoardManufacturer") });
			// Bytes are decoded with the default charset and trimmed, which also drops the
			// trailing zero byte, since trim removes every char up to the space.
			vals = (valb != null ? new String(valb).trim() : null);
			// When the value is absent, vals is null and this constructor throws. Control jumps to
			// the empty catch and leaves this field and every later field of the block null.
			baseBoardMfg = new String(vals);

			// The key is opened again before each query, giving a fresh handle each time.
			handle = (Integer) openKey.invoke(systemRoot, new Object[] { toCstr(key), KEY_READ, KEY_READ });
			valb = (byte[]) winRegQueryValue.invoke(systemRoot, new Object[] { handle, toCstr("BaseBoardProduct") });
			vals = (valb != null ? new String(valb).trim() : null);
			baseBoardPrd = new String(vals);

			handle = (Integer) openKey.invoke(systemRoot, new Object[] { toCstr(key), KEY_READ, KEY_READ });
			valb = (byte[]) winRegQueryValue.invoke(systemRoot, new Object[] { handle, toCstr("BaseBoardVersion") });
			vals = (valb != null ? new String(valb).trim() : null);
			baseBoardVersion = new String(vals);

			handle = (Integer) openKey.invoke(systemRoot, new Object[] { toCstr(key), KEY_READ, KEY_READ });
			valb = (byte[]) winRegQueryValue.invoke(systemRoot, new Object[] { handle, toCstr("BIOSVendor") });
			vals = (valb != null ? new String(valb).trim() : null);
			biosVendor = new String(vals);

			handle = (Integer) openKey.invoke(systemRoot, new Object[] { toCstr(key), KEY_READ, KEY_READ });
			valb = (byte[]) winRegQueryValue.invoke(systemRoot, new Object[] { handle, toCstr("BIOSVersion") });
			vals = (valb != null ? new String(valb).trim() : null);
			biosVersion = new String(vals);

			handle = (Integer) openKey.invoke(systemRoot, new Object[] { toCstr(key), KEY_READ, KEY_READ });
			valb = (byte[]) winRegQueryValue.invoke(systemRoot, new Object[] { handle, toCstr("SystemManufacturer") });
			vals = (valb != null ? new String(valb).trim() : null);
			systemMfg = new String(vals);

			handle = (Integer) openKey.invoke(systemRoot, new Object[] { toCstr(key), KEY_READ, KEY_READ });
			valb = (byte[]) winRegQueryValue.invoke(systemRoot, new Object[] { handle, toCstr("SystemProductName") });
			vals = (valb != null ? new String(valb).trim() : null);
			systemName = new String(vals);
		}
		catch (Exception e) {

		}

		// Runs even if the BIOS block failed, so processor fields can be filled while the board
		// fields stay null.
		try {
			// Only the first processor entry, index 0, is read.
			String key = "HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0";

			handle = (Integer) openKey.invoke(systemRoot, new Object[] { toCstr(key), KEY_READ, KEY_READ });
			valb = (byte[]) winRegQueryValue.invoke(systemRoot, new Object[] { handle, toCstr("Identifier") });
			vals = (valb != null ? new String(valb).trim() : null);
			identifier = new String(vals);

			handle = (Integer) openKey.invoke(systemRoot, new Object[] { toCstr(key), KEY_READ, KEY_READ });
			valb = (byte[]) winRegQueryValue.invoke(systemRoot, new Object[] { handle, toCstr("ProcessorNameString") });
			vals = (valb != null ? new String(valb).trim() : null);
			processorName = new String(vals);

			handle = (Integer) openKey.invoke(systemRoot, new Object[] { toCstr(key), KEY_READ, KEY_READ });
			valb = (byte[]) winRegQueryValue.invoke(systemRoot, new Object[] { handle, toCstr("VendorIdentifier") });
			vals = (valb != null ? new String(valb).trim() : null);
			vendor = new String(vals);
		}
		catch (Exception e) {

		}

	}

	public String getBaseBoardMfg() {
		return baseBoardMfg;
	}

	public String getBaseBoardPrd() {
		return baseBoardPrd;
	}

	public String getBaseBoardVersion() {
		return baseBoardVersion;
	}

	public String getBiosVendor() {
		return biosVendor;
	}

	public String getBiosVersion() {
		return biosVersion;
	}

	public String getSystemMfg() {
		return systemMfg;
	}

	public String getSystemName() {
		return systemName;
	}

	public String getSystemId() {

		return systemId;
	}

	/**
	 * Reuses the stored ID, or generates a random UUID when none is stored or the read fails. It
	 * then writes the ID back so later runs for the same user get the same value.
	 */
	public void setSystemId() {
		Preferences p = Preferences.userRoot();
		try {
			systemId = p.get("locator-system-id", null);
		}
		catch (Exception ex) {
		}
		if (systemId == null) systemId = UUID.randomUUID().toString();
		p.put("locator-system-id", systemId);
	}

	/**
	 * Overwrites the stored ID. Preferences.put rejects a null value with a NullPointerException.
	 */
	public void setSystemId(String systemId) {
		Preferences p = Preferences.userRoot();
		this.systemId = systemId;
		p.put("locator-system-id", systemId);
	}

	// Null-terminated byte string as expected by the native registry calls
	private static byte[] toCstr(String str) {
		// One extra byte holds the terminating zero. Each char is cast to its low byte, so only
		// characters up to 0xFF keep their value.
		byte[] result = new byte[str.length() + 1];
		for (int i = 0; i < str.length(); i++) {
			result[i] = (byte) str.charAt(i);
		}
		result[str.length()] = 0;
		return result;
	}

	public String getMHz() {
		return MHz;
	}

	public void setMHz(String hz) {
		MHz = hz;
	}

	public String getFeatureSet() {
		return featureSet;
	}

	public void setFeatureSet(String featureSet) {
		this.featureSet = featureSet;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public String getProcessorName() {
		return processorName;
	}

	public void setProcessorName(String processorName) {
		this.processorName = processorName;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

}
