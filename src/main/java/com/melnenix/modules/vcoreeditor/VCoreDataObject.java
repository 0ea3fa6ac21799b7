/*
 * Represents a VCore file as a GDP data object. Its node is a VCoreDataNode, and its cookie set
 * holds a VCoreDataSupport, which is the part that opens the editor.
 */
package com.melnenix.modules.vcoreeditor;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataLoader;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;

public class VCoreDataObject extends GDPDataObject {
    public VCoreDataObject(FileObject pf, GDPDataLoader loader, boolean isSaved) throws DataObjectExistsException, IOException {
        super(pf, loader, isSaved);
    }

    @Override
    protected Node createNodeDelegate() {
        return new VCoreDataNode(this);
    }
       
    @Override
   protected void init(boolean isSaved) {
       // The isSaved flag is not consulted, so saved and unsaved objects get the same support.
       CookieSet cookies = getCookieSet();
       cookies.add(new VCoreDataSupport(this));
   }
}
