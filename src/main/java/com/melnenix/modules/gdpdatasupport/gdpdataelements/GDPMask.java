/*
 * Holds a bit-flag value of a given bit width in one of two modes: multi, where any combination of
 * bits is allowed, or single, where exactly one bit should be set. Values change through setValue,
 * setValueOf or invertBit, each of which can notify Observers with the new value as an Integer.
 * getBytes and getGDPItemBytes serialise the value big-endian in size/8 bytes. The inner
 * EditorMask and RendererMask let a JTable show and edit the value through MaskVisualComponent.
 */
package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.AbstractGDPDataPanel;
import com.melnenix.modules.gdpdatasupport.editor.BluePanel;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPMaskDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.MaskVisualComponent;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.gdpdatasupport.gdpnodes.MaskProperty;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.openide.nodes.Node;

/**
 * A GDPMask is a set of bit-flags that can be placed end to end
 * to form longer Bitfields.
 */
public class GDPMask extends GDPAbstractDataElement 
{
	/**
	 * Width in bits; the value takes size/8 bytes when written, so a size of 12 writes one byte
	 * and sizes under 8 write none.
	 */
	private int size;
	private boolean isMulti;
	/**
	 * Current flags; only bits below size are meant to be used, and in single mode exactly one of
	 * them.
	 */
	private int value;
	/**
	 * Written unchanged as the single type byte in getGDPItemBytes.
	 */
	private int typeEnum;

	

	public GDPMask(int size, boolean isMulti, int value, int typeEnum)
	{
		this.size = size;
		this.isMulti = isMulti;
		this.value = value;
		this.typeEnum = typeEnum;
	}

	

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public boolean isMulti()
	{
		return isMulti;
	}

	public void setMulti(boolean isMulti)
	{
		this.isMulti = isMulti;
	}

	
	public Object getValue()
	{
		return new Integer(value);
	}

	/**
	 * Sets the mask's value
	 * @param value An <code>Integer</code>. For Multi-masks it is taken as the
	 * mask's value. For Single masks the lowest set bit within the mask's size
	 * is the one which will take effect; 0 selects the first bit.
	 * @param notify
	 */	
	public void setValue(Object value, boolean notify)
	{
		if (value instanceof Integer) {
			if (isMulti) {
				DebugLog.addMessage("MULTI mask setValue called, val=" + value);
				this.value = ((Integer) value).intValue();
			} else {
				// Single masks keep only the lowest set bit below size: 0b0110 with size 8 becomes
				// 0b0010. If no bit below size is set, such as 0x100 with size 8, the loop finds
				// nothing and the old value stays.
				if (((Integer) value).intValue() != 0) {
					// find the first set bit and use it
					int intVal = ((Integer) value).intValue();
					int bitmask = 0x1;
					for (int i=0; i < size; i++) {
						if ((intVal & bitmask) != 0) {
							this.value = bitmask;
							break;
						}
						bitmask = bitmask << 1;
					}
				} else {
					// Zero becomes the first bit, so a single mask is never left empty by this
					// path.
					this.value = 0x1;
				}
			}
		} else {
			// A non-Integer leaves the value as it was; observers are still told when notify is
			// true.
			DebugLog.addMessage("Mask setValue - bad class, instance of" + (value == null ? "null" : value.getClass()));
		}
		if (notify) {
			setChanged();
			notifyObservers(new Integer(this.value));
		}
	}

	public boolean isValueValid()
	{
		// Multi masks accept any value. Single masks need exactly one bit set below size: 0x4
		// passes, 0x6 fails at its second bit, and 0 returns false. Bits at or above size are not
		// checked.
		if (isMulti()) {
			return true;
		} else {
			// must have one and only one bit set
			boolean bitIsSet = false;
			int bitmask = 0x1;
			for (int i = 0; i < size; i++) {
				if ((value & bitmask) != 0) {
					if (bitIsSet) {
						return false;
					} else {
						bitIsSet = true;
					}
				}
				bitmask = bitmask << 1;
			}
			return bitIsSet;
		}
	}

	public boolean getValueOf(int bitNum)
	{
		// bitNum is not checked against size here, so any bit of the int can be read.
		return ((value & (1 << bitNum)) != 0);
	}

	public void setValueOf(int bitNum, boolean on)
	{
		// In single mode, turning a bit on clears the others first, so setting bit 3 on 0x1 gives
		// 0x8. A bitNum at or past size changes nothing apart from that clearing, and observers
		// are notified every time.
		if (!isMulti && on) {
			value = 0;
		}
		if (bitNum < size) {
			if (on) {
				value |= (1 << bitNum);
			} else {
				value &= ~(1 << bitNum);
			}
		}
		setChanged();
		notifyObservers(getValue());
	}

	public void invertBit(int bitNum)
	{
		// Only multi masks can flip a bit; single masks keep their value, but observers are still
		// notified.
		if (isMulti) {
			if (bitNum < size) {
				value ^= (1 << bitNum);
			}
		}
		setChanged();
		notifyObservers(getValue());
	}

	public int intValue()
	{
		return value;
	}

	public int getBytes(byte[] buf, int pos)
	{
		// Writes the low size/8 bytes of value, most significant first: size 16 with 0x1234 gives
		// 0x12 then 0x34.
		int numBytes = size / 8;
		int val = value;
		for (int i = 1; i <= numBytes; i++) {
			buf[pos + numBytes - i] = (byte) (val & 0xFF);
			val = val >> 8;
		}

		return numBytes;
	}

	public int getBytesLength()
	{
		int numBytes = size / 8;
		return numBytes;
	}

	public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue)
	{
		int startingPos = pos;
		// Item layout is the name's length byte, the name bytes, the type byte, then the value
		// bytes. With zeroValue the same number of zero bytes is written, so the length is the
		// same either way.
		buf[pos++] = (byte) getName().getBytes().length;
		byte[] nameArray = getName().getBytes();
		System.arraycopy(nameArray, 0, buf, pos, nameArray.length);
		pos += nameArray.length;
		buf[pos++] = (byte) typeEnum;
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
		// Counts the same fields getGDPItemBytes writes: the name plus its length byte, the type
		// byte, and size/8 value bytes. zeroValue does not change the count.
		int numBytes = getName().getBytes().length + 1;
		numBytes++; //type
		numBytes += getBytesLength();
		return numBytes;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof GDPMask) {
			GDPMask mask = (GDPMask) obj;
			// Compares size, value and mode only; name and typeEnum take no part.
			boolean retval = getSize() == mask.getSize() && getValue().equals(mask.getValue()) && isMulti == mask.isMulti();
			return retval;
		} else {
			return false;
		}
	}

	public JComponent getDefaultComponent(GDPDataEditor topComp)
	{
		GDPDefaultComponent comp = new GDPMaskDefaultComponent(this, topComp);
		return (JComponent)comp;
	}

	public boolean isSimpleField()
	{
		return true;
	}

	public GDPElement createClone() throws CloneNotSupportedException
	{
		// Copies the four mask fields through the constructor, then passes the new element to
		// copyCommonFields.
		GDPMask el = new GDPMask(size, isMulti, value, typeEnum);
		copyCommonFields(el);
		return el;
	}

	public String toString()
	{
		// Hex without a prefix, so 0x1A prints as 1a.
		return Integer.toHexString(value);
	}

	private class EditorMask extends AbstractCellEditor implements TableCellEditor
	{
		/**
		 * Built once on first use, then reused for every cell this editor handles.
		 */
		private MaskVisualComponent comp;
		private JPanel panel;
		private boolean clicked = false;
		private int clickX, clickY;

		public EditorMask()
		{
		}


		public Object getCellEditorValue()
		{
			// Reads back the selection shown in the visual component as the edited value.
			return new Integer(comp.getSelection());
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			if (comp == null) {
				comp = new MaskVisualComponent(getSize(), isMulti());
				// Each change in the visual component ends editing at once, so a single click
				// commits the new selection.
				comp.addChangeListener(new ChangeListener(){
						public void stateChanged(ChangeEvent e)
						{
							stopCellEditing();
						}
					});
				panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			}
			comp.setBorder(BorderFactory.createLineBorder(AbstractGDPDataPanel.MELNENIX_YELLOW_2));
			if (isSelected) {
				comp.setBackground(table.getSelectionBackground());
			} else {
				comp.setBackground(Color.WHITE);
			}
			// The cell value must be an Integer, since any other type throws ClassCastException
			// here; it becomes the component's starting selection.
			comp.setSelection(((Integer) value).intValue());
			return comp;
		}
	}

	private class RendererMask extends MaskVisualComponent implements TableCellRenderer
	{
		public RendererMask()
		{
			// Renders in single mode whatever isMulti says, using the outer mask's size at
			// construction.
			super(size, false);
		}


		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// One instance is restamped for every cell: the selection, the border (by focus) and
			// the background (by selection) are all set on each call.
			setSelection(((Integer) value).intValue());
			if (hasFocus) {
				setBorder(BorderFactory.createLineBorder(AbstractGDPDataPanel.MELNENIX_YELLOW_2));
			} else {
				setBorder(BorderFactory.createLineBorder(BluePanel.MELNENIX_BLUE_1));
			}
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(Color.WHITE);
			}
			return this;
		}

		/**
		 * Emptied as in Swing's default cell renderer: this component only paints cells, so these
		 * notifications and layout passes are not needed.
		 */
		protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
		{
		}

		public void repaint()
		{
		}

		public void validate()
		{
		}

		public void revalidate()
		{
		}
		
	}

	public TableCellRenderer getDefaultTableCellRenderer()
	{
		return new RendererMask();
	}

	public TableCellEditor getDefaultTableCellEditor()
	{
		return new EditorMask();
	}

	public org.openide.nodes.Node getDefaultNode()
	{
		return new GDPElementNode(this);
	}
	
	public String getIconBase()
	{
	    return "com/melnenix/modules/gdpdatasupport/images/dataelements/maskIcon";
	}
	
	public Node.Property getValueProperty() {
	    return new MaskProperty(this);
	}
	
	
}
