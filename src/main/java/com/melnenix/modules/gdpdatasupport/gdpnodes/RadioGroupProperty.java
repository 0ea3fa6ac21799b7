/*
 * Shows a radio group element as a node property that picks one of its option strings, storing the
 * 0-based index of the chosen option. The editor maps the index to a label for display and maps a
 * label back to an index when text is set, writing the group directly. The property's own setValue
 * does nothing.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPRadioGroup;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPStringList;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;
import org.openide.util.NbBundle;

public class RadioGroupProperty extends PropertySupport.ReadWrite {
    
    private GDPRadioGroup radioGroup;
    
    public RadioGroupProperty(GDPRadioGroup radioGroup){
        super(radioGroup.getName(), int.class, "Value",
                NbBundle.getMessage(GDPStringList.class,"GDPRadioGroupPropertyDescription"));
        this.radioGroup = radioGroup;
    }
    
    @Override
    public Object getValue() throws IllegalAccessException, InvocationTargetException {
        return radioGroup.getValue();
    }

    @Override
    public void setValue(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    }
    
    @Override
    public PropertyEditor getPropertyEditor(){
        return new RadioGroupPropertyEditor();
    }
    
    private final class RadioGroupPropertyEditor extends PropertyEditorSupport {
        
        @Override
        public String getAsText(){
            // The stored Integer indexes the options directly, so it must lie in 0..length-1.
            return radioGroup.getOptions()[((Integer)radioGroup.getValue()).intValue()];
        }

        @Override
        public String[] getTags(){
            return radioGroup.getOptions();
        }
        
        public void setAsText(String text) throws IllegalArgumentException{
            // With options {"Off", "On"}, the text "On" stores 1 with the second argument true.
            // Text that matches no option throws IllegalArgumentException and leaves the value
            // unchanged.
            for (int i = 0; i < radioGroup.getOptions().length; i++) {
                if (text.equals(radioGroup.getOptions()[i])) {
                    radioGroup.setValue(new Integer(i), true);
                    DebugLog.addMessage("radioGroup set text="+text + ", val=" + i);
                    return;
                }
            }
            throw new IllegalArgumentException();
        }
    }
    
}
