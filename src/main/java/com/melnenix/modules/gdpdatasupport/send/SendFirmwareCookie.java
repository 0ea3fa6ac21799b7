package com.melnenix.modules.gdpdatasupport.send;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import org.openide.nodes.Node;

/**
 * Sends a firmware file to the device. The listener gets id 0 events with the percent in the
 * modifiers, id 2 for each second of the restart countdown, then id 1 when complete or 3 when
 * cancelled.
 */
public interface SendFirmwareCookie extends Node.Cookie {

    public void sendFirmware(File file, ActionListener percentListener) throws IOException;
}
