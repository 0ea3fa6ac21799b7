/*
 * Node for an NKM data object: it passes the object and its GDPCookie to GDPDataNode, then
 * replaces the icon with the NKM image.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataNode;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

public class NKMDataNode extends GDPDataNode {

    private static final String IMAGE_ICON_BASE =
            "com/melnenix/modules/nkm/images/NKMicon.png"; //NOI18N

    /** Creates a new instance of NKMDataNode */
    public NKMDataNode(GDPDataObject ob) {
        super(ob, (GDPCookie) ob.getCookie(GDPCookie.class));
        setIconBaseWithExtension(IMAGE_ICON_BASE);
    }
}
