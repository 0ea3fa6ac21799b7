/*
 * Recognises files for family 9806 and device type 1007 and creates an NKMDataObject for each one.
 * findPrimaryFile sends saved files through findSavedGDPFile. Any other file is accepted only when
 * both of its familyNum and deviceTypeNum attributes are present and match, and isForMe applies
 * the same test to a GDPDeviceInfo.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataLoader;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;

public class NKMDataLoader extends GDPDataLoader {

    private static final int FAMILY = 9806;
    private static final int DEVICE = 1007;

    /** Creates a new instance of NKMDataLoader */
    public NKMDataLoader() {
        super("com.melnenix.modules.nkm.NKMDataObject");
    }

    protected String getFamilyMIMEext() {
        return "nkseries";
    }

    protected boolean isForMe(GDPDeviceInfo dInfo) {
        if (dInfo.getFamilyNum() == FAMILY && dInfo.getDeviceTypeNum() == DEVICE) {
            return true;
        }
        return false;
    }

    protected MultiDataObject createMultiObject(FileObject primaryFile)
            throws DataObjectExistsException, IOException {
        // The false flag marks objects created through this path as not saved.
        return new NKMDataObject(primaryFile, this, false);
    }

    protected FileObject findPrimaryFile(FileObject fo) {
        // a saved file resolves to its GDP file
        if (fo.getMIMEType().equals(SAVED_MIME)) {
            return findSavedGDPFile(fo);
        }

        Integer family = (Integer) fo.getAttribute("familyNum");
        Integer device = (Integer) fo.getAttribute("deviceTypeNum");
        if (family != null && device != null
                && family.intValue() == FAMILY && device.intValue() == DEVICE) {
            return fo;
        }
        // Returning null declines the file, leaving it to other loaders.
        return null;
    }
}
