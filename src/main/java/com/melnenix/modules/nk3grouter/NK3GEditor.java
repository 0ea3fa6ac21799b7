package com.melnenix.modules.nk3grouter;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.GDPPageData;
import com.melnenix.modules.gdpdatasupport.editor.AbstractGDPDataPanel;
import com.melnenix.modules.gdpdatasupport.editor.DeviceNotAvailableErrorComponent;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataPanel2;
import com.melnenix.modules.gdpdatasupport.editor.GDPHeaderPanel;
import com.melnenix.modules.gdpdatasupport.editor.ShadowBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

/**
 * Editor for the router. It has a Config tab and a Card Details tab, and the selected slots
 * survive a panel rebuild.
 */
public class NK3GEditor extends GDPDataEditor implements Observer
{
	protected JPanel topPanel;
	protected JPanel middlePanel;
	protected JPanel mainPanel;
   protected JTabbedPane tabbedPane;

	private GDPDataPanel2 configPanel;
	private RouterViewPanel routerViewPanel;
	private RouterData routerData;
	private int inputSlot;
   private int outputSlot;
   private int matrixSlot;
   
	public NK3GEditor(DataObject obj)
	{
		super(obj);
	}

	protected void customInitComponents()
	{
		setLayout(new java.awt.BorderLayout());
	}


	public void updatePanels()
	{
		// Clears the old components first so rebuilt panels do not stack on top of them. The new
		// panels are added later, once the pages have loaded.
		removeAll();
		createPanels();
	}

	@Override
	public void setActivatedNodesProxy(Node[] activatedNodes)
	{
		super.setActivatedNodesProxy(activatedNodes);
		// Expects at least one node; an empty array throws ArrayIndexOutOfBoundsException.
		System.out.println("NK3GEditor Nodes changed, new node: " + activatedNodes[0]);
	}
	
	/**
	 * Builds the whole UI from the loaded pages. Any NullPointerException during the build shows
	 * the device-not-available component instead.
	 */
	private void addDataToPanel()
	{
      try
      {   
         GDPCookie cookie = (GDPCookie) obj.getCookie(GDPCookie.class);
   
         // get the first page to use for the header panel
         GDPDeviceData deviceData = cookie.getGDPDeviceData();
         GDPPageData pageData = deviceData.getPage(0);
         // Must be created before RouterViewPanel, which is built from it.
         routerData = new RouterData(cookie);
   
         topPanel = new GDPHeaderPanel(pageData, cookie.getDeviceInfo(), this);
   
         createPanelData(deviceData);
         
         createCustomEditors (deviceData);
   
         tabbedPane = new javax.swing.JTabbedPane();
         tabbedPane.setBackground(Color.WHITE);
         tabbedPane.setBorder(BorderFactory.createEmptyBorder());
   
         createDataPages (cookie);
         
         mainPanel = new JPanel();
         mainPanel.setBorder(new ShadowBorder(AbstractGDPDataPanel.MELNENIX_YELLOW_1, 0));
         mainPanel.setBackground(Color.WHITE);
         mainPanel.setLayout(new java.awt.BorderLayout());
         mainPanel.add(tabbedPane, BorderLayout.CENTER);
         
         middlePanel = new JPanel(new java.awt.BorderLayout());
         middlePanel.setBackground(Color.WHITE);
   
         // Router View Panel
         routerViewPanel = new RouterViewPanel(routerData);
         routerViewPanel.addPropertyChangeListener(routerViewPropertyChangeListener);
         // Restores the slots recorded by routerViewPropertyChangeListener, so a rebuild keeps the
         // user's selection.
         routerViewPanel.setOutputSlot(outputSlot);
         routerViewPanel.setInputSlot(inputSlot);
         routerViewPanel.setMatrixSlot(matrixSlot);
         // Config Panel (everything except group 18)
         configPanel = new GDPDataPanel2(cookie, 0, this, false);
         // Group 18 is left out of the Config tab.
         configPanel.addIgnoreGroup(18);
   
         tabbedPane.add("Config", configPanel);
         tabbedPane.add("Card Details", routerViewPanel);    

         middlePanel.add(mainPanel, BorderLayout.CENTER);
         
         add(topPanel, BorderLayout.NORTH);
         add(middlePanel, BorderLayout.CENTER);
         
         // Ensure the correct page is selected
         if (getCurrentPageName() != null)
         {
            // Reselects the tab by its stored title. If no title matches, the first tab stays
            // selected.
            for (int i = 0; i < tabbedPane.getTabCount(); i++)
            {
               if (tabbedPane.getTitleAt(i).equals(getCurrentPageName()))
               {
                  System.out.println("NK3GEditor page matches: " + getCurrentPageName());
                  tabbedPane.setSelectedIndex(i);
                  break;
               }
            }
         }
         // Add the tab pane listener
         tabbedPane.addChangeListener(tabPaneChangeListener);


      }
      catch (NullPointerException ex)
      {
         // If the device is not available, the null pointer will occur
         add(new DeviceNotAvailableErrorComponent());
      }
      
      // Runs in both the normal and the error path so the new components are laid out.
      validate();
	}

   private PropertyChangeListener routerViewPropertyChangeListener = new PropertyChangeListener()
   {
      public void propertyChange(PropertyChangeEvent evt)
      {
         // Only "slot" events copy the three slot numbers. They are read back when the panels are
         // rebuilt.
         if(evt.getPropertyName().equals("slot"))
         {
            if (routerViewPanel != null)
            {
               inputSlot = routerViewPanel.getInputSlot();
               outputSlot = routerViewPanel.getOutputSlot();
               matrixSlot = routerViewPanel.getMatrixSlot();
            }            
         }
      }
   };

   protected void createPanelData (GDPDeviceData deviceData)
	{
		// NOT USED IN THIS CASE
	}

	
	protected void createCustomEditors (GDPDeviceData deviceData)
	{
		// NOT USED IN THIS CASE
	}
	
	
	protected void createDataPages (GDPCookie cookie)
	{
		// NOT USED IN THIS CASE.
	}
	
	
	/** This method need to be overridden by specific device editor implementations
	 * in order to load the panels required for the device.
	 */
	 protected void createPanels()
	{
      // Add the pages as required to ensure all pages exist on first load.
		GDPCookie cookie = (GDPCookie) obj.getCookie(GDPCookie.class);
		// Loading is asynchronous, and loadAllPagesActionListener builds the panels once pages 1,
		// 2 and 3 are loaded. The background image is created straight after the load is started.
		cookie.loadMultiplePages(loadAllPagesActionListener, new int[] {1, 2, 3});
		NK3GRouterBackground.createImage();
	}
	
	/**
	 * Action listener called once the pages have been loaded; it builds the
	 * panels from the loaded data.
	 */
	ActionListener loadAllPagesActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			// This will add the data for the current panels.
			addDataToPanel();
		}
	};
	   
	
   /**
    *Do any clean up on a panel change event. I.e., remove listeners.
    */
   protected void destroyPanels()
   {
      // Removes the listeners added in addDataToPanel.
      tabbedPane.removeChangeListener(tabPaneChangeListener);
      routerViewPanel.removePropertyChangeListener(routerViewPropertyChangeListener);
   }

   /**
    * This is used to listen for changes to the selected tab on the Tab Pane
    */
   private ChangeListener tabPaneChangeListener = new ChangeListener()
   {
      public void stateChanged(ChangeEvent e)
      {            
         // Remembers the selected tab's title so the same tab is reselected after a rebuild.
         setCurrentPageName(tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()));
      }
   };

   public void update(Observable o, Object arg)
   {
   }
   
}
