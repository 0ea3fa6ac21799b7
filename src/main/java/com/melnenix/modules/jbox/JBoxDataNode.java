/*
 * Explorer-tree node for a J-Box data object, showing the J-Box icon.
 */
package com.melnenix.modules.jbox;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataNode;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

//The Node containing the Jbox data in the Explorer tree windows
public class JBoxDataNode extends GDPDataNode {
    private static final String IMAGE_ICON_BASE = "com/melnenix/modules/jbox/images/jboxIcon16.png";

    public JBoxDataNode(GDPDataObject obj) {
        // The cookie is read from the data object's cookie set and passed to the superclass with
        // the object.
        super(obj, (GDPCookie) obj.getCookie(GDPCookie.class));
        setIconBaseWithExtension(IMAGE_ICON_BASE);            
    }
}
