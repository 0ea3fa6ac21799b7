package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPStringListDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.gdpdatasupport.gdpnodes.StringListProperty;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * This class represents a list of values to select from.  Only one
 * of the values can be selected at any given time.  
 */
public class GDPStringList extends GDPAbstractDataElement {
    /**
     * the options for selection
     */
    private String[] options;

    /**
     * the index in the options array of the
     * option that is currently selected
     */
    private int selection;


    /** Creates a new instance of GDPStringList */
    public GDPStringList() {
	// With no options, selection 0 is out of range: isValueValid returns false and toString throws
	// ArrayIndexOutOfBoundsException.
	this(new String[0], 0);
    }    

    /**
     * construct a new GDPStringList with the given options
     * @param options an array of string, that represents
     * the options for this field.
     * @param selection the currently selected option
     */
    public GDPStringList(String[] options, int selection) {
	// The array is kept by reference, and the selection is not range-checked here.
	setOptions(options);

	this.selection = selection;
    }

    /**
     * Create a clone of this GDPDataElement.  The clone
     * will have the same value that this element held.
     * @return the clone of this element, with the same
     * options array, selection and common fields such as name.
     */
    public GDPElement createClone() throws CloneNotSupportedException {
      // The clone shares the same options array, so changing an entry of it affects both elements.
      GDPStringList el = new GDPStringList(options, selection);

      copyCommonFields(el);

      return el;
    }
   
    /**
     * return the options for this GDPStringList, i.e. all the items
     * that are available for selection.
     * @return the possible options for this field
     */
    public String[] getOptions() {
	return options;
    }

    /**
     * set the options that can be presented by the GDPStringList
     * @param options String array that represents the options.
     */
    public void setOptions(String[] options) {
	this.options = options;
    }

    /**
     * get the bytes for this GDPStringList.  This will add one
     * byte to the buffer that represents the
     * selected value (as an index to the string value).
     * @param buf the buffer to place the bytes in
     * @param pos the position in the buffer to start placing bytes
     * @return number of bytes added to the buffer (should be 1 for one byte)
     */
    public int getBytes(byte[] buf, int pos) {

	// the selected index is written as a single byte
	buf[pos] = (byte) selection;
	
	return 1;
    }

    /**
     * get the bytes needed for the actual value in this GDPStringList.
     * @return 1 for the one byte used to represent the index.
     */
    public int getBytesLength() {
	return 1;
    }

    /**
     * get the bytes for the whole item.
     * @param buf the byte buffer that this object will be placed in
     * @param pos the position in the buffer to start placing bytes
     * @param zeroValue true if you want the value byte to be zero'd.
     * @return number of bytes placed in the buffer.
     */
    public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue) {
	// Layout: name length, name bytes, type byte ('-' constant, '(' input), option count, each
	// option as length plus bytes, then one value byte. Name "Mode" with options {"On","Off"} and
	// selection 1 gives 1+4+1+1+3+4+1 = 15 bytes.
	int startingPos = pos;
	  
	// write the name of the element

	buf[pos] = (byte) getName().getBytes().length; 

	pos++;

	byte[] nameArray = getName().getBytes();

	// write the name of the field

	System.arraycopy(nameArray, 0, buf, pos, nameArray.length);
	  
	pos += nameArray.length;

	// field type, a dash for a constant field,
	// or a paren for an input field

	if(isConstant()) buf[pos++] = (byte) '-';
	else buf[pos++] = (byte) '(';

	// now that the name is done, we have to set the possible 
	// values for the field.

	// write out the number of options as a single byte

	buf[pos++] = (byte) getOptions().length;

	// Every count, length and selection is written as a single byte, so values above 255 wrap.
	for(int i=0; i<getOptions().length; i++) {
	  // Only str.length() encoded bytes are copied. The encoded form must have at least that many
	  // bytes, and extra bytes from multi-byte characters are dropped.
	  String str = getOptions()[i];

	  // write out the length
	  buf[pos++] = (byte) str.length();

	  // now copy the string into the buf

	  System.arraycopy(str.getBytes(), 0, buf, pos, str.length());

	  pos += str.length();
	}

	// is it zero'd value or regular

	if(zeroValue) buf[pos++] = (byte) 0;
	else pos += getBytes(buf, pos);

	return pos - startingPos;
    }

    /**
     * get the number of bytes for the item.
     * 
     * @param zeroValue the zero state; the length is the same
     * whether or not the value is zeroed
     * @return the number of bytes necessary to represent
     * this object in GDP Item format.
     */
    public int getGDPItemBytesLength(boolean zeroValue) {

	// The zeroed form still writes one value byte, so the length does not depend on zeroValue.
	// Must match getGDPItemBytes: the example there gives 5 + 2 + 3 + 4 + 1 = 15.
	int numBytes = getName().getBytes().length + 1;
    
	// add accounting for the field type and the option count

	numBytes += 2;

	// now to add the size of all of the options, in string form

	for(int i=0; i<getOptions().length; i++)
	  numBytes += getOptions()[i].length() + 1;

	// now the value length

	numBytes += getBytesLength();

	return numBytes;
    }

    /**
     * the byte editor uses the editor passed back by this method to
     * provide the cell editor for the table cell for a string list object. 
     *
     * @return A Table Cell Editor for a String List.
     */
    public TableCellEditor getDefaultTableCellEditor() {
	return new JComboBoxCellEditor();
    }

    /**
     * the byte editor uses this method to get the table cell renderer
     * that will provide the appearance for the table cell for the
     * GDPStringList.
     * @return The renderer that this element uses for display in a table.
     */
    public TableCellRenderer getDefaultTableCellRenderer() {
        if(isConstant())
	    return new ConstantStringListCellRenderer();
	else return (new MyTableCellRenderer());
    }

    /**
     * this is just a editing class that shows a JCombo box in the table cell
     */
    class JComboBoxCellEditor  extends AbstractCellEditor implements TableCellEditor {
	JComboBox comp;

	/**
	 * get the values for the string list
	 * this will be a integer representing the
	 * index of the item that is selected
	 */
	public Object getCellEditorValue() {
	    // JComboBox returns -1 when nothing is selected. setValue stores -1 unchanged, which makes
	    // isValueValid false.
	    return new Integer(comp.getSelectedIndex());
	}

	/**
	 * get a combo box component for the table cell that will
	 * allow the table cell to edit a string list.
	 */
	public java.awt.Component getTableCellEditorComponent(JTable table,
							      Object value,
							      boolean isSelected,
							      int row,
							      int column) {
	    // A new combo box is built for each edit from the current options array.
	    comp = new JComboBox(options);

	    comp.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Picking an item ends editing at once, so no Enter is needed to commit.
		    stopCellEditing();
		}
	    });

	    // The cell value must be an Integer index within the options, or this throws.
	    comp.setSelectedIndex(((Integer)value).intValue());

	    return comp;
	}
    }

    /**
     * this renderer is a special class that will be used
     * to render a cell that is a string list object.
     */
    class MyTableCellRenderer extends JComboBox implements TableCellRenderer {

	public java.awt.Component getTableCellRendererComponent(JTable table,
								Object value,
								boolean isSelected,
								boolean hasFocus,
								int row,
								int column) {
	  // if the row is selected the set the background to be the same
	  // as the table would in selected mode, else set it to white.

  	  if(isSelected) setBackground(table.getSelectionBackground());
	  else setBackground(java.awt.Color.WHITE);

          // The cell value must be an Integer index within the options, or this throws.
          String val = GDPStringList.this.options[((Integer)value).intValue()];

	  addItem(val);

	  setSelectedItem(val);

	  return this;
	}
	
	/**
	 * These empty overrides skip change events and layout and repaint requests while the component
	 * serves only as a stamp for painting cells.
	 */
	protected void firePropertyChange(String propName,
                                   Object oldVal,
                                   Object newVal){
	}

	public void revalidate(){
	}

	public void repaint() {
	}
    }

    /**
     * renderer for a constant string list, shows the selected option as a label.
     */
    private class ConstantStringListCellRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

	    JPanel cell = new JPanel();

	    cell.setLayout(new BorderLayout());

	    JLabel label = new JLabel(GDPStringList.this.options[((Integer)value).intValue()]);

	    cell.add(label, BorderLayout.WEST);

	    if ( isSelected ) {
		// Selected cells use this fixed colour instead of the table's selection background.
		cell.setBackground( new Color( 198, 213, 253 ) );
	    }

	    if (hasFocus) {
		cell.setBorder (BorderFactory.createLineBorder(Color.BLACK));
	    } else {
		// The one-pixel empty border keeps the same inset as the focus line, so the label does not
		// shift when focus moves.
		cell.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	    }

	    return cell;
	}
    }

    /**
     * returns a JComponent that can be added
     * to the top component.
     * @param topComp the top component that this
     * component will be added to.
     * @return JComponent for this field.
     */
    public JComponent getDefaultComponent(GDPDataEditor topComp) {
	// The editor is kept in a TopComponent field, so GDPDataEditor must be a TopComponent.
	this.topComp = topComp;

	return new GDPStringListDefaultComponent(this, topComp);
    }

    TopComponent topComp = null;

    /**
     * get the index for the selected value.
     * @return Integer for the selected index
     */
    public Object getValue() {
	return new Integer(selection);
    }

    public boolean isSimpleField() {
	return true;
    }

    /**
     * set the value for this list.  The
     *    value passed in must be an Integer or String.  if 
     *    Integer the value is the index of the option to set
     *    as the current selected option.  if String the
     *    string passed must be equal to an option in the list
     *    of options.
     *    @param value the new value to use
     *    @param notify true if observers should be notified
     */
    public void setValue(Object value, boolean notify) {

	// Integers at or above the option count fall back to 0, while negative ones are stored as they
	// are. With three options, 5 selects 0 and -1 leaves isValueValid false.
	if(value instanceof Integer) {
	    int intVal = ((Integer)value).intValue();
	    
	    // With an empty options array every non-negative index becomes 0, which is still out of
	    // range.
	    if(intVal >= options.length) intVal = 0;
	    
	    selection = intVal;

	} else if(value instanceof String) {
	    String str = (String) value;
	    boolean found = false;
	    
	    for(int i=0; i<options.length; i++) {
	        // Exact, case-sensitive match, and with duplicate options the first one wins. A null
	        // option throws NullPointerException.
	        if(options[i].equals(str)) {
		    selection = i;
		    found = true;
		    break;
		}
	    }
	    
	    // An unmatched string is logged and resets the selection to the first option.
	    if(!found) {
	        DebugLog.addMessage("invalid option:" + str);
		selection = 0;
	    }
	} else
	    DebugLog.addMessage("invalid object passed to GDPStringList, instance of:" + (value == null ? "null" : value.getClass()));

	// Observers get the stored index as an Integer. They are notified even when the argument had
	// the wrong type and nothing changed.
	if(notify) {
	    setChanged();
	    notifyObservers(getValue());
	}
    }

    /**
     * checks to see that the value is in the range
     * of options.
     * @return true if the value is in the range, false
     * otherwise.
     */
    public boolean isValueValid() { return (selection >= 0 && selection < options.length); }

    /**
     * get the string presentation of this field
     * @return this field as a string
     */
    public String toString() {
	// Throws ArrayIndexOutOfBoundsException when the selection is out of range.
	return options[selection];
    }

   /**
    * This is what this object will use in its HierachyModel
    * @return a GDPStringListNode that wraps this object.
    */
    public org.openide.nodes.Node getDefaultNode() {
	return new GDPStringListNode(this);
    }

    /**
     * get a string denoting an image icon, that can be used
     * to expose this object.
     * @return The base to use for associated icons.
     */
    public String getIconBase () {
	return "com/melnenix/modules/gdpdatasupport/images/dataelements/stringListIcon";
    }

    /**
     * Class to display a node that will have properties for a string list.
     */
    private class GDPStringListNode extends GDPElementNode {
	public GDPStringListNode(GDPElement el) {
	    super(el);

	    setShortDescription("Select one option from the list.");

	    setIconBaseWithExtension(GDPStringList.this.getIconBase() + ".gif");
	}

	protected Sheet createSheet() {
	    Sheet sheet = new Sheet();

	    Sheet.Set ss = new Sheet.Set();

	    ss.setName(getName() + " Properties");

	    ss.setDisplayName(getDisplayName() + " Properties");

	    ss.setShortDescription("String List selects from a group of options.");

	    GDPCookie cookie = (GDPCookie) getCookie(GDPStringListNode.class);

	    DebugLog.addMessage("getCookie returned: " + cookie);

	    StringListProperty val = new StringListProperty(INSTANCE);

	    ss.put(val);

	    sheet.put(ss);

	    return sheet;
	}
    }

    /**
     * Same object as GDPStringList.this; the node's sheet uses it to build the value property.
     */
    private GDPStringList INSTANCE = this;

     /**
      * return back a property that can be used for selecting
      * the value of this field.
      * This method can be used by its parent element
      * to get the value for the field, and determine
      * what control is presented to the user.
      * @return the property for the value
      */
    public Node.Property getValueProperty() {
	// Reads the description from the package resource bundle. NbBundle throws
	// MissingResourceException if the key is absent.
	String stringListPropertyDescription = NbBundle.getMessage(GDPStringList.class, "GDPStringListPropertyDescription");
	return new StringListProperty(this, "String List", stringListPropertyDescription);
    }
}
