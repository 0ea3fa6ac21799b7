package com.melnenix.modules.nk3grouter;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataLoader;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;

/**
 * This class gets passed the File Object from the loader and configures it as a 
 * DataObject. In addition it is responsible to provide the Cookie Support for the
 * editor to use.
 */
public class NK3GDataObject 
extends GDPDataObject
{
   
   public NK3GDataObject(FileObject primaryFile, GDPDataLoader loader, boolean isSaved) throws DataObjectExistsException, IOException
   {
      super(primaryFile, loader, isSaved);
   }

   /**
    * The isSaved flag is not used here. Only the data support is registered, which gives the
    * editor access through this object's cookie set.
    */
   protected void init(boolean isSaved)
   {
      CookieSet cookies = getCookieSet();
      
      cookies.add(new NK3GDataSupport(this));
   }

   /**
    * Each call returns a new node wrapping this data object.
    */
   protected Node createNodeDelegate()
   {
      return new NK3GDataNode(this);
   }
}
