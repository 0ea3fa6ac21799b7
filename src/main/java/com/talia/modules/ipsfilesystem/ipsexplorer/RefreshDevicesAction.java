package com.talia.modules.ipsfilesystem.ipsexplorer;

import com.talia.modules.ipsfilesystem.IPSFileSystem;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.IOException;
import javax.swing.AbstractAction;
import org.openide.ErrorManager;
import org.openide.util.RequestProcessor;

/**
 * Asks one IPS again which devices it has; its folder then shows the devices that came and drops
 * those that went. Off the event thread it runs at once, on it in the background.
 */
public class RefreshDevicesAction extends AbstractAction {

    private final IPSFileSystem fs;

    public RefreshDevicesAction(IPSFileSystem fs) {
        super("Refresh Devices");
        this.fs = fs;
    }

    public void actionPerformed(ActionEvent e) {
        Runnable refresh = new Runnable() {
            public void run() {
                try {
                    fs.refreshDevices();
                } catch (IOException ex) {
                    ErrorManager.getDefault().notify(ErrorManager.USER, ex);
                }
            }
        };
        if (EventQueue.isDispatchThread()) {
            RequestProcessor.getDefault().post(refresh);
        } else {
            refresh.run();
        }
    }
}
