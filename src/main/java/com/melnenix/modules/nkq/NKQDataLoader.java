/*
 * Claims files for one panel type, identified by family number 9806 and device type 1006, and
 * builds an NKQDataObject for each file it claims. A saved file is resolved through
 * findSavedGDPFile. Any other file is matched by its familyNum and deviceTypeNum attributes.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataLoader;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;

public class NKQDataLoader extends GDPDataLoader {

    
    /**
     * FAMILY_NUM and DEVICE_NUM must both match. A file with the right family but another device
     * type is not claimed.
     */
    private static final int FAMILY_NUM = 9806;
    private static final int DEVICE_NUM = 1006;

    
    public NKQDataLoader() {
      // The loader is registered against the data object class by its fully qualified name, so
      // this string must change if NKQDataObject is renamed or moved.
      super("com.melnenix.modules.nkq.NKQDataObject");
    }

    
    protected String getFamilyMIMEext() {
      return "nkseries";
    }

    /**
     * Returns true only when both numbers match exactly.
     */
    protected boolean isForMe(GDPDeviceInfo inf) {
        if(inf.getFamilyNum() == FAMILY_NUM && inf.getDeviceTypeNum() == DEVICE_NUM) return true;
        return false;
    }
    
    protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException {
        // Every object made here starts with isSaved false.
        return new NKQDataObject(primaryFile, this, false);
    }
    
    /** Finds the primary file for a Q panel. */
    protected FileObject findPrimaryFile(FileObject fileObject) {
      // only accepts Q Panel.
      if (fileObject.getMIMEType().equals(SAVED_MIME)) {
          return findSavedGDPFile(fileObject);
      }
      else {
          // Both attributes are cast to Integer, so they must be stored as Integer values. A
          // missing attribute gives null and is handled on the next line.
          Integer familyNum = (Integer) fileObject.getAttribute("familyNum");
          Integer deviceTypeNum = (Integer) fileObject.getAttribute("deviceTypeNum");
          // A file missing either attribute is not claimed, and null tells the framework to offer
          // the file to other loaders.
          if(familyNum == null || deviceTypeNum == null) return null;
          if ((familyNum.intValue() != FAMILY_NUM) || (deviceTypeNum.intValue() != DEVICE_NUM)) return null;
          return fileObject;
      }
    }

}
