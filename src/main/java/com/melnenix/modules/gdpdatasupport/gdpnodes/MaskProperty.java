/*
 * Wraps a mask data element as a node property whose text is edited in hexadecimal. The editor
 * parses hex text into an Integer, the property writes only Integer values to data with the second
 * argument always true, and the shown text comes from data.toString().
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPMask;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class MaskProperty extends PropertySupport.ReadWrite {
    
    private GDPMask data;
    
    public MaskProperty(GDPMask data){
        super(data.getName(), String.class, "Value", data.getDescription());
        this.data = data;
    }
    
    public Object getValue() throws IllegalAccessException, InvocationTargetException {
        return data.getValue();
    }

    public void setValue(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Values that are not Integer are ignored.
        if(obj instanceof Integer){
                data.setValue(obj, true);
        }
    }
    
    public PropertyEditor getPropertyEditor(){
        return new MaskPropertyEditor();
    }
    
    private final class MaskPropertyEditor extends PropertyEditorSupport {

        public void setAsText(String obj) throws IllegalArgumentException {
           DebugLog.addMessage("MaskPropertyEditor.setAsText() text : "+obj);
           // Parses in base 16, so "ff" gives 255. Bad text throws NumberFormatException, which is
           // an IllegalArgumentException.
           Integer val = new Integer(Integer.valueOf(obj, 16).intValue());

           setValue(val);
        }

        public String getAsText(){
            DebugLog.addMessage("MaskPropertyEditor.getAsText()");
            return data.toString();
        }
    }
}
