package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.GDPTableChildren;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.tbusprotocols.DebugLog;

import javax.swing.event.ChangeListener;

import org.openide.ErrorManager;
import org.openide.nodes.Node;

/**
 * A GDPTable whose number of rows can change, up to a maximum number of rows.
 */
public class GDPResizeableTable extends GDPTable {
    
    /**
     * The maximum number of rows of the table.
     */
    private int maxRows;
    /**
     * ChangeListener to inform the associated children (of type GDPTableChildren) when when the number of rows of the GDPResizeableTable changes.
     */
    protected ChangeListener tableChildrenChangeListener;
    
    
    /**
     * Creates a new instance of GDPResizeableTable
     */
    public GDPResizeableTable(int maxRows, int numRows, int numColumns, String[] columnNames) {
        super(numRows, numColumns, columnNames);
        setMaxRows(maxRows);
    }
    
    public int getMaxRows() {
        return maxRows;
    }
    
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }
    
    /**
     * The private GDPResizeableTable copy constructor. Used by createClone().
     * This method is dependent on the values returned from the get parameter
     * accessor methods.
     * @param table the table whose dimensions and column names are used
     */
    private GDPResizeableTable(GDPTable table) {
        // The row count is passed as maxRows. createClone resets the real maximum right after
        // construction.
        this(table.getNumRows(),table.getNumRows(),table.getNumColumns(),table.getColumnNames());
    }
    
    public GDPElement createClone() throws CloneNotSupportedException {
        GDPResizeableTable tableClone = new GDPResizeableTable((GDPTable) super.createClone());
        // Needed because the copy constructor set the maximum to the row count.
        tableClone.setMaxRows(maxRows);
        return tableClone;
    }
    
    /**
     * Changes the number of rows in the table and adds or removes rows as required.
     *
     * @param numRows The new number of rows for the table.
     */
    public void setNumRows(int numRows) {
        // Requests above maxRows are clamped. There is no lower bound check here.
        if (numRows > maxRows) {
            numRows = maxRows;
        }
        if (numRows > getNumRows()) { // Adding Rows
            DebugLog.addMessage("Adding Rows");
            GDPDataElement[][] oldData = ((GDPDataElement[][]) getValue());
            if (oldData != null) {
                // Data is indexed [column][row].
                GDPDataElement[][] newData = new GDPDataElement[getNumColumns()][numRows];
                for (int row = 0; row < getNumRows(); row++) {
                    for (int col = 0; col < getNumColumns(); col++) {
                        newData[col][row] = oldData[col][row];
                    }
                }
                
                // New rows are clones of the last existing row, or of the default row elements
                // when the table was empty.
                for (int row = getNumRows(); row < numRows; row++) {
                    for (int col = 0; col < getNumColumns(); col++) {
                        try {
                            if (getNumRows() == 0) {
                                // take the default row elements
                                newData[col][row] = (GDPDataElement) getDefaultRowElements()[col].createClone();
                            } else {
                                // copy the last row of the old data
                                newData[col][row] = (GDPDataElement) oldData[col][getNumRows()-1].createClone();
                            }
                        } catch (CloneNotSupportedException ex) {
                            ErrorManager.getDefault().notify(ex);
                            // On a failed clone the table keeps its rows and no one is notified.
                            return; // something wrong so exit
                        }
                    }
                }
                // The row count is updated only after the loops, because they read getNumRows() as
                // the old count.
                super.setNumRows(numRows);
                setValue(newData, true);
            }
            
        }  else { // Removing Rows
            DebugLog.addMessage("Removing Rows");
            GDPDataElement[][] oldData = ((GDPDataElement[][]) getValue());
            if (oldData != null) {
                GDPDataElement[][] newData = new GDPDataElement[getNumColumns()][numRows];
                
                for (int row = 0; row < numRows; row++) {
                    for (int col = 0; col < getNumColumns(); col++) {
                        newData[col][row] = oldData[col][row];
                    }
                }
                
                super.setNumRows(numRows);
                setValue(newData, true);
            }
        }
        // Runs even when getValue() was null and nothing changed. Observers get the current row
        // count as an Integer.
        DebugLog.addMessage("GDPResizableTable.setNumRows");
        setChanged();
        notifyObservers(Integer.valueOf(super.getNumRows()));
        if (tableChildrenChangeListener!=null) {
            tableChildrenChangeListener.stateChanged(null);
            // notify the children that they also need to update themselves
        }
    }
    
    
    
    /**
     * Returns the GDPResizeableTable Node as a GDPTableNode associated with a
     * GDPTableChildren instance.
     *
     * @return The GDPResizeableTable Node with GDPTableChildren.
     */
    public Node getDefaultNode() {
        // The node is cached and shared with getRowTableNode. Whichever call comes first fixes the
        // children mode and the change listener.
        if (node == null) {
            GDPTableChildren ch = new GDPTableChildren(this);
            tableChildrenChangeListener = ch;
            node = new GDPTableNode(this, ch);
        }
        return node;
    }
    
    /**
     * Returns the GDPResizeableTable Node as a GDPTableNode associated with a
     * GDPTableChildren instance created in row mode.
     *
     * @return The GDPResizeableTable Node with row GDPTableChildren.
     */
    public GDPElementNode getRowTableNode() {
        if (node == null) {
            GDPTableChildren ch = new GDPTableChildren(this, true);
            tableChildrenChangeListener = ch;
            node = new GDPTableNode(this, ch);
        }
        return node;
    }
    
    public int getBytes(byte[] buf, int pos) {
        // Prefixes the table data with the row count as two big-endian bytes, for example 300
        // becomes 0x01 0x2C. The count has to fit in 16 bits.
        buf[pos] = (byte) (getNumRows() >> 8);
        buf[pos+1] = (byte) getNumRows();
        return super.getBytes(buf, pos + 2) + 2;
    }
    
    public int getBytesLength() {
        return super.getBytesLength()+2;
    }
    
    public int getGDPItemBytesLength(boolean zeroValue) {
        return super.getGDPItemBytesLength(zeroValue)+2;
    }
    
    protected int getTableHeaderBytes(byte[] buf, int pos) {
        int startingPos = pos;
        buf[pos++] = (byte) getName().getBytes().length;
        byte[] nameArray = getName().getBytes();
        System.arraycopy(nameArray,0,buf,pos,nameArray.length);
        pos += nameArray.length;
        
        // Header: name, type byte 0x2E, maxRows and numRows as two big-endian bytes each, then the
        // column name count and the names.
        buf[pos++] = 0x2E;
        buf[pos++] = (byte) (getMaxRows() >> 8);
        buf[pos++] = (byte) getMaxRows();
        
        buf[pos++] = (byte) (getNumRows() >> 8);
        buf[pos++] = (byte) getNumRows();
        
        buf[pos++] = (byte) (getNumColumns()+1);
        // getNumColumns()+1 names are written, so getColumnNames() must hold at least that many
        // entries.
        for (int i=0; i< (getNumColumns()+1); i++) {
            byte[] colNameArray = getColumnNames()[i].getBytes();
            buf[pos++] = (byte) colNameArray.length;
            System.arraycopy(colNameArray,0,buf,pos,colNameArray.length);
            pos += colNameArray.length;
        }
        
        for (int col=0; col < getNumColumns(); col++) {
            GDPDataElement el = getDefaultRowElements()[col];
            byte[] tempBytes = new byte[el.getGDPItemBytesLength(true)];
            el.getGDPItemBytes(tempBytes,0,true);
            // Drops the first byte of each default element's item, which getGDPItemBytes fills
            // with the name length. The values are always written as zeros.
            System.arraycopy(tempBytes,1,buf,pos,tempBytes.length-1);
            pos+=tempBytes.length-1;
        }
        return pos - startingPos;
    }
    
}
