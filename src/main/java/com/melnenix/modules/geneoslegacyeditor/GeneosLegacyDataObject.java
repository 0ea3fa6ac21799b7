package com.melnenix.modules.geneoslegacyeditor;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataLoader;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;

/**
 * Geneos legacy specific DataObject implementation
 */
public class GeneosLegacyDataObject extends GDPDataObject
	{
        /**
         * Creates new GeneosLegacyDataObject
         * @param pf Provide the file for this data object
         * @param loader Provide the data loader for this data object
         * @throws DataObjectExistsException If The object already exists
         * @throws IOException If an IO exception occurs whilst creating this object
         */
	public GeneosLegacyDataObject(FileObject pf, GDPDataLoader loader, boolean isSaved) throws
                        DataObjectExistsException, IOException
		{
		// isSaved is handed straight to the superclass.
		super(pf, loader, isSaved);
		}
        /**
         * Creates an instance of the datanode for a Geneos legacy file
         * @return Returns the created node
         */
        protected Node createNodeDelegate()
            {
            // Every node for this object is a GeneosLegacyDataNode, which uses the Geneos icon.
            return new GeneosLegacyDataNode(this);
            }
        /**
         * Makes a cookie that can read & save this file
         * @param isSaved Is it a saved file or new file?
         */
	protected void init(boolean isSaved)
            {
            // Registering the support in the cookie set is what lets the editor be created on
            // demand.
            CookieSet cookies = getCookieSet();
            // the data support creates the editor as required
            cookies.add(new GeneosLegacyDataSupport(this));
            }
        }
