/*
 * STAND-IN: the IPS/device stand-in in stubs/ (see README.md). It plays one IPS unit and the
 * devices behind it on loopback, for runs and tests; it is not the program's code. It speaks the
 * same frames as the program (it reuses the program's tbusprotocols classes) and the payloads
 * documented in com.talia.modules.ipsfilesystem.IPSConnection.
 */
package ipsstandin;

import com.melnenix.modules.tbusprotocols.GDPPacket;
import com.melnenix.modules.tbusprotocols.GDPProtocol;
import com.melnenix.modules.tbusprotocols.TBusPacketQueue;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the UDP discovery on port 1234 and serves T-Bus over TCP: ONLINE_REQ, page reads and
 * writes, firmware chunks, sub-device firmware, RESET. Console commands (standard input):
 * "set SERIAL PAGE NAME VALUE" changes a value as if someone else had (the device reports a
 * SET_DATA_RSP), "hide SERIAL" / "show SERIAL" take a device off T-Bus or put it back, "list".
 */
public class IPSStandIn {

    public static final int DISCOVERY_PORT = 1234;
    private static final byte[] MAC = {0x02, 0x00, 0x00, 0x49, 0x50, 0x53};

    private final List<DeviceData> devices = new CopyOnWriteArrayList<DeviceData>();
    private final List<OutputStream> links = new CopyOnWriteArrayList<OutputStream>();
    private final InetAddress address;
    private DatagramSocket udp;
    private ServerSocket tcp;
    private volatile boolean running = true;
    private volatile int replyPort;

    public IPSStandIn(File dataDir, InetAddress address) throws IOException {
        this.address = address;
        File[] files = dataDir.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            if (f.getName().endsWith(".dev")) {
                devices.add(DeviceData.read(f));
            }
        }
    }

    /** The IPS unit itself: the device of type 9807/1004. */
    public DeviceData ips() {
        for (DeviceData d : devices) {
            if (d.num("family") == 9807 && d.num("type") == 1004) {
                return d;
            }
        }
        throw new IllegalStateException("no IPS unit (9807/1004) in the data");
    }

    public DeviceData device(String serial) {
        for (DeviceData d : devices) {
            if (d.serial().equals(serial)) {
                return d;
            }
        }
        return null;
    }

    /** The port the last discovery request asked the reply to go to. */
    public int getReplyPort() {
        return replyPort;
    }

    public int getTcpPort() {
        return tcp.getLocalPort();
    }

    public void start() throws IOException {
        udp = new DatagramSocket(new InetSocketAddress(address, DISCOVERY_PORT));
        tcp = new ServerSocket(0, 5, address);
        daemon(new Runnable() {
            public void run() {
                discoveryLoop();
            }
        });
        daemon(new Runnable() {
            public void run() {
                acceptLoop();
            }
        });
    }

    public void stop() throws IOException {
        running = false;
        udp.close();
        tcp.close();
        for (OutputStream o : links) {
            o.close();
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        t.start();
    }

    private void discoveryLoop() {
        byte[] buf = new byte[256];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                if (p.getLength() >= 13 && buf[0] == 'E' && buf[1] == 'O' && buf[2] == 'S' && buf[12] == 4) {
                    replyPort = ((buf[9] & 0xFF) << 8) | (buf[10] & 0xFF);
                    byte[] r = discoveryReply();
                    udp.send(new DatagramPacket(r, r.length, p.getAddress(), replyPort));
                }
            } catch (IOException ex) {
                if (running) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /** EXT_ONLINE_RSP (function 5): IP, mask, gateway, TCP port, serial, device info. */
    byte[] discoveryReply() throws IOException {
        byte[] r = new byte[35 + 71];
        r[0] = 'E';
        r[1] = 'O';
        r[2] = 'S';
        System.arraycopy(MAC, 0, r, 3, 6);
        r[10] = 5;
        System.arraycopy(address.getAddress(), 0, r, 11, 4);
        Arrays.fill(r, 15, 18, (byte) 255);
        System.arraycopy(address.getAddress(), 0, r, 19, 4);
        r[23] = (byte) (getTcpPort() >> 8);
        r[24] = (byte) getTcpPort();
        DeviceData ips = ips();
        System.arraycopy(ips.serial().getBytes(), 0, r, 25, 10);
        // the IPS's own flags in the discovery reply: bit 0 = it may program devices
        byte[] info = ips.onlineResponse(ips.num("ipsFlags"));
        System.arraycopy(info, 0, r, 35, info.length);
        return r;
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket s = tcp.accept();
                daemon(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                });
            } catch (IOException ex) {
                if (running) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket s) {
        GDPProtocol protocol = new GDPProtocol();
        TBusPacketQueue queue = protocol.getQueue();
        try {
            OutputStream out = s.getOutputStream();
            links.add(out);
            BufferedInputStream in = new BufferedInputStream(s.getInputStream());
            int a = -1, b = -1, c;
            while ((c = in.read()) >= 0) {
                if (a == 'G' && b == 'D' && c == 'P') {
                    protocol.process(in, null);
                    a = b = -1;
                    while (queue.available() > 0) {
                        handle((GDPPacket) queue.get(), out);
                    }
                } else {
                    a = b;
                    b = c;
                }
            }
        } catch (IOException ex) {
            // link closed
        }
    }

    private static void send(OutputStream out, byte[] dest, String source, int funct, byte[] data) throws IOException {
        GDPPacket p = new GDPPacket(dest, source.getBytes(), funct, data.length, 0, 0, data);
        int[] frame = p.getArray();
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            bytes[i] = (byte) frame[i];
        }
        synchronized (out) {
            out.write(bytes);
            out.flush();
        }
    }

    private void handle(GDPPacket p, OutputStream out) throws IOException {
        byte[] from = p.getSource();
        byte[] data = p.getData();
        if (p.getFunct() == GDPProtocol.ONLINE_REQ) {
            for (DeviceData d : devices) {
                if (d.present) {
                    send(out, from, d.serial(), GDPProtocol.ONLINE_RSP, d.onlineResponse());
                }
            }
            return;
        }
        final DeviceData d = device(new String(p.getDest()));
        if (d == null || !d.present) {
            return;
        }
        String me = d.serial();
        switch (p.getFunct()) {
            case GDPProtocol.GET_DATA_PAGE_REQ: {
                byte[] page = d.describe(data[0] & 0xFF);
                byte[] rsp = new byte[page.length + 1];
                rsp[0] = data[0];
                System.arraycopy(page, 0, rsp, 1, page.length);
                send(out, from, me, GDPProtocol.GET_DATA_PAGE_RSP, rsp);
                break;
            }
            case GDPProtocol.SET_DATA_PAGE_REQ: {
                d.apply(data[0] & 0xFF, Arrays.copyOfRange(data, 1, data.length));
                send(out, from, me, GDPProtocol.SET_DATA_PAGE_RSP, new byte[] {data[0], 0});
                String newSerial = serialElement(d);
                if (newSerial != null && !newSerial.equals(me)) {
                    d.info.put("serial", newSerial);
                    announce(d);
                }
                break;
            }
            case GDPProtocol.WRITE_FLASH_PAGE_REQ:
            case GDPProtocol.WRITE_SUB_DEVICE_FLASH_PAGE_REQ: {
                int chunk = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
                int count = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
                boolean sub = p.getFunct() == GDPProtocol.WRITE_SUB_DEVICE_FLASH_PAGE_REQ;
                String counter = sub ? "subDeviceFirmwareBytes" : "firmwareBytes";
                d.info.put(counter, Integer.toString((chunk == 0 ? 0 : d.num(counter)) + data.length - 4));
                send(out, from, me, p.getFunct() + 1, new byte[] {data[0], data[1], 0});
                if (!sub && chunk == count - 1) {
                    // new firmware written: the device leaves boot mode and starts again
                    d.info.put("flags", Integer.toString(d.num("flags") & ~1));
                    announce(d);
                }
                break;
            }
            case GDPProtocol.WRITE_SUB_DEVICE_FLASH_START_REQ:
                send(out, from, me, GDPProtocol.WRITE_SUB_DEVICE_FLASH_START_RSP, new byte[] {0});
                break;
            case GDPProtocol.RESET_REQ:
                send(out, from, me, GDPProtocol.RESET_RSP, new byte[0]);
                d.info.put("resets", Integer.toString(d.num("resets") + 1));
                announce(d);
                break;
            default:
        }
    }

    /** The value of the "Serial" string on page 0 (what Program Device sets), if the device has one. */
    private static String serialElement(DeviceData d) {
        DeviceData.Element e = d.find(0, "Serial");
        if (e == null || e.value.length() == 0) {
            return null;
        }
        StringBuilder s = new StringBuilder(e.value);
        while (s.length() < 10) {
            s.insert(0, '0');
        }
        return s.substring(0, 10);
    }

    /** The device announces itself to every link, as after a start. */
    void announce(DeviceData d) throws IOException {
        for (OutputStream o : links) {
            send(o, GDPPacket.BROADCAST_ADDR, d.serial(), GDPProtocol.ONLINE_RSP, d.onlineResponse());
        }
    }

    /** Changes a value on the device itself; the program is told with a SET_DATA_RSP not meant for it. */
    public void setValue(String serial, int page, String name, String value) throws IOException {
        DeviceData d = device(serial);
        d.find(page, name).value = value;
        for (OutputStream o : links) {
            send(o, ips().serial().getBytes(), serial, GDPProtocol.SET_DATA_RSP, new byte[] {(byte) page});
        }
    }

    public void setPresent(String serial, boolean present) {
        device(serial).present = present;
    }

    public List<DeviceData> getDevices() {
        return new ArrayList<DeviceData>(devices);
    }

    /** usage: IPSStandIn [dataDir [address]] — defaults stubs/data and 127.0.0.1. */
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data");
        IPSStandIn s = new IPSStandIn(dir, InetAddress.getByName(args.length > 1 ? args[1] : "127.0.0.1"));
        s.start();
        System.out.println("IPS stand-in: " + s.devices.size() + " devices, discovery on " + s.address.getHostAddress()
                + ":" + DISCOVERY_PORT + ", T-Bus on port " + s.getTcpPort());
        BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = r.readLine()) != null) {
            List<String> w = DeviceData.words(line);
            try {
                if (w.size() == 5 && w.get(0).equals("set")) {
                    s.setValue(w.get(1), Integer.parseInt(w.get(2)), w.get(3), w.get(4));
                } else if (w.size() == 2 && (w.get(0).equals("hide") || w.get(0).equals("show"))) {
                    s.setPresent(w.get(1), w.get(0).equals("show"));
                } else if (w.size() == 1 && w.get(0).equals("list")) {
                    for (DeviceData d : s.devices) {
                        System.out.println(d.serial() + " " + d.info.get("name") + (d.present ? "" : " (hidden)"));
                    }
                } else {
                    System.out.println("commands: set SERIAL PAGE NAME VALUE | hide SERIAL | show SERIAL | list");
                }
            } catch (RuntimeException ex) {
                System.out.println("error: " + ex);
            }
        }
        // no console (started in the background): keep serving
        Thread.currentThread().join();
    }
}
