/*
 * Holds one GDPDataPanel2 per device page. A single page is shown directly, while several pages
 * become tabs of a JTabbedPane on a MetalTopPanel. The editor's current page name links the two:
 * it picks the tab to restore when the panels are built, and the change listener writes the
 * selected tab's title back to it. Instances come from mainEditorPanelFactory, and destroyPanels
 * detaches the listener.
 */
package com.melnenix.modules.gdpdatasupport.editor;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.GDPPageData;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MainEditorPanel extends JPanel {
    /**
     * Indexed by page number; built by createPanels.
     */
    private GDPDataPanel2[] dataPanels;
    /**
     * Page names in tab order; stays null for a single-page device, which makes openPage do
     * nothing.
     */
    private String[] dataPanelNames;
    private JTabbedPane tabPane;
    private GDPCookie gdpCookie;
    private GDPDataEditor topComp;
    
    private MainEditorPanel(GDPCookie gdpCookie, GDPDataEditor topComp) {
        this.gdpCookie = gdpCookie;
        this.topComp = topComp;
	setLayout(new BorderLayout());
	add(createPanels());
    }
    
    /**
     * Copies the selected tab's title into the editor, so the same page can be reselected after a
     * rebuild.
     */
    private ChangeListener tabPaneChangeListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
                topComp.setCurrentPageName(tabPane.getTitleAt(tabPane.getSelectedIndex()));
        }
    };
    
    public static MainEditorPanel mainEditorPanelFactory(GDPCookie gdpCookie, GDPDataEditor topComp) {
        MainEditorPanel panel = new MainEditorPanel(gdpCookie, topComp);
        return panel;
    }
    
    public void openPage(String pageName) {
        // Selects the tab whose name matches the page and revalidates.
        // Unknown names are ignored.
        if(dataPanelNames==null) return;
        for(int i=0; i<dataPanelNames.length; i++) {
            if(pageName.equals(dataPanelNames[i])) {
                tabPane.setSelectedIndex(i);
                revalidate();
                return;
            }
        }
    }
    
    protected void destroyPanels() {
        if(tabPane!=null) {
            tabPane.removeChangeListener(tabPaneChangeListener);
        }
    }

    /**
     * Adds an Element name to be ignored by the panel builder for the specified
     * page number.
     * @param elementName  Name of element to be added.
     * @param page Device page number to manage this element.
     */
    public void addIgnoreElement(String elementName, int page) {
        // Only the upper bound is checked; on a single-page device any page above 0 is ignored.
        // The element is skipped only once that page's form is built again.
        if (page < dataPanels.length) {
            dataPanels[page].addIgnoreElement(elementName);
        }
    }
    
    private JPanel createPanels() {
        GDPDeviceData deviceData = gdpCookie.getGDPDeviceData();
        GDPPageData data = deviceData.getPage(0);
        JPanel bottomPanel;
        // A single page gets no tabs, no names array and no listener.
        if(deviceData.getNumPages()==1) {
            bottomPanel = new GDPDataPanel2(data, topComp);
            dataPanels = new GDPDataPanel2[1];
            dataPanels[0] = (GDPDataPanel2)bottomPanel;
        } else {
            bottomPanel = new MetalTopPanel();
            bottomPanel.setBackground(new Color(255, 255, 255));            
            bottomPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
            bottomPanel.setLayout(new BorderLayout());
            tabPane = new JTabbedPane();
            dataPanelNames = deviceData.getPageNames();
            dataPanels = new GDPDataPanel2[deviceData.getNumPages()];
            for(int i=0; i<deviceData.getNumPages(); i++) {
                GDPDataPanel2 panel = new GDPDataPanel2(gdpCookie, i, topComp);
                dataPanels[i] = panel;
                tabPane.add(deviceData.getPageNames()[i], panel);
            }
            bottomPanel.add(tabPane);
            // If a page was previously open, select its tab again.
            if(topComp.getCurrentPageName() != null) {
                for(int i=0; i<tabPane.getTabCount(); i++) {
                    if(tabPane.getTitleAt(i).equals(topComp.getCurrentPageName())) {
                        System.out.println("GDPDataTopComponent page matches: " + topComp.getCurrentPageName());
                        tabPane.setSelectedIndex(i);
                        break;
                    }
                }
            }            
            // Added last because adding the first tab selects it and fires a change; attached
            // earlier, that event would overwrite the remembered page name before it is read.
            tabPane.addChangeListener(tabPaneChangeListener);
        }
	return bottomPanel;
    }
    
}
