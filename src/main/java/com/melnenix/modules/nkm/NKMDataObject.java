/*
 * Data object for NKM files. Its node delegate is an NKMDataNode, and init registers an
 * NKMDataSupport, whose createGDPEditor opens an MPanelEditor.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataLoader;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;

public class NKMDataObject extends GDPDataObject {

    public NKMDataObject(FileObject pf, GDPDataLoader loader, boolean isSaved)
            throws DataObjectExistsException, IOException {
        super(pf, loader, isSaved);
    }

    protected Node createNodeDelegate() {
        return new NKMDataNode(this);
    }

    /**
     * isSaved is not read here, so saved and unsaved objects get the same support.
     */
    protected void init(boolean isSaved) {
        CookieSet cookies = getCookieSet();
        cookies.add(new NKMDataSupport(this));
    }
}
