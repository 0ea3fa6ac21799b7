package com.melnenix.modules.gdpdatasupport.send;

import java.io.File;

import org.openide.options.SystemOption;

/**
 * Settings for send to device dialog.
 */
public class SendTFISettings extends SystemOption
{
	/** Property name for firmwarePath */
	public static final String PROP_FIRMWARE_PATH = "firmwarePath";  // NOI18N

	public String displayName ()
	{
		return "Program Device Dialog Options";
	}

	/** 
	 * Get the name of the file save dialog startup directory.
	 * @return Firmware directory startup.
	 */
	public File getFirmwarePath ()
	{
		// Null until a path has been stored.
		return (File) getProperty(PROP_FIRMWARE_PATH);
	}

	/** 
	 * Set directory for file chooser
	 * @param path Default path for firmware file chooser.
	 */
	public void setFirmwarePath (File path)
	{
		// The true argument fires a property change, so listeners see the new path.
		putProperty(PROP_FIRMWARE_PATH, path, true);
	}

	/**
	 * Get the singleton instance. 
	 * @return The singleton instance.
	 */
	public static SendTFISettings getShared ()
	{
		// The true argument creates the shared instance if none exists yet.
		return (SendTFISettings) SystemOption.findObject(SendTFISettings.class, true);
	}
}
