/*
 * At module start, sets up device discovery and, outside headless mode, opens the IPS explorer
 * once the window system is ready. Each discovery event walks every online unit through connect().
 * connect() skips addresses already mounted or still connecting, then opens the connection, reads
 * the device list and mounts the file system on a background queue. Mounting into MountList is
 * what makes the unit show up in the explorer.
 */
package com.talia.modules.ipsfilesystem;

import com.melnenix.modules.devicefinder.DeviceFinder;
import com.melnenix.modules.devicefinder.DeviceFinderInfo;
import com.melnenix.modules.tbusprotocols.DebugLog;
import com.talia.modules.ipsfilesystem.ipsexplorer.IPSExplorerTopComponent;
import com.talia.modules.ipsfilesystem.ipsexplorer.MountList;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import org.openide.modules.ModuleInstall;
import org.openide.util.RequestProcessor;
import org.openide.windows.WindowManager;

/**
 * Starts IPS discovery when the module starts, connects to each IPS unit found and mounts its
 * devices; opens the IPS explorer.
 */
public class Installer extends ModuleInstall {

    private static final long serialVersionUID = 1L;
    /**
     * Throughput 1: connections are made one at a time, in the order they were posted.
     */
    private static final RequestProcessor RP = new RequestProcessor("IPS connect", 1);
    /**
     * Addresses with a connect posted but not finished, guarded by its own monitor.
     */
    private static final Set<String> connecting = new HashSet<String>();
    private static DeviceFinder finder;

    @Override
    public void restored() {
        finder = new DeviceFinder();
        finder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Every event revisits all online units, and connect() drops the ones already
                // handled.
                for (DeviceFinderInfo info : finder.getOnlineDevices()) {
                    connect(info);
                }
            }
        });
        if (!GraphicsEnvironment.isHeadless()) {
            WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
                public void run() {
                    IPSExplorerTopComponent.showExplorer();
                }
            });
        }
    }

    private static void connect(final DeviceFinderInfo info) {
        final String address = info.getIPAddress() + ":" + info.getPort();
        synchronized (connecting) {
            // The mounted check and the add happen under one lock, so two events for the same
            // address cannot both post a connect.
            if (MountList.DEFAULT.find(address) != null || !connecting.add(address)) {
                return;
            }
        }
        RP.post(new Runnable() {
            public void run() {
                try {
                    IPSFileSystem fs = new IPSFileSystem(new IPSConnection(info));
                    fs.refreshDevices();
                    MountList.DEFAULT.mount(fs);
                    DebugLog.addMessage("Mounted IPS " + fs.getDisplayName() + " with "
                            + fs.getRoot().getChildren().length + " devices");
                } catch (IOException ex) {
                    DebugLog.addMessage("Could not connect to IPS " + address + ": " + ex);
                } finally {
                    // Removed even after a failure, so the next discovery event retries the
                    // address; once mounted, the find() check stops it instead.
                    synchronized (connecting) {
                        connecting.remove(address);
                    }
                }
            }
        });
    }
}
