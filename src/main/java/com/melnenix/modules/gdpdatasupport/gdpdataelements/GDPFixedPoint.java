/*
 * Models a fixed-point number kept as a FixedPoint with an integer part and a fractional part. The
 * value is encoded big-endian as one or two integer bytes followed by one fraction byte. Instances
 * come only from RangedFixedPointFactory or createClone, because both constructors are private.
 * getGDPItemBytes writes min and max in the same encoding as the value by building temporary
 * elements and reusing getBytes. setValue reports changes through notifySetValue to the inner
 * node, which observes this element and turns each update into a property change.
 */
package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPConstantTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPEditableTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPFixedPointDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpnodes.FixedPointProperty;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.gdpdatasupport.gdpnodes.ReadOnlyStringProperty;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

public class GDPFixedPoint extends GDPAbstractDataElement {
	private FixedPoint value ;
	/**
	 * Counts only the integer bytes; the encoded value is always numBytes + 1 long because of the
	 * fraction byte.
	 */
	private int numBytes ;
	/**
	 * min, max and stepSize are used only for the item record and for display; setValue does not
	 * check values against them.
	 */
	private double min ;
	private double max ;
	private double stepSize ;
	/**
	 * Written as is as the record's type byte; the factory also uses it to choose numBytes.
	 */
	private int typeEnum ;
	
	/**
	 * Used by createClone. It builds a fresh FixedPoint from the two parts, so the clone shares no
	 * value object with the original.
	 */
	private GDPFixedPoint(int integerValue, int fractionalValue, int numBytes, 
			double min, double max, double stepSize, boolean isConstant, int typeEnum) {
		value = new FixedPoint() ;
		value.setIValue(integerValue) ;
		value.setFValue(fractionalValue) ;
		this.numBytes = numBytes ;
		setConstant(isConstant) ;
		this.min = min ;
		this.max = max ;
		this.stepSize = stepSize ;
		this.typeEnum = typeEnum ;
	}

	private GDPFixedPoint(FixedPoint value, int numBytes, 
			double min, double max, double stepSize, boolean isConstant, int typeEnum) {
		// Keeps the FixedPoint reference it is given, so the factory's caller and this element
		// hold the same object.
		this.value = value ;
		this.numBytes = numBytes ;
		setConstant(isConstant) ;
		this.min = min ;
		this.max = max ;
		this.stepSize = stepSize ;
		this.typeEnum = typeEnum ;
	}
	
	/**
	 * Builds a non-constant element of the given type: two-byte for 0x30 and 0x32, else one-byte.
	 */
	public static GDPFixedPoint RangedFixedPointFactory(int typeEnum, FixedPoint value, double min, double max, double stepSize) {
		// For example, 0x30 gives 2 integer bytes, and any other type such as 0x31 gives 1.
		int numBytes = (typeEnum == 0x30 || typeEnum == 0x32) ? 2 : 1 ;
		GDPFixedPoint fpNew = new GDPFixedPoint(value, numBytes, min, max, stepSize, false, typeEnum) ;
		return fpNew ;
	}

	public int getBytes(byte[] buf, int pos) {
		// bytes are fixed point with high byte first
		if (getNumBytes() > 1) {
			// Two-byte example: integer part 300 (0x012C) writes 0x01 and then 0x2C, followed by
			// the fraction byte. With one byte, only the low 8 bits of the integer part are
			// written.
			buf[pos++] = (byte) (((value.getIValue() & 0xffff) >> 8));
		}
		buf[pos++] = (byte) value.getIValue() ;
		// pos is not advanced after the fraction byte; the return value reports the full length
		// instead.
		buf[pos] = (byte) value.getFValue() ;
		return getNumBytes() + 1 ;
	}

	public int getBytesLength() {
		return getNumBytes() + 1 ;
	}

	public Object getValue() {
		return new Double(value.doubleValue()) ;
	}

	/* (non-Javadoc)
	 * @see com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement#isValueValid()
	 */
	public boolean isValueValid() {
		return true;
	}

	public void setValue(Object value, boolean notify) {
		// A non-Double argument leaves the value as it was, but with notify true the current value
		// is still sent to observers.
		if (value instanceof Double) {
			double val = ((Double) value).doubleValue() ;
			this.value = FixedPoint.fixedValue(val) ;
		}
		if (notify) {
			notifySetValue(getValue()) ;
		}
	}

	public JComponent getDefaultComponent(GDPDataEditor topComp) {
		return new GDPFixedPointDefaultComponent(this, topComp);
	}

	/* (non-Javadoc)
	 * @see com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement#isSimpleField()
	 */
	public boolean isSimpleField() {
		return true;
	}

	public Node getDefaultNode() {
		return new GDPFixedPointNode(this) ;
	}

	public String getIconBase() {
		return "com/melnenix/modules/gdpdatasupport/images/dataelements/intIcon" ;
	}

	public GDPElement createClone() throws CloneNotSupportedException {
		GDPFixedPoint el ;
		el = new GDPFixedPoint(value.getIValue(), value.getFValue(), numBytes, min, max, stepSize, isConstant(), typeEnum) ;
		copyCommonFields(el) ;
		return el;
	}

	/**
	 * Name length and name, type, then min and max (each an integer part and a fraction byte),
	 * the step in hundredths and the value, as the decoder reads them.
	 */
	public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue) {
		int startingPos = pos;
		byte[] nameArray = getName().getBytes();
		buf[pos++] = (byte) nameArray.length;
		System.arraycopy(nameArray, 0, buf, pos, nameArray.length);
		pos += nameArray.length;
		buf[pos++] = (byte) typeEnum;
		// Throwaway elements encode min and max at the same width as the value, through
		// FixedPoint.fixedValue and getBytes.
		pos += new GDPFixedPoint(FixedPoint.fixedValue(min), numBytes, min, max, stepSize, false, typeEnum).getBytes(buf, pos);
		pos += new GDPFixedPoint(FixedPoint.fixedValue(max), numBytes, min, max, stepSize, false, typeEnum).getBytes(buf, pos);
		// The step is stored in hundredths, so 0.5 becomes 50. The cast keeps only the low 8 bits.
		buf[pos++] = (byte) Math.round(stepSize * 100);
		if (zeroValue) {
			// Writing getBytesLength zeros keeps the record length the same whether or not
			// zeroValue is set.
			for (int i = 0; i < getBytesLength(); i++) {
				buf[pos++] = 0;
			}
		} else {
			pos += getBytes(buf, pos);
		}
		return pos - startingPos;
	}

	public int getGDPItemBytesLength(boolean zeroValue) {
		// Adds up the length byte, the name, the type byte, min, max and value (each
		// getBytesLength long), and the step byte. A one-character name with numBytes 2 gives
		// 1+1+1+9+1 = 13.
		return getName().getBytes().length + 1 + 1 + 3 * getBytesLength() + 1;
	}

	private class GDPFixedPointNode extends GDPElementNode implements Observer {
		public GDPFixedPointNode(GDPElement el) {
			super(el) ;
			setIconBaseWithExtension(GDPFixedPoint.this.getIconBase() + ".gif");
			// Each node subscribes to the element in its constructor, so later notifications reach
			// update below.
			GDPFixedPoint.this.addObserver(this) ;
		}
		
		protected Sheet createSheet() {
			Sheet sheet = new Sheet();
			Sheet.Set ss = new Sheet.Set();
			
			ss.setName(getName() + " Properties"); // NOI18N
			ss.setDisplayName(getName() + " Properties"); // NOI18N
			ss.setShortDescription("Editable String, of set Characters");

			FixedPointProperty val = new FixedPointProperty(GDPFixedPoint.this);
			// numBytes, min and max are read into strings when the sheet is built, so later setter
			// calls do not change a sheet that already exists.
			ReadOnlyStringProperty len = new ReadOnlyStringProperty("Num Bytes", 
					"Number of bytes supported by this item.", Integer.toString(GDPFixedPoint.this.getNumBytes())) ;
			ReadOnlyStringProperty min = new ReadOnlyStringProperty("Minimum", 
					"Minimum value for this item.", Double.toString(GDPFixedPoint.this.getMin())) ;
			ReadOnlyStringProperty max = new ReadOnlyStringProperty("Maximum", 
					"Maximum value for this item.", Double.toString(GDPFixedPoint.this.getMax())) ;

			ss.put(val);
			ss.put(len) ;
			ss.put(min) ;
			ss.put(max) ;
			sheet.put(ss);

			return sheet;
		}
		
		public void update(Observable o, Object arg) {
			DebugLog.addMessage("GDPFixedPointNode.update called, arg : " + arg) ;
			this.firePropertyChange(GDPFixedPoint.this.getName(), null, arg) ;
		}
	}

	public int getNumBytes() {
		return numBytes;
	}

	/**
	 * Changes only the encoding width; the stored value and the factory's type rule are not
	 * consulted.
	 */
	public void setNumBytes(int numBytes) {
		this.numBytes = numBytes;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getStepSize() {
		return stepSize;
	}

	public void setStepSize(double stepSize) {
		this.stepSize = stepSize;
	}
	
	public Node.Property getValueProperty() {
		return new FixedPointProperty(this) ;
	}
	
	public TableCellRenderer getDefaultTableCellRenderer() {
		TableCellRenderer renderer ;
        // A new renderer is made on each call, chosen from the current constant flag.
        if (isConstant()) {
            renderer = new GDPConstantTableCellRenderer() ;
        } else {
            renderer = new GDPEditableTableCellRenderer() ;
        }
        return renderer;
	}
	
}
