/*
 * Describes DeviceFinderSettings to the JavaBeans introspector. The options UI then shows a single
 * property, the port, labelled "Port", with a 16-pixel icon.
 */
package com.melnenix.modules.devicefinder;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.openide.util.Utilities;

public class DeviceFinderSettingsBeanInfo extends SimpleBeanInfo  {
    public DeviceFinderSettingsBeanInfo () {}

    public PropertyDescriptor[] getPropertyDescriptors () {
        try {
            // Building the descriptor from the property name makes introspection look up getPort
            // and setPort on DeviceFinderSettings. On IntrospectionException the error is printed
            // and null is returned, which BeanInfo treats as having no explicit descriptors.
            PropertyDescriptor baz = new PropertyDescriptor(DeviceFinderSettings.PROP_PORT, DeviceFinderSettings.class);
            
            baz.setDisplayName("Port");
            baz.setShortDescription("This option sets the port.");
            return new PropertyDescriptor[] {baz};
        } catch (IntrospectionException ie) {
        System.err.println("Introspection exception thrown: " + ie);
        return null;
        }
    }
    
    /**
     * An image is loaded only for the two 16x16 icon kinds; every other kind gets null.
     */
    public Image getIcon (int type) {
        return (type == BeanInfo.ICON_COLOR_16x16 || type == BeanInfo.ICON_MONO_16x16) ? Utilities.loadImage("/com/talia/modules/ipsfilesystem/images/ConnectedIPSIcon.GIF") : null;
    }    
    
}
