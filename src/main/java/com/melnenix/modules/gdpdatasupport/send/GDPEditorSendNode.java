/*
 * Builds a node whose children are the GDP files, across every mounted IPS folder, whose device
 * type, family and major version match the values given to the constructor. The constructor walks
 * each mount and skips folders that lack IPSFolderSupport or are password-locked. It checks the
 * direct children of each remaining mount with checkDeviceInfo. Each match is wrapped in a leaf
 * DeviceNode, which adds two cookies to the file's own node: the folder name through
 * IPSParentSupport, and whether the full version equals the requested one through
 * CheckSendDetailsCookie.
 */
package com.melnenix.modules.gdpdatasupport.send;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.talia.modules.ipsfilesystem.ipsexplorer.IPSFolderSupport;
import com.talia.modules.ipsfilesystem.ipsexplorer.MountList;

import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;

/**
 * A node listing the devices that match a given device type, family and version.
 */
public class GDPEditorSendNode extends AbstractNode {
    /**
     * Same object as getChildren(), kept with its concrete type so matched nodes can be added with
     * add().
     */
    private SendChildren children;

    private int deviceTypeNum;
    private int familyTypeNum;
    private float version;
    private String serialNum;

    /**
     * Creates a new instance of GDPEditorSendNode
     */
    GDPEditorSendNode(int deviceTypeNum, int familyTypeNum, float version, String source) {
        super(new SendChildren());
        // The cast holds because the super call above passed in a SendChildren.
        children = (SendChildren) getChildren();

        this.deviceTypeNum = deviceTypeNum;
        this.familyTypeNum = familyTypeNum;
        this.version = version;
        // The source argument is stored as the serial number; nothing else in this class reads it.
        this.serialNum = source;

        FileObject[] mounts = MountList.DEFAULT.getMounts();

        // List all the found child nodes
        for (int i = 0; i < mounts.length; i++) {

            FileObject mount = mounts[i];
            try {
                DataObject obj = DataObject.find(mount);
                IPSFolderSupport supp = (IPSFolderSupport)
                        obj.getCookie(IPSFolderSupport.class);
                if (supp != null) {
                    // Locked folders are left out entirely, so none of their files are listed.
                    if (!supp.isPasswordLocked()) {
                        String name = supp.getName();

                        // One cookie per mount, shared by every device node found in that mount.
                        IPSParentCookie ipsCookie = new IPSParentSupport(name);

                        //
                        //Enumerate each CGD file in the directory
                        //
                        FileObject[] files = mount.getChildren();

                        // Only the mount's direct children are examined; files in subfolders are
                        // not searched.
                        for (int j = 0; j < files.length; j++) {
                            FileObject file = files[j];
                            try {
                                DataObject dobj = DataObject.find(file);
                                GDPCookie gdp = (GDPCookie) dobj.getCookie(GDPCookie.class);
                                GDPDeviceInfo info = null;
                                // Files without a GDPCookie carry no device data and are skipped.
                                if (gdp != null) {
                                    info = gdp.getDeviceInfo();
                                    if (checkDeviceInfo(info)) {
                                        DeviceNode node = new DeviceNode(dobj.getNodeDelegate(), ipsCookie, new CheckSendDetailsCookie(info));
                                        children.add(new Node[]{node});
                                    }
                                }
                            } catch (DataObjectNotFoundException ex) {
                                // A file with no data object is skipped without a report, unlike a
                                // mount failure below, which goes to the ErrorManager.
                                continue;
                            }
                        } // end Enumeration

                    }
                }
            } catch (DataObjectNotFoundException ex) {
                ErrorManager.getDefault().notify(ex);
                continue;
            }
        }
    }

    /**
     * Checks to see if infoObj matches with the device.
     * Based off the device type, family and major version.
     */
    private boolean checkDeviceInfo(GDPDeviceInfo info) {
        // A match needs equal device type and family numbers and the same whole-number part of the
        // version. With 2.1 requested, a file at 2.7 matches because both truncate to 2, while one
        // at 3.0 does not.
        if (info.getDeviceTypeNum() == deviceTypeNum &&
                info.getFamilyNum() == familyTypeNum) {
            // we have the same family.
            // now check versions

            if ((int) info.getVersion() == (int) version) {
                // we have the same version
                return true;
            }
        }
        return false;
    }

    /**
     * Children holding the matching device nodes.
     */
    private static class SendChildren extends org.openide.nodes.Children.Array {
    }

    /**
     * A class to represent a node for a CGD Device
     */
    private static class DeviceNode extends FilterNode {
        private IPSParentCookie cookie;
        private CheckSendDetails checkSendCookie;

        public DeviceNode(Node node, IPSParentCookie cookie, CheckSendDetails checkSendCookie) {
            // LEAF hides any children of the wrapped node, so each device shows as a single entry.
            super(node, FilterNode.Children.LEAF);
            this.cookie = cookie;
            this.checkSendCookie = checkSendCookie;
        }

        /**
         * Answers the two added cookie types from its own fields and hands every other type to the
         * wrapped node, so the file's own cookies stay reachable.
         */
        public Cookie getCookie(Class type) {
            if (type.equals(IPSParentCookie.class)) {
                return cookie;
            }
            if (type.equals(CheckSendDetails.class)) {
                return checkSendCookie;
            }
            return super.getCookie(type);
        }
    }

    private static class IPSParentSupport implements IPSParentCookie {
        private String IPSName;

        IPSParentSupport(String IPSName) {
            this.IPSName = IPSName;
        }

        public String getIPSName() {
            return this.IPSName;
        }
    }

    /**
     * An inner class rather than a static one, so checkVersion can read the enclosing node's
     * requested version.
     */
    private class CheckSendDetailsCookie implements CheckSendDetails {
        private boolean isIdentical;

        public CheckSendDetailsCookie(GDPDeviceInfo info) {
            // The comparison is made once, when the node is built, and cached.
            isIdentical = checkVersion(info);
        }

        /**
         *  returns true if the version of the device matches the version of that
         *  passed into the ctor.
         */
        public boolean isVersionIdentical() {
            return isIdentical;
        }

        private boolean checkVersion(GDPDeviceInfo info) {
            // Exact float comparison, stricter than checkDeviceInfo. With 2.1 requested, a file at
            // 2.7 is listed but reports false here, while a file at 2.1 reports true.
            return (info.getVersion() == version);
        }
    }
}
