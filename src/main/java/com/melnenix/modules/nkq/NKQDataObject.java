/*
 * Data object for one panel file: it is shown by an NKQDataNode and adds an NKQDataSupport to its
 * cookie set. The support is what opens the panel editor.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataLoader;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;

public class NKQDataObject extends GDPDataObject {
    
    public NKQDataObject(FileObject pf, GDPDataLoader loader,
            boolean isSaved) throws DataObjectExistsException, IOException {
      // The superclass constructor receives isSaved and takes part in setup, and init below does
      // the subclass's own part.
      super(pf, loader, isSaved);
    }

    
    /**
     * Each object is represented by a new NKQDataNode that wraps this object.
     */
    protected Node createNodeDelegate() {
      return new NKQDataNode(this);
    }

    
    /**
     * The isSaved flag is not used here, so the same support is added for both saved and unsaved
     * files.
     */
    protected void init(boolean isSaved) {
      CookieSet cookies = getCookieSet();
      cookies.add(new NKQDataSupport(this));
    }
}
