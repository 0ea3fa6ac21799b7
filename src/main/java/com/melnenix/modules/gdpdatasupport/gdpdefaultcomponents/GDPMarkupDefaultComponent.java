/*
 * Adds a label showing the heading as an HTML level-two heading to an underline panel; a null
 * heading adds nothing.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.UnderlinePanel;

import javax.swing.JLabel;

public class GDPMarkupDefaultComponent extends UnderlinePanel {
        
    public GDPMarkupDefaultComponent(String heading) {
        super();
        if (heading != null) {
            JLabel jLabelHeading = new JLabel("<html><h2>" + heading);
            add(jLabelHeading);
        }
    }
}
