/*
 * Exposes a GDPFixedPoint as an editable node property whose custom editor is a spinner bounded by
 * the element's minimum, maximum and step size. Spinner moves and typed text both become Double
 * values in the editor, and the property's setValue passes only Doubles on to the element.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPFixedPoint;

import java.awt.Component;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.nodes.PropertySupport;

public class FixedPointProperty extends PropertySupport.ReadWrite
{
    private GDPFixedPoint data;
    
    // Range handling is not currently complete, but Min and Max are set if provided in the data field
    private boolean ranged = false;
    private double min = 0.0;
    private double max = 0.0;
    
    
    public FixedPointProperty(GDPFixedPoint data)
    {
        // The bounds are copied once here, so later changes to the element's range are not seen by
        // these fields.
        super(data.getName(), String.class, "Value", data.getDescription());
        min = data.getMin();
        max = data.getMax();
        ranged = true;
        this.data = data;        
    }

    public Object getValue() throws IllegalAccessException, InvocationTargetException
    {   
        return data.getValue();
    }
    
    @Override
    public void setValue(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        if(obj instanceof Double)
        {
            data.setValue(obj, true);
        }
    }
    
    @Override
    public PropertyEditor getPropertyEditor() 
    {
        return new FixedPointPropertyEditor();
    }
    
    private final class FixedPointPropertyEditor extends PropertyEditorSupport
    {
        // Use a spinner for this custom editor.
        private JSpinner spinner;
        private SpinnerNumberModel spinnerModel;
        
        FixedPointPropertyEditor()
        {
            // Reads the element's value at creation, so each getPropertyEditor call starts from
            // the latest value; the cast needs the element to hold a Double.
            double dval = ((Double)data.getValue()).doubleValue();
            
            double maxVal = data.getMax();
            double minVal = data.getMin();
            double stepSize = data.getStepSize();
            // SpinnerNumberModel throws IllegalArgumentException unless min <= value <= max; with
            // value 5.0, range 0 to 10 and step 0.5, each arrow click moves by 0.5.
            spinnerModel = new SpinnerNumberModel(dval, minVal, maxVal, stepSize);
            spinner = new JSpinner(spinnerModel);
            spinner.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    FixedPointPropertyEditor.this.setValue(spinner.getValue());
                }
            });
        }
        
        @Override
        public boolean supportsCustomEditor()
        {
            return true;
        }

        @Override
        public Component getCustomEditor()
        {
           return spinner;
        }
        
        public void setAsText(String text) throws IllegalArgumentException
        {
            // Double.valueOf throws NumberFormatException, an IllegalArgumentException, on text
            // such as "1,5", so bad input is rejected before setValue.
            setValue(Double.valueOf(text));
        }

        @Override
        public String getAsText()
        {
            return ((Double)data.getValue()).toString();
        }
    }
    
}
