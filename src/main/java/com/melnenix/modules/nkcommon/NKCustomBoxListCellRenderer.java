package com.melnenix.modules.nkcommon;

import java.awt.Component;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows a combo box's Integer items as their names and, when given, icons.
 */
public class NKCustomBoxListCellRenderer extends NKCustomComboBoxRenderer implements ListCellRenderer {

  public NKCustomBoxListCellRenderer(String[] names, ImageIcon[] icons) {
    super(names, icons);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    return getRendererComponent(list, value, index, isSelected, cellHasFocus);
  }
}
