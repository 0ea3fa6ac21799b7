/*
 * Claims GDP device files for the Geneos legacy editor. isForMe accepts a device only by its
 * family number, and createMultiObject wraps each claimed file in a GeneosLegacyDataObject.
 * GDPDataLoader receives the data object class name from the constructor and the extension from
 * getFamilyMIMEext.
 */
package com.melnenix.modules.geneoslegacyeditor;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataLoader;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;

public class GeneosLegacyDataLoader extends GDPDataLoader
	{
	public GeneosLegacyDataLoader()
		{
		super("com.melnenix.modules.geneoslegacyeditor.GeneosLegacyDataObject");
		}

	protected String getFamilyMIMEext()
		{
		return "geneos";
		}

	/**
	 * Only family numbers 9311 and 9610 return true; every other family returns false.
	 */
	protected boolean isForMe(GDPDeviceInfo inf)
		{
		//Grab the Family Default Sets To Determine Which Editor To Use
		if( ( inf.getFamilyNum() == 9311 ) ||
			( inf.getFamilyNum() == 9610 ) )
			return true;
		return false;
		}

	protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException
		{
		// Objects created here always start with isSaved set to false.
		return new GeneosLegacyDataObject(primaryFile, this, false);
		}
	}
