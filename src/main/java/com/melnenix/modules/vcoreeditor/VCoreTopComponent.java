/*
 * Builds a simpler VCore editor view: the device's page-0 header sits above a physical map panel,
 * and both come from the GDP cookie. createPanels adds the header, destroys any previous map panel
 * before adding a new one, and forces the map onto page one. updatePanels clears the component and
 * runs createPanels again, and destroyPanels releases the current map panel.
 */
package com.melnenix.modules.vcoreeditor;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.GDPPageData;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.editor.GDPHeaderPanel;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JPanel;

import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class VCoreTopComponent extends GDPDataEditor {

    JPanel topPanel; //Heading panel
    private JPanel bottomPanel;     //data area
    private GDPCookie cookie;
    private VCorePhysicalMapEditorJPanel physMapPanel;
        JList rowHeader;
    
    /** Creates a new instance of VCoreTopComponent */
    public VCoreTopComponent(){
    }

    public VCoreTopComponent(DataObject obj) {
        super(obj);
    }
    
    @Override
    protected void customInitComponents() {
        this.setLayout(new BorderLayout());
    }
    
    public void updatePanels() {
        removeAll();
        createPanels();
    }

    @Override
    protected void init() {
        super.init();
    }

    class TestNode extends AbstractNode {
        public TestNode() {
            super(Children.LEAF);
        }
    }

    @Override
    protected void createPanels() {
        GDPDeviceData deviceData = getGDPCookie().getGDPDeviceData();

        //Create top half panel of editor
        GDPPageData pageData = deviceData.getPage(0);
        this.topPanel = new GDPHeaderPanel(pageData,getGDPCookie().getDeviceInfo(),this);

        //Add topPanel to editor
        add(topPanel,BorderLayout.NORTH);

        // Revalidate the panel
        this.validate();

        //Add physical map panel to editor
        if (physMapPanel != null) physMapPanel.destroy();
        // Because the old panel is destroyed just before this line, updatePanels rebuilds without
        // keeping a stale map panel alive.
        physMapPanel = new VCorePhysicalMapEditorJPanel(getGDPCookie());        
        add(physMapPanel, BorderLayout.CENTER);

        this.validate();

        // This is called after the panel is added and validated, so each rebuild starts the map on
        // page one.
        physMapPanel.forcePageOneSelected();

    }

    @Override
    protected void destroyPanels() {

        if (physMapPanel != null) physMapPanel.destroy();
    }
}
