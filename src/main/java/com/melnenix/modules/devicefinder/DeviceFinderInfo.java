/*
 * Holds one device's network settings: MAC address, IP address, netmask, gateway and port, plus an
 * optional GDPDeviceInfo for further attributes. getAttr looks a value up by name, first among the
 * five names in attrNames and then in the GDPDeviceInfo, so callers can list and read attributes
 * generically.
 */
package com.melnenix.modules.devicefinder;

import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

public class DeviceFinderInfo {

    /**
     * Set only through setUpdate and read through getUpdate; this class never changes it on its
     * own.
     */
    private Boolean update     = new Boolean(false);
    private GDPDeviceInfo info;
    
    private MacAddress macAddress;
    private String IPAddress;
    private String netmask;
    private String gateway;
    private Integer port;

    
    private static final String MAC_ADDRESS_STR = "macAddress";
    private static final String IP_ADDRESS_STR = "ipAddress";
    private static final String NETMASK_STR = "netmask";
    private static final String GATEWAY_STR = "gateway";
    private static final String PORT_STR = "port";
    
    private static final String[] attrNames = {
        MAC_ADDRESS_STR, IP_ADDRESS_STR, NETMASK_STR, GATEWAY_STR,
        PORT_STR};        
        
    /**
     * Defaults are no GDPDeviceInfo, an all-zero MacAddress, empty strings and port 5000.
     */
    public DeviceFinderInfo() {
        info = null;
        macAddress = new MacAddress();
        IPAddress = new String();
        netmask = new String();
        gateway = new String();
        port = new Integer(5000);
    }
    
    public DeviceFinderInfo(GDPDeviceInfo info, MacAddress mac,
                            String IP, String netm, String gate, int port) {
        setInfo(info);
        macAddress = mac;
        IPAddress = IP;
        netmask = netm;
        gateway = gate;
        this.port = new Integer(port);
    }
    
    /**
     * The new object holds the same MacAddress and GDPDeviceInfo references, so changing the
     * address bytes through one shows in the other. The update flag is not carried over and starts
     * false.
     */
    public DeviceFinderInfo copy() {
        return new DeviceFinderInfo(getInfo(), getMacAddress(), getIPAddress(), getNetmask(),
                                    getGateway(), getPort());
    }
    

    public void setUpdate(boolean value) {
        update = new Boolean(value);
    }

    public void setMacAddress(MacAddress value) {
        macAddress = value;
    }

    public void setIPAddress(String value) {
        IPAddress = value;
    }

    public void setNetmask(String value) {
        netmask = value;
    }

    public void setGateway(String value) {
        gateway = value;
    }

    public void setPort(int value) {
        port = new Integer(value);
    }

    /**
     * 
     * @return true if information in bean was updated
     */
    public boolean getUpdate() {
        return update.booleanValue();
    }

    
    /**
     * 
     * @return Mac address setting
     */

    public MacAddress getMacAddress() {
        return macAddress;
    }

    /**
     * 
     * @return IP address setting
     */
    public String getIPAddress() {
        return IPAddress;
    }

    /**
     * 
     * @return Netmask setting
     */
    public String getNetmask() {
        return netmask;
    }

    /**
     * 
     * @return Gateway setting
     */
    public String getGateway() {
        return gateway;
    }

    /**
     * 
     * @return port setting
     */
    public int getPort() {
        return port.intValue();
    }

    public GDPDeviceInfo getInfo() {
        return info;
    }

    public void setInfo(GDPDeviceInfo info) {
        this.info = info;
    }
    
    /**
     * Returns the shared array itself, ordered MAC, IP, netmask, gateway, port.
     */
    public static String[] getAttrNames() {
        return attrNames;
    }
    
    /**
     * Matching is exact and case-sensitive. Any other name, null included, is passed to the
     * GDPDeviceInfo, so one must be set first. The port comes back as a new Integer.
     */
    public Object getAttr(String name) {
        if (MAC_ADDRESS_STR.equals(name)) {
            return getMacAddress();
        } else if (IP_ADDRESS_STR.equals(name))
            return getIPAddress();
        else if (NETMASK_STR.equals(name))
            return getNetmask();
        else if (GATEWAY_STR.equals(name))
            return getGateway();
        else if (PORT_STR.equals(name))
            return new Integer(getPort());
        else
            return info.getAttr(name);
    }
    
}
