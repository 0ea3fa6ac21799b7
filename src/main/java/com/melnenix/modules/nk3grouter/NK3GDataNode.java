package com.melnenix.modules.nk3grouter;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataNode;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

public class NK3GDataNode
extends GDPDataNode
{
	/**
	 * The path to the icon used by the component and its open form.
	 */
	private static final String IMAGE_ICON_BASE = 
		"com/melnenix/modules/nk3grouter/images/NK3gIcon.png";

	public NK3GDataNode(GDPDataObject obj)
	{
		// Hands the data object's GDPCookie to the base node.
		super(obj, (GDPCookie)obj.getCookie(GDPCookie.class));
		
		// Uses the icon from the module's images folder.
		setIconBaseWithExtension(IMAGE_ICON_BASE);
	}
}
