/*
 * Builds the editor header: a title block with the device family and type names and a serial
 * number and version line, plus, on the right, a titled grid of the elements in group 0xff00. Each
 * grid element appears as a white label beside its default component, two pairs per row, padded
 * with blank cells when the count is odd. Everything is built once by the constructor through
 * init(), from the page data and device info passed in.
 */
package com.melnenix.modules.gdpdatasupport.editor;

import com.melnenix.modules.gdpdatasupport.GDPPageData;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.ResizableGridLayout;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.VerticalLayout;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class GDPHeaderPanel extends BluePanel {
    private GDPPageData data;
    private GDPDataEditor topComp;
    private GDPDeviceInfo info;
    private JPanel innerPanel;
    private JScrollPane scrollPane;
    private JPanel detailsPanel;
    private JLabel jLabelTitle;
    private JPanel jPanelTitle;

    
    public GDPHeaderPanel(GDPPageData data, GDPDeviceInfo info, GDPDataEditor topComp) {
        this.data = data;
        this.topComp = topComp;
        this.info = info;
        init();
    }
    
    /**
     * Returns the default component of the named element, or null when the page has no element of
     * that name.
     */
    private JComponent getComp(GDPPageData data, String name) {
        GDPElement el = data.getByName(name);
        if(el!=null) {
            return el.getDefaultComponent(topComp);
        }
        return null;
    }
    
    /**
     * Places a "name:" label at column x and the component two columns over, leaving a gap column;
     * nothing is added when the element is missing.
     */
    private void addItem(DefaultFormBuilder dBuilder, CellConstraints cc, GDPPageData data, String name, int x, int y) {
        JComponent comp = getComp(data, name);
        if(comp!=null) {
            dBuilder.addLabel(name + ":", cc.xy(x, y));
            dBuilder.add(comp, cc.xy(x+2, y));
        }
    }
    
    public void init() {
        setBorder(new ShadowBorder(AbstractGDPDataPanel.MELNENIX_YELLOW_1, 8));
        setLayout(new BorderLayout());
        innerPanel = new JPanel();
        innerPanel.setOpaque(false);
        innerPanel.setLayout(new BorderLayout(0, 0));

        detailsPanel = new JPanel();
        GDPElement[] elements = data.getGDPGroup(0xff00);
        int numElements = elements.length;
        // Rounded up to an even count so the grid has whole rows of two pairs; e.g. 5 elements
        // give 6, so 3 rows of 4 cells, with the last 2 cells filled by blank labels.
        if(numElements%2 != 0) numElements++;
        detailsPanel.setLayout(new ResizableGridLayout(numElements/2, 4, 8, 8));
        for(int i=0; i<elements.length; i++) {
            JLabel label = new JLabel(elements[i].getName() + ":");
            label.setForeground(Color.WHITE);
            detailsPanel.add(label);
            JComponent comp = elements[i].getDefaultComponent(topComp);
            // Made transparent with white text so the header's own background shows through.
            comp.setOpaque(false);
            comp.setForeground(Color.WHITE);
            detailsPanel.add(comp);
        }
        // Fills the two empty cells of the last row when the count was odd.
        if(numElements != elements.length) {
            detailsPanel.add(new JLabel(""));
            detailsPanel.add(new JLabel(""));            
        }
        detailsPanel.setOpaque(false);
        
        TitledBorder titleBorder = BorderFactory.createTitledBorder("Device Details");
        titleBorder.setTitleColor(AbstractGDPDataPanel.MELNENIX_YELLOW_1);
        titleBorder.setTitleFont(titleBorder.getTitleFont().deriveFont(Font.BOLD));
        detailsPanel.setBorder(titleBorder);
        
        jLabelTitle = new SmoothLabel();
        jPanelTitle = new JPanel();
        jPanelTitle.setLayout(new VerticalLayout(0));
        // HTML label: the family name large and italic, then the device type centred on a second
        // line.
        jLabelTitle.setText("<html> <span style=\"color:WHITE; font-size:30pt; font-style:italic;  font-weight:bold\">" +
                     info.getFamilyName() + "</span>"  +  "<br> \n<center><span style=\"color:WHITE;  font-weight:bold; font-size:16pt;\">" + info.getDeviceTypeName() + "</span>");

        // Add label
        jPanelTitle.add(jLabelTitle);
        // Adds 10 pixels to the measured HTML width and fixes that as the preferred size.
        int w = jLabelTitle.getPreferredSize().width + 10;
        int h = jLabelTitle.getPreferredSize().height;
        jLabelTitle.setPreferredSize(new Dimension(w, h));        
        // Put Product Version label together
        DecimalFormat myFormatter = new DecimalFormat("##.00");
        String verString = myFormatter.format(info.getVersion());
        String serVer = "Serial Num: " + info.getShortenedSerialNum() + "    Version: " + verString;
        JLabel serVerLabel = new JLabel(serVer);
        // Add label
        jPanelTitle.add(serVerLabel);
        jPanelTitle.setOpaque(false);
        serVerLabel.setForeground(Color.WHITE);
        jLabelTitle.setForeground(Color.WHITE);
        // Add panel to inner panel
        innerPanel.add(jPanelTitle, BorderLayout.CENTER);

        // The details grid is only added when group 0xff00 has elements.
        if(numElements > 0) {
            innerPanel.add(detailsPanel, BorderLayout.EAST);
        }
       
        // Add panel to top-level panel 
        add(innerPanel, BorderLayout.CENTER);
    }

    /**
     * JLabel that turns on antialiasing before the normal paint, so the large title text is drawn
     * smoothly.
     */
    private class SmoothLabel extends JLabel {
        public SmoothLabel() {
            super();
        }

        public SmoothLabel(String text) {
            super(text);
        }

        @Override
        public void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
            super.paintComponent(g);
        }
    }

    /**
     * Only prints the panel's hash code when it is collected.
     */
    @Override
protected void finalize() throws Throwable {
super.finalize();
System.out.println("GDPHeaderPanel.finalize() " + Integer.toHexString(hashCode()));
}    
}
