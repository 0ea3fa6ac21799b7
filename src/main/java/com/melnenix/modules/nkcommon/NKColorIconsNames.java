package com.melnenix.modules.nkcommon;

import java.awt.Color;
import java.net.URL;
import javax.swing.ImageIcon;

/**
 * A panel's key colours by number, with their names and icons; colour 0 is off. The same Color
 * instances are handed out every time, so callers may compare them with ==.
 */
public abstract class NKColorIconsNames {

	protected static int numColors;
	protected static String[] colorNames;
	protected static Color[] colorValues;
	protected static ImageIcon[] colorIcons;

	public NKColorIconsNames(int numColors) {
		NKColorIconsNames.numColors = numColors;
	}

	protected ImageIcon createImageIcon(String path) {
		URL url = NKColorIconsNames.class.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}

	public String getColorName(int color) {
		return colorNames[color];
	}

	public String[] getColorNames() {
		return colorNames;
	}

	public ImageIcon[] getColorIcons() {
		return colorIcons;
	}

	public Color getColor(int color) {
		return colorValues[color];
	}

	public Color getOffColor() {
		return colorValues[0];
	}
}
