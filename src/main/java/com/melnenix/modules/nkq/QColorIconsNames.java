/*
 * Sets up the nine panel colors, giving each a display name, a color value and a swatch icon. The
 * three arrays share the same index.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.nkcommon.NKColorIconsNames;

import java.awt.Color;

import javax.swing.ImageIcon;

public class QColorIconsNames extends NKColorIconsNames {
	private static final int NUM_COLORS = 9;

	public QColorIconsNames() {
		// The superclass stores the color count, and the methods below use that count to size
		// their arrays.
		super(NUM_COLORS);
		createColorNames();
		createColorValues();
		createColorIcons();
	}

	/**
	 * These write to inherited static fields, so every instance shares the last arrays that were
	 * built. Index 0 is the off color.
	 */
	protected static void createColorNames() {
		int i = 0;
		colorNames = new String[numColors];
		colorNames[i++] = "Off";
		colorNames[i++] = "Dark Green";
		colorNames[i++] = "Bright Green";
		colorNames[i++] = "Dark Red";
		colorNames[i++] = "Bright Red";
		colorNames[i++] = "Dark Orange";
		colorNames[i++] = "Bright Orange";
		colorNames[i++] = "Green-Orange";
		colorNames[i++] = "Red-Orange";
	}

	protected static void createColorValues() {
		int i = 0;
		colorValues = new Color[numColors];
		// Each value lines up by index with the name written in createColorNames.
		colorValues[i++] = new Color(0x34, 0x6B, 0x40);
		colorValues[i++] = new Color(0xAA, 0xAA, 0x00);
		colorValues[i++] = new Color(0xDC, 0xDC, 0x00);
		colorValues[i++] = new Color(0xC8, 0x00, 0x00);
		colorValues[i++] = new Color(0xFF, 0x00, 0x00);
		colorValues[i++] = new Color(0xD2, 0x8C, 0x00);
		colorValues[i++] = new Color(0xFF, 0xA0, 0x00);
		colorValues[i++] = new Color(0xE6, 0xBE, 0x00);
		colorValues[i++] = new Color(0xFF, 0x6E, 0x00);
	}

	protected void createColorIcons() {
		colorIcons = new ImageIcon[numColors];
		for (int i = 0; i < numColors; i++) {
			if (colorIcons[i] == null) {
				// Icon i is loaded from the resource sq + i + .PNG, for i from 0 to 8.
				colorIcons[i] = createImageIcon("/com/melnenix/modules/nkq/"
						+ "coloricons/sq" + i
						+ ".PNG");

			}
		}
	}
}
