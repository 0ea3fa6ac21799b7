/*
 * Draws each table cell with the data element's own component for the given editor window, and
 * draws any other value as a blank default Swing renderer label.
 */
package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The default table cell renderer for <code>GDPDataElement</code> objects.
 * @see com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode
 */
public class GDPTableCellRenderer implements TableCellRenderer{
    GDPDataEditor topComp;
    /**
     * Creates a new instance of GDPTableCellRenderer
     */
    public GDPTableCellRenderer(GDPDataEditor topComp) {
        this.topComp=topComp;
    }

    /**
     * The selection, focus, row and column arguments are ignored, so the element's component alone
     * sets how the cell looks.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
													boolean isSelected, boolean hasFocus, int row, int column){

        if (value instanceof GDPDataElement) {
            GDPDataElement element = (GDPDataElement) value;
            // The cast cannot fail, because getDefaultComponent returns a JComponent, as its shown
            // overrides declare.
            return (Component)element.getDefaultComponent(topComp);

        }
        else
            return new DefaultTableCellRenderer();
    }
}
