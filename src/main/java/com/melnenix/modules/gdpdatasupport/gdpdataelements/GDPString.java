package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPConstantTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPEditableTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPStringDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpnodes.ConstantStringProperty;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.gdpdatasupport.gdpnodes.ReadOnlyStringProperty;
import com.melnenix.modules.gdpdatasupport.gdpnodes.StringProperty;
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
 * This class represents a descriptor for a string of characters.
 * Strings are limited to a maximum length.
 * They may be defined as constant.
 */
public class GDPString extends GDPAbstractDataElement {
    /**
     * the value of this field
     */
    private String value;

    /**
     * the max length for this field
     */
    private int maxLength;

    /** Creates a new instance of GDPString */
    public GDPString() {
    }

    /**
     * construct a new GDPString, with the given value and the given max length.
     * @param value the value for the string
     * @param maxLength the max allowable length for this string
     */
    public GDPString(String value, int maxLength) {
        // The value is stored as given, without the truncation and trimming that setValue applies.
        // A value longer than maxLength therefore leaves isValueValid false until it is set again.
        setMaxLength(maxLength);

        this.value = value;
	setConstant(false);
    }

    /**
     * construct a new GDPString object, with a max length equal to the length of the value string
     * @param value the value for the string
     * @param constant true if this object is constant false otherwise
     */
    public GDPString(String value, boolean constant) {
	setConstant(constant);

        // The max length is taken from the untrimmed value, so the value fits exactly. A null
        // value throws NullPointerException here.
        setMaxLength(value.length());

        this.value = value;
    }

    /**
     * returns true if the object passed in is a GDPString with an equal
     * value, the same max length and the same constant setting.
     * @param obj object for comparision
     * @return true if equal, false otherwise
     */
    public boolean equals(Object obj) {
        if(obj instanceof GDPString) {
            GDPString string = (GDPString) obj;
	    // Both values must be non-null. Only the value, the max length and the constant flag are
	    // compared.
	    return (this.getValue().equals(string.getValue()) &&
		    this.getMaxLength() == string.getMaxLength() &&
		    this.isConstant() == string.isConstant());

        } else return false;
    }

    /**
     * return the renderer for a cell that contains the string.
     * The Renderer returned is editable, or not based on this objects constant field.
     * @return TableCellRenderer for this field
     */
    public TableCellRenderer getDefaultTableCellRenderer() {
        TableCellRenderer c;

        if(this.isConstant())
             c = new GDPConstantTableCellRenderer();
        else c = new GDPEditableTableCellRenderer();

        return c;
    }

    /**
     * return the cell editor for a cell that contains the string.  The editor
     * returned is just a text field, with its column count set to maxLength
     * @return TableCellEditor for this field
     */
    public TableCellEditor getDefaultTableCellEditor() {
        // The column count only sizes the field and does not stop longer input. Longer text is cut
        // back only by setValue.
        return new DefaultCellEditor(new JTextField(getValue().toString(), getMaxLength()));
    }

    /**
     * returns a GDPStringDefaultComponent, that can be added
     * to the top component.
     * @param topComp the top component that this
     * component will be added to.
     * @return JComponent for this field.
     */
    public JComponent getDefaultComponent(GDPDataEditor topComp) {
        return new GDPStringDefaultComponent(this, topComp);
    }

    /**
     * set the value for the string, truncating it to the max length and trimming it.
     * If no max length is set, the max length becomes the length of the new value.
     * @param value new value for string
     * @param notify true if observers should be notified
     */
    public void setValue(Object value, boolean notify) {
        if(value instanceof String) {
            String stringVal = (String) value;

            // A positive max length truncates before trimming, so the stored value can be shorter:
            // max 5 and "  abcdef" gives "  abc", stored as "abc". A zero or negative max length
            // is replaced by the untrimmed length: " ab " sets max 4 and stores "ab".
            if(maxLength > 0) {
                if(stringVal.length() > maxLength)
                   stringVal = stringVal.substring(0, maxLength);
            } else {
                maxLength = stringVal.length();
            }

            this.value = stringVal.trim();
        } else
            DebugLog.addMessage("String setValue - bad class, instance of" + (value == null ? "null" : value.getClass()));

        // Observers are notified even when the value was rejected. They receive the stored
        // truncated and trimmed string.
        if(notify) {
            setChanged();
            notifyObservers(this.value);
        }
    }

    /**
     * returns true if the max length is not negative and the value fits within it.
     * @return true if the value is valid, false otherwise
     */
    public boolean isValueValid() {
        // A null value throws NullPointerException.
        return (maxLength >= 0 && value.length() <= maxLength);
    }

    /**
     * return the String currently held as the objects value.  If the
     * value was truncated or trimmed as a part of the set method, this
     * will be reflected
     * @return the value of the string for this field
     */
    public Object getValue() {
        return value;
    }

    /**
     * get the length for the GDPString object
     * @return the length of the current string value
     */
    public int getLength() {
        return value.length();
    }

    /**
     * get the bytes that the GDPString represents
     * @param buf the buffer that the bytes will be placed into
     * @param pos the position in the buffer to start placing the bytes
     * @return the number of bytes added to the buffer (a length byte plus the string bytes)
     */
    public int getBytes(byte[] buf, int pos) {

        return valueBytes(buf, pos);
    }

    /**
     * write a length byte followed by the string bytes into the buffer.
     * @return the number of bytes written
     */
    private int valueBytes(byte[] buf, int pos) {
        // getBytes uses the platform default charset, so one character may encode to several
        // bytes. The length byte holds the encoded byte count and all encoded bytes are written.
        // For example, three characters encoding to five bytes write 5 followed by the five bytes.
        byte[] stringBytes = value.getBytes();

        byte[] bytes = new byte[stringBytes.length + 1];
        // The cast keeps only the low 8 bits, so lengths above 255 wrap.
        bytes[0] = (byte) stringBytes.length;

        System.arraycopy(stringBytes, 0, bytes, 1, stringBytes.length);

        // buf needs room for bytes.length bytes from pos, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(bytes, 0, buf, pos, bytes.length);

        return bytes.length;
    }

    /**
     * return the length of the byte area for the string.
     * This is the current length of the string + an extra byte.
     * @return the number of bytes the string requires
     */
    private int valueByteLength() {
        // The result is the encoded byte count plus one for the length byte; "abc" needs 4.
        if(value.length() > getLength()) return getLength() + 1;
        else return value.getBytes().length + 1;
    }

    /**
     * should get the length of the bytes that the string represents
     * @return the length of the byte area needed to store the string
     */
    public int getBytesLength() {
        return valueByteLength();
    }

    /**
     * get the bytes for this GDPValue, and all of its known parts
     * @param buf the buffer to place the bytes in
     * @param pos the position in the buffer to start placing bytes
     * @param zeroValue true if the zeroed form should be written, i.e. a zero
     * name length and a value area filled with spaces.
     * @return number of bytes placed in the buffer, should be the -length in bytes- of this object
     */
    public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue) {
	int startingPos = pos;

	// if zero value is set, then send an empty name and a blank value
	if(zeroValue) {
	    // Zeroed layout: name length 0, constant flag, max length byte, then max length spaces.
	    // That is 3 + maxLength bytes in all, matching getGDPItemBytesLength(true).
	    buf[pos] = (byte) 0;

	    pos++;

	    if(isConstant()) buf[pos] = (byte) 1; // this is a constant field
	    else buf[pos] = (byte) 0; // this one is not constant

	    pos++;

	    buf[pos] = (byte) maxLength;

	    pos++;

	    // Unlike the full form, the zeroed value area is padded with spaces, not zeros.
	    for(int i=0; i<maxLength; i++) buf[pos++] = (byte) ' ';

	    return pos - startingPos;
	}

        // Full layout: name length, name bytes, constant flag (1 or 0), max length, then a
        // zero-padded value area of max length bytes. Name "ID", max 4 and value "ab" write 02 'I'
        // 'D' 00 04 'a' 'b' 00 00, nine bytes. The length byte counts the encoded name bytes.
        buf[pos] = (byte) getName().getBytes().length;

        pos++;

        byte[] nameArray = getName().getBytes();

        // write the name of the field
        System.arraycopy(nameArray, 0, buf, pos, nameArray.length);

        pos += nameArray.length;

        if(isConstant()) buf[pos++] = (byte) 1;
        else buf[pos++] = (byte) 0;

	buf[pos++] = (byte) getMaxLength();

	// the value is written into a zero filled area
	// of the max length

	byte[] dataBytes = new byte[getMaxLength()];

	byte[] stringBytes = value.getBytes();

	// Encoded bytes beyond max length are not written.
	System.arraycopy(stringBytes, 0, dataBytes, 0, Math.min(stringBytes.length, dataBytes.length));

	// now place this modified array of bytes back into
	// the presented buffer

	System.arraycopy(dataBytes, 0, buf, pos, dataBytes.length);

	pos += dataBytes.length;

	return pos - startingPos;
    }

    /**
     * get the length in bytes for the GDPItem represention for this object.
     * This will be either the length needed to represent a zero'd out
     * item, or actual size needed for this item.
     * @param b true if you want the zero value length, false
     * if you want the actual value length.
     * @return number of bytes needed.
     */
    public int getGDPItemBytesLength(boolean b) {
	// Must match the counts written by getGDPItemBytes. The full form is name length + 1 + 1 + 1 +
	// maxLength, which gives 9 for the example there.
	if(b) return (3 + getMaxLength());

	int numBytes = getName().getBytes().length + 1;

	numBytes++; // for the constant field

	numBytes += getMaxLength() + 1; // for the max length byte and the value

	return numBytes;
    }

    /**
     * we are a simple field
     */
    
    public boolean isSimpleField() {
	return true;
    }

    /**
     * Create a clone of this GDPDataElement.  The clone
     * will have the same value that this element held.
     * @return the clone of this element, with the same value.
     */
    public GDPElement createClone() {
        GDPString el;

        // This also replaces a null value on this element itself, not only in the clone.
        if(value == null) value = "";

	// Both kinds of clone take this element's max length.
	if(!isConstant())
	    el = new GDPString(new String(value), getMaxLength());
        else
	    el = new GDPString(new String(value), true);

	el.setMaxLength(getMaxLength());
	copyCommonFields(el);

	return el;
    }

    public org.openide.nodes.Node getDefaultNode() {
	return new GDPStringNode(this);
    }

    /**
     * Same object as GDPString.this; the inner node uses it to reach the outer element.
     */
    private GDPString INSTANCE = this;

    /**
     * get a string denoting an image icon, that can be used
     * to expose this object.
     * @return The base to use for associated icons.
     */
    public String getIconBase () {
        return "com/melnenix/modules/gdpdatasupport/images/dataelements/ReadWriteStringIcon";
    }

    /**
     * Class to display a node that will have properties for a string.
     */
    private class GDPStringNode extends GDPElementNode implements Observer{
	public GDPStringNode(GDPElement el) {
	    super(el);

	    setIconBaseWithExtension(GDPString.this.getIconBase() + ".gif");

	    // Registering lets setValue(..., true) reach update below. Every node created adds another
	    // observer to this element.
	    INSTANCE.addObserver(this);
	}

	protected Sheet createSheet() {
	    Sheet sheet = new Sheet();

	    Sheet.Set ss = new Sheet.Set();

	    ss.setName(getName() + " Properties");

	    ss.setDisplayName(getDisplayName() + " Properties");

	    ss.setShortDescription("Editable String, of set Characters");

	    StringProperty val = new StringProperty(INSTANCE);

	    ReadOnlyStringProperty len = new ReadOnlyStringProperty("Max Length",
		    "Maximum length that is supported for this string field.",
		    Integer.toString(INSTANCE.getMaxLength()));

	    ss.put(val);

	    ss.put(len);

	    sheet.put(ss);

	    return sheet;
	}

	public void update(Observable o, Object arg) {
	    DebugLog.addMessage("GDPStringNode.update called, arg = " + arg);

	    // The event uses the element name as the property name, null as the old value and the
	    // stored value passed by setValue as the new value.
	    firePropertyChange(INSTANCE.getName(), null, arg);
	}
    }

    /**
     * return the max length of this string
     * @return the max length allowed for the value
     */
    public int getMaxLength() { return maxLength; }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

     /**
      * return back a property that can be used for selecting
      * the inputs for this field.
      * This method can be used by its parent element
      * to get the value for the field, and determine
      * what control is presented to the user.
      * @return a constant property if this field is constant, an editable one otherwise
      */
    public Node.Property getValueProperty() {
	if(!isConstant()) {
	    return new StringProperty(this);
	} else {
	    return new ConstantStringProperty(this);
	}
    }
}
