/*
 * Label data for the panel, built from the labels table and the input and output assignment
 * tables, and otherwise inherited as is.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;
import com.melnenix.modules.nkcommon.NKLabelData;

public class QLabelData extends NKLabelData {
    public QLabelData(GDPResizeableTable labelsTable,
            GDPResizeableTable inputAssignsTable,
            GDPResizeableTable outputAssignsTable) {
        super(labelsTable, inputAssignsTable, outputAssignsTable);
    }
}
