/*
 * Defines the GDP function codes, data-type codes and reserved group codes, and parses incoming
 * GDP frames. process reads one frame whose three-byte signature the caller has already consumed.
 * It rebuilds the 30-byte header, reads the payload and CRC, and queues the packet only when the
 * CRC matches. Static helpers decode big-endian 16-bit values, fixed-width NUL-padded strings and
 * the ONLINE_RSP payload into a GDPDeviceInfo.
 */
package com.melnenix.modules.tbusprotocols;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.openide.ErrorManager;

public class GDPProtocol extends TBus2Protocol {
    /**
     * Each response code is its request code plus one.
     */
    public static final int ONLINE_REQ = 0;
	public static final int ONLINE_RSP = 1;
	public static final int GOTO_BOOT_REQ = 2;
	public static final int GOTO_BOOT_RSP = 3;
	public static final int READ_FLASH_PAGE_REQ = 4;
	public static final int READ_FLASH_PAGE_RSP = 5;
	public static final int WRITE_FLASH_PAGE_REQ = 6;
  	public static final int WRITE_FLASH_PAGE_RSP = 7;
  	public static final int ACK_REQ = 8;
	public static final int ACK_RSP = 9;
	public static final int LOG_MSG_REQ = 10;
    public static final int LOG_MSG_RSP = 11;
	public static final int GET_DATA_REQ = 12;
	public static final int GET_DATA_RSP = 13;
	public static final int SET_DATA_REQ = 14;
	public static final int SET_DATA_RSP = 15;
	public static final int GET_ALARM_REQ = 16;
	public static final int GET_ALARM_RSP = 17;
	public static final int GET_DATA_PAGE_REQ = 18;
    public static final int GET_DATA_PAGE_RSP = 19;
    public static final int SET_DATA_PAGE_REQ = 20;
    public static final int SET_DATA_PAGE_RSP = 21;
    public static final int WRITE_SUB_DEVICE_FLASH_PAGE_REQ = 22;
    public static final int WRITE_SUB_DEVICE_FLASH_PAGE_RSP = 23;
    public static final int SET_CONTROL_ITEM_REQ = 24;
	public static final int SET_CONTROL_ITEM_RSP = 25;
	public static final int GET_CONTROL_ITEM_REQ = 32;
    public static final int GET_CONTROL_ITEM_RSP = 33;
    public static final int RESET_REQ = 34;
    public static final int RESET_RSP = 35;

    public static final int WRITE_SUB_DEVICE_FLASH_START_REQ = 36;
    public static final int WRITE_SUB_DEVICE_FLASH_START_RSP = 37;
    
	/**
	 * 3 signature bytes + 10 destination + 10 source + 1 function + 2 each for seq, respSeq and
	 * length = 30.
	 */
	public static final int GDP_HEADER_SIZE = 30;
    
	//data types
    public static final int STRING       = 0x00;
    public static final int C_STRING     = 0x01;
    public static final int INT8         = 0x02;
    public static final int CINT8        = 0x03;
    public static final int INT16        = 0x04;
    public static final int C_INT16      = 0x05;
    public static final int INT32        = 0x06;
    public static final int C_INT32      = 0x07;
    public static final int U_INT8       = 0x08;
    public static final int C_U_INT8     = 0x09;
    public static final int U_INT16      = 0x0A;
    public static final int C_U_INT16    = 0x0B;
    public static final int U_INT32      = 0x0C;
    public static final int C_U_INT32    = 0x0D;
    public static final int BOOL         = 0x0E;
    public static final int C_BOOL       = 0x0F;
    public static final int SINGLE_MASK_8   = 0x10;
    public static final int MULTI_MASK_8    = 0x11;
    public static final int SINGLE_MASK_16  = 0x12;
    public static final int MULTI_MASK_16   = 0x13;
    public static final int SINGLE_MASK_32  = 0x14;
    public static final int MULTI_MASK_32   = 0x15;
    public static final int C_MASK_8   = 0x16;
    public static final int C_MASK_16  = 0x17;
    public static final int C_MASK_32  = 0x18;

    public static final int R_INT8            = 0x20;
    public static final int R_INT16           = 0x21;
    public static final int R_INT32           = 0x22;
    public static final int R_U_INT8          = 0x23;
    public static final int R_U_INT16         = 0x24;
    public static final int R_U_INT32         = 0x25;
    public static final int TABLE             = 0x26;
    public static final int RADIO_GROUP       = 0x27;
    public static final int STRING_LIST       = 0x28;
    public static final int RAW_DATA          = 0x29;
    public static final int U_INT8_LIST       = 0x2A; 
    public static final int LONG_STRING       = 0x2B;
    public static final int GDP_ALARM         = 0x2C; 
    public static final int C_STRING_LIST     = 0x2D;
    public static final int RESIZABLE_TABLE   = 0x2E; 
    public static final int R_FIXED_POINT8    = 0x2F;
    public static final int R_FIXED_POINT16   = 0x30;
    public static final int R_U_FIXED_POINT8  = 0x31;
    public static final int R_U_FIXED_POINT16 = 0x32;

    /* Special code for a heading */
    public static final int HEADING           = 0x40;
    public static final int HORIZ_RULE        = 0x41;
    
	/* Special code for a group starting */
	public static final int GROUP_START       = 0x42;
    public static final int GROUP_END 		  = 0x43;
    
    //reserved codes    
    public static final int GDP_GROUP_DEVICE_DETAILS = 0xFF00;
    public static final int GDP_GROUP_CONFIG         = 0xFF01;
    public static final int GDP_GROUP_STATUS         = 0xFF02;
    public static final int GDP_GROUP_ALARMS         = 0xFF03;
    public static final int GDP_GROUP_SUB_DEVICES    = 0xFF04;
    public static final int GDP_GROUP_HIDDEN         = 0xFF05;
    public static final int GDP_GROUP_RESERVED       = 0xFFFF;

    /* Special code for beginning of a page */
    public static final int PAGE              = 0x45;

	public boolean isForMe(byte[] data) {
		// Needs at least three bytes in data; only the signature is checked, not the CRC.
		if(data[0] == 'G' && data[1] == 'D' && data[2] == 'P') {
			return true;
		}
		return false;
	}
   
	private static String removeEndChars(String src) {
		//cut the string off at the first null character
		int i = src.indexOf(0);
		if (i == -1) return src;
		if (i == 0) return "";
        return src.substring(0, i);
	}
    
    private static String createString(byte []data, int pos, int length) {
	    // Reads a fixed-width field up to its first zero byte and decodes it with the platform
	    // default charset; a 16-byte field holding "Pump" then zeros yields "Pump". The whole
	    // field must lie inside data.
	    if (data[pos] == 0) return "";
        int realLength = length;
        for (int i = 0; i < length; i ++){
            if (data[pos + i] == 0) {
                realLength = i;
                break;
            }
        }
        return new String(data, pos, realLength);
    }

    public static int getUnsigned16(byte []array, int pos) {
		// Big-endian: bytes 0x12, 0x34 give 0x1234, and 0xFF, 0xFF give 65535 because both bytes
		// are masked.
		short hi = (short) array[pos];
		short lo = (short) array[pos + 1];
		int value = 0;
		value = (int) ((hi&0xFF)<<8) | (lo&0xFF);
		return value;
	}

    public static int getSigned16(byte []array, int pos) {
		short hi = (short) array[pos];
		short lo = (short) array[pos + 1];
		short value = 0;
		// The high byte is left sign-extended, so bytes 0xFF, 0xFE give -2 rather than 65534.
		value = (short)(hi<<8);
		value |= (short)(lo&0xFF);
		return value;
	}
    
	//static decoding of device info; only the data portion
	//of the packet is needed
    public static GDPDeviceInfo decodeDeviceInfo(byte[] data, int pos, int length, String serialNum) {
        /*
		 * UINT16 familyNum
		 *  STR8 familyName
		 * UINT16 deviceTypeNum
		 *  STR8 deviceTypeName
		 *  STR16 name
		 * 2xUINT8 version
		 * STR16 details
		 * STR10 group
		 * UINT16 localAddress
		 * UINT16 flashPageSize
		 * UINT8 flags
		 * */
        if (data == null || pos < 0 || length < 69 || pos + length > data.length) {
            return null;
        }
		GDPDeviceInfo info = new GDPDeviceInfo();
      
        info.setSerialNum(serialNum);

		//family num
		info.setFamilyNum(getUnsigned16(data, pos));
		//family name
		pos+=2;
		info.setFamilyName(createString(data, pos, 8));
        
		//device type
		pos+= 8;
		info.setDeviceTypeNum(getUnsigned16(data, pos));
		//device type name
		pos+=2;
		info.setDeviceTypeName(createString(data, pos, 8));
        pos+=8;
		info.setName(createString(data, pos, 16));
		pos+=16;

		//version
		float floatVal =(data[pos++] & 0xFF);
		float floatVal2 = (data[pos++] & 0xFF);
		floatVal+= floatVal2/100;
		info.setVersion(floatVal);

		info.setDetails(createString(data, pos, 16));
		pos+=16;
        
		info.setGroupID(createString(data, pos, 10));
		pos+=10;

		info.setLocalAddress(getUnsigned16(data, pos));
		pos+=2;
		info.setFlashPageSize(getUnsigned16(data, pos));
		pos+=2;

		info.setFlags(data[pos++]);

        //hardware revision follows the 69 byte base layout when present
        if ( length >= 71 ) {
            info.setHardwareRevision(getUnsigned16(data, pos));
            pos+=2;
        }

		return info;
	}

	public static  GDPDeviceInfo getDeviceInfo(GDPPacket packet) {
		// Only ONLINE_RSP packets carry device info, and any other function returns null. The
		// serial number is all ten source address bytes decoded as a string, with no NUL trimming.
		if (packet.getFunct() == GDPProtocol.ONLINE_RSP) {
            packet.getData();
            return decodeDeviceInfo(packet.getData(), 0, packet.getLength(), new String(packet.getSource()));  //extract serial number here - need to save this elsewhere!!!
		} else return null;
	}

	public boolean process(BufferedInputStream inB, GDPDeviceInfo info) throws IOException{

		GDPPacket packet = new GDPPacket();

		// The caller's device record is attached to the packet before any bytes are read.
		packet.setIpsInfo(info);

		byte src[] = new byte[10];
		byte dest[] = new byte[10];
		byte [] header = new byte[GDP_HEADER_SIZE];
		byte [] data;
		byte [] incomingCRC = new byte[2];

		try{
			// The signature was consumed before this call, so it is written back here to give
			// header the full 30-byte layout that the CRC was computed over.
			header[0] = 'G';//adding signature properly
			header[1] = 'D';
			header[2] = 'P';

			System.out.println("GOT GDP");
			readFully(inB, header, 3, 27);
			System.out.println("GOT GDP HEADER");
            
			System.arraycopy(header, 3, dest, 0, 10);
			System.arraycopy(header, 13, src, 0, 10);

			packet.setDest(dest);
			packet.setSource(src);

			packet.setFunct(header[23] & 0xFF);
			packet.setSeq((header[24] & 0xFF)*256 + (header[25] & 0xFF));
			packet.setRespSeq((header[26] & 0xFF)*256 + (header[27] & 0xFF));
			// Payload length is a big-endian 16-bit value, so data is at most 65535 bytes.
			int length = (header[28] & 0xFF)*256 + (header[29] & 0xFF);
			packet.setLength(length);

			data = new byte[length];
			readFully(inB, data, 0, length);
			System.out.println("GOT GDP PAYLOAD");
			readFully(inB, incomingCRC, 0, 2);
			System.out.println("GOT GDP CRC");
            
			// The inherited crc object is shared across frames, so it is reset before summing
			// header and payload. The result must match the two trailing bytes, high then low.
			crc.reset();
			crc.crcCalc(header, GDP_HEADER_SIZE);
			crc.crcCalc(data, length);
            
			if(crc.getCRCHI() == (incomingCRC[0] & 0xFF) && crc.getCRCLO() == (incomingCRC[1] & 0xFF)) {
				// setData also sets length from data, matching the header value read above.
				packet.setData(data);
				putOnQueue(packet);
			} else {
				// On a CRC mismatch the frame is logged byte by byte and dropped; nothing is
				// queued.
				DebugLog.addMessage(": Bad CRC");
				for (int x = 0; x < GDP_HEADER_SIZE; x++) DebugLog.addMessage(x + ": " + Integer.toHexString(header[x]));
				for (int x = 0; x < length; x++) DebugLog.addMessage(x + ": " + Integer.toHexString(data[x]));
				DebugLog.addMessage(": Recvd " + Integer.toHexString(incomingCRC[0] & 0xFF) + ":" + Integer.toHexString(incomingCRC[1] & 0xFF));
				DebugLog.addMessage(": Calcd " + Integer.toHexString(crc.getCRCHI()) + ":" + Integer.toHexString(crc.getCRCLO()));
			}


		}catch(SocketTimeoutException e){
            // A socket timeout or null pointer mid-frame is reported and the partial frame
            // discarded; any other IOException, such as EOFException from readFully, reaches the
            // caller.
            ErrorManager.getDefault().notify(e);
		} catch(NullPointerException ee) {
            ErrorManager.getDefault().notify(ee);
	    }
		// Returns true in every case that does not throw, whether the frame was queued, dropped
		// for a bad CRC or cut short by a timeout.
		return true;
	}

	/** read() may return fewer bytes than asked when a frame is split across TCP segments. */
	private static void readFully(BufferedInputStream inB, byte[] b, int off, int len) throws IOException {
		// DataInputStream adds no buffer of its own, so a fresh wrapper per call takes exactly len
		// bytes from inB; it throws EOFException if the stream ends first.
		new java.io.DataInputStream(inB).readFully(b, off, len);
	}
}
