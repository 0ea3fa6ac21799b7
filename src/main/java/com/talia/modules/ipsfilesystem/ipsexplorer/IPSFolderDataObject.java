/*
 * Data object for the root folder of one IPS file system. Its cookie set holds an
 * IPSFolderSupport, which reads the lock state and name from the file system on each call. Its
 * node shows the IPS's display name and offers Refresh Devices, a separator and Properties.
 */
package com.talia.modules.ipsfilesystem.ipsexplorer;

import com.talia.modules.ipsfilesystem.IPSFileSystem;
import javax.swing.Action;
import org.openide.actions.PropertiesAction;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileStateInvalidException;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

/**
 * The root folder of one IPS: its devices below, IPSFolderSupport in its cookies, Refresh Devices
 * among its node's actions.
 */
public class IPSFolderDataObject extends DataFolder {

    private static final long serialVersionUID = 1L;
    private final IPSFileSystem fs;

    public IPSFolderDataObject(FileObject root, MultiFileLoader loader) throws DataObjectExistsException, FileStateInvalidException {
        super(root, loader);
        // The cast holds because IPSFolderLoader claims only roots of an IPSFileSystem.
        fs = (IPSFileSystem) root.getFileSystem();
        getCookieSet().add(new IPSFolderSupport() {
            public boolean isPasswordLocked() {
                return fs.getIPS().getMyInfo().getLocked();
            }

            public String getName() {
                return fs.getDisplayName();
            }
        });
    }

    @Override
    public Lookup getLookup() {
        // Exposes the cookie set, so a lookup for IPSFolderSupport finds the support added above.
        return getCookieSet().getLookup();
    }

    @Override
    protected Node createNodeDelegate() {
        return new IPSFolderNode();
    }

    private class IPSFolderNode extends FolderNode {

        /**
         * One refresh action per node, tied to this folder's file system.
         */
        private final Action refresh = new RefreshDevicesAction(fs);

        IPSFolderNode() {
            setDisplayName(fs.getDisplayName());
            setIconBaseWithExtension("com/talia/modules/ipsfilesystem/images/ConnectedIPSIcon.GIF");
        }

        @Override
        public String getHtmlDisplayName() {
            // Null makes the node show its plain display name.
            return null;
        }

        @Override
        public Action[] getActions(boolean context) {
            // The null entry becomes a separator in the popup menu.
            return new Action[] {refresh, null, SystemAction.get(PropertiesAction.class)};
        }
    }
}
