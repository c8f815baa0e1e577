/*
 * Logs each status message, at info for OK and at warn for any other type. When
 * LocatorUI.statusBar exists, it also shows the message there on a light green or light red
 * background.
 */
package com.velnedex.locator.gui;

import java.awt.Color;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StatusBar {
	private static final Logger logger = LogManager.getLogger();
	public static final int OK = 0;
	public static final int ERR = 1;

	public static void set(int msgType, String msg) {
		if (msgType == OK) {
			logger.info(msg);
		}
		else {
			logger.warn(msg);
		}
		// Without a status bar, messages are still logged.
		if (LocatorUI.statusBar == null) return;
		LocatorUI.statusBar.setText(msg);
		if (msgType == OK) {
			LocatorUI.statusBar.setBackground(new Color(0xCCFFCC));
		}
		else {
			LocatorUI.statusBar.setBackground(new Color(0xFFCCCC));
		}
	}

	public static void clear() {
		if (LocatorUI.statusBar == null) return;
		LocatorUI.statusBar.setText(null);
		LocatorUI.statusBar.setBackground(null);
	}
}
