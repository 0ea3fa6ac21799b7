/*
 * Models a single true/false data element. Its value is stored as one byte, 1 or 0, and its GDP
 * item record is a name-length byte, the name bytes, a type byte and the value byte. The type byte
 * is 0x0f when the element is constant and 0x0e otherwise. getDefaultNode builds an inner node
 * that subscribes to this element, so setValue with notify true reaches it as a property change
 * keyed by the element's name. In tables the value is shown by a checkbox renderer and edited
 * through a checkbox-based DefaultCellEditor.
 */
package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.AbstractGDPDataPanel;
import com.melnenix.modules.gdpdatasupport.editor.BluePanel;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPBooleanDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpnodes.BooleanProperty;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.Color;
import java.awt.Component;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.windows.TopComponent;

/**
 * A class representing a bit.
 */
public class GDPBoolean extends GDPAbstractDataElement {
	/**
	 * The bit itself; getBytes writes it as 1 for true and 0 for false.
	 */
	private boolean value ;
	// used to give inner classes access to properties
	GDPBoolean INSTANCE = this ;
	
	/**
	 * Every element built here starts non-constant; create_C_BOOL is the path to a constant one.
	 */
	public GDPBoolean(boolean value) {
		this.value = value ;
		setConstant(false) ;
	}

	public GDPBoolean() {
		this(false) ;
	}
	
	/**
	 * setConstant(true) runs after the constructor's setConstant(false), so the result is constant
	 * and its item record carries type byte 0x0f.
	 */
	public static GDPBoolean create_C_BOOL(boolean value) {
		GDPBoolean retVal = new GDPBoolean(value) ;
		retVal.setConstant(true) ;
		return retVal ;
	}
	
	/**
	 * Writes exactly one byte at pos with no room check, so the caller sizes buf. The returned 1
	 * lets callers advance their position.
	 */
	public int getBytes(byte[] buf, int pos) {
		if (value) {
			buf[pos] = 1 ;
		} else {
			buf[pos] = 0 ;
		}
		return 1 ;
	}

	public int getBytesLength() {
		return 1;
	}

	public JComponent getDefaultComponent(GDPDataEditor topComp) {
		return new GDPBooleanDefaultComponent(this, topComp);
	}

	/* (non-Javadoc)
	 * @see com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement#isSimpleField()
	 */
	public boolean isSimpleField() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement#createClone()
	 */
	public GDPElement createClone() {
		GDPAbstractDataElement el ;
		// Going through the constructor resets the constant flag to false; the fields held in the
		// superclass are left to copyCommonFields.
		el = new GDPBoolean(value) ;
		copyCommonFields(el);
		return el;
	}

	public Object getValue() {
		// A new Boolean wrapper is made on each call, so the value can travel through the
		// Object-typed getValue/setValue contract.
		return new Boolean(value) ;
	}

	/* (non-Javadoc)
	 * @see com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement#isValueValid()
	 */
	public boolean isValueValid() {
		return true;
	}

	public void setValue(Object value, boolean notify) {
		DebugLog.addMessage("Boolean.setValue called, value=" + value) ;
		// A null or non-Boolean argument changes nothing and notifies no one; only the log line
		// above records the call.
		if (value instanceof Boolean) {
			this.value = ((Boolean) value).booleanValue() ;
			if (notify) {
				// java.util.Observable.notifyObservers does nothing unless the changed flag is set
				// first. Observers receive the Boolean that was passed in.
				this.setChanged() ;
				notifyObservers(value) ;
			}
		}
	}

	public TableCellEditor getDefaultTableCellEditor(TopComponent topComp, Node[] tableNodes) {
		// These TopComponent overloads return no editor or renderer; the no-argument overloads
		// further down supply checkbox ones.
		return null ;
	}

	public TableCellRenderer getDefaultTableCellRenderer(TopComponent topComp) {
		return null ;
	}

	public Node getDefaultNode() {
		return new GDPBooleanNode(this);
	}

	public String getIconBase() {
		return "com/melnenix/modules/gdpdatasupport/images/dataelements/booleanIcon";
	}

	public Node.Property getValueProperty() {
		return new BooleanProperty(this);
	}

	/**
	 * Worked example: a non-constant element named "ab" holding true writes 2, 'a', 'b', 0x0e, 1
	 * and returns 5. The narrowing cast keeps only the low 8 bits of the name length.
	 */
	public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue) {
		int startingPos = pos ;
		// One length byte, giving the count of encoded name bytes.
		buf[pos++] = (byte) getName().getBytes().length ;
		byte[] nameArray = getName().getBytes();;	// assumes that we sensibly only use simple ascii character set
		System.arraycopy(nameArray, 0, buf, pos, nameArray.length) ;
		pos += nameArray.length ;
		
		if (isConstant()) {
			buf[pos++] = 0x0f ;
		} else {
			buf[pos++] = 0x0e ;
		}
				
		// A zero value still takes one byte, so the record length is the same whether or not
		// zeroValue is set.
		if (zeroValue) {
			buf[pos++] = 0 ;
		} else {
			pos += getBytes(buf, pos) ;
		}
		return pos-startingPos ;
	}

	/**
	 * Mirrors getGDPItemBytes: name bytes, one length byte, one type byte and one value byte.
	 * zeroValue is ignored because both forms have the same size, so "ab" gives 2+1+1+1 = 5.
	 */
	public int getGDPItemBytesLength(boolean zeroValue) {
		int numBytes ;
		numBytes = getName().getBytes().length + 1 ;
		numBytes++ ;	// for the type enum
		numBytes += getBytesLength() ;
		return numBytes;
	}
	
	/**
	 * Each node that getDefaultNode creates registers itself as an Observer of the element in its
	 * constructor and stays subscribed.
	 */
	private class GDPBooleanNode extends GDPElementNode implements Observer {
		public GDPBooleanNode(GDPElement el) {
			super(el);
			setIconBaseWithExtension(GDPBoolean.this.getIconBase() + ".gif");
			GDPBoolean.this.INSTANCE.addObserver(this);
		}
		
		protected Sheet createSheet() {
			Sheet sheet = new Sheet();
			Sheet.Set ss = new Sheet.Set();
			
			ss.setName(getName() + " Properties");
			ss.setDisplayName(getDisplayName() + " Properties");
			ss.setShortDescription("Editable String, of set Characters");

			BooleanProperty val = new BooleanProperty(GDPBoolean.this.INSTANCE);

			ss.put(val);
			sheet.put(ss);

			return sheet;
		}
		
		public void update(Observable o, Object arg) {
			// The old value is passed as null, so listeners treat every notification as a change.
			this.firePropertyChange(GDPBoolean.this.INSTANCE.getName(), null, arg) ;
		}
	}

	public TableCellRenderer getDefaultTableCellRenderer() {
		return new RendererJCheckBox();
	}

	@Override
	public TableCellEditor getDefaultTableCellEditor() {
		
		JCheckBox checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment(JCheckBox.CENTER);
		checkBox.setBorderPainted(true);
		checkBox.setBackground(Color.WHITE);

		// Wrapping the centred checkbox in DefaultCellEditor makes the table edit the cell as a
		// Boolean through the checkbox's selected state.
		return new MyCellEditor(checkBox) ;
	}

	private class MyCellEditor extends DefaultCellEditor {
		MyCellEditor(JCheckBox checkBox) {
			super(checkBox);
		}
	}
	
	/**
	 * One checkbox instance is reconfigured for every cell it paints. It is static, so it holds no
	 * reference to an element.
	 */
	private static class RendererJCheckBox extends JCheckBox implements	TableCellRenderer {
		public RendererJCheckBox() {
			super();
			setHorizontalAlignment(JCheckBox.CENTER);
			setBorderPainted(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The cell value is expected to be a Boolean, the type that getValue returns.
			setSelected(((Boolean) value).booleanValue());
			if (hasFocus) {
				setBorder(BorderFactory
						.createLineBorder(AbstractGDPDataPanel.MELNENIX_YELLOW_2));
			} else {
				setBorder(BorderFactory
						.createLineBorder(BluePanel.MELNENIX_BLUE_1));
			}
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(Color.WHITE);
			}

			return this;
		}
		
	    /**
	     * These no-op overrides follow the usual Swing renderer practice: the component only
	     * stamps cell images, so property events, revalidation and repaints would only cost time.
	     */
	    @Override
	    protected void firePropertyChange(String propertyName, Object oldValue,
                Object newValue) {
	    }
	    @Override
	    public void revalidate() {}
        @Override
        public void repaint() {}
        @Override
        public void validate() {}
	}
	
	
}
