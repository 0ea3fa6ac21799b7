/*
 * Presents an InputCardDetails as a fixed table of two rows and nine columns. Column 0 holds the
 * row names. Columns 1 to 8 each show one bit: row 0 from the signal present mask and row 1 from
 * the EQ mask. Only the EQ row can be edited, and setValueAt sets or clears one bit and writes the
 * whole mask back. Listeners are not stored, so views learn of new values only when they repaint.
 */
package com.melnenix.modules.nk3grouter.tables;

import com.melnenix.modules.nk3grouter.InputCardDetails;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class InputCardDetailsModel implements TableModel {

    private InputCardDetails details;

    public InputCardDetailsModel(InputCardDetails details) {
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
            return "";
        }
        return "In " + columnIndex;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0) {
            return String.class;
        }
        // A Boolean class makes JTable use its default check box renderer and editor for columns 1
        // to 8.
        return Boolean.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Row 0, signal present, is read only. Row 1, EQ enabled, is editable in every column
        // except the name column.
        if (rowIndex == 1 && columnIndex != 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            if (rowIndex == 0) {
                return "Signal Present";
            } else {
                return "EQ Enabled";
            }
        } else if (rowIndex == 0) {
            // Column n reads bit n-1 of the mask, so In 1 tests 1 and In 8 tests 128.
            boolean val = (details.getSignalPresent() & (1 << (columnIndex - 1))) != 0;
            return val;
        } else {
            boolean val = (details.getEqOn() & (1 << (columnIndex - 1))) != 0;
            return val;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // The check box editor supplies a Boolean, so the cast holds for editable cells.
        boolean val = (Boolean) aValue;
        // Writes to row 0 are ignored.
        if (rowIndex == 1) {
            int oldVal = details.getEqOn();
            if (val) {
                // turn on the bit
                oldVal = oldVal | (1 << (columnIndex - 1));
            } else {
                // turn off the matching bit
                oldVal = oldVal & (~(1 << (columnIndex - 1)));
            }
            details.setEqOn(oldVal);
        }
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
    }
}
