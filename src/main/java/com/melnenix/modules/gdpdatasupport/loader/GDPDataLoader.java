/*
 * Claims GDP data files for one device family. initialize registers two MIME types in the
 * extension list: one built from the subclass's family suffix, and one for saved files.
 * findPrimaryFile sends saved files to findSavedGDPFile, which claims a file only if its device
 * info passes the subclass's isForMe test. It caches that info in the file attribute
 * "saveddeviceinfo". Other files use UniFileLoader's usual extension and MIME matching.
 */
package com.melnenix.modules.gdpdatasupport.loader;

import com.melnenix.modules.gdpdatasupport.AbstractGDPDataSupport;
import com.melnenix.modules.gdpdatasupport.CBDInfoDecoder;
import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.talia.modules.ipsfilesystem.IPSFileSystem;

import java.beans.XMLDecoder;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.ExtensionList;
import org.openide.loaders.UniFileLoader;

/**
 * Loader for GDP data files.
 */
public abstract class GDPDataLoader extends UniFileLoader
{
    /** MIME type of saved GDP files. */
    protected static final String SAVED_MIME = IPSFileSystem.MIME_PREFIX + "-saved";
    
    private static final long serialVersionUID = 1L;

    public GDPDataLoader (String dataObjectClassName)
    {
        super (dataObjectClassName);
    }

    /**
     * Suffix placed after IPSFileSystem.MIME_PREFIX and a hyphen to build this family's MIME type
     * in initialize.
     */
    protected abstract String getFamilyMIMEext();

    /**
     * Decides whether a saved file's device info belongs to this loader; returning false leaves
     * the file for another loader.
     */
    protected abstract boolean isForMe (GDPDeviceInfo info);
    
    protected String defaultDisplayName() {
        return "GDP Data Loader";
    }

    @Override
    protected void initialize () {
        super.initialize ();
        ExtensionList ext = getExtensions();
        ext.addMimeType (IPSFileSystem.MIME_PREFIX + "-" + getFamilyMIMEext());
        // SAVED_MIME is registered too, but findPrimaryFile handles that type before the extension
        // list is consulted.
        ext.addMimeType (SAVED_MIME);
    }

    protected String actionsContext() {
        return "Loaders/application/x-codandevice-gdp/Actions";
    }
    
    protected FileObject findSavedGDPFile (FileObject fileObject) {
        try {
            GDPDeviceInfo inf;
            Object attr = fileObject.getAttribute("saveddeviceinfo");
            // The zip is read only when nothing is cached, so later lookups go straight to the
            // isForMe check.
            if (attr == null) {
                // The device info is stored in the first entry of the saved zip file.
                ZipInputStream in = new ZipInputStream (fileObject.getInputStream());
                try {
                in.getNextEntry();
                XMLDecoder infDecoder = CBDInfoDecoder.checkedDecoder (in);
                inf = (GDPDeviceInfo) infDecoder.readObject();
                attr = inf;
                fileObject.setAttribute("saveddeviceinfo", attr);
                // Lets the data object's support, when it is an AbstractGDPDataSupport, know this
                // file is saved with this info.
                GDPCookie cookie = (GDPCookie) DataObject.find(fileObject).getCookie(GDPCookie.class);
                if (cookie instanceof AbstractGDPDataSupport) {
                    AbstractGDPDataSupport supp = (AbstractGDPDataSupport) cookie;
                    supp.setSavedFile (inf);
                }
                infDecoder.close();
                } finally {
                    in.close();
                }
            }
            if (attr == null) {
                return null;
            }

            
            inf = (GDPDeviceInfo) attr;
            if (!isForMe(inf)) return null;
            return fileObject;
        }
        catch (IOException ex) {
            ErrorManager.getDefault().notify(ex);
            return null;
        }
        catch (ClassCastException ex) {
            // A cached or decoded value that is not a GDPDeviceInfo makes the file unclaimed,
            // without any error notice.
            return null;
        }
    }

    @Override
    protected FileObject findPrimaryFile(FileObject fileObject) {
        // Saved files are judged by their contents rather than by extension.
        if (fileObject.getMIMEType().equals (SAVED_MIME)) {
            return findSavedGDPFile (fileObject);
        } else {
            return super.findPrimaryFile(fileObject);
        }
    }
}
