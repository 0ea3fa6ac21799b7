/*
 * Builds the 17 key-mode display names for this panel type and allocates icon arrays of the same
 * size. The constructor passes the count to the superclass, then fills the names and the icon
 * arrays in that order.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.nkcommon.NKKeyModeIconsNames;

import javax.swing.ImageIcon;

public class MKeyModeIconsNames extends NKKeyModeIconsNames {
	private static final int NUM_MODES=17;
	
	public MKeyModeIconsNames() {
		super(NUM_MODES);
		createKeyModeNames();
		createKeyModeIcons();
	}

	/**
	 * Writes the static keyModeNames array, so every instance shares the same names. The order of
	 * the assignments sets each index, from Destination at 0 to *Unassigned* at 16.
	 */
	protected static void createKeyModeNames() {
		int i=0;
		keyModeNames = new String[NUM_MODES];
		keyModeNames[i++] = "Destination";
		keyModeNames[i++] = "Source";
		keyModeNames[i++] = "Crosspoint";
		keyModeNames[i++] = "Level";
		keyModeNames[i++] = "Breakaway";
		keyModeNames[i++] = "Breakaway Step";
		keyModeNames[i++] = "Macro";
		keyModeNames[i++] = "Protect";
		keyModeNames[i++] = "Take";
		keyModeNames[i++] = "Chop";
		keyModeNames[i++] = "Deassign";
		keyModeNames[i++] = "MC Key";
		keyModeNames[i++] = "Panel Lock";
		keyModeNames[i++] = "Menu Link";
		keyModeNames[i++] = "Menu Navigate";
		keyModeNames[i++] = "Menu Display";
		keyModeNames[i++] = "*Unassigned*";
	}
	
	private void createKeyModeIcons() {
		// Both arrays are sized, but every slot is left null because no icons are loaded here.
		keyModeIcons = new ImageIcon[NUM_MODES];
		keyModeSelectIcons = new ImageIcon[NUM_MODES];
	}
}
