/*
 * Fixed-size ring buffer of packets. add fills it and get drains it in arrival order, and both
 * synchronize on the queue.
 */
package com.melnenix.modules.devicefinder;

public class DeviceFinderPacketQueue {

    /**
     * start is the next slot to read, end the next slot to write, and num the count held. Both
     * indexes wrap to 0 at size.
     */
    private DeviceFinderPacket[] queue;
    private int size = 0;
    private int start = 0;
    private int end = 0;
    private int num = 0;
    
    public static final int DEFAULT_QUEUE_SIZE = 16;
    
    public DeviceFinderPacketQueue(int size) {
        queue = new DeviceFinderPacket[size];
        this.size = size;
    }

    public DeviceFinderPacketQueue() {
        this(DEFAULT_QUEUE_SIZE);
    }


    /**
     * When full, the packet is dropped and a log message records it. Example with size 16: after
     * 16 adds and no gets, num is 16 and the 17th packet is discarded.
     */
    public synchronized void add(DeviceFinderPacket packet)   {
        if (num < size) {
            queue[end] = packet;

            end++;

            if (end >= size)
                end = 0;
        
            num++;            
        }
        else {
            DebugLog.addMessage("============= ERROR DeviceFinderPacketQueue Overflow=============");
        }
    }
    
    /**
     * Reads num without locking. A following get still returns null when nothing is left.
     */
    public int available() {
        return num;
    }

    /**
     * Example with size 16, start 15 and num 2: get returns slot 15, start wraps to 0 and num
     * drops to 1. The returned slot is not cleared.
     */
    public synchronized DeviceFinderPacket get() {
        if (num > 0) {
            DeviceFinderPacket retVal = queue[start];

            start++;

            if (start >= size)
                start = 0;
        
            num--;
            
            return retVal;            
        }
        else {
            DebugLog.addMessage("============= ERROR DeviceFinderPacketQueue Underflow=============");
        }

        return null;
    }            
}
