/*
 * Links an IPS file to its node and its editing support. The node delegate is an IPSDataNode, and
 * init puts an IPSDataSupport into the object's cookie set.
 */
package com.melnenix.modules.ipsdatasupport;

import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;

public class IPSDataObject extends GDPDataObject {
	

	public IPSDataObject(FileObject pf, IPSDataLoader loader, boolean isSaved) throws DataObjectExistsException, IOException {
        super(pf, loader, isSaved);
    }
	
	@Override
	protected Node createNodeDelegate() {
		// Each call builds a new node around this object, and that node reads its GDPCookie from
		// this object's cookies.
		return new IPSDataNode(this);
	}
	
	@Override
	protected void init(boolean isSaved) {
		CookieSet cookies = getCookieSet();
		cookies.add(new IPSDataSupport(this));
	}
	
	

}
