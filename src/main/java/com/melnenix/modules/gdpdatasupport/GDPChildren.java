/*
 * Keeps the child nodes of one page of a GDP file in step with its data. The keys are the
 * non-markup elements of every group on that page, and each key's node is the one its element
 * supplies. Loads are started through the cookie when the children are first shown, when the file
 * changes, or when a watched task finishes, and the listener passed to loadGDPData rebuilds the
 * keys. The added flag is true between addNotify and removeNotify, and only then do file changes
 * and data-loaded events cause a reload or rebuild.
 */
package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPMarkup;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.event.ChangeEvent;

import org.openide.ErrorManager;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileRenameEvent;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Task;
import org.openide.util.TaskListener;
import org.openide.util.WeakListeners;

/**
 * Supports Node.Children of GDPDataObjects. Handles reloading of data and listeners
 * existence if node is deleted from tree.
 *
 */
public class GDPChildren extends Children.Keys implements FileChangeListener, TaskListener {

    /**
     * Index of the page whose elements these children show; used for every getPage and loadGDPData
     * call.
     */
    private int page;
    private boolean added = false;
    private final GDPCookie cookie;

    public GDPChildren(GDPCookie cookie, int page) {
        super();
        this.cookie = cookie;
        this.page = page;
        DebugLog.addMessage("============== GDPChildren Created. ==============");
        // dataLoadedListener is declared below, but field initializers run before this constructor
        // body, so it is already set here. The weak wrapper, with the cookie as source, keeps the
        // cookie's listener list from holding these children alive.
        cookie.addDataLoadedListener((ActionListener) WeakListeners.create(ActionListener.class,
                dataLoadedListener, cookie));

        // When the page is already in memory the keys are built at once; getPage with false never
        // starts a load.
        if (cookie.getGDPDeviceData() != null &&
                cookie.getGDPDeviceData().getPage(page, false) != null) {
            stateChanged(null);
            getNodes();
        }
    }

    private ActionListener dataLoadedListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            System.out.println("GDPChildren.dataLoadedAction");
            // Only children in use follow the data, as for file changes: the children of a page
            // node that a reload destroyed would claim the new elements' nodes as well.
            if (added) {
                stateChanged(null);
            }
        }
    };

    /**
     * Each key gives exactly one node, the one its element returns.
     */
    protected Node[] createNodes(Object key) {
        GDPElement el = (GDPElement) key;
        return new Node[]{el.getNode()};
    }

    public void stateChanged(ChangeEvent e) {
        // Nothing is rebuilt once the cookie is invalid or the page is not loaded, so the keys
        // keep their previous state.
        if (cookie.isValid()) {
            GDPDeviceData deviceData = cookie.getGDPDeviceData();
            if (deviceData != null && deviceData.getPage(page) != null) {
                update();
            }
        }
    }

    public void taskFinished(Task task) {
        if (cookie.isValid()) {
            try {
                // Unlike stateChanged, updateAction rebuilds without checking that the page is
                // present; a missing page ends in the NullPointerException branch of update and
                // clears the keys.
                cookie.loadGDPData(page, updateAction);
            } catch (IOException ex) {
                ErrorManager.getDefault().notify(ex);
            }
        }
    }

    private ActionListener updateAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            update();
        }
    };

    private void update() {
        try {
            GDPDeviceData deviceData = cookie.getGDPDeviceData();
            GDPPageData data = deviceData.getPage(page);
            final ArrayList<GDPElement> addedElements = new ArrayList<GDPElement>();

            GDPGroup[] groups = data.getGdpGroups();
            for (int i = 0; i < groups.length; i++) {
                GDPElement[] elements = groups[i].getElements();
                for (int j = 0; j < elements.length; j++) {
                    //Don't add markup Elements
                    if (!(elements[j] instanceof GDPMarkup)) {
                        addedElements.add(elements[j]);
                    }
                }
            }

            // setKeys replaces the whole key list; nodes for keys still present are kept, and
            // nodes for the others are removed.
            setKeys(addedElements.toArray());
        } catch (NullPointerException ex) {
            setKeys(Collections.EMPTY_SET);
        }
    }

    protected void addNotify() {
        super.addNotify();
        cookie.addFileChangeListener(this);
        added = true;
        try {
            // The listener rebuilds the keys through stateChanged once the cookie reports that the
            // page has loaded.
            cookie.loadGDPData(page, new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    stateChanged(null);
                }
            });

        } catch (IOException ex) {
            ErrorManager.getDefault().notify(ex);
        }
    }

    protected void removeNotify() {
        super.removeNotify();
        cookie.removeFileChangeListener(this);
        added = false;
        // Clearing the keys drops the element nodes while these children are not shown.
        setKeys(Collections.EMPTY_SET);
    }

    public void fileRenamed(FileRenameEvent fe) {
        //Does Nothing
    }

    public void fileAttributeChanged(FileAttributeEvent fe) {
        //Does Nothing
    }

    public void fileFolderCreated(FileEvent fe) {
        //Does Nothing
    }

    public void fileDeleted(FileEvent fe) {
        //Does Nothing
    }

    public void fileDataCreated(FileEvent fe) {
        //Does Nothing
    }

    public void fileChanged(FileEvent fe) {

        if (added) {
            try {
                DebugLog.addMessage("GDPChildren.fileChanged");
                // The changed file is reloaded for this page only, then the keys are rebuilt by
                // updateAction.
                cookie.loadGDPData(page, updateAction);
            } catch (IOException ex) {
                ErrorManager.getDefault().notify(ex);
            }
        }
    }

    protected void finalize() throws Throwable {
        super.finalize();
        DebugLog.addMessage("=============== GDPChildren finalized ===============");
    }
}
