/*
 * Edits a GDPInt or GDPRangedInt element with an integer spinner stepping by 1. Each constructor
 * fixes the bounds first, from the element's byte count or its own range, then init builds the
 * model and spinner. It registers a weakly held change listener that writes spinner values into
 * the element, a focus listener that activates the node, and the component as an observer that
 * copies element changes back into the spinner.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPAbstractDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPInt;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPRangedInt;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.nodes.Node;
import org.openide.util.WeakListeners;

/**
 * Spinner editor for GDPInt and GDPRangedInt elements; plain GDPInt values take the signed range
 * of their byte count.
 */
public class GDPIntDefaultComponent extends GDPDefaultComponent implements Observer{
    
    
    public GDPIntDefaultComponent(GDPInt data, GDPDataEditor topComp){
        super(data,topComp);
        // Signed: one byte gives -128 to 127.
        maxValue = (int) ((1L << (data.getNumBytes()*8 - 1)) - 1);
        // Two bytes give 32767 and -32768; the shift is done in long so four bytes yield exactly
        // 2147483647 and -2147483648.
        minValue = -maxValue - 1;
        init();
    }
    
    public GDPIntDefaultComponent(GDPInt data, GDPDataEditor topComp, Node node){
        super(data,topComp,node);  
        maxValue = (int) ((1L << (data.getNumBytes()*8 - 1)) - 1);
        minValue = -maxValue - 1;
        init();
    }

    public GDPIntDefaultComponent(GDPRangedInt data, GDPDataEditor topComp){
        super(data,topComp);
        maxValue = data.getMaxValue();
        minValue = data.getMinValue();
        init();
    }
    
    public GDPIntDefaultComponent(GDPRangedInt data, GDPDataEditor topComp, Node node){
        super(data,topComp,node);  
        maxValue = data.getMaxValue();
        minValue = data.getMinValue();
        init();
    }

    private void init(){
        try{
            // The model constructor throws IllegalArgumentException when the value lies outside
            // the bounds, for example 150 in a 0 to 100 ranged int; the catch below then leaves
            // the spinner uncreated.
            model = new SpinnerNumberModel(((Integer)data.getValue()).intValue(),minValue, maxValue, 1);
            
            // Attach a weak listener!
            model.addChangeListener(WeakListeners.change(changeL, model));
            
            // Must follow the model's creation, since initComponents installs that model in a new
            // spinner.
            initComponents();
            // The value equals the model's own, so this fires no change event and writes nothing
            // back.
            jSpinnerValue.setValue((Integer)data.getValue());
            
            jSpinnerValue.setToolTipText(this.getToolTipText());
            
            // Had to add listener on the text field editor component, this is the
            // underlying field that actually has focus (makes sense).
            jSpinnerValue.getEditor().getComponent(0).addFocusListener( new IntFocusListener(this));
            
            // To propagate changes in the property value after it's set initially
            // make this object an observer of the object.
            if(data instanceof GDPAbstractDataElement){
                ((GDPAbstractDataElement)data).addObserver(this);
            }
            
        }catch(IllegalArgumentException ex){
            DebugLog.addMessage(ex.getMessage());
            DebugLog.addMessage("name: "+data.getName()+", value: "+(Integer)data.getValue());
        }
    }

    /**
     * Held in a field because the model only keeps a weak reference to it; the field lives as long
     * as this component. It is set after super returns and before the constructor body, so it
     * exists when init runs.
     */
    private ChangeListener changeL = new ChangeListener(){
        public void stateChanged(ChangeEvent e) {
            spinnerModelChanged(e);
        }
    };
    
    private void spinnerModelChanged(ChangeEvent evt) {
        DebugLog.addMessage("spinner model changed, value = "+model.getNumber().intValue());
        // Passes the model's Integer to the element; an echo through update sets an equal value,
        // which the model ignores.
        data.setValue(model.getNumber(),true);        
    }
    
    private class IntFocusListener extends FocusAdapter {
        GDPIntDefaultComponent comp;
        public IntFocusListener(GDPIntDefaultComponent comp) {
            this.comp = comp;
        }
        
        public void focusGained(FocusEvent e) {
            DebugLog.addMessage("INT focusGained");
                setAsActiveNode();
        }
        
        public void focusLost(FocusEvent e) {
            DebugLog.addMessage("INT focusLost called");
        }
    }
    
    public void update(Observable o, Object arg){
        // The null check covers a failed init, after which no spinner exists but addNotify in the
        // base class can still register this observer.
        if(jSpinnerValue != null && (o instanceof GDPInt || o instanceof GDPRangedInt)) jSpinnerValue.getModel().setValue(data.getValue());
    }
    
    private void initComponents(){
        jSpinnerValue = new JSpinner();
        
        this.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
        
        jSpinnerValue.setModel(model);
        jSpinnerValue.setPreferredSize(new Dimension(50, 18));
        this.add(jSpinnerValue);
    }
    
    
    private int maxValue ;
    private int minValue;
    private SpinnerNumberModel model;
    private JSpinner jSpinnerValue;
    
}
