/*
 * Shows a GDPDeviceExplorerView filling a white panel, rooted at the node passed in, with an
 * optional node preselected. The panel owns the ExplorerManager and exposes it through
 * ExplorerManager.Provider. Explorer views placed inside the panel use that provider to find the
 * manager that supplies their root and selection.
 */
package com.melnenix.modules.gdpdatasupport.send;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyVetoException;

import javax.swing.JPanel;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;

/**
 * Panel showing a device explorer view rooted at the given node.
 */
public class GDPSendSelectorPanel extends JPanel implements ExplorerManager.Provider {

    private ExplorerManager manager = new ExplorerManager();
    private transient GDPDeviceExplorerView view;

    /**
     * Creates new form GDPSendSelectorPanel
     */
    public GDPSendSelectorPanel(Node node, Node defaultSelection) {
        setLayout(new BorderLayout());
        view = initGui();
        // The root is set before the selection so the preselected node is chosen within this tree.
        manager.setRootContext(node);
        this.view.setBackground(Color.WHITE);
        try {
            if (defaultSelection != null) {
                manager.setSelectedNodes(new Node[]{defaultSelection});
            } else {
                // A null default clears the selection rather than keeping an earlier one.
                manager.setSelectedNodes(new Node[0]);
            }
        } catch (PropertyVetoException veto) {
            // A vetoed selection is only printed; the panel is still built with its root set.
            veto.printStackTrace();
        }

    }

    public ExplorerManager getExplorerManager() {
        return manager;
    }

    protected GDPDeviceExplorerView initGui() {
        GDPDeviceExplorerView view = new GDPDeviceExplorerView();
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        add(view);
        return view;
    }
}
