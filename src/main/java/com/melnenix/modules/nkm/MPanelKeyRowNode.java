/*
 * Represents one row of a key table as a node whose icon and property sheet depend on the function
 * code in column 0. setNewIconBase maps that code to an icon, and createSheet maps it to the set
 * of columns shown, with their labels and value ranges. Both read the inherited table and row
 * fields, so both follow the row's current data. When update is called with a change to column 0,
 * it redoes the icon and the sheet in turn, so the node follows a function change without being
 * rebuilt.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPUnsignedInt;
import com.melnenix.modules.gdpdatasupport.gdpnodes.IntProperty;
import com.melnenix.modules.gdpdatasupport.gdpnodes.StringListIntProperty;
import com.melnenix.modules.gdpdatasupport.gdpnodes.TableRowNode;
import com.melnenix.modules.nkcommon.NKPanelCommonFunctionProperty;
import com.melnenix.modules.nkcommon.NKPanelCommonValueProperty;

import java.lang.reflect.InvocationTargetException;
import java.util.Observable;
import java.util.Observer;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

public class MPanelKeyRowNode extends TableRowNode implements Observer {

    public MPanelKeyRowNode(GDPTable table, int row) {
        super(table, row);
        // Setting the icon at construction means the first display already matches the row's
        // function.
        setNewIconBase();
    }

    /**
     * Maps function codes to icons: 0 destination, 1 source, 2 crosspoint, 3 to 5 break, and 10
     * shift. Any other code, for example 7, keeps the default FunctionKeyIcon.
     */
    public void setNewIconBase() {
        // Column 0 must hold a non-null Integer, since it is cast here and unboxed by the switch.
        Integer function = (Integer) ((GDPDataElement) table.getElement(row, 0)).getValue();
        String iconBase = "com/talia/modules/nkseries/images/FunctionKeyIcon";

        switch (function.intValue()) {
            case 0:
                iconBase = "com/talia/modules/nkseries/images/DestKeyIcon";
                break;
            case 1:
                iconBase = "com/talia/modules/nkseries/images/SourceKeyIcon";
                break;
            case 2:
                iconBase = "com/talia/modules/nkseries/images/XpointKeyIcon";
                break;
            case 3:
            case 4:
            case 5:
                iconBase = "com/talia/modules/nkseries/images/BreakKeyIcon";
                break;
            case 10: // Shift Key       
                iconBase = "com/talia/modules/nkseries/images/ShiftKeyIcon";
                break;
        }
        // The ".gif" extension is added once here, so each branch gives only the base path.
        setIconBaseWithExtension(iconBase + ".gif");
    }

    /**
     * Builds a single property set that always starts with the column 0 function property,
     * followed by properties that depend on that function.
     */
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set set = new Sheet.Set();
        set.setName(getDisplayName() + " Properties");
        set.setDisplayName(getName() + " Properties");
        set.setShortDescription("Key properties");

        // The function code is read once here and picks the branch of the switch below.
        int function = ((Integer) ((GDPDataElement) table.getElement(row, 0)).getValue()).intValue();

        Node.Property p = table.getElement(row, 0).getValueProperty();
        // Property names follow "table.row.column", so a table named Keys at row 4, column 0 gives
        // "Keys.4.0". This keeps names unique within the sheet.
        p.setName(table.getName() + "." + row + "." + 0);
        // Column display names are looked up one index above the data column, as in the loop
        // below, where element column i takes the name at i + 1.
        p.setDisplayName(table.getColumnDisplayName(1));
        set.put(p);


        switch (function) {
            case 0: //Destination                
            case 1: //Source                
                // Destination and source keys show every column after the function, each with its
                // generic value property and table label.
                for (int i = 1; i < table.getNumColumns(); i++) {
                    GDPDataElement e = table.getElement(row, i);
                    p = e.getValueProperty();
                    p.setName(table.getName() + "." + row + "." + i);
                    p.setDisplayName(table.getColumnDisplayName(i + 1));
                    set.put(p);
                }

                break;

            // A crosspoint key shows columns 1 to 3 under fixed labels, and only the breakaway
            // column is bounded, to 1 to 16.
            case 2: //Crosspoint          
                GDPDataElement e = table.getElement(row, 1);
                p = e.getValueProperty();
                p.setName(table.getName() + "." + row + "." + 1);
                p.setDisplayName("Output");
                p.setShortDescription("Output for this crosspoint.");
                set.put(p);

                e = table.getElement(row, 2);
                p = e.getValueProperty();
                p.setName(table.getName() + "." + row + "." + 2);
                p.setDisplayName("Input");
                p.setShortDescription("Input for this crosspoint.");
                set.put(p);

                p = new IntProperty((GDPUnsignedInt) table.getElement(row, 3), 1, 16);
                p.setName(table.getName() + "." + row + "." + 3);
                p.setDisplayName("Breakaway");
                p.setShortDescription("Enter breakaway number 1 to 16.");
                set.put(p);
                break;

            // Codes 5, 7 to 9, 11 to 13, and any code above 15 match no case, so their sheet holds
            // only the function property.
            case 3: //Levels
                // IntProperty gets bounds 1 and 32 here, which match the range given in the
                // description.
                p = new IntProperty((GDPUnsignedInt) table.getElement(row, 1), 1, 32);
                p.setName(table.getName() + "." + row + "." + 1);
                p.setDisplayName("Level Num");
                p.setShortDescription("Select Level from 1-32");
                set.put(p);
                break;

            case 4: //Breaks
                p = new IntProperty((GDPUnsignedInt) table.getElement(row, 1), 1, 16);
                p.setName(table.getName() + "." + row + "." + 1);
                p.setDisplayName("Breakaway Num");
                p.setShortDescription("Select Breakaway from 1-16.");
                set.put(p);
                break;

            case 6: //Macro
                p = new IntProperty((GDPUnsignedInt) table.getElement(row, 1), 1, 40);
                p.setName(table.getName() + "." + row + "." + 1);
                p.setDisplayName("Macro Num");
                p.setShortDescription("Select macro number from 1-40. All macros must have"
                        + "an individual macro number.");
                set.put(p);
                break;

            // Both shift properties edit the same column 1 element with the same {2, 2} argument.
            // One selects Dest or Source, and the other selects the page.
            case 10: //Shift     
                p = new NKPanelCommonFunctionProperty(
                        (GDPUnsignedInt) table.getElement(row, 1),
                        new String[]{"Dest", "Source"}, new int[]{2, 2});
                // The ".func" and ".val" suffixes keep the two names distinct even though they
                // share one cell.
                p.setName(table.getName() + "." + row + "." + 1 + ".func");
                p.setDisplayName("Shift Type");
                p.setShortDescription("Select Source or Destination Shift");
                set.put(p);
                p = new NKPanelCommonValueProperty((GDPUnsignedInt) table.getElement(row, 1),
                        new int[]{2, 2});
                p.setName(table.getName() + "." + row + "." + 1 + ".val");
                p.setDisplayName("Page");
                p.setShortDescription("Select shift page that this key will activate.");
                set.put(p);
                break;

            case 14: //Menu
                p = new IntProperty((GDPUnsignedInt) table.getElement(row, 1), 1, 256);
                p.setName(table.getName() + "." + row + "." + 1);
                p.setDisplayName("Menu Num");
                p.setShortDescription("Select the menu number to link key to (1-256)");
                set.put(p);
                break;

            case 15: //Navigation
                String navigationStrings[] = {"Home",
                    "Next Menu", "Previous Menu", "Up Menu",
                    "Down Menu", "XPoint Layer"};
                int curren_select = ((Integer) table.getElement(row, 1).getValue()).
                        intValue();
                if (curren_select > navigationStrings.length - 1) {
                    curren_select = 0;
                }
                GDPUnsignedInt gdpUInt = (GDPUnsignedInt) table.getElement(row, 1);
                p = new StringListIntProperty(gdpUInt, navigationStrings);
                try {
                    // If setting the value fails, the stack trace is printed and the property is
                    // still added below.
                    p.setValue(gdpUInt.getValue());
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
                p.setName(table.getName() + "." + row + "." + 1);
                p.setDisplayName("Menu Navigation");
                p.setShortDescription("Select the type of menu navigation performed"
                        + "by the key.");
                set.put(p);
                break;
        }
        // The set is added after the switch, so every function code, including unmatched ones,
        // gets a sheet.
        sheet.put(set);
        return sheet;
    }

    /**
     * Reacts only to a CellChangeArgument on column 0, because only the function code changes
     * which properties and icon apply. Edits to other columns keep the existing sheet. The icon
     * base is reset first, then the sheet is replaced with one built for the new code, and then an
     * icon change is fired.
     */
    public void update(Observable o, Object arg) {
        if (arg instanceof GDPTable.CellChangeArgument) {
            GDPTable.CellChangeArgument a = (GDPTable.CellChangeArgument) arg;

            if (a.getCol() == 0) { // new function

                setNewIconBase();
                setSheet(createSheet());
                fireIconChange();
            }
        }
    }
}
