/*
 * Data object for a file matched by CBDDataLoader; passing that loader to the superclass ties the
 * primary file to it, and its node delegate is a CBDDataNode.
 */
package com.melnenix.modules.gdpdatasupport;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.nodes.Node;

public class CBDDataObject extends MultiDataObject {

    public CBDDataObject(FileObject pf, CBDDataLoader loader)
            throws DataObjectExistsException, IOException {
        super(pf, loader);
    }

    protected Node createNodeDelegate() {
        return new CBDDataNode(this);
    }
}
