package com.melnenix.modules.nkcommon;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

public abstract class NKPanelEditor extends GDPDataEditor implements Observer {
    protected static final int GDP_GROUP_PANEL_LINK = 0;
    protected static final int GDP_GROUP_BREAKAWAYS = 1;

    protected static final int GDP_GROUP_MENU_DETAILS = 0;

    protected static final int GDP_GROUP_LABELS = 0;
    protected static final int GDP_GROUP_LABEL_ASSIGN = 0;

    protected JPanel topPanel;
    protected JPanel middlePanel;
    protected JPanel mainPanel;
    protected JTabbedPane tabbedPane;
    protected NKButtonLayoutPanel buttonLayoutPanel;
    protected NKMenuDetailsPanel menuDetailsPanel;
    protected NKLabelEditPanel inputLabelPanel;
    protected NKLabelEditPanel outputLabelPanel;
    protected NKPanelData nkPaneldata;

    protected GDPDataPanel2 configPanel;
    protected GDPDataPanel2 menuPanel;
    protected GDPDataPanel2 inputAssignPanel;
    protected GDPDataPanel2 outputAssignPanel;

    public NKPanelEditor(DataObject obj) {
        super(obj);
    }

    protected void customInitComponents() {
        setLayout(new BorderLayout());
    }

    public void updatePanels() {
        // The panels are rebuilt only when the page load calls back, so the editor is empty until
        // then.
        removeAll();
        createPanels();
    }

    @Override
    public void setActivatedNodesProxy(Node[] activatedNodes) {
        super.setActivatedNodesProxy(activatedNodes);
        // The new node is only printed when activatedNodes is not empty.
        if (activatedNodes.length > 0)
            System.out.println("NKPanelEditor Nodes changed, new node: " + activatedNodes[0]);
        if (nkPaneldata != null)
            nkPaneldata.notifyNodeChanged();
    }

    private void addDataToPanel() {
        GDPCookie cookie = (GDPCookie) obj.getCookie(GDPCookie.class);
        GDPDeviceData deviceData = cookie.getGDPDeviceData();
        GDPPageData pageData = deviceData.getPage(0);
        topPanel = new GDPHeaderPanel(pageData, cookie.getDeviceInfo(), this);

        //Create, Initialise and send data to UI
        createPanelData(deviceData);

        // nkPaneldata must already be set by createPanelData, which is empty here, or this line
        // throws a NullPointerException.
        nkPaneldata.addObserver(this);

        //Now get the panel to do any initialisation it needs to do - must be done after data is sent
        nkPaneldata.setTopComp(this);
/**
 *  New panels and elements are created here, we need to delete these panels in the
 *  destroy code below
 */
        createCustomEditors(deviceData);

        tabbedPane = new JTabbedPane();
        tabbedPane.setBackground(Color.WHITE);
        tabbedPane.setBorder(BorderFactory.createEmptyBorder());
        createDataPages(cookie);


        mainPanel = new JPanel();
        mainPanel.setBorder(new ShadowBorder(AbstractGDPDataPanel.MELNENIX_YELLOW_1, 0));
        mainPanel.setBackground(Color.WHITE);
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(tabbedPane, BorderLayout.CENTER);

        //Set the current page index
        if (getCurrentPageName() != null) {
            // If no tab title matches the saved name, the first tab stays selected.
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                if (tabbedPane.getTitleAt(i).equals(getCurrentPageName())) {
                    System.out.println("NKPAnelEditor page matches: " + getCurrentPageName());
                    tabbedPane.setSelectedIndex(i);
                    break;
                }
            }
        }
        //Finally add the state change listener
        tabbedPane.addChangeListener(tabPaneChangeListener);

        middlePanel = new JPanel(new BorderLayout());
        middlePanel.add(buttonLayoutPanel, BorderLayout.NORTH);
        middlePanel.add(mainPanel, BorderLayout.CENTER);

        add(topPanel, BorderLayout.NORTH);
        add(middlePanel, BorderLayout.CENTER);
        validate();
    }

    /**
     * Override this member do any special panel data creation before the panels are populated
     *
     * ex:
     * nkPaneldata = new DeviceNKPanelData(deviceData);
     *
     * @param deviceData
     */
    protected void createPanelData(GDPDeviceData deviceData) {
    }

    /**
     * Override this member to add any custom element editors to the face panels
     * ex:
     * buttonLayoutPanel = new NKButtonLayoutPanel(nkPaneldata.getButtonLayoutItem());
     *
     * @param deviceData
     */
    protected void createCustomEditors(GDPDeviceData deviceData) {

    }

    /**
     * Override this member if you need to make changes to the datapages that we want to add to each tab,
     * the editor is also responsible for adding each data panel to the tabbed pane
     *
     * @param cookie
     */
    protected void createDataPages(GDPCookie cookie) {

// Now the data editor members
        configPanel = new GDPDataPanel2(cookie, 0, this, false);
        // Tab titles are matched against the saved page name, so renaming a title loses the
        // restored selection for that tab.
        tabbedPane.add("Configuration", configPanel);
// Item 2 gets an additional editor
        menuPanel = new GDPDataPanel2(cookie, 2, this, false);
        menuPanel.addCustomeElementEditor(menuDetailsPanel, "Menu Configuration", false);
        tabbedPane.add("Menu Details", menuPanel);

        // The output page is added before the input page, so the tab order is not page order.
        outputAssignPanel = new GDPDataPanel2(cookie, 5, this, false);
        outputAssignPanel.addCustomeElementEditor(outputLabelPanel, "Output Label Assign", false);
        tabbedPane.add("Output Assigns", outputAssignPanel);

        //Item 4 gets an additional editor
        inputAssignPanel = new GDPDataPanel2(cookie, 4, this, false);
        inputAssignPanel.addCustomeElementEditor(inputLabelPanel, "Input Label Assign", false);
        tabbedPane.add("Input Assigns", inputAssignPanel);
    }

    protected void createPanels() {
        GDPCookie cookie = (GDPCookie) obj.getCookie(GDPCookie.class);
        // Loading may finish later; addDataToPanel runs from loadAllPagesActionListener, not from
        // this call.
        cookie.loadMultiplePages(loadAllPagesActionListener, getDefaultPagesToLoad());

    }

    protected int[] getDefaultPagesToLoad() {
        // Pages 1 to 5 are loaded by default; subclasses can override this to change which pages
        // load before the panels are built.
        return new int[]{1, 2, 3, 4, 5};
    }

    ActionListener loadAllPagesActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {

            addDataToPanel();

        }
    };

    private ChangeListener tabPaneChangeListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            // This only runs from change events. Once tabs exist there is always a selected index,
            // so getTitleAt gets a valid index.
            setCurrentPageName(tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()));
        }
    };

    /**
     * This is where we need remove any listeners or any custom created objects
     */
    protected void destroyPanels() {
        // Every field used here must be non-null, so this is only valid after addDataToPanel has
        // completed.
        tabbedPane.removeChangeListener(tabPaneChangeListener);
        configPanel.removeCustomElementEditors();
        menuPanel.removeCustomElementEditors();
        outputAssignPanel.removeCustomElementEditors();
        inputAssignPanel.removeCustomElementEditors();
        buttonLayoutPanel.destroy();
        menuDetailsPanel.destroy();
        outputLabelPanel.destroy();
        inputLabelPanel.destroy();

        // The top component link and the observer are removed before the data is destroyed.
        nkPaneldata.setTopComp(null);
        nkPaneldata.deleteObserver(this);
        nkPaneldata.destroy();
    }
/**
 *  Observer interface member; does nothing here.
 *
 * @param o
 * @param arg
 */

    public void update(Observable o, Object arg) {
    }

}
