/*
 * Tests RouterData, which reads card details for an NK3G router from its device pages and writes
 * edits back into those pages. The device is loaded with its first four pages through
 * StandInFixture.device, then wrapped in RouterData. InputDetailsPanel and InputCardDetailsModel
 * are built on that data, so an edit made through them is checked in the GDPTable or element of
 * the page it ends up in.
 */
package com.melnenix.modules.nk3grouter;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPBoolean;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.nk3grouter.tables.InputCardDetailsModel;
import com.talia.modules.ipsfilesystem.StandInFixture;
import org.junit.Test;
import static org.junit.Assert.*;

public class RouterDataTest {

    /**
     * Each card page holds its details as an element named "Details", cast here to a GDPTable.
     */
    private static GDPTable table(GDPCookie cookie, int page) {
        return (GDPTable) cookie.getGDPDeviceData().getPage(page).getByName("Details");
    }

    @Test
    public void cardsAreReadFromThePagesAndASlotChangeShowsTheCard() throws Exception {
        // Pages 0 to 3 are loaded before RouterData reads them.
        RouterData data = new RouterData(StandInFixture.device("0000004001", 4));
        // Index 1 is the second input card.
        InputCardDetails in2 = data.getInputCardDetails(1);
        assertTrue(in2.isPresent());
        assertEquals(0xFF, in2.getSignalPresent());
        assertEquals("0000050042", in2.getSerialNum());
        assertFalse(data.getInputCardDetails(2).isPresent());
        assertTrue(data.getMatrixCardDetails(0).isPrimary());
        assertTrue(data.getCPUCardDetails(0).isMaster());

        final int[] updates = {0};
        // Counts each call to updateData and still runs the real one.
        InputDetailsPanel panel = new InputDetailsPanel(data) {
            @Override
            protected void updateData() {
                updates[0]++;
                super.updateData();
            }
        };
        panel.setSlot(2);
        panel.setSlot(2);
        // Setting the same slot again still refreshes the panel, so two calls give two updates.
        assertEquals("the same slot shows its card again", 2, updates[0]);
    }

    @Test
    public void eqEditWritesTheInputsBitAndSwapOverSetsItsElement() throws Exception {
        GDPCookie cookie = StandInFixture.device("0000004001", 4);
        RouterData data = new RouterData(cookie);
        InputCardDetailsModel model = new InputCardDetailsModel(data.getInputCardDetails(0));
        assertEquals(Boolean.TRUE, model.getValueAt(0, 1));   // signal 0x05: input 1 present
        assertEquals(Boolean.FALSE, model.getValueAt(0, 2));  // input 2 not
        // Row 1 is the EQ row and column 8 is input 8.
        model.setValueAt(Boolean.TRUE, 1, 8);                 // EQ on input 8
        // 0x8F has bit 7 set, the bit for input 8 when input n is bit n-1, as the 0x05 reading
        // above shows for inputs 1 and 2.
        assertEquals(0x8F, ((Integer) table(cookie, 1).getElement(0, 1).getValue()).intValue());

        data.setForceCPUSwapOver(true);
        // The swap-over flag is found by name in the second group of page 3.
        GDPBoolean swap = (GDPBoolean) cookie.getGDPDeviceData().getPage(3).getGdpGroups()[1].findElement("Force Redundant Swap-Over");
        assertEquals(Boolean.TRUE, swap.getValue());
    }
}
