package com.melnenix.modules.nkcommon;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPUnsignedInt;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * <code>NKPanelCommonFunctionProperty</code> edits the function part of a
 * <code>GDPUnsignedInt</code> configuration option and is generic to the NK
 * models.
 */
public class NKPanelCommonFunctionProperty extends PropertySupport.ReadWrite
{
	/**
	 * The stored value is a one-based position across consecutive functions, where function i owns
	 * numValues[i] values. For example, with numValues {4,4}, values 1 to 4 belong to function 0
	 * and 5 to 8 to function 1.
	 */
	private GDPDataElement data;
    
	private boolean ranged = false;
    private int min = 0, max = 0;
    private String[] functions;
    private int[] numValues;

    /**
     * Constructor
     * 
     * @param data
     * @param functions
     * @param numValues
     */
    public NKPanelCommonFunctionProperty(GDPUnsignedInt data, String[] functions, int[] numValues)
    {
    	// The type is String because the editor works with function names. getValue, however,
    	// returns the raw stored value.
    	super(data.getName(), String.class, data.getDisplayName(), data.getDescription());
    	this.data = data;
        this.functions = functions;
        this.numValues = numValues;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.openide.nodes.Node.Property#getValue()
     */
    public Object getValue() throws IllegalAccessException, InvocationTargetException
    {
    	return data.getValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.openide.nodes.Node.Property#setValue(java.lang.Object)
     */
    public void setValue(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        // Non-String values and names not found in functions are ignored, leaving the value
        // unchanged.
        if (obj instanceof String)
        {
            for (int newFunc = 0; newFunc < functions.length; newFunc++)
            {
                if (obj.equals(functions[newFunc]))
                {
                    // Example with numValues {4,4}: stored 6 gives function 1 and offset 6 - 4
                    // = 2. Choosing function 0 then stores 0 + 2 = 2.
                    int currentValue = ((Integer)data.getValue()).intValue();
                    int funcValue = getFuncValue(currentValue-1);
                    int funcBase = getFuncBase(funcValue);
                    int currOffset = currentValue - funcBase;
                    
                    // Clamps the offset to the size of the new function, so the result stays
                    // inside that function's range.
                    if (currOffset > numValues[newFunc])
                    {
                        currOffset = (numValues[newFunc]);
                    }
                    
                    int newBase = getFuncBase(newFunc);
                    data.setValue(new Integer(newBase + currOffset), true);
                }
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
        // Example: numValues {4,4,2} gives a base of 8 for function 2. An index at or beyond
        // numValues.length gives 0.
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
        // value is zero-based, so callers pass stored value minus 1. numValues must be non-empty,
        // and value must be below the sum of numValues. Example with {4,4}: value 5 gives function
        // 1.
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
        return new NKPanelCommonFunctionPropertyEditor();
    }

    /**
     * <code>NKPanelCommonFunctionPropertyEditor</code> shows the function of
     * the current value, offering the function names as tags.
     */
    private final class NKPanelCommonFunctionPropertyEditor extends PropertyEditorSupport
    {
        /*
         * (non-Javadoc)
         * 
         * @see java.beans.PropertyEditorSupport#getAsText()
         */
        public String getAsText()
        {
            int val = ((Integer)data.getValue()).intValue();
            int func = getFuncValue(val-1);
            if (func < 0)
            {
                data.setValue(new Integer(0), false);
                func = getFuncValue(0);
            }
            // An index beyond the function names falls back to the first name.
            if (func < functions.length)
            {
                return functions[func];
            }
            return functions[0];
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.beans.PropertyEditor#getTags()
         */
        public String[] getTags()
        {
            // Offering tags makes the property sheet show the function names as a drop-down.
            return functions;
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see java.beans.PropertyEditor#setAsText(java.lang.String)
         */
        public void setAsText(String text) throws IllegalArgumentException
        {
            // Calls the setValue this editor inherits from PropertyEditorSupport, which stores the
            // text in the editor.
            setValue(text);
        }
    }
}
