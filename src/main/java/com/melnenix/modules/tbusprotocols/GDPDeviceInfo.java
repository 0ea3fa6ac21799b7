/*
 * Holds the descriptive record of one bus device: identity numbers and names, firmware version,
 * group, local address, flash page size and flags, plus a few fields kept only locally (lock
 * state, current page, hardware revision). Records are built empty or from twelve decoded values
 * and refreshed in place from a newer record through update. They are read generically by
 * attribute name through getAttr and getAttrNames. identicalDevice compares only the fields that
 * describe hardware and firmware, not which unit it is.
 */
package com.melnenix.modules.tbusprotocols;

public class GDPDeviceInfo implements Cloneable{
 
	private String serialNum;
	private int familyNum;
	private int deviceTypeNum;
	private String familyName;
	private String deviceTypeName;
	
	/**
	 * Version is stored as major plus minor/100, so firmware 2.05 is the float 2.05; comparisons
	 * on it use exact float equality.
	 */
	private float version;

	private String name;
	private String details;
	private String groupID;
	private int localAddress;
	private int flashPageSize;
	private byte flags;
	private boolean locked = false;
	/**
	 * Filled on demand by getShortenedSerialNum; null means not yet computed.
	 */
	private String shortenedSerialNum;
    private int currentPage = 0;
    private int hardwareRevision = 0;

	public static final String SERIAL_NUM_STR = "serialNum";
	public static final String FAMILY_NUM_STR = "familyNum";
	public static final String DEVICE_TYPE_NUM_STR = "deviceTypeNum";
	public static final String FAMILY_NAME_STR = "familyName";
	public static final String DEVICE_TYPE_NAME_STR = "deviceTypeName";
	public static final String VERSION_STR = "version";
	public static final String NAME_STR = "name";
	public static final String DETAILS_STR = "details";
	public static final String GROUP_STR = "group";
	public static final String LOCAL_ADDRESS_STR = "localAddress";
	public static final String FLASH_PAGE_SIZE_STR = "flashPageSize";
	public static final String FLAGS_STR = "flags";

	/**
	 * Holds the same twelve names that getAttr recognises; GROUP_STR is "group" even though the
	 * field is groupID.
	 */
	private static final String [] attrNames={SERIAL_NUM_STR, FAMILY_NUM_STR, DEVICE_TYPE_NUM_STR, FAMILY_NAME_STR, DEVICE_TYPE_NAME_STR, VERSION_STR, NAME_STR, DETAILS_STR, GROUP_STR, LOCAL_ADDRESS_STR, FLASH_PAGE_SIZE_STR, FLAGS_STR};




	/**
	 * Every string starts as "" rather than null, so update and getShortenedSerialNum can call
	 * methods on the fields of a fresh record.
	 */
	public GDPDeviceInfo() {
		serialNum = "";
		familyNum = 0;
		deviceTypeNum = 0;
		familyName = "";
		deviceTypeName = "";
		name = "";
		version = 0;
		details = "";
		groupID = "";
		localAddress = 0;
		flashPageSize = 0;
		flags = 0;
		locked = false;

        // hardwareRevision starts at 0; decodeDeviceInfo sets it only when the payload is long
        // enough to carry one.
        setHardwareRevision(0);
	}

    /**
     * Sets only the twelve protocol fields; locked, currentPage and hardwareRevision keep their
     * field defaults of false, 0 and 0.
     */
    public GDPDeviceInfo(String serialNum, int familyNum, int deviceTypeNum, String familyName, String deviceTypeName, String name, float version, String details, String groupID, int localAddress, int flashPageSize, byte flags) {
        this.serialNum = serialNum;
        this.familyNum = familyNum;
        this.deviceTypeNum = deviceTypeNum;
        this.familyName = familyName;
        this.deviceTypeName = deviceTypeName;
        this.name = name;
        this.version = version;
        this.details = details;
        this.groupID = groupID;
        this.localAddress = localAddress;
        this.flashPageSize = flashPageSize;
        this.flags = flags;
    }

	protected Object clone() {
		// Copies only the twelve protocol fields, so the clone starts unlocked, has currentPage
		// and hardwareRevision at 0, and recomputes its shortened serial.
		return new GDPDeviceInfo(new String(serialNum), familyNum, deviceTypeNum, new String(familyName), new String(deviceTypeName), new String(name), version, new String(details), new String(groupID), localAddress, flashPageSize, flags);
	}
	
	/**
	 * Copies each of the twelve protocol fields that differs in info onto this record and returns
	 * true if at least one changed. Strings compare with equals, so info's strings must not be
	 * null. hardwareRevision, currentPage and locked are neither compared nor copied.
	 */
	public boolean update(GDPDeviceInfo info) {
		boolean changed = false;
		if (!info.getSerialNum().equals(getSerialNum())) { changed = true; setSerialNum(info.getSerialNum());}
		if (info.getFamilyNum() != familyNum) { changed = true; setFamilyNum(info.getFamilyNum());}
		if (info.getDeviceTypeNum() != deviceTypeNum) { changed = true; setDeviceTypeNum(info.getDeviceTypeNum());}
		if (!info.getFamilyName().equals(getFamilyName())) { changed = true; setFamilyName(info.getFamilyName());}
		if (!info.getDeviceTypeName().equals(getDeviceTypeName())) { changed = true; setDeviceTypeName(info.getDeviceTypeName());}
		if (!info.getName().equals(getName())) { changed = true; setName(info.getName());}
		if (info.getVersion() != getVersion()) { changed = true; setVersion(info.getVersion());}
		if (!info.getDetails().equals(getDetails())) { changed = true; setDetails(info.getDetails());}
		if (!info.getGroupID().equals(getGroupID())) { changed = true; setGroupID(info.getGroupID());}
		if (info.getLocalAddress() != getLocalAddress()) { changed = true; setLocalAddress(info.getLocalAddress());}
		if (info.getFlashPageSize() != getFlashPageSize()) { changed = true; setFlashPageSize(info.getFlashPageSize());}
        if (info.getFlags() != getFlags()) { changed = true; setFlags(info.getFlags());}

		return changed;
	}
	
	public boolean getLocked(){
		// Every read and write of the lock flag is traced through DebugLog.
		DebugLog.addMessage("GetLocked Called");
		return locked;
	}
	
	/**
	 * @param locked
	 * @uml.property  name="locked"
	 */
	public void setLocked(boolean locked){
		DebugLog.addMessage("SetLocked Called");
		this.locked = locked;
	}	
	
	public boolean hasChildren(){
		return false;
	}
	
/**
 * Maps one of the *_STR constants to its field, boxing numbers as Integer, Float or Byte. An
 * unknown or null name returns null, because each test calls equals on the constant rather than on
 * name.
 */
public Object getAttr(String name) {
		
	    if(GDPDeviceInfo.SERIAL_NUM_STR.equals(name)) {
			return getSerialNum();
		}
	    if(GDPDeviceInfo.NAME_STR.equals(name)) {
			return getName();
		}
	    if(GDPDeviceInfo.FAMILY_NUM_STR.equals(name)) {
			return new Integer(getFamilyNum());
		}
	    if(GDPDeviceInfo.DEVICE_TYPE_NUM_STR.equals(name)) {
			return new Integer(getDeviceTypeNum());
		}
	    if(GDPDeviceInfo.FAMILY_NAME_STR.equals(name)) {
			return getFamilyName();
		}
	    if(GDPDeviceInfo.DEVICE_TYPE_NAME_STR.equals(name)) {
			return getDeviceTypeName();
		}
	    if(GDPDeviceInfo.VERSION_STR.equals(name)) {
			return new Float(getVersion());
		}
	    if(GDPDeviceInfo.DETAILS_STR.equals(name)) {
			return getDetails();
		}
	    if(GDPDeviceInfo.GROUP_STR.equals(name)) {
			return getGroupID();
		}
	    if(GDPDeviceInfo.LOCAL_ADDRESS_STR.equals(name)) {
			return new Integer(getLocalAddress());
		}
	    if(GDPDeviceInfo.FLASH_PAGE_SIZE_STR.equals(name)) {
			return new Integer(getFlashPageSize());
		}
	    if(GDPDeviceInfo.FLAGS_STR.equals(name)) {
			return new Byte(getFlags());
		}
	    return null;
	}

	public static String[] getAttrNames() {
		// Returns the same static array on every call, so any change one caller makes to it is
		// seen by all callers.
		return attrNames;
	}

	public String getShortenedSerialNum() {
		// Computed from the serial number at the time of the first call, then reused. Leading '0'
		// characters are skipped: "000123" gives "123", and a serial made only of zeros gives "".
		if (shortenedSerialNum == null) {
			int start = 0;
			while ( start < serialNum.length() && serialNum.charAt(start) == '0') {
				start ++;
			}
			shortenedSerialNum = serialNum.substring(start, serialNum.length());
		}
		return shortenedSerialNum;
	}
	
	/**
	 * @return
	 * @uml.property  name="serialNum"
	 */
	public String getSerialNum() {
		return serialNum;
	}

	/**
	 * @return
	 * @uml.property  name="familyNum"
	 */
	public int getFamilyNum() {
		return familyNum;
	}

	/**
	 * @return
	 * @uml.property  name="deviceTypeNum"
	 */
	public int getDeviceTypeNum() {
		return deviceTypeNum;
	}

	/**
	 * @return
	 * @uml.property  name="familyName"
	 */
	public String getFamilyName() {
		return familyName;
	}

	/**
	 * @return
	 * @uml.property  name="deviceTypeName"
	 */
	public String getDeviceTypeName() {
		return deviceTypeName;
	}

	/**
	 * @return
	 * @uml.property  name="name"
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return
	 * @uml.property  name="version"
	 */
	public float getVersion() {
		return version;
	}

	/**
	 * @return
	 * @uml.property  name="details"
	 */
	public String getDetails() {
		return details;
	}

	/**
	 * @return
	 * @uml.property  name="groupID"
	 */
	public String getGroupID() {
		return groupID;
	}

	/**
	 * @return
	 * @uml.property  name="localAddress"
	 */
	public int getLocalAddress() {
		return localAddress;
	}

	/**
	 * @return
	 * @uml.property  name="flashPageSize"
	 */
	public int getFlashPageSize() {
		return flashPageSize;
	}

	/**
	 * @return
	 * @uml.property  name="flags"
	 */
	public byte getFlags() {
		return flags;
	}

	public void setSerialNum(String serialNum) {
		if (serialNum.length() > 10) {
		}
		this.serialNum = serialNum;
	}
	
	/**
	 * @param familyNum
	 * @uml.property  name="familyNum"
	 */
	public void setFamilyNum(int familyNum) {
		this.familyNum = familyNum;
	}
	
	/**
	 * @param deviceTypeNum
	 * @uml.property  name="deviceTypeNum"
	 */
	public void setDeviceTypeNum(int deviceTypeNum) {
		this.deviceTypeNum = deviceTypeNum;
	}
	
	/**
	 * @param familyName
	 * @uml.property  name="familyName"
	 */
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
	
	/**
	 * @param deviceTypeName
	 * @uml.property  name="deviceTypeName"
	 */
	public void setDeviceTypeName(String deviceTypeName) {
		this.deviceTypeName = deviceTypeName;
	}
	
	/**
	 * @param version
	 * @uml.property  name="version"
	 */
	public void setVersion(float version) {
		this.version = version;
	}
	
	/**
	 * @param name
	 * @uml.property  name="name"
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @param details
	 * @uml.property  name="details"
	 */
	public void setDetails(String details) {
		this.details = details;
	}
	
	/**
	 * @param groupID
	 * @uml.property  name="groupID"
	 */
	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}
	
	/**
	 * @param localAddress
	 * @uml.property  name="localAddress"
	 */
	public void setLocalAddress(int localAddress) {
		this.localAddress = localAddress;
	}
	
	/**
	 * @param flashPageSize
	 * @uml.property  name="flashPageSize"
	 */
	public void setFlashPageSize(int flashPageSize) {
		this.flashPageSize = flashPageSize;
	}
	
	/**
	 * @param flags
	 * @uml.property  name="flags"
	 */
	public void setFlags(byte flags) {
		this.flags = flags;
	}

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean identicalDevice(GDPDeviceInfo otherDeviceInfo) {
        // Two records describe identical devices when type number, family number, version and
        // hardware revision all match. Serial number, names, address and group are ignored, and
        // version uses exact float equality.
        return ((getDeviceTypeNum() == otherDeviceInfo.getDeviceTypeNum()) 
        &&      (getFamilyNum() == otherDeviceInfo.getFamilyNum()) 
        &&      (getVersion() == otherDeviceInfo.getVersion())
        &&      (getHardwareRevision() == otherDeviceInfo.getHardwareRevision()));
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public  int getHardwareRevision() {
        return hardwareRevision;
    }

    public void setHardwareRevision(int hardwareRevision) {
        this.hardwareRevision = hardwareRevision;
    }
}
