/*
 * Presents the shared NKPanelData as a four-column Swing table with one row per menu. The first
 * column is a 1-based menu number computed from the row index. The other three read and write each
 * menu's name, fallback mode and fallback menu through data.
 */
package com.melnenix.modules.nkcommon;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the menu details of an NK panel.
 */
public class NKMenuDetailsTableModel extends AbstractTableModel
{
    protected NKPanelData data;
    protected String[] columnNames;
    protected String[] fallbackModeNames =
        {
            new String("Fallback Off"), new String("First Menu"),
            new String("Previous Menu"), new String("Specified Menu")
        };
    
    public NKMenuDetailsTableModel(NKPanelData data)
    {
        this.data = data;
        
        createColumnNames();
    }
    
    protected void createColumnNames()
    {
        columnNames = new String[4];
        columnNames[0] = new String("Menu Number");
        columnNames[1] = new String("Menu Name");
        columnNames[2] = new String("Fallback Mode");
        columnNames[3] = new String("Fallback Menu");
    }
    
    public int getColumnCount()
    {
        return columnNames.length;
    }
    
    public int getRowCount()
    {
        return data.getNumMenus();
    }
    
    @Override
    public String getColumnName(int col)
    {
        return columnNames[col];
    }
    
    public Object getValueAt(int row, int col)
    {
        switch (col)
        {
            case 0:
                // Row 0 shows as menu 1; the number is derived from the row index and is not
                // stored in data.
                return row + 1;
            case 1:
                return data.getMenuName(row);
            case 2:
                return data.getFallbackModeInteger(row);
            case 3:
                return data.getFallbackMenuInteger(row);
            default:
                return 0;
        }
    }
    
    @Override
    public Class getColumnClass(int c)
    {
        // Column classes are taken from row 0's values, for example Integer for column 0 through
        // autoboxing of row + 1.
        return getValueAt(0, c).getClass();
    }
    
    @Override
    public boolean isCellEditable(int row, int col)
    {
        if (col == 0)
        {
            // Menu numbers come from the row index, so they cannot be edited.
            return false;
        }
        else
        {
            // All other columns are editable
            return true;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int col)
    {
        switch (col)
        {
            case 1:
                data.setMenuName(row, (String) value);
                break;
            case 2:
                data.setFallbackModeInteger(row, (Integer) value);
                break;
            case 3:
                data.setFallbackMenuInteger(row, (Integer) value);
                break;
            default:
                break;
        }
        // Listeners are told the cell changed even when the column matched no case and nothing was
        // written to data.
        fireTableCellUpdated(row, col);
    }   
    
}
