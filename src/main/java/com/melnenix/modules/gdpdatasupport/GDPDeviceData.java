/*
 * Holds the decoded pages of one GDP device and marks its file as modified when an observed page
 * or element changes. decodePageData parses a page's bytes into elements. Each record is a
 * one-byte name length, the name bytes, a one-byte type code, and then type-specific bytes read by
 * the decoder that GDPDecoder finds for that code. A GDPMarkup.Page element on page 0 carries the
 * page names and resizes the page array, so page 0 has to be decoded before any other page.
 * getPage can ask the data support to load a missing page, and setPage copies new values into an
 * existing page of the same shape.
 */
package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPAbstractDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPMarkup;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * Class to store the information for a GDP Device. Additional information from the file can
 * be accessed using the dataSupport variable. Each page of a device is stored in GDPPageData
 * objects.
 *
 */
public class GDPDeviceData {

    /**
     * Set from the page names in setupPages and used as the bound in isPageModified, while
     * getNumPages uses the array length instead.
     */
    private int numPages = 1;
    private String[] pageNames = new String[]{};
    private int pageNum = 0;
    /**
     * Starts with one slot until page 0's markup gives the real page count.
     */
    private GDPPageData[] pages = new GDPPageData[1];
    /**
     * Supplies file attributes and device info and receives setModified; it is null after the
     * no-argument constructor until setDataSupport is called.
     */
    private AbstractGDPDataSupport dataSupport;

    public GDPDeviceData(AbstractGDPDataSupport dataSupport) {
        this.dataSupport = dataSupport;
    }

    public GDPDeviceData() {
    }

    public void setDataSupport(AbstractGDPDataSupport dataSupport) {
        this.dataSupport = dataSupport;
        // Pages that were already present before the data support was set get the modification
        // observer now.
        this.attachObservers();
    }

    private void attachObservers() {
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                pages[i].addObserver(setDataObserver);
            }
        }
    }

    /**
     * Loops through byte array to create the elements of a page.
     * @param data encoded page data
     * @param pageNum page the data belongs to
     */
    public void decodePageData(byte[] data, int pageNum) {
        // The field is set, not only the parameter, because parseByteArray and addElement use it
        // to choose the target page.
        this.pageNum = pageNum;
        if (pageNum == 1) {
            pageNum = 1;
        }
        // Replaces any earlier data for the page. An index past the array throws: for example,
        // page 2 before page 0's markup has grown the array from one slot.
        pages[pageNum] = new GDPPageData();
        parseByteArray(data);
    }

    private void parseByteArray(byte[] data) {
        int nameLength = 0;
        String elementName;
        GDPDecoder.GDPDecodeResult result;
        GDPElement element;
        GDPDecoder.Decoder decoder;
        int gdpTypeEnum;
        int pos = 0;

        String deviceType = (String) dataSupport.getFileObjectAttribute("deviceTypeName");

        //Element name length is stored in a single byte (max 255)
        while (pos < data.length) {
            // Masking with 0xff reads the byte as 0 to 255, so 0x85 gives a length of 133 and not
            // -123.
            nameLength = data[pos++] & 0xff;
            // The name bytes are decoded with the platform default charset.
            elementName = new String(data, pos, nameLength);
            pos += nameLength;
            gdpTypeEnum = data[pos++] & 0xff;

            decoder = GDPDecoder.findDecoder(gdpTypeEnum);
            if (decoder == null) {
                DebugLog.addMessage("Decoder == null : " + gdpTypeEnum);
                // An unknown type code stops parsing; elements decoded so far stay on the page and
                // the remaining bytes are ignored.
                break;
            }
            result = decoder.decodeBytes(gdpTypeEnum, elementName, data, pos);

            if (result == null) {
                DebugLog.addMessage("GDPDecoder returned null. Type note handled yet: " + gdpTypeEnum);
                break;
            } else {
                element = result.getDataElement();
                DebugLog.addMessage("Data Element Name:" + elementName + ", element type:" + element.getClass());
                element.setName(elementName);

                if (pageNames != null && pageNames.length > 0) {
                    // On page 0, elements that come before the page markup get no page name,
                    // because pageNames stays empty until that markup is added.
                    element.setPage(pageNames[pageNum]);
                }

                // Skips the payload the decoder consumed. For example, a name length of 4 at pos 0
                // puts the name in bytes 1 to 4, the type code at 5 and the payload from 6.
                pos += result.getNumBytes();
                element.setGDPDeviceInfo(dataSupport.getDeviceInfo());
                this.addElement(element);
            }
        }

        // Runs once per decode, after the last element, also when parsing stopped early.
        pages[pageNum].finalizeAddedElements();
    }

    private void addElement(GDPElement element) {
        GDPAbstractDataElement dataEl;

        if (element instanceof GDPAbstractDataElement) {
            dataEl = (GDPAbstractDataElement) element;
            // Value changes in data elements reach setDataObserver and mark the file modified.
            dataEl.addObserver(setDataObserver);
        }

        // Only page 0's page markup sets the page count; page markup found on later pages leaves
        // the array alone.
        if (element instanceof GDPMarkup.Page && pageNum == 0) {
            GDPMarkup.Page pageDetails = (GDPMarkup.Page) element;
            this.setupPages(pageDetails);
        }

        pages[pageNum].addElement(element);
    }

    public void destroy() {
        DebugLog.addMessage("GDPDeviceData.destroy() called");
        GDPPageData page;
        // Uses getNumPages while pages is still set. Afterwards pages is null, so getNumPages and
        // setInfo throw NullPointerException, and getPage returns null unless a reload refills the
        // array.
        for (int i = 0; i < this.getNumPages(); i++) {
            page = this.getPage(i, false);
            if (page != null) {
                page.destroy();
                pages[i] = null;
            }
        }
        pages = null;
    }
    private Observer setDataObserver = new Observer() {

        public void update(Observable o, Object arg) {
            //Marks the file as modified when an observed page or element changes
            if (dataSupport != null) {
                dataSupport.setModified(true);
            } else {
                DebugLog.addMessage("Data modified, but no dataSupport available.");
            }
        }
    };

    //Number of pages is in markup, read first.
    public void setupPages(GDPMarkup.Page pageData) {
        // The page count equals the number of names, so three names give a three-slot array.
        this.numPages = pageData.getPageNames().length;

        //Resize page array, first page
        //data is kept
        GDPPageData firstPage = pages[0];
        // Only page 0 is carried over, since its markup is being parsed at this moment; any other
        // loaded pages are dropped.
        this.setPages(new GDPPageData[this.numPages]);
        pages[0] = firstPage;

        this.pageNames = pageData.getPageNames();
        DebugLog.addMessage("SetupPages called, numPages: " + numPages);
    }

    public void setPage(int page, GDPPageData data) {
        // A page index past the array is ignored without notice.
        if (page < pages.length) {
            GDPPageData oldData = pages[page];

            if (oldData == null) {
                //If page has not been created yet, add whole page
                pages[page] = data;
            } else {
                //Copy the values of all data elements into the existing page
                GDPGroup oldGroup;
                GDPGroup newGroup;
                //Loop through all groups
                for (int gnum = 0; gnum < oldData.getGdpGroups().length; gnum++) {
                    oldGroup = oldData.getGdpGroups()[gnum];
                    // Groups and elements are paired by position, so the new page needs at least
                    // as many groups, and as many elements in each group, as the old page.
                    newGroup = data.getGdpGroups()[gnum];

                    //Loop through all elements in group
                    GDPElement oldEl, newEl;
                    for (int elnum = 0; elnum < oldGroup.getElements().length; elnum++) {
                        oldEl = oldGroup.getElements()[elnum];
                        newEl = newGroup.getElements()[elnum];

                        // At the first element whose class differs, the new page replaces the old
                        // one outright, and values already copied into the old page go with it.
                        if (!oldEl.getClass().equals(newEl.getClass())) {
                            pages[page] = data;
                            DebugLog.addMessage("**DATA STRUCTURES DON'T MATCH**");
                            return;
                        }

                        // Only data elements carry values; markup and other elements are paired
                        // but not copied.
                        if (oldEl instanceof GDPDataElement) {
                            ((GDPDataElement) oldEl).setValue(((GDPDataElement) newEl).getValue(), true);
                        }
                    }
                }
            }
        }
    }

    public boolean pageValid(int page) {
        if (this.getPages() == null) {
            return false;
        }

        if (page >= this.getPages().length) {
            return false;
        }

        if (this.getPages()[page] == null) {
            return false;
        }

        return true;
    }

    public GDPPageData getPage(int page, boolean reloadIfNull) {
        if (reloadIfNull) {
            if (this.getPages() == null ||
                    page >= this.getPages().length ||
                    this.getPages()[page] == null) {
                // With no data support nothing can be loaded, so null is returned at once.
                if (dataSupport == null) {
                    return null;
                } else {
                    try {
                        // The slot is read straight after this call, so a page appears here only
                        // if loadGDPData fills it before returning.
                        dataSupport.loadGDPData(page, null);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if (this.getPages() != null) {
                if (pages[page] == null) {
                    System.out.println("null page");
                } else {
                    // The observer is attached on each access, so pages stored later through
                    // setPage or a load are watched as well.
                    pages[page].addObserver(setDataObserver);
                }
                return this.getPages()[page];
            } else {
                return null;
            }
        }
        if (this.getPages() == null) {
            return null;
        } else {

            // Unlike the reloading path, this path has no bounds check, so an index past the array
            // throws instead of returning null.
            if (pages[page] != null) {
                pages[page].addObserver(setDataObserver);
            }

            return pages[page];
        }
    }

    public GDPPageData getPage(int page) {
        return this.getPage(page, false);
    }

    public int getNumPages() {
        // Counts array slots, not numPages, so it is 1 until page 0's markup has been decoded.
        return this.getPages().length;
    }

    public String[] getPageNames() {
        return pageNames;
    }

    public void setPageNames(String[] pageNames) {
        this.pageNames = pageNames;
    }

    public GDPPageData[] getPages() {
        return pages;
    }

    public boolean isPageModified(int page) {
        // Pages at or past numPages, or not yet loaded, count as unmodified.
        if (page < numPages && pages[page] != null) {
            return pages[page].isModified();
        } else {
            return false;
        }
    }

    public void setPages(GDPPageData[] pages) {
        this.pages = pages;
    }

    public void setInfo(GDPDeviceInfo info) {
        // Passes the device info to every loaded page, which passes it on to its elements.
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                pages[i].setElementDeviceInfo(info);
            }
        }
    }

    protected void finalize() throws Throwable {
        super.finalize();
        DebugLog.addMessage("-------------- GDPDeviceData.finalize() called -------------");
    }
}
