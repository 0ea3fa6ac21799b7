/*
 * Node property that keeps its string in its own field instead of a data element.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * string properties are read-write properties
 */
public class ReadWriteStringProperty extends PropertySupport.ReadWrite{

    /**
     * Null until setValue is called. setValue casts its argument, so a non-String throws
     * ClassCastException.
     */
    String value;

   public ReadWriteStringProperty(String name, String description){
      super(name, String.class, "Value", description);
   }
   public Object getValue() throws IllegalAccessException, InvocationTargetException {
      return value;
   }
   public void setValue(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
      value = (String)obj;
   }
}
