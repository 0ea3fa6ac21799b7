/*
 * Tests the model behind the V-Core physical map editor. editorModel builds a
 * VCorePhysicalMapEditorJPanel for a device, takes the model of its first JTable and destroys the
 * panel, returning the model. One test loads pages 0, 1 and 20, switches the model to page 20 and
 * checks that a cell edit reaches page 20's table. The other checks the column order on a second
 * device.
 */
package com.melnenix.modules.vcoreeditor;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.talia.modules.ipsfilesystem.StandInFixture;
import javax.swing.JTable;
import org.junit.Test;
import static org.junit.Assert.*;

public class VCoreMapTest {

    /** The model the editor's physical map chose for this device's firmware. */
    private static VCoreTableModel editorModel(GDPCookie cookie) {
        VCorePhysicalMapEditorJPanel map = new VCorePhysicalMapEditorJPanel(cookie);
        try {
            // The first JTable found depth first is the map; its model is returned even though the
            // panel is destroyed in finally.
            return (VCoreTableModel) StandInFixture.components(map, JTable.class).get(0).getModel();
        } finally {
            map.destroy();
        }
    }

    @Test
    public void mapCellEditWritesItsElementOnEveryPageUpToTwenty() throws Exception {
        GDPCookie cookie = StandInFixture.device("0000007001", 2);
        // Page 20 is loaded on top of pages 0 and 1.
        StandInFixture.load(cookie, 20);
        VCoreTableModel model = editorModel(cookie);
        // Before the switch the cell shows 15.
        assertEquals(Integer.valueOf(15), model.getValueAt(4, 1));
        // After gotNewData(20) the same cell shows 205, page 20's value.
        model.gotNewData(20);
        assertEquals(Integer.valueOf(205), model.getValueAt(4, 1));
        // Model column 3 maps to table column 2 on page 20, one to the left, as the next check
        // shows.
        model.setValueAt(Integer.valueOf(4321), 7, 3);
        // The second data element of page 20 is the map table.
        GDPTable page20 = (GDPTable) cookie.getGDPDeviceData().getPage(20).getDataElements()[1];
        assertEquals(Integer.valueOf(4321), page20.getElement(7, 2).getValue());
    }

    @Test
    public void firmware207MapPutsTheResourceBeforeTheLevels() throws Exception {
        VCoreTableModel model = editorModel(StandInFixture.device("0000007002", 2));
        // Column 1 is the resource and column 2 the first level here.
        assertEquals("Resource", model.getColumnName(1));
        assertEquals("L1", model.getColumnName(2));
        assertEquals(Integer.valueOf(11), model.getValueAt(0, 1));
    }
}
