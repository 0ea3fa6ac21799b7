package com.melnenix.modules.nkm;

import com.melnenix.modules.nkcommon.NKMenuDetailsTableModel;

/**
*Table Model for editing menu properties. Extends NKMenuDetailsTableModel
*/
public class MMenuDetailsTableModel extends NKMenuDetailsTableModel {
    /**
     * Adds no behaviour; it ties the menu table model to MPanelData.
     */
    public MMenuDetailsTableModel(MPanelData data) {
        super(data);
    }
}
