/*
 * Presents a string list element as a node property chosen from its options. Values pass straight
 * to the element, with a second argument that is true when the value is null or differs from the
 * current one. The editor shows the element's string form and offers its options as tags. Before
 * each read, it replaces a string form that is null or matches no option with the first option.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPStringList;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;
import org.openide.util.NbBundle;

public class StringListProperty extends PropertySupport.ReadWrite {

    GDPStringList stringList;

    public StringListProperty(GDPStringList stringList){
        super(stringList.getName(), int.class, "Value",
                NbBundle.getMessage(GDPStringList.class, "GDPStringListPropertyDescription"));
        this.stringList = stringList;
    }
    
    /**
     * The given name doubles as the display name, and the given description replaces the bundle
     * text.
     */
    public StringListProperty(GDPStringList stringList, String name, String description){
        super(name, int.class, name, description);
        this.stringList = stringList;
    }
    
    @Override
    public Object getValue() throws IllegalAccessException, InvocationTargetException {
        return stringList.getValue();
    }

    @Override
    public void setValue(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Null counts as a change; testing it first keeps equals from being called on null.
        stringList.setValue(obj,obj == null || !obj.equals(stringList.getValue()));
    }
    
    @Override
    public PropertyEditor getPropertyEditor(){
        return new StringListPropertyEditor();
    }
    
    private final class StringListPropertyEditor extends ValidatingPropertyEditorSupport{
        
        @Override
        public String getAsTextInternal(){
            return stringList.toString();
        }
        
        @Override
        public String[] getTags(){
            return stringList.getOptions();
        }
        
        public void setAsText(String text) throws IllegalArgumentException{
            // Resolves to the editor's inherited setValue, so the text becomes the editor value
            // instead of being written to stringList.
            setValue(text);
        }

        @Override
        protected void validateCurrentValue() {
            try {
                // With options {"Low","High"}, a string form of "Mid" is reset to "Low". A null or
                // empty option array skips the check.
                String[] options = stringList.getOptions();
                String val = stringList.toString();
                if (options == null || options.length <= 0) {
                    return;
                } else {
                    if (val != null) {
                        boolean valid = false;
                        for (String op : options) {
                            if (val.equals(op)) {
                                valid = true;
                                break;
                            }
                        }
                        if (!valid) {
                            StringListProperty.this.setValue(options[0]);
                        }
                    } else {
                        StringListProperty.this.setValue(options[0]);
                    }
                }
            } catch (InvocationTargetException ex) {
            } catch (IllegalAccessException ex) {
            }
        }
    }
}
