package com.melnenix.modules.tbusprotocols;

/**
 * Fixed-capacity ring buffer. start is the next slot read, end the next slot written, num the
 * count held.
 */
public class TBusPacketQueue {

    private TBus2Packet[] queue;
    private int size = 0;
    private int start = 0;
    private int end = 0;
    private int num = 0;

    public static final int DEFAULT_QUEUE_SIZE = 0x40;

    /**
     * Construct TBusPacketQueue with a maximum size available.
     * @param size Maximum size of the queue
     */
    public TBusPacketQueue(final int size) {
        // A size of 0 gives a queue that drops every packet.
        queue = new TBus2Packet[size];
        this.size = size;
    }

    /**
     * Construct TBusPacketQueue with a default  of
     * 64: <code>DEFAULT_QUEUE_SIZE</code>
     */
    public TBusPacketQueue() {
        this(DEFAULT_QUEUE_SIZE);
    }

    /**
     * Add a packet to the queue
     *
     * @param packet the packet to add
     */
    public synchronized void add(final TBus2Packet packet) {
        // When full, the new packet is lost and older packets are kept, never overwritten.
        if (num < size) {
            queue[end] = packet;
            // Advance end
            end++;
            // Wraps around: with size 64, end goes from 63 back to 0.
            if (end >= size) {
                end = 0;
            }
            num++;
        } else {
            // the queue is full, the packet is dropped
            DebugLog.addMessage("============= ERROR TBusPacketQueue Overflow=============");
        }
    }

    /**
     * Returns number of packets available in queue
     *
     * @return number of packets available in queue
     */
    public synchronized int available() {
        return num;
    }

    /**
     * Get a packet from the queue
     *
     * @return a packet of type TBus2Packet, or null if the queue is empty
     */
    public synchronized TBus2Packet get() {
        TBus2Packet retVal = null;
        // An empty queue returns null and logs, so callers should check available() first.
        if (num > 0) {
            retVal = queue[start];
            start++;
            if (start >= size) {
                start = 0;
            }
            num--;
            return retVal;
        } else {
            // the queue is empty
            DebugLog.addMessage("============= ERROR TBusPacketQueue Underflow=============");
        }
        return null;
    }

}
