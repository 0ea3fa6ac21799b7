package com.melnenix.modules.tbusprotocols;

/**
 * The 16-bit frame check of the T-Bus frames (CRC-16/CCITT: polynomial 0x1021, start value
 * 0xFFFF). It is incremental: after reset() the bytes may be fed in several calls, and
 * getCRCHI()/getCRCLO() give the two check bytes of all that was fed, each 0..255.
 */
public class CRC {

    private int crc = 0xFFFF;

    public void reset() {
        crc = 0xFFFF;
    }

    public void crcCalc(byte[] d, int len) {
        for (int i = 0; i < len; i++) {
            update(d[i]);
        }
    }

    /** Only the low 8 bits of each value are used. */
    public void crcCalc(int[] d, int len) {
        for (int i = 0; i < len; i++) {
            update(d[i]);
        }
    }

    private void update(int b) {
        crc ^= (b & 0xFF) << 8;
        for (int bit = 0; bit < 8; bit++) {
            crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        crc &= 0xFFFF;
    }

    public int getCRCHI() {
        return crc >> 8;
    }

    public int getCRCLO() {
        return crc & 0xFF;
    }
}
