package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.openide.nodes.Node;

/**
 * The default table cell editor for <code>GDPDataElement</code> objects.
 * @see com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode
 */
public class GDPTableCellEditor extends AbstractCellEditor implements TableCellEditor{
    /**
     * Set by the last getTableCellEditorComponent call. getCellEditorValue reads its value.
     */
    private GDPDataElement element;
    private GDPDataEditor topComp;
    private Node [] tableNodes;
    /**
     * Constructor. Specifies the top component to use for this editor.
     * @param topComp the <code>TopComponent</code> that this cell editor was invoked from.
     * @param tableNodes the nodes of the table rows, activated when a row is edited.
     */
    public GDPTableCellEditor(GDPDataEditor topComp,Node[] tableNodes){
        this.topComp = topComp;
        this.tableNodes = tableNodes;
    }

    /**
     * Returns the value of the edited item, or null if not set.
     * @return the value of the edited item, or null if not set.
     */
    public Object getCellEditorValue() {
        if(element!=null)
            return element.getValue();
        else
            return null;
    }
    /**
     * Returns the editor component, if we have been defined, otherwise return null.
     * @return Returns the editor component, if we have been defined, otherwise return null.
     */
    public java.awt.Component getElementComponent(){
        if(element!=null)
            return element.getDefaultComponent(topComp);
        else
            return null;
    }
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
        // Other values get a placeholder label and leave element unchanged, so getCellEditorValue
        // still returns the previous element's value.
        if (value instanceof GDPDataElement) {

            DebugLog.addMessage("GetTableCellEditorComponent called, GDPDataElement");
            // tableNodes needs an entry for every editable row. The row's node is activated before
            // the editor component is built.
            topComp.setActivatedNodes(new Node [] {tableNodes[row]});
            element = (GDPDataElement) value;
            return element.getDefaultComponent(topComp);
        }
        else
            return new JLabel("Not GDPDataElement"); // NOI18N.

    }


}
