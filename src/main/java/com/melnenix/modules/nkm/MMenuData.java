/*
 * Connects the menu details table to the shared NK menu handling, with no behaviour of its own.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;
import com.melnenix.modules.nkcommon.NKMenuData;

public class MMenuData extends NKMenuData
{

	public MMenuData(GDPResizeableTable menuDetailsTable)
	{
		super(menuDetailsTable);
	}
}
