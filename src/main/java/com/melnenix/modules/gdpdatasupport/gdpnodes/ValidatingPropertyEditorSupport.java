package com.melnenix.modules.gdpdatasupport.gdpnodes;

import java.beans.PropertyEditorSupport;

/**
 * This custom editor is really similar to PropertyEditorSupport but has a weird
 * hook in it where values and text are validated anytime they are accessed.
 * Note that this editor extends PropertyEditorSupport, so any documentation
 * provided there is also applicable here.
 *
 */
public abstract class ValidatingPropertyEditorSupport extends PropertyEditorSupport{
    
    /**
     * This method should do nothing unless the value is invalid, in which case
     * whatever special work you need to do to get a valid value must be done.
     * Note that this is getting called every time "getAsText()" or "getValue()" 
     * is called.
     */
     protected abstract void validateCurrentValue();
    
    /**
     * Subclasses override this to read without triggering validation.
     */
    protected Object getValueInternal() {
        return super.getValue();
    }

    /**
     * Final, so validation always runs before the value is returned. Validation may write a
     * corrected value back through the property.
     */
    public final Object getValue() {
        validateCurrentValue();
        return getValueInternal();
    }

    protected String getAsTextInternal(){
        return super.getAsText();
    }

    /**
     * Final for the same reason. Subclasses supply the text through getAsTextInternal.
     */
    public final String getAsText(){
        validateCurrentValue();
        return getAsTextInternal();
    }
    
}
