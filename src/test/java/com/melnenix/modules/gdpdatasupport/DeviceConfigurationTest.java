package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.FixedPoint;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPInt;
import com.melnenix.modules.gdpdatasupport.tfiloader.TFIDataObject;
import com.melnenix.modules.geneoslegacyeditor.GeneosLegacyDataObject;
import com.melnenix.modules.ipsdatasupport.IPSDataObject;
import com.melnenix.modules.jbox.JBoxDataObject;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.talia.modules.ipsfilesystem.StandInFixture;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import static org.junit.Assert.*;

public class DeviceConfigurationTest {

    private static GDPCookie device(String serial) throws Exception {
        FileObject fo = StandInFixture.mountedRoot().getFileObject(serial);
        return DataObject.find(fo).getLookup().lookup(GDPCookie.class);
    }

    @Test
    public void eachDeviceKindGetsItsLoadersDataObject() throws Exception {
        FileObject root = StandInFixture.mountedRoot();
        assertTrue(DataObject.find(root.getFileObject("0000001001")) instanceof IPSDataObject);
        assertTrue(DataObject.find(root.getFileObject("0000002001")) instanceof JBoxDataObject);
        assertTrue(DataObject.find(root.getFileObject("0000003001")) instanceof GeneosLegacyDataObject);
    }

    /** Every page's configuration (the status and alarm groups are neither saved nor sent). */
    @Test
    public void everyPageDecodedFromTheDeviceEncodesBackToTheSameBytes() throws Exception {
        for (String serial : new String[] {"0000001001", "0000002001", "0000003001"}) {
            // decoded afresh: other tests change these devices after their pages were loaded
            DataObject.find(StandInFixture.mountedRoot().getFileObject(serial)).setValid(false);
            GDPCookie cookie = device(serial);
            StandInFixture.load(cookie, 0);
            for (int page = 0; page < cookie.getGDPDeviceData().getNumPages(); page++) {
                StandInFixture.load(cookie, page);
                assertArrayEquals(serial + " page " + page, StandInFixture.standIn.device(serial).describe(page, false),
                        cookie.getGDPDeviceData().getPage(page).getGDPBytes());
            }
        }
    }

    /** A .cbd as Save As writes it: the device info, the page names, then each page's GDP bytes. */
    static File saveAsCbd(GDPCookie cookie) throws Exception {
        File f = File.createTempFile("jbox", ".cbd");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
        zip.putNextEntry(new ZipEntry("savedDeviceInfo.xml"));
        zip.write(xml(cookie.getDeviceInfo()));
        zip.putNextEntry(new ZipEntry("pagesInfo.xml"));
        zip.write(xml(cookie.getGDPDeviceData().getPageNames()));
        for (int i = 0; i < cookie.getGDPDeviceData().getNumPages(); i++) {
            zip.putNextEntry(new ZipEntry(i + ".gdp"));
            zip.write(cookie.getGDPDeviceData().getPage(i).getGDPBytes());
        }
        zip.close();
        return f;
    }

    /** A file on disk as File > Open File gives it. */
    static FileObject local(File f) throws Exception {
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(f.getParentFile());
        return fs.getRoot().getFileObject(f.getName());
    }

    private static byte[] xml(Object o) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        XMLEncoder e = new XMLEncoder(b);
        e.writeObject(o);
        e.close();
        return b.toByteArray();
    }

    @Test
    public void savedFileOpensOfflineWithTheSameValuesAndSaveOverwritesIt() throws Exception {
        GDPCookie live = device("0000002001");
        StandInFixture.load(live, 0);
        StandInFixture.load(live, 1);
        File file = saveAsCbd(live);
        DataObject saved = DataObject.find(local(file));
        assertTrue(saved instanceof JBoxDataObject);
        GDPCookie offline = saved.getLookup().lookup(GDPCookie.class);
        StandInFixture.load(offline, 0);
        assertTrue(offline.isSavedFile());
        assertEquals("J-Box 1", offline.getDeviceInfo().getName());
        GDPPageData page0 = offline.getGDPDeviceData().getPage(0);
        assertArrayEquals(live.getGDPDeviceData().getPage(0).getGDPBytes(), page0.getGDPBytes());
        assertEquals(Double.valueOf(1.5), ((GDPDataElement) page0.getByName("Gain")).getValue());

        ((GDPDataElement) page0.getByName("Gain")).setValue(Double.valueOf(-2.75), true);
        saved.getLookup().lookup(SaveCookie.class).save();
        ZipFile zip = new ZipFile(file);
        byte[] written = zip.getInputStream(zip.getEntry("0.gdp")).readAllBytes();
        zip.close();
        assertArrayEquals(page0.getGDPBytes(), written);
        assertFalse(java.util.Arrays.equals(live.getGDPDeviceData().getPage(0).getGDPBytes(), written));
        file.delete();
    }

    @Test
    public void firmwareFileShowsItsHeader() throws Exception {
        StandInFixture.mountedRoot();
        File f = File.createTempFile("jbox", ".tfi");
        FileOutputStream out = new FileOutputStream(f);
        out.write(("FAMILY_NUM=9807\r\nDEVICE_NUM=1010\r\nHARDWARE_REV=2\r\nMAJ_VERSION=2\r\nMIN_VERSION=11\r\n"
                + "BUILD_DATE= 2026-11-30 \r\nEND\r\n").getBytes());
        out.write(new byte[300]);
        out.close();
        DataObject d = DataObject.find(local(f));
        assertTrue(d instanceof TFIDataObject);
        StringBuilder shown = new StringBuilder();
        for (Node.PropertySet set : d.getNodeDelegate().getPropertySets()) {
            for (Node.Property<?> p : set.getProperties()) {
                shown.append(p.getName()).append('=').append(p.getValue()).append(' ');
            }
        }
        assertTrue(shown.toString(), shown.toString().contains("familyNum=9807 deviceNum=1010")
                || shown.toString().contains("deviceNum=1010 familyNum=9807"));
        assertTrue(shown.toString(), shown.toString().contains("minVersion=11") && shown.toString().contains("buildDate=2026-11-30"));
        f.delete();
    }

    @Test
    public void numberRulesTheElementsRestOn() {
        assertEquals(0x8001, GDPDecoder.getUnsigned16(new byte[] {(byte) 0x80, 0x01}, 0));
        FixedPoint carried = FixedPoint.fixedValue(2.996);
        assertEquals(3, carried.getIValue());
        assertEquals(0, carried.getFValue());
        GDPInt signed = new GDPInt(0, 1, 2);
        signed.setValue(Integer.valueOf(-5), false);
        assertEquals(Integer.valueOf(-5), signed.getValue());
        signed.setValue(Integer.valueOf(-300), false);
        assertEquals(Integer.valueOf(-128), signed.getValue());
    }
}
