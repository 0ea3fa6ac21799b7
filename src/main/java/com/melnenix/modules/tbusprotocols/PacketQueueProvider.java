package com.melnenix.modules.tbusprotocols;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Fans each received packet out to every registered queue.
 */
public class PacketQueueProvider {

    private HashSet queueSet = new HashSet();
    private ArrayList queues = new ArrayList();

    /**
     * Get a queue that packets can be placed on.  Any packets received by
     * this provider are placed in this queue.<br>
     * <p/>
     * BE SURE TO CALL {@link PacketQueueProvider#removeQueue(TBusPacketQueue)}
     * when you are finished with the queue.
     *
     * @return A queue that is "registered" and packets will hence get placed on.
     */
    public TBusPacketQueue getQueue() {

        final TBusPacketQueue q = new TBusPacketQueue();

        synchronized (this) {
            queueSet.add(q);
        }

        return q;

    }

    /**
     * Deregister a queue that was registered with a call to {@link
     * PacketQueueProvider#getQueue()}
     *
     * @param q The queue that is to be deregistered.
     */
    public synchronized void removeQueue(final TBusPacketQueue q) {
        queueSet.remove(q);
    }

    /**
     * Places a packet on all registered queues.
     *
     * @param packet new packet to go to all the queues.
     */
    protected void putOnQueue(final TBus2Packet packet) {

        // Every queue receives the same packet instance, not a copy, so a consumer that modifies
        // it should call copy() first. Order across queues follows the HashSet and is unspecified.
        final TBusPacketQueue[] qs;
        synchronized (this) {
            qs = (TBusPacketQueue[]) queueSet.toArray(new TBusPacketQueue[0]);
        }

        for (int i = 0; i < qs.length; i++) {
            qs[i].add(packet);
        }
    }
}
