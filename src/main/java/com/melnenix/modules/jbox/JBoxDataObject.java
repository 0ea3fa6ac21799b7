/*
 * Data object for a J-Box file, showing itself through JBoxDataNode and registering a
 * JBoxDataSupport in its cookie set during init.
 */
package com.melnenix.modules.jbox;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataLoader;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;

//The JBox data object
public class JBoxDataObject extends GDPDataObject {

    public JBoxDataObject(FileObject pf, GDPDataLoader loader, boolean isSaved) throws DataObjectExistsException, IOException {
            super(pf, loader, isSaved);
    }

    @Override
    protected Node createNodeDelegate() {
            // Each call returns a new node bound to this object.
            return new JBoxDataNode(this);
    }

    @Override
    protected void init(boolean isSaved){
	// isSaved is ignored here, so saved and unsaved objects get the same support.
	final CookieSet cookies = getCookieSet();
	cookies.add(new JBoxDataSupport(this));
    }

}
