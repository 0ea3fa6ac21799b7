package com.talia.modules.ipsfilesystem;

import com.talia.modules.ipsfilesystem.ipsexplorer.MountList;
import ipsstandin.IPSStandIn;
import java.io.File;
import java.net.InetAddress;
import org.openide.filesystems.FileObject;

/** Starts the stand-in once on loopback and the module as it starts in the program, then waits for the mount. */
public final class StandInFixture {

    public static IPSStandIn standIn;

    public static synchronized FileObject mountedRoot() throws Exception {
        if (standIn == null) {
            standIn = new IPSStandIn(new File("stubs/data"), InetAddress.getByName("127.0.0.1"));
            standIn.start();
            new Installer().restored();
        }
        for (int i = 0; i < 150 && MountList.DEFAULT.getMounts().length == 0; i++) {
            Thread.sleep(100);
        }
        return MountList.DEFAULT.getMounts()[0];
    }

    private StandInFixture() {
    }
}
