/*
 * Builds the Geneos legacy editor as a header made from page 0, placed above a tabbed pane that
 * holds one tab per device data page. createPanels places components with BorderLayout
 * constraints, so customInitComponents must set that layout first. updatePanels clears the
 * component and runs createPanels again, rebuilding everything from the cookie's current data.
 * Page index 3 gets the special ActualLabelsPanel; every other page gets the generic
 * GDPDataPanel2.
 */
package com.melnenix.modules.geneoslegacyeditor;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.GDPPageData;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataPanel2;
import com.melnenix.modules.gdpdatasupport.editor.GDPHeaderPanel;
import com.melnenix.modules.gdpdatasupport.editor.MetalTopPanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.openide.loaders.DataObject;

public class LegacyPanelEditor extends GDPDataEditor
    {
    /**
     * Indexed by page number, with one entry per page; createPanels fills it.
     */
    private JPanel dataPanels[];
    private String dataPanelNames[];
    private JPanel topPanel;
    private JPanel bottomPanel;
    private GDPCookie cookie;
      
    public LegacyPanelEditor()
        {
        }
    public LegacyPanelEditor(DataObject obj)
        {
        super(obj);
        }
    /**
     * Initialises the associated Editor component
     */
    protected void customInitComponents()
        {
        setLayout(new BorderLayout());
        }
    
    public void updatePanels()
        {
        // Removing first stops a rebuild from adding a second header and tab pane next to the old
        // ones.
        removeAll();
        createPanels();
        }
    @Override
    protected void init()
        {
        super.init();
        }
    
    protected void createPanels()
        {
        // Create The Tab Panel And Add All Of Our Panels To It
        GDPDeviceData deviceData = getGDPCookie().getGDPDeviceData();
        GDPPageData data = deviceData.getPage(0);
        // The header is built from page 0 only, whatever the number of pages.
        topPanel = new GDPHeaderPanel(data, getGDPCookie().getDeviceInfo(), this);
        
        add(topPanel, BorderLayout.NORTH);
        validate();
                
        bottomPanel = new MetalTopPanel();
		bottomPanel.setBackground(new Color(255,255,255));
        // The 8-pixel top gap separates the tabs from the header.
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		bottomPanel.setLayout(new BorderLayout());
        
        JTabbedPane tabPane = new JTabbedPane();
        
        // The array size and the loop bound both come from getNumPages, and tab titles come from
        // getPageNames at the same index, so that names array needs at least that many entries.
        dataPanels = new JPanel[deviceData.getNumPages()];
        for(int i = 0; i < deviceData.getNumPages(); i++)

            {
            // page 3 holds the actual labels table
            if (i == 3)
                {
                // A device with fewer than four pages never reaches this branch, so it gets no
                // Actual Labels tab.
                ActualLabelsPanel actualLabels = new ActualLabelsPanel(getGDPCookie(), i, this);
                dataPanels[i] = actualLabels;
                tabPane.add(deviceData.getPageNames()[i], actualLabels);
                }
            else
                {
                GDPDataPanel2 panel = new GDPDataPanel2(getGDPCookie(), i, this);
                dataPanels[i] = panel;
                tabPane.add(deviceData.getPageNames()[i], panel);                
                }
            }
        
        bottomPanel.add(tabPane);
        
        add(bottomPanel, BorderLayout.CENTER);
        // Validating again lets the layout take in the newly added center panel.
        validate();
        }
    
    protected void destroyPanels()
        {
        }
    }
