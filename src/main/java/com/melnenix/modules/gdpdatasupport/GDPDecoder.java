/*
 * Turns GDP byte arrays into element objects. A caller looks up a Decoder for a type code with
 * findDecoder, calls decodeBytes at an offset, and moves its offset on by the byte count in the
 * returned GDPDecodeResult. The decoders read big-endian values through the static helpers
 * getUnsigned16, getSigned16, getUnsigned32 and decode32, and each builds a matching GDPElement.
 * Table decoding uses the same registry: for each column it decodes a full default element with
 * that column type's decoder. It then reads every cell in a compact form through
 * GDPTableCellElement, which yields plain Integer, Long, Double, Boolean or String values. The
 * decoders have no fields, so the only shared state is the static decoder array.
 */
package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.FixedPoint;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPAlarm;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPBoolean;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPFixedPoint;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPInt;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPMarkup;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPMask;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPRUInt;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPRadioGroup;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPRangedInt;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPString;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPStringList;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPUnsignedInt;
import com.melnenix.modules.tbusprotocols.DebugLog;

import org.openide.ErrorManager;

/**
 * This class interprets byte arrays in the GDP protocol
 *
 * @see com.melnenix.modules.gdpdatasupport.GDPDecoder.GDPDecodeResult
 * @see com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement
 *
 *
 */
public class GDPDecoder {

    /**
     * Registry that findDecoder scans in order. It returns the first entry whose isMyType accepts
     * a code, so when two entries claim the same code the earlier one wins. A new element type is
     * decoded only once a decoder for it is listed here. The entries have no fields, so one shared
     * instance serves every call.
     */
    private static Decoder[] elementDecoders =
    {
       new StringDecoder(),
       new UnsignedIntDecoder(),
       new UnsignedIntDecoder(),
       new MarkupDecoder(),
       new BooleanDecoder(),
       new RangedUnsignedIntDecoder(),
       new MaskDecoder(),
       new TableDecoder(),
       new RadioGroupDecoder(),
       new AlarmDecoder(),
       new StringListDecoder(),
       new SignedIntDecoder(),
       new RangedSignedIntDecoder(),
       new ConstantMaskDecoder(),
       new RangedFixedPointDecoder(),

    };

    // decode 32 bit int
    public static final int decode32(byte[] data, int pos) {
        // Each byte is masked to 0..255 before shifting, so the sign extension of Java's signed
        // byte cannot set the high bits. The first shift is done in int, so a leading byte of 0x80
        // or more makes val negative. Example: 80 00 00 01 gives -2147483648 + 1 = -2147483647,
        // which is the four bytes read big-endian as a two's-complement int.
        long val = ((int) ((data[pos]) & 0x00FF)) << 24;
        val += ((int) ((data[pos + 1]) & 0x00FF)) << 16;
        val += ((int) ((data[pos + 2]) & 0x00FF)) << 8;
        val += ((int) ((data[pos + 3]) & 0x00FF));
        // Narrowing back to int keeps the low 32 bits, and masking an int with 0xffffffff leaves
        // it unchanged.
        return ((int) (val) & 0xffffffff);
    }

    /**
     * Find a Decoder for a GDPElement type
     *
     * @param gdpTypeEnum the type enumerated value from the GDP protocol class
     * @return the decoder, or null if no decoder handles the type
     *
     * @see com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement
     */
    public static Decoder findDecoder( int gdpTypeEnum ) {
        // Linear scan that returns null for any code no entry claims. TableDecoder checks for that
        // null before using the result.
        for ( int i = 0; i < elementDecoders.length; i++ ) {
            if ( elementDecoders[i].isMyType(gdpTypeEnum) )
                return elementDecoders[i];
        }
        return null;
    }

    /**
     * Get an unsigned 16 bit number from a byte array
     */
    public static int getUnsigned16(byte[] array, int pos) {
        // get lo and hi byte values as integers
        short hi = (short) array[pos];
        short lo = (short) array[pos + 1];
        int value = 0;
        // Big-endian, so the first byte is the high byte. Masking both bytes with 0xff undoes sign
        // extension: 0x12, 0x34 gives 0x1234 = 4660, and 0xFF, 0xFF gives 65535.
        value = ((hi & 0xff) << 8) | (lo & 0xff);
        return value;
    }

    /**
     * Get an signed 16 bit number from a byte array
     */
    public static int getSigned16(byte[] array, int pos) {
        // get lo and hi byte values as integers
        short hi = (short) array[pos];
        short lo = (short) array[pos + 1];
        short value = 0;
        // The high byte is shifted without a mask and the result is cut to short, so bit 15
        // becomes the sign. Example: 0xFF, 0xFE gives (short) 0xFF00 | 0xFE = -2, and 0x7F, 0xFF
        // gives 32767. The low byte must be masked, or its sign extension would overwrite the high
        // byte during the OR.
        value = (short) ( hi << 8 );
        value = (short) ( value | (lo & 0xff));
        return (int) value;
    }
  
    /**
     * Get an unsigned 32 bit number from a byte array
     */
    public static long getUnsigned32(byte[] data, int pos) {
        long longValue = 0;
        // The 0xffL mask makes the first term a long, so a leading byte of 0x80 or more stays
        // positive. The other terms fit in an int without reaching bit 31. Example: 80 00 00 01
        // gives 2147483649.
        longValue =
                ((data[pos] & 0xffL) << 24) +
                ((data[pos + 1] & 0xff) << 16) +
                ((data[pos + 2] & 0xff) << 8) +
                (data[pos + 3] & 0xff);

        return longValue;
    }

    /**
     * The result of a GDP decoding
     *
     * @see com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement
     * @see com.melnenix.modules.gdpdatasupport.GDPDecoder
     */
    public static class GDPDecodeResult {

        /**
         * Number of bytes consumed from the position passed to decodeBytes, which the caller adds
         * to its offset to reach the next element. It can be zero, as for a horizontal rule with
         * no heading marker.
         */
        private int numBytes             ;
        /**
         * The decoded element. Decoders return no result object at all, rather than one holding
         * null, when they do not handle a code.
         */
        private GDPElement dataElement;

        public int getNumBytes() {
            return numBytes;
        }

        public GDPElement getDataElement() {
            return dataElement;
        }

        public GDPDecodeResult(int numBytes, GDPElement dataElement) {
            this.numBytes = numBytes;
            this.dataElement = dataElement;
        }
    }

    
    /**
     * Compact counterpart of GDPDecodeResult used for table cells. It holds a plain boxed value
     * and the number of bytes it took, and TableDecoder adds that number to its offset after each
     * cell.
     */
    private static class GDPTableCellResult {
        private int numBytes ;
        private Object value ;

        public int getNumBytes() {
            return numBytes;
        }

        public Object getValue() {
            return value;
        }

        public GDPTableCellResult(int numBytes, Object value) {
            this.numBytes = numBytes;
            this.value = value;
        }
    }
    

    /**
     * Interface for objects that can decode GDP elements
     * @see com.melnenix.modules.gdpdatasupport.GDPDecoder#findDecoder
     */
    public static interface Decoder {
        /**
         * Tells findDecoder whether this decoder claims a type code. decodeBytes can still return
         * null for a claimed code, so callers check its result as well.
         */
        public boolean isMyType( int gdpTypeEnum ) ;
        /**
         * Decodes one element starting at data[pos] and reports how many bytes it used. pos is
         * passed by value, so a decoder that advances it internally does not move the caller's
         * offset. Reading past the end of data throws an index exception from the array access or
         * the String constructor.
         */
        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos ) ;
    }

    /**
     * Implemented by decoders whose types can appear as table columns. It decodes only a cell's
     * value, without the range, option or length data that the full form carries.
     */
    private static interface GDPTableCellElement {
        public GDPTableCellResult decodeCellBytes(int gdpTypeEnum, byte[] data, int pos) ;
    }

    private static class StringDecoder implements Decoder, GDPTableCellElement {
        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String name, byte[] data, int pos) {
            int length ;
            String value ;

            switch ( gdpTypeEnum ) {
                case 0:
                    // Length-prefixed string: one unsigned length byte (0..255), then that many
                    // bytes, decoded with the platform default charset. Example: 03 61 00 62 gives
                    // "a\0b", which is trimmed to "a", with a count of 4.
                    length = data[pos++] & 0xff;
                    value = new String(data,pos,length) ;
                    return new GDPDecodeResult(length+1,new GDPString(customTrim(value),length)) ;
                // Same byte layout as type 0; only the GDPString that is built differs.
                case 1:
                    length = data[pos++] & 0xff;
                    value = new String(data,pos,length) ;
                    return new GDPDecodeResult(length+1,new GDPString(customTrim(value),true)) ;
            }
            return null ;
        }
        
        /**
         * Cuts the string at its first NUL character, so a field padded with zero bytes yields
         * only its text. A string that starts with NUL becomes empty, and one with no NUL is
         * returned as is.
         */
        private String customTrim(String val) {
            int pos = val.indexOf(0) ;                     
            if (pos < 0) return val ;
            else if (pos == 0) return "" ;
            return val.substring(0, pos);
        }
        
        public boolean isMyType( int gdpTypeEnum ) {
            if ( gdpTypeEnum == 0 ||
                 gdpTypeEnum == 1 ||
                 gdpTypeEnum == 43 )
                return true ;
            else
                return false ;
        }
        
        /**
         * Reads the same length-prefixed layout as decodeBytes but returns the raw string, without
         * cutting at NUL. Any exception, such as a length byte that runs past the end of data, is
         * reported through ErrorManager, and null is returned.
         */
        public GDPTableCellResult decodeCellBytes(int gdpTypeEnum, byte[] data, int pos) {
            int length ;
            String value ;
            try {
                length = data[pos++] & 0xff;
                value = new String(data,pos,length) ;                        
                return new GDPTableCellResult(length+1,value) ;                        
            } catch ( Exception e ) {
                new String(data);
                ErrorManager.getDefault().notify(e);
            }
                        
            return null ;
        }
        
    }

    private static class AlarmDecoder implements Decoder {

        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos) {
            // Fixed 6-byte header: a 16-bit big-endian class, a 16-bit state, one urgency byte and
            // one message length byte, then the message itself. Hence length + 6 bytes are
            // consumed; a 5-character message takes 11 bytes.
            int classEnum = (data[pos++] & 0xff) * 256;
            classEnum += data[pos++] & 0xff;
            int state = (data[pos++] & 0xff) * 256;
            state += data[pos++] & 0xff;
            int urgency = data[pos++] & 0xff;
            int length = data[pos++] & 0xff;
            String message = new String(data, pos, length);

            return new GDPDecodeResult(length + 6, new GDPAlarm(classEnum, state, urgency, message));
        }

        public boolean isMyType(int gdpTypeEnum) {
            return (gdpTypeEnum == 44);
        }
    }

    private static class UnsignedIntDecoder implements Decoder, GDPTableCellElement {

        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos) {
            int val;
            switch (gdpTypeEnum) {
                case 8:
                    // Codes come in pairs of equal width: 8/9 take one byte, 10/11 two bytes and
                    // 12/13 four bytes. Within each pair a different flag or factory builds the
                    // GDPUnsignedInt, and the consumed count equals the width.
                    return new GDPDecodeResult(1, new GDPUnsignedInt((data[pos] & 0xff), 1, gdpTypeEnum, false));
                case 9:
                    return new GDPDecodeResult(1, new GDPUnsignedInt((data[pos] & 0xff), 1, gdpTypeEnum, true));
                case 10:
                    val = getUnsigned16(data, pos);
                    return new GDPDecodeResult(2, new GDPUnsignedInt(val, 2, gdpTypeEnum, false));
                case 11:
                    val = getUnsigned16(data, pos);
                    return new GDPDecodeResult(2, GDPUnsignedInt.C_U_INT16Factory(val));
                case 12:
                    // getUnsigned32 returns a long, so values above Integer.MAX_VALUE keep their
                    // size: FF FF FF FF gives 4294967295.
                    return new GDPDecodeResult(4,
                            new GDPUnsignedInt(getUnsigned32(data, pos), 4, gdpTypeEnum, false));
                case 13:
                    return new GDPDecodeResult(4,
                            new GDPUnsignedInt(getUnsigned32(data, pos), 4, gdpTypeEnum, true));
            }
            return null;
        }

        public boolean isMyType(int gdpTypeEnum) {
            return ( gdpTypeEnum == 8 ||
                    gdpTypeEnum == 9 ||
                    gdpTypeEnum == 10 ||
                    gdpTypeEnum == 12 ||
                    gdpTypeEnum == 11 ||
                    gdpTypeEnum == 13
            );
        }
        
        /**
         * Cell values carry no flag, so both codes of a pair decode the same way.
         */
        public GDPTableCellResult decodeCellBytes(int gdpTypeEnum, byte[] data, int pos) {
            int value = 0 ;
            
            switch (gdpTypeEnum) {
                case 8:
                case 9:
                    value = (int)data[pos] & 0xff ;
                    return new GDPTableCellResult(1,new Integer(value)) ;                            
                case 10:
                case 11:
                    value = (int)(data[pos] & 0xff) * 256 +
                            (int)(data[pos + 1] & 0xff);
                    return new GDPTableCellResult(2,new Integer(value)) ;                            
                case 12:
                case 13:
                    // Four-byte cells are boxed as Long rather than Integer, so values of 2^31 and
                    // above are not read as negative. The arithmetic matches getUnsigned32.
                    long longValue = 0;
                    longValue =
                            ((data[pos] & 0xffL) << 24) +
                            ((data[pos + 1] & 0xff) << 16) +
                            ((data[pos + 2] & 0xff) << 8) +
                            (data[pos + 3] & 0xff);
                    return new GDPTableCellResult(4,new Long(longValue)) ; 
            }
            return null ;
        }
    }

    /**
     * Handles codes 47 to 50. The integer part is signed one-byte for 47, signed two-byte for 48,
     * unsigned one-byte for 49 and unsigned two-byte for 50, and each is followed by one
     * fractional byte.
     */
    private static class RangedFixedPointDecoder implements Decoder, GDPTableCellElement  {
        public boolean isMyType( int gdpTypeEnum ) {
            return gdpTypeEnum == 47 ||
                   gdpTypeEnum == 48 ||
                   gdpTypeEnum == 49 ||
                   gdpTypeEnum == 50 ;
        }

        /**
         * Return a fixed point object from an integer part of numBytes bytes
         * followed by a one byte fractional part.
         *
         * @param data
         * @param pos
         * @param numBytes
         * @param signed
         * @return a fixedPoint object
         */
        private FixedPoint getFixedPoint(byte[] data, int pos, int numBytes, boolean signed) {
            // The integer part is read as signed or unsigned at one or two bytes; any numBytes
            // other than 1 is read as two bytes. The fractional byte that follows is read without
            // a mask, so it reaches FixedPoint sign-extended to -128..127.
            int iValue;
            if (signed) {
                if (numBytes == 1) {
                    iValue = (int)data[pos] ;
                } else {
                    iValue = getSigned16(data, pos);
                }
            } else {
                if ( numBytes == 1) {
                    iValue = data[pos] & 0xff ;
                } else {
                    iValue = getUnsigned16(data, pos);
                }
            }
            int fValue = data[pos+numBytes] ;
            return new FixedPoint(iValue, fValue) ;
        }

        /**
         * Layout: min and max, each numBytes + 1 bytes, then one step byte, then the value in
         * numBytes + 1 bytes. That makes 3 * numBytes + 4 bytes: 7 for one-byte types and 10 for
         * two-byte types.
         */
        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos) {
            boolean signed = false ;
            int numBytes = 1 ;

            if ( gdpTypeEnum == 48 ||
                 gdpTypeEnum == 47 ) {
               signed = true ;
            }
            if ( gdpTypeEnum == 48 ||
                 gdpTypeEnum == 50 ) {
               numBytes = 2 ;
            }
            // pos is moved past each fixed point (its integer bytes plus the fraction byte), so
            // the next read starts at the following field.
            double min = getFixedPoint(data,pos,numBytes,signed).doubleValue() ;
            pos += numBytes+1 ;
            double max = getFixedPoint(data,pos,numBytes,signed).doubleValue() ;
            pos += numBytes+1 ;
            
            int stepInt = data[pos++] & 0xff;
            // The step is an unsigned byte in hundredths: 25 gives 0.25 and 255 gives 2.55.
            double stepSize = stepInt / 100.0 ;
            FixedPoint  value = getFixedPoint(data, pos, numBytes, signed);
            return new GDPDecodeResult(numBytes*3+4, GDPFixedPoint.RangedFixedPointFactory(gdpTypeEnum,value,min,max,stepSize));
        }

        /**
         * A cell holds only the value's fixed point, numBytes + 1 bytes, boxed as a Double. The
         * cell's element is a clone of the column default, which was decoded with min, max and
         * step.
         */
        public GDPTableCellResult decodeCellBytes(int gdpTypeEnum, byte[] data, int pos) {
            boolean signed = false ;
            int numBytes = 1 ;

            if ( gdpTypeEnum == 48 ||
                 gdpTypeEnum == 47 ) {
               signed = true ;
            }
            if ( gdpTypeEnum == 48 ||
                 gdpTypeEnum == 50 ) {
               numBytes = 2 ;
            }
            double val = getFixedPoint(data,pos,numBytes,signed).doubleValue() ;
            return new GDPTableCellResult(numBytes+1,new Double(val)) ;
        }

    }

    private static class SignedIntDecoder implements Decoder, GDPTableCellElement {

        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos) {
            int val;
            switch (gdpTypeEnum) {
                case 2:
                    // Type 2 passes the raw byte, so it is sign-extended and 0xFF gives -1. Types
                    // 4 and 6 are two- and four-byte big-endian two's complement.
                    return new GDPDecodeResult(1, new GDPInt(data[pos], 1, gdpTypeEnum));
                case 4:
                    val = getSigned16(data, pos);
                    return new GDPDecodeResult(2, new GDPInt(val, 2, gdpTypeEnum));
                case 6:
                    val = decode32(data, pos);
                    return new GDPDecodeResult(4, new GDPInt(val, 4, gdpTypeEnum));
            }
            return null;
        }

        public boolean isMyType(int gdpTypeEnum) {
           return (gdpTypeEnum == 2 ||
                   gdpTypeEnum == 4 ||
                   gdpTypeEnum == 6) ;
        }
        
        /**
         * Same widths as decodeBytes. Every value is boxed as Integer, since each one fits in an
         * int.
         */
        public GDPTableCellResult decodeCellBytes(int gdpTypeEnum, byte[] data, int pos) {
            int value = 0 ;
            
            switch (gdpTypeEnum) {
               case 2:
                   value = (int)data[pos] ;
                   return new GDPTableCellResult(1,new Integer(value)) ;
                case 4:
                    value = GDPDecoder.getSigned16(data,pos) ;
                    return new GDPTableCellResult(2,new Integer(value)) ;
                case 6:
                    value = decode32(data,pos) ;
                    return new GDPTableCellResult(4,new Integer(value)) ;
                default:
                    return null ;
            }        
        }
    }

    private static class RangedSignedIntDecoder implements Decoder, GDPTableCellElement {
        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos) {
            // Codes 32 and 33 carry min, max and value in that order, all signed. Each field is
            // one byte for 32 (3 bytes consumed) or two bytes for 33 (6 bytes consumed).
            int min, max, value ;
            switch (gdpTypeEnum) {
                case 32:
                    min = (int)data[pos++] ;
                    max = (int)data[pos++] ;
                    value = (int)data[pos] ;
                    return new GDPDecodeResult(3, new GDPRangedInt((int)data[pos], 1, min, max, gdpTypeEnum));
                case 33:
                    // Example for 33: FF 9C 00 64 00 0A gives min -100, max 100 and value 10.
                    min = getSigned16(data, pos);
                    pos += 2 ;
                    max = getSigned16(data, pos);
                    pos += 2 ;
                    value = getSigned16(data, pos);
                    return new GDPDecodeResult(6, new GDPRangedInt(value, 2, min, max, gdpTypeEnum));
            }
            return null ;
        }

        public boolean isMyType(int gdpTypeEnum) {
           return (gdpTypeEnum == 32 ||
                   gdpTypeEnum == 33 ||
                   gdpTypeEnum == 34) ;
        }
        
        /**
         * A cell carries only the signed value at the type's width; min and max stay with the
         * column default.
         */
        public GDPTableCellResult decodeCellBytes(int gdpTypeEnum, byte[] data, int pos) {
            int value = 0 ;
            
            switch (gdpTypeEnum) {
               case 32:
                   value = (int)data[pos] ;
                   return new GDPTableCellResult(1,new Integer(value)) ;
                case 33:
                    value = GDPDecoder.getSigned16(data,pos) ;
                    return new GDPTableCellResult(2,new Integer(value)) ;
                default:
                    return null ;
            }        
        }
    }

    private static class RangedUnsignedIntDecoder implements Decoder, GDPTableCellElement {

        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos) {
            int min, max, value;
            switch (gdpTypeEnum) {
                case 35:
                    // Unsigned counterpart of the ranged signed types, with min, max and value in
                    // that order and each masked to 0..255.
                    min = data[pos++] & 0xff;
                    max = data[pos++] & 0xff;
                    value = data[pos] & 0xff;
                    return new GDPDecodeResult(3, new GDPRUInt(min, max, value, 1, gdpTypeEnum));
                case 36:
                    // Each two-byte field is big-endian: 00 0A 00 64 00 32 gives min 10, max 100
                    // and value 50, with a count of 6.
                    min = (data[pos] & 0xff) * 256 + (data[pos + 1] & 0xff);
                    pos += 2;
                    max = (data[pos] & 0xff) * 256 + (data[pos + 1] & 0xff);
                    pos += 2;
                    value = (data[pos] & 0xff) * 256 + (data[pos + 1] & 0xff);
                    return new GDPDecodeResult(6, new GDPRUInt(min, max, value, 2, gdpTypeEnum));
                case 37:
                    // not handled
            }
            return null;
        }

        public boolean isMyType(int gdpTypeEnum) {
            return (gdpTypeEnum == 35 ||
                    gdpTypeEnum == 36 ||
                    gdpTypeEnum == 37);
        }
        
        public GDPTableCellResult decodeCellBytes(int gdpTypeEnum, byte[] data, int pos) {
            int value ;
            
            switch (gdpTypeEnum) {
               case 35:
                   value = (int)data[pos] & 0xff ;
                   return new GDPTableCellResult(1,new Integer(value)) ;
                case 36:
                    value = getUnsigned16(data,pos) ;
                    return new GDPTableCellResult(2,new Integer(value)) ;
                case 37:
                default:
                    return null ;
            }          
        }
    }

    private static class BooleanDecoder implements Decoder, GDPTableCellElement {

        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos) {
            switch (gdpTypeEnum) {
                case 14:
                    // Any non-zero byte is true, not only 1. Code 14 builds a plain GDPBoolean,
                    // while 15 goes through create_C_BOOL.
                    return new GDPDecodeResult(1,new GDPBoolean(data[pos] != 0)) ;
                case 15:
                    return new GDPDecodeResult(1,GDPBoolean.create_C_BOOL(data[pos] != 0 ));
            }

            return null;
        }

        public boolean isMyType(int gdpTypeEnum) {
            return (gdpTypeEnum == 14 ||
                    gdpTypeEnum == 15);
        }
        
        /**
         * The type code is not consulted: every boolean cell is one byte, and non-zero means true.
         */
        public GDPTableCellResult decodeCellBytes(int gdpTypeEnum, byte[] data, int pos) {        
            return new GDPTableCellResult(1,new Boolean(data[pos] != 0)) ;
        }
    }

    private static class MaskDecoder implements Decoder, GDPTableCellElement {
        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos) {
            int value;
            switch (gdpTypeEnum) {
                // Codes 16 to 21 pair up by width of 8, 16 and 32 bits. Even codes pass false and
                // odd codes pass true as the second constructor argument.
                case 16:
                    value = data[pos] & 0xff;
                    return new GDPDecodeResult(1, new GDPMask(8, false, value, gdpTypeEnum));
                case 17:
                    value = data[pos] & 0xff;
                    return new GDPDecodeResult(1, new GDPMask(8, true, value, gdpTypeEnum));
                case 18:
                    value = getUnsigned16(data, pos);
                    return new GDPDecodeResult(2, new GDPMask(16, false, value, gdpTypeEnum));
                case 19:
                    value = getUnsigned16(data, pos);
                    return new GDPDecodeResult(2, new GDPMask(16, true, value, gdpTypeEnum));
                case 20:
                    // decode32 returns a signed int, so a mask with bit 31 set is held as a
                    // negative value with the same bits: 80 00 00 00 gives Integer.MIN_VALUE.
                    value = decode32(data, pos);
                    return new GDPDecodeResult(4, new GDPMask(32, false, value, gdpTypeEnum));
                case 21:
                    value = decode32(data, pos);
                    return new GDPDecodeResult(4, new GDPMask(32, true, value, gdpTypeEnum));
            }
            return null;
        }

        public boolean isMyType(int gdpTypeEnum) {
            return (gdpTypeEnum >= 16 &&
                    gdpTypeEnum <= 21);
        }
        
        public GDPTableCellResult decodeCellBytes(int gdpTypeEnum, byte[] data, int pos) {
            int value ;
            
            switch (gdpTypeEnum) {
                case 16:
                case 17:
                    value = data[pos] & 0xff ;
                    return new GDPTableCellResult(1,new Integer(value)) ;
                case 18:
                case 19:
                    value = getUnsigned16(data,pos) ;
                    return new GDPTableCellResult(2,new Integer(value)) ;
                case 20:
                case 21:
                    value = decode32(data,pos);
                    return new GDPTableCellResult(4,new Integer(value)) ;
            }        
            return null ;
        }
    }
    
    private static class ConstantMaskDecoder implements Decoder,GDPTableCellElement {
        /**
         * Codes 22 to 24 decode like 8-, 16- and 32-bit masks, always with true as the second
         * argument. Each is then flagged constant through setConstant.
         */
        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos) {
            int value ;
            GDPMask mvalue ;
            switch(gdpTypeEnum) {
                case 22:
                    value = data[pos] & 0xff ;
                    mvalue = new GDPMask(8,true,value,gdpTypeEnum) ;
                    mvalue.setConstant(true) ;
                    return new GDPDecodeResult(1,mvalue) ;
                case 23:
                    value = getUnsigned16(data, pos);
                    mvalue = new GDPMask(16,true,value,gdpTypeEnum) ;
                    mvalue.setConstant(true) ;                    
                    return new GDPDecodeResult(2,mvalue) ;
                case 24:
                    value = decode32(data, pos);
                    mvalue = new GDPMask(32,true,value,gdpTypeEnum) ;
                    mvalue.setConstant(true) ;
                    return new GDPDecodeResult(4,mvalue) ;
            }
            return null ;
        }                

        public boolean isMyType(int gdpTypeEnum) {
            return (gdpTypeEnum >= 22 &&
                    gdpTypeEnum <= 24);
        }

        /**
         * Same cell form as MaskDecoder: only the raw bits at the type's width, boxed as Integer.
         */
        public GDPTableCellResult decodeCellBytes(int gdpTypeEnum, byte[] data, int pos) {
            int value ;
            
            switch (gdpTypeEnum) {
                case 22:
                    value = data[pos] & 0xff ;
                    return new GDPTableCellResult(1,new Integer(value)) ;
                case 23:
                    value = getUnsigned16(data,pos) ;
                    return new GDPTableCellResult(2,new Integer(value)) ;
                case 24:
                    value = decode32(data,pos);
                    return new GDPTableCellResult(4,new Integer(value)) ;
            }        
            return null ;
        }        
    }

    private static class RadioGroupDecoder implements Decoder {

        /**
         * Layout: an option count byte, then each option as a length byte plus its text, then the
         * selected index byte. The consumed count is measured as pos - initialPos because the
         * options vary in length. Example: 02 01 41 02 42 43 01 gives options "A" and "BC" with
         * selected 1, using 7 bytes. The index is stored as read, without a check against the
         * option count.
         */
        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos) {
            int initialPos = pos;
            int numOptions = data[pos++] & 0xff;
            // A count of zero gives an empty array and a result of 2 bytes: the count and the
            // index.
            String[] options = new String[numOptions];
            int length;
            for (int i = 0; i < numOptions; i++) {
                length = data[pos++] & 0xff;
                options[i] = new String(data, pos, length);
                pos += length;
            }
            int selected = data[pos++] & 0xff;
            return new GDPDecodeResult(pos - initialPos, new GDPRadioGroup(options, selected));
        }

        public boolean isMyType(int gdpTypeEnum) {
            return (gdpTypeEnum == 39);
        }
    }

    private static class StringListDecoder implements Decoder, GDPTableCellElement {

        /**
         * Same layout as RadioGroupDecoder. Code 45 marks the list constant, while 40 passes false
         * to setConstant.
         */
        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos) {
            int initialPos = pos;
            int numOptions = data[pos++] & 0xff;
            String[] options = new String[numOptions];
            int length;
            for (int i = 0; i < numOptions; i++) {
                length = data[pos++] & 0xff;
                options[i] = new String(data, pos, length);
                pos += length;
            }
            int selected = data[pos++] & 0xff;
            boolean isConstant = gdpTypeEnum == 45;
            GDPStringList el = new GDPStringList(options, selected);
            el.setConstant(isConstant);
            return new GDPDecodeResult(pos - initialPos, el);
        }

        public boolean isMyType(int gdpTypeEnum) {
            return (gdpTypeEnum == 40 ||
                    gdpTypeEnum == 45);
        }
        
        /**
         * A list cell holds only the selected index as one unsigned byte; the option strings
         * belong to the column default.
         */
        public GDPTableCellResult decodeCellBytes(int gdpTypeEnum, byte[] data, int pos) {
            int value = data[pos] & 0xff ;
            return new GDPTableCellResult(1,new Integer(value)) ;
        }
    }

    private static class MarkupDecoder implements Decoder {

        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos) {
            int length;
            int groupEnum;
            switch (gdpTypeEnum) {
                case 64:
                    // Code 64 is a heading stored as a length byte plus its text, so 1 + length
                    // bytes are consumed.
                    length = data[pos++] & 0xff;
                    String heading = new String(data, pos, length);
                    return new GDPDecodeResult(1 + length, new GDPMarkup.Heading(heading));

                case 65:
                    // a null byte followed by 0x40 means a heading follows instead of a horizontal rule;
                    // the marker and the length byte are skipped as well
                    if ((pos < data.length) && (data[pos] == 0x00) && (data[pos + 1] == (byte) 0x40)) {
                        pos += 2;
                        length = data[pos++] & 0xff;
                        heading = new String(data, pos, length);
                        return new GDPDecodeResult(3 + length, new GDPMarkup.Heading(heading));
                    }
                    // Without the marker no bytes are consumed, so the caller's next read starts
                    // at the same position.
                    return new GDPDecodeResult(0, new GDPMarkup.HorizontalRule());
                case 66:
                    // Codes 66 and 67 both read a 16-bit big-endian group number (2 bytes),
                    // marking where a group starts and where it ends.
                    groupEnum = (data[pos++]&0xff)*256;
                    groupEnum += data[pos++]&0xff;
                    return new GDPDecodeResult(2, new GDPMarkup.StartGroup(groupEnum));
                case 67:
                    groupEnum = (data[pos++]&0xff)*256;
                    groupEnum += data[pos++]&0xff;
                    return new GDPDecodeResult(2, new GDPMarkup.EndGroup(groupEnum));
                case 69:
                    int initialPos = pos;
                    // Code 69 is a page count byte followed by that many length-prefixed page
                    // names. The consumed count is measured from initialPos.
                    int localNumPages = data[pos++] & 0xff;
                    String[] localPageNames = new String[localNumPages];
                    for (int i = 0; i < localNumPages; i++) {
                        length = data[pos++] & 0xff;
                        localPageNames[i] = new String(data, pos, length);
                        pos += length;
                    }
                    return new GDPDecodeResult(pos - initialPos, new GDPMarkup.Page(localPageNames));
            }

            return null;
        }

        public boolean isMyType(int gdpTypeEnum) {
            return (gdpTypeEnum == 65 ||
                    gdpTypeEnum == 64 ||
                    gdpTypeEnum == 69 ||
                    gdpTypeEnum == 66 ||
                    gdpTypeEnum == 67
                    );
        }

    }

    private static class TableDecoder implements Decoder {

        /**
         * Layout: for code 46 a 16-bit maximum row count comes first. Then follow a 16-bit row
         * count, a column count byte and the column headers. Each column then has a type byte plus
         * a full default element, and the cells come last, row by row.
         */
        public GDPDecodeResult decodeBytes(int gdpTypeEnum, String deviceName, byte[] data, int pos) {
            if ( gdpTypeEnum != 38 &&
                 gdpTypeEnum != 46 )  return null ;

            boolean resizable = gdpTypeEnum == 46 ;
            int maxRows ;
            int initialPos = pos ;

            // -1 is kept for fixed tables, where maxRows is not passed on.
            maxRows = -1 ;
            if ( resizable ) {
               maxRows = (data[pos++] & 0xff) * 256 ;
               maxRows += data[pos++] & 0xff;
            }

            int numRows = (data[pos++] & 0xff) * 256 ;
            numRows += data[pos++] & 0xff;
            int numCols = data[pos++] & 0xff;
            numCols--;        // the table column header contains 'name' column
            // every cell takes at least one byte of the remaining data
            if ( numCols < 0 || (long) numRows * numCols > (long) (data.length - pos) ) {
                // The product is taken in long, so a large row count times column count cannot
                // overflow int. Example: 1000 rows of 3 columns need at least 3000 bytes, so 50
                // remaining bytes throw here. A column count byte of 0 leaves numCols at -1, which
                // is rejected too.
                throw new IllegalArgumentException("GDP table size does not fit data: rows=" + numRows + ", cols=" + numCols);
            }
            GDPTableCellElement[] decoders = new GDPTableCellElement[numCols];
            GDPDataElement defaultValues[] = new GDPDataElement[numCols];
            // Indexed [column][row], the transpose of the order in which the cells appear in data.
            GDPDataElement elements[][] = new GDPDataElement[numCols][numRows];
            Decoder decoder;
            int typeEnums[] = new int[numCols] ;

            // we actually get header names
            int length;
            // numCols + 1 headers are read, one more than the data columns, which matches the
            // count byte before the decrement.
            String columnHeaders[] = new String[numCols + 1];
            
            for ( int col = 0 ; col < numCols+1 ; col++ ) {
            	length = data[pos++] & 0xff;
                columnHeaders[col] = new String(data, pos, length);
                pos += length ;
            }
        
            GDPTable table ;
            
            // Code 46 builds a resizable table that also carries the maximum row count.
            if ( resizable ) 
                table = new GDPResizeableTable(maxRows,numRows,numCols,columnHeaders) ;
            else
                table = new GDPTable(numRows,numCols,columnHeaders) ;

            DebugLog.addMessage("GDPTABLE: numRows=" + numRows + ", numCols=" + numCols);

            String displayNames[] = new String[numCols + 1];
            String descriptions[] = new String[numCols + 1];
            String helpCtxIDs[] = new String[numCols + 1];
            for ( int i = 0 ; i < numCols + 1 ; i++ ) {
            }

            for ( int i = 0 ; i < numCols ; i++ ) {
                // Each column starts with a type byte, followed by an element in full decodeBytes
                // form that becomes the column's default value. The decoder found for the type
                // must implement GDPTableCellElement, because cells are read through it below. A
                // type with no decoder, or one whose decoder returns null, ends decoding with a
                // null result.
                int newTypeEnum = data[pos++] & 0xff;
                DebugLog.addMessage("COLUMN " + i + " name: " + columnHeaders[i] + ", type=" + newTypeEnum) ;
                decoder = GDPDecoder.findDecoder(newTypeEnum);
                decoders [i] = (GDPTableCellElement)decoder ;
                typeEnums[i] = newTypeEnum ;
                GDPDecodeResult result = decoder == null ? null : decoder.decodeBytes(newTypeEnum,deviceName,data,pos) ;
                if ( result == null ) {
                    DebugLog.addMessage("Table Cell Decoder result == null, typeEnum: " + newTypeEnum) ;
                    return null ;
                }
                defaultValues[i] = (GDPDataElement)result.getDataElement() ;
                pos += result.getNumBytes();
                for ( int row = 0 ; row < numRows ; row++ ) {
                	try {
                		// Every row gets its own clone of the default, given its table, row and
                		// column. A failed clone is only logged, and that slot in elements stays
                		// null.
                		GDPDataElement el = (GDPDataElement)((GDPDataElement)result.getDataElement()).createClone() ;
                		el.setContainingTable(table,row,i) ;
                		elements[i][row]=el ;
                	} catch ( CloneNotSupportedException e ) {
                	    DebugLog.addMessage("can't clone this geezer");
                	}
                }
            }
            table.setDefaultRowElements(defaultValues) ;
            
            GDPTableCellResult cellResult ;
            
           // Cells follow all the column definitions in row-major order: every column of row 0,
           // then row 1, and so on. Each cell uses the compact decodeCellBytes form, and pos
           // advances by its size, so a wrong size for one cell shifts every later read.
           for( int row = 0 ; row < numRows ; row++ ) {
                for ( int col = 0 ; col < numCols ; col++ ) {
                    cellResult = (GDPTableCellResult)decoders[col].decodeCellBytes(typeEnums[col],data,pos) ;                    
                    elements[col][row].setValue(cellResult.getValue(),false) ;
                    // Only on the first row and only for strings that are not constant: the
                    // column's default row element takes the cell's max length. It is then set to
                    // a string of that many NUL characters, since a new char array is all zeros.
                    if ( row == 0 && (decoders[col] instanceof StringDecoder) ) {
                        GDPString gstr = (GDPString)elements[col][row] ;
                        if ( ! gstr.isConstant() ) {
                            int maxLen = gstr.getMaxLength() ;
                            char[] chars = new char[maxLen] ;
                            GDPString defstr = (GDPString)table.getDefaultRowElements()[col] ;
                            defstr.setMaxLength(maxLen) ;
                            defstr.setValue(new String(chars),false) ;                        
                        }
                    }
                    pos += cellResult.getNumBytes() ;
                }
            }

            // The element grid is handed to the table only after every cell has been read.
            table.setValue(elements,true) ;


            // The count covers the whole table, from the optional maximum row count to the last
            // cell.
            return new GDPDecodeResult(pos - initialPos, table);
        }

        public boolean isMyType(int gdpTypeEnum) {
            return (gdpTypeEnum == 38 ||
                    gdpTypeEnum == 46);
        }
    }
}
