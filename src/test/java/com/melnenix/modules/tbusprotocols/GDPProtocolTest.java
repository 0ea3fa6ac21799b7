/*
 * Tests GDPProtocol's framing: a GDPPacket is turned into wire bytes, fed to process() with the
 * 3-byte signature already consumed, and whatever it decodes is read from its TBusPacketQueue. One
 * test checks that each header field and the data come back, one that a frame with a changed byte
 * is dropped, and one that a frame delivered a few bytes at a time is still read whole.
 */
package com.melnenix.modules.tbusprotocols;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;
import static org.junit.Assert.*;

public class GDPProtocolTest {

    private static byte[] wire(GDPPacket p) {
        // getArray holds one byte per int; the cast keeps the low 8 bits.
        int[] a = p.getArray();
        byte[] b = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            b[i] = (byte) a[i];
        }
        return b;
    }

    /** Feeds a frame to process() the way the link does: the "GDP" signature already read. */
    private static TBusPacketQueue receive(byte[] frame, InputStream wrap) throws IOException {
        GDPProtocol protocol = new GDPProtocol();
        TBusPacketQueue q = protocol.getQueue();
        // isForMe sees the whole frame, signature included.
        assertTrue(protocol.isForMe(frame));
        // Starts after the 3 signature bytes unless a wrapping stream is given.
        InputStream in = wrap != null ? wrap : new ByteArrayInputStream(frame, 3, frame.length - 3);
        // The stream is buffered as the link's is; the second argument is null here.
        protocol.process(new BufferedInputStream(in), null);
        return q;
    }

    @Test
    public void packetBuiltForADeviceIsReadBackWithItsFrameAndCRC() throws IOException {
        // 0x80 in the data checks that a byte with its high bit set comes through unchanged.
        GDPPacket sent = new GDPPacket("ABCDEFGHIJ", GDPProtocol.SET_DATA_REQ, new byte[] {1, 2, (byte) 0x80, 4});
        sent.setSource("SRC0000001".getBytes());
        // 300 does not fit in one byte, so the sequence number must use more than one.
        sent.setSeq(300);
        TBusPacketQueue q = receive(wire(sent), null);
        assertEquals(1, q.available());
        GDPPacket got = (GDPPacket) q.get();
        assertEquals("ABCDEFGHIJ", new String(got.getDest()));
        assertEquals("SRC0000001", new String(got.getSource()));
        assertEquals(GDPProtocol.SET_DATA_REQ, got.getFunct());
        assertEquals(300, got.getSeq());
        assertArrayEquals(new byte[] {1, 2, (byte) 0x80, 4}, got.getData());
    }

    @Test
    public void frameWithOneByteChangedIsDropped() throws IOException {
        byte[] frame = wire(new GDPPacket("ABCDEFGHIJ", GDPProtocol.GET_DATA_REQ, new byte[] {9, 8, 7}));
        // Flipping bit 4 of byte 31 leaves the frame's length alone but no longer matches its CRC.
        frame[31] ^= 0x10;
        assertEquals(0, receive(frame, null).available());
    }

    @Test
    public void frameArrivingInSmallPiecesIsReadWhole() throws IOException {
        // 40 zero bytes of data make the frame longer than one 5-byte read.
        final byte[] frame = wire(new GDPPacket("ABCDEFGHIJ", GDPProtocol.GET_DATA_RSP, new byte[40]));
        // a stream that hands out at most 5 bytes a call, as TCP segments may
        InputStream trickle = new ByteArrayInputStream(frame, 3, frame.length - 3) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 5));
            }

            @Override
            public synchronized int available() {
                return 0;
            }
        };
        TBusPacketQueue q = receive(frame, trickle);
        assertEquals(1, q.available());
        assertEquals(40, ((GDPPacket) q.get()).getLength());
    }
}
