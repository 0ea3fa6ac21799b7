package com.talia.modules.ipsfilesystem;

import com.melnenix.modules.tbusprotocols.TBus2Packet;
import java.util.EventObject;

/**
 * One received T-Bus packet (a GDPPacket or an NKPacket); the source is the IPSConnection it came in on.
 */
public class TBusProtocolActionEvent extends EventObject {

    private final TBus2Packet packet;

    public TBusProtocolActionEvent(Object source, TBus2Packet packet) {
        super(source);
        this.packet = packet;
    }

    public TBus2Packet getPacket() {
        return packet;
    }
}
