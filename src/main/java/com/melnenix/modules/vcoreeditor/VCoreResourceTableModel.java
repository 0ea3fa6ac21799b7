package com.melnenix.modules.vcoreeditor;

import com.melnenix.modules.gdpdatasupport.GDPDeviceData;

/**
 * The physical map of firmware 2.07 and later: the map's first column holds the resource (the
 * wider column 1 of the editor), the levels follow it.
 */
public class VCoreResourceTableModel extends VCoreTableModel {

    public VCoreResourceTableModel(GDPDeviceData deviceData) {
        super(deviceData);
    }

    @Override
    public String getColumnName(int column) {
        if (column == 1) {
            return "Resource";
        }
        return column > 1 ? "L" + (column - 1) : super.getColumnName(column);
    }
}
