/*
 * Declares one lookup from a GDPElement to a Node, left to implementers.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;

import org.openide.nodes.Node;

public interface FindCustomNode 
{
    public Node findCustomNode(GDPElement element);
}
