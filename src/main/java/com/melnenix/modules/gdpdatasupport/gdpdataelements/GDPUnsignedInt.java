package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPConstantTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPEditableTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPUnsignedIntDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.UnsignedIntTableComponent;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.gdpdatasupport.gdpnodes.IntProperty;
import com.melnenix.modules.gdpdatasupport.gdpnodes.ReadOnlyStringProperty;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

/**
 * A simple GDPElement subclass that stores an unsigned integer value.
 * The internal representation is a Java <code>long</code> for simplicity.
 * @see com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode
 */
public class GDPUnsignedInt extends GDPAbstractDataElement {
    // the value
    protected long value;
    // the number of bytes in the integer
    protected int numBytes;
    // used by the inner node class
    protected GDPUnsignedInt INSTANCE = this;

    // the maximum value that this unsigned int can represent.
    protected long maxValue;

    // GPP type enum.
    protected int typeEnum;
    
    /**
     * Constructor.
     * @param value the initial value of the integer.
     * @param numBytes the number of bytes the integer contains.
     * @param typeEnum the GPP type enum.
     * @param constant <code>true</code> if the value of the integer is immutable.
     */
    public GDPUnsignedInt(long value, int numBytes, int typeEnum, boolean constant) {
        this.value = value;
        this.numBytes = numBytes;
        // maxValue is one above the largest value that fits in numBytes bytes. Example: numBytes 2
        // gives 65536.
        maxValue = 1L << (numBytes * 8); // maxValue = 2^(numbits)
        this.typeEnum = typeEnum;
        setConstant(constant);
    }

        
    /**
     * Static factory method for constant unsigned ints.
     * This should be used by class containing constant ints such as GDPCommand.
     * @param val the value of hte constant.
     * @return unsigned int object.
     */
    public static GDPUnsignedInt C_U_INT16Factory(int val) {
        GDPUnsignedInt retVal = new GDPUnsignedInt(val, 2, 11,true);
        retVal.setConstant(true);
        return retVal;
    }

    /**
     * Returns the number of bytes in the integer.
     * @return the number of bytes in the integer.
     */
    public int getNumBytes() {
        return numBytes;
    }

    /**
     * Sets the number of bytes in the integer.
     * @param numBytes the number of bytes in the integer.
     */
    public void setNumBytes(int numBytes) {
        this.numBytes = numBytes;
        // Shrinking clamps the stored value down to the largest value that fits, without notifying observers.
        maxValue = (1L << (numBytes * 8)); // 2^(numBits)
        // make sure value conforms
        if (value >= maxValue)
            value = maxValue - 1;
    }
        
    /**
     * Creates the default table cell editor for an unsigned int object.
     * This is a <code>DefaultCellEditor</code> using a text field.
     * @return a default table cell editor for this object.
     */
    public TableCellEditor getDefaultTableCellEditor() {
        JTextField field = new JTextField(getValue().toString());
        // Allows 3 columns of width per byte, but never fewer than 6.
        field.setColumns(Math.max((numBytes* 3),6));
        DefaultCellEditor cellEditor = new DefaultCellEditor(field);
        return cellEditor;
    }

    // renders the cell

    /**
     * Creates the default table cell renderer for an unsigned int object.
     * This is a <code>GDPConstantTableCellRenderer</code> for constant values,
     * otherwise a <code>GDPEditableTableCellRenderer</code>.
     * @return a default table cell renderer for this object.
     */
    public TableCellRenderer getDefaultTableCellRenderer() {
        TableCellRenderer renderer;
        if (isConstant()) {
            renderer = new GDPConstantTableCellRenderer();
        }
        else {
            renderer = new GDPEditableTableCellRenderer();
        }
        return renderer;
    }


    //makes the component, depending on whether the element is in a table
    public JComponent getDefaultComponent(GDPDataEditor topComp) {
        GDPDefaultComponent defaultComponent;
        
        if(isInTable()){
            // Needs a containing table whose node exists and whose children include this element's
            // row.
            defaultComponent = new UnsignedIntTableComponent(this, topComp, getContainingTable().getNode().getChildren().getNodes()[getTableRow()]);
        }else{
        defaultComponent=new GDPUnsignedIntDefaultComponent(this,topComp);
        }
       
        return (JComponent)defaultComponent;
    }

    /**
     * Returns the value of this integer. The value returned is either
     * an <code>Integer</code> or a <code>Long</code> depending on
     * the number of bytes in the integer.
     * @return the value of this integer.
     */
    public Object getValue() {
        // Four-byte values come back as Long and all others as Integer. equals depends on this,
        // since a Long never equals an Integer.
        if (numBytes == 4) {
            return new Long(value);
        }
        return new Integer((int)value);
    }

    /**
     * Sets the value of this integer. The value may be an <code>Integer</code>,
     * a <code>Long</code> or a <code>String</code> object containing an integer.
     * If the value is too large it is clamped to the maximum value.
     * @param value a <code>Integer</code> or <code>Long</code> object or
     * a <code>String</code> object containing an integer.
     */
    public void setValue(Object value, boolean notify) {
    	 if (value instanceof Integer){
            this.value =((Integer)value).intValue();
        }else if (value instanceof String){
            try{
	        // Parsed as a Long, so text that is not numeric, such as partly typed
	        // input, leaves the value unchanged. The clamps and notification still run.
	        this.value = Long.parseLong((String)value);
            } catch (NumberFormatException ex) {
                // might happen if user starts typing number.
                DebugLog.addMessage("UnsignedInt.setValue empty string. Ignoring.");
            }
        } else if (value instanceof Long){
        	this.value = ((Long) value).longValue();
        } else if (value == null){
            // Null resets the value to 0.
            this.value = 0;
        } else {
            // Any other type leaves the value unchanged.
            DebugLog.addMessage("UnsignedInt setValue - bad class, instance of"+((value == null) ? "null" : value.getClass()));

        }
        // only set if valid number.
        if (this.value >= maxValue && maxValue != 0) { 
            // A zero maxValue skips this upper clamp.
            this.value = maxValue - 1;
        }
        if (this.value < 0) {
        	// Negative input, for example a negative Integer, becomes 0.
        	this.value = 0;
        }
        if (notify) {
            setChanged();
            // Observers receive the boxed value from getValue, not the raw long.
            notifyObservers(getValue());
        }
        
    }
        
    /**
     * Returns true if the integer is less than 2^(8*numBytes) and not negative.
     * @return true if the integer is less than 2^(8*numBytes) and not negative.
     */
    public boolean isValueValid() {
        // maxValue itself does not fit, so it counts as invalid.
        return (value >= 0 && value < maxValue);
    }
    
    /**
     * Returns true if this <code>GDPDataElement</code> object represents a simple field.
     * @return true if this <code>GDPDataElement</code> object represents a simple field,
     * otherwise false if this is a composite or table field.
     */
    public boolean isSimpleField() {
        return true;
    }

    /**
     * Returns the raw bytes that represent this integer.
     * @param buf the buffer to store the bytes.
     * @param pos the position in the buffer to begin storing the bytes.
     * @return the number of bytes stored.
     */
    public int getBytes(byte [] buf,int pos) {
        long val = value;
        for (int i = 1; i <= numBytes; i++) {
            // Most significant byte first. Example: 0x1234 with numBytes 2 writes 0x12 then 0x34.
            // Bits above numBytes*8 are dropped.
            buf[pos + (numBytes-i)] = (byte)(val & 0xFF);
            val >>= 8;
        }
        return numBytes;

    }

    /**
     * Returns the total number of bytes that contain the raw data for this integer.
     * @return the total number of bytes that contain the raw data for this integer.
     */
    public int getBytesLength() {
        return numBytes;
      
    }

    // used for the clone method when doing copy/paste
    public GDPElement createClone() {
        GDPUnsignedInt el = new GDPUnsignedInt(value, numBytes,typeEnum,isConstant());
        copyCommonFields(el);
    	return el;
    }

    /**
     * Return the <code>Node.Property</code> used to edit the value of this <code>GDPUnsignedInt</code>
     * object.
     * @return the <code>Node.Property</code> used to edit the value of this <code>GDPUnsignedInt</code>
     * object.
     */
    public Node.Property getValueProperty(){
        return new IntProperty(this);
    }

    /**
     * Returns a custom <code>GDPUnsignedIntNode</code> for this type of element.
     * @return a custom <code>GDPUnsignedIntNode</code>.
     */
    public org.openide.nodes.Node getDefaultNode() {
        return new GDPUnsignedIntNode(this);
    }

    /**
     * Returns the 'icon base' for this type of element. This corresponds
     * to the name of the gif image for this type of element without the
     * extension.
     * @return the 'icon base' for this type of element.
     */
    public String getIconBase() {
        return "com/melnenix/modules/gdpdatasupport/images/dataelements/intIcon"; // NOI18N.
    }

    public boolean equals(Object obj){
        if(obj instanceof GDPUnsignedInt){
            GDPUnsignedInt uint = (GDPUnsignedInt)obj;
            // Compares the boxed values and the byte count. Name and constant flag are ignored.
            return (uint.getValue().equals(this.getValue()) && uint.getNumBytes() == this.numBytes);
        }
        return false;
    }

    private class GDPUnsignedIntNode extends GDPElementNode implements Observer{
        public GDPUnsignedIntNode(GDPElement el){
            super(el);
            setIconBaseWithExtension(GDPUnsignedInt.this.getIconBase()+".gif"); // NOI18N.
            // Observing the element lets the node fire property changes when the value is set with
            // notify.
            INSTANCE.addObserver(this);
        }
        protected Sheet createSheet() {
            Sheet s = new Sheet();
            Sheet.Set ss = new Sheet.Set();
            ss.setName(getName()+" Properties");
            ss.setDisplayName(getDisplayName()+" Properties");
            ss.setShortDescription("Property set for unsigned integer element.");
            IntProperty val = new IntProperty(INSTANCE);
            ReadOnlyStringProperty len = new ReadOnlyStringProperty("Num Bytes","Number of bytes supported by this item.",Integer.toString(INSTANCE.getNumBytes()));
            ss.put(val);
            ss.put(len);
            s.put(ss);
            return s;
        }

        public void update(Observable o, Object arg) {
            DebugLog.addMessage("GDPUnsignedIntNode.update called, arg : "+arg);
            // The element's name is used as the property name, and the old value is passed as
            // null.
            firePropertyChange(INSTANCE.getName(),null,arg);
        }
    }



    /**
     * Layout: name length byte, name, type byte, then numBytes value bytes (all zero when
     * zeroValue). Example: name "Ch" with numBytes 2 takes 1+2+1+2 = 6 bytes.
     */
    public int getGDPItemBytes(byte [] buf, int pos,boolean zeroValue){
            int startingPos=pos;
            
            //name
            byte [] nameArray = getName().getBytes();
            buf[pos++]= (byte)nameArray.length;
            System.arraycopy(nameArray, 0, buf, pos, nameArray.length);
            pos+=nameArray.length;

            //type enum
            buf[pos++]= (byte)typeEnum;

            //value
            if(zeroValue){
                for(int i=0;i<getBytesLength();i++){
                    buf[pos++]= (byte)0;
                }
            }else{
                pos+=getBytes(buf, pos);
            }

            return pos-startingPos;
        }


        public int getGDPItemBytesLength(boolean zeroValue){
            // This local shadows the field. The field's value is reached through getBytesLength.
            int numBytes=0;
            numBytes+=getName().getBytes().length+1;
            numBytes++;
            numBytes+=getBytesLength();
            
            return numBytes;
        }
        
}
