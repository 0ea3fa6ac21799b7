/*
 * Models one GDP frame and serialises it for sending. getArray lays out the signature, ten-byte
 * destination and source addresses, function code, sequence and response-sequence numbers, payload
 * length, payload and a two-byte CRC. setData resets length to the array's size, so the length
 * argument of the full constructor is overwritten by the data passed with it.
 */
package com.melnenix.modules.tbusprotocols;

public class GDPPacket extends TBus2Packet {
	private byte [] dest = new byte[10];
	private byte [] source = new byte[10];
	private int funct;
	private int seq;
	private int respSeq;
	private int length;
	private byte [] data = new byte[300];
	public static final byte [] BROADCAST_ADDR = {(byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF};

	public GDPPacket() {
		length = 0;
		funct = -1;
	}

	public GDPPacket(byte[] dest, byte[] source, int funct, int length, int seq, int respSeq, byte []data ) {
		setDest(dest);
		setSource(source);
		setFunct(funct);
		setLength(length);
		setSeq(seq);
		setRespSeq(respSeq);
		setData(data);		
	}

	public GDPPacket(String dest, int funct, byte[] data ) {
		// Destination bytes come from the string in the platform default charset; source is ten
		// zero bytes and both sequence numbers start at 0.
		this(dest.getBytes(), new byte[10], funct, data.length, 0, 0, data);
	}

	public TBus2Packet copy() {
		// Only the first length payload bytes are copied; the dest and source arrays are passed as
		// is, so the copy shares them with this packet.
		byte [] newData = new byte[length];
		System.arraycopy(data, 0, newData, 0, length);
		return new GDPPacket(getDest(), getSource(), getFunct(), getLength(), getSeq(), getRespSeq(), newData);
	}

	public int[] getArray() {
		CRC crc = new CRC();
		// The frame is length+32 values: a 30-value header, the payload, then CRC high and low.
		// For a 5-byte payload the CRC sits at indices 35 and 36.
		int intData[] = new int[length+32];
		intData[0] = 'G';
		intData[1] = 'D';
		intData[2] = 'P';
		for (int i = 0; i < dest.length; i ++) {
			intData[i+3] = dest[i] & 0xFF;
		}
		for (int i = 0; i < source.length; i ++) {
			intData[i + 13] = source[i] & 0xFF;
		}

		intData[23] = funct;
		// 16-bit fields go high byte first; seq 300 becomes 1 and 44.
		intData[24] = seq / 256;
		intData[25] = seq % 256;
		intData[26] = respSeq / 256;
		intData[27] = respSeq % 256;
		intData[28] = length / 256;
		intData[29] = length % 256;

		for (int i = 0; i < length; i ++ ) {
			intData[i+30] = data[i] & 0xFF;
		}

		crc.reset();
		// The CRC covers signature, header and payload, everything except its own two slots.
		crc.crcCalc(intData, length+30);
		intData[length+30] = crc.getCRCHI();
		intData[length+31] = crc.getCRCLO();

		return intData;
	}
	/**
	 * @return
	 * @uml.property  name="dest"
	 */
	public byte [] getDest() {
		return dest;
	}

	/**
	 * @param dest
	 * @uml.property  name="dest"
	 */
	public void setDest(byte [] dest) {
		this.dest = dest;
	}

	/**
	 * @return
	 * @uml.property  name="source"
	 */
	public byte[] getSource() {
		return source;
	}

	/**
	 * @param source
	 * @uml.property  name="source"
	 */
	public void setSource(byte[]source) {
		this.source = source;
	}

	/**
	 * @return
	 * @uml.property  name="funct"
	 */
	public int getFunct() {
		return funct;
	}

	/**
	 * @param funct
	 * @uml.property  name="funct"
	 */
	public void setFunct(int funct) {
		this.funct = funct;
	}

	/**
	 * @return
	 * @uml.property  name="length"
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @param length
	 * @uml.property  name="length"
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @return
	 * @uml.property  name="seq"
	 */
	public int getSeq() {
		return seq;
	}

	/**
	 * @param seq
	 * @uml.property  name="seq"
	 */
	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * @return
	 * @uml.property  name="respSeq"
	 */
	public int getRespSeq() {
		return respSeq;
	}

	/**
	 * @param respSeq
	 * @uml.property  name="respSeq"
	 */
	public void setRespSeq(int respSeq) {
		this.respSeq = respSeq;
	}

	/**
	 * @return
	 * @uml.property  name="data"
	 */
	public byte [] getData() {
		return data;
	}

	/**
	 * @param data
	 * @uml.property  name="data"
	 */
	public void setData(byte [] data) {
		this.data = data;
		setLength(data.length);
	}

}
