/*
 * Builds the scrollable form for one device data page. createPanel walks the page's groups in
 * order, adds a separator for each group it shows, and then adds one row per element. A registered
 * custom editor is used when its name matches the element, and the element's default component
 * otherwise. Ignored groups and elements with empty or ignored names are skipped, while group
 * 0xff04 instead renders each table element through SubDevice. The ignore lists and custom editor
 * list are created by init() and must be filled before createPanel runs for them to take effect.
 */
package com.melnenix.modules.gdpdatasupport.editor;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPGroup;
import com.melnenix.modules.gdpdatasupport.GDPPageData;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.ErrorManager;

public class GDPDataPanel2 extends AbstractGDPDataPanel {

    private GDPGroup[] groups;
    private JScrollPane scrollPane;
    /**
     * Element names skipped by createPanel, matched by exact equals on the element name.
     */
    private ArrayList<String> ignoreElements;
    /**
     * Group enums skipped by createPanel; init() seeds it with 0xff00 and 0xff05, and
     * addIgnoreGroup appends more.
     */
    private ArrayList<Integer> ignoreGroups;
    /**
     * Custom editors keyed by element name; the first entry whose name matches wins, both for the
     * component and for the show-name flag.
     */
    private ArrayList<CustomElementEditor> customElementEditors;
    /**
     * When true, the constructor gives the panel the yellow ShadowBorder.
     */
    private boolean hasYellowBorder = true;
    

    /**
     * Pairs a caller-supplied editor component with the element name it replaces and whether the
     * element's name label is shown beside it.
     */
    private class CustomElementEditor {

        private JComponent customEditor;
        private String elementName;
        private boolean showName;

        public JComponent getCustomEditor() {
            return customEditor;
        }

        public void setCustomEditor(JComponent customEditor) {
            this.customEditor = customEditor;
        }

        public String getElementName() {
            return elementName;
        }

        public void setElementName(String elementName) {
            this.elementName = elementName;
        }

        public boolean isShowName() {
            return showName;
        }

        public void setShowName(boolean showName) {
            this.showName = showName;
        }
    }

    /**
     * Registers a component to use in place of the default editor for the named element; with
     * showName false the component is appended with no label. Registering the same name twice
     * keeps the first, since lookups stop at the first match.
     */
    public void addCustomeElementEditor(JComponent customEditor, String elementName, boolean showName) {
        CustomElementEditor element = new CustomElementEditor();
        element.setCustomEditor(customEditor);
        element.setElementName(elementName);
        element.setShowName(showName);
        customElementEditors.add(element);
    }

    /**
     * Drops every registered custom editor; the form only reflects this when createPanel runs
     * again.
     */
    public void removeCustomElementEditors() {
        customElementEditors.clear();
    }

    /**
     * Builds from already loaded page data and always applies the yellow border.
     */
    public GDPDataPanel2(GDPPageData data, GDPDataEditor topComp){
        super(data, topComp);
        hasYellowBorder = true;
        if (hasYellowBorder) {
            setBorder(new ShadowBorder(MELNENIX_YELLOW_1, MELNENIX_YELLOW_2, 0));
        }
    }

    /**
     * Builds from a cookie and page index and always applies the yellow border.
     */
    public GDPDataPanel2(GDPCookie cookie, int pageNum, GDPDataEditor topComp) {
        super(cookie, pageNum, topComp);
        hasYellowBorder = true;
        if (hasYellowBorder) {
            setBorder(new ShadowBorder(MELNENIX_YELLOW_1, MELNENIX_YELLOW_2, 0));
        }
    }

    /**
     * Same as the cookie constructor, but the caller chooses whether the yellow border is applied.
     */
    public GDPDataPanel2(GDPCookie cookie, int pageNum, GDPDataEditor topComp, boolean hasYellowBorder) {
        super(cookie, pageNum, topComp);
        this.hasYellowBorder = hasYellowBorder;
        if (hasYellowBorder) {
            setBorder(new ShadowBorder(MELNENIX_YELLOW_1, MELNENIX_YELLOW_2, 0));
        }
    }

    @Override
    public void init() {
        ignoreElements = new ArrayList<String>();
        ignoreGroups = new ArrayList<Integer>();
        // Group 0xff00 is the group GDPHeaderPanel shows in the header, so it is kept out of the
        // body.
        ignoreGroups.add(new Integer(0xff00));
        ignoreGroups.add(new Integer(0xff05));
        customElementEditors = new ArrayList<CustomElementEditor>();
        
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        add(new JLabel("Loading device data, please wait..."), BorderLayout.NORTH);
        revalidate();
    }

    /**
     * Builds a fresh form on each call, replaces groups with the page's current groups and keeps
     * the new scroll pane in scrollPane.
     */
    @Override
    protected JComponent createPanel() {
        DebugLog.addMessage("GDPDataPanel2.createPanel() called");
        GDPPageData data = getData();
        // Four columns: a 5dlu margin, the label column, a 5dlu gap, and the component column that
        // takes the spare width; rows are added as elements are appended.
        FormLayout layout = new FormLayout(
                "5dlu, left:pref, 5dlu, left:pref:grow",
                "");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        // Each line starts in column 2, so the 5dlu margin column stays empty.
        builder.setLeadingColumnOffset(1);

        if (data.hasGroups()) {
            groups = data.getGdpGroups();
            boolean firstGroup = true;
            for (int num = 0; num < groups.length; num++) {
                GDPGroup currentGroup = groups[num];
                // Don't add seperator if current group is to be ignored.
                if(!ignoreGroup(currentGroup)) {
                    GDPElement[] elements = currentGroup.getElements();
                    if (elements != null) {
                        // The first shown group gets a named separator only when its name is
                        // non-empty and its enum is not 0xffff, otherwise a plain line; later
                        // groups always use their name, even an empty one.
                        if(firstGroup) {
                            firstGroup = false;
                            if(currentGroup.getGroupName().length()>0 && currentGroup.getGroupEnum()!=0xffff) {
                                builder.appendSeparator(currentGroup.getGroupName());
                            } else {
                                builder.appendSeparator();
                            }
                        } else {
                            builder.appendSeparator(currentGroup.getGroupName());
                        }
                        
                        boolean firstItem = true;
                        // Check for sub devices
                        if(currentGroup.getGroupEnum() == 0xff04) {
                            // In group 0xff04 only GDPTable elements are shown, each through a
                            // SubDevice built with the editor's cookie, one per line with no
                            // label; other element types there get no row and the name ignore list
                            // is not consulted.
                            for(int i=0; i<elements.length; i++) {
                                GDPElement element = elements[i];    
                                if(element instanceof GDPTable) {                               
                                    GDPTable table = (GDPTable)element;
                                    SubDevice subDeviceHandler = new SubDevice(table, getTopComp().getGDPCookie());
                                    builder.append(subDeviceHandler.getComponent());
                                    builder.nextLine();
                                }
                                
                            }
                        } else {
                            // Standard elements
                            for (int i = 0; i < elements.length; i++) {
                                GDPElement element = elements[i];
                                // Nameless and ignored elements are rejected here, which also
                                // keeps getCustomElementEditor and isShowName from seeing a null
                                // name.
                                if(!ignoreThisElement(element)) {
                                    JComponent component = getCustomElementEditor(element);
                                    // With no custom editor, the element's own component is used;
                                    // if that is also null the element gets no row.
                                    if (component == null) {
                                        component = element.getDefaultComponent(getTopComp());
                                    }
                                    if (component != null) {
                                        if (isShowName(element)) {
                                            // A non-simple field gets an extra gap row and a
                                            // top-aligned row, so its label sits at the top of a
                                            // tall component rather than at its middle.
                                            if (!element.isSimpleField()) {
                                                builder.appendRow(builder.getLineGapSpec());
                                                builder.appendRow(new RowSpec("top:pref"));
                                                builder.nextRow();
                                            }
                                            builder.append(element.getName() + ":", component);
                                        } else {
                                            builder.append(component);
                                        }
                                        firstItem = false;
                                        // Non-opaque components are only reported on standard
                                        // output; the row is still added.
                                        if(!component.isOpaque()) {
                                            System.out.println("TRANSLUCENT COMPONENT: " + component.getClass());
                                        }
                                        builder.nextLine();
                                    }                                
                                }
                            }
                        }
                    }
                }
            }
        }
        JPanel panel = builder.getPanel();
        panel.setBackground(Color.WHITE);
        // Only the form's direct children are whitened; components nested inside them keep their
        // own background.
        for (int i = 0; i < panel.getComponentCount(); i++) {
            panel.getComponent(i).setBackground(Color.WHITE);
        }
        
        // The ScrollableJPanel follows the viewport width and height while the form is smaller
        // than it, so the form stretches to fill, and scrolls once the form is larger.
        ScrollableJPanel sPanel = new ScrollableJPanel();
        sPanel.setLayout(new BorderLayout());
        sPanel.add(panel, BorderLayout.CENTER);
        scrollPane = new JScrollPane();
        scrollPane.setViewportView(sPanel);
        scrollPane.setBorder(null);
        return scrollPane;
    }

    /**
     * Function checks whether the provided groups is to be skipped. 
     * @param group GDPGroup to be queried
     * @return boolean value indiating whether group is to be skipped
     */
    protected boolean ignoreGroup(GDPGroup group) {
        // Check that group ID is not already managed elsewhere
        if(group.getGroupEnum() == 0xff00) {
            // Checked before the list, so 0xff00 is skipped even when ignoreGroups lacks it or is
            // null.
            return true;
        }
        // Check that group is not to be ignored because the user has managed
        // it already.
        try {
            // A null list raises the caught NullPointerException, which is logged and reported,
            // and the group is then shown because false is returned.
            for (Integer elem : ignoreGroups) {
                if (elem.intValue() == group.getGroupEnum()) {
                    return true;
                }
            }        
        } catch(NullPointerException ex) {
            System.out.println("ignoreGroups npe: " + Integer.toHexString(hashCode()));
            ErrorManager.getDefault().notify(ex);
        }
        
        
        return false;
    }

    /**
     * Adds an element name to be ignored by the default builder
     * @param name  Name of the element to be skipped
     */
    public void addIgnoreElement(String name) {
        // Only affects forms built after the call; duplicates are harmless since the first match
        // returns.
        ignoreElements.add(name);
    }

    /**
     * Adds a group to be ignored by the default builder
     * @param groupEnum value to be ignored when creating the panel.
     */
    public void addIgnoreGroup(Integer groupEnum) {
        // Same as addIgnoreElement, but compared against GDPGroup.getGroupEnum().
        ignoreGroups.add(groupEnum);
    }

    /**
     * True for a null or empty name, or a name equal to any entry in ignoreElements.
     */
    private boolean ignoreThisElement(GDPElement element) {
        if (element.getName() == null) {
            return true;
        }
        if (element.getName().length() == 0) {
            return true;
        }
        for (String elem : ignoreElements) {
            if (element.getName().equals(elem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first registered editor whose name equals the element's, or null; the element
     * name must be non-null.
     */
    private JComponent getCustomElementEditor(GDPElement element) {
        for (CustomElementEditor e : customElementEditors) {
            if (element.getName().equals(e.getElementName())) {
                return e.getCustomEditor();
            }
        }
        return null;
    }

    /**
     * Defaults to true, so elements without a custom editor, and lookups that throw, get a name
     * label.
     */
    private boolean isShowName(GDPElement element) {
        try {
            for (CustomElementEditor e : customElementEditors) {
                if (element.getName().equals(e.getElementName())) {
                    return e.isShowName();
                }
            }
        } catch(NullPointerException ex) {
            System.out.println("isShowName npe " + Integer.toHexString(hashCode()));
            ErrorManager.getDefault().notify(ex);
        }
        return true;
    }
    
    /**
     * Only adds a DebugLog message after the superclass finalizer when the panel is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        DebugLog.addMessage("-------------- GDPDataPanel2.finalize() called -------------");

    }
}
