/*
 * Holds device identity fields copied from a GDPDeviceInfo as a plain bean, and can build a new
 * GDPDeviceInfo from them. It can be filled field by field through the no-argument constructor and
 * the setters, or all at once through the copying constructor. Only the family and device type
 * numbers and names and the version reach the rebuilt object. The serial number and group ID are
 * kept here but are not passed on.
 */
package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

public class SavedGDPDataInfo {
    
    private String fromSerialNum;
    private String groupID;
    private int familyNum;
    private int deviceTypeNum;
    private String familyName;
    private String deviceTypeName;
    private float version;
    
    /** Creates a new instance of SavedGDPDataInfo */
    public SavedGDPDataInfo() {
    }
    
    /**
     * The info argument must not be null, and each getter result is stored as returned.
     */
    public SavedGDPDataInfo(GDPDeviceInfo info) {
        setFromSerialNum(info.getSerialNum());
        setGroupID(info.getGroupID());
        setFamilyName(info.getFamilyName());
        setDeviceTypeName(info.getDeviceTypeName());
        setVersion(info.getVersion());
        setDeviceTypeNum(info.getDeviceTypeNum());
        setFamilyNum(info.getFamilyNum());
    }
    
    public GDPDeviceInfo getGDPDeviceInfo() {
        // Each call builds a new object from the stored numbers, names and version. fromSerialNum
        // and groupID are not passed, and every other argument is fixed text or zero.
        GDPDeviceInfo gdpInfo = new GDPDeviceInfo("SAVED_FILE", getFamilyNum(),
                getDeviceTypeNum(), getFamilyName(), getDeviceTypeName(),
                "error - need to load file name", getVersion(),
                "error - no details for saved file", "error - no group ID for saved file",
                0, 0, (byte) 0);
        return gdpInfo;
    }
    
    public String getFromSerialNum() {
        return fromSerialNum;
    }
    
    public void setFromSerialNum(String fromSerialNum) {
        this.fromSerialNum = fromSerialNum;
    }
    
    public String getGroupID() {
        return groupID;
    }
    
    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }
    
    public String getFamilyName() {
        return familyName;
    }
    
    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }
    
    public String getDeviceTypeName() {
        return deviceTypeName;
    }
    
    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }
    
    public float getVersion() {
        return version;
    }
    
    public void setVersion(float version) {
        this.version = version;
    }
    
    public int getFamilyNum() {
        return familyNum;
    }
    
    public void setFamilyNum(int familyNum) {
        this.familyNum = familyNum;
    }
    
    public int getDeviceTypeNum() {
        return deviceTypeNum;
    }
    
    public void setDeviceTypeNum(int deviceTypeNum) {
        this.deviceTypeNum = deviceTypeNum;
    }
    
}
