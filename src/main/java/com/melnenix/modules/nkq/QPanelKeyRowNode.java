/*
 * Presents one row of a key table as an IDE node whose icon and property sheet depend on the
 * integer function code held in column 0 of that row. The constructor registers the node as an
 * observer of that column-0 element. Any change to it re-runs update, which recomputes the icon
 * and rebuilds the sheet. The sheet builder decides which of columns 1 to 3 to expose, and with
 * what labels and bounds, by switching on the same code.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPStringList;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPUnsignedInt;
import com.melnenix.modules.gdpdatasupport.gdpnodes.IntProperty;
import com.melnenix.modules.gdpdatasupport.gdpnodes.StringListIntProperty;
import com.melnenix.modules.gdpdatasupport.gdpnodes.TableRowNode;

import java.util.Observable;
import java.util.Observer;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

public class QPanelKeyRowNode 
  extends TableRowNode
  implements Observer
{

  public QPanelKeyRowNode(GDPTable table, int row)
  {    
    super(table, row);
    // Removing the node as an observer of the table means only the column-0 element added on the
    // next line registers it, so other edits in the row do not trigger update.
    table.deleteObserver(this);
    GDPStringList functionList = (GDPStringList)table.getElement(row, 0);
    functionList.addObserver(this);
    // The icon must be set at construction because update only runs once the function element
    // notifies.
    setNewIconBase();
  }

  /**
   * Reads the function code and maps 0, 1, 2 and 3 to 5 to their own icons; any other code keeps
   * the default FunctionKeyIcon. For example, code 4 gives BreakKeyIcon.gif.
   */
  public void setNewIconBase()
  {
    // Column 0 must hold an Integer value, or this cast throws ClassCastException.
    int function = ((Integer)table.getElement(row, 0).getValue()).intValue();
    String iconBase = "com/talia/modules/nkseries/images/FunctionKeyIcon";
    switch(function)
    {
      case 0: {
        iconBase = "com/talia/modules/nkseries/images/DestKeyIcon";
        break;
      }
      case 1: {
        iconBase = "com/talia/modules/nkseries/images/SourceKeyIcon";
        break;
      }
      case 2: {
        iconBase = "com/talia/modules/nkseries/images/XpointKeyIcon";
        break;
      }
      case 3:
      case 4:
      case 5: {
        iconBase = "com/talia/modules/nkseries/images/BreakKeyIcon";
        break;
      }      
    }
    setIconBaseWithExtension(iconBase+".gif");    
  }

  /**
   * Builds a single property set: the function property first, then the properties chosen by the
   * function code. Codes 5, 7 to 12 and any other unlisted value show only the function property.
   */
  protected Sheet createSheet()
  {
    Sheet sheet = new Sheet();
    Sheet.Set ss = new Sheet.Set();
    ss.setName(getDisplayName() + " Properties");
    ss.setDisplayName(getName() + " Properties");
    ss.setShortDescription("Key properties");

    // the function property
    int function = ((Integer)table.getElement(row, 0).getValue()).intValue();
    Node.Property val = table.getElement(row, 0).getValueProperty();
    // Each property is named table name, row and column joined by dots, for example row 3, column
    // 0 of table keys gives keys.3.0.
    val.setName(table.getName() + "." + row + "." + 0);
    val.setDisplayName(table.getColumnDisplayName(1));
    ss.put(val);


    GDPDataElement el;
    int selection;
    // The same function code that picked the icon picks which columns to expose here, so both stay
    // in step after each update.
    switch(function)
    {
      case 0:
        el = table.getElement(row, 1);
        val = el.getValueProperty();
        val.setName(table.getName() + "." + row + "." + 1);
        val.setDisplayName("Output");
        val.setShortDescription("Output number");
        ss.put(val);
        break;
      case 1:
        el = table.getElement(row, 1);
        val = el.getValueProperty();
        val.setName(table.getName() + "." + row + "." + 1);
        val.setDisplayName("Input");
        val.setShortDescription("Input number");
        ss.put(val);
        break;
      case 2:
        el = table.getElement(row, 1);
        val = el.getValueProperty();
        val.setName(table.getName() + "." + row + "." + 1);
        val.setDisplayName("Output");
        val.setShortDescription("Output for this crosspoint.");
        ss.put(val);

        el = table.getElement(row, 2);
        val = el.getValueProperty();
        val.setName(table.getName() + "." + row + "." + 2);
        val.setDisplayName("Input");
        val.setShortDescription("Input for this crosspoint.");
        ss.put(val);

        // Column 3 is edited through an IntProperty with bounds 1 and 16 rather than the element's
        // own property.
        val = new IntProperty((GDPUnsignedInt)table.getElement(row, 3), 1, 16);
        val.setName(table.getName() + "." + row + "." + 3);
        val.setDisplayName("Breakaway");
        val.setShortDescription("Enter breakaway number 1 to 16.");
        ss.put(val);
        break;
      case 3:
        // Each IntProperty wraps the column's GDPUnsignedInt with an inclusive lower and upper
        // bound; the element must really be a GDPUnsignedInt or the cast throws
        // ClassCastException.
        val = new IntProperty((GDPUnsignedInt)table.getElement(row, 1),1,32);
        val.setName(table.getName() + "." + row + "." + 1);
        val.setDisplayName("Level Num");
        val.setShortDescription("Select Level from 1-32");
        ss.put(val);
        break;
      case 4:
        val = new IntProperty((GDPUnsignedInt)table.getElement(row, 1),1,16);
        val.setName(table.getName() + "." + row + "." + 1);
        val.setDisplayName("Breakaway Num");
        val.setShortDescription("Select Breakaway from 1-16.");
        ss.put(val);
        break;
      case 6: {
        val = new IntProperty((GDPUnsignedInt)table.getElement(row, 1),1,40);
        val.setName(table.getName() + "." + row + "." + 1);
        val.setDisplayName("Macro Num");
        val.setShortDescription("Select macro number from 1-40. " +
                                "All macros must have" +
                                "an individual macro number.");
        ss.put(val);
        break;
      }
      case 13:
        val = new IntProperty((GDPUnsignedInt)table.getElement(row, 1),1,256);
        val.setName(table.getName() + "." + row + "." + 1);
        val.setDisplayName("Menu Num");
        val.setShortDescription("Select the menu number to link key to (1-256)");
        ss.put(val);
        break;
      case 14:
       String menuNavStrings[] = {
       "Home",
       "Next Menu",
       "Previous Menu",
       "Up Menu",
       "Down Menu",
       "XPoint Layer"
       };
       selection = ((Integer)table.getElement(row, 1).getValue()).intValue();
       if(selection > menuNavStrings.length-1) selection = 0;
       GDPUnsignedInt gdpUInt = (GDPUnsignedInt)table.getElement(row, 1);
       // The unsigned value in column 1 is shown as a choice among the listed labels rather than
       // as a raw number.
       val = new StringListIntProperty(gdpUInt, menuNavStrings);
       val.setName(table.getName() + "." + row + "." + 1);
       val.setDisplayName("Menu Navigation");
       val.setShortDescription("Select the type of menu navigation performed"+
                               "by the key.");
       ss.put(val);   
       break;
      case 15:
       String menuDisplayStrings[] = {
       "Current Output",
       "Current Input",
       "Current Levels"
       };
       selection = ((Integer)table.getElement(row, 1).getValue()).intValue();
       if(selection > menuDisplayStrings.length-1) selection = 0;
       gdpUInt = (GDPUnsignedInt)table.getElement(row, 1);
       val = new StringListIntProperty(gdpUInt, menuDisplayStrings);
       val.setName(table.getName() + "." + row + "." + 1);
       val.setDisplayName("Display Layer");
       val.setShortDescription("Select the layer to be displayed on the key.");
       ss.put(val);
       break;
    }
    sheet.put(ss);
    return sheet;
  }

  /**
   * Called when the observed column-0 element changes.
   */
  public void update(Observable o, Object arg1)
  {
    setNewIconBase();
    // The sheet is rebuilt rather than patched because a new function code can change which
    // columns are shown.
    setSheet(createSheet());
    // Fired last so listeners repaint with the icon base that was just set.
    fireIconChange();
  }
}
