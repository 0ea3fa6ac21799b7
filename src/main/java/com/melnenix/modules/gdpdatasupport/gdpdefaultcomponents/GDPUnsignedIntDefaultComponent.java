/*
 * Shows a GDPUnsignedInt either as a fixed label, when it is constant, or as a spinner held to the
 * range of its byte width, and keeps the spinner and the element in step both ways. Spinner edits
 * go through the model's change listener to data.setValue, and observer notifications push the
 * element's value back into the model. Focus on the spinner's text field marks the node active. If
 * the model cannot be built, the IllegalArgumentException is logged and no spinner is added.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPUnsignedInt;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.nodes.Node;

public class GDPUnsignedIntDefaultComponent extends GDPDefaultComponent implements Observer {

    private SpinnerNumberModel model;
    private JSpinner jSpinnerValue;

    public GDPUnsignedIntDefaultComponent(GDPUnsignedInt data, GDPDataEditor topComp) {
        super(data, topComp);
        init();
    }

    public GDPUnsignedIntDefaultComponent(GDPUnsignedInt data, GDPDataEditor topComp, Node node) {
        super(data, topComp, node);
        init();
    }

    private void init() {

        GDPUnsignedInt uintdata = (GDPUnsignedInt) data;
        // The figure logged after "numBytes" is the bit width, numBytes times 8.
        DebugLog.addMessage("GDPUnsignedInt Default Component, value:" + uintdata.getValue()+", numBytes: "+(uintdata.getNumBytes()*8));

        if (uintdata.isConstant()) {
            setLayout(new BorderLayout());
            add(new JLabel(uintdata.getValue().toString()), BorderLayout.CENTER);
        } else {
            // One byte allows 0 to 255 and two allow 0 to 65535; four or more are capped at
            // 0xFFFFFFFF. A value outside the bounds makes SpinnerNumberModel throw
            // IllegalArgumentException, which is caught below.
            try {
                // four-byte values are Longs, the rest Integers
                model = uintdata.getNumBytes() >= 4
                        ? new SpinnerNumberModel((Long) uintdata.getValue(), Long.valueOf(0), Long.valueOf(0xFFFFFFFFL), Long.valueOf(1))
                        : new SpinnerNumberModel(((Integer) uintdata.getValue()).intValue(), 0, (1 << (uintdata.getNumBytes() * 8)) - 1, 1);
                model.addChangeListener(new ChangeListener() {

                    public void stateChanged(ChangeEvent evt) {
                        spinnerModelChanged(evt);
                    }
                });

                initComponents();
                jSpinnerValue.setValue(data.getValue());

                // Component 0 of the default spinner editor is its text field, which is what
                // actually takes focus when the user types.
                jSpinnerValue.getEditor().getComponent(0).addFocusListener(new UnsignedIntFocusListener(this));
                // The observer is registered only on the editable path; the constant label never
                // changes.
                uintdata.addObserver(this);
            } catch (IllegalArgumentException ex) {
                DebugLog.addMessage(ex.getMessage());
                DebugLog.addMessage("name: " + data.getName() + ", value: " + data.getValue());
            }
        }
    }

    private void spinnerModelChanged(ChangeEvent evt) {
        // The log shows the value cut to an int, but setValue gets the Number unchanged, Long or
        // Integer.
        DebugLog.addMessage("spinner model changed, value = " + model.getNumber().intValue());
        data.setValue(model.getNumber(), true);
    }

    /*
     * Whenever the spinner's editor gains focus, mark this component as the active node.
     */
    private class UnsignedIntFocusListener extends FocusAdapter {

        GDPUnsignedIntDefaultComponent comp;

        public UnsignedIntFocusListener(GDPUnsignedIntDefaultComponent comp) {
            this.comp = comp;
        }

        @Override
        public void focusGained(FocusEvent e) {
            DebugLog.addMessage("USIGNED INT focusGained");
            setAsActiveNode();
        }

        @Override
        public void focusLost(FocusEvent e) {
            DebugLog.addMessage("UNSIGNED INT focusLost called");
        }
    }

    private void initComponents() {

        jSpinnerValue = new JSpinner();
        // Copies the tooltip as it is now; later changes to it are not passed on.
        jSpinnerValue.setToolTipText(getToolTipText());
        setLayout(new BorderLayout());

        jSpinnerValue.setModel(model);
        // The spinner has a fixed preferred size of 50x18, and WEST placement keeps that width.
        jSpinnerValue.setPreferredSize(new Dimension(50, 18));
        add(jSpinnerValue, BorderLayout.WEST);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof GDPUnsignedInt) {
            // SpinnerNumberModel fires a change only when the new value differs, so an echo of a
            // value that came from the spinner does not call setValue again.
            jSpinnerValue.getModel().setValue(data.getValue());
        }
    }
}
