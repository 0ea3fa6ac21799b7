/*
 * Lets the user pick a .tfi file, starting in the remembered firmware folder, and remembers the
 * new folder. It then runs the cookie's sendFirmware on a RequestProcessor thread, turning the
 * listener's events into updates of a progress handle started with 100 work units.
 */
package com.melnenix.modules.gdpdatasupport.send;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.CookieAction;
import org.openide.windows.WindowManager;

/**
 * Sends a firmware (.tfi) file to a device in boot mode, with progress.
 */
public final class SendFirmwareAction extends CookieAction {

    private static final long serialVersionUID = 1L;

    protected void performAction(Node[] activatedNodes) {
        // MODE_EXACTLY_ONE with this cookie class means the action is enabled only with exactly
        // one node offering the cookie, so index 0 holds it.
        final SendFirmwareCookie cookie = (SendFirmwareCookie) activatedNodes[0].getCookie(SendFirmwareCookie.class);
        final SendTFISettings settings = SendTFISettings.getShared();
        JFileChooser chooser = new JFileChooser(settings.getFirmwarePath());
        chooser.setFileFilter(new FileNameExtensionFilter("Firmware images (*.tfi)", "tfi"));
        // Cancelling returns before the folder is saved or any progress handle is created.
        if (chooser.showOpenDialog(WindowManager.getDefault().getMainWindow()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        final File file = chooser.getSelectedFile();
        // Saves the file's folder, so the next chooser here, and ProgramDeviceDialog's Browse,
        // opens there.
        settings.setFirmwarePath(file.getParentFile());
        final ProgressHandle handle = ProgressHandleFactory.createHandle("Sending firmware: " + file.getName());
        // 100 work units, so the percent in the event modifiers maps directly onto the handle.
        handle.start(100);
        // performAction runs on the event thread (asynchronous is false), so the send is moved to
        // a background thread to keep the UI responsive.
        RequestProcessor.getDefault().post(new Runnable() {
            public void run() {
                try {
                    cookie.sendFirmware(file, new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            switch (e.getID()) {
                                case 0:
                                    // Clamped so a report above 100 percent never passes the work
                                    // units given to start.
                                    handle.progress(Math.min(100, e.getModifiers()));
                                    break;
                                case 2:
                                    // Id 2 carries the restart countdown in seconds in the
                                    // modifiers.
                                    handle.progress("Device restarting: " + e.getModifiers() + " s");
                                    break;
                                case 1:
                                    handle.progress("Firmware sent", 100);
                                    handle.finish();
                                    break;
                                case 3:
                                    handle.progress("Firmware send cancelled");
                                    handle.finish();
                                    break;
                                default:
                            }
                        }
                    });
                } catch (IOException ex) {
                    // USER severity reports the failure to the user as a message rather than as an
                    // internal error.
                    ErrorManager.getDefault().notify(ErrorManager.USER, ex);
                } finally {
                    // Ends the handle however sendFirmware returns, including when it throws or
                    // never sends id 1 or 3.
                    handle.finish();
                }
            }
        });
    }

    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    protected Class[] cookieClasses() {
        return new Class[] {SendFirmwareCookie.class};
    }

    public String getName() {
        return "Send Firmware...";
    }

    protected String iconResource() {
        return "com/melnenix/modules/gdpdatasupport/images/sendIcon.png";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * False keeps performAction, and so the file chooser, on the event thread.
     */
    protected boolean asynchronous() {
        return false;
    }
}
