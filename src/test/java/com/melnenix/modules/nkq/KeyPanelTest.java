/*
 * Tests QPanelData, the model of an NK-Q key panel built from a device's device data after seven
 * pages are loaded. Key selection, key modes and assignments, menu count and menu copies, mode
 * options seen through QModeOptionsTableModel, and label counts are each driven through the model
 * and read back from it. RecordingDialogs holds the messages the model shows, so a test clears
 * them before the step it checks. The last test builds an MPanelData next to a QPanelData to check
 * that the NK-Q mode names are left as they were.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.nkm.MPanelData;
import com.talia.modules.ipsfilesystem.RecordingDialogs;
import com.talia.modules.ipsfilesystem.StandInFixture;
import org.junit.Test;
import org.openide.windows.TopComponent;
import static org.junit.Assert.*;

public class KeyPanelTest {

    /**
     * Loads pages 0 to 6 of the device and builds a new QPanelData on its device data.
     */
    private static QPanelData q() throws Exception {
        return new QPanelData(StandInFixture.device("0000005001", 7).getGDPDeviceData());
    }

    @Test
    public void assigningTheSelectedKeyChangesItsModeAndFace() throws Exception {
        QPanelData data = q();
        // A bare TopComponent is enough to receive the activated nodes.
        TopComponent editor = new TopComponent();
        data.setTopComp(editor);
        // Selecting a key makes that key's node the editor's only activated node.
        data.setSelectedKey(3);
        // the key's node is what the Properties window shows
        assertEquals(1, editor.getActivatedNodes().length);
        assertTrue(editor.getActivatedNodes()[0] instanceof QPanelKeyRowNode);
        data.setSelectedKeyMode(QPanelData.SOURCE);
        // Assignment slot 0 of the selected key becomes input index 5.
        data.setSelectedKeyAssign(0, 5);
        assertEquals(QPanelData.SOURCE, data.getKeyMode(3));
        assertEquals(5, data.getKeyAssign(3, 0));
        assertEquals(data.getInputLabel(5), data.getKeyText(3));
        // Index 5 is labelled "IN6": label indexes start at 0, label numbers at 1.
        assertEquals("IN6", data.getInputLabel(5));
    }

    @Test
    public void fewerMenusUnassignTheKeyThatLinksToARemovedOne() throws Exception {
        QPanelData data = q();
        assertEquals(QPanelData.MENU_LINK, data.getKeyMode(16));
        // Cleared so only messages from the menu change count below.
        RecordingDialogs.MESSAGES.clear();
        // With one menu left, key 16's menu link points to a removed menu, so the key is
        // unassigned and a message is shown.
        data.setNumMenus(1);
        assertEquals(QPanelData.UNASSIGNED, data.getKeyMode(16));
        assertFalse(RecordingDialogs.MESSAGES.isEmpty());
    }

    @Test
    public void menuPageCopiesOntoAnotherAndModeOptionsReadAndWriteThroughTheModel() throws Exception {
        QPanelData data = q();
        // Copies 17 keys of menu 0 onto menu 1, so key 17 + i takes key i's mode for each i from 0
        // to 16.
        assertTrue(data.copyMenuPage(0, 1, 17));
        for (int i = 0; i < 17; i++) {
            assertEquals(data.getKeyMode(i), data.getKeyMode(17 + i));
        }
        QModeOptionsTableModel model = new QModeOptionsTableModel(data);
        // One row for each of the 17 keys of a menu.
        assertEquals(17, model.getRowCount());
        // Column 3 is the select colour and column 2 the default invert, both written for row 2.
        model.setValueAt(Integer.valueOf(6), 2, 3);
        model.setValueAt(Boolean.TRUE, 2, 2);
        assertEquals(Integer.valueOf(6), data.getSelectColorInteger(2));
        assertEquals(Boolean.TRUE, data.getDefaultInvert(2));
        // colours are compared with == by the strip: the same instance for the same number
        data.setMenuColorInteger(0, Integer.valueOf(6));
        assertSame(data.getMenuColor(0), data.getSelectColor(2));
    }

    @Test
    public void labelCountGrowsPastAPageAndKeepsTheLabels() throws Exception {
        QPanelData data = q();
        assertEquals(16, data.getNumInputs());
        // 130 inputs is more than one page of labels, yet the labels already set stay.
        data.setNumInputs(130);
        assertEquals("IN1", data.getInputLabel(0));
        assertEquals("OUT1", data.getOutputLabel(0));
        // Index 125 lies well beyond the 16 inputs the device started with.
        data.setInputLabel(125, "CAM126");
        assertEquals("CAM126", data.getInputLabel(125));
    }

    /** An NK-M panel opened beside an NK-Q one leaves the NK-Q's mode names as they were. */
    @Test
    public void nkqModeNamesStayAfterAnNKMPanelIsBuilt() throws Exception {
        QPanelData q = q();
        // Built only for its side effect; the result is discarded.
        new MPanelData(StandInFixture.device("0000006001", 6).getGDPDeviceData());
        assertEquals("Deassign", q.getKeyModeName(10));
        assertEquals("Menu Display", q.getKeyModeName(15));
    }
}
