/*
 * Shows a GDPTable as child nodes keyed by index, either one node per row or one per column,
 * chosen at construction with rows as the default. Keys are built in stateChanged only while
 * attached: addNotify builds them once and removeNotify clears them. A later change to the table's
 * size appears only if stateChanged is called again.
 */
package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.gdpdatasupport.gdpnodes.TableColumnNode;
import com.melnenix.modules.gdpdatasupport.gdpnodes.TableRowNode;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.util.Collections;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class GDPTableChildren extends Children.Keys implements ChangeListener{

    private boolean added=false;
    protected final GDPTable table;
    private boolean rowNodes = false;

    public GDPTableChildren(GDPTable table)
    {
        this.table=table;
        // The one-argument form always shows rows; the two-argument form overrides this right
        // after delegating here.
        rowNodes =true;
    }

    public GDPTableChildren (GDPTable table, boolean rowNodes)
    {
        this (table);
        this.rowNodes = rowNodes;
        DebugLog.addMessage("GDPTableChildren called, rowNodes=" + rowNodes);
    }

    protected Node[] createNodes(Object key) {
        if (rowNodes){
            return new Node[] {new TableRowNode(table, ((Integer)key).intValue())};
        }
        else {
            return new Node[] {new TableColumnNode(table, ((Integer)key).intValue())};
        }
    }

    public void stateChanged (ChangeEvent e)
    {

        int numElements;
        // Calls made while detached are ignored, and addNotify rebuilds the keys on attach.
        if (added) {
            numElements = table.getNumColumns();
        
            if (rowNodes) {
                // numElements starts as the column count and is replaced for row mode; for
                // example, a 4-row, 2-column table gives keys 0..3 for rows or 0..1 for columns.
                numElements = table.getNumRows();
                //number of keys equals the number of rows
                Integer[] elements=new Integer[numElements];
                for (int i=0;i<numElements;i++) {
                    elements[i]=new Integer(i);
                }
                setKeys(elements);
            }

            else {
                //number of keys equals the number of columns
                Integer[] elements=new Integer[numElements];
                for (int i=0;i<numElements;i++) {
                    elements[i]=new Integer(i);
                }
                setKeys(elements);
            }
        }
    }

    protected void addNotify()
    {
        super.addNotify();
        added=true;
        //we create the children's nodes once
        stateChanged(null);
    }

    protected void removeNotify()
    {
        super.removeNotify();
        added=false;
        //removes all of the nodes.
        setKeys(Collections.EMPTY_SET);
    }

}
