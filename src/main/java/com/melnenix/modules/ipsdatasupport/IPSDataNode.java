/*
 * Shows an IPS data object as a node with its own icon. Its actions depend on whether the object's
 * GDPCookie reports a saved file.
 */
package com.melnenix.modules.ipsdatasupport;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataNode;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import javax.swing.Action;

public class IPSDataNode extends GDPDataNode {

	private static final String IMAGE_ICON_BASE = "com/melnenix/modules/ipsdatasupport/images/ipsIcon16.gif";
	
	public IPSDataNode(GDPDataObject obj) {
		// The same GDPCookie is fetched again in getActions, so the data object must already have
		// one registered when the node is built.
		super(obj, (GDPCookie)obj.getCookie(GDPCookie.class));
		setIconBaseWithExtension(IMAGE_ICON_BASE);
	}
	
	@Override
	public Action[] getActions(boolean context) {
		GDPCookie gdp =  (GDPCookie)this.getDataObject().getCookie(GDPCookie.class);
		// Saved files get only the saved-file actions, and the context flag is passed on only in
		// the other case.
		if(gdp.isSavedFile()) {
			return getSavedActions(false);
		}
		return getGDPActions(false, context);
	}
	
}
