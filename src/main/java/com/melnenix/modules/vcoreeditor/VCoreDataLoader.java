/*
 * Recognises VCore device files for the GDP loader framework and wraps each one in a
 * VCoreDataObject that is not marked as saved. A file counts as VCore when its device info, or its
 * familyNum and deviceTypeNum file attributes, equal 9807 and 1009. Saved files are first resolved
 * to their GDP file.
 */
package com.melnenix.modules.vcoreeditor;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataLoader;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;

public class VCoreDataLoader extends GDPDataLoader {
    public VCoreDataLoader() {
        // The base loader is given the data object class by name.
        super("com.melnenix.modules.vcoreeditor.VCoreDataObject");
    }
    
    @Override
    protected String getFamilyMIMEext() {
        return "nkseries";
    }

    @Override
    protected boolean isForMe(GDPDeviceInfo inf) {
        // Both numbers must match; a matching family alone is rejected.
        if (inf.getFamilyNum()==9807 && inf.getDeviceTypeNum()==1009) {
            return true;
        } else {
            return false;
        }
    }    

    @Override
    protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException {
        return new VCoreDataObject(primaryFile, this, false);
    }

    @Override
    protected FileObject findPrimaryFile(FileObject fileObject) {
        //saved files resolve to their GDP file
        if (fileObject.getMIMEType().equals(SAVED_MIME)) {
            return findSavedGDPFile(fileObject);
        }        
        // Both attributes must be Integer objects. A missing one leaves the file unclaimed, while
        // a value of another type makes this cast throw ClassCastException.
        Integer familyNum = (Integer)fileObject.getAttribute("familyNum");
        Integer deviceTypeNum = (Integer)fileObject.getAttribute("deviceTypeNum");
       // check if VCore fileobject
        if (familyNum != null && deviceTypeNum != null && 
                familyNum.intValue() == 9807 && 
                deviceTypeNum.intValue() == 1009) {
            return fileObject;
        }
        // Returning null tells the loader framework that this file is not one of its primary
        // files.
        return null;        
    }      
}
