/*
 * Supplies custom nodes for elements of device type NK_Q in family 9806, and returns null for
 * every other element. The table named "Key Definitions" gets a QPanelKeyNode, which lists its
 * rows as children. Any other element of that type gets its default node wrapped in a
 * QPanelFilterNode.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.gdpdatasupport.gdpnodes.FindCustomNode;
import com.melnenix.modules.tbusprotocols.DebugLog;

import org.openide.nodes.Node;

/**
 * Create custom nodes
 */
public class QPanelFindCustomNode implements FindCustomNode {

    public static final int NK_Q = 1006;

    public Node findCustomNode(GDPElement element) {
        if (element.getDeviceInfo().getFamilyNum() != 9806) {
            return null;
        }
        if (element.getDeviceInfo().getDeviceTypeNum() == NK_Q) {
            // The cast assumes the element with this name is a GDPTable.
            if (element.getName().equals("Key Definitions")) {
                System.out.println("QPanelKeyNode() called");
                return new QPanelKeyNode((GDPTable) element);
            } else {
                System.out.println("QPanelFilterNode() called");
                return new QPanelFilterNode(element.getDefaultNode());
            }
        } else {
            return null;
        }

    }

    public QPanelFindCustomNode() {
        DebugLog.addMessage("**** NKQ FIND CUSTOM NODE CREATED ****");
    }
}
