/*
 * Claims files that belong to the J-Box device for the NetBeans data system and wraps each one in
 * a JBoxDataObject. Saved files are found through the inherited saved-file lookup. Other files are
 * matched by their family and device-type numbers, the same pair that isForMe checks on device
 * info.
 */
package com.melnenix.modules.jbox;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataLoader;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;

//The Data Loader that by handling Jbox file objects, generates the other components for its visual representation.
public class JBoxDataLoader extends GDPDataLoader {
    /**
     * FAMILY and DEVICE together identify a J-Box, and both must match for it to count.
     */
    private static final int FAMILY = 9807;
    private static final int DEVICE = 1010;

    public JBoxDataLoader() {
        super("com.melnenix.modules.jbox.JBoxDataObject");
    }
    
    @Override
    protected String getFamilyMIMEext(){
        return "j-box";
    }

    @Override
    protected boolean isForMe(GDPDeviceInfo inf) {
        // Both numbers must match: family 9807 with device 1010 is accepted, while family 9807
        // with device 1011 is rejected.
        if(inf.getFamilyNum()==FAMILY && inf.getDeviceTypeNum()==DEVICE){
            return true;
        }else{
            return false;
        }
    }

    @Override
    protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException{
        // The object is always created with isSaved set to false.
        return new JBoxDataObject(primaryFile, this, false);
    }
    
    @Override
  protected  FileObject findPrimaryFile(FileObject fileObject){
        // A file with the saved MIME type is resolved by the inherited findSavedGDPFile instead of
        // by its attributes.
        if(fileObject.getMIMEType().equals(SAVED_MIME)){
            return findSavedGDPFile(fileObject);
        }else{
            Integer familyNum = (Integer) fileObject.getAttribute("familyNum");
            Integer deviceTypeNum = (Integer) fileObject.getAttribute("deviceTypeNum");
            // The null checks come before unboxing, so a missing attribute cannot throw. A file
            // lacking either attribute, or carrying another pair, falls through to null, and this
            // loader then does not claim it.
            if (((familyNum != null) && (deviceTypeNum != null)) && (familyNum.intValue() == FAMILY)
                    && (deviceTypeNum.intValue() == DEVICE)) {
                    return fileObject;
            }
        }
        return null;

  }
}
