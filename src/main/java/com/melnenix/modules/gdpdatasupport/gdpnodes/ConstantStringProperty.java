/*
 * Shows a GDPString as a read-only node property. Reads come straight from the element and are
 * cast to String, which throws ClassCastException if the element holds another type. Write
 * attempts through setValue or the editor's setAsText are only logged, leaving the element
 * unchanged.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPString;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class ConstantStringProperty extends PropertySupport.ReadOnly
{
    private GDPString data;
    
    public ConstantStringProperty(GDPString data)
    {
        super(data.getName(), String.class, "Value", data.getDescription());
        this.data = data;
    }

    @Override
    public Object getValue() throws IllegalAccessException, InvocationTargetException
    {
        String retVal = (String) data.getValue();
        DebugLog.addMessage("StringProperty.getValue(), retVal : " + retVal);
        return retVal;
    }

    @Override
    public void setValue(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        DebugLog.addMessage("StringProperty.setValue() obj = " + obj);
    }
    
    @Override
    public PropertyEditor getPropertyEditor()
    {
        // A new editor per call; its getAsText reads the element directly, so it shows the string
        // current at that moment.
        return new StringPropertyEditor();
    }
    
    private final class StringPropertyEditor extends PropertyEditorSupport
    {

         public void setAsText(String text) throws IllegalArgumentException
         {
             DebugLog.addMessage("StringPropertyEditor.setAsText() text : " + text);
         }

        @Override
         public String getAsText()
         {
             DebugLog.addMessage("StringPropertyEditor.getAsText()");
             return (String) data.getValue();
         }
    }
    
}
