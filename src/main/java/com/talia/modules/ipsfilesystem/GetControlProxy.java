package com.talia.modules.ipsfilesystem;

import com.melnenix.modules.tbusprotocols.GDPPacket;
import com.melnenix.modules.tbusprotocols.TBus2Packet;
import com.talia.modules.ipsfilesystem.ipsexplorer.MountList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileStateInvalidException;

/**
 * The program's control link to the devices of every mounted IPS, found in the default Lookup
 * (META-INF/services). Every packet any IPS receives reaches the T-Bus listeners registered here.
 */
public class GetControlProxy {

    private static final List<TBusProtocolActionListener> listeners = new CopyOnWriteArrayList<TBusProtocolActionListener>();

    public void addTBusProtocolActionListener(TBusProtocolActionListener l) {
        listeners.add(l);
    }

    public void removeTBusProtocolActionListener(TBusProtocolActionListener l) {
        listeners.remove(l);
    }

    static void fire(IPSConnection ips, TBus2Packet packet) {
        TBusProtocolActionEvent e = new TBusProtocolActionEvent(ips, packet);
        for (TBusProtocolActionListener l : listeners) {
            l.actionPerformed(e);
        }
    }

    /** A stream to the device with this serial, on whichever IPS has it; null if none has. */
    public IPSOutputStream getOutputStream(String serial, int dataType, int param) {
        IPSConnection ips = findIPS(serial);
        if (ips == null) {
            return null;
        }
        IPSOutputStream out = ips.getOutputStream(serial);
        out.setDataType(dataType, Integer.valueOf(param));
        return out;
    }

    /** Sends the packet to the IPS that has its destination device, or to every IPS. */
    public void sendData(TBus2Packet packet) {
        IPSConnection ips = packet instanceof GDPPacket ? findIPS(new String(((GDPPacket) packet).getDest())) : null;
        try {
            if (ips != null) {
                ips.send(packet);
            } else {
                for (FileObject root : MountList.DEFAULT.getMounts()) {
                    try {
                        ((IPSFileSystem) root.getFileSystem()).getIPS().send(packet);
                    } catch (Exception ex) {
                        ErrorManager.getDefault().notify(ErrorManager.WARNING, ex);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorManager.getDefault().notify(ErrorManager.WARNING, ex);
        }
    }

    private static IPSConnection findIPS(String serial) {
        for (FileObject root : MountList.DEFAULT.getMounts()) {
            if (root.getFileObject(serial) != null) {
                try {
                    return ((IPSFileSystem) root.getFileSystem()).getIPS();
                } catch (FileStateInvalidException ex) {
                    // a root that went away
                }
            }
        }
        return null;
    }
}
