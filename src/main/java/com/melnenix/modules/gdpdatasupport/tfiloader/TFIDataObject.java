/*
 * Wraps a firmware file recognised by TFIDataLoader, presenting it through a TFIDataNode.
 */
package com.melnenix.modules.gdpdatasupport.tfiloader;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.nodes.Node;

/**
 * Represents a TFI firmware file.
 */
public class TFIDataObject extends MultiDataObject
{
	public TFIDataObject (FileObject pf, TFIDataLoader loader) throws DataObjectExistsException, IOException
	{
		super(pf, loader);
	}

	/**
	 * Each call builds a new TFIDataNode for this object.
	 */
	protected Node createNodeDelegate ()
	{
		return new TFIDataNode(this);
	}
}
