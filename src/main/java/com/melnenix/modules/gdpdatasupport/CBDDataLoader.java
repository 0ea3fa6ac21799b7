/*
 * Recognizes files whose MIME type is the REQUIRED_MIME value and wraps each one as a
 * CBDDataObject, which in turn shows a CBDDataNode. initialize adds that MIME type to the loader's
 * extension list, and findPrimaryFile matches against that list through UniFileLoader. The actions
 * shown for such files are read from the layer folder that actionsContext names.
 */
package com.melnenix.modules.gdpdatasupport;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.util.NbBundle;

/**
 * DataLoader for GDP CBD Support
 *
 */
public class CBDDataLoader extends UniFileLoader {

    private static final long serialVersionUID = 1L;
    /**
     * Required MIME type.
     */
    public static final String REQUIRED_MIME = "application/x-codandevice-saved-NOT";

    /**
     * Default constructor.
     */
    public CBDDataLoader() {
        // The string names the class of data object this loader reports it creates.
        super("org.openide.loaders.MultiDataObject");
    }

    protected String defaultDisplayName() {
        return NbBundle.getMessage(CBDDataLoader.class, "LBL_CBD_loader_name");
    }

    protected void initialize() {
        super.initialize();
        getExtensions().addMimeType(REQUIRED_MIME);
    }

    protected MultiDataObject createMultiObject(FileObject primaryFile)
            throws DataObjectExistsException, IOException {
        // Each primary file this loader accepts becomes its own CBDDataObject, registered with
        // this loader.
        return new CBDDataObject(primaryFile, this);
    }

    protected FileObject findPrimaryFile(FileObject fo) {
        System.out.println("CBDDataLoader.FindPrimaryFile");
        FileObject obj = super.findPrimaryFile(fo);
        return obj;
    }

    protected String actionsContext() {
        // Layer folder whose entries supply the context actions; its path carries the same MIME
        // type as REQUIRED_MIME.
        return "Loaders/application/x-codandevice-saved-NOT/Actions";
    }
}
