/*
 * Holds every byte written in memory and sends nothing until close(). close() picks one transfer
 * by the type given to setDataType: a single page write, chunked flash writes, or a length
 * announcement followed by chunked flash writes. Each device answer has its status byte checked,
 * and a nonzero status ends the transfer with an IOException. Progress events go out as requests
 * succeed. Only a finished transfer calls deviceChanged and sends the completion event. Without a
 * setDataType call the type stays 0.
 */
package com.talia.modules.ipsfilesystem;

import com.melnenix.modules.tbusprotocols.GDPProtocol;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects what is written and sends it to one device on close(): data type 0 is a config page
 * (the page the device file's currentPage attribute selects), 1 the device's firmware in chunks of
 * the param (its flashPageSize), 3 a sub-device's firmware. Listeners get id 0 events with the
 * percent sent in the modifiers, then id 1 when the transfer is complete. Closing twice sends once.
 */
public class IPSOutputStream extends OutputStream {

    /**
     * Chunk size for sub-device firmware, and for device firmware when the param is null or not
     * positive.
     */
    private static final int SUB_DEVICE_CHUNK = 256;

    private final IPSConnection ips;
    private final String serial;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Copy-on-write, so a listener may add or remove listeners while fire() loops over them.
     */
    private final List<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>();
    private int type;
    private Integer param;
    private boolean closed;

    IPSOutputStream(IPSConnection ips, String serial) {
        this.ips = ips;
        this.serial = serial;
    }

    public void setDataType(int type, Integer param) {
        this.type = type;
        this.param = param;
    }

    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(l);
    }

    private void fire(int id, String command, int percent) {
        ActionEvent e = new ActionEvent(this, id, command, percent);
        for (ActionListener l : listeners) {
            l.actionPerformed(e);
        }
    }

    @Override
    public void write(int b) {
        buffer.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        buffer.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        // Set before anything is sent, so a close that throws also counts, and a later close
        // returns without sending.
        closed = true;
        byte[] data = buffer.toByteArray();
        switch (type) {
            case 0:
                int page = ips.getCurrentPage(serial);
                byte[] req = new byte[data.length + 1];
                // The page number goes in the first byte, cut to 8 bits, ahead of the buffered
                // bytes.
                req[0] = (byte) page;
                System.arraycopy(data, 0, req, 1, data.length);
                // The status sits at index 1 of this response's data, at index 0 for the start
                // response and at index 2 for page responses.
                check(ips.request(serial, GDPProtocol.SET_DATA_PAGE_REQ, req, GDPProtocol.SET_DATA_PAGE_RSP).getData()[1]);
                fire(0, "progress", 100);
                break;
            case 1:
                sendChunks(data, param != null && param.intValue() > 0 ? param.intValue() : SUB_DEVICE_CHUNK,
                        GDPProtocol.WRITE_FLASH_PAGE_REQ, GDPProtocol.WRITE_FLASH_PAGE_RSP);
                break;
            case 3:
                int n = data.length;
                // Announces the total length as four big-endian bytes: 600 bytes gives 0, 0, 2,
                // 88.
                check(ips.request(serial, GDPProtocol.WRITE_SUB_DEVICE_FLASH_START_REQ,
                        new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n},
                        GDPProtocol.WRITE_SUB_DEVICE_FLASH_START_RSP).getData()[0]);
                sendChunks(data, SUB_DEVICE_CHUNK, GDPProtocol.WRITE_SUB_DEVICE_FLASH_PAGE_REQ,
                        GDPProtocol.WRITE_SUB_DEVICE_FLASH_PAGE_RSP);
                break;
            default:
                throw new IOException("Unknown data type " + type);
        }
        // Reached only when no step threw, so only a finished transfer reports the device as
        // changed.
        ips.deviceChanged(serial);
        fire(1, "complete", 100);
    }

    private void sendChunks(byte[] data, int size, int funct, int rspFunct) throws IOException {
        // Ceiling division, with at least 1: 600 bytes in 256-byte chunks gives 3 requests of 256,
        // 256 and 88 bytes, with progress 33, 66 and 100. Empty data still sends one request that
        // carries only the header.
        int count = Math.max(1, (data.length + size - 1) / size);
        for (int i = 0; i < count; i++) {
            int len = Math.min(size, data.length - i * size);
            // Four-byte header: chunk index, then chunk count, each as two big-endian bytes, so
            // values above 65535 wrap.
            byte[] req = new byte[len + 4];
            req[0] = (byte) (i >> 8);
            req[1] = (byte) i;
            req[2] = (byte) (count >> 8);
            req[3] = (byte) count;
            System.arraycopy(data, i * size, req, 4, len);
            check(ips.request(serial, funct, req, rspFunct).getData()[2]);
            fire(0, "progress", (i + 1) * 100 / count);
        }
    }

    private void check(byte status) throws IOException {
        if (status != 0) {
            throw new IOException("Device " + serial + " refused the data (status " + status + ")");
        }
    }
}
