/*
 * JUnit tests for the device configuration support, run against the devices that StandInFixture
 * serves from its loopback IPS. Each device's DataObject comes from the mounted root, its
 * GDPCookie from the DataObject's lookup, and its pages from StandInFixture.load, which waits for
 * each page. Devices are shared across tests, so tests that need pristine values invalidate the
 * DataObject first and decode it again. The tests cover which loader claims each device, the
 * modified flag, page navigation in the editor, byte-exact round trips, Save As to a .cbd file and
 * reopening it, the firmware file header, and element-level number, table and alarm rules.
 */
package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.FixedPoint;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPAlarm;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPInt;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPUnsignedInt;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.ResizableGridTable;
import com.melnenix.modules.gdpdatasupport.tfiloader.TFIDataObject;
import com.melnenix.modules.geneoslegacyeditor.GeneosLegacyDataObject;
import com.melnenix.modules.ipsdatasupport.IPSDataObject;
import com.melnenix.modules.jbox.JBoxDataObject;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.talia.modules.ipsfilesystem.StandInFixture;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipFile;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.junit.Test;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import static org.junit.Assert.*;

public class DeviceConfigurationTest {

    /**
     * Serial of the device that the loaders turn into a JBoxDataObject, as the first test checks.
     */
    private static final String JBOX = "0000002001";

    /**
     * Returns the device's cookie with no pages loaded; mountedRoot starts the IPS on first use
     * and waits up to about 15 seconds for the mount.
     */
    private static GDPCookie device(String serial) throws Exception {
        FileObject fo = StandInFixture.mountedRoot().getFileObject(serial);
        return DataObject.find(fo).getLookup().lookup(GDPCookie.class);
    }

    @Test
    public void eachDeviceKindGetsItsLoadersDataObject() throws Exception {
        // All three serials live under the one mounted root, yet each resolves to a different
        // DataObject class according to the loader that claims it.
        FileObject root = StandInFixture.mountedRoot();
        assertTrue(DataObject.find(root.getFileObject("0000001001")) instanceof IPSDataObject);
        assertTrue(DataObject.find(root.getFileObject("0000002001")) instanceof JBoxDataObject);
        assertTrue(DataObject.find(root.getFileObject("0000003001")) instanceof GeneosLegacyDataObject);
    }

    /** Status lights keep every lit bit without marking the document; an edit in Properties does. */
    @Test
    public void decodedStatusMaskLeavesTheDocumentUnmodifiedAndAPropertyEditMarksIt() throws Exception {
        // decoded afresh: other tests change this device after its pages were loaded
        DataObject.find(StandInFixture.mountedRoot().getFileObject(JBOX)).setValid(false);
        // Found again after setValid(false), so this is a new DataObject whose modified flag
        // starts clear.
        DataObject jbox = DataObject.find(StandInFixture.mountedRoot().getFileObject(JBOX));
        GDPCookie cookie = jbox.getLookup().lookup(GDPCookie.class);
        StandInFixture.load(cookie, 0);
        GDPPageData page0 = cookie.getGDPDeviceData().getPage(0);
        // 0x0B has bits 0, 1 and 3 set, so three lit bits survive the decode.
        assertEquals(Integer.valueOf(0x0B), ((GDPDataElement) page0.getByName("Inputs Present")).getValue());
        // Decoding a page must not count as an edit.
        assertFalse(jbox.isModified());

        // the element's node, as the Properties window shows it
        Node.Property delay = ((GDPDataElement) page0.getByName("Delay")).getNode().getPropertySets()[0].getProperties()[0];
        delay.setValue(Integer.valueOf(55));
        assertEquals(Integer.valueOf(55), ((GDPDataElement) page0.getByName("Delay")).getValue());
        // The edit made through the node, unlike the decode, marks the document modified.
        assertTrue(jbox.isModified());
    }

    /** A double-click on a page node under the device opens its editor on that page's tab. */
    @Test
    public void openingAPageNodeShowsThatPageInTheEditor() throws Exception {
        DataObject jbox = DataObject.find(StandInFixture.mountedRoot().getFileObject(JBOX));
        StandInFixture.load(jbox.getLookup().lookup(GDPCookie.class), 0);
        // Page nodes are named after their pages, so the Outputs page is found by name among the
        // device node's children.
        final Node outputs = jbox.getNodeDelegate().getChildren().findChild("Outputs");
        // OpenCookie.open shows a Swing window, so it runs on the event thread, and the test waits
        // until it returns.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                outputs.getCookie(OpenCookie.class).open();
            }
        });
        // Polls the open windows for up to about 10 seconds for one titled with the device name
        // followed by " - ".
        TopComponent editor = StandInFixture.openEditor(jbox);
        try {
            // The first JTabbedPane found depth first is taken to be the editor's page tabs.
            JTabbedPane tabs = StandInFixture.components(editor, JTabbedPane.class).get(0);
            assertEquals("Outputs", tabs.getTitleAt(tabs.getSelectedIndex()));
        } finally {
            // Closed even on failure, so later tests do not find this editor already open.
            editor.close();
        }
    }

    /** Every page's configuration (the status and alarm groups are neither saved nor sent). */
    @Test
    public void everyPageDecodedFromTheDeviceEncodesBackToTheSameBytes() throws Exception {
        // One serial for each loader kind, matching the first test.
        for (String serial : new String[] {"0000001001", "0000002001", "0000003001"}) {
            // decoded afresh: other tests change these devices after their pages were loaded
            DataObject.find(StandInFixture.mountedRoot().getFileObject(serial)).setValid(false);
            GDPCookie cookie = device(serial);
            // Page 0 is loaded before getNumPages is read; the loop below then loads page 0 a
            // second time.
            StandInFixture.load(cookie, 0);
            for (int page = 0; page < cookie.getGDPDeviceData().getNumPages(); page++) {
                StandInFixture.load(cookie, page);
                // The expected bytes come from the IPS's own model of the device, so any field
                // that the decoder and encoder do not carry through unchanged fails the
                // comparison.
                assertArrayEquals(serial + " page " + page, StandInFixture.standIn.device(serial).describe(page, false),
                        cookie.getGDPDeviceData().getPage(page).getGDPBytes());
            }
        }
    }

    /**
     * The live device's document saved through its own save cookie, which for a device is Save
     * As: the chooser is answered with a new file. Returns once the file is written.
     */
    static File saveAsCbd(DataObject device) throws Exception {
        // A fresh temp directory keeps the fixed name device.cbd from colliding with earlier runs.
        File f = new File(Files.createTempDirectory("saved").toFile(), "device.cbd");
        // Must come before save: the answering thread polls the windows for a showing JFileChooser
        // for up to about 20 seconds.
        StandInFixture.chooseFile(f);
        device.getLookup().lookup(SaveCookie.class).save();
        // The file may be written after save returns, and a partly written file fails to open as a
        // zip with an IOException, so the open is retried every 100 ms for about 10 seconds.
        for (int i = 0; i < 100; i++) {
            try {
                new ZipFile(f).close();
                return f;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("Save As wrote no .cbd");
    }

    /** A file on disk as File > Open File gives it. */
    static FileObject local(File f) throws Exception {
        // Rooted at the file's folder, so the DataObject is found through the same loaders and
        // layer MIME resolver that open a file from disk.
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(f.getParentFile());
        return fs.getRoot().getFileObject(f.getName());
    }

    @Test
    public void savedFileOpensOfflineWithTheSameValuesAndSaveOverwritesIt() throws Exception {
        GDPCookie live = device(JBOX);
        StandInFixture.load(live, 0);
        // Save As is driven through the live device's DataObject, not through the cookie loaded
        // above.
        File file = saveAsCbd(DataObject.find(StandInFixture.mountedRoot().getFileObject(JBOX)));
        DataObject saved = DataObject.find(local(file));
        // The .cbd file is claimed by the same loader as the live J-Box device.
        assertTrue(saved instanceof JBoxDataObject);
        GDPCookie offline = saved.getLookup().lookup(GDPCookie.class);
        StandInFixture.load(offline, 0);
        // The offline cookie knows that it reads from a file rather than from the device.
        assertTrue(offline.isSavedFile());
        assertEquals("J-Box 1", offline.getDeviceInfo().getName());
        GDPPageData page0 = offline.getGDPDeviceData().getPage(0);
        // The bytes written for page 0 match the live page exactly.
        assertArrayEquals(live.getGDPDeviceData().getPage(0).getGDPBytes(), page0.getGDPBytes());
        assertEquals(Double.valueOf(1.5), ((GDPDataElement) page0.getByName("Gain")).getValue());

        ((GDPDataElement) page0.getByName("Gain")).setValue(Double.valueOf(-2.75), true);
        // Saving the opened file writes straight back to it; no chooser is answered this time.
        saved.getLookup().lookup(SaveCookie.class).save();
        ZipFile zip = new ZipFile(file);
        // Page 0 is stored as the zip entry "0.gdp".
        byte[] written = zip.getInputStream(zip.getEntry("0.gdp")).readAllBytes();
        zip.close();
        assertArrayEquals(page0.getGDPBytes(), written);
        // The live device still holds the old bytes, so the edit changed only the file.
        assertFalse(java.util.Arrays.equals(live.getGDPDeviceData().getPage(0).getGDPBytes(), written));
        file.delete();
    }

    @Test
    public void firmwareFileShowsItsHeader() throws Exception {
        // Called only for its side effects: registering the loaders and layer and running the
        // module installer, so that .tfi files resolve.
        StandInFixture.mountedRoot();
        File f = File.createTempFile("jbox", ".tfi");
        FileOutputStream out = new FileOutputStream(f);
        // Header lines are CRLF terminated and close with END.
        out.write(("FAMILY_NUM=9807\r\nDEVICE_NUM=1010\r\nHARDWARE_REV=2\r\nMAJ_VERSION=2\r\nMIN_VERSION=11\r\n"
                + "BUILD_DATE= 2026-11-30 \r\nEND\r\n").getBytes());
        // 300 zero bytes follow the header, so the file has a body after it.
        out.write(new byte[300]);
        out.close();
        DataObject d = DataObject.find(local(f));
        assertTrue(d instanceof TFIDataObject);
        StringBuilder shown = new StringBuilder();
        // Collects every property of every set as name=value, so the assertions do not depend on
        // which set holds which property.
        for (Node.PropertySet set : d.getNodeDelegate().getPropertySets()) {
            for (Node.Property<?> p : set.getProperties()) {
                shown.append(p.getName()).append('=').append(p.getValue()).append(' ');
            }
        }
        // Either order is accepted, since the order of the properties is not fixed by this test.
        assertTrue(shown.toString(), shown.toString().contains("familyNum=9807 deviceNum=1010")
                || shown.toString().contains("deviceNum=1010 familyNum=9807"));
        // The build date was written with a space on each side; the assertion shows it trimmed.
        assertTrue(shown.toString(), shown.toString().contains("minVersion=11") && shown.toString().contains("buildDate=2026-11-30"));
        f.delete();
    }

    @Test
    public void numberRulesTheElementsRestOn() {
        // High byte first and no sign extension: 0x80 * 256 + 0x01 gives 32769, not a negative
        // number.
        assertEquals(0x8001, GDPDecoder.getUnsigned16(new byte[] {(byte) 0x80, 0x01}, 0));
        // 2.996 rounds so that the fraction carries into the integer part, leaving integer 3 and
        // fraction 0.
        FixedPoint carried = FixedPoint.fixedValue(2.996);
        assertEquals(3, carried.getIValue());
        assertEquals(0, carried.getFValue());
        GDPInt signed = new GDPInt(0, 1, 2);
        // -300 is outside the element's range and is held at -128 instead of wrapping.
        signed.setValue(Integer.valueOf(-300), false);
        assertEquals(Integer.valueOf(-128), signed.getValue());
        GDPUnsignedInt unsigned = new GDPUnsignedInt(0, 1, 8, false);
        // A string is accepted as the new value; "300" is held at 255.
        unsigned.setValue("300", false);
        assertEquals(Integer.valueOf(255), unsigned.getValue());
    }

    @Test
    public void tableAndAlarmElementRules() throws Exception {
        // a column of a type the decoder cannot read, accepted or unknown, ends the page as an element does
        assertNull(GDPDecoder.findDecoder(38).decodeBytes(38, "T", new byte[] {0, 1, 2, 1, '#', 1, 'A', 34}, 0));
        // The arrays differ only in their last byte; both cases give null.
        assertNull(GDPDecoder.findDecoder(38).decodeBytes(38, "T", new byte[] {0, 1, 2, 1, '#', 1, 'A', 99}, 0));
        GDPTable presets = (GDPTable) GDPDecoder.findDecoder(46).decodeBytes(46, "T",
                new byte[] {0, 4, 0, 1, 2, 1, '#', 1, 'A', 0, 2, 'x', 'x', 2, 'a', 'b'}, 0).getDataElement();
        // The table is given an empty device info before the grid is built from it.
        presets.setGDPDeviceInfo(new GDPDeviceInfo());
        ResizableGridTable grid = new ResizableGridTable(presets, null);
        // The cell editor in the grid's first row is a JSpinner; on failure the row component's
        // toString is shown.
        assertTrue(grid.getComponent(0).toString(), ((Container) grid.getComponent(0)).getComponent(1) instanceof JSpinner);

        // The name set afterwards must survive the clone as well as the constructor arguments.
        GDPAlarm alarm = new GDPAlarm(1, 0, 2, "Hot");
        alarm.setName("Temp");
        GDPElement clone = alarm.createClone();
        // Each buffer is sized by getGDPItemBytesLength(false), then filled with the same flag, so
        // the two encodings are compared like for like.
        byte[] original = new byte[alarm.getGDPItemBytesLength(false)];
        alarm.getGDPItemBytes(original, 0, false);
        byte[] cloned = new byte[clone.getGDPItemBytesLength(false)];
        clone.getGDPItemBytes(cloned, 0, false);
        assertArrayEquals(original, cloned);
    }
}
