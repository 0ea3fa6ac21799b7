package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.reset.GDPResetCookie;
import com.melnenix.modules.gdpdatasupport.send.SelectedPage;
import com.melnenix.modules.gdpdatasupport.send.SendCookie;
import com.melnenix.modules.gdpdatasupport.send.SendFirmwareCookie;
import com.talia.modules.ipsfilesystem.GetControlProxy;
import com.talia.modules.ipsfilesystem.IPSFileSystem;
import com.talia.modules.ipsfilesystem.IPSOutputStream;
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
import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.Lookup;
import static org.junit.Assert.*;

public class DeviceCommandsTest {

    private static final String IPS = "0000001001";
    private static final String GENEOS = "0000003001";

    private static DataObject device(String serial) throws Exception {
        return DataObject.find(StandInFixture.mountedRoot().getFileObject(serial));
    }

    private static GDPDataElement element(GDPCookie cookie, int page, String name) {
        return (GDPDataElement) cookie.getGDPDeviceData().getPage(page).getByName(name);
    }

    /** The event ids a send reports. */
    private static class Events implements ActionListener {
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
        StandInFixture.standIn.setValue(IPS, 0, "Unit Name", "Renamed");
        cookie.reloadGDPData(0);
        StandInFixture.load(cookie, 0);
        assertEquals(StandInFixture.standIn.device(IPS).value(0, "Bus Speed"),
                String.valueOf(element(cookie, 0, "Bus Speed").getValue()));
        assertEquals("Renamed", element(cookie, 0, "Unit Name").getValue());
    }

    @Test
    public void resetReachesTheDevice() throws Exception {
        DataObject d = device(GENEOS);
        DeviceData onDevice = StandInFixture.standIn.device(GENEOS);
        String before = String.valueOf(onDevice.info("resets"));
        d.getLookup().lookup(GDPResetCookie.class).reset(0);
        for (int i = 0; i < 50 && before.equals(String.valueOf(onDevice.info("resets"))); i++) {
            Thread.sleep(100);
        }
        assertFalse(before.equals(String.valueOf(onDevice.info("resets"))));
    }

    private static File tfi(int family, int device, int dataBytes) throws IOException {
        File f = File.createTempFile("firmware", ".tfi");
        FileOutputStream out = new FileOutputStream(f);
        out.write(("FAMILY_NUM=" + family + "\r\nDEVICE_NUM=" + device + "\r\nMAJ_VERSION=3\r\nMIN_VERSION=3\r\nEND\r\n").getBytes());
        out.write(new byte[dataBytes]);
        out.close();
        return f;
    }

    @Test
    public void firmwareForAnotherFamilyIsRefusedAndAMatchingOneIsWrittenInChunks() throws Exception {
        SendFirmwareCookie firmware = device(GENEOS).getLookup().lookup(SendFirmwareCookie.class);
        DeviceData onDevice = StandInFixture.standIn.device(GENEOS);
        Events refused = new Events();
        RecordingDialogs.MESSAGES.clear();
        firmware.sendFirmware(tfi(9807, 1, 600), refused);
        assertEquals(Integer.valueOf(3), refused.ids.get(0));
        assertEquals("This firmware is for a different device to the one selected.", RecordingDialogs.MESSAGES.get(0));

        Events written = new Events();
        firmware.sendFirmware(tfi(9311, 1, 600), written);
        assertTrue(written.ids.toString(), written.ids.size() > 2 && written.ids.get(0) == 0);
        assertEquals(Integer.valueOf(1), written.ids.get(written.ids.size() - 1));
        assertEquals("600", onDevice.info("firmwareBytes"));

        // a sub-device's firmware goes out as its own stream type
        StandInFixture.mountedRoot();
        IPSOutputStream sub = Lookup.getDefault().lookup(GetControlProxy.class).getOutputStream("0000002001", 3, 0);
        Events subEvents = new Events();
        sub.addActionListener(subEvents);
        sub.write(new byte[300]);
        sub.close();
        assertEquals(Integer.valueOf(1), subEvents.ids.get(subEvents.ids.size() - 1));
        assertEquals("300", StandInFixture.standIn.device("0000002001").info("subDeviceFirmwareBytes"));
    }

    @Test
    public void newSerialSentToTheDeviceShowsItUnderThatSerialAfterARefresh() throws Exception {
        DataObject d = device(GENEOS);
        GDPCookie cookie = d.getLookup().lookup(GDPCookie.class);
        StandInFixture.load(cookie, 0);
        element(cookie, 0, "Serial").setValue("0000003099", false);
        send(d, 0);
        FileObject root = StandInFixture.mountedRoot();
        IPSFileSystem fs = (IPSFileSystem) root.getFileSystem();
        fs.refreshDevices();
        try {
            assertNotNull(root.getFileObject("0000003099"));
            assertNull(root.getFileObject(GENEOS));
        } finally {
            // the device back under its own serial for the other tests, the same way
            DataObject renamed = device("0000003099");
            GDPCookie again = renamed.getLookup().lookup(GDPCookie.class);
            StandInFixture.load(again, 0);
            element(again, 0, "Serial").setValue(GENEOS, false);
            send(renamed, 0);
            fs.refreshDevices();
        }
    }

    @Test
    public void pasteCopiesElementsOfTheSameNameAndKindAndSkipsOthers() throws Exception {
        GDPCookie ips = device(IPS).getLookup().lookup(GDPCookie.class);
        StandInFixture.load(ips, 0);
        GDPCookie jbox = device("0000002001").getLookup().lookup(GDPCookie.class);
        StandInFixture.load(jbox, 0);
        StandInFixture.load(jbox, 1);
        File file = DeviceConfigurationTest.saveAsCbd(jbox);
        DataObject offline = DataObject.find(DeviceConfigurationTest.local(file));
        GDPCookie target = offline.getLookup().lookup(GDPCookie.class);
        StandInFixture.load(target, 0);
        assertFalse(offline.isModified());
        target.pasteGDPData(new SelectedPage[] {new SelectedPage(0, ips.getGDPDeviceData().getPage(0), "Setup")});
        assertEquals(element(ips, 0, "Retries").getValue(), element(target, 0, "Retries").getValue());
        assertEquals(Integer.valueOf(2), element(target, 0, "Mode").getValue());
        assertEquals("J-Box 1", element(target, 0, "Box Name").getValue());
        assertTrue(offline.isModified());
        file.delete();
    }
}
