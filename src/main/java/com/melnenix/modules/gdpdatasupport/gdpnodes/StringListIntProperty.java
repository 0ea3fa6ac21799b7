/*
 * Presents an unsigned integer element as a choice among option strings, storing the 1-based
 * position of the chosen option. Text is matched against the options and turned into its position,
 * and the editor maps the position back to a label. Before each read, the editor resets any value
 * outside 1..options.length to 1.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPUnsignedInt;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class StringListIntProperty extends PropertySupport.ReadWrite{
    private GDPDataElement data;
    String[] options;
    
    public StringListIntProperty(GDPUnsignedInt data, String[] options){
        super(data.getName(), String.class, "Value", data.getDescription());
        this.data = data;
        this.options = options;
    }
    
    @Override
    public Object getValue() throws IllegalAccessException, InvocationTargetException {
        return data.getValue();
    }

    @Override
    public void setValue(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // With options {"A","B","C"}, the text "B" stores 2. Text that matches no option changes
        // nothing.
        if(obj instanceof String){
            for(int i = 0; i < options.length; i++){
                if(options[i].equals(obj)){
                    Integer val = new Integer(i+1);
                    data.setValue(val, !val.equals(data.getValue()));
                    break;
                }
            }
           
        }else if(obj instanceof Integer){
            Integer val = (Integer)obj;
            // A number above the option count is replaced by 1. Numbers at or below zero pass
            // through here and are reset later by validateCurrentValue.
            if(val > options.length){
                data.setValue(1, true); // this is a hack
            }else{
                data.setValue(val, !val.equals(data.getValue()));    
            }
        }
    }
        
    @Override
    public PropertyEditor getPropertyEditor() {
        return new StringListIntPropertyEditor();
    }
    
    private final class StringListIntPropertyEditor extends ValidatingPropertyEditorSupport {

        public void setAsText(String obj) throws IllegalArgumentException {
           setValue(obj);
        }
        
        @Override
        public String[] getTags(){
            return options;
        }

        public String getAsTextInternal(){
            // Subtracts 1 to turn the stored position into an array index, so value 2 shows
            // options[1].
            return options[((Integer)data.getValue()).intValue()-1];
        }
        
        @Override
        protected void validateCurrentValue() {
            try {
                // With no options, nothing is checked. Otherwise only an Integer in
                // 1..options.length is kept. Any other value, including a String, leaves val at -1
                // and is reset through the outer setValue(1).
                if (options == null || options.length == 0) {
                    return;
                } else {
                    int val = -1;
                    Object temp = data.getValue();
                    if (temp instanceof Integer) {
                        val = ((Integer) temp).intValue();
                    } else if (temp instanceof String) {
                        try {
                            Integer.parseInt(temp.toString());
                        } catch (NumberFormatException ex) {
                        }
                    }
                    if (val <= 0 || val > options.length) {
                        StringListIntProperty.this.setValue(1);
                    }
                }
            } catch (InvocationTargetException ex) {
            } catch (IllegalAccessException ex) {
            }
        }
    }
}
