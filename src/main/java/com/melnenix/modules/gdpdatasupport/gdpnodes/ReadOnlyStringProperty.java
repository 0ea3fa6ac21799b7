/*
 * Node property holding a fixed string given at construction. It reports itself as readable but
 * not writable, and its editor shows the string as plain text.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.Node;

public class ReadOnlyStringProperty extends Node.Property{
    private String value;
    
    /**
     * The name serves as both the internal name and the display name.
     */
    public ReadOnlyStringProperty(String name, String description, String value){
        super(String.class);
        this.value = value;
        setName(name);
        setDisplayName(name);
        setShortDescription(description);
    }
    
    @Override
    public Object getValue() throws IllegalAccessException, InvocationTargetException {
        return value;
    }
    @Override
    public PropertyEditor getPropertyEditor(){
        return new ReadOnlyStringEditor();
    }
    @Override
    public boolean canRead(){
        return true;
    }
    @Override
    public boolean canWrite(){
        return false;
    }
    
    @Override
    public void setValue(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    }
    
    
    private final class ReadOnlyStringEditor extends PropertyEditorSupport {
       public String getAsText(){
            return value;
        }
    }
}
