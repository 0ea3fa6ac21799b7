/*
 * Base for protocol handlers: each handler owns a CRC calculator, recognises its frames with
 * isForMe, parses them with process, and passes results to queues registered through
 * PacketQueueProvider.
 */
package com.melnenix.modules.tbusprotocols;

import java.io.BufferedInputStream;
import java.io.IOException;

public abstract class TBus2Protocol extends PacketQueueProvider {

    protected CRC crc;

    protected TBus2Protocol() {
        this.crc = new CRC();
    }

    public abstract boolean isForMe(byte[] data);

    public abstract boolean process(final BufferedInputStream inB,
                                    final GDPDeviceInfo info) throws IOException;

    /**
     * 0000 0000 == 0 - invalid, 0000 0001 == 1, 0000 0010 == 2,...... 1000 0000
     * == 8 ... valid levels are 1-8 if we return anything outside this range -
     * Then there are multi levels switched
     */
    int getLevel(final byte pattern) {

        // Returns the 1-based position of the lowest set bit, e.g. 0x04 gives 3, 0x06 gives 2 and
        // 0x80 gives 8.
        if (pattern == 0) {
            return 0;
        }

        byte mask = 0x01;
        int x = 1;
        while ((x < 9) && (0 == (pattern & mask))) {
            x++;
            mask <<= 1;
        }
        return x;
    }
}
