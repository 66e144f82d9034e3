package de.lorsazo.sd.common.controls;

import cern.accsoft.gui.beans.HtmlReaderPanel;

import java.awt.Dimension;

/**
 * GUI Shell of the SD online help. Uses the HtmlReaderPanel ACC JAPC bean.
 * 
 */
public class HelpPanel extends HtmlReaderPanel {

	private String htmlServer;

	public HelpPanel(String rootPath) {
		this(rootPath, "index.html");
	}

	public HelpPanel(String rootPath, String indexFile) {
		setPreferredSize(new Dimension(600, 800));
		// A null rootPath is treated as empty, so the home page sits directly under the server
		// URL.
		if (rootPath == null)
			rootPath = "";
		// The sd.helpserver system property overrides the default server.
		htmlServer = System.getProperty("sd.helpserver", "http://helpserver.example/");
		// Set from the bare server URL, before rootPath is appended.
		setUrlFilter(htmlServer);
		htmlServer += rootPath;

		setHomeUrl(htmlServer + "/" + indexFile);
	}

}
