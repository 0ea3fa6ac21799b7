/*
 * Represents one NK frame as addressed fields plus a payload, and turns it into wire form. The
 * static factories pack request arguments big-endian into a payload and address it to BROADCAST.
 * getArray then lays out the three-byte NK2 prefix, dest, source, function and length, followed by
 * the payload and a two-byte CRC over everything before it. The length field is held apart from
 * the payload array, so code that uses the setters must keep the two consistent before calling
 * getArray or copy.
 */
package com.melnenix.modules.tbusprotocols;

public class NKPacket extends TBus2Packet {

    /**
     * Payload byte count as written into the header; the four-argument constructor takes it from
     * data.length, but setLength and setData change it and the array independently.
     */
    private int length;
    private int dest;
    private int source;
    private int function;
    private byte[] data;

    public NKPacket() {
    }

    public NKPacket(int dest, int source, int function, byte[] data) {
        this.dest = dest;
        this.source = source;
        this.function = function;
        this.length = data.length;
        this.data = data;
    }

    // Factory methods for generating NKProtocol requests

    public static NKPacket switchReqFactory(int output, int input, long levelMask, byte flags, int sourceAddr) {
        // Payload layout is output high, output low, input high, input low, then the level mask as
        // four bytes most significant first, then flags. For example, output 0x0102 gives 01 02
        // and levelMask 5 gives 00 00 00 05. Bits above 16 of output and input, and above 32 of
        // the mask, are dropped. Nine bytes is what lengthIsOK requires for SWITCH_REQ.
        final byte[] data = new byte[9];

        data[0] = (byte) (output >> 8);
        data[1] = (byte) (output & 0xff);
        data[2] = (byte) (input >> 8);
        data[3] = (byte) (input & 0xff);
        data[4] = (byte) ((levelMask >> 24) & 0xff);
        data[5] = (byte) ((levelMask >> 16) & 0xff);
        data[6] = (byte) ((levelMask >> 8) & 0xff);
        data[7] = (byte) (levelMask & 0xff);
        data[8] = flags;

        return new NKPacket(NKProtocol.BROADCAST, sourceAddr, NKProtocol.SWITCH_REQ, data);
    }
    
    /**
     * Same nine-byte layout as switchReqFactory; only the function code differs.
     */
    public static NKPacket virtualSwitchReqFactory(int output, int input, long levelMask, byte flags, int sourceAddr) {
    	final byte[] data = new byte[9];
    	
    	data[0] = (byte) (output >> 8);
    	data[1] = (byte) (output & 0xff);
    	data[2] = (byte) (input >> 8);
    	data[3] = (byte) (input & 0xff);
    	data[4] = (byte) ((levelMask >> 24) & 0xff);
    	data[5] = (byte) ((levelMask >> 16) & 0xff);
    	data[6] = (byte) ((levelMask >> 8) & 0xff);
    	data[7] = (byte) (levelMask & 0xff);
    	data[8] = flags;
    	
    	return new NKPacket(NKProtocol.BROADCAST, sourceAddr, NKProtocol.VIRTUAL_SWITCH_REQ, data);
    }

    /**
     * Packs firstOut and lastOut as 16-bit big-endian values followed by the four-byte mask,
     * giving the eight bytes lengthIsOK expects for MULTI_STATUS_REQ.
     */
    public static NKPacket multiStatusReqFactory(int firstOut, int lastOut, long levelMask, int sourceAddr) {
        final byte[] data = new byte[8];

        data[0] = (byte) (firstOut >> 8);
        data[1] = (byte) (firstOut & 0xff);
        data[2] = (byte) (lastOut >> 8);
        data[3] = (byte) (lastOut & 0xff);
        data[4] = (byte) ((levelMask >> 24) & 0xff);
        data[5] = (byte) ((levelMask >> 16) & 0xff);
        data[6] = (byte) ((levelMask >> 8) & 0xff);
        data[7] = (byte) (levelMask & 0xff);

        return new NKPacket(NKProtocol.BROADCAST, sourceAddr, NKProtocol.MULTI_STATUS_REQ, data);

    }
    
    /**
     * Same eight-byte layout as multiStatusReqFactory under the virtual function code.
     */
    public static NKPacket virtualMultiStatusReqFactory(int firstOut, int lastOut, long levelMask, int sourceAddr) {
        final byte[] data = new byte[8];

        data[0] = (byte) (firstOut >> 8);
        data[1] = (byte) (firstOut & 0xff);
        data[2] = (byte) (lastOut >> 8);
        data[3] = (byte) (lastOut & 0xff);
        data[4] = (byte) ((levelMask >> 24) & 0xff);
        data[5] = (byte) ((levelMask >> 16) & 0xff);
        data[6] = (byte) ((levelMask >> 8) & 0xff);
        data[7] = (byte) (levelMask & 0xff);

        return new NKPacket(NKProtocol.BROADCAST, sourceAddr, NKProtocol.VIRTUAL_MULTI_STATUS_REQ, data);

    }

    /**
     * Seven bytes: the 16-bit output, the four-byte mask, then 1 when isOn is true and 0
     * otherwise, matching the seven bytes lengthIsOK requires for PROTECT_REQ.
     */
    public static NKPacket protectReqFactory(int output, long levelMask, boolean isOn, int sourceAddr) {

        final byte[] data = {
                (byte) (output >> 8),
                (byte) (output & 0xff),
                (byte) ((levelMask >> 24) & 0xff),
                (byte) ((levelMask >> 16) & 0xff),
                (byte) ((levelMask >> 8) & 0xff),
                (byte) (levelMask & 0xff),
                (byte) (isOn ? 1 : 0)
        };

        return new NKPacket(NKProtocol.BROADCAST, sourceAddr, NKProtocol.PROTECT_REQ, data);
    }

    /**
     * Builds length + 9 ints: seven header values, the payload, then CRC high and CRC low; for
     * example, a nine-byte switch request yields 18 entries. Payload bytes are masked so (byte)
     * 0xFF is stored as 255, not -1. Requires data to hold at least length bytes.
     */
    public int[] getArray() {
        final CRC crc = new CRC();

        /* create our structure */
        final int[] intData = new int[length + NKProtocol.NK_HEADER_SIZE + 2];

        intData[0] = NKProtocol.NK_HEADER[0];
        intData[1] = NKProtocol.NK_HEADER[1];
        intData[2] = NKProtocol.NK_HEADER[2];
        intData[3] = getDest();
        intData[4] = getSource();
        intData[5] = getFunction();
        intData[6] = getLength();

        for (int i = 0; i < length; i++) {
            intData[i + NKProtocol.NK_HEADER_SIZE] = data[i] & 0xFF;
        }

        // Resetting first makes each call start from a fresh CRC; the sum covers only the first
        // NK_HEADER_SIZE + length entries, so the two CRC slots themselves are excluded.
        crc.reset();
        crc.crcCalc(intData, NKProtocol.NK_HEADER_SIZE + length);

        intData[NKProtocol.NK_HEADER_SIZE + length] = crc.getCRCHI();
        intData[NKProtocol.NK_HEADER_SIZE + length + 1] = crc.getCRCLO();

        return intData;
    }

    /**
     * Duplicates the payload into a new array, so writes to the copy's data do not reach this
     * packet, while the device info reference is shared between both. Requires data to be non-null
     * and at least length bytes long, since arraycopy copies exactly length bytes.
     */
    public TBus2Packet copy() {

        final byte[] newData = new byte[this.length];
        final NKPacket newPacket = new NKPacket();

        // copy our values across
        newPacket.setIpsInfo(this.getIpsInfo());
        System.arraycopy(this.data, 0, newData, 0, this.length);

        newPacket.setDest(this.getDest());
        newPacket.setSource(this.getSource());
        newPacket.setFunction(this.getFunction());
        newPacket.setLength(this.getLength());
        newPacket.setData(newData);

        return newPacket;

    }


    /**
     * @return Returns the data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * @param data The data to set.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * @return Returns the dest.
     */
    public int getDest() {
        return dest;
    }

    /**
     * @param dest The dest to set.
     */
    public void setDest(int dest) {
        this.dest = dest;
    }

    /**
     * @return Returns the function.
     */
    public int getFunction() {
        return function;
    }

    /**
     * @param function The function to set.
     */
    public void setFunction(int function) {
        this.function = function;
    }

    /**
     * @return Returns the length.
     */
    public int getLength() {
        return length;
    }

    /**
     * @param length The length to set.
     */
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * @return Returns the source.
     */
    public int getSource() {
        return source;
    }

    /**
     * @param source The source to set.
     */
    public void setSource(int source) {
        this.source = source;
    }
}
