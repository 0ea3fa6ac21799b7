/*
 * Shows a GDPStringList's options in a combo box whose selected index mirrors the element's
 * integer value, written back when the user picks an entry. When the stored index is out of range,
 * a red "Error" entry is appended and selected; it is removed on the next update or user choice.
 * The updating flag makes the action handler ignore events caused by this class's own changes to
 * the combo box.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPStringList;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;

import javax.swing.JComboBox;

import org.openide.nodes.Node;

public class GDPStringListDefaultComponent extends GDPDefaultComponent {

    /**
     * Same element as the superclass's data, kept typed so options and value are read without
     * casts.
     */
    private GDPStringList data;
    /**
     * Remembered so the same entry can be removed later.
     */
    private String ERROR_ITEM;
    private boolean hasError = false;
    private boolean updating = false;

    /**
     * this.data must be set before initComponents reads the options, and the combo box must exist
     * before init attaches listeners.
     */
    public GDPStringListDefaultComponent(GDPDataElement data, GDPDataEditor topComp) {
        super(data, topComp);
        this.data = (GDPStringList) data;
        initComponents();
        init();
    }

    public GDPStringListDefaultComponent(GDPDataElement data, GDPDataEditor topComp, Node node) {
        super(data, topComp, node);
        this.data = (GDPStringList) data;
        initComponents();
        init();
    }

    /**
     * The stored index is selected before the action listener is added, so the initial selection
     * is not written back to the element.
     */
    private void init() {
        attachDefaultNodeFocusListener(jComboBox1);
        selectStoredIndex();
        jComboBox1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        data.addObserver(this);
    }

    /**
     * Removing the error entry can change the selection and fire an action event, so it is done
     * under updating.
     */
    public void update(Observable o, Object arg) {
        if (hasError) {
            updating = true;
            try {
                jComboBox1.removeItem(ERROR_ITEM);
            } catch (ArrayIndexOutOfBoundsException ex) {
                DebugLog.addMessage("GDPStringListDefaultComponent: ArrayListOutOfBoundsException");
            } finally {
                updating = false;
            }
            hasError = false;
        }
        selectStoredIndex();
    }

    /**
     * JComboBox throws IllegalArgumentException for an index below -1 or past the last item; with
     * 3 options a stored value of 5 appends the error entry at index 3 and selects it.
     */
    private void selectStoredIndex() {
        try {
            jComboBox1.setSelectedIndex(((Integer) data.getValue()).intValue());    //set current index
        } catch (IllegalArgumentException ex) {
            updating = true;
            try {
                ERROR_ITEM = "<html><font color=red>Error</html>";
                jComboBox1.addItem(ERROR_ITEM);
                jComboBox1.setSelectedItem(ERROR_ITEM);
                hasError = true;
            } finally {
                updating = false;
            }
        }
    }

    private void initComponents() {
        jComboBox1 = new JComboBox<String>(data.getOptions());
        jComboBox1.setToolTipText(super.getToolTipText());
        // GridBagLayout with default constraints centres the combo box.
        this.setLayout(new GridBagLayout());
        this.add(jComboBox1, new GridBagConstraints());
    }

    /**
     * The error entry is appended last, so removing it leaves the indices of the real options
     * unchanged before the index is written.
     */
    private void jComboBox1ActionPerformed(ActionEvent evt) {
        if (updating) {
            return;
        }
        if (hasError) {
            jComboBox1.removeItem(ERROR_ITEM);
            hasError = false;
        }
        data.setValue(new Integer(jComboBox1.getSelectedIndex()), true);
    }

    private JComboBox jComboBox1;
}
