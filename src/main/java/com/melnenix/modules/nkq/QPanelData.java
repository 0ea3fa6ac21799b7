/*
 * Holds the editable model for a Q-type control panel, adding Q key functions, per-mode display
 * colours and macro names to the common panel model. The constructor binds the display-options
 * table from page 0 and, when page 6 exists, the macro-names table. It then builds the Q helper
 * objects around the inherited tables, tests every key row, and checks key labels against the
 * output, input and menu counts. Cell edits in either bound table, and each mode-option setter,
 * end in doSetChangeAndNotify so listeners redraw. The two observers registered by the table
 * setters are removed in destroy.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.GDPPageData;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.nkcommon.NKPanelData;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.Color;
import java.awt.Image;
import java.util.Observable;
import java.util.Observer;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;

public class QPanelData extends NKPanelData {

    /**
     * Count of key functions given to the base class: it matches the codes DEST through UNASSIGNED
     * (0 to 16), with SHIFT outside that range at -1.
     */
    private static final int NUM_PANEL_KEYS = 17;
    /**
     * Index of the device page that holds the macro names; the editor also loads this page and
     * gives it, and each later page, its own tab.
     */
    public static final int MACRO_PAGE = 6;
    /**
     * Key function codes, as returned by getKeyMode and matched in testValue, checkKeyLabel and
     * getKeyText; DEST, SOURCE and XPOINT double as the type argument of checkKeyLabel.
     */
    public static final int DEST = 0;
    public static final int SOURCE = 1;
    public static final int XPOINT = 2;
    public static final int LEVEL = 3;
    public static final int BREAKAWAY = 4;
    public static final int BREAK_STEP = 5;
    public static final int MACRO = 6;
    public static final int PROTECT = 7;
    public static final int TAKE = 8;
    public static final int CHOP = 9;
    public static final int SHIFT = -1;
    public static final int DEASSIGN = 10;
    public static final int MC_KEY = 11;
    public static final int LOCK = 12;
    public static final int MENU_LINK = 13;
    public static final int MENU_NAV = 14;
    public static final int MENU_DISPLAY = 15;
    public static final int UNASSIGNED = 16;
    /**
     * Wraps displayOptionsTable to read and write each mode's default and selected colour and
     * invert values.
     */
    private QModeOptionsData modeOptionsData;
    private GDPTable displayOptionsTable;
    private GDPTable macroNameTable;
    private QCharImagesClass charImagesObject;

    public QPanelData(GDPDeviceData deviceData) {
        // Inherited tables such as labelsTable and keyDefsTable are read only after this base
        // constructor returns.
        super(deviceData, NUM_PANEL_KEYS);

        // The table is looked up by name on page 0 and subscribed to here; it must be set before
        // modeOptionsData is built from it below.
        setDisplayOptionsTable((GDPTable) deviceData.getPage(0).getByName("Display Options"));

        // The macro page is optional: when it is invalid or yields no page, macroNameTable stays
        // null and getMacroName falls back to generated names.
        if (deviceData.pageValid(MACRO_PAGE)) {
            GDPPageData tmpPage = deviceData.getPage(MACRO_PAGE);
            if (tmpPage != null) {
                GDPTable tmpTable = (GDPTable) tmpPage.getByName("Macro Names");
                setMacroNameTable(tmpTable);
            }
        }

        // Helpers are created only after both tables are set, because QModeOptionsData takes
        // displayOptionsTable.
        labelData = new QLabelData(labelsTable, inputAssignsTable, outputAssignsTable);
        keyModeData = new QKeyModeData(keyDefsTable);
        menuDetailsData = new QMenuData(menuDetailsTable);
        modeOptionsData = new QModeOptionsData(displayOptionsTable);

        keyModeIconsNames = new QKeyModeIconsNames();
        colorIconsNames = new QColorIconsNames();
        charImagesObject = new QCharImagesClass();

        // Every row of the key table is tested once at construction, before the label checks run.
        int i;

        // iterate through all key rows, and test for valid values.

        for (i = 0; i < keyDefsTable.getNumRows(); i++)
            testRowValues(i);

        // Labels are checked per category: outputs under DEST, inputs under SOURCE, and menus
        // under XPOINT, which is the type checkKeyLabel uses for its menu-link test.
        checkAllKeyLabels(DEST, this.getNumOutputs(), 1);
        checkAllKeyLabels(SOURCE, this.getNumInputs(), 1);
        checkAllKeyLabels(XPOINT, getNumMenus(), 1);

    }

    /**
     * tests all fields of the choosen row. Returns any value if valid. If invalid
     * value, it returns a valid value.
     */
    @Override
    protected int[] testValue(int function, int[] val) {
        // Works on a copy of the first three assignment values, so the caller's array stays
        // unchanged and only retVal carries corrections.
        int[] retVal = new int[3];
        System.arraycopy(val, 0, retVal, 0, 3);

        // DEST and SOURCE cap all three values at 2000. XPOINT caps the first two and resets a
        // third value above 24 to 1, so {5, 2100, 30} becomes {5, 2000, 1}. LEVEL and any other
        // function pass through as copied.
        switch (function) {
            case DEST:
            case SOURCE:
                for (int i = 0; i < 3; i++) {
                    if (val[i] > 2000)
                        retVal[i] = 2000;
                }
                break;
            case XPOINT:
                for (int i = 0; i < 2; i++) {
                    if (val[i] > 2000)
                        retVal[i] = 2000;
                }

                if (val[2] > 24)
                    retVal[2] = 1;

                break;
            case LEVEL:
                break;
        }

        return retVal;
    }

    /**
     * Returns false when a key's assignment points past the available outputs, inputs or menus for
     * the category named by type; keys in modes other than DEST, SOURCE, XPOINT and MENU_LINK
     * always pass.
     */
    @Override
    protected boolean checkKeyLabel(int key, int type, int numOutputs, int numInputs,
            int numMenus) {
        // The highest valid index is the count minus one, so with 16 outputs an output assignment
        // of 16 or more fails. A type of 3 applies every check; any other type runs only the check
        // for its own category.
        int mode = getKeyMode(key);
        int assign0 = getKeyAssign(key, 0);
        int assign1 = getKeyAssign(key, 1);
        int assign2 = getKeyAssign(key, 2);
        int maxOutput = (numOutputs - 1);
        int maxInput = (numInputs - 1);
        int maxMenu = (numMenus - 1);

        switch (mode) {
            case DEST:
                if ((assign0 > maxOutput) && (type == DEST || type == 3))
                    return false;
                break;
            case SOURCE:
                if ((assign0 > maxInput) && (type == SOURCE || type == 3))
                    return false;
                break;
            case XPOINT:
                // A crosspoint key is checked at both ends: assign0 as an output and assign1 as an
                // input.
                if ((((assign0 > maxOutput) && (type == DEST || type == 3)) || ((assign1 > maxInput) && (type == SOURCE || type == 3))))
                    return false;
                break;
            case MENU_LINK:
                if ((assign0 > maxMenu) && (type == XPOINT || type == 3)) {
                    return false;
                }
                break;
        }

        return true;
    }

    @Override
    protected void displayUnassignDialog(int key) {
        // Only DEST, SOURCE and MENU_LINK set a message; for any other mode the warning is shown
        // with an empty string.
        String invalidStr = new String();

        switch (keyModeData.getMode(key)) {
            case DEST:
                invalidStr = new String("Selected output does not have a label. "
                        + "Key will become 'UNASSIGNED'");
                break;
            case SOURCE:
                invalidStr = new String("Selected input does not have a label. "
                        + "Key will become 'UNASSIGNED'");
                break;
            case MENU_LINK:
                invalidStr = new String("Selected menu does not have a label. "
                        + "Key will become 'UNASSIGNED'");
                break;
        }
        NotifyDescriptor nd = new NotifyDescriptor.Message(invalidStr, NotifyDescriptor.WARNING_MESSAGE);
        DialogDisplayer.getDefault().notify(nd);
    }

    @Override
    protected void unassignKey(int key) {
        // Resets the key to UNASSIGNED with all three assignments zeroed, so getKeyText then falls
        // to its unassigned caption.
        keyModeData.setMode(key, UNASSIGNED);
        keyModeData.setAssign(key, 0, 0);
        keyModeData.setAssign(key, 1, 0);
        keyModeData.setAssign(key, 2, 0);
    }

    public GDPTable getDisplayOptionsTable() {
        return displayOptionsTable;
    }

    public void setDisplayOptionsTable(GDPTable displayOptionsTable) {
        this.displayOptionsTable = displayOptionsTable;
        // The observer is registered on every call, so setting the table is also what subscribes
        // this model to its edits.
        displayOptionsTable.addObserver(displayOptionsTableObserver);
    }

    /**
     * A cell edit in the display-options table marks the panel data changed and notifies listeners
     * with a null argument; other notifications are ignored.
     */
    Observer displayOptionsTableObserver = new Observer() {

        public void update(Observable o, Object arg) {
            if (arg instanceof GDPTable.CellChangeArgument) {
                doSetChangeAndNotify(null);
                DebugLog.addMessage("keyDefsTable CellChangeArgument");
            }
        }
    };

    public GDPTable getMacroNameTable() {
        return macroNameTable;
    }

    public void setMacroNameTable(GDPTable macroNameTable) {
        this.macroNameTable = macroNameTable;
        if (macroNameTable != null) {
            macroNameTable.addObserver(macroNameTableObserver);
        }
    }

    /**
     * Same handling as the display-options observer, applied to macro name edits, so captions
     * built by getMacroName refresh.
     */
    Observer macroNameTableObserver = new Observer() {

        public void update(Observable o, Object arg) {
            if (arg instanceof GDPTable.CellChangeArgument) {
                doSetChangeAndNotify(null);
                DebugLog.addMessage("keyDefsTable CellChangeArgument");
            }
        }
    };
    /**
     * Index of the mode chosen in the options editor; it is also used as a child index of the
     * display-options table node.
     */
    int selectedMode;

    public Image getCharImage(char c) {
        return charImagesObject.getCharImage(c);
    }

    public Image getCharInvertImage(char c) {
        return charImagesObject.getCharInvertImage(c);
    }

    public void setSelectedMode(int mode) {
        selectedMode = mode;
        System.out.println("Selected mode: " + selectedMode);
        // The mode number indexes the children of the display-options table node directly, so it
        // must lie within that child range. Activating that child on topComp shows its properties,
        // and listeners then receive MODE_SELECTED.
        Node focusNode = displayOptionsTable.getNode().getChildren().getNodes()[selectedMode];
        topComp.setActivatedNodes(new Node[]{focusNode});
        doSetChangeAndNotify(MODE_SELECTED);
    }

    public int getNumModeOptions() {
        return modeOptionsData.getNumModeOptions();
    }

    public Color getDefaultColor(int mode) {
        // Colours are stored as integers in the options table and converted through getColor.
        return getColor(modeOptionsData.getDefaultColorInteger(mode));
    }

    public Integer getDefaultColorInteger(int mode) {
        return modeOptionsData.getDefaultColorInteger(mode);
    }

    public Boolean getDefaultInvert(int mode) {
        return modeOptionsData.getDefaultInvert(mode);
    }

    public Color getSelectColor(int mode) {
        return getColor(modeOptionsData.getSelectColorInteger(mode));
    }

    public Integer getSelectColorInteger(int mode) {
        return modeOptionsData.getSelectColorInteger(mode);
    }

    public Boolean getSelectInvert(int mode) {
        return modeOptionsData.getSelectInvert(mode);
    }

    /**
     * Each setter writes through to the options table and then notifies with a null argument, the
     * same way a table cell edit is reported.
     */
    public void setDefaultColorInteger(int mode, Integer value) {
        modeOptionsData.setDefaultColorInteger(mode, value);
        doSetChangeAndNotify(null);
    }

    public void setDefaultInvert(int mode, Boolean value) {
        modeOptionsData.setDefaultInvert(mode, value);
        doSetChangeAndNotify(null);
    }

    public void setSelectColorInteger(int mode, Integer value) {
        modeOptionsData.setSelectColorInteger(mode, value);
        doSetChangeAndNotify(null);
    }

    public void setSelectInvert(int mode, Boolean value) {
        modeOptionsData.setSelectInvert(mode, value);
        doSetChangeAndNotify(null);
    }

    /**
     * Reads column 0 of row num from the macro table. If the table is missing, has no columns or
     * is too short, or the cell or its value is null, it returns a one-based default, so num 2
     * gives "Macro  3".
     */
    public String getMacroName(int num) {
        GDPTable table = getMacroNameTable();
        if ((table != null) && (table.getNumColumns() > 0) && (table.getNumRows() > num)) {
            GDPDataElement cell = table.getElement(num, 0);
            if (cell != null) {
                Object value = cell.getValue();
                if (value != null) {
                    return value.toString();
                }
            }
        }
        return new String("Macro  " + (num + 1));
    }

    /**
     * Builds a key's caption from its mode and first assignment; the crosspoint case uses the
     * second assignment instead.
     */
    @Override
    public String getKeyText(int key) {
        switch (getKeyMode(key)) {
            case SHIFT:
                return "SHIFT";
            case QPanelData.DEST:
                return getOutputLabel(getKeyAssign(key, 0));
            case QPanelData.SOURCE:
                return getInputLabel(getKeyAssign(key, 0));
            case QPanelData.XPOINT:
                // The caption is the input label cut or padded with blanks to nine characters,
                // with character code 128 in the tenth slot. For example, an input label "CAM1"
                // gives "CAM1" plus five spaces, followed by that code.
                char[] chars = {' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '};
                String tmpStr = getInputLabel(getKeyAssign(key, 1));
                tmpStr.getChars(0, Math.min(chars.length, tmpStr.length()), chars, 0);
                chars[9] = 128;
                return new String(chars);
            case QPanelData.LEVEL:
                // Levels are shown one-based, so assignment 0 reads "Level  1".
                return (new String("Level  " + (getKeyAssign(key, 0) + 1)));
            case QPanelData.BREAKAWAY:
                return getBreakawayName(getKeyAssign(key, 0));
            case QPanelData.BREAK_STEP:
                return " BRK STEP";
            case QPanelData.MACRO:
                return getMacroName(getKeyAssign(key, 0));
            case QPanelData.PROTECT:
                return "PROT";
            case QPanelData.TAKE:
                return "TAKE";
            case QPanelData.CHOP:
                return "CHOP";
            case QPanelData.DEASSIGN:
                return " DE- ASIGN";
            case QPanelData.MC_KEY:
                return " MC   KEY";
            case QPanelData.LOCK:
                return "LOCK";
            case QPanelData.MENU_LINK:
                return menuDetailsData.getMenuName(getKeyAssign(key, 0));
            case QPanelData.MENU_NAV:
                // Navigation keys map assignments 0 to 5, and display keys map 0 to 2, to fixed
                // captions; any other value gives an empty caption.
                switch (getKeyAssign(key, 0)) {
                    case 0:
                        return "HOME MENU";
                    case 1:
                        return "NEXT MENU";
                    case 2:
                        return "PREV MENU";
                    case 3:
                        return " UP  MENU";
                    case 4:
                        return "DOWN MENU";
                    case 5:
                        return "X-PNTLAYER";
                    default:
                        return "";
                }
            case QPanelData.MENU_DISPLAY:
                switch (getKeyAssign(key, 0)) {
                    case 0:
                        return "DISP INPUT";
                    case 1:
                        return "DISP OUTPT";
                    case 2:
                        return "DISP LEVEL";
                    default:
                        return "";
                }
            // UNASSIGNED, and any mode not listed above, ends here.
            default:
                return " UN- ASIGN";
        }
    }

    @Override
    public void destroy() {
        // The base cleanup runs first, then both observers added by the table setters are removed
        // so further table edits no longer reach this model.
        super.destroy();

        if (macroNameTable != null) {
            macroNameTable.deleteObserver(macroNameTableObserver);
        }
        displayOptionsTable.deleteObserver(displayOptionsTableObserver);
    }

    /**
     * Only logs the identity hash when the object is collected, after the inherited finalizer
     * runs.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        System.out.println("QPanelData.finalize called." + Integer.toHexString(((Object) this).hashCode()));
    }
}
