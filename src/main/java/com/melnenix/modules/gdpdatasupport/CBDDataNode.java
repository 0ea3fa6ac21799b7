/*
 * The node shown for a CBDDataObject is a leaf with no children, and its icon comes from the image
 * path in IMAGE_ICON_BASE.
 */
package com.melnenix.modules.gdpdatasupport;

import org.openide.loaders.DataNode;
import org.openide.nodes.Children;

public class CBDDataNode extends DataNode {

    private static final String IMAGE_ICON_BASE =
            "com/talia/modules/ipsfilesystem/images/ipsFolderIcon.gif";

    public CBDDataNode(CBDDataObject obj) {
        super(obj, Children.LEAF);
        setIconBaseWithExtension(IMAGE_ICON_BASE);
    }
}
