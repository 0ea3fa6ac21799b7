package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.nkcommon.NKPanelCommonKeyNode;

/**
 * Provide a view for the Key Definition table.
 */
public class QPanelKeyNode extends NKPanelCommonKeyNode {

    /**
     * The key definitions view, whose children observe the table and follow its changes.
     */
    public QPanelKeyNode(GDPTable table) {
        super(table, new QPanelKeyChildren(table));
    }
}
