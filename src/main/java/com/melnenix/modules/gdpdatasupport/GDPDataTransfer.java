/*
 * Builds the paste type for GDP data offered under GDPDATA_FLAVOR, whose transfer data is the
 * source file's GDPCookie. Pasting is a chain of two callbacks: all pages of the source cookie
 * load, then all pages of the target load. Only then are the source pages wrapped as SelectedPage
 * objects and handed to the target's pasteGDPData. Only as many pages as both devices have are
 * copied.
 */
package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.send.SelectedPage;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import org.openide.ErrorManager;
import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.PasteType;

/**
 * Used to copy and paste GDPDeviceData. Transfers all pages of a device.
 *
 */
public class GDPDataTransfer {

    /**
     * paste casts the transfer data for this flavor to GDPCookie, so a Transferable offering it
     * must supply a cookie.
     */
    public static final DataFlavor GDPDATA_FLAVOR =
            new DataFlavor(com.melnenix.modules.gdpdatasupport.GDPPageData.class, "gdp node flavour");

    /**
     * Creates a paste type that transfers GDP data from one file to another.
     */
    public static PasteType createGDPDataPasteType(final Transferable t, final GDPCookie cookie) {
        if (t.isDataFlavorSupported(GDPDATA_FLAVOR)) {
            DebugLog.addMessage("createGDPDataPasteType called Flavour supported");
            return new GDPDataPaste(t, cookie);
        } else {
            // Null means this transferable offers no GDP paste for the target.
            return null;
        }
    }

    /**
     * A GDP data paste type
     */
    private static final class GDPDataPaste extends PasteType {

        private final Transferable t;
        private final GDPCookie targetCookie;
        /**
         * Stored by paste and read by loadTargetPages, which runs only after the source pages have
         * loaded.
         */
        private GDPCookie transferredCookie;

        /** Creates new GDPDataPaste */
        public GDPDataPaste(Transferable t, GDPCookie cookie) {
            this.t = t;
            targetCookie = cookie;
        }

        /** Human presentable name of the paste type.
         * @return the name
         */
        public String getName() {
            return "GDPDataTransfer.GDPDataPaste getname return";
        }

        /** Help context for this paste type.
         * @return the help
         */
        public HelpCtx getHelpCtx() {
            return new HelpCtx("core_editing_online_devices");
        }

        /** Performs the paste.
         * @return always null
         * @exception IOException
         */
        public Transferable paste()
                throws IOException {
            DebugLog.addMessage("GDPDataTransfer.paste() called");

            try {
                transferredCookie = (GDPCookie) t.getTransferData(GDPDATA_FLAVOR);
                transferredCookie.loadAllPages(loadTransferredPages);
                // The data is copied in the callbacks started by loadAllPages, not in this method.
                return null;
            } catch (UnsupportedFlavorException e) {
                ErrorManager.getDefault().notify(e);

                return null;
            }
        }
        private ActionListener loadTransferredPages = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                DebugLog.addMessage("TransferredPages Loaded");
                // The target pages are loaded only after the source pages, so both sets are in
                // memory when loadTargetPages runs.
                targetCookie.loadAllPages(loadTargetPages);
            }
        };
        private ActionListener loadTargetPages = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                DebugLog.addMessage("TargetPages Loaded");
                GDPDeviceData transferredData = transferredCookie.getGDPDeviceData();
                GDPDeviceData targetData = targetCookie.getGDPDeviceData();

                // If either side has no device data, nothing is pasted and no error is reported.
                if (transferredData != null && targetData != null) {
                    DebugLog.addMessage("DeviceData is valid. Pasting Data");
                    // For example, pasting a source with 3 pages into a target with 2 copies pages
                    // 0 and 1 only.
                    int numPages = Math.min(targetData.getNumPages(), transferredData.getNumPages());
                    SelectedPage[] selPages = new SelectedPage[numPages];

                    // With no page names, only page 0 is sent, under the name Home; any further
                    // slots of selPages stay null.
                    if (transferredData.getPageNames().length == 0) {
                        selPages[0] = new SelectedPage(0, transferredData.getPage(0), "Home");
                    } else {
                        for (int i = 0; i < numPages; i++) {
                            // Each page keeps its source name, taken from pageNames at the same
                            // index as the page.
                            selPages[i] = new SelectedPage(i, transferredData.getPage(i),
                                    transferredData.getPageNames()[i]);
                        }
                    }
                    targetCookie.pasteGDPData(selPages);
                }
            }
        };
    }
}
