/*
 * Shows the auto mask of an OutputCardDetails as two rows of strings over eight numbered columns.
 * Row 0, "Set", shows "Auto" when a column's bit is set, and row 1, "Detected", shows "Man" when
 * it is clear. Every other cell is empty. Editing row 0 sets or clears the bit, then fires an
 * update for both rows of that column, since both read the same bit.
 */
package com.melnenix.modules.nk3grouter.tables;

import com.melnenix.modules.nk3grouter.OutputCardDetails;

import javax.swing.table.AbstractTableModel;

public class OutputCardDataRateModel extends AbstractTableModel {

    OutputCardDetails details;

    public OutputCardDataRateModel(OutputCardDetails details) {
        this.details = details;
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    public int getColumnCount() {
        return 9;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex == 0) {
            return " ";
        }
        // The data columns are headed with their index, 1 to 8.
        return "" + columnIndex;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (rowIndex == 0 && columnIndex > 0) {
            return true;
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            if (rowIndex == 0) {
                return "Set";
            } else {
                return "Detected";
            }
        } else if (rowIndex == 0) {
            if ((details.getAuto() & (1 << (columnIndex - 1))) != 0) {
                return "Auto";
            }
        } else {
            if ((details.getAuto() & (1 << (columnIndex - 1))) == 0) {
                return "Man";
            }
        }
        // This is reached when the bit does not give that row any text, so the cell shows empty.
        return "";
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        String val = (String) aValue;
        // Column n maps to bit n-1, so column 1 is mask 1 and column 8 is mask 128.
        int bitmask = 1 << (columnIndex - 1);
        int auto = details.getAuto();
        if (rowIndex == 0) {
            // Only "Auto" sets the bit. SD, HD, 3G or any other string clears it.
            if (val.equals("Auto")) {
                auto = auto | bitmask;
            } else {
                auto &= ~bitmask;
            }
            details.setAuto(auto);
            // Row 1 shows "Man" from the same bit, so it must redraw too.
            fireTableCellUpdated(1, columnIndex);
        }
        fireTableCellUpdated(rowIndex, columnIndex);
    }
}
