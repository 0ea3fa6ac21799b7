/*
 * Exposes a string data element as a node property and logs each read and write to the debug log.
 * Every write goes to data with the second argument true, even if the text is unchanged, and the
 * editor shows data's current value.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPString;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class StringProperty extends PropertySupport.ReadWrite{
    private GDPString data;
    
    public StringProperty(GDPString data){
        super(data.getName(), String.class, "Value", data.getDescription());
        this.data = data;
    }
    
    public Object getValue() throws IllegalAccessException, InvocationTargetException {
        // The cast requires the element to hold a String; any other type throws
        // ClassCastException.
        String retVal = (String)data.getValue();
        DebugLog.addMessage("StringProperty.getValue(), retVal : "+retVal);
        
        return retVal;
    }

    public void setValue(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        DebugLog.addMessage("StringProperty.setValue() obj = "+obj);
        
        data.setValue(obj, true);
    }
    
    public PropertyEditor getPropertyEditor(){
        return new StringPropertyEditor();
    }
    
    private final class StringPropertyEditor extends PropertyEditorSupport {

        public void setAsText(String obj) throws IllegalArgumentException {
            DebugLog.addMessage("StringPropertyEditor.setAsText() text : "+obj);
            // Inherited PropertyEditorSupport.setValue, so the text is stored in the editor, not
            // in data.
            setValue(obj);
        }

        public String getAsText(){
            DebugLog.addMessage("StringPropertyEditor.getAsText()");
            return (String)data.getValue();
        }
    }
}
