/*
 * Data object for a label file; its cookie set carries a LabelOpenSupport for the primary entry,
 * and its node delegate is a LabelDataNode.
 */
package com.melnenix.modules.globallabels;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;

public class LabelDataObject
		extends MultiDataObject {

	public LabelDataObject(FileObject pf, LabelDataLoader loader) throws DataObjectExistsException, IOException {

		super(pf, loader);
		CookieSet cookies = getCookieSet();
		cookies.add(new LabelOpenSupport(getPrimaryEntry()));
	}

	@Override
	protected Node createNodeDelegate() {
		return new LabelDataNode(this);
	}

}
