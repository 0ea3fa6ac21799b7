/*
 * Models a radio-group data element: a list of option strings plus the index of the selected one.
 * The selection is serialised as one byte by getBytes. getGDPItemBytes writes a full item
 * description (name, option list, selection), and getGDPItemBytesLength predicts its size so
 * callers can size the buffer first. GDPRadioGroupNode registers itself as an Observer of the
 * element, so a setValue call with notify set becomes a property-change event on the node.
 */
package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPConstantTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPEditableTableCellRenderer;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPRadioGroupDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.gdpdatasupport.gdpnodes.RadioGroupProperty;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.windows.TopComponent;

public class GDPRadioGroup extends GDPAbstractDataElement {
    /**
     * Index into options of the chosen entry; getValue boxes it as an Integer.
     */
    private int selection;
    private String[] options;
    /**
     * Lets the inner node class reach the enclosing element, both to observe it and to build its
     * property.
     */
    private GDPRadioGroup INSTANCE = this;
    
    /**
     * Leaves options null, so setValue keeps the selection unchanged until setOptions supplies a
     * list.
     */
    public GDPRadioGroup() {
    }
    
    public GDPRadioGroup(String[] options, int selection) {
        this.options = options;
        // A selection past the end is clamped to the last option: with three options and selection
        // 5 the stored index is 2. options must not be null here.
        if (selection < options.length) {
            this.selection = selection;
        } else {
            this.selection = options.length - 1;
        }
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GDPRadioGroup) {
            GDPRadioGroup radio = (GDPRadioGroup) obj;
            // Two groups are equal when they have the same number of options, the same selected
            // index and pairwise equal option strings in the same order.
            if (radio.getOptions().length == options.length &&
                    radio.getValue().equals(getValue())) {
                for (int i=0; i<options.length; i++) {
                    if (!radio.getOptions()[i].equals(options[i])) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;        
    }
    
    public GDPElement createClone() throws CloneNotSupportedException {
        // Each option string is copied into a new array, so the clone holds its own array rather
        // than this element's.
        String[] optionsCopy = new String[options.length];
        for (int i=0; i < options.length; i++) {
            optionsCopy[i] = new String(options[i]);
        }
        GDPRadioGroup el = new GDPRadioGroup(optionsCopy, selection);
        copyCommonFields(el);
        return el;
    }
    
    public int getBytes(byte[] buf, int pos) {
        // Only the low eight bits of the index are written, and exactly one byte is used, matching
        // getBytesLength.
        buf[pos] = (byte) selection;
        return 1;
    }
    
    public int getBytesLength() {
        return 1;
    }
    
    public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue) {
        int startingPos = pos;
        // The layout is a name length byte, the name, a marker byte, an option count, then a
        // length byte plus characters for each option, then the selection. For name "ab", options
        // {"x","yz"} and selection 1 this gives 2,'a','b',0x27,2,1,'x',2,'y','z',1, which is 11
        // bytes.
        buf[pos++] = (byte) getName().getBytes().length;
        byte[] nameArray = getName().getBytes();
        System.arraycopy(nameArray,0,buf,pos,nameArray.length);
        pos += nameArray.length;
        
        buf[pos++] = 0x27;
        buf[pos++] = (byte) getOptions().length;
        for(int i=0; i< getOptions().length; i++) {
            String str = getOptions()[i];
            buf[pos++] = (byte) str.length();
            System.arraycopy(str.getBytes(), 0, buf, pos, str.length());
            pos += str.length();
        }
        
        // With zeroValue a 0 is written in place of the selection, so the item length is the same
        // either way.
        if (zeroValue) {
            buf[pos++] = 0;
        } else {
            pos += getBytes(buf, pos);
        }
        return pos - startingPos;
    }
    
    public int getGDPItemBytesLength(boolean zeroValue) {
        // Mirrors getGDPItemBytes: the name plus its length byte, the marker and count bytes, each
        // option plus its length byte, then the selection byte. For the example above this is
        // 3+2+2+3+1 = 11.
        int numBytes = getName().getBytes().length+1;
        numBytes += 2;
        for(int i=0; i< getOptions().length; i++) {
            numBytes += getOptions()[i].length()+1;
        }
        numBytes += getBytesLength();
        return numBytes;
    }
    
    public String[] getOptions() {
        return options;
    }
    
    public void setOptions(String[] options) {
        this.options = options;
    }
    
    public TableCellRenderer getDefaultTableCellRenderer() {
        TableCellRenderer renderer;
        // Constant elements get the read-only renderer and others the editable one; a new renderer
        // is made on each call.
        if (isConstant()) {
            renderer = new GDPConstantTableCellRenderer();
        } else {
            renderer = new GDPEditableTableCellRenderer();
        }
        return renderer;
    }
    
    public JComponent getDefaultComponent(GDPDataEditor topComp) {
        GDPRadioGroupDefaultComponent component = new GDPRadioGroupDefaultComponent(this, topComp);
        return component;
    }
    
    public Object getValue() {
        return new Integer(selection);
    }
    
    public boolean isSimpleField() {
        return true;
    }
    
    /**
     * Integers below options.length are stored, and larger ones reset the selection to 0 instead
     * of clamping as the constructor does. Non-Integer input is only logged and leaves the
     * selection unchanged.
     */
    public void setValue(Object value, boolean notify) {
        if (value instanceof Integer) {
            int intVal = ((Integer) value).intValue();
            if (options != null) {
                if (intVal < options.length) {
                    selection = intVal;
                } else {
                    selection = 0;
                }
            }
        } else {
            DebugLog.addMessage("RadioGroup setValue - bad class, instance of" + (value==null?"null":value.getClass()));
        }
        // Observers get the argument as passed, even when it was rejected or reset, so the node's
        // change event carries the requested value rather than the stored index.
        if (notify) {
            setChanged();
            notifyObservers(value);
        }
    }
    
    public boolean isValueValid() {
        return selection >=0 && selection < options.length;
    }
    
    /**
     * Both overloads taking a TopComponent return null; the no-argument
     * getDefaultTableCellRenderer is the one that produces a renderer.
     */
    public TableCellEditor getDefaultTableCellEditor(TopComponent topComp, Node[] tableNodes) {
        return null;
    }
    
    public TableCellRenderer getDefaultTableCellRenderer(TopComponent topComp) {
        return null;
    }
    
    public String getIconBase() {
        return "com/melnenix/modules/gdpdatasupport/images/dataelements/radioGroupIcon";
    }    
    
    
    public Node getDefaultNode() {
        return new GDPRadioGroupNode(this);
    }    
    
    public Node.Property getValueProperty() {
        return new RadioGroupProperty(this);
    }
    
    private class GDPRadioGroupNode extends GDPElementNode implements Observer {
        
        public GDPRadioGroupNode(GDPElement el) {
            super(el);
            setIconBaseWithExtension(GDPRadioGroup.this.getIconBase()+".gif");
            // Registering as an observer ties the node to setValue notifications, which reach it
            // through update.
            INSTANCE.addObserver(this);
        }
        
        
        protected Sheet createSheet() {
            Sheet sheet = new Sheet();
            Sheet.Set ss = new Sheet.Set();
            ss.setName(this.getName()+ " Properties");
            ss.setDisplayName(this.getDisplayName()+ " Properties");
            ss.setShortDescription("Radio group selects one option from a group.");
            // The sheet holds a single property, a RadioGroupProperty bound to the enclosing
            // element.
            RadioGroupProperty val = new RadioGroupProperty(INSTANCE);
            ss.put(val);
            sheet.put(ss);
            return sheet;
        }
        
        public void update(Observable o, Object arg) {
            DebugLog.addMessage("GDPRadioGroupNode.update called");
            // Fires a change named after the element with a null old value, passing on whatever
            // setValue sent.
            firePropertyChange(INSTANCE.getName(), null, arg);
        }
        
        
    }    
}
