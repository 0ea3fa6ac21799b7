package com.melnenix.modules.tbusprotocols;

public abstract class TBus2Packet {

    /**
     * Set by process to the device the packet was read from.
     */
    private GDPDeviceInfo ipsInfo; 

    public abstract int[] getArray();

    /**
     * Creates a copy of itself (aka clone).
     * @return A copy of itself.
     */
    public abstract TBus2Packet copy();

    public GDPDeviceInfo getIpsInfo() {
        return ipsInfo;
    }

    public void setIpsInfo(GDPDeviceInfo ipsInfo) {
        this.ipsInfo = ipsInfo;
    }
}
