/*
 * Menu data for the panel, built from the menu details table and otherwise inherited as is.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;
import com.melnenix.modules.nkcommon.NKMenuData;

public class QMenuData extends NKMenuData {

	public QMenuData(GDPResizeableTable menuDetailsTable) {
		super(menuDetailsTable);
	}

}
