/*
 * Tests the link between the program and the IPS that StandInFixture starts: the mount that
 * discovery produces, moving the device finder's port through DeviceFinderSettings, and writing a
 * configuration page through an IPSOutputStream. The root FileObject's file system is an
 * IPSFileSystem whose IPS gives the output stream; a write is seen back through the device's
 * FileObject and the IPS's own value for the field.
 */
package com.talia.modules.ipsfilesystem;

import com.melnenix.modules.devicefinder.DeviceFinderSettings;
import java.io.InputStream;
import java.net.BindException;
import java.net.DatagramSocket;
import org.junit.Test;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import static org.junit.Assert.*;

public class IPSLinkTest {

    /**
     * Serial of the IPS itself, which also appears as a device under the root.
     */
    private static final String IPS = "0000001001";

    private static byte[] read(FileObject fo) throws Exception {
        InputStream in = fo.getInputStream();
        // Sized from available() and read in one call, so the stream must hand over the whole page
        // at once.
        byte[] b = new byte[in.available()];
        assertEquals(b.length, in.read(b));
        in.close();
        return b;
    }

    @Test
    public void discoveryMountsTheStandInsIPSWithItsDevices() throws Exception {
        FileObject root = StandInFixture.mountedRoot();
        // The mounted IPS reports the serial that the first device folder carries.
        assertEquals(IPS, ((IPSFileSystem) root.getFileSystem()).getIPS().getMyInfo().getSerialNum());
        assertNotNull(root.getFileObject(IPS));
    }

    /** Tools > Options > Device Finder: the finder listens on the new port and the IPS replies there. */
    @Test
    public void portSettingMovesTheFindersListenerAndTheIPSRepliesThere() throws Exception {
        StandInFixture.mountedRoot();
        // Binding port 0 gives a free port, which is released at once for the finder to take.
        DatagramSocket free = new DatagramSocket();
        int port = free.getLocalPort();
        free.close();
        DeviceFinderSettings.getShared().setPort(port);
        try {
            // Binding must fail while the finder holds the port.
            new DatagramSocket(port).close();
            fail("the finder should hold port " + port);
        } catch (BindException expected) {
        }
        // The IPS learns the new port asynchronously, so this polls for up to about 5 seconds.
        for (int i = 0; i < 50 && StandInFixture.standIn.getReplyPort() != port; i++) {
            Thread.sleep(100);
        }
        assertEquals(port, StandInFixture.standIn.getReplyPort());
    }

    @Test
    public void configWrittenThroughTheStreamComesBackOnTheNextRead() throws Exception {
        FileObject fo = StandInFixture.mountedRoot().getFileObject(IPS);
        // A one-element array lets the anonymous listener count events.
        final int[] changes = {0};
        fo.addFileChangeListener(new FileChangeAdapter() {
            @Override
            public void fileChanged(FileEvent fe) {
                changes[0]++;
            }
        });
        // Page 1 is the page the write below goes to.
        fo.setAttribute("currentPage", Integer.valueOf(1));
        // page 1's values: "IP Address", "Netmask" (length + text), "Port" (u16)
        byte[] config = {9, '1', '0', '.', '0', '.', '0', '.', '9', '9', 3, 'a', 'b', 'c', 0x17, 0x70};
        IPSOutputStream out = ((IPSFileSystem) fo.getFileSystem()).getIPS().getOutputStream(IPS);
        out.setDataType(0, null);
        out.write(config);
        out.close();
        // The second close must not send the page again or fire another change.
        out.close();
        // One write and close give exactly one change event.
        assertEquals(1, changes[0]);
        // ISO-8859-1 maps each byte to one char, so the text can be searched byte for byte.
        String page = new String(read(fo), "ISO-8859-1");
        assertTrue(page, page.contains("10.0.0.99"));
        // The IPS now holds 6000 for the port, as decoded from 0x17, 0x70.
        assertEquals("6000", StandInFixture.standIn.device(IPS).value(1, "Port"));
    }
}
