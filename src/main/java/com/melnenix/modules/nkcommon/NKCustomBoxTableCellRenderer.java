package com.melnenix.modules.nkcommon;

import java.awt.Component;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a table's Integer cells as their names and, when given, icons.
 */
public class NKCustomBoxTableCellRenderer extends NKCustomComboBoxRenderer implements TableCellRenderer {

  public NKCustomBoxTableCellRenderer(String[] names, ImageIcon[] icons) {
    super(names, icons);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    return getRendererComponent(table, value, row, isSelected, hasFocus);
  }
}
