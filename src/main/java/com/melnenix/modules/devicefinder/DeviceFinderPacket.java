/*
 * Carries one decoded datagram from the UDP server to DeviceFinder. It holds a function code
 * matching DeviceFinder's request and response constants, the sender's MacAddress, the parsed
 * DeviceFinderInfo and an ok flag.
 */
package com.melnenix.modules.devicefinder;

public class DeviceFinderPacket {

    private DeviceFinderInfo info;
    private MacAddress macAddress;
    private int function;
    /**
     * Starts true and changes only through the four-argument constructor or setOk. handlePacket
     * does not read it.
     */
    private boolean ok = true;

    /**
     * Stores the arguments by reference, without copying them.
     */
    public DeviceFinderPacket(DeviceFinderInfo info, MacAddress mac, int func) {
        this.info = info;
        macAddress = mac;
        function = func;
    }

    public DeviceFinderPacket(DeviceFinderInfo info, MacAddress mac, int func, boolean isOK) {
        this(info, mac, func);
        setOk(isOK);
    }
    
    public DeviceFinderInfo getInfo() {
        return info;
    }

    public void setInfo(DeviceFinderInfo info) {
        this.info = info;
    }

    public MacAddress getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(MacAddress macAddress) {
        this.macAddress = macAddress;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }


}
