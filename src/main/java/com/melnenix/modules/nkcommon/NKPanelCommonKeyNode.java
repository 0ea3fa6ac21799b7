/*
 * Wraps a GDPTable as a node in the NetBeans node tree, with an icon and a tooltip for the panel's
 * key definitions, and a property sheet showing how many rows the table holds.
 */
package com.melnenix.modules.nkcommon;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.gdpdatasupport.gdpnodes.ReadOnlyStringProperty;

import org.openide.nodes.Children;
import org.openide.nodes.Sheet;

/**
 * <code>NKPanelCommonKeyNode</code> extends <code>GDPElementNode</code> to show
 * the table of key definitions for a panel.
 * 
 * @see GDPElementNode
 */
public class NKPanelCommonKeyNode extends GDPElementNode
{
    /**
     * Constructor
     * @param table
     * @param ch
     */
	public NKPanelCommonKeyNode(GDPTable table, Children ch)
    {
		super(table, ch);
        setShortDescription("Key definitions for this panel. Select a key to edit.");
        setIconBaseWithExtension(table.getIconBase() + ".gif");
    }
	
    /* (non-Javadoc)
     * @see org.openide.nodes.Node#createSheet()
     */
    protected Sheet createSheet()
    {
        Sheet sheet = new Sheet();
        Sheet.Set ss = new Sheet.Set();
        // The set's name and display name are the node's own names with a Properties suffix.
        ss.setName(getName() + " Properties");
        ss.setDisplayName(getDisplayName() + " Properties");
        ss.setShortDescription("Table of values. Click on row to edit.");
        
        // The row count is turned into text when the sheet is built, so the figure shown is the
        // table's size at that moment.
        ReadOnlyStringProperty val = new ReadOnlyStringProperty("Num. Items", "Number of rows in this table.",
                Integer.toString(((GDPTable)element).getNumRows()));
        ss.put(val);
        sheet.put(ss);
        
        return sheet; 
    }
}
