package com.melnenix.modules.vcoreeditor;

import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for VCore event data.
 * Column 0 shows labels: destination labels for pages below 11, source labels otherwise.
 * The other columns show the table held in the current page's data elements.
 */
public class VCoreTableModel extends AbstractTableModel {
    /**
     * Rows per page; label index = row + (page - base) * 100.
     */
    static final int NUMROWS = 100;  //Number of S/D entries per page
    static final int NUMCOLS = 33; //Number of columns, label column included
    static final int BLANK_VALUE = 0;
    static final int MIN_VALUE = 1;
    static final int MAX_VALUE = 65535;

    private String colNames[]= new String[NUMCOLS];
    GDPTable VCoreTable = null;
    
    GDPDeviceData deviceData;
    
    //numbered pages 1 upwards
    int pageShowing=1;
    
    /**
     * 1000 labels cover 10 pages of 100, so pageShowing must stay within 1 to 20.
     */
    String destLabels[] = new String[1000];     //hold 1000 destination labels
    String sourceLabels[] = new String[1000];   //hold 1000 source labels
 
    private GDPDeviceInfo deviceInfo;     
           
    /** Creates a new instance of VCoreTableModel */
    public VCoreTableModel(GDPDeviceData deviceData) {
        this.deviceData = deviceData;
        this.deviceInfo = deviceInfo;
        if (deviceData.getPage(1) != null) {
            // The table is data element 1 of the page, and the cast fails if that element is not a
            // GDPTable.
            GDPElement table = deviceData.getPage(1).getDataElements()[1];
            VCoreTable = (GDPTable) table;
        } 
        
        for (int i=1; i < NUMCOLS;i++) {
            colNames[i] = "L" + i;
        }
        colNames[0] = "Label";
    }

    @Override
    public Object getValueAt(int row, int col) {
        if (col==0){
            if (pageShowing < 11) {
                // Pages 1-10 read destination labels, e.g. page 3 row 5 gives destLabels[205].
                return destLabels[row+(pageShowing-1)*100];
            } else {
                // Pages 11-20 read source labels, e.g. page 12 row 0 gives sourceLabels[100].
                return sourceLabels[row+(pageShowing-11)*100];
            }            
        }
            
        if (VCoreTable!=null) { 
            // Column 0 is the label column, so table columns are shifted down by one.
            return VCoreTable.getElement(row,col - 1).getValue();
        } else {
            // With no table, every data cell shows 0.
            return 0;
        }
    }

    @Override
    public String getColumnName(int column) {
            return colNames[column];
    }

    @Override
    public int getRowCount() {
        return NUMROWS;
    }

    @Override
    public int getColumnCount() {
        return NUMCOLS;
    }            
    
    public void gotNewData(int page) {
        // The page is stored even when it has no data. Labels then follow the new page, while
        // cells show 0 and edits are dropped until that page's data arrives.
        pageShowing = page;                
        if (deviceData.getPage(page) != null) {
            GDPElement table = deviceData.getPage(page).getDataElements()[1];
            VCoreTable = (GDPTable) table;            
        } else {
            VCoreTable = null;
        }
        fireTableDataChanged();
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        if (VCoreTable!=null) {        
            // Same one-column shift as getValueAt. With no table the edit is dropped silently.
            VCoreTable.getElement(row,col - 1).setValue(value,true);
            fireTableCellUpdated(row, col);
        }
    }

    @Override
    public Class getColumnClass(int c) {
        if (c==0) return String.class;
        return Integer.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Labels are read-only; every table cell can be edited.
        if (col==0) return false;
            else return true;
    }
    
    public void setDestLabels(String[] value) {
        // Copies exactly 1000 entries, so value must hold at least that many or the copy throws.
        for (int row=0; row < destLabels.length;row++) {
            destLabels[row]= value[row];
        }
    }

    public void setSourceLabels(String[] value) {
        for (int row=0; row < sourceLabels.length;row++) {
            sourceLabels[row]= value[row];
        }
    }    
    
    
}
