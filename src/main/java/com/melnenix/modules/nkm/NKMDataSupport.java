package com.melnenix.modules.nkm;

import com.melnenix.modules.gdpdatasupport.AbstractGDPDataSupport;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import org.openide.windows.CloneableTopComponent;

public class NKMDataSupport extends AbstractGDPDataSupport {

    public NKMDataSupport(GDPDataObject ob) {
        super(ob);
    }

    /** Create an instance of the editor for this data class */
    protected CloneableTopComponent createGDPEditor() {
        // Every editor opened here is an MPanelEditor built on the entry's data object.
        return new MPanelEditor(entry.getDataObject());
    }
}
