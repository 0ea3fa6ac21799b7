/*
 * Hands the labels table and the input and output assignment tables to the shared NK label
 * handling without change.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;
import com.melnenix.modules.nkcommon.NKLabelData;

public class MLabelData extends NKLabelData
{

	public MLabelData(GDPResizeableTable labelsTable, GDPResizeableTable inputAssignsTable,GDPResizeableTable outputAssignsTable)
	{
		super(labelsTable,inputAssignsTable,outputAssignsTable);
	}
}
