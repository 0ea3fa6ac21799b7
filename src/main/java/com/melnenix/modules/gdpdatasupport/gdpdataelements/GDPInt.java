/*
 * Models a signed integer of numBytes bytes, held in an int with a positive bound maxValue. The
 * range is -maxValue - 1 to maxValue. setValue accepts an Integer or a numeric String, clamps the
 * result into that range and reports it through notifySetValue. The inner node observes this
 * element and turns each notification into a property change. getBytes encodes the value
 * big-endian in two's complement, and the item record is a name-length byte, the name, the type
 * byte and the value.
 */
package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPConstantTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPEditableTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPIntDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.gdpdatasupport.gdpnodes.IntProperty;
import com.melnenix.modules.gdpdatasupport.gdpnodes.ReadOnlyStringProperty;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

public class GDPInt extends GDPAbstractDataElement {
	private int value ;
	private int numBytes ;
	private GDPInt INSTANCE = this ;
	/**
	 * Largest allowed value for the current width; the smallest is -maxValue - 1.
	 */
	private int maxValue ;
	/**
	 * Written as is as the type byte of the item record.
	 */
	private int typeEnum ;

	public GDPInt(int value, int numBytes, int typeEnum) {
		this.value = value ;
		this.numBytes = numBytes ;
		this.typeEnum = typeEnum ;
		// The constructor does not clamp the value. Any width other than 1, 2 or 4, such as 3,
		// gets the one-byte bound 127.
		switch (numBytes) {
		case 1: 
			maxValue = 0x7f ;
			break ;
		case 2: 
			maxValue = 0x7fff ;
			break ;
		case 4: 
			maxValue = 0x7fffffff ;
			break ;
		default: 
			maxValue = 0x7f ;
			break ;
		}
	}

	public int getNumBytes() {
		return numBytes;
	}

	/**
	 * Here the bound is 2^(8*numBytes-1)-1 below 4 bytes, e.g. 2 gives 32767, and Integer.MAX_VALUE
	 * from 4 up. The value is only clamped downward.
	 */
	public void setNumBytes(int numBytes) {
		this.numBytes = numBytes;
		// the shift would overflow for 4 or more bytes
		maxValue = numBytes >= 4 ? Integer.MAX_VALUE : (1 << (numBytes * 8 - 1)) - 1 ;
		// A value below -maxValue - 1 is kept as it is; isValueValid then reports false until the
		// next setValue clamps it.
		if (value > maxValue) {
			value = maxValue ;
		}
	}

	public TableCellRenderer getDefaultTableCellRenderer() {
		TableCellRenderer renderer ;
        if (isConstant()) {
            renderer = new GDPConstantTableCellRenderer() ;
        } else {
            renderer = new GDPEditableTableCellRenderer() ;
        }
        return renderer;
	}

	public JComponent getDefaultComponent(GDPDataEditor topComp) {
		GDPIntDefaultComponent defaultComponent ;
		if (isInTable()) {
			// Inside a table, the component also gets the table node's child at this element's row
			// index.
			defaultComponent = new GDPIntDefaultComponent(this, topComp, getContainingTable().getNode().getChildren().getNodes()[getTableRow()]) ;
		} else {
			defaultComponent = new GDPIntDefaultComponent(this, topComp) ;
		}
		return defaultComponent ;
	}

	public Object getValue() {
		return new Integer(value) ;
	}

	public void setValue(Object value, boolean notify) {
		if (value instanceof Integer) {
			this.value = ((Integer) value).intValue() ;
			DebugLog.addMessage("Int.setValue(Integer) called, value = " + value) ;
		} else if (value instanceof String) {
			// The Integer(String) constructor throws NumberFormatException for non-numeric text,
			// before any clamping or notification.
			this.value = new Integer((String) value).intValue() ;
			DebugLog.addMessage("Int.setValue(String) called, value = " + value) ;
		} else {
			// The value is left unchanged here, but the clamping and notification below still run.
			DebugLog.addMessage("Int setValue - bad class, instance of" + (value == null ? "null" : value.getClass())) ;
		}
		// With numBytes 1, 300 becomes 127 and -200 becomes -128 below.
		if (this.value > maxValue && maxValue != 0) {
			this.value = maxValue ;
		}
		if (this.value < -maxValue - 1) {
			this.value = -maxValue - 1 ;
		}
		if (notify) {
			notifySetValue(getValue()) ;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement#isValueValid()
	 */
	public boolean isValueValid() {
		// Valid range is -maxValue - 1 to maxValue inclusive.
		return (value >= -maxValue - 1) && (value <= maxValue);
	}

	public boolean isSimpleField() {
		return true;
	}

	public int getBytes(byte[] buf, int pos) {
		// Bytes are filled from the last position backward, least significant first, so the buffer
		// ends up big-endian. The arithmetic shift keeps the sign: -2 with two bytes writes 0xFF,
		// 0xFE.
		int val = value ;
		for (int i=1 ; i<=numBytes ; i++) {
			buf[pos + numBytes - i] = (byte) (val & 0xff) ;
			val >>= 8 ;
		}
		return numBytes ;
	}

	public int getBytesLength() {
		return numBytes;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GDPInt) {
			GDPInt other = (GDPInt) obj ;
			// Equality depends only on value and width; name and typeEnum are not compared.
			return other.getValue().equals(this.getValue()) && (other.getNumBytes() == numBytes) ;
		} else {
			return false ;
		}
	}

	/* (non-Javadoc)
	 * @see com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement#createClone()
	 */
	public GDPElement createClone() {
		GDPInt el ;
		// The clone is built with the same value, width and type; the bound is recomputed by the
		// constructor, not copied.
		el = new GDPInt(value, numBytes, typeEnum) ;
		copyCommonFields(el) ;
		return el;
	}
	
	public Node getDefaultNode() {
		return new GDPIntNode(this) ;
	}

	public String getIconBase() {
		return "com/melnenix/modules/gdpdatasupport/images/dataelements/intIcon" ;
	}
	
	private class GDPIntNode extends GDPElementNode implements Observer {
		public GDPIntNode(GDPElement el) {
			super(el) ;
			setIconBaseWithExtension(GDPInt.this.getIconBase() + ".gif");
			// Each node subscribes to the element in its constructor, so update below receives
			// every notification.
			GDPInt.this.INSTANCE.addObserver(this) ;
		}
		
		protected Sheet createSheet() {
			Sheet sheet = new Sheet();
			Sheet.Set ss = new Sheet.Set();
			
			ss.setName(getName() + " Properties"); // NOI18N
			ss.setDisplayName(getDisplayName() + " Properties"); // NOI18N
			ss.setShortDescription("Editable String, of set Characters");

			IntProperty val = new IntProperty(GDPInt.this.INSTANCE);
			// The width is read into a string when the sheet is built.
			ReadOnlyStringProperty len = new ReadOnlyStringProperty("Num Bytes", 
					"Number of bytes supported by this item.", Integer.toString(GDPInt.this.INSTANCE.getNumBytes())) ;

			ss.put(val);
			ss.put(len) ;
			sheet.put(ss);

			return sheet;
		}
		
		public void update(Observable o, Object arg) {
			DebugLog.addMessage("GDPUnsignedIntNode.update called, arg : " + arg) ;
			this.firePropertyChange(GDPInt.this.INSTANCE.getName(), null, arg) ;
		}
	}

	public Node.Property getValueProperty() {
		return new IntProperty(this);
	}

	/**
	 * Worked example: "ab" with width 2 and value 5 writes 2, 'a', 'b', the type byte, 0x00, 0x05
	 * and returns 6.
	 */
	public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue) {
		int startingPos = pos ;
		// One length byte, giving the count of encoded name bytes.
		byte[] nameArray = getName().getBytes();;	// assumes that we sensibly only use simple ascii character set
		buf[pos++] = (byte) nameArray.length ;
		System.arraycopy(nameArray, 0, buf, pos, nameArray.length) ;
		pos += nameArray.length ;
		buf[pos++] = (byte) typeEnum ;
		if (zeroValue) {
			// A zero value still uses numBytes bytes, so the record length does not depend on
			// zeroValue.
			for (int i=0 ; i < numBytes ; i++) {
				buf[pos++] = 0 ;
			}
		} else {
			pos += getBytes(buf, pos) ;
		}
		return pos - startingPos ;
	}

	public int getGDPItemBytesLength(boolean zeroValue) {
		// This local hides the field of the same name; the total is name bytes + length byte +
		// type byte + value width.
		int numBytes ;
		numBytes = getName().getBytes().length + 1 ;
		numBytes++ ;	// for the type enum
		numBytes += getBytesLength() ;
		return numBytes;
	}

}
