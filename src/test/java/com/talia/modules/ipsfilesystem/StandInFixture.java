package com.talia.modules.ipsfilesystem;

import com.melnenix.modules.devicefinder.DeviceFinderSettings;
import com.melnenix.modules.gdpdatasupport.tfiloader.TFIDataLoader;
import com.melnenix.modules.geneoslegacyeditor.GeneosLegacyDataLoader;
import com.melnenix.modules.globallabels.LabelDataLoader;
import com.melnenix.modules.nk3grouter.NK3GDataLoader;
import com.melnenix.modules.nkm.NKMDataLoader;
import com.melnenix.modules.nkq.NKQDataLoader;
import com.melnenix.modules.vcoreeditor.VCoreDataLoader;
import com.melnenix.modules.ipsdatasupport.IPSDataLoader;
import com.melnenix.modules.jbox.JBoxDataLoader;
import com.talia.modules.ipsfilesystem.ipsexplorer.IPSFolderLoader;
import java.util.Enumeration;
import org.netbeans.junit.MockServices;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataLoader;
import org.openide.loaders.DataLoaderPool;
import org.openide.util.Enumerations;
import com.talia.modules.ipsfilesystem.ipsexplorer.MountList;
import ipsstandin.IPSStandIn;
import com.melnenix.modules.gdpdatasupport.GDPCookie;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.net.InetAddress;
import org.openide.filesystems.FileObject;

/**
 * Starts the stand-in once on loopback and the module as it starts in the program (its loaders
 * registered as the manifest does), then waits for the mount.
 */
public final class StandInFixture {

    public static IPSStandIn standIn;

    public static class Loaders extends DataLoaderPool {
        @Override
        protected Enumeration<? extends DataLoader> loaders() {
            return Enumerations.array(new DataLoader[] {
                DataLoader.getLoader(IPSFolderLoader.class), DataLoader.getLoader(IPSDataLoader.class),
                DataLoader.getLoader(JBoxDataLoader.class), DataLoader.getLoader(GeneosLegacyDataLoader.class),
                DataLoader.getLoader(TFIDataLoader.class), DataLoader.getLoader(LabelDataLoader.class),
                DataLoader.getLoader(VCoreDataLoader.class), DataLoader.getLoader(NKQDataLoader.class),
                DataLoader.getLoader(NKMDataLoader.class), DataLoader.getLoader(NK3GDataLoader.class)});
        }
    }

    private static boolean registered;

    /** The loaders and the file types of the module, as the manifest and the layer register them. */
    public static synchronized void registerLoaders() {
        if (!registered) {
            registered = true;
            MockServices.setServices(Loaders.class, RecordingDialogs.class);
            FileUtil.setMIMEType("cbd", IPSFileSystem.MIME_PREFIX + "-saved");
            FileUtil.setMIMEType("tfi", TFIDataLoader.REQUIRED_MIME);
            FileUtil.setMIMEType("lbl", LabelDataLoader.REQUIRED_MIME);
        }
    }

    public static synchronized FileObject mountedRoot() throws Exception {
        if (standIn == null) {
            registerLoaders();
            standIn = new IPSStandIn(new File("stubs/data"), InetAddress.getByName("127.0.0.1"));
            standIn.start();
            // any free port for the replies, so that a running program does not stand in the way
            DeviceFinderSettings.getShared().setPort(0);
            new Installer().restored();
        }
        for (int i = 0; i < 150 && MountList.DEFAULT.getMounts().length == 0; i++) {
            Thread.sleep(100);
        }
        return MountList.DEFAULT.getMounts()[0];
    }

    /** Loads a page through the cookie as the editor does, and waits for it. */
    public static void load(GDPCookie cookie, int page) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        cookie.loadGDPData(page, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("page " + page + " did not load");
        }
    }

    /** A device of the stand-in, its pages loaded as its editor loads them. */
    public static GDPCookie device(String serial, int pages) throws Exception {
        GDPCookie cookie = org.openide.loaders.DataObject.find(mountedRoot().getFileObject(serial)).getLookup().lookup(GDPCookie.class);
        for (int page = 0; page < pages; page++) {
            load(cookie, page);
        }
        return cookie;
    }

    private StandInFixture() {
    }
}
