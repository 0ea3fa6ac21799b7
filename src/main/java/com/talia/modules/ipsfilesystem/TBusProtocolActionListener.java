package com.talia.modules.ipsfilesystem;

import java.util.EventListener;

/**
 * Told of every T-Bus packet received from any IPS (see GetControlProxy).
 */
public interface TBusProtocolActionListener extends EventListener {

    public void actionPerformed(TBusProtocolActionEvent e);
}
