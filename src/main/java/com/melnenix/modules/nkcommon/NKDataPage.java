/*
 * Builds a scrollable white form page from a device's grouped data elements, one row per element,
 * with a name column and an editor column. init creates the ignore lists and the custom-editor
 * list and shows a loading label. createPanel then walks the groups and elements, filtering them
 * through ignoreGroup and ignoreThisElement. Each element takes a registered custom editor before
 * falling back to its own default component. Ignore entries and custom editors only affect the
 * form if they are registered before createPanel runs, and the lists exist only once init has run.
 */
package com.melnenix.modules.nkcommon;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPGroup;
import com.melnenix.modules.gdpdatasupport.GDPPageData;
import com.melnenix.modules.gdpdatasupport.editor.AbstractGDPDataPanel;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.ErrorManager;

public class NKDataPage extends AbstractGDPDataPanel {
  private JScrollPane scrollPane;
  /**
   * Element names left out of the form, matched by exact, case-sensitive equality.
   */
  private ArrayList<String> ignoreElements; 
  /**
   * Group enum values whose groups are left out of the form.
   */
  private ArrayList<Integer> ignoreGroups;
  /**
   * Per-name editor overrides, searched in insertion order, so for a duplicated name the first
   * registered entry wins.
   */
  private ArrayList<CustomElementEditor> customElementEditors;

  /**
   * Pairs an editor component with the name of the element it replaces and whether the name label
   * appears beside it.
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
   * Registers an override used by later createPanel calls; the list is created in init, so init
   * must have run first.
   */
  public void addCustomeElementEditor(JComponent customEditor, String elementName, boolean showName) {
    CustomElementEditor element = new CustomElementEditor();
    element.setCustomEditor(customEditor);
    element.setElementName(elementName);
    element.setShowName(showName);
    customElementEditors.add(element);
  }

  /**
   * Drops every override; components already placed in a built panel are not removed.
   */
  public void removeCustomElementEditors() {
    customElementEditors.clear();
  }

  /** Creates a new instance of NKDataPage */
  public NKDataPage(GDPPageData data, GDPDataEditor topComp) {
    super(data, topComp);
  }

  public NKDataPage(GDPCookie cookie, int pageNum, GDPDataEditor topComp) {
    super(cookie, pageNum, topComp);
  }

  /**
   * Group 0xFF00 is also listed here, although ignoreGroup rejects it directly as well. The
   * placeholder label sits in the north of a BorderLayout.
   */
  protected void init() {
    ignoreElements = new ArrayList<String>();
    ignoreGroups =   new ArrayList<Integer>();
    ignoreElements.add("Name");
    ignoreElements.add("Details");
    ignoreElements.add("Address");
    ignoreElements.add("Group");
    getIgnoreGroups().add(new Integer(0xFF00));
    customElementEditors = new ArrayList<CustomElementEditor>();
    setBorder(BorderFactory.createEmptyBorder(5,5,0,0));
    setLayout(new BorderLayout());
    setBackground(Color.WHITE);

    add(new JLabel("Loading device data, please wait..."),BorderLayout.NORTH);
    revalidate();
  }

  protected JComponent createPanel() {
    GDPPageData data = getData();

    // Column 1 is a 5dlu gap, column 2 holds the name label, column 3 is a gap, and column 4 holds
    // the editor and takes extra width. Leading offset 1 makes each row start at column 2.
    FormLayout layout = new FormLayout(
    "5dlu, left:pref, 5dlu, left:pref:grow",
    ""); // rows specs are generated automatically

    DefaultFormBuilder builder = new DefaultFormBuilder(layout);
    builder.setLeadingColumnOffset(1);
    // Without groups the form stays empty but is still wrapped in the scroll pane.
    if (data.hasGroups()) {
      GDPGroup[] groups = data.getGdpGroups();
      boolean firstGroup = true;
      for (int num=0;num<groups.length;num++) {
        GDPGroup currentGroup = groups[num];
        if (ignoreGroup(currentGroup)) continue;
        GDPElement[] elements = currentGroup.getElements();
        if (elements==null) {
          continue;
        }
        // The first shown group gets a titled separator only when its name is non-empty and its
        // enum is not 0xFFFF; otherwise it gets a plain line. Every later group gets a titled
        // separator, even with an empty name.
        if (firstGroup) {
          firstGroup = false;
          if ((currentGroup.getGroupName().length() > 0)&&(currentGroup.getGroupEnum()!=0xFFFF)) {
            builder.appendSeparator(currentGroup.getGroupName());
          } else {
            builder.appendSeparator();
          }
        } else {
          builder.appendSeparator(currentGroup.getGroupName());
        }
        for (int i=0;i<elements.length;i++) {
          GDPElement element = elements[i];
          if (ignoreThisElement(element)) continue;
          // A custom editor registered for the element's name takes precedence. If neither it nor
          // the default component exists, no row is added.
          JComponent component = getCustomElementEditor(element);
          if (component==null) {
            component = element.getDefaultComponent(getTopComp());
          }
          if (component != null) {
            // With the name shown, the row is "Name:" in column 2 and the editor in column 4;
            // otherwise only the editor is appended.
            if (isShowName(element)) {
              builder.append(element.getName() + ":",component);
            } else {
              builder.append(component);
            }
            if (!component.isOpaque()) System.out.println("TRANSLUCENT COMPONENT: " + component.getClass());
            builder.nextLine();
          }
        }
      }
    }
    JPanel panel=builder.getPanel();
    panel.setBackground(Color.WHITE);
    // Only the panel's direct children are set to white; nested components keep their own
    // backgrounds.
    for(int i=0;i<panel.getComponentCount();i++) {
      panel.getComponent(i).setBackground(Color.WHITE);
    }

    scrollPane = new JScrollPane();
    scrollPane.setViewportView(panel);
    scrollPane.setBorder(null);
    return scrollPane;        
  }

  /**
   * Group 0xFF00 is rejected even if ignoreGroups was never created. A null list raises a
   * NullPointerException that is reported through ErrorManager, and the group is then treated as
   * not ignored.
   */
  protected synchronized boolean ignoreGroup(GDPGroup group) {
    if (group.getGroupEnum()==0xFF00) return true;
    try {
      for (Integer elem : ignoreGroups) {
        if (elem.intValue()==group.getGroupEnum()) return true;
       }
    } catch (NullPointerException ex) {
      System.out.println("ignoreGroups npe: " + Integer.toHexString(hashCode()));
      ErrorManager.getDefault().notify(ex);
    }
    return false;
  }

  public void addIgnoreElement(String name) {
    ignoreElements.add(name);
  }

  public synchronized void addIgnoreGroup(int groupEnum) {
    getIgnoreGroups().add(new Integer(groupEnum));
  }

  /**
   * Elements with a null name, an empty name, or a listed name are left out of the form.
   */
  private boolean ignoreThisElement(GDPElement element) {
    if (element.getName()==null) return true;
    if (element.getName().length()==0) return true;
    for (String elem : ignoreElements) {
      if (element.getName().equals(elem)) return true;
     }
    return false;
  }

  private JComponent getCustomElementEditor(GDPElement element) {
    for (CustomElementEditor e : customElementEditors) {
      if (element.getName().equals(e.getElementName())) return e.getCustomEditor();
    }
    return null;
  }

  /**
   * Defaults to true when no override matches the element's name; a null override list is reported
   * and also yields true.
   */
  private boolean isShowName(GDPElement element) {
    try {
      for (CustomElementEditor e : customElementEditors) {
        if (element.getName().equals(e.getElementName())) return e.isShowName();
      }
    } catch (NullPointerException ex) {
      System.out.println("isShowName npe " + Integer.toHexString(hashCode()));
      ErrorManager.getDefault().notify(ex);
    }
    return true;
  }

  /**
   * Each lifecycle override calls the superclass first, then prints the hex identity hash so calls
   * for one page instance can be traced together.
   */
  @Override
  public void asyncAddData() {
    super.asyncAddData();
    System.out.println("NKQDataPanel.asyncAddData " + Integer.toHexString(hashCode()));
  }

  @Override
  public void addNotify() {
    super.addNotify();
    System.out.println("NKQDataPanel.addNotify " + Integer.toHexString(hashCode()));
  }

  @Override
  public void removeNotify() {
    super.removeNotify();
    System.out.println("NKQDataPanel.removeNotify " + Integer.toHexString(hashCode()));
  }

  @Override
  protected void finalize()
                  throws Throwable {
    super.finalize();
    System.out.println("NKQDataPanel.finalize() " + Integer.toHexString(hashCode()));
  }

  /**
   * Returns the live list, so callers adding to it change which groups later builds skip.
   */
  public ArrayList<Integer> getIgnoreGroups() {
    return ignoreGroups;
  }
}
