/*
 * Defines the NK2 function codes, link-message constants and frame layout, and parses incoming NK2
 * frames from a stream. One shared instance is reached through instance(). isForMe tests a
 * buffer's first three bytes for the NK2 prefix, while process assumes those bytes are already
 * consumed and reads the rest of the frame. process then rejects unaccepted function codes and
 * implausible lengths, checks the CRC, and on a match puts the packet on every queue registered
 * with the inherited PacketQueueProvider. The CRC calculator inherited from TBus2Protocol is
 * shared, and process is synchronized on the instance so only one frame's CRC is computed at a
 * time.
 */
package com.melnenix.modules.tbusprotocols;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class NKProtocol extends TBus2Protocol {

    // Constants
    public static final int BROADCAST = 0;
    public static final int MIN_ADDR = BROADCAST + 1;
    public static final int MAX_ADDR = 254;

    /**
     * For use as source or destination when none applies
     */
    public static final int NULL_VAL = 65535;
    public static final int NUM_SOURCE = 65534;
    public static final int NUM_DEST = 65534;
    /**
     * Matches the 32 bits of level mask that the packet factories send as four bytes.
     */
    public static final int NUM_LEVELS = 32;

    // Packet definition constants
    public static final int STATUS_REQ = 0;
    public static final int STATUS_RSP = 1;
    public static final int MULTI_STATUS_REQ = 2;
    public static final int MULTI_STATUS_RSP = 3;
    public static final int SWITCH_REQ = 4;
    public static final int SWITCH_RSP = 5;
    public static final int PROTECT_REQ = 6;
    public static final int PROTECT_RSP = 7;
    public static final int PROTECT_STATUS_REQ = 8;
    public static final int PROTECT_STATUS_RSP = 9;
    public static final int MC_DEASN_REQ = 10;
    public static final int MC_DEASN_RSP = 11;
    /**
     * Accepted by functionIsOK but has no case in lengthIsOK, so a frame with this code passes at
     * any length.
     */
    public static final int DEVICE_LINK_MSG = 0x0C;
    
    /**
     * Each virtual code is its plain counterpart plus 0x10, e.g. SWITCH_REQ 4 and
     * VIRTUAL_SWITCH_REQ 0x14.
     */
    public static final int VIRTUAL_STATUS_REQ = 0x10;
    public static final int VIRTUAL_STATUS_RSP = 0x11;
    public static final int VIRTUAL_MULTI_STATUS_REQ = 0x12;
    public static final int VIRTUAL_MULTI_STATUS_RSP = 0x13;
    public static final int VIRTUAL_SWITCH_REQ = 0x14;
    public static final int VIRTUAL_SWITCH_RSP = 0x15;
    public static final int VIRTUAL_PROTECT_REQ = 0x16;
    public static final int VIRTUAL_PROTECT_RSP = 0x17; 
    public static final int VIRTUAL_PROTECT_STATUS_REQ = 0x18;
    public static final int VIRTUAL_PROTECT_STATUS_RSP = 0x19; 
    public static final int VIRTUAL_MC_DEASN_REQ = 0x1A;  
    public static final int VIRTUAL_MC_DEASN_RSP = 0x1B;
    

    // Device link message constants
    public static final int LINK_REQUEST_ALL = 0;
    public static final int LINK_DEST = 1;
    public static final int LINK_LEVEL = 2;
    public static final int LINK_SOURCE = 3;
    public static final int LINK_SRC_PAGE = 4;
    public static final int LINK_DST_PAGE = 5;

    public static final int LINK_CHOP = 6;
    public static final int LINK_TAKE = 7;
    public static final int LINK_MACRO = 8;
    public static final int LINK_MC = 9;

    public static final int LINK_PROTECT = 10;
    public static final int LINK_KEY = 11;
    public static final int LINK_LOCK = 12;
    public static final int LINK_CUTBUS = 13;


    public static final int WAIT_FOR_TAKE = 0;
    public static final int TAKE_SUCCESS = 1;
    public static final int TAKE_CANCEL = 2;

    public static final int STOP_RECORD = 0;
    public static final int START_RECORD = 1;

    public static final int UNLOCK = 0;
    public static final int LOCK = 1;

    
    public static final int NORMAL = 0x00;
    public static final int CUTBUS_MODE = 0x01;

    // Header definition
    public static final int NK_HEADER_SIZE = 7;
    /**
     * These are ASCII characters, so the byte casts in process keep them unchanged, and isForMe
     * can compare them directly with raw bytes.
     */
    public static final char[] NK_HEADER = {'N', 'K', '2'};

    private static NKProtocol INSTANCE;

    private NKProtocol() {
    }

    /**
     * Creates the instance lazily on the first call; the constructor is private, so this is the
     * only way to obtain one.
     */
    public static NKProtocol instance() {
        if (NKProtocol.INSTANCE == null) {
            NKProtocol.INSTANCE = new NKProtocol();
        }
        return NKProtocol.INSTANCE;

    }

    /**
     * Expects data to hold at least three bytes, returns true only when they are 'N', 'K', '2' in
     * that order, and ignores every later byte.
     */
    public boolean isForMe(byte[] data) {
        // check header is for NK
        for (int i = 0; i < 3; i++) {
            if (data[i] != NKProtocol.NK_HEADER[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts 0 to 12 (STATUS_REQ through DEVICE_LINK_MSG) and 16 to 27 (0x10 to 0x1B); 13 to 15
     * and anything above 27 are rejected. process only passes values 0 to 255.
     */
    private boolean functionIsOK(final int function) {
        if (function <= 12) {
            return true;
        }
        if (16 <= function && function <= 27) {
        	return true;
        }
        return false;
    }

    /**
     * Check that the length is reasonable for the given function.
     * Unknown functions are accepted.
     */
    private boolean lengthIsOK(final int function, final int length) {
        // Each listed code maps to an exact payload size or a range, e.g. SWITCH_REQ needs exactly
        // 9 while SWITCH_RSP may carry 10 to 13; the two multi-status responses need only a
        // nonzero length. Codes without a case fall through to true.
        switch (function) {
                // Length fixed values
            case STATUS_REQ:
                return length == 6;
            case STATUS_RSP:
                return length == 9;
            case MULTI_STATUS_REQ:
                return length == 8;
            case SWITCH_REQ:
                return length == 9;
            case SWITCH_RSP:
                return (10 <= length && length <= 13);
            case PROTECT_REQ:
                return length == 7;
            case PROTECT_RSP:
                return length == 7;
            case PROTECT_STATUS_REQ:
                return length == 0;
            case PROTECT_STATUS_RSP:
                return length == 7;
            case MC_DEASN_REQ:
                return length == 2;
            case MC_DEASN_RSP:
                return length == 4;
                // Length is greater than zero
            case MULTI_STATUS_RSP:
                return length > 0;
            case VIRTUAL_STATUS_REQ:
            	return length == 6;
            case VIRTUAL_STATUS_RSP:
            	return length == 9;
            case VIRTUAL_MULTI_STATUS_REQ:
            	return length == 8;
            case VIRTUAL_SWITCH_REQ:
            	return length == 9;
            case VIRTUAL_SWITCH_RSP:
            	return length == 11;
            case VIRTUAL_PROTECT_REQ:
            	return length == 7;
            case VIRTUAL_PROTECT_RSP:
            	return length == 7;
            case VIRTUAL_PROTECT_STATUS_REQ:
            	return length == 0;
            case VIRTUAL_PROTECT_STATUS_RSP:
            	return length == 7;
            case VIRTUAL_MC_DEASN_REQ:
            	return length == 2;
            case VIRTUAL_MC_DEASN_RSP:
            	return length == 4;
            case VIRTUAL_MULTI_STATUS_RSP:
            	return length > 0;                
        }
        // assume that we are ok
        return true;
    }

    /**
     * Returns false only when the function or length check fails, and in that case the payload and
     * CRC bytes are left unread in the stream. Every other outcome returns true: a CRC mismatch, a
     * socket timeout or a NullPointerException is logged and swallowed, while any other
     * IOException propagates.
     */
    public synchronized boolean process(final BufferedInputStream inB, final GDPDeviceInfo info) throws IOException {
        final NKPacket packet = new NKPacket();

        packet.setIpsInfo(info);
        final byte[] theHeader = new byte[NK_HEADER_SIZE];
        final byte[] crcBuf = new byte[2];
        int length, function, numBytesRead = 0;
        try {
            // the header prefix is already known, fill it in
            for (int i = 0; i < 3; i++) {
                theHeader[i] = (byte) (NKProtocol.NK_HEADER[i]);
            }
            // read the rest of the header
            for (int i = 3; i < NK_HEADER_SIZE; i++) {
                // read() returns -1 at end of stream and the mask turns that into 0xFF, so a
                // closed stream yields 0xFF bytes instead of stopping the loop.
                theHeader[i] = (byte) (inB.read() & 0xFF);
            }

            // Masking makes the header fields unsigned, so a length byte of 0xC8 gives 200, not
            // -56.
            packet.setDest(theHeader[3] & 0xFF);
            packet.setSource(theHeader[4] & 0xFF);
            packet.setFunction(function = (theHeader[5] & 0xFF));
            length = theHeader[6] & 0xFF;

            // Do we have a reasonable length and function
            if (!functionIsOK(function)) {
                DebugLog.addMessage("NKProtocol -- Bad Function: " + function);
                return false; // bailout
            }
            if (!lengthIsOK(function, length)) {
                DebugLog.addMessage("NKProtocol -- Bad length: " + length + ", func: " + function);
                return false; // bailout
            }

            DebugLog.addMessage("NK Protocol length: " + length);
            packet.setLength(length);
            // Sized exactly from the header byte; lengthIsOK bounds it for listed codes, and for
            // the rest it can be anything up to 255.
            final byte[] theData = new byte[length];

            // numBytesRead counts only payload bytes, so the timeout log shows 0 when the header
            // read timed out and shows length when the CRC read did.
            while (numBytesRead < length) {
                theData[numBytesRead++] = (byte) (inB.read() & 0xFF);
            }
            for (int i = 0; i < 2; i++) {
                crcBuf[i] = (byte) (inB.read() & 0xFF);
            }

            // Reset clears whatever the shared calculator held from the previous frame. The CRC
            // runs over all seven header bytes, including the filled-in prefix, then the payload,
            // and must equal the trailing bytes high first, the order getArray writes.
            crc.reset();
            crc.crcCalc(theHeader, NK_HEADER_SIZE);
            crc.crcCalc(theData, length);
            if (crc.getCRCHI() == (crcBuf[0] & 0xFF) && (crc.getCRCLO() == (crcBuf[1] & 0xFF))) {
                packet.setData(theData);
                // Only frames with a matching CRC are queued; putOnQueue adds this same packet
                // object to each registered queue.
                putOnQueue(packet);
            } else {
                DebugLog.addMessage(": Bad CRC");
                // Header and payload bytes are printed signed through Integer.toHexString, so a
                // byte such as 0x80 appears as ffffff80; the CRC lines are masked to 0xFF.
                for (int x = 0; x < NK_HEADER_SIZE; x++) {
                    DebugLog.addMessage(x + ": " + Integer.toHexString(theHeader[x]));
                }
                for (int x = 0; x < length; x++) {
                    DebugLog.addMessage(x + ": " + Integer.toHexString(theData[x]));
                }

                DebugLog.addMessage(": Recvd " + Integer.toHexString(crcBuf[0] & 0xFF) + ":" + Integer.toHexString(crcBuf[1] & 0xFF));
                DebugLog.addMessage(": Calcd " + Integer.toHexString(crc.getCRCHI()) + ":" + Integer.toHexString(crc.getCRCLO()));
            }
        } catch (final SocketTimeoutException e) {
            // The partial frame is dropped here, and the method still returns true.
            DebugLog.addMessage("NKProtocol SocketTimeoutException, numBytesRead=" + numBytesRead);
        } catch (final NullPointerException npe) {
            DebugLog.addMessage("NKProtocol NullPointerException");
        }
        return true;
    }

}
