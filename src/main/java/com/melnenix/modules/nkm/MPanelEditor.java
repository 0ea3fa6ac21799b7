/*
 * Editor for this panel type that plugs the M-specific data model and editing panels into the
 * shared NK editor. createPanelData supplies the MPanelData that createCustomEditors casts and
 * passes to the button layout, the menu details panel and two label panels, so it must have run
 * first. createDataPages adds generic tabs for the extra pages.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataPanel2;
import com.melnenix.modules.nkcommon.NKPanelEditor;

import java.util.Observer;

import org.openide.loaders.DataObject;

public class MPanelEditor extends NKPanelEditor implements Observer
{
	/**
	* Creates a <code>MPanelEditor</code> instance.
	* @param obj data object to work with
	*/
	public MPanelEditor(DataObject obj)
	{
		super(obj);
	}

	protected void createPanelData(GDPDeviceData deviceData)
	{
		nkPaneldata = new MPanelData(deviceData);
	}

	protected void createCustomEditors(GDPDeviceData deviceData)
	{
		buttonLayoutPanel = new MButtonLayoutPanel((MPanelData)nkPaneldata);
		menuDetailsPanel = new MMenuDetailsPanel((MPanelData)nkPaneldata);
		// Type 0 is given to the output label panel and type 1 to the input label panel.
		outputLabelPanel = new MLabelEditPanel(0,(MPanelData)nkPaneldata);
		inputLabelPanel = new MLabelEditPanel(1,(MPanelData)nkPaneldata);
	}

	protected void createDataPages(GDPCookie cookie)
	{
		super.createDataPages(cookie);

		// Each page from index 6 onward gets a generic data tab named from the page names; with 8
		// pages, pages 6 and 7 are added.
		if (cookie.getGDPDeviceData().getNumPages() >= 6)
		{
			for (int pageNum=6;pageNum<cookie.getGDPDeviceData().getNumPages();pageNum++)
			{
				GDPDataPanel2 panel = new GDPDataPanel2(cookie,pageNum,this,false);
				tabbedPane.add(cookie.getGDPDeviceData().getPageNames()[pageNum],panel);
			}
		}
	}

	protected void destroyPanels()
	{
		super.destroyPanels();
	}
}
