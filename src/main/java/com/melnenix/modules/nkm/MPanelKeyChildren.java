/*
 * Supplies one child node per row of a key table and refreshes them when the table reports a
 * change. It registers itself as an Observer of the table, and update forwards each notification
 * to stateChanged with a null event, so the inherited refresh must accept null.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.gdpdatasupport.GDPTableChildren;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;

import java.util.Observable;
import java.util.Observer;

import javax.swing.event.ChangeEvent;

import org.openide.nodes.Node;

/**
* Provides children for nodes that contain GDPTables.
* These children are the rows of the table.
*/
public class MPanelKeyChildren extends GDPTableChildren implements Observer
{
	public MPanelKeyChildren(GDPTable table)
	{
		super(table, true);
		// Observable keeps a reference to this object for as long as it stays registered.
		table.addObserver(this);
	}

	protected Node[] createNodes(Object key)
	{
		// Keys are Integer row indices, and each becomes an MPanelKeyRowNode for that row of the
		// table.
		return new Node[] { new MPanelKeyRowNode((GDPTable) table, ((Integer)key).intValue()) };
	}

	public void stateChanged(ChangeEvent e)
	{
		super.stateChanged(e);
		System.out.println("MPanelKeyChildren.stateChanged() called");
	}

	protected void addNotify()
	{
		super.addNotify();
		System.out.println("MPanelKeyChildren.ADDNotify() called");
	}

	protected void removeNotify()
	{
		super.removeNotify();
		System.out.println("MPanelKeyChildren.REMOVENotify() called");
	}

	public void update(Observable o, Object arg)
	{
		stateChanged(null);
	}
}
