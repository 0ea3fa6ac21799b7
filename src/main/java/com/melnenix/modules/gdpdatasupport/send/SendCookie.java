package com.melnenix.modules.gdpdatasupport.send;

import java.awt.event.ActionListener;
import java.io.IOException;
import org.openide.nodes.Node;

/**
 * Sends configuration pages to the device. The listener gets id 0 events with the percent in
 * the modifiers, then id 1 when complete.
 */
public interface SendCookie extends Node.Cookie {

    public void sendConfig(SelectedPage[] selPages, ActionListener percentListener) throws IOException;
}
