/*
 * Provides the child nodes of the key-definitions node, one per table row. The constructor
 * subscribes to the table, and each notification from the table calls stateChanged so the child
 * list is refreshed.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.GDPTableChildren;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;

import java.util.Observable;
import java.util.Observer;

import javax.swing.event.ChangeEvent;

import org.openide.nodes.Node;

public class QPanelKeyChildren extends GDPTableChildren implements Observer {

    public QPanelKeyChildren(GDPTable table) {
        super(table, true);
        table.addObserver(this);
    }

    @Override
    protected Node[] createNodes(Object key) {	// the key is a Integer representing the row index.

        // The key is the row index as an Integer, so each child is a QPanelKeyRowNode for that
        // row.
        return new Node[]{new QPanelKeyRowNode(table, (Integer) key)};
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        super.stateChanged(e);
    }

    @Override
    protected void addNotify() {
        super.addNotify();
        System.out.println("QPanelKeyChildren.ADDNotify() called");
    }

    @Override
    protected void removeNotify() {
        super.removeNotify();
        System.out.println("QPanelKeyChildren.REMOVENotify() called");
    }

    public void update(Observable o, Object arg) {
        // Any table notification, whatever its argument, triggers the refresh.
        stateChanged(null);
        System.out.println("QPanelKeyChildren.update called.");
    }
}
