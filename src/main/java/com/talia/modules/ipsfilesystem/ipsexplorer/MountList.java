/*
 * Shared list of mounted IPS file systems. The list is guarded by its own monitor, and change
 * events go to listeners such as the explorer's Mounts children.
 */
package com.talia.modules.ipsfilesystem.ipsexplorer;

import com.talia.modules.ipsfilesystem.IPSFileSystem;
import java.util.ArrayList;
import java.util.List;
import javax.swing.event.ChangeListener;
import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;

/**
 * The file systems of the IPS units this program is connected to.
 */
public class MountList {

    public static final MountList DEFAULT = new MountList();

    private final List<IPSFileSystem> mounts = new ArrayList<IPSFileSystem>();
    private final ChangeSupport changes = new ChangeSupport(this);

    /** The root folders of the mounted IPS file systems. */
    public FileObject[] getMounts() {
        synchronized (mounts) {
            // Returns a snapshot of the roots, so later mounts do not change an array already
            // handed out.
            FileObject[] roots = new FileObject[mounts.size()];
            for (int i = 0; i < roots.length; i++) {
                roots[i] = mounts.get(i).getRoot();
            }
            return roots;
        }
    }

    /** The mounted IPS at this address ("ip:port"), or null. */
    public IPSFileSystem find(String address) {
        synchronized (mounts) {
            for (IPSFileSystem fs : mounts) {
                // Linear search comparing each connection's address string exactly.
                if (fs.getIPS().getAddress().equals(address)) {
                    return fs;
                }
            }
            return null;
        }
    }

    public void mount(IPSFileSystem fs) {
        synchronized (mounts) {
            // Adds without checking for the same address; Installer calls find() before it mounts.
            mounts.add(fs);
        }
        // Fired outside the lock, so a listener that calls getMounts() does not run while the lock
        // is held.
        changes.fireChange();
    }

    public void unmount(IPSFileSystem fs) {
        synchronized (mounts) {
            mounts.remove(fs);
        }
        changes.fireChange();
    }

    public void addChangeListener(ChangeListener l) {
        changes.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        changes.removeChangeListener(l);
    }
}
