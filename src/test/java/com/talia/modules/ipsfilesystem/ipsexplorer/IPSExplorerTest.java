package com.talia.modules.ipsfilesystem.ipsexplorer;

import com.talia.modules.ipsfilesystem.StandInFixture;
import javax.swing.Action;
import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import static org.junit.Assert.*;

public class IPSExplorerTest {

    private static final String JBOX = "0000002001";

    /**
     * Runs the first RefreshDevicesAction among the root node's actions with a null event, and
     * fails the test if the node offers none.
     */
    private static void refresh(FileObject root) throws Exception {
        for (Action a : DataObject.find(root).getNodeDelegate().getActions(false)) {
            if (a instanceof RefreshDevicesAction) {
                a.actionPerformed(null);
                return;
            }
        }
        fail("no Refresh Devices on the IPS node");
    }

    @Test
    public void refreshOnTheIPSNodeShowsDevicesComingAndGoing() throws Exception {
        FileObject root = StandInFixture.mountedRoot();
        StandInFixture.standIn.setPresent(JBOX, false);
        try {
            refresh(root);
            assertNull(root.getFileObject(JBOX));
        } finally {
            // Restored in finally, so the device is present again even when the assertion above
            // fails, which the second refresh relies on.
            StandInFixture.standIn.setPresent(JBOX, true);
        }
        refresh(root);
        assertNotNull(root.getFileObject(JBOX));
    }
}
