package com.melnenix.modules.nk3grouter;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataLoader;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;

/**
 * The class is registered with the NetBeans Filesystem, which passes it 
 * NetBeans File Objects.
 * It will pass this File Object to the NK3GDataObject which 
 * represents the entire view into the data stored in that file.
 */
public class NK3GDataLoader
extends GDPDataLoader
{
   /**
    * A device file is claimed only when both its family and device type numbers match these
    * values.
    */
   private static final int FAMILY = 9807;
   private static final int DEVICE = 5001;
   
   public NK3GDataLoader()
   {
      // Names the data object class this loader produces.
      super("com.melnenix.modules.nk3grouter.NK3GDataObject");
   }

   protected String getFamilyMIMEext()
   {
      return "nkseries";
   }

   protected boolean isForMe(GDPDeviceInfo info)
   {
      if ((info.getFamilyNum() == FAMILY) && (info.getDeviceTypeNum() == DEVICE)) return true;
      return false;
   }

   protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException
   {
      return new NK3GDataObject(primaryFile, this, false);
   }

   /**
    * Saved files are resolved through findSavedGDPFile. Any other file needs both numeric
    * attributes to match. If either attribute is missing, null is returned and the file is not
    * claimed.
    */
   protected FileObject findPrimaryFile(FileObject fileObj)
   {
     
      if (fileObj.getMIMEType().equals(SAVED_MIME))
         return findSavedGDPFile(fileObj);

      // These casts throw ClassCastException if an attribute is stored as something other than an
      // Integer.
      Integer familyNum = (Integer)fileObj.getAttribute("familyNum");
      Integer deviceTypeNum = (Integer)fileObj.getAttribute("deviceTypeNum");
      
      if ((familyNum != null) && (deviceTypeNum != null))
      {
         if ((familyNum.intValue() == FAMILY) && (deviceTypeNum.intValue() == DEVICE)) return fileObj;
      }
      return null;
   }
}
