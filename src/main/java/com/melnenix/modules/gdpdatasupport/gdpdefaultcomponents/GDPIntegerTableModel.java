/*
 * Adapts a GDPTable to a Swing table model with an extra leading column of 1-based row numbers, so
 * every view column index is one more than the GDPTable column index.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;

import javax.swing.table.AbstractTableModel;

/** TableModel based on GDPTable data; column 0 shows the row number. */
public class GDPIntegerTableModel extends AbstractTableModel{

    private GDPTable data;

    public GDPIntegerTableModel(GDPTable data) {
        this.data = data;
    }

    public int getRowCount() {
        return data.getNumRows();
    }

    public int getColumnCount() {
        return data.getNumColumns() + 1;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Row index 0 shows as 1.
        if(columnIndex == 0) return rowIndex + 1;
        return data.getElement(rowIndex, columnIndex -1 ).getValue();
    }
    
    public void setValueAt(Object aValue, int rowIndex, int columnIndex){
        // Edits to the row-number column are ignored.
        if(columnIndex!=0) data.getElement(rowIndex, columnIndex-1).setValue(aValue,true);
    }
    

    /**
     * Editability comes from the column's default row element, not the cell's own element, so it
     * is the same for every row of a column.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex){
        if(columnIndex == 0 ) return false;
        else if(data.getDefaultRowElements()[columnIndex - 1].isConstant()) return false;
        else return true;
    }

    public String getColumnName( int column ){
        // Column 0 is the row-number column and has no data header.
        if(column == 0) return "";
        return data.getColumnName( column - 1 );
    }

}
