/*
 * Loader that claims only the root folder of an IPS file system and wraps it in an
 * IPSFolderDataObject, leaving every other file to other loaders.
 */
package com.talia.modules.ipsfilesystem.ipsexplorer;

import com.talia.modules.ipsfilesystem.IPSFileSystem;
import java.io.IOException;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileStateInvalidException;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;

/**
 * Gives the root folder of each IPS file system its IPSFolderDataObject.
 */
public class IPSFolderLoader extends UniFileLoader {

    private static final long serialVersionUID = 1L;

    public IPSFolderLoader() {
        // The data object class is named by string.
        super("com.talia.modules.ipsfilesystem.ipsexplorer.IPSFolderDataObject");
    }

    @Override
    protected String defaultDisplayName() {
        return "IPS Units";
    }

    @Override
    protected FileObject findPrimaryFile(FileObject fo) {
        try {
            // A file whose state is invalid is not claimed.
            return fo.isRoot() && fo.getFileSystem() instanceof IPSFileSystem ? fo : null;
        } catch (FileStateInvalidException ex) {
            return null;
        }
    }

    @Override
    protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException {
        return new IPSFolderDataObject(primaryFile, this);
    }
}
