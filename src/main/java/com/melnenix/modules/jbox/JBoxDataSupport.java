/*
 * Data support for J-Box objects that opens a GDPDataTopComponent2 editor on the owning data
 * object and reports a fixed send delay.
 */
package com.melnenix.modules.jbox;

import com.melnenix.modules.gdpdatasupport.AbstractGDPDataSupport;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataTopComponent2;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import org.openide.windows.CloneableTopComponent;

//The Jbox data support - creates the editor for the Jbox data
public class JBoxDataSupport extends AbstractGDPDataSupport {
    
    public JBoxDataSupport(GDPDataObject obj){
        super(obj);
    }

    @Override
    protected CloneableTopComponent createGDPEditor() {
        // The editor is built from the data object held by the inherited entry.
        return new GDPDataTopComponent2(entry.getDataObject());
    }

    @Override
    public int getSendDelayValue() {
        // A constant 60, whatever the data.
        return 60;
    }
}
