package com.talia.modules.ipsfilesystem;

import com.melnenix.modules.devicefinder.DeviceFinderInfo;
import com.melnenix.modules.tbusprotocols.DebugLog;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.melnenix.modules.tbusprotocols.GDPPacket;
import com.melnenix.modules.tbusprotocols.GDPProtocol;
import com.melnenix.modules.tbusprotocols.NKProtocol;
import com.melnenix.modules.tbusprotocols.TBus2Packet;
import com.melnenix.modules.tbusprotocols.TBusPacketQueue;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The TCP link to one IPS unit, speaking T-Bus (GDP frames, and NK2 frames passed on to the
 * listeners). Payloads beyond ONLINE_RSP, used here and by the stand-in in stubs/ alike
 * (all numbers big-endian):
 * <ul>
 * <li>GET_DATA_PAGE_REQ: page u8. GET_DATA_PAGE_RSP: page u8, then the page's GDP description.
 * <li>SET_DATA_PAGE_REQ: page u8, then the page's config bytes (GDPPageData.getConfigByteArray).
 *     SET_DATA_PAGE_RSP: page u8, status u8 (0 = written).
 * <li>WRITE_FLASH_PAGE_REQ and WRITE_SUB_DEVICE_FLASH_PAGE_REQ: chunk u16, chunk count u16, the
 *     chunk's bytes. Their RSP: chunk u16, status u8. WRITE_SUB_DEVICE_FLASH_START_REQ: total
 *     length u32; its RSP: status u8.
 * <li>RESET_REQ: 4 bytes, ignored. RESET_RSP: empty; the device then announces itself again with
 *     an ONLINE_RSP.
 * <li>SET_DATA_RSP from a device to another address than this program's: the device's data was
 *     changed by someone else; page u8.
 * </ul>
 */
public class IPSConnection {

    private static final String APP_SERIAL = "JAVAAPP001";
    private static final long TIMEOUT_MS = 5000;

    private final DeviceFinderInfo finderInfo;
    private final Socket socket;
    private final OutputStream out;
    private final GDPProtocol gdp = new GDPProtocol();
    private final TBusPacketQueue gdpQueue = gdp.getQueue();
    private final TBusPacketQueue nkQueue = NKProtocol.instance().getQueue();
    private final LinkedBlockingQueue<GDPPacket> responses = new LinkedBlockingQueue<GDPPacket>();
    private final Object requestLock = new Object();
    private List<GDPDeviceInfo> scan;
    private IPSFileSystem fs;

    /** This program's own 10-byte T-Bus address. */
    public static String javaAppSerialString() {
        return APP_SERIAL;
    }

    public IPSConnection(DeviceFinderInfo finderInfo) throws IOException {
        this.finderInfo = finderInfo;
        socket = new Socket(finderInfo.getIPAddress(), finderInfo.getPort());
        out = socket.getOutputStream();
        Thread reader = new Thread(new Runnable() {
            public void run() {
                readLoop();
            }
        }, "IPS " + finderInfo.getIPAddress());
        reader.setDaemon(true);
        reader.start();
    }

    /** The IPS unit's own info, from its discovery reply. */
    public GDPDeviceInfo getMyInfo() {
        return finderInfo.getInfo();
    }

    public String getAddress() {
        return finderInfo.getIPAddress() + ":" + finderInfo.getPort();
    }

    void setFileSystem(IPSFileSystem fs) {
        this.fs = fs;
    }

    int getCurrentPage(String serial) {
        return fs.getCurrentPage(serial);
    }

    void deviceChanged(String serial) {
        if (fs != null) {
            fs.deviceChanged(serial);
        }
    }

    public IPSOutputStream getOutputStream(String serial) {
        return new IPSOutputStream(this, serial);
    }

    public void send(TBus2Packet packet) throws IOException {
        int[] frame = packet.getArray();
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            bytes[i] = (byte) frame[i];
        }
        synchronized (out) {
            out.write(bytes);
            out.flush();
        }
    }

    private GDPPacket packet(String serial, int funct, byte[] data) {
        GDPPacket p = new GDPPacket(serial, funct, data);
        p.setSource(APP_SERIAL.getBytes());
        return p;
    }

    /** Sends a request and waits for the device's response of the given function. */
    GDPPacket request(String serial, int funct, byte[] data, int rspFunct) throws IOException {
        synchronized (requestLock) {
            responses.clear();
            send(packet(serial, funct, data));
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            try {
                long left;
                while ((left = end - System.currentTimeMillis()) > 0) {
                    GDPPacket rsp = responses.poll(left, TimeUnit.MILLISECONDS);
                    if (rsp != null && rsp.getFunct() == rspFunct && serial.equals(new String(rsp.getSource()))) {
                        return rsp;
                    }
                }
            } catch (InterruptedException ex) {
                throw new IOException(ex);
            }
            throw new IOException("No answer from device " + serial + " on IPS " + getAddress());
        }
    }

    /** Asks the IPS which devices are behind it: one ONLINE_RSP per device, until they stop coming. */
    public List<GDPDeviceInfo> scanDevices() throws IOException {
        synchronized (requestLock) {
            List<GDPDeviceInfo> found = new ArrayList<GDPDeviceInfo>();
            synchronized (this) {
                scan = found;
            }
            GDPPacket req = packet("", GDPProtocol.ONLINE_REQ, new byte[0]);
            req.setDest(GDPPacket.BROADCAST_ADDR);
            send(req);
            try {
                // done when a round of 300 ms brings no further device
                int last = -1;
                for (long end = System.currentTimeMillis() + TIMEOUT_MS; System.currentTimeMillis() < end; ) {
                    Thread.sleep(300);
                    int now = size(found);
                    if (now > 0 && now == last) {
                        break;
                    }
                    last = now;
                }
            } catch (InterruptedException ex) {
                throw new IOException(ex);
            }
            synchronized (this) {
                scan = null;
                return new ArrayList<GDPDeviceInfo>(found);
            }
        }
    }

    private synchronized int size(List<GDPDeviceInfo> found) {
        return found.size();
    }

    public byte[] readPage(String serial, int page) throws IOException {
        GDPPacket rsp = request(serial, GDPProtocol.GET_DATA_PAGE_REQ, new byte[] {(byte) page}, GDPProtocol.GET_DATA_PAGE_RSP);
        byte[] description = new byte[rsp.getLength() - 1];
        System.arraycopy(rsp.getData(), 1, description, 0, description.length);
        return description;
    }

    private void readLoop() {
        try {
            BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
            int a = -1, b = -1, c;
            while ((c = in.read()) >= 0) {
                if (a == 'G' && b == 'D' && c == 'P') {
                    gdp.process(in, getMyInfo());
                    a = b = -1;
                } else if (a == 'N' && b == 'K' && c == '2') {
                    NKProtocol.instance().process(in, getMyInfo());
                    a = b = -1;
                } else {
                    a = b;
                    b = c;
                }
                dispatch();
            }
        } catch (IOException ex) {
            DebugLog.addMessage("IPS " + getAddress() + " link closed: " + ex);
        }
        try {
            socket.close();
        } catch (IOException ex) {
            DebugLog.addMessage("IPS " + getAddress() + " close failed: " + ex);
        }
        DebugLog.addMessage("IPS " + getAddress() + " disconnected");
        if (fs != null) {
            fs.disconnected();
        }
    }

    private void dispatch() {
        while (gdpQueue.available() > 0) {
            GDPPacket p = (GDPPacket) gdpQueue.get();
            if (p.getFunct() == GDPProtocol.ONLINE_RSP) {
                GDPDeviceInfo info = GDPProtocol.getDeviceInfo(p);
                boolean scanning;
                synchronized (this) {
                    scanning = scan != null;
                    if (scanning && info != null) {
                        scan.add(info);
                    }
                }
                if (!scanning && info != null && fs != null) {
                    fs.deviceAnnounced(info);
                }
            } else if (APP_SERIAL.equals(new String(p.getDest()))) {
                responses.add(p);
            } else if (p.getFunct() == GDPProtocol.SET_DATA_RSP) {
                deviceChanged(new String(p.getSource()));
            }
            GetControlProxy.fire(this, p);
        }
        while (nkQueue.available() > 0) {
            GetControlProxy.fire(this, nkQueue.get());
        }
    }
}
