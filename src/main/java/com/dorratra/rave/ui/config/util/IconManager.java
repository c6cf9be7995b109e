/*
 * Caches one ImageIcon per URL path, so repeated requests reuse the loaded image; a null URL
 * returns null.
 */
package com.dorratra.rave.ui.config.util;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class IconManager {

	private static HashMap iconMap = new HashMap();

	public static ImageIcon get(URL url) {
		if (url == null) {
			return null;
		}
		ImageIcon icon = (ImageIcon) iconMap.get(url.getPath());
		if (icon == null) {
			icon = new ImageIcon(url);
			iconMap.put(url.getPath(), icon);
		}
		return icon;
	}
}
