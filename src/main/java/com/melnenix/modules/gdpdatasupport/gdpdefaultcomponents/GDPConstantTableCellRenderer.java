/*
 * Renders a table cell as a fresh panel holding the value's text on the left, tinted when the row
 * is selected.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class GDPConstantTableCellRenderer extends DefaultTableCellRenderer{

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JPanel cell = new JPanel();
        cell.setLayout(new BorderLayout());
        JLabel label = new JLabel(value.toString());
        cell.add(label, BorderLayout.WEST);
        // Unselected cells keep the panel's default background.
        if(isSelected)cell.setBackground(new Color(198,213,253));
        // Focus draws a black line border; otherwise an empty 1-pixel border keeps the cell the
        // same size.
        if(hasFocus) cell.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        else cell.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        return cell;
    }
}
