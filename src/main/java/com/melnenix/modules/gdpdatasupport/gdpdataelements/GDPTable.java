package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.GDPTableChildren;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPJTable;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.gdpdatasupport.gdpnodes.ReadOnlyStringProperty;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

/**
 * A GDPElement subclass that represents a 2 dimensional array of <code>GDPDataElement</code>
 * objects. Each cell in the table may contain a different type of
 * <code>GDPDataElement</code>. The header is included in the data for export so as to make clients
 * more robust (if they have no support for displaying tables they can just
 * display the header information).
 * @see com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode
 */
public class GDPTable extends GDPAbstractDataElement implements Observer {
    private int numRows;            // the number of rows in the table
    private int numColumns;         // the numer of columns in the table
    // the names of the columns
    private String[] columnNames;

    /**
     * Indexed [column][row], while getElement takes (row, column). Any new cell loop must index
     * the same way.
     */
    private GDPDataElement [][] data; // stores the object in the table cells. This array is indexed as data[column][row], where origin is top left    

    private GDPTable INSTANCE = this;

    private String[] columnDisplayNames;

    private String[] columnDescriptions;

    private String[] columnHelpCtxIDs;
    
    protected GDPElementNode node;
    
    private GDPDataElement[] defaultRowElements;
   
    /**
     * Constructor. Sets the variables that define the size
     * of the table and column name header.
     * @param numRows the number of rows in this table.
     * @param numColumns the number of columns in this table
     * @param columnNames the names of the columns.
     */
    public GDPTable(int numRows, int numColumns, String[] columnNames) {
        // The cell array is not allocated here. Until setValue supplies one, every method that
        // walks the cells throws NullPointerException.
        this.numRows = numRows;
        this.numColumns = numColumns;
        this.columnNames = columnNames;
        data = data;
    }

    /**
     * Creates a deep clone of this <code>GDPDataElement</code>.
     * @return a deep clone of this <code>GDPDataElement</code>.
     * @throws CloneNotSuppotedException if this <code>GDPDataElement</code> cannot be cloned.
     */
    public GDPElement createClone() throws java.lang.CloneNotSupportedException{
        // Each cell is cloned separately, so the copy shares no cell objects with this table.
        // Every cell must be non-null.
        GDPDataElement [][] elcopy = new GDPDataElement[numColumns][numRows];
        for (int col = 0; col < numColumns; col++) {
            for (int row = 0; row < numRows; row++) {
                elcopy[col][row] = (GDPDataElement)data[col][row].createClone();
            }
        }

        String [] colnamecopy = new String[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            colnamecopy[i] = new String(columnNames[i]);
        }

        GDPTable el = new GDPTable(numRows, numColumns, colnamecopy);
        // setValue also makes the clone observe each copied cell, so edits on those cells reach
        // the clone's observers.
        el.setValue(elcopy, false);
        // The default row elements array is shared by reference between the original and the
        // clone.
        el.setDefaultRowElements(this.getDefaultRowElements());
        copyCommonFields(el);
        return el;
    }

    /**
     * Returns the number of rows in this table.
     * @return the number of rows in this table.
     */
    public int getNumRows() {
        return numRows;
    }

    /**
     * Sets the number of rows in this table.
     * @param numRows the number of rows in this table.
     */
    public void setNumRows(int numRows) {
        // Only the count changes. The cell array keeps its old size, so a larger count makes the
        // cell loops throw ArrayIndexOutOfBoundsException.
        this.numRows = numRows;
        // TODO: Copy data if needed.
    }

    /**
     * Returns the number of columns in this table.
     * @return the number of columns in this table.
     */
    public int getNumColumns() {
        return numColumns;
    }

    /**
     * Sets the number of columns in this table.
     * @param numColumns the number of columns in this table.
     */
    public void setNumColumns(int numColumns) {
        // Only the count changes. The cell array keeps its old size, so a larger count makes the
        // cell loops throw ArrayIndexOutOfBoundsException.
        this.numColumns = numColumns;
        // TODO: Copy data if needed.
    }

    /**
     * Returns the column names.
     * @return the column names.
     */
    public String [] getColumnNames() {
        return columnNames;
    }

    /**
     * Sets the column names.
     * @param names An array of <code>String</code> objects, one for each columns in this table.
     */
    public void setColumnNames(String [] names) {
        columnNames = names;
    }

    /**
     * Returns the name of the specified column.
     * @param column the index of the required column name.
     * @return the name of the specified column.
     */
    public String getColumnName(int column) {
        return columnNames[column];
    }
        
    /**
     * Returns the <code>GDPDataElement</code> at the specified row and column.
     * @param row the row.
     * @param column the column.
     * @return the <code>GDPDataElement</code> at the specified row and column.
     */
    public GDPDataElement getElement(int row, int column) {
        // The indices are swapped to match the [column][row] layout of data.
        return data[column][row];
    }

    /**
    * Sets the column display names. These names need not be unique, they are used in exported documentation
    * and components.
    * @param names An array of <code>String</code> objects, one for each columns in this table.
    */
    public void setColumnDisplayNames(String [] displayNames) {
        columnDisplayNames = displayNames;
    }

    /**
    * Sets the column descriptions.
    * @param names An array of <code>String</code> objects, one for each columns in this table.
    */
    public void setColumnDescriptions(String [] descriptions) {
        for (int i = 0; i < descriptions.length; i++) {
            // Column descriptions not set by loader.
            if (descriptions[i] == null) {
                // Null entries are replaced in the caller's own array, which is then stored
                // without copying.
                descriptions[i] = org.openide.util.NbBundle.getMessage(GDPAbstractDataElement.class, "NoDescriptionAvailable"); // NOI18N.
            }
        }
        columnDescriptions = descriptions;
    }

    /**
    * Sets the column help context IDs (help file keys).
    * @param names An array of <code>String</code> objects, one for each columns in this table.
    */
    public void setColumnHelpCtxIDs(String [] helpCtxIDs) {
        columnHelpCtxIDs = helpCtxIDs;
    }

    /**
     * Returns the display name for the specified column.
     * @param column the column.
     * @return the display name for the specified column.
     */
    public String getColumnDisplayName(int column){
        String displayName = null;
        // Falls back to the internal column name when no display names are set or the entry is
        // null.
        if(columnDisplayNames!=null)
            displayName = columnDisplayNames[column];
        if(displayName!=null)
            return displayName;
        else
            return columnNames[column];
    }

    /**
     * Returns the description of the specified column.
     * @param column the column.
     * @return the description for the specified column.
     */
    public String getColumnDescription(int column){
        if(columnDescriptions!=null)
            return columnDescriptions[column];
        else
            return org.openide.util.NbBundle.getMessage(GDPAbstractDataElement.class, "NoDescriptionAvailable"); // NOI18N.
    }

    /**
     * Returns the help context ID (help file key) of the specified column.
     * @param column the column.
     * @return hte help context ID for the specified column.
     */
    public String getColumnHelpCtxID(int column){
        // Throws NullPointerException if setColumnHelpCtxIDs was never called.
        return columnHelpCtxIDs[column];
    }

    /**
     * Returns true if the elements in the specified column are constant, judged by the first row.
     * @param col a column in the table.
     * @return true if the element in the first row of the specified column is constant.
     */
    private boolean isColumnConstant(int col) {
        // Only called from inside row loops, so row 0 exists whenever this runs.
        return getElement(0,col).isConstant();
    }

    /**
     * Returns the raw bytes that represent the table. The header is not included.
     * Only non-constant <code>GDPDataElement</code> objects are included.
     * @param buf the buffer to store the bytes.
     * @param pos the position in the buffer to begin storing the bytes.
     * @return the number of bytes stored.
     */
	public int getBytes(byte [] buf, int pos) {
        int oldPos = pos;

        // Row-major order: every cell of row 0, then row 1, and so on. Example: 2 rows by 3
        // columns of 2-byte ints with column 1 constant gives 2*2*2 = 8 bytes.
        for (int row=0; row<numRows; row++) {            
            for (int col=0; col<numColumns;col++) {
                if (!isColumnConstant(col)) {
                    pos += data[col][row].getBytes(buf,pos);
                }
            }
        }
        return (pos - oldPos);
    }

    /**
     * Returns the total number of bytes that contain the raw data for this table. The header
     * is not included.
     * Only non-constant <code>GDPDataElement</code> objects are included.
     * @return the total number of bytes that contain the raw data for this table.
     */
	public int getBytesLength() {
        // Must total exactly what getBytes writes, so callers can size the buffer from it.
        int length = 0;

        for (int row=0; row<numRows; row++) {            
            for (int col=0; col<numColumns; col++) {
                if (!isColumnConstant(col)) {
                    length += data[col][row].getBytesLength();
                }
            }
        }
        return length;
    }

    /**
     * Creates a default component for viewing and editing this table. This is a <code>GDPJTable</code> component.
     * This component implements the <code>Observer</code> interface.
     * @param topComp the top component for this GDPDataEditor.
     * @return a default component for viewing and editing this table. This is a <code>GDPJTable</code> component.
     */
    public JComponent getDefaultComponent(GDPDataEditor topComp) {
        // The component is registered as an observer, so it receives the CellChangeArgument
        // notifications sent from update.
        GDPDefaultComponent comp = new GDPJTable(this,topComp);
        addObserver((Observer)comp);
        return comp;
    }

    public boolean isSimpleField() {
        return false;
    }

    /**
     * Returns an array of <code>GDPDataElement</code> objects.
     * @return an array of <code>GDPDataElement</code> objects.
     */
	public Object getValue() {
        return data;
    }

    /**
     * Sets the table cells and observes each of them.
     * @param value an array of <code>GDPDataElement</code> objects.
     * @param notify not used.
     */
	public void setValue(Object value, boolean notify) {
        // Values that are not a GDPDataElement[][] are ignored without notice. The array is stored
        // by reference.
        if(value instanceof GDPDataElement [][]) {
            DebugLog.addMessage("Table.setValue called");
            DebugLog.addMessage("no data, setting data to new values.");
            data = (GDPDataElement [][]) value;
            for (int col = 0; col < numColumns; col++) {
                for (int row = 0; row < numRows; row++) {
                    // Observing each cell lets update re-broadcast cell changes tagged with their
                    // coordinates.
                    if (data[col][row] instanceof Observable) {
                        ((Observable)data[col][row]).addObserver(this);
                    }
                }
            }
        }
        
    }
    
    public boolean isValueValid() {
        // must be valid
        return true;
    }

    /**
     * Removes all observers
     */
    public void deleteObservers() {
        // This also clears this table's own subscription on every cell, so later cell changes no
        // longer reach the table.
        super.deleteObservers();
        for (int col = 0; col < numColumns; col++) {
            for (int row = 0; row < numRows; row++) {
                if (data[col][row] instanceof Observable) {
                    ((Observable)data[col][row]).deleteObservers();
                }
            }
        }
    }

    /**
     * Returns a custom <code>GDPTableNode</code> for this type of element.
     * @return a custom <code>GDPTableNode</code>.
     */
     public org.openide.nodes.Node getDefaultNode() {
        // Both getDefaultNode and getRowTableNode fill this one cached node. Whichever runs first
        // fixes how GDPTableChildren is built, and the other then returns that same node.
        if(node==null){
            GDPTableChildren ch = new GDPTableChildren(INSTANCE);
            node = new GDPTableNode(this,ch);
        }
        return node;
    }
     
     public GDPElementNode getRowTableNode(){
        if(node==null){
            GDPTableChildren ch = new GDPTableChildren(INSTANCE,true);
            node = new GDPTableNode(this,ch);
        }
        return node;
     }

    /**
     * Returns the 'icon base' for this type of element. This corresponds
     * to the name of the gif image for this type of element without the
     * extension.
     * @return the 'icon base' for this type of element.
     */

    public String getIconBase() {
        return "com/melnenix/modules/gdpdatasupport/images/dataelements/tableIcon"; // NOI18N
    }

    //** passes on the update */
    public void update(Observable o, Object arg) {
        // find the element that changed, and set changed
        CellChangeArgument carg = null;
        // Cells are matched by identity. The inner break leaves only the row loop, so the check
        // below ends the column loop. Updates from anything that is not a cell are dropped.
        for (int col = 0; col < numColumns; col++) {
            for (int row = 0; row < numRows; row++) {
                if (o == data[col][row]) {
                    carg = new CellChangeArgument(arg, row, col);
                    break;
                }
            }            
            if (carg != null) {
                break;
            }
        }

        if (carg != null) {
            setChanged();
            notifyObservers(carg);
        }
    }

    // inner class for knowing which cell that has changed
    public class CellChangeArgument {
        private int col, row;
        private Object arg;

        public CellChangeArgument(Object arg, int row, int col) {
            this.row = row;
            this.col = col;
            this.arg = arg;
        }



        // accessors
        public Object getArg() {
            return arg;
        }

        public int getCol() {
            return col;
        }

        public int getRow() {
            return row;
        }
    }

    protected class GDPTableNode extends GDPElementNode{

        public GDPTableNode(GDPElement el, GDPTableChildren ch){
            super(el,ch);
            setShortDescription("Table of values.");
            setIconBaseWithExtension(GDPTable.this.getIconBase()+".gif"); // NOI18N.
        }

        protected Sheet createSheet() {         
                Sheet s = new Sheet();
                Sheet.Set ss = new Sheet.Set();
                ss.setName(getName()+" Properties");
                ss.setDisplayName(getDisplayName()+" Properties");
                ss.setShortDescription("Table of values. Click on row to edit.");
                // The row count is captured when the sheet is built and is not refreshed
                // afterwards.
                ReadOnlyStringProperty val = new ReadOnlyStringProperty("Num. Items","Number of rows in this table.",Integer.toString(GDPTable.this.getNumRows()));
                ss.put(val);
                s.put(ss);
                return s;
        }
    }

	/**
	 * Pushes the same device info down to every cell. Every cell must be non-null.
	 */
	public void setGDPDeviceInfo(GDPDeviceInfo info) {
        super.setGDPDeviceInfo(info);
        for (int col = 0; col < numColumns; col++) {
            for (int row = 0; row < numRows; row++) {
                data[col][row].setGDPDeviceInfo(info);
            }
        }
    }

    /**
     * Returns the <code>Property</code> for the value of this element in tables.
     * @return the <code>Property</code> for the value of this element in tables.
     */
    public Node.Property getValueProperty(){
        // Does not have value property.
         return null;
    }

    /**
     * Layout: name length byte, name, type byte, 2-byte row count, column count byte, each column
     * name with a length byte, then each default row element. Example: name "T" with 3 rows and 2
     * columns takes 2+1+2+1 = 6 bytes before the column names.
     */
    protected int getTableHeaderBytes(byte[] buf, int pos){
            int startingPos=pos;

            //name
            buf[pos++]= (byte)getName().getBytes().length;
            byte [] nameArray = getName().getBytes();
            System.arraycopy(nameArray, 0, buf, pos, nameArray.length);
            pos+=nameArray.length;

            //type enum
            buf[pos++]= 38;

            //num of row
            buf[pos++]=(byte)(getNumRows()>>8);
            // The row count is written high byte first, so only 0 to 65535 is held.
            buf[pos++]=(byte)getNumRows();

            //num of columns (include header)
            buf[pos++]= (byte)(getNumColumns()+1);
            
            //column names
            for(int i=0;i<this.getNumColumns()+1;i++){
                byte[] colNameArray = this.getColumnNames()[i].getBytes();
                buf[pos++]=(byte)colNameArray.length;
                System.arraycopy(colNameArray, 0, buf, pos, colNameArray.length);
                pos+=colNameArray.length;
            }

            //column elements
            for(int col=0;col<getNumColumns();col++){
                // defaultRowElements must be set and hold at least numColumns entries.
                GDPDataElement el=this.getDefaultRowElements()[col];
                byte[] tempBytes = new byte[el.getGDPItemBytesLength(true)];
                el.getGDPItemBytes(tempBytes, 0, true);
                // The first byte of each default element's item encoding is dropped.
                // getGDPItemBytesLength subtracts 1 per column to match.
                System.arraycopy(tempBytes, 1, buf, pos, tempBytes.length-1); 
                pos+=tempBytes.length-1;
            }

            return pos-startingPos;
        }

    /**
     * Unlike getBytes, every cell is written here, including cells in constant columns.
     */
    protected int getTableCellsBytes(byte[] buf, int pos){
            int startingPos=pos;
            for(int row=0;row<this.getNumRows();row++){
                for(int col=0;col<this.getNumColumns();col++){
                    GDPDataElement el=this.getElement(row,col);
                    pos+=el.getBytes(buf, pos);
                }
            }
            return pos-startingPos;
        }
    
    /**
     * Populates the supplied byte buffer with the bytes that represent this GDPItem.
     * @param buf the byte buffer to be populated with the GDPItem data bytes.
     * @param pos the position in the byte buffer.
     * @param zeroValue if true returns a zero value in place of the current <code>GDPItem</code> data.
     * @return the number of bytes populated.
     */
    public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue){
        int startingPos=pos;

        // table will not have zero value

        pos+=getTableHeaderBytes(buf, pos);
        // zeroValue is ignored, so the current cell values are always written after the header.
        pos+=getTableCellsBytes(buf, pos);

        return pos-startingPos;
    }


    /**
     * Returns the number of bytes that represent this GDPItem.
     * @param zeroValue if true returns a zero value in place of the current GDPItem data.
     * @return the number of bytes that represent this GDPItem.
     */
    public int getGDPItemBytesLength(boolean zeroValue){
        int numBytes=0;
        // Lengths are counted in chars but written with getBytes(). The two agree only when every
        // char encodes to one byte in the default charset.
        numBytes+=this.getName().getBytes().length+1;

        //type enum, number of rows and number of columns
        numBytes+=4;

        //count the column names
        for(int col=0;col<this.getNumColumns()+1;col++){
            numBytes+=this.getColumnNames()[col].length()+1;
        }

        //count non-dymanic elements
        for(int col=0;col<this.getNumColumns();col++){
            GDPDataElement el=this.getDefaultRowElements()[col];
            numBytes+=el.getGDPItemBytesLength(true)-1;
        }

        //count the dynamic currentLengthInBytes
        int rowSize=0;
        // Counts every cell, matching getTableCellsBytes rather than getBytesLength.
        for(int row=0;row<this.getNumRows();row++){
            for(int col=0;col<this.getNumColumns();col++){
                GDPDataElement el=this.getElement(row,col);
                numBytes+=el.getBytesLength();
            }

        }

        return numBytes;
    }

    public TableCellRenderer getDefaultTableCellRenderer(){
        // override default behaviour.
        return null;
    }

    public GDPDataElement[] getDefaultRowElements() {
        return defaultRowElements;
    }

    public void setDefaultRowElements(GDPDataElement[] defaultRowElements) {
        this.defaultRowElements = defaultRowElements;
    }
   
}
