/*
 * Binds the shared NK key-mode handling to this panel's key definitions table, adding nothing of
 * its own.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;
import com.melnenix.modules.nkcommon.NKKeyModeData;

public class MKeyModeData extends NKKeyModeData{

	public MKeyModeData(GDPResizeableTable keyDefsTable)
	 {
		super(keyDefsTable);
	}
}
