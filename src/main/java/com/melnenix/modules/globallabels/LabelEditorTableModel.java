/*
 * Keeps one side's labels and descriptions in two parallel arrays of fixed size. reset fills every
 * slot with "" and setValueAt turns null into "", so no cell ever reads as null.
 */
package com.melnenix.modules.globallabels;

import java.util.Arrays;
import javax.swing.table.AbstractTableModel;

/**
 * One side's global labels: NUMSTRINGS rows of row number (read-only, from 1), label and
 * description. Empty cells read as "".
 */
public class LabelEditorTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    /**
     * The row count is fixed; rows are never added or removed.
     */
    public static final int NUMSTRINGS = 1000;
    private static final String[] COLUMNS = {"#", "Label", "Description"};

    private final String[] labels = new String[NUMSTRINGS];
    private final String[] descriptions = new String[NUMSTRINGS];

    public LabelEditorTableModel() {
        reset();
    }

    /** Empties every label and description. */
    public void reset() {
        // Both arrays are filled before the event, so listeners see the emptied data.
        Arrays.fill(labels, "");
        Arrays.fill(descriptions, "");
        fireTableDataChanged();
    }

    /** A copy of the labels, by row. */
    public String[] getLabels() {
        // A copy, so a caller cannot change the model's labels without going through setValueAt.
        return labels.clone();
    }

    public int getRowCount() {
        return NUMSTRINGS;
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Integer as the class of the "#" column lets JTable render and sort it as a number.
        return column == 0 ? Integer.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column > 0;
    }

    public Object getValueAt(int row, int column) {
        switch (column) {
            case 0:
                // Rows count from 1, so table row 0 shows 1.
                return Integer.valueOf(row + 1);
            case 1:
                return labels[row];
            default:
                return descriptions[row];
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Non-null values are stored by their toString.
        String s = value == null ? "" : value.toString();
        if (column == 1) {
            labels[row] = s;
        } else if (column == 2) {
            descriptions[row] = s;
        } else {
            // Writes to the "#" column are ignored and fire no event.
            return;
        }
        fireTableCellUpdated(row, column);
    }
}
