/*
 * Exposes an integer data element as an editable node property, with optional limits chosen by the
 * constructor from the element kind. Values come in as text or Integer through setValue. They are
 * parsed and, when ranged is set, clamped to [min, max]. They are then written to data with a
 * second argument that is true only when the value differs from the current one. Whenever the
 * inner editor is read, it re-checks the stored value against the limits.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPInt;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPRUInt;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPRangedInt;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPUnsignedInt;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class IntProperty extends PropertySupport.ReadWrite{
    
    private GDPDataElement data;
    /**
     * Values are clamped to min/max only when this is true; the limits alone have no effect.
     */
    private boolean ranged = false;
    private int min = 0;
    private int max = 0;
    
    public IntProperty(GDPUnsignedInt data){
        super(data.getName(), String.class, "Value", data.getDescription());
        this.data = data;
    }
    
    public IntProperty(GDPUnsignedInt data, int min, int max){
        super(data.getName(), String.class, "Value", data.getDescription());
        this.data = data;
        this.min = min;
        this.max = max;
        ranged = true;
    }
    
    public IntProperty(GDPInt data){
        super(data.getName(), String.class, "Value", data.getDescription());
        // Limits follow the byte width, e.g. 1 byte gives -128..127. A 4-byte element records the
        // full int range but leaves ranged false, and any other width keeps the defaults, so
        // neither is clamped.
        switch(data.getNumBytes()){
            case 4: min = Integer.MIN_VALUE; max = Integer.MAX_VALUE; break;
            case 2: min = -0x8000; max = 0x7fff; ranged = true; break;
            case 1: min = -0x80; max = 0x7f; ranged = true; break;
        }
        this.data = data;
    }
    
    public IntProperty(GDPRangedInt data){
        super(data.getName(), String.class, "Value", data.getDescription());
        min = data.getMinValue();
        max = data.getMaxValue();
        ranged = true;
        this.data = data;
    }    
    
    public IntProperty(GDPRUInt data){
        super(data.getName(), String.class, "Value", data.getDescription());
        this.data = data;
    }
    
    @Override
    public Object getValue() throws IllegalAccessException, InvocationTargetException {
        return data.getValue();
    }

    @Override
    public void setValue(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        if(obj instanceof String){
            try{
                Integer val = getValueFromString((String)obj);
                // Text that is not a number yields null and is dropped without touching data.
                if(val != null){
                    data.setValue(val, !val.equals(data.getValue()));
                }
            }catch(NumberFormatException e){
            }
        }else if(obj instanceof Integer){
                Integer val = (Integer)obj;
                // With a 1-byte element, 200 becomes 127 and -300 becomes -128.
                if(ranged){
                    if(val > max){
                        val = new Integer(max);
                    }else if(val < min){
                        val = new Integer(min);
                    }
                }
                data.setValue(val, !val.equals(data.getValue()));
        } 
    }
    
    /**
     * Parses decimal text into an Integer, clamped when ranged, and returns null instead of
     * throwing on unparseable text.
     */
    private Integer getValueFromString(String obj){
        Integer val = null;
        try{
            val = new Integer(obj);
            if(ranged){
                if(val > max){
                    val = new Integer(max);
                }else if(val < min){
                    val = new Integer(min);
                }
            }
            return val;
        }catch(NumberFormatException e){
            return null;
        }
    }
        
    @Override
    public PropertyEditor getPropertyEditor() {
        return new IntPropertyEditor();
    }
    
    private final class IntPropertyEditor extends ValidatingPropertyEditorSupport {

        public void setAsText(String obj) throws IllegalArgumentException {
           // The unqualified setValue resolves to the editor's inherited PropertyEditorSupport
           // method, so the text becomes the editor value rather than going straight to data.
           setValue(obj);
        }

        @Override
        public String getAsTextInternal(){
            return data.getValue().toString();
        }
        
        @Override
        protected void validateCurrentValue() {
            try {
                if (ranged) {
                    Integer val = getValueFromString(data.getValue().toString());
                    if (val != null) {
                        if (!val.toString().equals(data.getValue().toString())) {
                            IntProperty.this.setValue(val.toString());
                        }
                    } else {
                        IntProperty.this.setValue(min);
                    }
                }
            } catch (IllegalArgumentException ex) {
            } catch (InvocationTargetException ex) {
            } catch (IllegalAccessException ex) {
            }
        }
    }
}
