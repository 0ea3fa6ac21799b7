/*
 * Accepts GDP files whose GDPDeviceInfo reports one particular family and device type pair. Each
 * accepted file is wrapped in an IPSDataObject created with isSaved set to false.
 */
package com.melnenix.modules.ipsdatasupport;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataLoader;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;

public class IPSDataLoader extends GDPDataLoader {

	public IPSDataLoader() {
		// The superclass gets the data object class as a fully qualified name string, so moving or
		// renaming IPSDataObject must be matched here.
		super("com.melnenix.modules.ipsdatasupport.IPSDataObject");

	}

	@Override
	protected String getFamilyMIMEext() {
		return "ips";
	}

	@Override
	protected boolean isForMe(GDPDeviceInfo inf) {
		// IPS family and device type numbers
		if(inf.getFamilyNum() == 9807 
			&& inf.getDeviceTypeNum() == 1004) {
			return true;
		}
		return false;
	}

	@Override
	protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException {
		return new IPSDataObject(primaryFile, this, false);
	}

}
