/*
 * Holds the data model for this panel type: key modes and assignments, labels and menus, each
 * wrapped in a type-specific helper made in the constructor. The constructor runs testRowValues
 * over every key definition row, then checks keys against the output, input and menu counts.
 * testValue, checkKeyLabel, displayUnassignDialog and unassignKey give the panel-specific rules.
 * getKeyText turns a key's mode and first assignment into the button caption.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.nkcommon.NKPanelData;

import javax.swing.JOptionPane;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
* Controls all intrinsic data and operations for fundamental
* panel functionality - includes source and destination functions
* allocation and storage etc.
*/
public class MPanelData extends NKPanelData
{
	private static final int NUM_PANEL_KEYS = 17;
	// Constants defining displayed button information functions
	public static final int DEST=0;
	public static final int SOURCE=1;
	public static final int XPOINT=2;
	public static final int LEVEL=3;
	public static final int BREAKAWAY=4;
	public static final int BREAK_STEP=5;
	public static final int MACRO=6;
	public static final int PROTECT=7;
	public static final int TAKE=8;
	public static final int CHOP=9;
	public static final int SHIFT=10;
	public static final int DEASSIGN=11;
	public static final int MC_KEY=12;
	public static final int LOCK=13;
	public static final int MENU_LINK=14;
	public static final int MENU_NAV=15;
	/**
	 * Negative, so it lies outside the 0 to 17 range used by the other modes.
	 */
	public static final int MENU_DISPLAY=-1;
	public static final int UNASSIGNED=16;
	public static final int MONITOR_MODE=17;

	public MPanelData(GDPDeviceData deviceData)
	{
		super(deviceData, NUM_PANEL_KEYS);

		// Wraps the tables set up by the super constructor; these helpers must exist before the
		// row tests and label checks below read them.
		labelData = new MLabelData(labelsTable, inputAssignsTable, outputAssignsTable);
		keyModeData = new MKeyModeData(keyDefsTable);
		menuDetailsData = new MMenuData(menuDetailsTable);
		keyModeIconsNames = new MKeyModeIconsNames();

		for (int i=0; i<keyDefsTable.getNumRows(); i++) {
			testRowValues(i);
		}

		// Now, the key definitions table, labels table and output menu pos table have been populated.
		// Check each defined key is consistant with the corresponding label. If any
		// key definitions exceed matching labels button shall be unassigned.
		checkAllKeyLabels(0,getNumOutputs(),1);
		// The first argument is the label table index: 0 for outputs, 1 for inputs and 2 for
		// menus, matching checkKeyLabel's labelTable tests.
		checkAllKeyLabels(1,getNumInputs(),1);
		checkAllKeyLabels(2,getNumMenus(),1);
	}

	/**
	 * Returns a clamped copy of the first three values; val itself is left unchanged and must hold
	 * at least three entries.
	 */
	protected int[] testValue(int function, int[] val) {

		int[] retVal=new int[3];
		System.arraycopy(val, 0, retVal, 0, 3);

		switch (function) {
			case DEST:
			case SOURCE:
				for (int i=0; i<3; i++) {
					// For example, a destination assignment of 2500 becomes 2000, while values of
					// 2000 or less, negatives included, pass through.
					if (val[i]>2000)  retVal[i]=2000;
				}
				break;
			case XPOINT:
				for (int i=0; i<2; i++) {
					if (val[i]>2000)  retVal[i]=2000;
				}
				// A third value over 24 resets to 1 rather than clamping, so 25 becomes 1 and 24
				// stays 24.
				if (val[2]>24)  retVal[2]=1;
				break;
			case SHIFT:
				// Values up to 4 are kept and larger ones become 1; control then falls into
				// default, which only breaks.
				retVal[0]=(val[0] <= 0x04)?val[0]:0x01;
			default:
				break;
		}
		return retVal;
	}

	/**
	 * Returns false when the key's target index is past the last entry of the table being checked,
	 * and labelTable 3 tests every table. For example, with 10 outputs maxOutput is 9, so a DEST
	 * key assigned 10 fails for labelTable 0. A count of 0 gives a max of -1, so any assignment of
	 * 0 or above fails.
	 */
	protected boolean checkKeyLabel(int key, int labelTable, int numOutputs, int numInputs, int numMenus ) {
		int mode  = getKeyMode(key);
		int assign0 = getKeyAssign(key,0);
		int assign1 = getKeyAssign(key,1);
		getKeyAssign(key,2);

		// Set up max values for tests to follow
		int maxOutput = numOutputs - 1;
		int maxInput = numInputs - 1;
		int maxMenu = numMenus - 1;

		switch( mode ) {
			case DEST:
				if ((assign0 > maxOutput) && ((labelTable == 0) || (labelTable == 3)))
						return false;
				break;
			case SOURCE:
				if ((assign0 > maxInput) && ((labelTable == 1) || (labelTable == 3)))
						return false;
				break;
			case XPOINT:
				// A crosspoint fails if either its output (assign0) or its input (assign1) is out
				// of range.
				if (
					((assign0 > maxOutput) && ((labelTable == 0) || (labelTable == 3))) ||
					((assign1 > maxInput)  && ((labelTable == 1) || (labelTable == 3)))
					)
						return false;
			     break;
			case MENU_LINK:
				if ((assign0 > maxMenu) && ((labelTable == 2) || (labelTable == 3))) return false;
				break;
			default:
				break;
		}
		return true;
	}

	protected void displayUnassignDialog(final int key) {
		String  invalidStr = new String();
		// Only DEST, SOURCE and MENU_LINK get specific text; any other mode, XPOINT included,
		// shows an empty message.
		switch( keyModeData.getMode(key) ) {
			case DEST:
				invalidStr = new String("Selected output does not have a label. Key will become 'UNASSIGNED'");
				break;
			case SOURCE:
				invalidStr = new String("Selected input does not have a label. Key will become 'UNASSIGNED'");
				break;
			case MENU_LINK:
				invalidStr = new String("Selected menu does not have a label. Key will become 'UNASSIGNED'");
				break;
			default:
				break;
		}
		NotifyDescriptor nd=new NotifyDescriptor.Message(invalidStr,JOptionPane.WARNING_MESSAGE);
		DialogDisplayer.getDefault().notify(nd);
	}

	protected void unassignKey(final int key) {
		// Mode and all three assignments are reset, so getKeyText then returns "UN- ASN".
		keyModeData.setMode(key, UNASSIGNED);
		// Family Specific assignments
		keyModeData.setAssign(key,0,0);
		keyModeData.setAssign(key,1,0);
		keyModeData.setAssign(key,2,0);
	}


	public String getKeyText(int key) {
		switch(getKeyMode(key)) {
			case MENU_DISPLAY:
				// Assignment 0 to 2 picks the caption; any other value gives an empty string.
				switch(getKeyAssign(key,0)) {
					case 0: return "DISP INPUT";
					case 1: return "DISP OUTPT";
					case 2: return "DISP LEVEL";
					default: return "";
				}
			case DEST:
				return getOutputLabel(getKeyAssign(key,0));
			case SOURCE:
				return getInputLabel(getKeyAssign(key,0));
			case XPOINT:
				return "X- PNT";
			case LEVEL:
				// Shown one-based, so assignment 0 gives "Level  1"; MACRO below works the same
				// way.
				return new String("Level  " + (getKeyAssign(key,0)+1));
			case BREAKAWAY:
				return getBreakawayName(getKeyAssign(key,0));
			case BREAK_STEP:
				return "BRK STEP";
			case MACRO:
				return new String("Macro  " + (getKeyAssign(key,0)+1));
			case PROTECT:
				return "PROT";
			case TAKE:
				return "TAKE";
			case CHOP:
				return "CHOP";
			case SHIFT:
			switch (getKeyAssign(key,0))
				{
					case 0: return "DST SH1";
					case 1: return "DST SH2";
					case 2: return "SRC SH1";
					case 3: return "SRC SH2";
					default: return "";
				}
			case DEASSIGN:
				return "DE- ASN";
			case MC_KEY:
				return "MC KEY";
			case LOCK:
				return "LOCK";
			case MENU_LINK:
				// The first assignment is used as the menu index into the menu data.
				return  menuDetailsData.getMenuName(getKeyAssign(key,0));
			case MENU_NAV:
				switch(getKeyAssign(key,0)) {
					case 0: return "HOME MENU";
					case 1: return "NEXT MENU";
					case 2: return "PREV MENU";
					case 3: return "UP MENU";
					case 4: return "DOWN MENU";
					case 5: return "X-PNT LAYER";
					default: return "";
				}
			case MONITOR_MODE:
				return "MON MODE";
			case UNASSIGNED:
			// Covers UNASSIGNED and any mode value not handled above.
			default:
				return "UN- ASN";
		}
	}

	public void destroy() {
		super.destroy();
	}

	protected void finalize() throws Throwable
	{
		super.finalize();
		System.out.println("MPanelData.finalize called." + Integer.toHexString(this.hashCode()));
	}
}
