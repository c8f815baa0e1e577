package com.velnedex.locator.gui;

import java.awt.Desktop;

import javax.help.JHelpContentViewer;
import javax.help.plaf.basic.BasicContentViewerUI;
import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.ComponentUI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The help viewer's UI. Links to outside pages (http, https, mailto) open in the desktop browser;
 * links inside the help set are followed in the viewer as usual.
 */
public class ExternalLinkContentViewerUI extends BasicContentViewerUI {
	private static final Logger logger = LogManager.getLogger();

	public ExternalLinkContentViewerUI(JHelpContentViewer viewer) {
		super(viewer);
	}

	public static ComponentUI createUI(JComponent c) {
		return new ExternalLinkContentViewerUI((JHelpContentViewer) c);
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null
				&& e.getURL().getProtocol().matches("https?|mailto")) {
			try {
				Desktop.getDesktop().browse(e.getURL().toURI());
			} catch (Exception e1) {
				StatusBar.set(StatusBar.ERR, "Couldn't open " + e.getURL());
				logger.error("Couldn't open " + e.getURL(), e1);
			}
			return;
		}
		super.hyperlinkUpdate(e);
	}
}
