/*
 * Edits a GDPFixedPoint element with a numeric spinner, or shows a plain label when the element is
 * constant. Setup clamps an out-of-range value to the minimum and marks the spinner text red until
 * the user next changes it. The spinner model's change events then write values back into the
 * element, and observer updates push the element's value into the model. Focus on the spinner's
 * text field activates the node through the base class.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPFixedPoint;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.nodes.Node;

public class GDPFixedPointDefaultComponent extends GDPDefaultComponent implements Observer{
    
    public GDPFixedPointDefaultComponent(GDPFixedPoint data, GDPDataEditor topComp) {
        super(data,topComp);
        init();
    }
    
    public GDPFixedPointDefaultComponent(GDPFixedPoint data, GDPDataEditor topComp, Node node) {
        super(data, topComp, node);
        init();
    }
    
    private void init(){
        GDPFixedPoint fpdata = (GDPFixedPoint)data;
        
        // Created before the constant check so the field is never null, though only the
        // non-constant path adds it to the panel.
        jSpinnerValue = new ErrorSpinner();
        
        
        if(fpdata.isConstant()){
            this.setLayout(new BorderLayout());
            this.add(new JLabel(fpdata.getValue().toString()), BorderLayout.CENTER);
        }else{
        
            try{
                double dval = ((Double)fpdata.getValue()).doubleValue();
                double maxVal = fpdata.getMax();
                double minVal = fpdata.getMin();

                // Check if current value in acceptable bounds, if not, take the minimum as value.
                if(dval < minVal || dval > maxVal){
                    // Example: with min 0, max 10 and a stored 15, the element is reset to 0.0 and
                    // the spinner starts at 0.0 in red.
                    fpdata.setValue(new Double(minVal), false);
                    dval = minVal;
                    jSpinnerValue.setNumberError(true);
                }

                // With min 0, max 10 and step 0.1, repeated steps can land a hair above 10 in
                // floating point; the 0.001 margin on the model bounds keeps that step from being
                // refused.
                double stepSize = fpdata.getStepSize();

                // Create model, add 0.001 to maximum and minimum to get rounding behaviour
                model = new SpinnerNumberModel(dval, minVal-0.001, maxVal+0.001, stepSize);

                // Initialize!
                initComponents();
                // setModel replaced the editor, so apply the error colour to the new one.
                if(jSpinnerValue.getNumberError()){
                    jSpinnerValue.setNumberError(true);
                }
                // Runs before the change listener exists, so this initial sync cannot write back
                // into the element.
                jSpinnerValue.setValue((Double)data.getValue());

                model.addChangeListener(new ChangeListener(){
                    public void stateChanged(ChangeEvent evt) {
                        spinnerModelChanged(evt);
                    }
                });

                // Remember to set the weak focus listener on the text field of the numeric
                // spinner.
                this.attachDefaultNodeFocusListener( jSpinnerValue.getEditor().getComponent(0) );

                fpdata.addObserver(this);

            }catch(IllegalArgumentException ex){
                // A model that rejects its bounds lands here; the panel is then left without a
                // spinner and only the log records why.
                DebugLog.addMessage(ex.getMessage());
                DebugLog.addMessage("name: "+data.getName()+", value: "+(Double)data.getValue());
            }
        }
    }
      
    private void spinnerModelChanged(ChangeEvent evt) {
        DebugLog.addMessage("spinner model changed, value = "+model.getValue()+", iof: "+model.getValue().getClass());
        // Runs for each accepted spinner change, typed or stepped, and stores it into the element.
        data.setValue(model.getValue(),true);
        
        // Unset the error colour if spinner value is wrong and user corrects.
        if(jSpinnerValue.getNumberError()){
            jSpinnerValue.setNumberError(false);
        }
    }
    
    private void initComponents(){
        this.setLayout(new BorderLayout());
        jSpinnerValue.setModel(model);
        jSpinnerValue.setPreferredSize(new Dimension(80, 18));
        this.add(jSpinnerValue, BorderLayout.WEST);
        
    }
    
    public void update(Observable o, Object arg){
        // The model ignores a value equal to its own, so a write back from spinnerModelChanged
        // ends here instead of looping.
        if(o instanceof GDPFixedPoint) jSpinnerValue.getModel().setValue(data.getValue());
    }
    
    private SpinnerNumberModel model;
    private ErrorSpinner jSpinnerValue;

    /** Spinner that shows its text in red while the value is flagged as erroneous. */
    private class ErrorSpinner extends JSpinner{
        private boolean numberError = false;

        /**
         * Only changes the text colour and the flag; the value and model are left alone.
         */
        public void setNumberError(boolean isError){
            if(isError){
                if(this.getEditor() instanceof DefaultEditor){
                    DefaultEditor numEditor = (DefaultEditor)getEditor();
                    numEditor.getTextField().setForeground(Color.RED);
                }
            }else{
                if(this.getEditor() instanceof NumberEditor){
                    NumberEditor numEditor = (NumberEditor)getEditor();
                    numEditor.getTextField().setForeground(Color.BLACK);
                }
            }
            numberError = isError;
        }

        public boolean getNumberError(){
            return numberError;
        }
    }
}
