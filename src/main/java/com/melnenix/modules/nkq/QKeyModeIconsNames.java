/*
 * Supplies the names of the seventeen key modes, in index order. The icon arrays are sized but
 * left empty.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.nkcommon.NKKeyModeIconsNames;

import javax.swing.ImageIcon;

public class QKeyModeIconsNames extends NKKeyModeIconsNames {
    private static final int NUM_MODES = 17;

    public QKeyModeIconsNames() {
        super(NUM_MODES);
        createKeyModeNames();
        createKeyModeIcons();
    }

    protected static void createKeyModeNames() {
        int i = 0;

        // The index of each name is its mode number. The last entry, 16, marks an unassigned key.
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

    /**
     * Both icon arrays are allocated with all entries null. No images are loaded into them.
     */
    private void createKeyModeIcons() {
        keyModeIcons = new ImageIcon[NUM_MODES];
        keyModeSelectIcons = new ImageIcon[NUM_MODES];
    }
}
