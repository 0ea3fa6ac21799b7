package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import java.awt.Color;
import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders an editable table cell (an Integer, Long, String or Double value) as a white field, the
 * editable sibling of GDPConstantTableCellRenderer.
 */
public class GDPEditableTableCellRenderer extends DefaultTableCellRenderer {

    public GDPEditableTableCellRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value == null ? "" : value.toString(), isSelected, hasFocus, row, column);
        if (!isSelected) {
            cell.setBackground(Color.WHITE);
        }
        cell.setBorder(hasFocus ? BorderFactory.createLineBorder(Color.BLACK) : BorderFactory.createLineBorder(new Color(220, 220, 220)));
        return cell;
    }
}
