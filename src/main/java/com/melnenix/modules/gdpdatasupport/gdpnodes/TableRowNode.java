package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.util.Observable;
import java.util.Observer;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;

/**
 * Creates a node representing a Table Row.
 */
public class TableRowNode extends GDPElementNode implements Observer {
    
    protected GDPTable table;
    protected int row;
    
    /**
     * row is zero-based, while the display name shows row+1, so row 0 appears as 1.
     */
    public TableRowNode(GDPTable table, int row){
        this.table = table;
        this.row = row;
        
        // setName() must be unique name
        // setDisplayName() may be changed when its value changes.
        GDPElement el = table.getElement(row, 0);
        // The name is derived from the table plus the suffix ".ROW" followed by the row number.
        setName(table.createFullName()+".ROW"+row);
        setDisplayName(table.getName()+", "+table.getColumnDisplayName(0)+" "+(row+1));// TODO: pridat lokalizaciu
        setShortDescription(NbBundle.getMessage(TableRowNode.class, "TableRowNode_Description")+getDisplayName());// toto zostava, ale musi sa to lokalizovat
        // The icon is taken from the row's first cell, so the table needs at least one column.
        setIconBaseWithExtension(el.getIconBase()+".gif");
        
        table.addObserver(this); //started observing:
    }
    
   

   protected Sheet createSheet(){
      Sheet sheet = new Sheet();
      Sheet.Set ss = new Sheet.Set();
      ss.setName(table.getName()+" Properties"); // TODO: Partial lokalizovat
      ss.setDisplayName(getDisplayName());
      ss.setShortDescription("Properties of currently selected table row."); // TODO lokalziovat

      // getElement takes the zero-based i, while the column-name lookups use i+1.
      for(int i = 0; i < table.getNumColumns(); i++){
            GDPDataElement el = table.getElement(row, i);
            Node.Property val = el.getValueProperty();
            //This changes the name and display name to be unique.
            val.setName(table.getName()+"."+table.getColumnName(i+1)+"."+row );
            DebugLog.addMessage("added property: "+table.getName()+"."+table.getColumnName(i+1)+"."+row);
            val.setDisplayName(table.getColumnDisplayName(i+1));
            ss.put(val);
      }
      sheet.put(ss);
    return sheet;
    }

    /**
     * Is called when cells value in table changes in the row.
     */
    public void update(Observable o, Object arg){
        if(arg instanceof GDPTable.CellChangeArgument){
            GDPTable.CellChangeArgument carg = (GDPTable.CellChangeArgument)arg;
            if(carg.getRow() == row){
                DebugLog.addMessage("tableRowNode.update() called, arg="+carg.getArg()+" node="+this);
                // carg.getCol()+1 matches the i+1 used when naming properties in createSheet.
                firePropertyChange(table.getName()+"."+table.getColumnName(carg.getCol()+1)+"."+carg.getRow(), null, carg.getArg());
            }
        }
    }
    
}
