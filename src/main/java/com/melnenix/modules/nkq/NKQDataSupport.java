/*
 * Editor support for a panel file: on request it builds a QPanelEditor for the wrapped data
 * object.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.AbstractGDPDataSupport;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import org.openide.windows.CloneableTopComponent;

public class NKQDataSupport extends AbstractGDPDataSupport {
    
    public NKQDataSupport(GDPDataObject obj) {
        super(obj);
    }

    
    protected CloneableTopComponent createGDPEditor() {
        // The editor gets the data object from the support's entry, not the object passed to the
        // constructor.
        return new QPanelEditor(entry.getDataObject());
    }

}
