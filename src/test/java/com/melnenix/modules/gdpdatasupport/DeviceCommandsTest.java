/*
 * Tests device commands against the file system root that StandInFixture mounts, using the same
 * cookies, actions and editor buttons the user interface uses. After each command, the result is
 * checked on the device record StandInFixture.standIn keeps for that serial. Much of the work ends
 * on other threads, so many checks poll in 100 ms steps up to a fixed limit before asserting.
 * RecordingDialogs records the messages shown and answers dialogs for the test.
 */
package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.reset.GDPResetCookie;
import com.melnenix.modules.gdpdatasupport.send.SelectedPage;
import com.melnenix.modules.gdpdatasupport.send.SendCookie;
import com.melnenix.modules.gdpdatasupport.send.SendFirmwareCookie;
import com.melnenix.modules.gdpdatasupport.send.ProgramDeviceAction;
import com.talia.modules.ipsfilesystem.RecordingDialogs;
import com.talia.modules.ipsfilesystem.StandInFixture;
import ipsstandin.DeviceData;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.DialogDescriptor;
import org.openide.nodes.Node;
import org.openide.util.ContextAwareAction;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;
import static org.junit.Assert.*;

public class DeviceCommandsTest {

    /**
     * Serials that name device files under the mounted root.
     */
    private static final String IPS = "0000001001";
    private static final String GENEOS = "0000003001";
    private static final String JBOX = "0000002001";
    private static final String BOOT = "0000009001";

    private static DataObject device(String serial) throws Exception {
        return DataObject.find(StandInFixture.mountedRoot().getFileObject(serial));
    }

    /**
     * Looks an element up by name on one page; the cast assumes every element is a GDPDataElement.
     */
    private static GDPDataElement element(GDPCookie cookie, int page, String name) {
        return (GDPDataElement) cookie.getGDPDeviceData().getPage(page).getByName(name);
    }

    /** The event ids a send reports. */
    private static class Events implements ActionListener {
        /**
         * Copy-on-write, so the test can read ids while a sending thread adds to them.
         */
        final List<Integer> ids = new CopyOnWriteArrayList<Integer>();

        public void actionPerformed(ActionEvent e) {
            ids.add(e.getID());
        }
    }

    private static void send(DataObject d, int page) throws Exception {
        GDPCookie cookie = d.getLookup().lookup(GDPCookie.class);
        Events events = new Events();
        d.getLookup().lookup(SendCookie.class).sendConfig(new SelectedPage[] {
            new SelectedPage(page, cookie.getGDPDeviceData().getPage(page), "page " + page)}, events);
        // The last event must be id 1, the completion; a failing send throws before this check.
        assertEquals(Integer.valueOf(1), events.ids.get(events.ids.size() - 1));
    }

    @Test
    public void sentValuesAreOnTheDeviceAndASendAfterAFailedOneWorks() throws Exception {
        DataObject d = device(IPS);
        GDPCookie cookie = d.getLookup().lookup(GDPCookie.class);
        StandInFixture.load(cookie, 0);
        StandInFixture.load(cookie, 1);
        element(cookie, 1, "Port").setValue(Integer.valueOf(7001), true);
        element(cookie, 1, "IP Address").setValue("10.1.1.1", true);
        StandInFixture.standIn.setPresent(IPS, false);
        try {
            send(d, 1);
            fail("the device did not answer, the send should fail");
        } catch (IOException expected) {
        } finally {
            StandInFixture.standIn.setPresent(IPS, true);
        }
        send(d, 1);
        DeviceData onDevice = StandInFixture.standIn.device(IPS);
        assertEquals("7001", onDevice.value(1, "Port"));
        assertEquals("10.1.1.1", onDevice.value(1, "IP Address"));
    }

    @Test
    public void reloadDropsALocalEditAndShowsTheDevicesValue() throws Exception {
        DataObject d = device(IPS);
        GDPCookie cookie = d.getLookup().lookup(GDPCookie.class);
        StandInFixture.load(cookie, 0);
        element(cookie, 0, "Bus Speed").setValue(Integer.valueOf(9), true);
        // The reload drops the local edit, and loading page 0 again fetches the device's value;
        // both sides are compared as strings.
        cookie.reloadGDPData(0);
        StandInFixture.load(cookie, 0);
        assertEquals(StandInFixture.standIn.device(IPS).value(0, "Bus Speed"),
                String.valueOf(element(cookie, 0, "Bus Speed").getValue()));
    }

    @Test
    public void resetReachesTheDevice() throws Exception {
        DataObject d = device(GENEOS);
        DeviceData onDevice = StandInFixture.standIn.device(GENEOS);
        String before = String.valueOf(onDevice.info("resets"));
        d.getLookup().lookup(GDPResetCookie.class).reset(0);
        // The reset counter changes later: up to 50 polls of 100 ms, about 5 seconds.
        for (int i = 0; i < 50 && before.equals(String.valueOf(onDevice.info("resets"))); i++) {
            Thread.sleep(100);
        }
        assertFalse(before.equals(String.valueOf(onDevice.info("resets"))));
    }

    /**
     * Writes a text header of key=value lines ending in END, then dataBytes zero bytes.
     */
    private static File tfi(int family, int device, int dataBytes) throws IOException {
        File f = File.createTempFile("firmware", ".tfi");
        FileOutputStream out = new FileOutputStream(f);
        out.write(("FAMILY_NUM=" + family + "\r\nDEVICE_NUM=" + device + "\r\nMAJ_VERSION=3\r\nMIN_VERSION=3\r\nEND\r\n").getBytes());
        out.write(new byte[dataBytes]);
        out.close();
        return f;
    }

    @Test
    public void firmwareForAnotherFamilyIsRefusedAndDeviceAndSubDeviceFirmwareIsWritten() throws Exception {
        SendFirmwareCookie firmware = device(GENEOS).getLookup().lookup(SendFirmwareCookie.class);
        DeviceData onDevice = StandInFixture.standIn.device(GENEOS);
        Events refused = new Events();
        RecordingDialogs.MESSAGES.clear();
        // The family number 9807 is refused for GENEOS: the first event is id 3 and a message is
        // recorded.
        firmware.sendFirmware(tfi(9807, 1, 600), refused);
        assertEquals(Integer.valueOf(3), refused.ids.get(0));
        assertEquals("This firmware is for a different device to the one selected.", RecordingDialogs.MESSAGES.get(0));

        Events written = new Events();
        firmware.sendFirmware(tfi(9311, 1, 600), written);
        // Family 9311 is accepted: more than two events, starting with progress (0) and ending
        // with completion (1), and the device counts 600 bytes, the data without the header.
        assertTrue(written.ids.toString(), written.ids.size() > 2 && written.ids.get(0) == 0);
        assertEquals(Integer.valueOf(1), written.ids.get(written.ids.size() - 1));
        assertEquals("600", onDevice.info("firmwareBytes"));

        // a sub-device's firmware: the J-Box editor's "Outputs" tab, its "Send Sub Device Firmware"
        TopComponent editor = StandInFixture.openEditor(device(JBOX));
        try {
            JButton send = null;
            // The editor builds its tabs after it opens, so each try selects the Outputs tab in
            // every tabbed pane and then scans the buttons. A missing tab gives index -1, which
            // max() turns into 0.
            for (int i = 0; i < 100 && send == null; i++) {
                Thread.sleep(100);
                for (final JTabbedPane tabs : StandInFixture.components(editor, JTabbedPane.class)) {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            tabs.setSelectedIndex(Math.max(0, tabs.indexOfTab("Outputs")));
                        }
                    });
                }
                for (JButton b : StandInFixture.components(editor, JButton.class)) {
                    send = b.getText().equals("Send Sub Device Firmware") ? b : send;
                }
            }
            File subFirmware = tfi(9807, 1010, 300);
            StandInFixture.chooseFile(subFirmware);
            final JButton click = send;
            // Clicks on the event thread without the test waiting; the result is polled below.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    click.doClick();
                }
            });
            DeviceData box = StandInFixture.standIn.device(JBOX);
            for (int i = 0; i < 100 && box.info("subDeviceFirmwareBytes") == null; i++) {
                Thread.sleep(100);
            }
            // The expected count is the whole file length, header included, not only the 300 data
            // bytes.
            assertEquals(String.valueOf(subFirmware.length()), box.info("subDeviceFirmwareBytes"));
        } finally {
            // Closed even when an assertion fails, so later tests start without this editor open.
            editor.close();
        }
    }

    @Test
    public void pasteOfACopiedDeviceNodeCopiesElementsOfTheSameNameAndKindAndSkipsOthers() throws Exception {
        DataObject ips = device(IPS);
        // Page 0 of the IPS is loaded so its values are on hand for the copy; the JBOX device is
        // saved to a file and opened as a local data object.
        StandInFixture.load(ips.getLookup().lookup(GDPCookie.class), 0);
        File file = DeviceConfigurationTest.saveAsCbd(device(JBOX));
        DataObject offline = DataObject.find(DeviceConfigurationTest.local(file));
        GDPCookie target = offline.getLookup().lookup(GDPCookie.class);
        StandInFixture.load(target, 0);
        assertFalse(offline.isModified());
        // Copy on the IPS node, Paste on the saved J-Box's node: its own paste type comes last,
        // after the file copy the data node offers
        PasteType[] types = offline.getNodeDelegate().getPasteTypes(ips.getNodeDelegate().clipboardCopy());
        types[types.length - 1].paste();
        // The paste completes later, so this waits up to 10 seconds for the target to become
        // modified.
        for (int i = 0; i < 100 && !offline.isModified(); i++) {
            Thread.sleep(100);
        }
        // Retries must equal the IPS value; Mode and Box Name are checked against fixed values the
        // paste must leave in place.
        assertEquals(element(ips.getLookup().lookup(GDPCookie.class), 0, "Retries").getValue(), element(target, 0, "Retries").getValue());
        assertEquals(Integer.valueOf(2), element(target, 0, "Mode").getValue());
        assertEquals("J-Box 1", element(target, 0, "Box Name").getValue());
        assertTrue(offline.isModified());
        // Runs only when every assertion passed.
        file.delete();
    }

    @Test
    public void aValueChangedElsewhereIsOfferedForReloadAndYesShowsIt() throws Exception {
        DataObject d = device(IPS);
        GDPCookie cookie = d.getLookup().lookup(GDPCookie.class);
        StandInFixture.load(cookie, 0);
        TopComponent editor = StandInFixture.openEditor(d);
        try {
            RecordingDialogs.MESSAGES.clear();
            // The value changes on the device side; the open editor must notice and show a
            // message, polled for up to 10 seconds.
            StandInFixture.standIn.setValue(IPS, 0, "Unit Name", "Elsewhere");
            for (int i = 0; i < 100 && RecordingDialogs.MESSAGES.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertTrue(String.valueOf(RecordingDialogs.MESSAGES), String.valueOf(RecordingDialogs.MESSAGES).contains("has changed"));
            // the Yes answer reloads on the event thread: once it has run, the page loads anew
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            StandInFixture.load(cookie, 0);
            assertEquals("Elsewhere", element(cookie, 0, "Unit Name").getValue());
        } finally {
            editor.close();
        }
    }

    @Test
    public void programDeviceGivesTheBootDeviceItsSerialAndFirmwareAndItLeavesBootMode() throws Exception {
        // The BOOT device's node is taken from the root's children, and the last action of type
        // ProgramDeviceAction among its actions is used.
        Node boot = DataObject.find(StandInFixture.mountedRoot()).getNodeDelegate().getChildren().findChild(BOOT);
        Action program = null;
        for (Action a : boot.getActions(false)) {
            program = a instanceof ProgramDeviceAction ? a : program;
        }
        final File firmware = tfi(9311, 1, 700);
        // the user fills the Program Device dialog (firmware, serial 9777) and presses OK
        RecordingDialogs.user = new Consumer<DialogDescriptor>() {
            public void accept(DialogDescriptor dialog) {
                List<JTextField> fields = StandInFixture.components((JPanel) dialog.getMessage(), JTextField.class);
                fields.get(0).setText(firmware.getPath());
                fields.get(1).setText("9777");
                dialog.getButtonListener().actionPerformed(new ActionEvent(DialogDescriptor.OK_OPTION, 0, null));
            }
        };
        // Binds the action to the boot node's lookup and runs it on the event thread, waiting for
        // it to return.
        final Action onBoot = ((ContextAwareAction) program).createContextAwareInstance(Lookups.singleton(boot));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                onBoot.actionPerformed(null);
            }
        });
        // The serial 9777 entered above is looked up as "0000009777". The device appears later, so
        // this polls up to 150 times, about 15 seconds, and allows for a null record.
        DeviceData device = StandInFixture.standIn.device("0000009777");
        for (int i = 0; i < 150 && (device == null || device.info("firmwareBytes") == null); i++) {
            Thread.sleep(100);
            device = StandInFixture.standIn.device("0000009777");
        }
        assertEquals("700", device.info("firmwareBytes"));
        // Flags "0" is the device record's state after it has left boot mode.
        assertEquals("0", device.info("flags"));
        FileObject root = StandInFixture.mountedRoot();
        // The root's listing updates later: the new serial must appear and BOOT must be gone.
        for (int i = 0; i < 50 && root.getFileObject("0000009777") == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(root.getFileObject("0000009777"));
        assertNull(root.getFileObject(BOOT));
    }
}
