/*
 * Presents the devices behind one IPS connection as a flat NetBeans AbstractFileSystem. The root
 * is the only folder, and each device is a data file directly under it, keyed by serial. The class
 * serves as its own List, Info, Attr and Change strategy, so every lookup goes through the devices
 * map, whose monitor also guards the modified times. refreshDevices and deviceAnnounced fill that
 * map from the connection and refresh the root, while deviceChanged advances one file's timestamp
 * and refreshes that file. Reading a file fetches the device's selected page over the connection;
 * writing content, creating, renaming and deleting all throw IOException.
 */
package com.talia.modules.ipsfilesystem;

import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.talia.modules.ipsfilesystem.ipsexplorer.MountList;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.openide.filesystems.AbstractFileSystem;
import org.openide.filesystems.FileObject;

/**
 * The devices behind one IPS unit as files: one file per device directly under the root, named by
 * its serial, whose attributes are the device's info. The writable "currentPage" attribute selects
 * the page that the input stream reads from the device and the next config write goes to.
 */
public class IPSFileSystem extends AbstractFileSystem
        implements AbstractFileSystem.List, AbstractFileSystem.Info, AbstractFileSystem.Attr, AbstractFileSystem.Change {

    public static final String MIME_PREFIX = "application/x-codandevice";
    private static final String CURRENT_PAGE = "currentPage";
    private static final String GROUP_ID = "groupID";

    private final IPSConnection ips;
    /**
     * Insertion-ordered, so children() lists devices in scan or announcement order. Its monitor
     * also guards the modified map.
     */
    private final Map<String, GDPDeviceInfo> devices = new LinkedHashMap<String, GDPDeviceInfo>();
    /**
     * Per-serial change times written by deviceChanged; a serial that never changed reports the
     * epoch.
     */
    private final Map<String, Date> modified = new HashMap<String, Date>();
    /**
     * Attributes that no device supplies, keyed by file name, a NUL character and the attribute
     * name, so that "a"+"bc" and "ab"+"c" give distinct keys.
     */
    private final Map<String, Object> otherAttributes = new HashMap<String, Object>();

    public IPSFileSystem(IPSConnection ips) {
        this.ips = ips;
        ips.setFileSystem(this);
        // AbstractFileSystem delegates to these four strategy fields; pointing them all at this
        // instance routes listing, info, attributes and changes to the methods below.
        list = this;
        info = this;
        attr = this;
        change = this;
    }

    public IPSConnection getIPS() {
        return ips;
    }

    @Override
    public String getDisplayName() {
        return ips.getMyInfo().getName() + " (" + ips.getAddress() + ")";
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /** Asks the IPS again which devices it has and updates the root folder. */
    public void refreshDevices() throws IOException {
        // The scan runs outside the lock, so lookups are not blocked while it waits. If it throws,
        // the map is left untouched.
        java.util.List<GDPDeviceInfo> found = ips.scanDevices();
        synchronized (devices) {
            // A device seen before keeps its own GDPDeviceInfo object, updated in place, so state
            // such as its current page survives a rescan. Devices missing from the scan are
            // dropped.
            Map<String, GDPDeviceInfo> old = new HashMap<String, GDPDeviceInfo>(devices);
            devices.clear();
            for (GDPDeviceInfo d : found) {
                GDPDeviceInfo known = old.get(d.getSerialNum());
                if (known != null) {
                    known.update(d);
                    d = known;
                }
                devices.put(d.getSerialNum(), d);
            }
        }
        // Runs outside the lock because the refresh calls back into children(), which takes it.
        getRoot().refresh();
    }

    /** A device that announced itself unasked (after a reset, or under a new serial). */
    void deviceAnnounced(GDPDeviceInfo d) {
        boolean added;
        synchronized (devices) {
            GDPDeviceInfo known = devices.get(d.getSerialNum());
            // Only a new serial changes the root's listing and so triggers a root refresh; a known
            // serial just updates the existing info.
            added = known == null;
            if (added) {
                devices.put(d.getSerialNum(), d);
            } else {
                known.update(d);
            }
        }
        if (added) {
            getRoot().refresh();
        }
    }

    /** The device's data changed: its file fires fileChanged. */
    void deviceChanged(String serial) {
        synchronized (devices) {
            Date last = modified.get(serial);
            // Takes the later of now and one millisecond after the previous stamp, so the time
            // always increases. For example, a previous stamp of 1000 with the clock still at 1000
            // gives 1001, and the refresh sees a change.
            modified.put(serial, new Date(Math.max(System.currentTimeMillis(), last == null ? 0 : last.getTime() + 1)));
        }
        // Null when the serial is not among the root's children, in which case nothing is
        // refreshed.
        FileObject fo = getRoot().getFileObject(serial);
        if (fo != null) {
            fo.refresh();
        }
    }

    void disconnected() {
        MountList.DEFAULT.unmount(this);
    }

    int getCurrentPage(String serial) {
        GDPDeviceInfo d = device(serial);
        // An unknown serial reports page 0.
        return d == null ? 0 : d.getCurrentPage();
    }

    private GDPDeviceInfo device(String name) {
        synchronized (devices) {
            return devices.get(name);
        }
    }

    /** The MIME type's ending for each device kind that a loader claims. */
    private static String mimeExtension(GDPDeviceInfo d) {
        // Tests run in order, so family 9807 with type 1009 gives "nkseries" and 9807 with type
        // 2000 falls through to "gdp". Families 9311 and 9610 give "geneos" whatever their type.
        int family = d.getFamilyNum(), type = d.getDeviceTypeNum();
        if (family == 9807 && type == 1004) {
            return "ips";
        }
        if (family == 9311 || family == 9610) {
            return "geneos";
        }
        if (family == 9807 && type == 1010) {
            return "j-box";
        }
        if ((family == 9806 && (type == 1006 || type == 1007)) || (family == 9807 && (type == 1009 || type == 5001))) {
            return "nkseries";
        }
        return "gdp";
    }

    // List
    public String[] children(String f) {
        // Only the root (empty name) has children; a device name gives an empty array.
        if (f.length() > 0) {
            return new String[0];
        }
        synchronized (devices) {
            // The array is copied under the lock, so callers hold a snapshot.
            return devices.keySet().toArray(new String[0]);
        }
    }

    // Info
    public Date lastModified(String name) {
        synchronized (devices) {
            Date d = modified.get(name);
            return d != null ? d : new Date(0);
        }
    }

    public boolean folder(String name) {
        // Only the root is a folder; every other name, known or not, counts as data.
        return name.length() == 0;
    }

    public boolean readOnly(String name) {
        return false;
    }

    public String mimeType(String name) {
        GDPDeviceInfo d = device(name);
        // Family 9311 gives "application/x-codandevice-geneos". The root and unknown names give
        // null.
        return d == null ? null : MIME_PREFIX + "-" + mimeExtension(d);
    }

    public long size(String name) {
        // Always 0; the content is only known once readPage has run.
        return 0;
    }

    /** The GDP description of the page that "currentPage" selects, read from the device. */
    public InputStream inputStream(String name) throws FileNotFoundException {
        GDPDeviceInfo d = device(name);
        if (d == null) {
            throw new FileNotFoundException(name);
        }
        try {
            // The page is read fresh on each call. A later change to currentPage affects only
            // streams opened after it.
            return new ByteArrayInputStream(ips.readPage(name, d.getCurrentPage()));
        } catch (IOException ex) {
            // Rewrapped to fit the declared exception, with the original kept as the cause.
            FileNotFoundException e = new FileNotFoundException(ex.getMessage());
            e.initCause(ex);
            throw e;
        }
    }

    public OutputStream outputStream(String name) throws IOException {
        throw new IOException("Write to a device through IPSConnection.getOutputStream");
    }

    public void lock(String name) {
    }

    public void unlock(String name) {
    }

    public void markUnimportant(String name) {
    }

    // Attr
    public Object readAttribute(String name, String attrName) {
        GDPDeviceInfo d = device(name);
        if (d != null) {
            // currentPage and groupID take precedence over getAttr. A name for which getAttr
            // returns null falls back to otherAttributes.
            if (CURRENT_PAGE.equals(attrName)) {
                return Integer.valueOf(d.getCurrentPage());
            }
            if (GROUP_ID.equals(attrName)) {
                return d.getGroupID();
            }
            Object value = d.getAttr(attrName);
            if (value != null) {
                return value;
            }
        }
        synchronized (otherAttributes) {
            return otherAttributes.get(name + '\0' + attrName);
        }
    }

    public void writeAttribute(String name, String attrName, Object value) throws IOException {
        GDPDeviceInfo d = device(name);
        // Only currentPage on a known device goes to the device, and the value must be an Integer.
        // Anything else, including a written groupID, is stored in otherAttributes, where
        // readAttribute will not see it while the device supplies its own value.
        if (d != null && CURRENT_PAGE.equals(attrName)) {
            d.setCurrentPage(((Integer) value).intValue());
            return;
        }
        synchronized (otherAttributes) {
            otherAttributes.put(name + '\0' + attrName, value);
        }
    }

    public Enumeration<String> attributes(String name) {
        java.util.List<String> names = new ArrayList<String>();
        // Only device-supplied names are enumerated; keys held in otherAttributes are not listed.
        if (device(name) != null) {
            names.addAll(Arrays.asList(GDPDeviceInfo.getAttrNames()));
            names.add(CURRENT_PAGE);
            names.add(GROUP_ID);
        }
        return Collections.enumeration(names);
    }

    public void renameAttributes(String oldName, String newName) {
    }

    public void deleteAttributes(String name) {
    }

    // Change: the devices are what the IPS reports; files cannot be made or removed here.
    public void createFolder(String name) throws IOException {
        throw new IOException("Devices cannot be created");
    }

    public void createData(String name) throws IOException {
        throw new IOException("Devices cannot be created");
    }

    public void rename(String oldName, String newName) throws IOException {
        throw new IOException("Devices cannot be renamed");
    }

    public void delete(String name) throws IOException {
        throw new IOException("Devices cannot be deleted");
    }
}
