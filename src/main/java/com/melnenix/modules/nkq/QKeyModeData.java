/*
 * Key mode data for the panel, built from the key definitions table and otherwise inherited as is.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;
import com.melnenix.modules.nkcommon.NKKeyModeData;

public class QKeyModeData extends NKKeyModeData {

    public QKeyModeData(GDPResizeableTable keyDefsTable) {
        super(keyDefsTable);
    }

}
