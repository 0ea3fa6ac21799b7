/*
 * Shows an NKQDataObject as a tree node with the panel icon, passing the object's GDPCookie to the
 * shared GDP node.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataNode;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

public class NKQDataNode extends GDPDataNode {
	private static final String IMAGE_ICON_BASE =
	    "com/melnenix/modules/nkq/images/NKQicon.png";
	public NKQDataNode(GDPDataObject obj) {
		// The GDPCookie is fetched from the object at construction time, so it must already be in
		// the object's cookie set.
		super(obj, (GDPCookie) obj.getCookie(GDPCookie.class));
		setIconBaseWithExtension(IMAGE_ICON_BASE);
	}
}
