package com.melnenix.modules.nk3grouter;

import com.melnenix.modules.gdpdatasupport.AbstractGDPDataSupport;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import org.openide.windows.CloneableTopComponent;

public class NK3GDataSupport
extends AbstractGDPDataSupport
{
   public NK3GDataSupport(GDPDataObject obj)
   {
      super(obj);
   }

   /**
    * Overide this to return the editor window for the GDP device
    */
   protected CloneableTopComponent createGDPEditor()
   {
      // Each call builds a new editor window for the entry's data object.
      return new NK3GEditor(entry.getDataObject());
   }
   
}
