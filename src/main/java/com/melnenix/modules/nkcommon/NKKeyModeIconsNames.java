package com.melnenix.modules.nkcommon;

import javax.swing.ImageIcon;

/**
 * The names and icons of a panel's key modes, by mode number; subclasses fill the arrays.
 */
public abstract class NKKeyModeIconsNames {

	protected static String[] keyModeNames;
	protected static ImageIcon[] keyModeIcons;
	protected static ImageIcon[] keyModeSelectIcons;

	public NKKeyModeIconsNames(int numModes) {
		keyModeNames = new String[numModes];
		keyModeIcons = new ImageIcon[numModes];
		keyModeSelectIcons = new ImageIcon[numModes];
	}

	public String getName(int mode) {
		return keyModeNames[mode];
	}

	public String[] getNames() {
		return keyModeNames;
	}

	public ImageIcon[] getIcons() {
		return keyModeIcons;
	}

	public ImageIcon[] getSelectIcons() {
		return keyModeSelectIcons;
	}
}
