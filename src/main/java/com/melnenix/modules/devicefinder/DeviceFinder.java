/*
 * Finds devices on the network by broadcasting UDP online requests and collecting their replies.
 * The constructor starts a UDPServer on the configured port and restarts it when the port setting
 * changes. It sends one request at once and starts two Swing timers: one repeats the request at a
 * growing interval, and the other drains the server's packet queue on the event thread. Each
 * online response is matched by MAC address against the device list. A new device is added and
 * DEVICE_ADDED goes to the registered ActionListeners; a known one sends DEVICE_RERESHED instead.
 */
package com.melnenix.modules.devicefinder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

import org.openide.ErrorManager;

public class DeviceFinder {

  private List commandsSent = new ArrayList();
  private UDPServer udpServer;
  /**
   * Devices seen so far. Only handlePacket adds to this list, and no code here removes entries.
   */
  private ArrayList onlineDevices = new ArrayList();
  /** List of action listeners */
  private final List listeners = new ArrayList();
  /**
   * Queue owned by the current UDPServer. createUDPServer replaces it along with the server, so
   * the drain timer reads whichever server is live.
   */
  private DeviceFinderPacketQueue packetQueue;
  
  public static final int DEFAULT_UDP_PORT = 8888;
  /** Where online requests go: the system property devicefinder.address, by default the LAN broadcast. */
  static final String BROADCAST_ADDRESS = System.getProperty("devicefinder.address", "255.255.255.255");
  /**
   * Event ids passed as the ActionEvent id by fireAction.
   */
  public static final int DEVICE_ADDED = 0;
  public static final int DEVICE_REMOVED = 1;
  public static final int DEVICE_RERESHED = 2;
  
  /**
   * Function codes compared against DeviceFinderPacket.getFunction. EXT_ONLINE_REQ matches the
   * function byte written by sendOnlineRequest.
   */
  public static final int ONLINE_REQ = 0;
  public static final int ONLINE_RSP = 1;
  public static final int UPDATE_REQ = 2;
  public static final int UPDATE_RSP = 3;
  public static final int EXT_ONLINE_REQ = 4;
  public static final int EXT_ONLINE_RSP = 5;
  
  public DeviceFinder() {

    // With no shared settings object, the server uses DEFAULT_UDP_PORT and no port listener is
    // registered.
    DeviceFinderSettings settings = DeviceFinderSettings.getShared();
    
    if (settings != null) {
        createUDPServer(settings.getPort());
        
        settings.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Only the port property triggers a restart. The new value must be an Integer,
                // which is what DeviceFinderSettings.setPort fires.
                if (evt.getPropertyName().equals("port")) {

                    System.out.println("DeviceFinder detected Property Change, restarting UDP Server.");

                    int newPort = ((Integer)evt.getNewValue()).intValue();
                    createUDPServer(newPort);
                }
            }
        }
        );        
    }
    else   {
        createUDPServer(DEFAULT_UDP_PORT);
    }

    // The first poll fires 200 ms after construction, then follows the back-off in pollTimer's
    // listener.
    pollTimer.setRepeats(true);
    pollTimer.setInitialDelay(200);
    pollTimer.start();
    
    packetQueueTimer.setRepeats(true);
    packetQueueTimer.start();
  }
  
  /**
   * Called from the constructor and from the port listener. It stops any running server, starts a
   * new one on the given port, takes over its queue and broadcasts one online request.
   */
  private void createUDPServer(int port) {

    if (udpServer != null)    {

        DebugLog.addMessage("create UDPServer: exisiting UDPServer found.");
            
        if (udpServer.isAlive()) {
            DebugLog.addMessage("UDPServer still alive, attempting to stop UDP Server.");
            
            // Asks the server thread to exit, then spins until it has ended, so two servers never
            // run at the same time.
            udpServer.setStillRunning(false);
            
            // Wait for the old server thread to finish
            while (udpServer.isAlive() ) {
            }
        
            DebugLog.addMessage("udpServer Stopped, attemping to start UDPServer on port: " + port);
        }
    }
    else {
        DebugLog.addMessage("Attemping to start UDPServer on port: " + port);
    }

    try {
        udpServer = new UDPServer(port);

        // From here on, the drain timer reads the new server's queue.
        packetQueue = udpServer.getQueue();
        udpServer.start();
        
        try {
                InetAddress     raddress = InetAddress.getByName(BROADCAST_ADDRESS);
                DatagramSocket dsendSocket = new DatagramSocket();
                
                // The reply port written into the request is the one the server reports, so
                // replies reach this server.
                sendOnlineRequest(dsendSocket, udpServer.getPortNum(), raddress);
                dsendSocket.close();

            } catch (UnknownHostException ex) {
                ErrorManager.getDefault().notify(ex);
            } catch (SocketException ex) {
                ErrorManager.getDefault().notify(ex);
        }
            
    } catch (SocketException ex) {
        // If the new server cannot be created, udpServer and packetQueue keep their previous
        // values.
        ErrorManager.getDefault().notify(ex);
        // Need to raise an error here if we cannot create the socket
    }
  }
  
  public DeviceFinderInfo[] getOnlineDevices()  {
    // Returns a snapshot array; later additions to the list do not change it.
    return (DeviceFinderInfo[])onlineDevices.toArray(new DeviceFinderInfo[0]);
  }

  /**
   * Only ONLINE_RSP and EXT_ONLINE_RSP are acted on; any other function code falls through to
   * default and is ignored.
   */
  private void handlePacket(DeviceFinderPacket packet) {
    
    switch (packet.getFunction()) 
    {
        case ONLINE_RSP:
        case EXT_ONLINE_RSP:
            
            DeviceFinderInfo info = packet.getInfo();
            
            boolean alreadyAdded = false;
            
            for (int i = 0; i < onlineDevices.size(); i++) {
                DeviceFinderInfo loopInfo = (DeviceFinderInfo)onlineDevices.get(i);

                // Uses MacAddress.equals(MacAddress), which compares the six address bytes.
                if (loopInfo.getMacAddress().equals(info.getMacAddress())) {                    
                    alreadyAdded = true;
                    fireAction(this, DEVICE_RERESHED, "");
                    break;
                }    
            }
            
            if (!alreadyAdded) {
                // The stored copy is a new DeviceFinderInfo, but it shares the packet's MacAddress
                // and GDPDeviceInfo objects.
                onlineDevices.add(info.copy());                
                fireAction(this, DEVICE_ADDED, "");
            }
                        
            break;

        default:
  
    }
  }  
  
  /**
   * Every 100 ms, on the Swing event thread, empties the queue completely. handlePacket and the
   * listeners therefore run on that thread. packetQueue is null until a server has been created.
   */
  private Timer packetQueueTimer = new Timer(100, new ActionListener() {

      public void actionPerformed(ActionEvent e) 
      {
            while (packetQueue != null && packetQueue.available() > 0)  {
                DeviceFinderPacket packet = packetQueue.get();
                handlePacket(packet);
            }          
      }
  });
  
  private Timer pollTimer = new Timer( 1000 /* ms */, new ActionListener()
  {
      public void actionPerformed( ActionEvent evt )
      {
        // Back off the polling interval step by step up to 20 s
        switch (pollTimer.getDelay()) {
            // Example: the delays go 1000, 5000, 10000, then 20000 ms. At 20000 no case matches,
            // so the delay stays there. setDelay takes effect from the next firing.
            case 1000:
                pollTimer.setDelay(5000);
                break;
            case 5000:
                pollTimer.setDelay(10000);
                break;
            case 10000:
                pollTimer.setDelay(20000);
                break;
        }
        // Sending is skipped while no server exists, because the reply port comes from the server.
        if (udpServer == null) return;

          try {
                InetAddress     raddress = InetAddress.getByName(BROADCAST_ADDRESS);
                DatagramSocket dsendSocket = new DatagramSocket();
                
                sendOnlineRequest(dsendSocket, udpServer.getPortNum(), raddress);
                dsendSocket.close();

            } catch (UnknownHostException ex) {
                ErrorManager.getDefault().notify(ex);
            } catch (SocketException ex) {
                ErrorManager.getDefault().notify(ex);
          }
      }
  }
  );
  
  /**
   * Builds a 13-byte request and sends it to port 1234 at the given address. The layout is three
   * fixed marker bytes, six 0xff bytes in the source MAC slot, the sender port big-endian in bytes
   * 9 and 10, then 0 and function code 4. Example: port 8888 (0x22B8) gives 0x22 then 0xB8. Send
   * errors are printed, not thrown.
   */
  public static void sendOnlineRequest(DatagramSocket s, int senderPort, InetAddress ia ) {
        // The sender port is included so the receiver knows where to reply.

        byte data[] = new byte[13];
        data[0]= (byte)'E' ;
        data[1]= (byte)'O' ;
        data[2]= (byte)'S' ;
        data[3]=(byte) 0xff;  // srcMAC = broadcast MAC
        data[4]=(byte) 0xff;
        data[5]=(byte) 0xff;
        data[6]=(byte) 0xff;
        data[7]=(byte) 0xff;
        data[8]=(byte) 0xff;
        data[9]=(byte)(senderPort >> 8);
        data[10]=(byte) (senderPort & (0xff));
        data[11]=0;
        data[12]=4; // ext'd function
        try {
            DatagramPacket p = new DatagramPacket(data, data.length, ia, 1234);
            s.send(p);
        } catch (Exception e){
            System.err.println(e.getMessage());
        }
    }  

    /**
     * Adds an ActionListener.
     * @param l the ActionListener to be added
     */
    public synchronized void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    /**
     * Removes an ActionListener.
     * @param l the ActionListener to be removed
     */
    public synchronized void removeActionListener(ActionListener l) {
        listeners.remove(l);
    }

    /**
     * Notifies all registered listeners about the event.
     * 
     * @param source the event source
     * @param func the event id
     * @param desc the event command string
     */
    protected void fireAction(Object source, int func, String desc) {
        // Listeners are copied under the lock and called outside it, so a callback may add or
        // remove listeners without changing this round.
        ActionListener[] ls;
        synchronized(this) {
            if (listeners.isEmpty()) return;
            ls = (ActionListener[])listeners.toArray(
                new ActionListener[listeners.size()]);
        }
        
        // The event id carries the DEVICE_* code; every caller in this class passes an empty
        // command string.
        ActionEvent ev = new ActionEvent(source, func, desc);
        
        for (int i = 0; i < ls.length; i++)
            ls[i].actionPerformed(ev);
    }

    void sendNewValues(ActionEvent e) {

    }    

}
