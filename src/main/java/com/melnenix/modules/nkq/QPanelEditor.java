/*
 * Builds the editor for a Q panel by filling in the hooks of the common panel editor. It creates a
 * QPanelData model, the Q-specific custom panels that wrap that model, and extra data tabs. The
 * model must exist before createCustomEditors casts it, and modeOptionsPanel must exist before
 * createDataPages attaches it to the display tab. The list of pages to load gains the macro page,
 * and destroyPanels tears down the display tab's custom editor and the mode options panel after
 * the inherited cleanup.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataPanel2;
import com.melnenix.modules.nkcommon.NKPanelEditor;

import java.util.Observer;

import org.openide.loaders.DataObject;

/**
 * Editor element for Q panel.
 *
 * @see NKPanelEditor
 */
public class QPanelEditor extends NKPanelEditor implements Observer {

    /**
     * Element group shown on the Display Options tab and hidden from the configuration tab.
     */
    protected static final int GDP_GROUP_DISPLAY = 0x0002;
    private QModeOptionsPanel modeOptionsPanel;
    private GDPDataPanel2 displayPanel;

    public QPanelEditor(DataObject obj) {
        super(obj);
    }

    @Override
    protected void createPanelData(GDPDeviceData deviceData) {
        nkPaneldata = new QPanelData(deviceData);
    }

    @Override
    protected void createCustomEditors(GDPDeviceData deviceData) {
        buttonLayoutPanel = new QButtonLayoutPanel((QPanelData) nkPaneldata);
        modeOptionsPanel = new QModeOptionsPanel(((QPanelData) nkPaneldata));
        menuDetailsPanel = new QMenuDetailsPanel(((QPanelData) nkPaneldata));
        outputLabelPanel = new QLabelEditPanel(0, ((QPanelData) nkPaneldata));
        inputLabelPanel = new QLabelEditPanel(1, ((QPanelData) nkPaneldata));
    }

    @Override
    protected void createDataPages(GDPCookie cookie) {
        super.createDataPages(cookie);

        // CONFIG PAGE
        configPanel.addIgnoreGroup(GDP_GROUP_DISPLAY);

        // The display tab shows page 0 with the "Display Options" element replaced by the mode
        // options panel; groups 0x0000, 0x0001 and 0xFF01 to 0xFF03 are hidden on this tab.
        displayPanel = new GDPDataPanel2(cookie, 0x00, this, false);
        displayPanel.addCustomeElementEditor(modeOptionsPanel, "Display Options", false);
        displayPanel.addIgnoreGroup(0x0000);
        displayPanel.addIgnoreGroup(0x0001);
        displayPanel.addIgnoreGroup(0xFF01);
        displayPanel.addIgnoreGroup(0xFF02);
        displayPanel.addIgnoreGroup(0xFF03);
        tabbedPane.add("Display Options", displayPanel);

        // When the device has the macro page, page 6 and each page after it get a tab named from
        // the page name list.
        if (cookie.getGDPDeviceData().getNumPages() >= QPanelData.MACRO_PAGE + 1) {
            for (int pageNum = QPanelData.MACRO_PAGE; pageNum < cookie.getGDPDeviceData().getNumPages(); pageNum++) {
                GDPDataPanel2 panel = new GDPDataPanel2(cookie, pageNum, this, false);
                tabbedPane.add(cookie.getGDPDeviceData().getPageNames()[pageNum], panel);
            }
        }

    }

    @Override
    protected void destroyPanels() {
        super.destroyPanels();
        displayPanel.removeCustomElementEditors();
        modeOptionsPanel.destroy();
    }

    @Override
    protected int[] getDefaultPagesToLoad() {
        // Copies the inherited page list into an array one entry longer and puts MACRO_PAGE last,
        // so a base list of {0, 1} becomes {0, 1, 6}.
        int[] retValue = super.getDefaultPagesToLoad();
        int[] newRet = new int[retValue.length + 1];
        System.arraycopy(retValue, 0, newRet, 0, retValue.length);
        newRet[newRet.length - 1] = com.melnenix.modules.nkq.QPanelData.MACRO_PAGE;
        return newRet;
    }
}
