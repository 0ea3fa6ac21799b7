package com.melnenix.modules.gdpdatasupport.tfiloader;

/** Class to read TFI firmware file and extract property information from it.
 */
public class TFIReader
{
	private byte data[];
	private int deviceNum;
	private int familyNum;
	private int majVersion;
	private int minVersion;
	private int hardwareRevision;
	private String buildDate;
	/**
	 * Selectors for getByEnum and getByEnumClass; TFIDataNode passes these to build its
	 * properties.
	 */
	public static final int FAMILY_NUM_ENUM = 0;
	public static final int DEVICE_NUM_ENUM = 1;
	public static final int HARDWARE_REV_ENUM = 2;
	public static final int MAJ_VERSION_ENUM = 3;
	public static final int MIN_VERSION_ENUM = 4;
	public static final int BUILD_DATE_ENUM = 5;
	/**
	 * At most this many header lines are read before the remaining bytes are taken as data.
	 */
	private static final int MAX_NUM_IDENTIFIERS = 100;
	private static final String FAMILY_NUM = "FAMILY_NUM";
	private static final String DEVICE_NUM = "DEVICE_NUM";
	private static final String HARDWARE_REV = "HARDWARE_REV";
	private static final String MAJ_VERSION = "MAJ_VERSION";
	private static final String MIN_VERSION = "MIN_VERSION";
	private static final String BUILD_DATE = "BUILD_DATE";
	private static final String END_STRING = "END"; // End of identifiers

	/** Parse identifier string and put information into appropriate fields.
	 *
	 * @param token Identifier record.
	 */
	public void parseToken (String token)
	{
		// Expects NAME=value, and unknown names are ignored. Integer.decode accepts hex and octal,
		// so "0x1F" gives 31 and "010" gives 8. Only the build date is trimmed, so a numeric value
		// with spaces throws NumberFormatException.
		String values[] = token.split("=");

		if (values[0].equals(FAMILY_NUM)) {
			setFamilyNum(Integer.decode(values[1]));
		}
		else if (values[0].equals(DEVICE_NUM)) {
			setDeviceNum(Integer.decode(values[1]));
		}
		else if (values[0].equals(HARDWARE_REV)) {
			setHardwareRevision(Integer.decode(values[1]));
		}
		else if (values[0].equals(MAJ_VERSION)) {
			setMajVersion(Integer.decode(values[1]));
		}
		else if (values[0].equals(MIN_VERSION)) {
			setMinVersion(Integer.decode(values[1]));
		}
		else if (values[0].equals(BUILD_DATE)) {
			setBuildDate(values[1].trim());
		}
	}

	/** Get value by enum class. Expects Integer type for all items except build
	 * date; for build date returns String.
	 * @param valueEnum Value enumeration.
	 */
	public Object getByEnum (int valueEnum)
	{
		// Unknown selectors return null.
		switch (valueEnum) {
			case FAMILY_NUM_ENUM:
				return new Integer(familyNum);
			case DEVICE_NUM_ENUM:
				return new Integer(deviceNum);
			case HARDWARE_REV_ENUM:
				return new Integer(hardwareRevision);
			case MAJ_VERSION_ENUM:
				return new Integer(majVersion);
			case MIN_VERSION_ENUM:
				return new Integer(minVersion);
			case BUILD_DATE_ENUM:
				return buildDate;
			default:
				return null;
		}
	}

	/** Get property type according to enum.
	 * @param valueEnum Enum to get class for.
	 * @return Class for enum.
	 */
	public Class getByEnumClass (int valueEnum)
	{
		// Must stay in step with the types returned by getByEnum.
		if (valueEnum == BUILD_DATE_ENUM) {
			return String.class;
		}
		else {
			return Integer.class;
		}
	}

	/** Parse firmware image to extract value fields.
	 *
	 * @param fileData Firmware image
	 */
	public TFIReader (byte[] fileData)
	{
		// Header lines end in CR LF and the list ends with a line reading END. The firmware bytes
		// follow that line.
		int pos = 0;
		int start = 0;
		String identifiers[] = new String[MAX_NUM_IDENTIFIERS];

		// Read identifier lines until the END marker or the maximum number
		// of identifiers is reached.

		for (int i = 0; i < MAX_NUM_IDENTIFIERS; i++) {
			// Leaves pos just past the next CR. A header with no further CR ends in
			// ArrayIndexOutOfBoundsException.
			while (fileData[pos++] != '\r') {
				;
			}

			// A CR without LF consumes one extra byte and keeps start, so the next token covers
			// both pieces. The attempt still counts toward the 100-line limit.
			if (fileData[pos++] != '\n') {
				continue; // Must get a $'\r' $'\n'.
			}

			// Excludes the CR LF. For "END\r\n" at start 0, pos is 5 and the length is 5-2-0=3.
			byte token[] = new byte[pos - 2 - start];
			System.arraycopy(fileData, start, token, 0, token.length);
			// Decoded with the platform default charset.
			String t = new String(token);
			if (t.equals(END_STRING)) {
				break;
			}

			// Successfully found the end of one line.
			parseToken(t);
			start = pos;
		}

		// Data starts after identifiers
		data = new byte[fileData.length - pos];
		// Data is everything after the last consumed line. For the 19-byte header
		// "DEVICE_NUM=3\r\nEND\r\n" in a 100-byte file, data is 81 bytes.
		System.arraycopy(fileData, pos, data, 0, data.length);
	}

	/**
	 * Get the firmware image.
	 * @return Firmware image.
	 */
	public byte[] getData ()
	{
		// Returns the array held by this reader, so changes made by the caller show here.
		return data;
	}

	/** Set fimware image bytes.
	 * @param data Firmware image.
	 */
	public void setData (byte[] data)
	{
		this.data = data;
	}

	/** 
	 * Retrieve device number. This is the discriminator for the device.
	 * @return Device number.
	 */
	public int getDeviceNum ()
	{
		return deviceNum;
	}

	/** Set device number.
	 * @param deviceNum Device number.
	 */
	public void setDeviceNum (int deviceNum)
	{
		this.deviceNum = deviceNum;
	}

	/** Retrieve family number (CPU). 
	 * @return CPU family.
	 */
	public int getFamilyNum ()
	{
		return familyNum;
	}

	/**
	 * Set family number
	 * @param familyNum  Device family number (CPU).
	 */
	public void setFamilyNum (int familyNum)
	{
		this.familyNum = familyNum;
	}

	/**
	 * Get major version identifier.
	 * @return Major version identifier.
	 */
	public int getMajVersion ()
	{
		return majVersion;
	}

	/** 
	 * Set major version identifier.
	 * @param majVersion Major version identifier.
	 */
	public void setMajVersion (int majVersion)
	{
		this.majVersion = majVersion;
	}

	/** 
	 * Get minor version identifier.
	 * @return Minor version identifier.
	 */
	public int getMinVersion ()
	{
		return minVersion;
	}

	/** Set minor version identifier.
	 *
	 * @param minVersion Minor version identifier.
	 */
	public void setMinVersion (int minVersion)
	{
		this.minVersion = minVersion;
	}

	/**
	 * Get hardware revision identifier.
	 * @return Hardware revision identifier.
	 */
	public int getHardwareRevision ()
	{
		return hardwareRevision;
	}

	/** Set hardware revision identifier.
	 * @param hardwareRevision Hardware revision identifier.
	 */
	public void setHardwareRevision (int hardwareRevision)
	{
		this.hardwareRevision = hardwareRevision;
	}

	/** Get the build date.
	 * @return Build date.
	 */
	public String getBuildDate ()
	{
		return buildDate;
	}

	public void setBuildDate (String buildDate)
	{
		this.buildDate = buildDate;
	}
}
