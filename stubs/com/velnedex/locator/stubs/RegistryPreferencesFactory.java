/*
 * STAND-IN for the Windows registry, for machines that are not Windows. It is not part of the
 * program: the README's commands and the tests select it with
 * -Djava.util.prefs.PreferencesFactory=com.velnedex.locator.stubs.RegistryPreferencesFactory.
 *
 * WindowsSystemInfo reads BIOS, board and processor values through the private methods openKey,
 * closeKey and WindowsRegQueryValueEx of the platform's Preferences class. Here they answer from
 * this machine's own data: /sys/class/dmi/id for the BIOS and board, /proc/cpuinfo for the
 * processor, and null where the machine has no such value, as the registry does. Keys put with
 * Preferences (the system id) are kept in the file named by the system property locator.registry
 * (default ~/.locator-registry.properties), read again on every call, so a test or a try can start
 * from a fresh id by naming another file. It only answers questions: it makes no licence.
 */
package com.velnedex.locator.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

public class RegistryPreferencesFactory implements PreferencesFactory {

	private static final Preferences root = new RegistryPreferences();

	public Preferences userRoot() {
		return root;
	}

	public Preferences systemRoot() {
		return root;
	}

	static class RegistryPreferences extends AbstractPreferences {

		private final List<String> keys = new ArrayList<String>();

		RegistryPreferences() {
			super(null, "");
		}

		/**
		 * Returns a handle for a registry key path.
		 */
		private Integer openKey(byte[] path, int securityMask, int accessMask) {
			String key = cstr(path);
			if (!keys.contains(key)) keys.add(key);
			return keys.indexOf(key) + 1;
		}

		private int closeKey(int handle) {
			return 0;
		}

		/**
		 * Returns the value's bytes with a terminating NUL, or null when the machine has no such value.
		 */
		private byte[] WindowsRegQueryValueEx(int handle, byte[] name) throws Exception {
			String value;
			if (keys.get(handle - 1).endsWith("\\BIOS")) {
				value = dmi(cstr(name));
			} else {
				value = cpu(cstr(name));
			}
			return value == null ? null : (value + "\0").getBytes(StandardCharsets.UTF_8);
		}

		private static String cstr(byte[] b) {
			return new String(b, 0, b.length - 1, StandardCharsets.ISO_8859_1);
		}

		private static String dmi(String name) throws Exception {
			Map<String, String> file = new HashMap<String, String>();
			file.put("BaseBoardManufacturer", "board_vendor");
			file.put("BaseBoardProduct", "board_name");
			file.put("BaseBoardVersion", "board_version");
			file.put("BIOSVendor", "bios_vendor");
			file.put("BIOSVersion", "bios_version");
			file.put("SystemManufacturer", "sys_vendor");
			file.put("SystemProductName", "product_name");
			File f = new File("/sys/class/dmi/id", file.get(name));
			if (!f.canRead()) return null;
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
		}

		/**
		 * Processor values from the first processor in /proc/cpuinfo: x86 gives vendor_id, cpu
		 * family, model, stepping and model name; Arm gives CPU implementer, architecture, part and
		 * revision.
		 */
		private static String cpu(String name) throws Exception {
			Map<String, String> info = new HashMap<String, String>();
			for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"), StandardCharsets.UTF_8)) {
				int i = line.indexOf(':');
				if (i > 0 && !info.containsKey(line.substring(0, i).trim()))
					info.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
			if (name.equals("ProcessorNameString")) return info.get("model name");
			if (info.containsKey("vendor_id")) {
				if (name.equals("VendorIdentifier")) return info.get("vendor_id");
				return System.getProperty("os.arch").toUpperCase() + " Family " + info.get("cpu family")
						+ " Model " + info.get("model") + " Stepping " + info.get("stepping");
			}
			if (name.equals("VendorIdentifier")) return info.get("CPU implementer");
			return "ARMv" + info.get("CPU architecture") + " Family " + info.get("CPU architecture")
					+ " Model " + info.get("CPU part") + " Revision " + info.get("CPU revision");
		}

		private static File file() {
			return new File(System.getProperty("locator.registry",
					System.getProperty("user.home") + File.separator + ".locator-registry.properties"));
		}

		private static Properties load() {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(file())) {
				p.load(in);
			} catch (Exception e) {
				// no file yet: no keys
			}
			return p;
		}

		protected String getSpi(String key) {
			return load().getProperty(key);
		}

		protected void putSpi(String key, String value) {
			Properties p = load();
			p.setProperty(key, value);
			try (OutputStream out = new FileOutputStream(file())) {
				p.store(out, "registry stand-in");
			} catch (Exception e) {
				throw new IllegalStateException("Can't write " + file(), e);
			}
		}

		protected void removeSpi(String key) {
			throw new UnsupportedOperationException();
		}

		protected void removeNodeSpi() {
			throw new UnsupportedOperationException();
		}

		protected String[] keysSpi() {
			return load().stringPropertyNames().toArray(new String[0]);
		}

		protected String[] childrenNamesSpi() {
			return new String[0];
		}

		protected AbstractPreferences childSpi(String name) {
			throw new UnsupportedOperationException();
		}

		protected void syncSpi() {
		}

		protected void flushSpi() {
		}
	}
}
