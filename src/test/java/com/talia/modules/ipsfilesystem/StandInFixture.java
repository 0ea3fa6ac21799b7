package com.talia.modules.ipsfilesystem;

import com.melnenix.modules.devicefinder.DeviceFinderSettings;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import org.netbeans.junit.MockServices;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataLoader;
import org.openide.loaders.DataLoaderPool;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.modules.ModuleInstall;
import org.openide.util.Enumerations;
import org.openide.windows.TopComponent;
import com.talia.modules.ipsfilesystem.ipsexplorer.MountList;
import ipsstandin.IPSStandIn;
import com.melnenix.modules.gdpdatasupport.GDPCookie;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Starts the stand-in once on loopback and the module as it starts in the program: its loaders,
 * layer and installer taken from the module's own manifest. Then waits for the mount.
 */
public final class StandInFixture {

    public static IPSStandIn standIn;

    /** The manifest the module's jar carries (written by the build into the classes folder). */
    private static Manifest manifest() throws IOException {
        FileInputStream in = new FileInputStream("target/classes/META-INF/MANIFEST.MF");
        try {
            return new Manifest(in);
        } finally {
            in.close();
        }
    }

    private static Class<?> manifestClass(String resource) throws ClassNotFoundException {
        return Class.forName(resource.replace(".class", "").replace('/', '.'));
    }

    /** The loaders the manifest names in its "OpenIDE-Module-Class: Loader" sections. */
    public static class Loaders extends DataLoaderPool {
        @Override
        protected Enumeration<? extends DataLoader> loaders() {
            List<DataLoader> loaders = new ArrayList<DataLoader>();
            try {
                for (Map.Entry<String, Attributes> section : manifest().getEntries().entrySet()) {
                    if ("Loader".equals(section.getValue().getValue("OpenIDE-Module-Class"))) {
                        loaders.add(DataLoader.getLoader(manifestClass(section.getKey()).asSubclass(DataLoader.class)));
                    }
                }
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            return Enumerations.array(loaders.toArray(new DataLoader[0]));
        }
    }

    /** The layer the manifest names (menus, actions, the MIME resolver of .cbd, .tfi and .lbl). */
    public static class Layer extends Repository.LayerProvider {
        @Override
        protected void registerLayers(Collection<? super URL> layers) {
            try {
                layers.add(StandInFixture.class.getClassLoader().getResource(
                        manifest().getMainAttributes().getValue("OpenIDE-Module-Layer")));
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    private static boolean registered;

    /** The loaders and the file types of the module, as the manifest and the layer register them. */
    public static synchronized void registerLoaders() {
        if (!registered) {
            registered = true;
            MockServices.setServices(Loaders.class, Layer.class, RecordingDialogs.class);
        }
    }

    public static synchronized FileObject mountedRoot() throws Exception {
        if (standIn == null) {
            registerLoaders();
            standIn = new IPSStandIn(new File("stubs/data"), InetAddress.getByName("127.0.0.1"));
            standIn.start();
            // any free port for the replies, so that a running program does not stand in the way
            DeviceFinderSettings.getShared().setPort(0);
            ((ModuleInstall) manifestClass(manifest().getMainAttributes().getValue("OpenIDE-Module-Install"))
                    .getDeclaredConstructor().newInstance()).restored();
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
        GDPCookie cookie = DataObject.find(mountedRoot().getFileObject(serial)).getLookup().lookup(GDPCookie.class);
        for (int page = 0; page < pages; page++) {
            load(cookie, page);
        }
        return cookie;
    }

    /** Opens the device's editor as a double-click does, and returns it once it is open. */
    public static TopComponent openEditor(DataObject device) throws Exception {
        device.getLookup().lookup(OpenCookie.class).open();
        String title = device.getLookup().lookup(GDPCookie.class).getDeviceInfo().getName() + " - ";
        for (int i = 0; i < 100; i++) {
            for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
                if (tc.getName() != null && tc.getName().startsWith(title)) {
                    return tc;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no editor opened for " + title);
    }

    /** The components of this type inside the container, depth first. */
    public static <T> List<T> components(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(components((Container) child, type));
            }
        }
        return found;
    }

    /** Answers the next file chooser the program shows with this file, as a user would. */
    public static void chooseFile(final File file) {
        Thread answer = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < 200; i++) {
                    for (Window w : Window.getWindows()) {
                        final List<JFileChooser> choosers = components(w, JFileChooser.class);
                        if (w.isShowing() && !choosers.isEmpty()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    choosers.get(0).setSelectedFile(file);
                                    choosers.get(0).approveSelection();
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    private StandInFixture() {
    }
}
