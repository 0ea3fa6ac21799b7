package com.melnenix.modules.nkcommon;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPUnsignedInt;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * <code>NKPanelCommonValueProperty</code> edits the value part of a
 * <code>GDPUnsignedInt</code> configuration option within its function and is
 * generic to the NK models.
 */
public class NKPanelCommonValueProperty extends PropertySupport.ReadWrite
{
	
	private GDPDataElement data;
    
	private boolean ranged = false;
    private int[] numValues;

    /**
     * Constructor
     * 
     * @param data
     * @param numValues
     */
    public NKPanelCommonValueProperty(GDPUnsignedInt data, int[] numValues)
    {
    	// The type is String so the value can be typed as text. getValue returns an Integer offset
    	// within the current function.
    	super(data.getName(), String.class, data.getDisplayName(), data.getDescription());
    	this.data = data;
        this.numValues = numValues;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.openide.nodes.Node.Property#getValue()
     */
    public Object getValue() throws IllegalAccessException, InvocationTargetException
    {
        // Example with numValues {4,4}: stored 6 is in function 1 (base 4) and is shown as 6 - 4 = 2.
        int val = ((Integer)data.getValue()).intValue();
        int funcVal = getFuncValue(val-1);
        int newVal = val - getFuncBase(funcVal);
        return new Integer(newVal);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.openide.nodes.Node.Property#setValue(java.lang.Object)
     */
    public void setValue(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        if(obj instanceof String)
        {
        	// Text that is not a number leaves the stored value unchanged.
        	try {
                int oldValue = ((Integer)data.getValue()).intValue();
                int funcVal = getFuncValue(oldValue-1);
                int funcBase = getFuncBase(funcVal);
	        	int intVal = new Integer((String) obj).intValue();
                // Clamps the entry to 1 to numValues[funcVal] while keeping the current function.
                // With a count of 4, entering 9 stores 4 and entering 0 stores 1.
                if (intVal > numValues[funcVal])
                {
                    intVal = numValues[funcVal];
                }
                else if (intVal < 1)
                {
                    intVal = 1;
                }
                
                // Example with {4,4}: in function 1 (base 4), entering 3 stores 7.
                int newValue = funcBase + intVal;
	        	data.setValue(new Integer(newValue), true);
        	} catch(NumberFormatException e) {
        		// do nothing
        	}
        }
    }

    /**
     * Returns the base value of the specified function, being the sum of the
     * number of values of all functions before it.
     * 
     * @param funcValue
     * @return value
     */
    private int getFuncBase(int funcValue)
    {        
        int baseValue = 0;
        if (funcValue < numValues.length)
        {
            for (int i = 0; i < funcValue; i++)
            {
                baseValue += numValues[i];
            }
        }
        return baseValue;
    }

    /**
     * Returns the index of the function that the specified zero-based value
     * falls in.
     * 
     * @param value
     * @return number
     */
    private int getFuncValue(int value)
    {
        // value is zero-based and must be below the sum of numValues. numValues must be non-empty.
        int thisFuncMax = numValues[0];
        int funcNum = 0;
        
        while(value >= thisFuncMax)
        {
            funcNum += 1;
            thisFuncMax += numValues[funcNum];
        }
        return funcNum;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.openide.nodes.Node.Property#getPropertyEditor()
     */
    public PropertyEditor getPropertyEditor()
    {
        return new IntPropertyEditor();
    }

    /**
     * <code>IntPropertyEditor</code> shows the value within its function as
     * text.
     */
    private final class IntPropertyEditor extends PropertyEditorSupport
    {
        /*
         * (non-Javadoc)
         * 
         * @see java.beans.PropertyEditorSupport#setAsText(java.lang.String)
         */
        public void setAsText(String text) throws IllegalArgumentException
        {
            // Calls the setValue this editor inherits from PropertyEditorSupport, which stores the
            // text in the editor.
            setValue(text);
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.beans.PropertyEditorSupport#getAsText()
         */
        public String getAsText()
        {
            int val = ((Integer)data.getValue()).intValue();
            int funcVal = getFuncValue(val-1);
            // Same offset calculation as getValue, returned as text.
            int newVal = val - getFuncBase(funcVal);
            return Integer.toString(newVal);
        }
    }
}
