/*
 * Holds a six-byte MAC address both as bytes and as colon-separated hex text, and the two
 * setMacAddress forms keep the two in step. Bad input resets both to all zeros before the
 * exception is thrown, so a failed set never leaves a partial address. equals compares only the
 * bytes, so text differing only in letter case still matches.
 */
package com.melnenix.modules.devicefinder;

import java.util.StringTokenizer;

public class MacAddress {
    
    private String macAddressString;
    /**
     * The byte setter replaces this array with the caller's. The string setter and the reset write
     * into it in place.
     */
    private byte[] macAddressBytes = new byte[6];
    
    public MacAddress() {
        setNullMacAddress();
    }
    
    public MacAddress(String mac) throws macAddressFormatException, NumberFormatException {
        setMacAddress(mac);
    }

    public MacAddress(byte[] mac) throws macAddressFormatException {
        setMacAddress(mac);        
    }

    /**
     * Keeps the caller's array rather than a copy. Example: toHexString of byte 0xF3 gives
     * "fffffff3", and the last two characters give "f3". Byte 0x0A gives "0" + "a", which is "0a".
     */
    public void setMacAddress(byte[] mac) throws macAddressFormatException
    {
        if (mac.length != 6) {
            setNullMacAddress();
            throw new macAddressFormatException("Mac address byte length != 6");
        }
            
        // Stash the address
        macAddressBytes = mac;
        
        // Generate the corresponding string
        String tempString = new String();
        
        macAddressString = new String();
        
        int i;
        
        for ( i = 0; i < 5; i++)
        {
            // Prepend a zero, then strip off leading chars and just take the last two
            tempString = "0" + Integer.toHexString(macAddressBytes[i]);
            macAddressString += tempString.substring(tempString.length() - 2) + ":";
        }
        
        tempString = "0" + Integer.toHexString(macAddressBytes[i]);
        macAddressString += tempString.substring(tempString.length() - 2);

    }
    
    /**
     * The text is kept exactly as given, so toString shows its original case while the bytes hold
     * the parsed values. Each colon-separated token is parsed as hex and cast to a byte. Example:
     * "1:2:3:4:5:ff" gives 1, 2, 3, 4, 5, -1. StringTokenizer skips empty tokens, so "a::b" counts
     * as two.
     */
    public void setMacAddress(String mac) throws macAddressFormatException, NumberFormatException {
        
        // Store as presented
        macAddressString = mac;
        
        // Convert to bytes
        StringTokenizer tokenizer = new StringTokenizer(mac, ":");
        
        int i = 0;
        
        while (tokenizer.hasMoreTokens()) {
            // The check runs before the seventh token is parsed, so any seventh token throws
            // whatever it contains.
            if (i >= 6) {
                setNullMacAddress();
                throw new macAddressFormatException("String contains too many : characters");
            }

            try {
                // Just in case incoming number does not contain hex characters.
                macAddressBytes[i++] = (byte)Integer.valueOf(tokenizer.nextToken(), 16).byteValue();
            }
            catch (NumberFormatException e) {
                setNullMacAddress();
                throw e;
            }
        }

        // Fewer than six tokens also resets, because the bytes parsed so far would otherwise mix
        // with leftovers from the previous address.
        if (i != 6) {
            setNullMacAddress();
            throw new macAddressFormatException("String contains too few : characters");
        }
    }
        
    public byte[] getMacAddressBytes() {
        return macAddressBytes;
    }
    
    public String getMacAddressString() {
        return macAddressString;
    }

    public String toString() {
        return macAddressString;
    }
    
    /**
     * Returns at the first differing byte. It reads six bytes from the other address, which both
     * setters guarantee.
     */
    public boolean equals(MacAddress mac) {
        boolean identical = true;
        
        byte[] buf = mac.getMacAddressBytes();
        
        for (int i = 0; i < 6; i++) {
            if (this.macAddressBytes[i] != buf[i] ) {
                identical = false;
                break;
            }
        }
        
        return identical;
        
    }
    
    /**
     * Clears the current array in place, so an array handed in through the byte setter is zeroed
     * too.
     */
    private void setNullMacAddress() {
        for (int i = 0; i < 6; i++)
            macAddressBytes[i] = 0;

        macAddressString = "00:00:00:00:00:00";        
    }
 
}
