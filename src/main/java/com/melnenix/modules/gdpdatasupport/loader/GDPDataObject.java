package com.melnenix.modules.gdpdatasupport.loader;

import com.melnenix.modules.gdpdatasupport.reload.GDPReloadCookie;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;

/**
 * Generic GDP Data Object implementation. Subclasses provide the data loading
 * support in {@link #init(boolean)}.
 */
public abstract class GDPDataObject extends MultiDataObject
{
    public GDPDataObject (FileObject pf, UniFileLoader loader, boolean isSaved) 
	throws DataObjectExistsException, IOException
    {
        super(pf, loader);
        init (isSaved);
    }

    /** Provide data loading support specific to GDP display type, et al.
     */
    protected abstract void init (boolean isSaved);

    public void enableReload (GDPReloadCookie support) {
        getCookieSet().add (support);
    }
}
