/*
 * Holds page names and a page count set separately. numPages is not derived from the array and
 * stays 0 until setNumPages is called. The array reference is stored as given.
 */
package com.melnenix.modules.gdpdatasupport;

public class PagesInfo {
    private String[] pageNames;
    private int numPages;
    
    public PagesInfo(String[] pageNames) {
        setPageNames(pageNames);
    }
    
    public PagesInfo() {
        
    }
    
    public String[] getPageNames() {
        return pageNames;
    }
    
    public void setPageNames(String[] pageNames) {
        this.pageNames = pageNames;
    }
    
    public int getNumPages() {
        return numPages;
    }
    
    public void setNumPages(int numPages) {
        this.numPages = numPages;
    }
    
    
}
