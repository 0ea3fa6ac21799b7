package com.melnenix.modules.geneoslegacyeditor;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataNode;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

public class GeneosLegacyDataNode extends GDPDataNode
	{
        private static final String IMAGE_ICON_BASE =
                    "com/melnenix/modules/geneoslegacyeditor/images/geneosIcon16.png";
        
        /**
         * Creates new GeneosLegacyDataNode - provide it with an associated object
         * @param obj Represents the object this node is wrapped around
         */
	public GeneosLegacyDataNode(GDPDataObject obj)
		{
		// The cast assumes the object's cookie lookup returns a GDPCookie.
		super(obj, (GDPCookie)obj.getCookie(GDPCookie.class));
                // The icon is a classpath resource path that includes the file extension.
                setIconBaseWithExtension(IMAGE_ICON_BASE);
		}
	}
