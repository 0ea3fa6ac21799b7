/*
 * Holds the identity and status of one router card: presence, serial number, family and device
 * numbers, description, version, hardware revision and temperature. It extends Observable so
 * subclasses such as PSUDetails can announce changes. None of the setters here calls setChanged or
 * notifyObservers, so updating these fields alone reaches no observer.
 */
package com.melnenix.modules.nk3grouter;

import java.util.Observable;

public class RouterCardDetails extends Observable {
    
    
    private boolean present;
    /**
     * Kept as a String, so a serial with leading zeros, like the placeholder, keeps its full
     * width.
     */
    private String serialNum;
    private int familyNum;
    private int deviceNum;
    private String deviceDescription;
    private float version;
    private int hardwareRevision;
    private int temp;
    
    /**
     * Placeholder values for a card not yet read: absent, all numbers zero, and fixed serial and
     * description strings.
     */
    public RouterCardDetails () {
        
        this.setPresent(false);
        this.setSerialNum("0000000000");
        this.setFamilyNum(0);
        this.setDeviceNum(0);
        this.setDeviceDescription("Unkown Device");
        this.setVersion(0);
        this.setHardwareRevision(0);
        this.setTemp( 0 );
    }
    
    /**
     * Takes every field except temp, which keeps Java's default of 0, the same value the
     * no-argument constructor sets.
     */
    public RouterCardDetails (boolean present, String serialNum, int familyNum, int deviceNum, String deviceDescription, float version, int hardwareRevision ) {
        
        this.setPresent(present);
        this.setSerialNum(serialNum);
        this.setFamilyNum(familyNum);
        this.setDeviceNum(deviceNum);
        this.setDeviceDescription(deviceDescription);
        this.setVersion(version);
        this.setHardwareRevision(hardwareRevision);

    }
    
    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public int getFamilyNum() {
        return familyNum;
    }

    public void setFamilyNum(int familyNum) {
        this.familyNum = familyNum;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public void setDeviceDescription(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }

    public float getVersion() {
        return version;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public int getHardwareRevision() {
        return hardwareRevision;
    }

    public void setHardwareRevision(int hardwareRevision) {
        this.hardwareRevision = hardwareRevision;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

}
