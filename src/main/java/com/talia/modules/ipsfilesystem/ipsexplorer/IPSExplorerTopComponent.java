/*
 * A single explorer window whose tree hides its root and lists one node per mounted IPS file
 * system. The Mounts children listen to MountList only while the tree uses them, turning each
 * mount root into the node of its DataObject, which IPSFolderLoader makes an IPSFolderDataObject.
 * Copy, cut, paste and delete are bound to the explorer manager and switched on only while the
 * window is active.
 */
package com.talia.modules.ipsfilesystem.ipsexplorer;

import java.awt.BorderLayout;
import javax.swing.ActionMap;
import javax.swing.text.DefaultEditorKit;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The IPS explorer: one node per mounted IPS, with its devices below.
 */
public class IPSExplorerTopComponent extends TopComponent implements ExplorerManager.Provider {

    private static final long serialVersionUID = 1L;
    /**
     * Created on first use by findInstance, under the class lock.
     */
    private static IPSExplorerTopComponent instance;
    private final ExplorerManager manager = new ExplorerManager();

    private IPSExplorerTopComponent() {
        setName("IPS Explorer");
        setLayout(new BorderLayout());
        BeanTreeView view = new BeanTreeView();
        view.setRootVisible(false);
        add(view, BorderLayout.CENTER);
        ActionMap map = getActionMap();
        map.put(DefaultEditorKit.copyAction, ExplorerUtils.actionCopy(manager));
        map.put(DefaultEditorKit.cutAction, ExplorerUtils.actionCut(manager));
        map.put(DefaultEditorKit.pasteAction, ExplorerUtils.actionPaste(manager));
        // True asks for confirmation before nodes are deleted.
        map.put("delete", ExplorerUtils.actionDelete(manager, true));
        // The lookup carries the selected nodes and this action map, so global actions act on the
        // tree's selection.
        associateLookup(ExplorerUtils.createLookup(manager, map));
        AbstractNode root = new AbstractNode(new Mounts());
        root.setName("IPS Units");
        manager.setRootContext(root);
    }

    public static synchronized IPSExplorerTopComponent findInstance() {
        if (instance == null) {
            instance = new IPSExplorerTopComponent();
        }
        return instance;
    }

    /** Docks the explorer in the platform's explorer mode and shows it. */
    public static void showExplorer() {
        IPSExplorerTopComponent tc = findInstance();
        Mode m = WindowManager.getDefault().findMode("explorer");
        // With no explorer mode, the window opens wherever the window system puts it.
        if (m != null) {
            m.dockInto(tc);
        }
        tc.open();
        tc.requestActive();
    }

    public ExplorerManager getExplorerManager() {
        return manager;
    }

    @Override
    protected void componentActivated() {
        ExplorerUtils.activateActions(manager, true);
    }

    @Override
    protected void componentDeactivated() {
        ExplorerUtils.activateActions(manager, false);
    }

    @Override
    public int getPersistenceType() {
        // Never restored on restart; Installer and the menu action open it instead.
        return PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        return "IPSExplorerTopComponent";
    }

    /** The mount roots' own nodes, kept in step with MountList. */
    private static class Mounts extends Children.Keys<FileObject> implements ChangeListener {

        @Override
        protected void addNotify() {
            MountList.DEFAULT.addChangeListener(this);
            // Loads the current mounts at once, since the listener reports only later changes.
            stateChanged(null);
        }

        @Override
        protected void removeNotify() {
            MountList.DEFAULT.removeChangeListener(this);
        }

        public void stateChanged(ChangeEvent e) {
            // Children.Keys keeps existing nodes for roots that are still mounted and makes nodes
            // only for new ones.
            setKeys(MountList.DEFAULT.getMounts());
        }

        @Override
        protected Node[] createNodes(FileObject root) {
            try {
                return new Node[] {DataObject.find(root).getNodeDelegate()};
            } catch (DataObjectNotFoundException ex) {
                // A root with no DataObject gets no node instead of failing the whole list.
                return new Node[0];
            }
        }
    }
}
