/*
 * Edits a GDPRUInt with a spinner bounded by the element's minimum and maximum, stepping by 1. The
 * constructor first forces the stored value into range, builds the model, then the spinner. Model
 * changes are written to the element through a weak listener, and the element's notifications
 * reach update, which moves the spinner to the new value.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPRUInt;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.WeakListeners;

public class GDPRUIntDefaultComponent extends GDPDefaultComponent implements Observer {

    private SpinnerNumberModel model;

    public GDPRUIntDefaultComponent(GDPRUInt data, GDPDataEditor topComp) {
        super(data, topComp);
        DebugLog.addMessage("adding GDPRUIntDefaultComponent, data=" + data.getValue());
        // catch invalid data...
        int val = ((Integer) data.getValue()).intValue();
        // SpinnerNumberModel throws IllegalArgumentException when the value lies outside its
        // bounds, so an out-of-range value is clamped first; with range 10..20, 25 becomes 20.
        if (val < data.getMin()) {
            data.setValue(data.getMin());
        }
        if (val > data.getMax()) {
            data.setValue(data.getMax());
        }
        val = ((Integer) data.getValue()).intValue();

        model = new SpinnerNumberModel(val, data.getMin(), data.getMax(), 1);
        model.addChangeListener(WeakListeners.change(changeL, model));
        // Must follow the model's creation, since initComponents installs it, and must precede the
        // focus hookup, which reads the spinner's editor; in the default editor, child 0 is its
        // text field.
        initComponents();
        attachDefaultNodeFocusListener(jSpinner1.getEditor().getComponent(0));

        data.addObserver(this);
    }
    // Kept in a field so the weak listener registered on the model stays reachable
    // for as long as this component.
    private ChangeListener changeL = new ChangeListener() {

        public void stateChanged(ChangeEvent e) {
            spinnerModelChanged(e);
        }
    };

    private void spinnerModelChanged(ChangeEvent evt) {
        DebugLog.addMessage("spinner model changed, value = " + model.getNumber().intValue());
        data.setValue(model.getNumber(), true);
    }

    public void update(Observable o, Object arg) {
        if (o instanceof GDPRUInt) {
            // SpinnerNumberModel fires only when the value actually changes, so echoing the
            // element's value back does not write it again.
            jSpinner1.getModel().setValue(data.getValue());
        }
    }

    private void initComponents() {
        jSpinner1 = new JSpinner();
        jSpinner1.setToolTipText(getToolTipText());

        setLayout(new BorderLayout());

        jSpinner1.setModel(model);
        jSpinner1.setPreferredSize(new Dimension(50, 18));
        add(jSpinner1, BorderLayout.WEST);

    }

    @Override
    public void removeNotify() {
        super.removeNotify();
    }
    private JSpinner jSpinner1;
}
