/*
 * Picks a custom tree node for data elements of one device type: the Key Definitions table gets an
 * MPanelKeyNode, and any other element gets its default node wrapped in MPanelFilterNode. Elements
 * from any other family or device type get null.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.gdpdatasupport.gdpnodes.FindCustomNode;
import com.melnenix.modules.tbusprotocols.DebugLog;

import org.openide.nodes.Node;

public class MPanelFindCustomNode implements FindCustomNode
{

	public static final int NK_M=1007;

	public Node findCustomNode(GDPElement element)
	{
		// Check family
		if ((element.getDeviceInfo().getFamilyNum() != 9806) || (element.getDeviceInfo().getDeviceTypeNum() != NK_M)) return null;

		// The name must match exactly, case included.
		if (element.getName().equals("Key Definitions"))
		{
			System.out.println("MPanelKeyNode() called");
			return new  MPanelKeyNode((GDPTable)element);
		}
		else
		{
			System.out.println("MPanelFilterNode() called");
			return new  MPanelFilterNode(element.getDefaultNode());
		}
	}

	public MPanelFindCustomNode()
	{
		DebugLog.addMessage ("**** NKM FIND CUSTOM NODE CREATED ****");
	}
}
