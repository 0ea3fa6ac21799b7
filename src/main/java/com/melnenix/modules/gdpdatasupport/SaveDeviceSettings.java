package com.melnenix.modules.gdpdatasupport;

import java.io.File;

import org.openide.options.SystemOption;

/**
 * Saved settings for save device dialog
 * @see SaveDeviceAction
 * @see SaveAsAction
 */
public class SaveDeviceSettings extends SystemOption {
    
    public static final String PROP_PATH = "path";
    public String displayName () {
        return "Save Device Dialog Options";
    }
    
    /**
     * Returns the directory that will be opened by default in the save device
     * dialog
     * @return the directory that will be opened by default in the save device
     * dialog
     */
    public File getPath () {
        // Null until setPath has stored a directory.
        return (File) getProperty (PROP_PATH);
    }
    
    /**
     * Sets the directory that will be opened by default in the save device
     * dialog
     * @param path The directory that will be opened by default in the save device
     * dialog
     */
    public void setPath (final File path) {
        // The true flag fires a property change for PROP_PATH, so listeners see the new value.
        putProperty (PROP_PATH, path, true);
    }
    
    /**
     * Get singleton instance
     * @return  singleton instance
     */
    public static SaveDeviceSettings getShared () {
         // Passing true creates the shared instance if none exists yet.
         return (SaveDeviceSettings) findObject (SaveDeviceSettings.class, true);
    }
}
