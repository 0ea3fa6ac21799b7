/*
 * A background thread that receives UDP datagrams on one socket, parses those starting with "EOS"
 * into DeviceFinderPacket objects and hands each one to every registered DeviceFinderPacketQueue.
 * Consumers call getQueue to start receiving and removeQueue to stop, and the set of queues is
 * guarded by the server's own monitor. Callers start the thread, may poll preparing until the
 * receive loop is about to begin, and stop it with setStillRunning(false), which closes the socket
 * so that the blocking receive ends.
 */
package com.melnenix.modules.devicefinder;

import com.melnenix.modules.tbusprotocols.GDPProtocol;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JOptionPane;

import org.openide.ErrorManager;

/**
 *
 * Treat as private class
 */
public class UDPServer extends Thread{
    private DatagramSocket socket;   
    private DatagramPacket packet;
    /**
     * Shared receive buffer of 256 bytes; Java discards any part of a longer datagram that does
     * not fit.
     */
    private byte[] buffer = new byte[256];
    /**
     * The bound port: set by the port constructor, and by run for the other constructors.
     */
    private int portNum;
    /**
     * Get the port number currently listening on
     * @return the port number
     */
    public int getPortNum() {
        return portNum;
    }
    /**
     * Stays true until run has read the port and built the packet, just before the receive loop
     * starts.
     */
    private boolean isPreparing = true;

    /**
     * Checked once per loop iteration in run; setStillRunning(false) also closes the socket, so a
     * blocked receive does not wait for the next datagram.
     */
    private boolean stillRunning = true;
    /**
     * Registered consumer queues; being a set, registering the same queue twice has no effect.
     */
    private HashSet queueSet = new HashSet();
    private ArrayList queues = new ArrayList();
    /**
     * Gates the per-packet debug log messages in run; the final "stopped" message is logged
     * regardless.
     */
    private boolean writeDebugInfo = false;


    /**
     * Constructor for the UDPServer, listening on any free port.
     */
    public UDPServer() {
        // Binds to a port chosen by the system; on failure the error is reported and socket stays
        // null.
        try {
            socket = new DatagramSocket();
        } catch (SocketException ex) {
            ErrorManager.getDefault().notify(ex);
        }
    }
    
    /**
     * Constructor for the UDPServer.
     * @param sock Socket to use for listening
     */
    public UDPServer(DatagramSocket sock){ 
        socket = sock;   
    }

     /**
     * Constructor for the UDPServer.
     * @param port Port number to use for the socket
     * @throws java.net.SocketException
     */
    public UDPServer(int port) throws SocketException {
        socket = new DatagramSocket(port);       
        // Reads back the real port, so passing 0 records the system-chosen port rather than 0.
        portNum = socket.getLocalPort();
    }
    

    public boolean preparing(){
        return isPreparing;
    }

    @Override
    public void run() {
        // keeps listening until connection is dead (someone calls close) on purpose
        try {
            // Sets portNum for the two constructors that did not set it.
            portNum = socket.getLocalPort();
            // The packet wraps the shared buffer, so each receive overwrites the previous
            // datagram's bytes.
            packet = new DatagramPacket(buffer, buffer.length);
            
            String values;
            // Reused for every 4-byte IPv4 address read below.
            byte[] temp_buf = new byte[4];        
            
            if (writeDebugInfo)
                DebugLog.addMessage("Listening for UDP packets on port " + portNum);
            
            isPreparing = false;

            while (stillRunning) {
                // Blocks until a datagram arrives or the socket is closed.
                socket.receive(packet);

                //if there is a packet in.
                if (packet.getLength() != 0){
                    values = new String(packet.getData(), 0, packet.getLength());

                    if (writeDebugInfo)
                        DebugLog.addMessage("UDP Packet received");

                    byte[] buf_ptr = packet.getData();
                    int length = packet.getLength();
                    // Zero-fills the buffer past the received length so fixed-offset reads never
                    // see stale bytes; e.g. a 40-byte datagram after a 100-byte one leaves bytes
                    // 40 to 255 as 0.
                    Arrays.fill(buf_ptr, length, buf_ptr.length, (byte) 0);
                    // Header layout: bytes 0-2 are "EOS", bytes 3-8 the MAC address, bytes 9-10
                    // the function code, so at least 11 bytes are needed.
                    if (length >= 11 && buf_ptr[0] == (byte)'E' && buf_ptr[1] == (byte)'O' && buf_ptr[2] == (byte)'S') {

                        int i;

                        //get mac address'
                        byte[] mac = new byte[6];
                        System.arraycopy(buf_ptr, 3, mac, 0, 6);
                        MacAddress macAddress = new MacAddress(mac);
                        if (writeDebugInfo)
                            DebugLog.addMessage("mac address: " + macAddress.getMacAddressString());
                        
                        // Function codes other than 1, 3 and 5 fall through the switch and are
                        // ignored.
                        int function = bytesToInt(buf_ptr, 9);
                        
                        // Then decode the content based on the Function
                        switch(function){

                            //Device searching detail response
                            case 1:
                                DeviceFinderInfo currDevice = new DeviceFinderInfo();
                                currDevice.setUpdate(false);
                                currDevice.setMacAddress(macAddress);
                                // Bytes 11-12 are read here but the result is discarded.
                                bytesToInt(buf_ptr, 11);

                                //extract firmware info
                                int fw_ver_major, fw_ver_minor, fw_ver_build;
                                // Firmware layout: byte 13 major, byte 14 minor, bytes 15-16 build
                                // as a big-endian 16-bit value.
                                fw_ver_major = buf_ptr[13] & 0xFF;
                                fw_ver_minor = buf_ptr[14] & 0xFF;
                                fw_ver_build = bytesToInt(buf_ptr, 15);

                                //extract IP Address info
                                for (i = 0; i < 4; i++)
                                    temp_buf[i] = buf_ptr[17+i];
                                InetAddress IPaddress = InetAddress.getByAddress(temp_buf);
                                for (i = 0; i < 4; i++)
                                    temp_buf[i] = buf_ptr[21+i];
                                InetAddress netmask = InetAddress.getByAddress(temp_buf);
                                for (i = 0; i < 4; i++)
                                    temp_buf[i] = buf_ptr[25+i];
                                InetAddress gateway = InetAddress.getByAddress(temp_buf);
                                currDevice.setIPAddress(IPaddress.toString().substring(1));
                                currDevice.setNetmask(netmask.toString().substring(1));
                                currDevice.setGateway(gateway.toString().substring(1));

                                //extract Description
                                int descriptionLength = (buf_ptr[29] & 0xFF);
                                // Clamps the declared description length to the bytes actually
                                // received after offset 30; e.g. length 40 with a declared 50
                                // gives 10, and length 25 gives 0.
                                descriptionLength = Math.max(0, Math.min(descriptionLength, length - 30));
                                String tmp = new String(buf_ptr, 30, descriptionLength);
                                

                                this.putOnQueue(new DeviceFinderPacket(currDevice, macAddress, function));
                                break;                       

                            //set Property response packet
                            case 3:
                                // A success packet (true) is always queued first; a nonzero status
                                // in byte 11 then shows a modal dialog that blocks this loop until
                                // dismissed, and a second packet marked false follows.
                                this.putOnQueue(new DeviceFinderPacket(null, macAddress, function, true)
                                );
                                if (buf_ptr[11] != 0){//if failed
                                    JOptionPane.showMessageDialog(null,
                                        "Device indicated that the update failed.\r\nPlease ensure that all settings are valid IP addresses.",
                                        "Update Error",
                                        JOptionPane.ERROR_MESSAGE);
                                    this.putOnQueue(new DeviceFinderPacket(null, macAddress, function, false)
                                    );
                                }
                                break;

                            //get Property response packet
                            case 5:
                                // Layout: bytes 11-14 IP, 15-18 netmask, 19-22 gateway, 23-24
                                // port, 25-34 ten-byte serial string, then device info from byte
                                // 35, with 71 passed to decodeDeviceInfo.
                                currDevice = new DeviceFinderInfo();
                                currDevice.setUpdate(false);
                                currDevice.setMacAddress(macAddress);

                                //read in IPAddress, netmask and gateway
                                for (i = 0; i < 4; i++)
                                    temp_buf[i] = buf_ptr[11+i];
                                IPaddress = InetAddress.getByAddress(temp_buf);
                                for (i = 0; i < 4; i++)
                                    temp_buf[i] = buf_ptr[15+i];
                                netmask = InetAddress.getByAddress(temp_buf);
                                for (i = 0; i < 4; i++)
                                    temp_buf[i] = buf_ptr[19+i];
                                gateway = InetAddress.getByAddress(temp_buf);
                                currDevice.setIPAddress(IPaddress.toString().substring(1));
                                currDevice.setNetmask(netmask.toString().substring(1));
                                currDevice.setGateway(gateway.toString().substring(1));

                                //set the port
                                currDevice.setPort(GDPProtocol.getUnsigned16(buf_ptr, 23));

                                //get the serial code
                                String serialNum = new String(buf_ptr, 25, 10);

                                //decode the device info from the packet
                                currDevice.setInfo(GDPProtocol.decodeDeviceInfo(buf_ptr, 35, 71, serialNum));

                                this.putOnQueue(new DeviceFinderPacket(currDevice, macAddress, function)
                                );
                                break;
                        }// end case
                    }//end if "EOS"
                }                 
                //sleep
                sleep(1L);
            }
        }
        catch (SocketException ex) {
            // Closing the socket through setStillRunning(false) ends receive with this exception;
            // it is reported only when the server was not asked to stop.
            if (stillRunning)
                ErrorManager.getDefault().notify(ex);         
        } catch (InterruptedException ex){
            ErrorManager.getDefault().notify(ex);
        } catch (UnknownHostException ex) {
            ErrorManager.getDefault().notify(ex);
        } catch (IOException ex) {
            ErrorManager.getDefault().notify(ex);
        } catch (macAddressFormatException ex) {
            ErrorManager.getDefault().notify(ex);
        }

        // Any caught exception ends the loop, so the thread is finished and is not restarted here.
        DebugLog.addMessage("UDP Server stoppped");
    }




    /**
     * The new queue receives only packets parsed after it is registered.
     */
    public DeviceFinderPacketQueue getQueue(){
        DeviceFinderPacketQueue q = new DeviceFinderPacketQueue();
        synchronized(this){
            this.queueSet.add(q);
        }
        return q;
    }

    public synchronized void removeQueue(DeviceFinderPacketQueue q){
        this.queueSet.remove(q);
    }

    /**
     * Copies the set under the lock and adds outside it, so getQueue or removeQueue calls during
     * delivery cannot disturb the iteration; every queue receives the same packet instance.
     */
    protected void putOnQueue(DeviceFinderPacket packet){
        DeviceFinderPacketQueue qs[];
        synchronized(this){
            qs = (DeviceFinderPacketQueue[]) this.queueSet.toArray(new DeviceFinderPacketQueue[0]);
        }
        for (int i=0; i<qs.length; i++){
            qs[i].add(packet);
        }
    }

    /**
     * Reads an unsigned big-endian 16-bit value in the range 0 to 65535; e.g. bytes 0x01,0x05 give
     * 1*256+5 = 261.
     */
    int bytesToInt(byte[] input, int offset){
        int result = (input[offset] & 0xFF);
        result <<= 8;
        result += (input[offset+1] & 0xFF);
        return result;
    }

    public boolean isStillRunning() {
        return stillRunning;
    }

    /**
     * When set to false, this will stop the UDP server from running and free
     * the socket for use.
     * @param stillRunning 
     */
    public void setStillRunning(boolean stillRunning) {
        // Setting true only changes the flag; it does not reopen a closed socket or restart a
        // finished thread.
        this.stillRunning = stillRunning;
        if (!stillRunning)
            socket.close();
    }



}
