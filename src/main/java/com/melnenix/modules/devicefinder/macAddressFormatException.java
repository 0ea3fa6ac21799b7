package com.melnenix.modules.devicefinder;

/**
 * Thrown by MacAddress when a MAC address is not six bytes or six colon-separated hex values.
 */
public class macAddressFormatException extends Exception {

    public macAddressFormatException(String msg) {
        super(msg);
    }
}
