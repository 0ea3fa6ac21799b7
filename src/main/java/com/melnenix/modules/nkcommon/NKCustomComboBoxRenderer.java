/*
 * Renders one entry of a list or table as a left-aligned label showing the name, and the icon if
 * there are icons, at the index carried by the value. Selected entries use the parent's selection
 * colours when it is a JTable or JList, and white on black otherwise. The same label is
 * reconfigured and returned on every call.
 */
package com.melnenix.modules.nkcommon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;

public abstract class NKCustomComboBoxRenderer extends JLabel {
  private String[] names;
  private ImageIcon[] icons;

  /**
   * Opaque so the background set on each call is painted. The arrays are indexed in parallel, and
   * icons may be null for text-only entries.
   */
  public NKCustomComboBoxRenderer(String[] colorNames, ImageIcon[] colorIcons) {
    setOpaque(true);
    setHorizontalAlignment(LEFT);
    setVerticalAlignment(CENTER);
    icons = colorIcons;
    names = colorNames;
  }

  public Component getRendererComponent(JComponent parent, Object value,  int index, boolean isSelected, boolean cellHasFocus)
  {
//  note that focus is ignored
    Color selectionBg = Color.WHITE;
    Color selectionFg = Color.BLACK;

    if (parent instanceof JTable) {
      selectionBg = ((JTable)parent).getSelectionBackground();
      selectionFg = ((JTable)parent).getSelectionForeground();
    } else if (parent instanceof JList) {
      selectionBg = ((JList)parent).getSelectionBackground();
      selectionFg = ((JList)parent).getSelectionForeground();
    }
    if (isSelected) {
      setBackground(selectionBg);
      setForeground(selectionFg);
    } else {
      setBackground(parent.getBackground());
      setForeground(parent.getForeground());
    }

    // The value must be an Integer that is a valid index into names, and into icons when they
    // exist. For example, value 2 shows names[2] with icons[2].
    int selectedIndex = ((Integer)value).intValue();

    if (icons != null) {
      ImageIcon icon = icons[selectedIndex];
      setIcon(icon);
    } 
    String name = names[selectedIndex];
    // A 4-pixel left inset keeps the icon or text off the edge.
    setBorder( BorderFactory.createEmptyBorder(0,4,0,0) );
    setText(name);
    setFont(parent.getFont());

    return this;
  }

}
