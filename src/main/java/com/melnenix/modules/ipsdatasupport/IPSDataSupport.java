/*
 * Gives the shared GDP support its IPS-specific parts. Node descriptions, display names and help
 * IDs are read from this package's resource bundle. The editor is a GDPDataTopComponent2 opened on
 * the entry's data object, and the send delay is a constant.
 */
package com.melnenix.modules.ipsdatasupport;

import com.melnenix.modules.gdpdatasupport.AbstractGDPDataSupport;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataTopComponent2;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import java.util.MissingResourceException;

import org.openide.util.NbBundle;
import org.openide.windows.CloneableTopComponent;

public class IPSDataSupport extends AbstractGDPDataSupport {

	public IPSDataSupport(GDPDataObject obj) {
		super(obj);
	}

	public String getNodeDescription(String key) {
        try
        {
            // A suffix is added to the key, so the key power looks up power.description. A missing
            // entry returns null instead of throwing, and callers must handle that null.
            return NbBundle.getMessage(IPSDataSupport.class,
                    key + ".description");
        }
        catch (MissingResourceException ex)
        {
            return null;
        }
	}

	public String getNodeDisplayName(String key) {
        try
        {
            // This uses the same lookup with the .displayName suffix and also returns null when
            // the bundle has no such entry.
            return NbBundle.getMessage(IPSDataSupport.class,
                    key + ".displayName");
        }
        catch (MissingResourceException ex)
        {
            return null;
        }
	}

	public String getNodeHelpCtxID(String key) {
        try
        {
            // Help context IDs are read from the bundle under the key plus .helpCtxID, with null
            // when absent.
            return NbBundle.getMessage(IPSDataSupport.class, key + ".helpCtxID");
        }
        catch (MissingResourceException ex)
        {
            return null;
        }
	}
	
	
	protected CloneableTopComponent createGDPEditor() {
		System.out.println("DefaultGDPDataSupport.createGDPEditor() called");

		// entry comes from the superclass. Each call makes a new component for the data object it
		// refers to.
		return new GDPDataTopComponent2(entry.getDataObject());
	}

	@Override
	public int getSendDelayValue() {
		// Returns the constant 60 for every IPS file, whatever its contents.
		return 60;
	}
}
