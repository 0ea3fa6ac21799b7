/*
 * Builds a tree node for one table column, listing that column's cell from every row as a
 * property. It also observes the table and fires a property change on the node when a cell in this
 * column changes. createSheet and update both build names from table name, column name and row
 * index, so a change reaches the matching sheet entry.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.util.Observable;
import java.util.Observer;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

/**
 * Creates a node representing the values in a GDPTable column
 */
public class TableColumnNode extends GDPElementNode implements Observer {
    
    private GDPTable table;
    /**
     * Zero-based column index. Column name lookups use col+1, so column names are indexed from 1.
     */
    private int col;
    
    public TableColumnNode(GDPTable table, int col){
        this.table = table;
        this.col = col;
        
        // Uses row 0 for the icon, so the table needs at least one row when the node is built.
        GDPElement el = table.getElement(0, col);
        setName(table.getColumnName(col+1));
        setDisplayName(table.getColumnDisplayName(col+1));
        setShortDescription(table.getColumnDescription(col+1));
        DebugLog.addMessage("Icon Base is: "+el.getIconBase());
        setIconBaseWithExtension(el.getIconBase()+".gif"); // TODO: SET A REAL ICON
        
        table.addObserver(this); //started observing:
    }
    
 protected Sheet createSheet(){
      Sheet sheet = new Sheet();
      Sheet.Set ss = new Sheet.Set();
      ss.setName(getName() +" Properties");
      ss.setDisplayName(getDisplayName()+" Properties");
      ss.setShortDescription("Column properties"); // TODO: lokalizovat

      // For example, table T, column name Addr and row 2 give the name "T.Addr.2". Display names
      // join column 0's display name with the 0-based row index.
      for(int i = 0; i < table.getNumRows(); i++){
          GDPDataElement el = table.getElement(i, col);
            Node.Property val = el.getValueProperty();
            //This changes the name and display name to be unique.
            val.setName(table.getName()+"."+table.getColumnName(col+1)+"."+i);
            val.setDisplayName(table.getColumnDisplayName(0)+" "+i);
            ss.put(val);
      }
      
      sheet.put(ss);
    return sheet;
    }
    
    public void update(Observable o, Object arg){
        if(arg instanceof GDPTable.CellChangeArgument){
            GDPTable.CellChangeArgument carg = (GDPTable.CellChangeArgument)arg;
            // Changes in other columns are ignored, and the old value is passed as null.
            if(carg.getCol() == col){
                DebugLog.addMessage("tableColumnNode.update() called, arg="+carg.getArg()+" node="+this);
                firePropertyChange(table.getName()+"."+table.getColumnName(col+1)+"."+carg.getRow(), null, carg.getArg());
            }
        }
    }
    
}
