package com.melnenix.modules.gdpdatasupport.tfiloader;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.util.NbBundle;

/**
 * Loader that recognizes TFI firmware files by their MIME type and creates
 * TFIDataObject instances to represent them.
 */
public class TFIDataLoader extends UniFileLoader
{
	/** Unique ID of mime type that all files handled by this loader will probably have. */
	public static final String REQUIRED_MIME = "application/x-melnenix-firmware";
	private static final long serialVersionUID = 1L;

	public TFIDataLoader ()
	{
		// Passes the representation class name to UniFileLoader.
		super("com.melnenix.modules.gdpdatasupport.tfiloader.TFIDataObject");
	}

	protected String defaultDisplayName ()
	{
		return NbBundle.getMessage(TFIDataLoader.class,
				"LBL_TFI_loader_name"); // NOI18N
	}

	@Override
	protected void initialize ()
	{
		super.initialize();
		// Files are recognized only by MIME type, so firmware files must resolve to REQUIRED_MIME
		// to get this loader.
		getExtensions().addMimeType(REQUIRED_MIME);
	}

	protected MultiDataObject createMultiObject (FileObject primaryFile)
			throws DataObjectExistsException, IOException
	{
		return new TFIDataObject(primaryFile, this);
	}

	/**
	 * MIME-type-specific actions for firmware files.
	 */
	protected String actionsContext ()
	{
		// For example, this gives "Loaders/application/x-melnenix-firmware/Actions".
		return "Loaders/" + REQUIRED_MIME + "/Actions"; // NOI18N
	}
}
