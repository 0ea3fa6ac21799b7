/*
 * Platform loader that claims files of MIME type text/x-label and wraps each as a LabelDataObject,
 * whose node takes its actions from the Loaders/text/x-label/Actions folder.
 */
package com.melnenix.modules.globallabels;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.util.NbBundle;

public class LabelDataLoader
        extends UniFileLoader {

    /** Serial version number */
    private static final long serialVersionUID = 1L;
    public static final String REQUIRED_MIME = "text/x-label";

    public LabelDataLoader() {
        // The named class is the data object type the loader produces; createMultiObject returns
        // that type.
        super("com.melnenix.modules.globallabels.LabelDataObject");
    }

    @Override
    protected String defaultDisplayName() {
    	
        return NbBundle.getMessage(LabelDataLoader.class, "LBL_Label_loader_name");
    }

    @Override
    protected void initialize() {
    	
        super.initialize();
        // Added after the superclass setup, so files resolved to text/x-label are claimed by this
        // loader.
        getExtensions().addMimeType(REQUIRED_MIME);
    }

    @Override
    protected MultiDataObject createMultiObject(FileObject primaryFile)
    		throws DataObjectExistsException, IOException {
    	
        return new LabelDataObject(primaryFile, this);
    }

    @Override
    protected String actionsContext() {
    	
    	return "Loaders/text/x-label/Actions";
    }
}
