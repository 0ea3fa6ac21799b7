package com.talia.modules.ipsfilesystem;

import com.melnenix.modules.tbusprotocols.GDPPacket;
import com.melnenix.modules.tbusprotocols.GDPProtocol;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;
import static org.junit.Assert.*;

public class IPSLinkTest {

    private static final String IPS = "0000001001";

    private static byte[] read(FileObject fo) throws Exception {
        InputStream in = fo.getInputStream();
        byte[] b = new byte[in.available()];
        assertEquals(b.length, in.read(b));
        in.close();
        return b;
    }

    @Test
    public void discoveryMountsTheStandInsIPSWithItsDevices() throws Exception {
        FileObject root = StandInFixture.mountedRoot();
        assertEquals(IPS, ((IPSFileSystem) root.getFileSystem()).getIPS().getMyInfo().getSerialNum());
        assertNotNull(root.getFileObject(IPS));
    }

    @Test
    public void deviceFileHasItsInfoAndReadsTheSelectedPage() throws Exception {
        FileObject fo = StandInFixture.mountedRoot().getFileObject(IPS);
        assertEquals(IPSFileSystem.MIME_PREFIX + "-ips", fo.getMIMEType());
        assertEquals(Integer.valueOf(9807), fo.getAttribute("familyNum"));
        assertEquals("STUDIO", fo.getAttribute("groupID"));
        assertEquals(Byte.valueOf((byte) 0), fo.getAttribute("flags"));
        fo.setAttribute("currentPage", Integer.valueOf(1));
        byte[] page1 = read(fo);
        assertArrayEquals(StandInFixture.standIn.device(IPS).describe(1), page1);
        fo.setAttribute("currentPage", Integer.valueOf(0));
        assertFalse(java.util.Arrays.equals(page1, read(fo)));
    }

    @Test
    public void configWrittenThroughTheStreamComesBackOnTheNextRead() throws Exception {
        FileObject fo = StandInFixture.mountedRoot().getFileObject(IPS);
        final int[] changes = {0};
        fo.addFileChangeListener(new FileChangeAdapter() {
            @Override
            public void fileChanged(FileEvent fe) {
                changes[0]++;
            }
        });
        fo.setAttribute("currentPage", Integer.valueOf(1));
        // page 1's values: "IP Address", "Netmask" (length + text), "Port" (u16)
        byte[] config = {9, '1', '0', '.', '0', '.', '0', '.', '9', '9', 3, 'a', 'b', 'c', 0x17, 0x70};
        IPSOutputStream out = ((IPSFileSystem) fo.getFileSystem()).getIPS().getOutputStream(IPS);
        out.setDataType(0, null);
        out.write(config);
        out.close();
        out.close();
        assertEquals(1, changes[0]);
        String page = new String(read(fo), "ISO-8859-1");
        assertTrue(page, page.contains("10.0.0.99"));
        assertEquals("6000", StandInFixture.standIn.device(IPS).value(1, "Port"));
    }

    @Test
    public void packetFromTheIPSReachesTheTBusListeners() throws Exception {
        StandInFixture.mountedRoot();
        final LinkedBlockingQueue<GDPPacket> got = new LinkedBlockingQueue<GDPPacket>();
        GetControlProxy proxy = Lookup.getDefault().lookup(GetControlProxy.class);
        TBusProtocolActionListener l = new TBusProtocolActionListener() {
            public void actionPerformed(TBusProtocolActionEvent e) {
                if (e.getPacket() instanceof GDPPacket && ((GDPPacket) e.getPacket()).getFunct() == GDPProtocol.SET_DATA_RSP) {
                    got.add((GDPPacket) e.getPacket());
                }
            }
        };
        proxy.addTBusProtocolActionListener(l);
        try {
            StandInFixture.standIn.setValue(IPS, 0, "Bus Speed", "3");
            GDPPacket p = got.poll(5, TimeUnit.SECONDS);
            assertNotNull(p);
            assertEquals(IPS, new String(p.getSource()));
            assertFalse(IPSConnection.javaAppSerialString().equals(new String(p.getDest())));
        } finally {
            proxy.removeTBusProtocolActionListener(l);
        }
    }
}
