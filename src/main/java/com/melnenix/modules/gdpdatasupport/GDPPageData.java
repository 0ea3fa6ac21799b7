/*
 * Builds one page of device configuration from elements passed in order to addElement. A
 * group-start markup opens a new GDPGroup, an end markup switches back to the shared "No Group",
 * and other elements join whichever group is current. A flat list in arrival order, leaving out
 * elements whose group enum is 65283 or 65282, sets the serialization order. getConfigByteArray
 * packs non-constant data values from it, and getGDPBytes packs each element's device bytes. Every
 * data element is observed, so a value change marks the page modified and is passed on to this
 * Observable's observers. finalizeAddedElements must follow the last addElement, and destroy
 * leaves the object unusable.
 */
package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPAbstractDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPMarkup;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.melnenix.modules.tbusprotocols.DebugLog;
import com.talia.modules.ipsfilesystem.ipsexplorer.MountList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;

/**
 * This class represents one page of GDPElements. It has an ArrayList of GDPElements.
 */
public class GDPPageData extends Observable {
    
    /**
     * Kept in addElement order, which is the byte order of both serializers; elements with group
     * enum 65283 or 65282 are not in it, although they are still in their groups.
     */
    private ArrayList<GDPElement> dataElements = new ArrayList<GDPElement>(); // The grand total of all elements in this page
    private int pageNum; // corresponds to the index in the GDPPages array
    private String pageName; // readable name of page
    private GDPDeviceData deviceData;
    private ArrayList<GDPGroup> gdpGroups = new ArrayList<GDPGroup>();
    /**
     * Holds every element that arrives outside any group markup; it becomes a visible group only
     * when finalizeAddedElements finds it non-empty.
     */
    private GDPGroup noGroup = new GDPGroup("No Group", 65535);
    private GDPGroup currentGroup = noGroup;
    /**
     * Only ever set to true, by dataChangedObserver; nothing in this class clears it.
     */
    private boolean modified = false;
    
    /**
     * Each source group is pasted onto every destination group with the same name, except
     * destination groups whose enum is 65280. If two source groups share a name, both paste onto
     * the same destination in order, and the later values win.
     */
    public void pasteOnto(GDPPageData source) {
        for (int i=0; i < source.getGdpGroups().length; i++) {
            GDPGroup sourceGroup = source.getGdpGroups()[i];
            for (int j=0; j < this.getGdpGroups().length; j++) {
                GDPGroup destGroup = this.getGdpGroups()[j];
                if (sourceGroup.getGroupName().equals(destGroup.getGroupName()) && destGroup.getGroupEnum() != 65280) { //group names must match
                    destGroup.pasteOnto(sourceGroup);
                }
            }
        }
    }
    
    /**
     * Adds GDPElement element to the current group.
     */
    void addElement(GDPElement element) {
        int groupEnum;
        // For markup, groupEnum comes from the markup element itself. An end marker therefore
        // keeps its own group's enum even though currentGroup has already reset.
        if (element instanceof GDPMarkup.Group) {
            if (element instanceof GDPMarkup.StartGroup) {
                GDPMarkup.StartGroup startGroup = (GDPMarkup.StartGroup) element;
                // A new GDPGroup is created for every start marker, so two start markers with the
                // same name give two separate groups.
                currentGroup = new GDPGroup(startGroup.getName(), startGroup.getGroupEnum());
                gdpGroups.add(currentGroup);
                
                // For group enum 65284, each mount root is searched for a child named after the
                // element's device serial number. DataObject.find is called on any match, and
                // lookup failures are only printed. The element must already carry device info at
                // this point.
                if(startGroup.getGroupEnum() == 65284) {
                    FileObject[] fos = MountList.DEFAULT.getMounts();
                    for(int i=0; i<fos.length; i++) {
                        
                        FileObject fo = fos[i].getFileObject(element.getDeviceInfo().getSerialNum());
                        
                        if(fo != null) {
                            try {
                                DataObject dobj = DataObject.find(fo);
                                dobj.getPrimaryFile();
                                
                            } catch( DataObjectNotFoundException ex ) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } else if (element instanceof GDPMarkup.EndGroup) {
                // Groups do not nest: any end marker returns to noGroup, so elements after an
                // inner group's end go to noGroup, not to the outer group.
                currentGroup = noGroup;
            }
            groupEnum = ((GDPMarkup.Group) element).getGroupEnum();
        }
        else { //non-group elements
            if (element instanceof GDPTable) {
                GDPTable table = (GDPTable) element;
                // Each cell learns its table and coordinates before the table is stored; for
                // example, a 2x3 table sets this on 6 cells.
                for (int row=0; row < table.getNumRows(); row++) {
                    for (int col=0; col < table.getNumColumns(); col++) {
                        GDPDataElement tableEl = table.getElement(row,col);
                        tableEl.setContainingTable(table,row,col);
                    }
                }
            }
            // Page markup joins no group, but it is still tagged with the current group name and
            // can still enter dataElements below.
            if (!(element instanceof GDPMarkup.Page) && currentGroup != null) {
                currentGroup.addElement(element); //add to currently active group
            }
            groupEnum = currentGroup.getGroupEnum();
        }
        // Markup is tagged too: a start marker gets its new group's name, and an end marker gets
        // "No Group" because currentGroup has already been reset.
        element.setGroup(currentGroup.getGroupName()); //keep track of what group this element is in
        
        // This filter also covers markup, so the start and end markers of 65283 and 65282 groups
        // are left out of the serialized bytes as well.
        if(groupEnum != 65283 && groupEnum != 65282) {
            dataElements.add(element); //keep a separate list of gdp elements
            
        }
        
        // The observer is attached whether or not the element passed the dataElements filter
        // above.
        if (element instanceof GDPAbstractDataElement) {
            ((GDPAbstractDataElement) element).addObserver(dataChangedObserver);
        };
    }
    
    private Observer dataChangedObserver = new Observer() {
        public void update(Observable o, Object arg) {
            modified=true;
            // java.util.Observable sends nothing unless setChanged is called first; the argument
            // from the element is forwarded unchanged.
            setChanged();
            notifyObservers(arg);
        }
    };
    
    public boolean isModified() {
        return modified;
    }
    
    public void finalizeAddedElements() {
        // Must be called exactly once after the last element; a second call would add noGroup to
        // gdpGroups again.
        if (noGroup.getElements().length != 0) {
            gdpGroups.add(noGroup);
        }
    }
    
    public void destroy() {
        DebugLog.addMessage("GDPPageData.destroy() called");
        // Groups are destroyed first, then observers are cut from the elements in dataElements.
        // After the lists are nulled, only hasGroups tolerates the destroyed state.
        for (GDPGroup group : gdpGroups) {
            group.destroy();
        }
        GDPElement[] els = dataElements.toArray(new GDPElement[0]);
        for (int j = 0; j < els.length; j++) {
            if (els[j] instanceof GDPAbstractDataElement) {
                GDPAbstractDataElement dataEl = (GDPAbstractDataElement) els[j];
                //make sure the element doesn't have pointers to here anymore
                dataEl.deleteObservers();
            }
        }
        gdpGroups.clear();
        gdpGroups=null;
        dataElements.clear();
        dataElements=null;
        noGroup=null;
        // Removes this page's own listeners, for example editors observing modifications.
        deleteObservers();
    }
    
    public GDPElement[] getDataElements() {
        return (GDPElement[]) (GDPElement[]) dataElements.toArray(new GDPElement[0]);
    }
    
    /**
     * Sets the device info on all the elements of this page.
     *
     * @param info
     */
    public void setElementDeviceInfo(GDPDeviceInfo info) {
        // Every element in dataElements receives the same info object; elements filtered out by
        // group enum are not updated.
        GDPElement[] dataElements = (GDPElement[]) (GDPElement[]) this.dataElements.toArray(new GDPElement[0]);
        for (int i=0; i < dataElements.length; i++) {
            dataElements[i].setGDPDeviceInfo(info);
        }
    }
    
    /**
     * New elements are appended through addElement and nothing is cleared first. The call ends in
     * finalizeAddedElements, so it should run once per fresh page.
     */
    public void setDataElements(GDPElement[] dataElements) {
        for (int i=0; i < dataElements.length; i++) {
            addElement(dataElements[i]);
        }
        finalizeAddedElements();
    }
    
    public byte[] getConfigByteArray() {
        int length = 0;
        // Two passes: the first sizes the array, the second fills it. For example, non-constant
        // elements of 2 and 4 bytes give a 6-byte array, with the second element written from
        // position 2. Each getBytes must return the same count as its getBytesLength.
        for (GDPElement el : dataElements) { //figure out how much space we need first
            if (el instanceof GDPDataElement && !((GDPDataElement)el).isConstant()) {
                length+=((GDPDataElement)el).getBytesLength();
            }
        }
        byte[] retVal = new byte[length];
        int pos=0;
        for (GDPElement el : dataElements) {
            if (el instanceof GDPDataElement) {
                GDPDataElement dataEl = (GDPDataElement) el; 
                if (dataEl.isConstant()) continue; //constants don't have a value
                int elementLength = dataEl.getBytes(retVal,pos); //copy the element's bytes into retVal starting at position pos
                pos +=elementLength;
            }
        }
        return retVal;
    }
    
    /**
     * Return GDP bytes intented for the device 
     * 
     * @return the GDP bytes of all elements
     */
    public byte[] getGDPBytes() {
        int length = 0;
        int elementLength = 0;
        System.out.println("****START ELEMENT LENGTH COUNT*****");
        // Unlike getConfigByteArray, this counts every element in dataElements, constants and
        // markup included, and passes false to both the length and write calls so they agree.
        for (GDPElement el : dataElements) { //figure out how much space we need first
            elementLength = el.getGDPItemBytesLength(false);
            System.out.println(""+elementLength);
            length += elementLength;
        }
        System.out.println("****END ELEMENT LENGTH COUNT*****");
        elementLength = 0;
        byte[] retVal = new byte[length];
        int pos=0;
        for (GDPElement el : dataElements) {
            // The return value is the number of bytes written, which advances pos to the next
            // element's slot.
            elementLength = el.getGDPItemBytes(retVal, pos,false);
            System.out.println(""+elementLength);
            pos += elementLength;
        }
        System.out.println("****END ELEMENT LENGTH COUNT*****");
        return retVal;
    }
    
    //####################################
    //# Getters/Setters #
    //####################################
    
    public GDPElement getByName(String name) {
        // Searches group by group and returns the first match, so page markup, which joins no
        // group, cannot be found. Fails after destroy.
        for (GDPGroup group : gdpGroups) {
            GDPElement el = group.findElement(name);
            if (el != null) return el;
        }
        return null;
    }
    
    public int getPageNum() {
        return pageNum;
    }
    
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
    
    public String getPageName() {
        return pageName;
    }
    
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
    
    public boolean hasGroups() {
        // gdpGroups is null only after destroy.
        if (gdpGroups == null) return false;
        return gdpGroups.size() > 0;
    }
    
    public GDPGroup[] getGdpGroups() {
        GDPGroup[] groups = (GDPGroup[]) (GDPGroup[]) gdpGroups.toArray(new GDPGroup[0]);
        return groups;
    }
    
    public void setGdpGroups(GDPGroup[] groups) {
        gdpGroups = new ArrayList<GDPGroup>(Arrays.asList(groups));
        
    }
    
    public GDPElement[] getGDPGroup(int groupEnum) {
        // Returns the first group with this enum; later groups with the same enum are not
        // reachable here.
        for (int i =0; i< gdpGroups.size(); i++) {
            GDPGroup group = (GDPGroup) gdpGroups.get(i);
            if (group.getGroupEnum() == groupEnum) {
                return group.getElements();
            }
        }
        return new GDPElement[0]; //return an empty array rather than null
    }
    
    public GDPElement[] getGDPGroup(String groupName) {
        for (int i=0; i < gdpGroups.size(); i++) {
            GDPGroup group = (GDPGroup) gdpGroups.get(i);
            // Name matching is exact and case-sensitive, and the first matching group wins.
            if (group.getGroupName().equals(groupName)) {
                return group.getElements();
            }
        }
        return new GDPElement[0]; //return an empty array rather than null
    }
    
    /**
     * Logs when this page data is finalized
     *
     * @throws java.lang.Throwable
     */
    protected void finalize() throws Throwable {
        // Only logs, so a missing log line shows that a destroyed page is still referenced.
        super.finalize();
        DebugLog.addMessage("-------------- GDPPageData.finalize() called -------------");
    }
}
