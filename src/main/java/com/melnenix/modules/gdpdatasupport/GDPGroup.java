package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class to represent one group of GDPElements. A group is demarcated in the GDPFile format by two lines
 * <source>
 *     <group grp="01" grpname="Store Window #1">
 *     ...
 *     </group>
 * </source>
 */
public class GDPGroup {
    private String groupName; //readable name
    private int groupEnum; //enum value
    
    private ArrayList<GDPElement> elements; //all the elements within this group
    
    public GDPGroup(String groupName, int groupEnum) {
        setGroupEnum(groupEnum);
        setGroupName(groupName);
        elements = new ArrayList<GDPElement>();
    }
    
    /**
     * Find elements by name, return null if not found
     *
     * @param name
     * @return the found element
     */
    public GDPElement findElement(String name) {
        for (int i= 0; i < elements.size(); i++) {
            if (elements.get(i).getName().equals(name)) return elements.get(i);
        }
        return null;
    }
    
    public void destroy() {
        DebugLog.addMessage("GDPGroup.destroy() called");
        elements.clear();
        elements = null;
    }
    
    /**
     * paste the values of data elements on to this group from the source group
     * this means any constants are skipped
     * elements are matched by name only
     * if the elements are tables, the number of columns and the column types must also match exactly
     *
     * @param sourceGroup
     */
    public void pasteOnto(GDPGroup sourceGroup) {
        for (int elNum=0; elNum < sourceGroup.getElements().length; elNum++) {
            GDPElement sourceEl = sourceGroup.getElements()[elNum];
            if (!(sourceEl instanceof GDPDataElement)) continue; //anything thats not data isn't interesting
            String name = sourceEl.getName();
            GDPElement el = findElement(name); //find the element by name
            if (el != null && el.getClass().equals(sourceEl.getClass())) {
                //TODO what about constants, only data? 
                GDPDataElement dstEl = (GDPDataElement) el;
                GDPDataElement srcEl = (GDPDataElement) sourceEl;
                if (el instanceof GDPTable) {
                    GDPTable dstTable = (GDPTable) dstEl;
                    GDPTable srcTable = (GDPTable) srcEl;
                    if (dstTable.getNumColumns() != srcTable.getNumColumns()) { //don't paste if diff # cols
                        continue;
                    }
                    //don't paste if any data types or the column are different
                    boolean colClassIdentical = true;
                    for (int i = 0; i < srcTable.getNumColumns(); i++) {
                        if (!dstTable.getDefaultRowElements()[i].getClass().equals(srcTable.getDefaultRowElements()[i].getClass())) {
                            colClassIdentical=false;
                            break;
                        }
                    }
                    if (!colClassIdentical) {
                        continue;
                    }
                    if(el instanceof GDPResizeableTable) {
                        GDPResizeableTable rtable = (GDPResizeableTable) dstEl;
                        //set the number of rows on this table to match source table
                        int newNumRows = Math.min(rtable.getMaxRows(), srcTable.getNumRows()); //make sure we don't set more rows than the table allows
                        rtable.setNumRows(newNumRows);
                        for (int col=0; col < srcTable.getNumColumns(); col++) {
                            for (int row=0; row < newNumRows; row++) {
                                Object srcValue = srcTable.getElement(row,col).getValue();
                                dstTable.getElement(row,col).setValue(srcValue,false);
                            }
                        }
                    } else {
                        int minNumRows = Math.min(dstTable.getNumRows(),srcTable.getNumRows());
                        //only copy the rows that exist in both tables
                        for (int col=0; col < srcTable.getNumColumns(); col++) {
                            for (int row=0; row < minNumRows; row++) {
                                Object srcValue = srcTable.getElement(row,col).getValue();
                                dstTable.getElement(row,col).setValue(srcValue,false);
                            }
                        }
                    }
                }
                else if (!dstEl.isConstant()) { //Don't set values on constants
                    dstEl.setValue(srcEl.getValue(),false); //should validate? TODO
                }
            }
        }
    }
    
    public GDPGroup() {
        this("", 65535);
    }
    
    public String getGroupName() {
        return groupName;
    }
    
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    public int getGroupEnum() {
        return groupEnum;
    }
    
    public void setGroupEnum(int groupEnum) {
        this.groupEnum = groupEnum;
    }
    
    public void addElement(GDPElement el) {
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).getName().equals(el.getName())) return;
        }
        elements.add(el);
    }
    
    public GDPElement[] getElements() {
        return elements.toArray(new GDPElement[0]);
    }
    
    public void setElements(GDPElement[] elements) {
        List l = Arrays.asList(elements);
        this.elements = new ArrayList(l);
    }
}
