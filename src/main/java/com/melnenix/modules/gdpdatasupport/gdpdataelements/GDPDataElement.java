package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.openide.nodes.Node;

/**
 * A scalar value that can be written as raw bytes and edited through nodes, properties and tables.
 */
public interface GDPDataElement extends GDPElement {
	/**
	 * Writes the value at pos and returns the number of bytes written, the same count
	 * getBytesLength reports. The caller must size buf.
	 */
	public int getBytes(byte[] buf, int pos) ;
	public int getBytesLength() ;
	/**
	 * Get the value for this element. This is an Object to allow scalar values to be
	 * encapsulated and different types of scalar ojects all to pass easily through the data node
	 * interface. For example a String scalar element could have a String value object and a
	 * fixed point elemnt could have a Double object etc. Obviously each data node implementation
	 * must cast the object back to the appropriate type in it's implementation of getValue (which
	 * this method will be called in most cases)
	 */
	public Object getValue() ;
	/**
	 * When notify is false the value changes without telling observers; implementations differ on
	 * what a wrong-typed value does.
	 */
	public void setValue(Object value, boolean notify) ;

	/**
	 * To make the constant property work with the property editor, we must have both an
	 * accessor and a mutator, so we use a list of methods here
	 */	
	public boolean isConstant() ;
	/**
	 * True when the current value lies in the range this element allows.
	 */
	public boolean isValueValid() ;
	/**
	 * Make changed to an item setting or unsetting
	 * @param val
	 */
	public void setConstant(boolean val) ;

	/**
	 * @return a Property (using the GDP Property mechanism) that can be used to edit the 
	 *  value in an external component such as a TopComponent.
	 */
	public Node.Property getValueProperty() ;
	/**
	 * @return a TableCellEditor that can be used to edit this value in a table. This may be null
	 * if there is no convenient TableCellEditor for this type. A simple initial implemenatation
	 * may return null for all cell editors and cell renderers and leave all the default behaviour
	 * to the default Object handlers.
	 */
	public TableCellEditor getDefaultTableCellEditor() ;
	/**
	 * @return a TableCellRenderer that can be used to display this value in a table. This may be null
	 * if there is no convenient TableCellRenderer for this type. A simple initial implemenatation
	 * may return null for all cell editors and cell renderers and leave all the default behaviour
	 * to the default Object handlers.
	 */
	public TableCellRenderer getDefaultTableCellRenderer() ;
	/**
	 * Determine whether or not this element is embedded in a GPDTable
	 */
	public boolean isInTable() ;
	/**
	 * @return the containing table if this element, or null if not embedded in a table
	 */
	public GDPTable getContainingTable() ;

	/**
	 * Set the containing table for this element. This defines the table that this item belongs to,
	 * and also the row and column in which it is situated.
	 * @param table
	 * @param row
	 * @param column
	 */
	public void setContainingTable(GDPTable table, int row, int column) ;

}
