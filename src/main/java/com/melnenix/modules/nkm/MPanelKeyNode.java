/*
 * Wraps a GDPTable in the common panel key node, passing it a new MPanelKeyChildren built over the
 * same table.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.nkcommon.NKPanelCommonKeyNode;

public class MPanelKeyNode extends NKPanelCommonKeyNode {

    public MPanelKeyNode(GDPTable table) {
        super(table, new MPanelKeyChildren(table));
    }
}
