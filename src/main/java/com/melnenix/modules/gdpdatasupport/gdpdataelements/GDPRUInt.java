/*
 * Represents an integer of numBytes width that setValue keeps between min and max. setValue
 * accepts an Integer or a decimal String, clamps it into range and may notify Observers. The
 * GDPRUIntNode created by getDefaultNode observes the element and turns each notification into a
 * property change. getGDPItemBytes serialises the name, type, min, max and value, and
 * getGDPItemBytesLength counts the same fields.
 */
package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPConstantTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPEditableTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPRUIntDefaultComponent;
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

public class GDPRUInt extends GDPAbstractDataElement
{
	private int min;
	private int max;
	private int value;
	private int numBytes;
	/**
	 * Lets the inner GDPRUIntNode reach this element through a plain field.
	 */
	private GDPRUInt INSTANCE = this;
	private int typeEnum;
	/**
	 * Last stored value, updated on every accepted setValue.
	 */
	private int oldValue;
	

	public boolean equals(Object obj)
	{
		if (obj instanceof GDPRUInt) {
			GDPRUInt retval = (GDPRUInt) obj;
			// Equal when min, max, value and width match; name and typeEnum are ignored.
			return (retval.getMin() == this.getMin()) && (retval.getMax() == this.getMax()) && (this.getValue().equals(retval.getValue())) && (retval.getNumBytes() == this.getNumBytes());
		} else {
			return false;
		}
	}

	public GDPRUInt(int min, int max, int value, int numBytes, int typeEnum)
	{
		this.min = min;
		this.max = max;
		this.value = value;
		this.numBytes = numBytes;
		this.typeEnum = typeEnum;
	}
	
	public int getNumBytes()
	{
		return numBytes;
	}

	public int getMin()
	{
		return min;
	}

	public void setMin(int min)
	{
		this.min = min;
	}

	public int getMax()
	{
		return max;
	}

	public void setMax(int max)
	{
		this.max = max;
	}

	public Object getValue()
	{
		return new Integer(value);
	}

	public synchronized void setValue(Object value, boolean notify)
	{
		// Strings are parsed as decimal. A bad string is logged and ignored, and any other type is
		// ignored silently, with no notification in either case.
		Integer newValue = null;
		if (value instanceof String) {
			try {
				newValue = Integer.valueOf(((String) value));
			} catch (NumberFormatException ex) {
				DebugLog.addMessage("RUint.setValue empty string. Ignoring.");
				newValue = null;
			}

		} else if (value instanceof Integer) {
			newValue = (Integer) value;
		}
		if (newValue != null) {
			this.value = newValue.intValue();
			// Clamps to the range: with min 10 and max 100, 5 is stored as 10 and 150 as 100.
			if (this.value > max) {
				this.value = max;
			} else if ((this.value < min)) {
				this.value = min;
			}
			if (this.value < oldValue) {

			}
			oldValue = this.value;
			if (notify) {
				setChanged();
				// Observers get the stored, clamped value as an Integer. With 0..100, a "150"
				// string is passed on as 100.
				notifyObservers(new Integer(this.value));
			}
		}
	}

	public boolean isValueValid()
	{
		// setValue keeps value inside the range, but setMin, setMax or the constructor can leave
		// it outside, which this reports as false.
		return (min <= value) && (value <= max);
	}

	public int getBytes(byte[] buf, int pos)
	{
		int val = value;
		// The lowest byte goes last: width 2 with value 0x01F4 writes 0x01 then 0xF4. Bits above
		// numBytes*8 are dropped.
		for (int i = 1; i <= numBytes; i++) {
			buf[pos + numBytes - i] = (byte) (val & 0xFF);
			val = val >> 8;
		}
		return numBytes;

	}

	public int getBytesLength()
	{
		return numBytes;
	}

	public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue)
	{
		int startingPos = pos;
		buf[pos++] = (byte) getName().getBytes().length;
		byte[] nameArray = getName().getBytes();
		System.arraycopy(nameArray, 0, buf, pos, nameArray.length);
		pos += nameArray.length;
		buf[pos++] = (byte) typeEnum;

		// Min and max are written big-endian at the element's own width, as getGDPItemBytesLength
		// counts them.
		switch (numBytes) {
		case 1:
			buf[pos++] = (byte) min;
			buf[pos++] = (byte) max;
			break;
		case 2:
			buf[pos++] = (byte) (min >> 8);
			buf[pos++] = (byte) min;
			buf[pos++] = (byte) (max >> 8);
			buf[pos++] = (byte) max;
			break;
		case 4:
			buf[pos++] = (byte) (min >> 24);
			buf[pos++] = (byte) (min >> 16);
			buf[pos++] = (byte) (min >> 8);
			buf[pos++] = (byte) min;
			buf[pos++] = (byte) (max >> 24);
			buf[pos++] = (byte) (max >> 16);
			buf[pos++] = (byte) (max >> 8);
			buf[pos++] = (byte) max;
			break;
		default:
			// Other widths use a loop: with numBytes 3, min fills pos..pos+2 and max fills
			// pos+3..pos+5. The loop indexes from pos without moving it, so pos is advanced past
			// both fields afterwards.
			int minVal = min;
			int maxVal = max;
			for (int i = 1; i <= numBytes; i++) {
				buf[pos + numBytes - i] = (byte) (minVal & 0xFF);
				buf[pos + 2 * numBytes - i] = (byte) (maxVal & 0xFF);
				minVal = minVal >> 8;
				maxVal = maxVal >> 8;
			}
			pos += 2 * numBytes;
		}
		// zeroValue writes the same count of zero bytes, so the record length does not depend on
		// it.
		if (zeroValue) {
			for (int i = 0; i < getBytesLength(); i++) {
				buf[pos++] = 0;
			}
		} else {
			pos += getBytes(buf, pos);
		}
		return pos - startingPos;
	}

	public int getGDPItemBytesLength(boolean zeroValue)
	{
		// The local numBytes hides the field, hence the calls to getNumBytes(). Name "Temp" with
		// width 2 counts 5 + 1 + 2 + 2 + 2 = 12 bytes.
		int numBytes = getName().getBytes().length + 1;
		numBytes++; // typeEnum
		numBytes += getNumBytes();
		numBytes += getNumBytes();
		numBytes += getBytesLength();
		return numBytes;
	}

	public javax.swing.table.TableCellEditor getDefaultTableCellEditor()
	{
		JTextField field = new JTextField(getValue().toString());
		// Width grows with the byte count but never drops below 8 columns: 4 bytes give 12
		// columns, 1 byte gives 8.
		field.setColumns(Math.max(numBytes * 3, 8));
		DefaultCellEditor cellEditor = new DefaultCellEditor(field);
		return cellEditor;
	}

	public javax.swing.table.TableCellRenderer getDefaultTableCellRenderer()
	{
		TableCellRenderer renderer;
		// Constant elements get a different renderer from editable ones.
		if (isConstant()) {
			renderer = new GDPConstantTableCellRenderer();
		} else {
			renderer = new GDPEditableTableCellRenderer();
		}
		return renderer;
	}

	public JComponent getDefaultComponent(GDPDataEditor topComp)
	{
		return new GDPRUIntDefaultComponent(this, topComp);
	}

	public boolean isSimpleField()
	{
		return true;
	}

	public GDPElement createClone()
	{
		// Copies the five element fields through the constructor, then passes the clone to
		// copyCommonFields.
		GDPRUInt el = new GDPRUInt(min, max, value, numBytes, typeEnum);
		copyCommonFields(el);
		return el;
	}

	
	/**
	 * Overrides GDPElementNode to provide custom GDPRUIntNodes
	 * that show the value with its min/max and observe the
	 * RUInt, firing a property change whenever it changes.
	 */
	private class GDPRUIntNode extends GDPElementNode implements Observer
	{
		
		public GDPRUIntNode(GDPElement el)
		{
			super(el);
			setIconBaseWithExtension("com/melnenix/modules/gdpdatasupport/images/dataelements/intIcon.gif");
			// Registers on the element so that update receives each value it notifies; every call
			// to getDefaultNode adds one more observer.
			INSTANCE.addObserver(this);
		}

		protected Sheet createSheet()
		{
			Sheet sheet = new Sheet();
			Sheet.Set ss = new Sheet.Set();
			ss.setName(getName() + " Properties");
			ss.setDisplayName(getDisplayName() + " Properties");
			ss.setShortDescription("Editable String, of set Characters");
	
			IntProperty val = new IntProperty(INSTANCE);
			// Min and max are turned into text when the sheet is built, so they show the range as
			// it was at that moment.
			ReadOnlyStringProperty min = new ReadOnlyStringProperty("Min", "Minium value supported by this item.", Integer.toString(INSTANCE.getMin()));
			ReadOnlyStringProperty max = new ReadOnlyStringProperty("Max", "Maximum value supported by this item.", Integer.toString(INSTANCE.getMax()));
	
			ss.put(val);
			ss.put(min);
			ss.put(max);
	
			sheet.put(ss);
			return sheet;
		} // End createSheet().

		public void update(Observable o, Object arg)
		{
			// Uses the element's name as the property name, with no old value and the notified
			// value, an Integer from setValue, as the new one.
			this.firePropertyChange(INSTANCE.getName(), null, arg);
		}
		
	}
	
	public org.openide.nodes.Node getDefaultNode()
	{
		return new GDPRUIntNode(this);
	}
	
	public String getIconBase()
	{
	    return "com/melnenix/modules/gdpdatasupport/images/dataelements/intIcon";
	}

	public Node.Property getValueProperty() {
	    return new IntProperty(this);
	}
	
}
