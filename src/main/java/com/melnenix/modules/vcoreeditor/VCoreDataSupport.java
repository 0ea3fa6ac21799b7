/*
 * Supplies the editor for a VCore data object by opening a VCoreResourceTopComponent on the
 * entry's data object, and reports a send delay value of 60.
 */
package com.melnenix.modules.vcoreeditor;

import com.melnenix.modules.gdpdatasupport.AbstractGDPDataSupport;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import org.openide.windows.CloneableTopComponent;

public class VCoreDataSupport extends AbstractGDPDataSupport {
    public VCoreDataSupport(GDPDataObject obj) {
        super(obj);
    }

    @Override
    protected CloneableTopComponent createGDPEditor() {
        return new VCoreResourceTopComponent(entry.getDataObject());
    }

    @Override
    public int getSendDelayValue() {
        return 60;
    }    
}
