/*
 * Exposes a GDPBoolean as an editable node property with a true/false drop-down editor. Edits made
 * in the editor become Booleans, and setValue writes only Booleans to the element, ignoring any
 * other type.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPBoolean;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class BooleanProperty extends PropertySupport.ReadWrite
{
    private GDPBoolean data;
    
    public BooleanProperty(GDPBoolean data)
    {
        super(data.getName(), String.class, "Value", data.getDescription());
        this.data = data;
        
    }

    public Object getValue() throws IllegalAccessException, InvocationTargetException
    {   
        return data.getValue();
    }
    
    @Override
    public void setValue(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        if(obj instanceof Boolean)
        {
            DebugLog.addMessage("BooleanProperty.setValue(Boolean) called, value = " + obj);
            data.setValue(obj, true);
        }
    }
    
    @Override
    public PropertyEditor getPropertyEditor() 
    {
        // A new editor on each call; its text is read from the element, not from the editor's
        // stored value.
        return new BooleanPropertyEditor();
    }
    
    private final class BooleanPropertyEditor extends PropertyEditorSupport
    {
        @Override
        public String getAsText() 
        {
            return data.getValue().toString();
        }

        @Override
        public String[] getTags()
        {
            return new String[]{"true","false"};
        }
        
        public void setAsText(String text) throws IllegalArgumentException
        {
            // Matching is exact and case-sensitive, so "True" or "" changes nothing; a match
            // stores the Boolean through PropertyEditorSupport.setValue, which fires a property
            // change.
            if(text.equals("true"))
                setValue(new Boolean(true));
            else if(text.equals("false"))
                setValue(new Boolean(false));
        }
    }
    
}
