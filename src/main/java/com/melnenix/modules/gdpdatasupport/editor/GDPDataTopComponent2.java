/*
 * Editor top component that stacks a GDPHeaderPanel built from page 0 above a MainEditorPanel
 * holding the page forms. updatePanels discards all children and rebuilds both, and page opening
 * and teardown are passed to the MainEditorPanel.
 */
package com.melnenix.modules.gdpdatasupport.editor;

import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.GDPPageData;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.openide.loaders.DataObject;

public class GDPDataTopComponent2 extends GDPDataEditor {

    private GDPDataTopComponent2 instance = this;
    private JPanel topPanel;
    private MainEditorPanel bottomPanel;

    public GDPDataTopComponent2() {
    }

    public GDPDataTopComponent2(DataObject obj) {
        super(obj);
    }

    @Override
    protected void customInitComponents() {
        setLayout(new BorderLayout());

    }

    @Override
    public void updatePanels() {
        // Removes the old header and page panels first, so the rebuilt pair replaces them instead
        // of being added beside them.
        removeAll();
        createPanels();
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void createPanels() {
        GDPDeviceData deviceData = getGDPCookie().getGDPDeviceData();
        GDPPageData data = deviceData.getPage(0);
        topPanel = new GDPHeaderPanel(data, getGDPCookie().getDeviceInfo(), this);
        bottomPanel = MainEditorPanel.mainEditorPanelFactory(getGDPCookie(), this);
        add(topPanel, BorderLayout.NORTH);
        add(bottomPanel, BorderLayout.CENTER);
        validate();
    }

    @Override
    public void openPage(String pageName) {
        // Requires createPanels to have run, since bottomPanel is only set there.
        bottomPanel.openPage(pageName);
    }

    @Override
    protected void destroyPanels() {
        bottomPanel.destroyPanels();
    }
}
