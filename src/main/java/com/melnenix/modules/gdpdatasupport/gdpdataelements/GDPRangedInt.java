/*
 * Models an integer data element with a fixed byte width and minimum and maximum bounds. The value
 * is encoded big-endian in numBytes bytes by getBytes. getGDPItemBytes writes a full item
 * description (name, type byte, bounds, value), and getGDPItemBytesLength returns its size in
 * advance. setValue accepts an Integer or a numeric String, clamps it to the bounds and, when
 * asked, notifies observers. The inner GDPRangedIntNode observes the element and turns those
 * notifications into property-change events.
 */
package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPConstantTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPEditableTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPIntDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.gdpdatasupport.gdpnodes.IntProperty;
import com.melnenix.modules.gdpdatasupport.gdpnodes.ReadOnlyStringProperty;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

public class GDPRangedInt extends GDPAbstractDataElement {
    
    /**
     * Current value; only setValue and setNumBytes clamp it, while the constructor stores it as
     * given.
     */
    private int value;
    /**
     * Width of the encoded value in bytes, used by getBytes and, for widths 1, 2 and 4, by the
     * bound fields of getGDPItemBytes.
     */
    private int numBytes;
    private GDPRangedInt INSTANCE = this; 
    
    private int maxValue;
    private int minValue;
    
    /**
     * Written unchanged as the type byte of the item description.
     */
    private int typeEnum;
    
    /**
     * No range check happens here: value, minimum and maximum are stored exactly as passed.
     */
    public GDPRangedInt(int value, int numBytes, int min, int max, int typeEnum) {
        this.value = value;
        this.numBytes = numBytes;
        setMaxValue(max);
        setMinValue(min);
        this.typeEnum = typeEnum;
    }
    
    public int getNumBytes() {
        return numBytes;
    }
    
    public void setNumBytes(int numBytes) {
        this.numBytes = numBytes;
        // The maximum is replaced by the largest signed value that fits in numBytes bytes, for
        // example 127 for one byte or 32767 for two, and Integer.MAX_VALUE from 4 up. The value is
        // clamped to the new maximum only. The minimum is left as it was.
        setMaxValue(numBytes >= 4 ? Integer.MAX_VALUE : (1 << (numBytes*8 - 1)) - 1);
        if (value > getMaxValue()) {
            value = getMaxValue();
        }
    }
    
    public TableCellRenderer getDefaultTableCellRenderer() {
        TableCellRenderer renderer;
        if (isConstant()) {
            renderer = new GDPConstantTableCellRenderer();
        } else {
            renderer = new GDPEditableTableCellRenderer();
        }
        return renderer;
    }
    
    
    public JComponent getDefaultComponent(GDPDataEditor topComp) {
        GDPDefaultComponent defaultComponent;
        if (isInTable()) {
            // Inside a table the component is also given the node for this element's row, found by
            // getTableRow among the children of the containing table's node.
            defaultComponent = new GDPIntDefaultComponent(this, topComp,getContainingTable().getNode().getChildren().getNodes()[getTableRow()]);
        } else {
            defaultComponent = new GDPIntDefaultComponent(this, topComp);
        }
        return defaultComponent;
        }
    
    
    public Object getValue() {
        return new Integer(value);
    }
    
    
    public void setValue(Object value, boolean notify) {
        if (value instanceof Integer) {
            this.value = ((Integer) value).intValue();
            DebugLog.addMessage("UnsignedInt.setValue(Integer) called, value = " + value);
        } else if (value instanceof String) {
            // A String is parsed as a decimal integer; text that is not a number makes the Integer
            // constructor throw NumberFormatException before any clamping.
            this.value = new Integer((String) value).intValue();
            DebugLog.addMessage("UnsignedInt.setValue(String) called, value = " + value);
        } else {
            DebugLog.addMessage("UnsignedInt setValue - bad class, instance of" + (value==null?"null":value.getClass()));
        }
        // A maximum of 0 skips the upper clamp, while the lower clamp always applies. With min -10
        // and max 100, setting 250 stores 100 and setting -20 stores -10. Input of the wrong type
        // is still clamped, using the previous value.
        if (this.value > getMaxValue() && getMaxValue() != 0) {
            this.value = getMaxValue();
        }
        if (this.value < getMinValue()) {
            this.value = getMinValue();
        }
        if (notify) {
            setChanged();
            // Observers receive the stored, clamped value rather than the argument.
            notifyObservers(getValue());
        }
    }
    
    public boolean isValueValid() {
        return value >= getMinValue() && value <= getMaxValue();
    }
    
    public boolean isSimpleField() {
        return true;
    }
    
    public int getBytes(byte[] buf, int pos) {
        int val = value;
        // Writes the low numBytes bytes of the value most significant first. For value 0x1234 in 2
        // bytes, buf[pos] becomes 0x12 and buf[pos+1] becomes 0x34. The arithmetic shift keeps the
        // sign, so -1 in 2 bytes becomes 0xFF 0xFF.
        for (int i=1; i<=numBytes; i++) {
            buf[pos + numBytes - i] = (byte) (val & 0x000000FF);
            val = val >> 8;
        }
        return numBytes;
    }

    
    public int getBytesLength() {
        return numBytes;
    }

    
    public boolean equals(Object obj) {
        if (obj instanceof GDPRangedInt) {
            GDPRangedInt rangedInt = (GDPRangedInt) obj;
            // Only the value and the width are compared; minimum, maximum and typeEnum do not
            // affect equality.
            return rangedInt.getValue().equals(getValue()) && rangedInt.getNumBytes() == numBytes;
        } else {
            return false;
        }
    }
    
    public GDPElement createClone() {
        // Passes all five fields to the constructor, so the clone keeps the same value, width,
        // bounds and type byte.
        GDPRangedInt el = new GDPRangedInt(this.value, this.numBytes, this.minValue, this.maxValue, this.typeEnum);
        copyCommonFields(el);
        return el;
    }
    
    public TableCellEditor getDefaultTableCellEditor(GDPDataEditor topComp, Node[] tableNodes) {
        return new GDPTableCellEditor(topComp, tableNodes);
    }
    
    
    public TableCellRenderer getDefaultTableCellRenderer(GDPDataEditor topComp) {
        GDPTableCellRenderer renderer = new GDPTableCellRenderer(topComp);
        return renderer;
    }
    
    public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue) {
        int startingPos = pos;
        byte[] nameArray = getName().getBytes();
        buf[pos++] = (byte) nameArray.length;
        System.arraycopy(nameArray,0,buf,pos,nameArray.length);
        pos += nameArray.length;
        
        buf[pos++] = (byte) typeEnum;
        // The bounds are written big-endian in the same width as the value. Widths other than 1, 2
        // or 4 write no bounds at all, which getGDPItemBytesLength mirrors.
        switch (numBytes) {
            case 1:
                buf[pos++] = (byte) minValue;
                buf[pos++] = (byte) maxValue;
                break;
            case 2:
                buf[pos++] = (byte) (minValue>>8);
                buf[pos++] = (byte) minValue;
                buf[pos++] = (byte) (maxValue>>8);
                buf[pos++] = (byte) maxValue;
                break;
            case 4:
                buf[pos++] = (byte) (minValue>>24);
                buf[pos++] = (byte) (minValue>>16);
                buf[pos++] = (byte) (minValue>>8);
                buf[pos++] = (byte) minValue;
                buf[pos++] = (byte) (maxValue>>24);
                buf[pos++] = (byte) (maxValue>>16);
                buf[pos++] = (byte) (maxValue>>8);
                buf[pos++] = (byte) maxValue;
                break;
        }
        
        // With zeroValue, numBytes zero bytes are written in place of the value, so the length
        // does not depend on the flag.
        if (zeroValue) {
            for (int i=0; i< numBytes; i++) {
                buf[pos++] = 0;
            }
        } else {
            pos += getBytes(buf, pos);
        }
        return pos - startingPos;
    }
    
    public int getGDPItemBytesLength(boolean zeroValue) {
        // Counts the name plus its length byte, then the type byte, two bound fields for widths 1,
        // 2 and 4, and the value. For name "n" with width 2 this is 2+1+2+2+2 = 9 bytes.
        int numBytes = getName().getBytes().length+1;
        numBytes++;
        if (getNumBytes() == 1 || getNumBytes() == 2 || getNumBytes() == 4) {
            numBytes += getNumBytes();
            numBytes += getNumBytes();
        }
        numBytes += getBytesLength();
        return numBytes;
    }
    
    
    
    public Node getDefaultNode() {
        return new GDPRangedIntNode(this);
    }
    
    
    public String getIconBase() {
        return "com/melnenix/modules/gdpdatasupport/images/dataelements/intIcon";
    }
    
    public Node.Property getValueProperty() {
        return new IntProperty(this);
    }
    
    
    private class GDPRangedIntNode extends GDPElementNode implements Observer {
        
        public GDPRangedIntNode(GDPElement el) {
            super(el);
            setIconBaseWithExtension(GDPRangedInt.this.getIconBase()+".gif");
            INSTANCE.addObserver(this);
        }
        
        protected Sheet createSheet() {
            Sheet sheet = new Sheet();
            Sheet.Set ss = new Sheet.Set();
            ss.setName(this.getName()+ " Properties");
            ss.setDisplayName(this.getDisplayName()+ " Properties");
            ss.setShortDescription("Editable String, of set Characters");
            IntProperty val = new IntProperty(INSTANCE);
            // The minimum and maximum are shown as read-only text, taken from the element when the
            // sheet is built; only the value property is editable.
            ReadOnlyStringProperty min = new ReadOnlyStringProperty("Min","Minium value supported by this item.",Integer.toString(INSTANCE.getMinValue()));
            ReadOnlyStringProperty max = new ReadOnlyStringProperty("Max","Maximum value supported by this item.",Integer.toString(INSTANCE.getMaxValue()));
            ss.put(val);
            ss.put(min);
            ss.put (max);
            sheet.put (ss);
            return sheet;
        }
        
        public void update(Observable o, Object arg) {
            DebugLog.addMessage("GDPUnsignedIntNode.update called, arg : " + arg);
            // Fires a change named after the element with a null old value; arg is the clamped
            // Integer sent by setValue.
            firePropertyChange(INSTANCE.getName(), null, arg);
        }
        
        
    }
    
    
    
    public int getMaxValue() {
        return maxValue;
    }
    
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
    
    public int getMinValue() {
        return minValue;
    }
    
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }
    
}
