/*
 * Programs a single GDP device through a chain of asynchronous stages started from a dialog.
 * performAction shows ProgramDeviceDialog and, once the OK button passes its file checks, calls
 * startProgramming. That method reads the existing data, writes a zero-padded serial number and
 * refreshes the device list. Each later stage waits on a NodeListener for the device to reappear
 * under that serial, then sends the firmware file on the RequestProcessor. If configuration was
 * requested, it also loads the configuration file, writes the chosen address and sends it. The
 * stages share the instance fields set in startProgramming.
 */
package com.melnenix.modules.gdpdatasupport.send;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.GDPPageData;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.reload.GDPReloadCookie;
import com.melnenix.modules.tbusprotocols.DebugLog;
import com.talia.modules.ipsfilesystem.ipsexplorer.RefreshDevicesAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.NodeReorderEvent;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;
import org.openide.util.TaskListener;
import org.openide.util.actions.CookieAction;

/**
 * Action to program a GDP device
 *
 */
public final class ProgramDeviceAction extends CookieAction {

    public String getName() {
        return NbBundle.getMessage(ProgramDeviceAction.class, "CTL_ProgramDeviceAction");
    }

    protected String iconResource() {
        return "com/melnenix/modules/gdpdatasupport/images/sendIcon.png";
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx("core_firmware");
    }

    /**
     * Returning false makes performAction run synchronously on the calling thread; the long work
     * is handed off by the stages themselves.
     */
    protected boolean asynchronous() {
        return false;
    }

    protected int mode() {
        // The action is enabled only when exactly one node carrying a GDPCookie is selected, which
        // is why performAction reads only activatedNodes[0].
        return CookieAction.MODE_EXACTLY_ONE;
    }

    protected Class[] cookieClasses() {
        return new Class[]{GDPCookie.class};
    }
    /**
     * These fields carry one programming run between the callbacks; targetNode is replaced by the
     * reloaded node each time the device reappears.
     */
    private Node targetNode;
    private ProgressHandle handle;
    private int address;
    private File cbdFile;
    private File tfiFile;
    private String serialNum;
    private Node parentNode;
    private Action[] actions;

    private class ProgramRunnable implements Runnable {

        public ProgramRunnable(Node targetNode, ProgramDeviceDialog panel, ProgressHandle handle) {
        }

        public void run() {
        }
    }
    private boolean deviceAvailable;
    /**
     * Written by the firmware task and its listener and read by the task listener that decides
     * whether to continue, hence volatile.
     */
    private volatile boolean firmwareFailed;

    /**
     * called after the user has provided the parameters for programming - runs through the flow
     */
    private void startProgramming(Node targetNode, ProgramDeviceDialog panel, ProgressHandle handle) {
        this.targetNode = targetNode;
        this.tfiFile = new File(panel.getTFIPath());
        serialNum = panel.getSerialNum();
        // Address and configuration file are set only when configuration is requested;
        // sendConfiguration is reached only in that case.
        if (panel.doConfig()) {
            address = panel.getAddress();
            cbdFile = new File(panel.getConfigPath());
        }
        this.handle = handle;

        //pad the serial numbers out if necessary to 10 characters
        char[] serialNumPadding = new char[10 - serialNum.length()];
        // Pads to ten characters, so "1234" gets six zeros and becomes "0000001234". The serial
        // must be at most ten characters long, or the array size above is negative.
        for (int i = 0; i < serialNumPadding.length; i++) {
            serialNumPadding[i] = '0';
        }
        // findChild later looks up the reloaded device node by this padded value.
        this.serialNum = new String(serialNumPadding) + panel.getSerialNum();
        
        //load existing data
        handle.progress("Loading existing data from device.", 5);

        // The load completes in loadExistingFinished, which carries the flow on; if it throws, the
        // run ends here.
        try {
            ((GDPCookie) targetNode.getCookie(GDPCookie.class)).loadGDPData(0, loadExistingFinished);
        } catch (IOException ex) {
            ErrorManager.getDefault().notify(ex);
            handle.finish();
        }
    }
    private ActionListener loadExistingFinished = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            // The parent is kept so the listener and the refresh actions can work on the device
            // list after targetNode is replaced.
            parentNode = targetNode.getParentNode();
            try {
                GDPDeviceData deviceData = ((GDPCookie) targetNode.getCookie(GDPCookie.class)).getGDPDeviceData();
                GDPPageData data = deviceData.getPage(0);
                GDPDataElement el = (GDPDataElement) data.getByName("Serial");
                DebugLog.addMessage("Serial Num: " + serialNum);
                // The Serial element of page 0 is overwritten with the padded serial before the
                // page is sent back.
                el.setValue(serialNum, false);

                //send the modified serial number back to the device
                handle.progress("Sending new serial number to device.", 10);

                // Only page 0 goes back to the device, carrying the new serial.
                SelectedPage selPage = new SelectedPage(0, data, data.getPageName());
                ((SendCookie) targetNode.getCookie(SendCookie.class)).sendConfig(new SelectedPage[]{selPage}, null);
                
                handle.progress("Reloading devices.", 15);

                //reload devices - we need to wait - for the device with the new serial num to be available - because
                //automatic loading of devices goes on in the background we, we do all this ugly listening

                //add a listener to the parent node so that when the nodes are reloaded we will know
                parentNode.addNodeListener(new NodeListener() {

                    // Called for each batch of added children; until a child named with the padded
                    // serial exists, it returns and waits for the next batch.
                    public void childrenAdded(NodeMemberEvent arg0) {
                        //find the node with the correct serial number
                        targetNode = parentNode.getChildren().findChild(serialNum);
                        if (targetNode != null) { //it should be - but we might not have it yet?

                            // Removed before the firmware task is posted, so later refreshes
                            // cannot start the firmware send again.
                            parentNode.removeNodeListener(this);
                            
                            // Firmware is sent on the RequestProcessor; the task listener then
                            // picks the next stage from firmwareFailed and the dialog's
                            // configuration choice.
                            RequestProcessor.getDefault().post(new SendFirmwareRunnable()).addTaskListener(new TaskListener() {

                                public void taskFinished(Task arg0) {
                                    //firmware sent - send the configuration if requested
                                    if (!firmwareFailed && panel.doConfig()) {
                                        sendConfiguration();
                                    } else {
                                        handle.finish();
                                    }
                                }
                            });

                        }
                    }

                    public void childrenRemoved(NodeMemberEvent arg0) {
                    }

                    public void childrenReordered(NodeReorderEvent arg0) {
                    }

                    public void nodeDestroyed(NodeEvent arg0) {
                    }

                    public void propertyChange(PropertyChangeEvent arg0) {
                    }
                });

            } catch (IOException ex) {
                ErrorManager.getDefault().notify(ex);
                handle.finish();
            }
            //first up reload the devices
            actions = parentNode.getActions(false);
            for (int i = 0; i < actions.length; i++) {
                if (actions[i] instanceof RefreshDevicesAction) {
                    ((RefreshDevicesAction) actions[i]).actionPerformed(null);
                }
            }
            // Asking for the nodes prompts the parent to compute its children after the refresh.
            parentNode.getChildren().getNodes();
        }
    };
    
    private class SendFirmwareRunnable implements Runnable {
        public void run() {
            
            
            // Reset at the start of each send, so a failure from an earlier run does not stop this
            // one.
            firmwareFailed = false;
            handle.progress("Sending new firmware to device.", 20);

            
            try {
                // sendFirmware runs the whole send before it returns: one send, whatever it reports
                    ((SendFirmwareCookie) targetNode.getCookie(SendFirmwareCookie.class)).sendFirmware(tfiFile, new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            // event id: 0 = progress, 1 = complete, 3 = canceled
                            switch (e.getID()) {
                                case 0: {
                                    // Modifiers carry the send's percentage, which is mapped onto
                                    // 20 to 90 of the bar. For example, 50 percent gives (int)(50
                                    // * 0.7) = 35 and shows as 55, while 100 percent shows as 90.
                                    int percent = (int) (e.getModifiers() * 0.7);
                                    handle.progress(percent + 20); //the firmware stage covers 70% of the bar
                                    break;
                                }
                                case 1: {                                   
                                    //finished firmware send
                                    //reload devices again                                   
                                    handle.progress("Reloading Devices again", 90);
                                    // Refreshing after completion lets the device reappear with
                                    // its new firmware before the configuration stage waits for
                                    // it.
                                    for (int i = 0; i < actions.length; i++) {
                                        if (actions[i] instanceof RefreshDevicesAction) {
                                            ((RefreshDevicesAction) actions[i]).actionPerformed(null);
                                        }
                                    }
                                    break;
                                }
                                case 3: {
                                    // A cancel marks the run as failed, so the task listener
                                    // finishes the handle instead of sending configuration.
                                    firmwareFailed = true;
                                    handle.progress("Firmware upload canceled");
                                    break;
                                }
                            }

                        }
                    });
            } catch (IOException ex) {
                // A failed send also ends the run at the task listener, with no configuration
                // sent.
                firmwareFailed = true;
                ErrorManager.getDefault().notify(ex);
            }
            
            
        }
    };

    private void sendConfiguration() {
        handle.progress("Loading data from saved File.", 91);
        // cbdFile is set only when configuration was requested, and that is the only case that
        // reaches this method.
        FileObject cbdfo = FileUtil.toFileObject(cbdFile);
        try {
            DataObject cbddo = DataObject.find(cbdfo);
            //load the file and change the address before sending it to the device
            GDPCookie cbdCookie = (GDPCookie) cbddo.getCookie(GDPCookie.class);
            // Loading completes in LoadCBDPageActionListener, which carries the flow on.
            cbdCookie.loadGDPData(0, new LoadCBDPageActionListener(cbdCookie));
        } catch (DataObjectNotFoundException ex) {
            //shouldn't get here
            ErrorManager.getDefault().notify(ex);
            handle.finish();
        } catch (IOException ex) {
            //couldn't load gdp stuff
            ErrorManager.getDefault().notify(ex);
            handle.finish();
        }
    }

    private class LoadCBDPageActionListener implements ActionListener {

        private GDPCookie cbdCookie;

        public LoadCBDPageActionListener(GDPCookie cookie) {
            cbdCookie = cookie;
        }

        public void actionPerformed(ActionEvent e) {
            // The page sent is page 0 of the configuration file, not of the device.
            final GDPPageData data = cbdCookie.getGDPDeviceData().getPage(0);
            handle.progress("Setting new address value.", 91);
            GDPDataElement el = (GDPDataElement) data.getByName("Address");

            // If the file has no Address element, the page is sent without an address change.
            if (el != null) {
                el.setValue(new Integer(address), false);
            }

            //reload devices - we need to wait - for the device with the new serial num to be available - because
            //automatic loading of devices goes on in the background we, we do all this ugly listening

            //add a listener to the parent node so that when the nodes are reloaded we will know
            parentNode.addNodeListener(new NodeListener() {

                // The same wait as in the firmware stage: each refresh may add children, and the
                // send starts only once the node with the padded serial appears.
                public void childrenAdded(NodeMemberEvent arg0) {
                    //find the node with the correct serial number
                    targetNode = parentNode.getChildren().findChild(serialNum);
                    if (targetNode != null) { //it should be - but we might not have it yet?

                        parentNode.removeNodeListener(this);

                        handle.progress("Sending new configuration.", 93);

                        RequestProcessor.getDefault().post(new SendNewConfigRunnable(data)).addTaskListener(new TaskListener() {

                            public void taskFinished(Task arg0) {
                                // The task finishes off the event thread, so the final reload and
                                // finishing the handle are moved back onto it.
                                SwingUtilities.invokeLater(new Runnable() {

                                    public void run() {
                                        //reload devices again
                                        handle.progress("Reloading devices.", 95);
                                        for (int i = 0; i < actions.length; i++) {
                                            if (actions[i] instanceof RefreshDevicesAction) {
                                                ((RefreshDevicesAction) actions[i]).actionPerformed(null);
                                            }
                                        }
                                        // Ends the run whether or not the configuration send
                                        // threw, since SendNewConfigRunnable only prints its
                                        // error.
                                        handle.finish();
                                    }
                                });

                            }
                        });

                    }
                }

                public void childrenRemoved(NodeMemberEvent arg0) {
                }

                public void childrenReordered(NodeReorderEvent arg0) {
                }

                public void nodeDestroyed(NodeEvent arg0) {
                }

                public void propertyChange(PropertyChangeEvent arg0) {
                }
            });
            // The refresh runs after the listener is registered, as in the firmware stage.
            for (int i = 0; i < actions.length; i++) {
                if (actions[i] instanceof RefreshDevicesAction) {
                    ((RefreshDevicesAction) actions[i]).actionPerformed(null);
                }
            }
            parentNode.getChildren().getNodes();
        }
    };

    private class SendNewConfigRunnable implements Runnable {

        private GDPPageData data;

        public SendNewConfigRunnable(GDPPageData data) {
            this.data = data;
        }

        public void run() {

            SelectedPage selPage = new SelectedPage(0, data, data.getPageName());
            // targetNode is read when the task runs, so it is the node found by the listener.
            try {
                ((SendCookie) targetNode.getCookie(SendCookie.class)).sendConfig(new SelectedPage[]{selPage}, null);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        }
    }
    /**
     * One dialog panel is shared by every invocation of this action; it is read both when OK is
     * pressed and during programming.
     */
    private ProgramDeviceDialog panel = new ProgramDeviceDialog();
    private static final String[] StatusMessages = {"Waiting", "Loading existing data from device.", "Sending new serial number to device.", "Reloading devices.", "Sending new firmware to device."};

    protected void performAction(Node[] activatedNodes) {
        new DialogListener(activatedNodes[0], panel);
        final Node node = activatedNodes[0];
        DialogDescriptor desc = new DialogDescriptor(panel, "Program Device");

        desc.setButtonListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the OK button starts work; any other button leaves this listener with
                // nothing done.
                if (e.getSource().equals(DialogDescriptor.OK_OPTION)) {
                    //We need some data form the panel
                    //Basic validation= the chosen files exist
                    boolean filesOK = false;

                    panel.getSerialNum();

                    String tfiFilePath = panel.getTFIPath();
                    File tfiFile = new File(tfiFilePath);
                    // The firmware file must exist; the configuration file is checked only when
                    // configuration is chosen.
                    filesOK = tfiFile.exists();

                    if (filesOK && panel.doConfig()) {
                        //configuration has been selected 
                        String cbdFilePath = panel.getConfigPath();
                        File cbdFile = new File(cbdFilePath);
                        filesOK = cbdFile.exists();
                    }

                    // If a file is missing, no progress handle is created and nothing starts.
                    if (filesOK) {
                        ProgressHandle handle = ProgressHandleFactory.createHandle("Program Device");
                        // A zero delay shows the bar at once, and 100 units match the percentages
                        // the stages pass to progress.
                        handle.setInitialDelay(0);
                        handle.start(100);
                        startProgramming(node, panel, handle);
                    }
                }

            }
        });
        DialogDisplayer.getDefault().notify(desc);



    }

    //Holds the cookies of the selected node; its action does nothing
    private class DialogListener implements java.awt.event.ActionListener {

        private GDPCookie cookie;
        private ProgramDeviceDialog dialog;
        private SendCookie sender;
        private Node node;
        private SendFirmwareCookie firmwareSender;
        private GDPReloadCookie reloader;

        public DialogListener(Node node, ProgramDeviceDialog dialog) {
            this.cookie = (GDPCookie) node.getCookie(GDPCookie.class);
            this.dialog = dialog;
            sender = (SendCookie) node.getCookie(SendCookie.class);
            firmwareSender = (SendFirmwareCookie) node.getCookie(SendFirmwareCookie.class);
            reloader = (GDPReloadCookie) node.getCookie(GDPReloadCookie.class);
            this.node = node;
        }

        public void actionPerformed(java.awt.event.ActionEvent ae) {
        }
    }
}
