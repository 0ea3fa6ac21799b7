/*
 * Gives a VCore data object a node built from the object's GDPCookie, shown with a 16-pixel GIF
 * icon.
 */
package com.melnenix.modules.vcoreeditor;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataNode;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

public class VCoreDataNode extends GDPDataNode {

    private static final String IMAGE_ICON_BASE = "com/melnenix/modules/vcoreeditor/images/vcoreIcon16.GIF";

    /** Creates a new instance of VCoreDataNode */
    public VCoreDataNode(GDPDataObject obj) {
        // The cookie is looked up in the object's own cookie set and cast before the base node is
        // built.
        super(obj, (GDPCookie) obj.getCookie(GDPCookie.class));
        setIconBaseWithExtension(IMAGE_ICON_BASE);
    }
}
