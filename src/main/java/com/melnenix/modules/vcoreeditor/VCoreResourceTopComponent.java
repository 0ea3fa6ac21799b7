/*
 * Builds the tabbed VCore resource editor: a header made from device page 0 sits above a bordered
 * tab pane. The pane's first tab is the physical map editor, and the remaining tabs hold data
 * pages 21 and up. The current page name, stored as "tab title.map page", ties the two together.
 * addDataToPanel reads it to reopen the last tab and map page, and the map's page listener and the
 * tab listener write it back on each change. The tabs are built before the tab listener is
 * attached, and destroyPanels detaches that listener and destroys the map editor.
 */
package com.melnenix.modules.vcoreeditor;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.GDPPageData;
import com.melnenix.modules.gdpdatasupport.editor.AbstractGDPDataPanel;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataPanel2;
import com.melnenix.modules.gdpdatasupport.editor.GDPHeaderPanel;
import com.melnenix.modules.gdpdatasupport.editor.ShadowBorder;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.loaders.DataObject;

public class VCoreResourceTopComponent extends GDPDataEditor {
 
    protected JPanel topPanel;
    protected JPanel middlePanel;
    protected JPanel mainPanel;
    
    protected JTabbedPane tabbedPane;
    VCorePhysicalMapEditorJPanel physMapEditor;
    private boolean physMapShown = false;   
    
    /**
     * Used both as the map tab's title and to recognise the map tab inside a stored page name.
     */
    private static final String PHYSICAL_MAP_STR="Physical Map";
    
        public VCoreResourceTopComponent(DataObject obj) {
        super(obj);       
    }

    @Override
    protected void customInitComponents() {
        this.setLayout(new BorderLayout());

    }

    @Override
    protected void createPanels() {
        addDataToPanel();
    }

    @Override
    protected void destroyPanels() {
        // Detaches the listener from the current tab pane and releases the map editor.
        tabbedPane.removeChangeListener(tabPaneChangeListener);
        if (physMapEditor != null) physMapEditor.destroy();
        
    }

    public void updatePanels() {
       // The old components are dropped before rebuilding. createDataPages destroys the previous
       // map editor, so a rebuild does not leave two alive.
       removeAll();
       createPanels();
    }     
    
    private void addDataToPanel() {        
        GDPCookie cookie = (GDPCookie) obj.getCookie(GDPCookie.class);
        GDPDeviceData deviceData = cookie.getGDPDeviceData();

        //Create top half panel of editor
        GDPPageData pageData = deviceData.getPage(0);        
        topPanel = new GDPHeaderPanel(pageData,cookie.getDeviceInfo(),this);        
        
        //Create tabbed pane and border and add to main editor panel
        tabbedPane = new JTabbedPane();
        tabbedPane.setBackground(Color.WHITE);
        tabbedPane.setBorder(BorderFactory.createEmptyBorder());
        // Tabs are created here, before the selection step below, because that step searches the
        // tab titles and calls the map editor.
        createDataPages(cookie);

        //create main panel holding the tabbed pane
        //This is used to draw the border
        mainPanel = new JPanel();
        mainPanel.setBorder(new ShadowBorder(AbstractGDPDataPanel.MELNENIX_YELLOW_1,0));
        mainPanel.setBackground(Color.WHITE);
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(tabbedPane, BorderLayout.CENTER);

        //Ensure correct panel visible first
        boolean foundMatch = false;
        if (getCurrentPageName() != null) {
            // Example: "Physical Map.3" gives the title "Physical Map" and the extension "3", so
            // the map tab is selected and set to page 3. A name with no dot keeps the whole name
            // as the title.
            String[] tabTitleFull = getCurrentPageName().split("\\.");
            String tabTitle = "";
            String tabExt=null;
            if (tabTitleFull.length > 1) {
                tabTitle=tabTitleFull[0];
                tabExt=tabTitleFull[1];
            } else {
                tabTitle= getCurrentPageName();
            }            
            for (int i=0; i < tabbedPane.getTabCount();i++) {
                if (tabbedPane.getTitleAt(i).equals(tabTitle)) {
                    System.out.println("NKPAnelEditor page matches: " + tabTitle);
                    foundMatch=true;
                    tabbedPane.setSelectedIndex(i);
                    
                    if (tabTitle.equals(PHYSICAL_MAP_STR)) {
                        physMapShown = true;
                        if (tabExt!=null) {
                            physMapEditor.setPageNum(Integer.parseInt(tabExt));
                            break;
                        } else {
                            physMapEditor.setPageNum(1);
                        }
                    }                    
                    break;
                }                
            }
        } 
        // With no stored name, or no tab matching it, the map still starts on page 1.
        if (!foundMatch) {
            //Make sure something in physical map selected
            physMapEditor.setPageNum(1);
        }
        // The listener is attached only after the restored tab is selected, so setSelectedIndex
        // above does not run it and overwrite the stored name.
        tabbedPane.addChangeListener(tabPaneChangeListener);

        //Set up middle panel containing tabs and panel
        middlePanel = new JPanel(new BorderLayout());
        middlePanel.add(mainPanel, BorderLayout.CENTER);

        //Add panels to editor
        add(topPanel, BorderLayout.NORTH);
        add(middlePanel, BorderLayout.CENTER);

        // Revalidate the panel
        this.validate();           
    }

    protected void createDataPages(GDPCookie cookie) { 
        // The previous editor is destroyed before a new one replaces it.
        if (physMapEditor != null) physMapEditor.destroy();
        physMapEditor = new VCorePhysicalMapEditorJPanel(cookie);        
        tabbedPane.add(PHYSICAL_MAP_STR, physMapEditor);
        // Whenever the map changes page, the stored name becomes the selected tab's title plus the
        // new page, for example "Physical Map.4".
        physMapEditor.addPageChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                String tabTitle = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
                tabTitle = tabTitle + "." + physMapEditor.getPageNum();
                setCurrentPageName(tabTitle);
            }    
        });       
        
        //data pages from 21 upwards each get their own tab
        for (int page = 21; page < cookie.getGDPDeviceData().getNumPages(); page++ ) { 
            // Each tab takes its title from the page name at the same index. With 21 pages or
            // fewer, only the map tab exists.
            GDPDataPanel2 pagePanel =  new GDPDataPanel2(cookie, page, this, false);
            tabbedPane.add(cookie.getGDPDeviceData().getPageNames()[page], pagePanel);
        }        
    }

    //Keeps the physical map page and the current page name in step with the selected tab.
    private ChangeListener tabPaneChangeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            // Example: the stored name is "Physical Map.5" and the user selects tab "X", so "X.5"
            // is stored. Going back to the map parses 5, which matches the map page, so the map is
            // not reset.
            String tabTitle = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
            // A null stored name gives an empty array and leaves pageNum at -1. A non-numeric
            // extension makes parseInt throw NumberFormatException.
            String[] tabTitleFull = getCurrentPageName() != null ? getCurrentPageName().split("\\.") : new String[0];
            String tabExt=null;
            int pageNum=-1;
            if (tabTitleFull.length > 1) {
                tabExt= tabTitleFull[1];
                pageNum = Integer.parseInt(tabExt);
            } 
            
            if (getCurrentPageName() != null) {
                physMapShown = true;
                // Only map pages 1 to 20 are restored, and only when the map is not already on
                // that page.
                if (tabTitle.equals(PHYSICAL_MAP_STR) && pageNum > 0 && pageNum <= 20 && pageNum != physMapEditor.getPageNum() ) {
                    physMapEditor.setPageNum(pageNum);
                }
            }                  
                        
            //Update current page name
            if (physMapEditor.getPageNum()==-1) {
                // The parsed page is used only when the map reports page -1, and it is itself -1
                // if the stored name had no extension.
                tabTitle = tabTitle + "." + pageNum;
            } else {            
                tabTitle = tabTitle + "." + physMapEditor.getPageNum();
            }
            setCurrentPageName(tabTitle);
        }            
    };
        
}
