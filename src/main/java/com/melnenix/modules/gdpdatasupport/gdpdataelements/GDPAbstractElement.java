package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

import javax.swing.JComponent;

import org.openide.nodes.Node;

/**
 * This class is to be sub-typed by any datatype that uses the GDPElement interface. It should provide common GDPElement elements, including 
 * supporting the Name object and a few single-value methods.
 */
public abstract class GDPAbstractElement implements GDPElement
{
	private String displayName;
	private String description;
	private String helpCtxID;
	private GDPDeviceInfo info;
	private String name;
	protected GDPElementNode node;
	private String page;
	private String group;

	public GDPAbstractElement()
	{
	}

	/**
	 * Returns null by default. Only subclasses that override this can be cloned.
	 */
	public GDPElement createClone()
	{
		return null;
	}

	public JComponent getDefaultComponent(GDPDataEditor topComp)
	{
		return null;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Elements count as simple fields unless a subclass says otherwise.
	 */
	public boolean isSimpleField()
	{
		return true;
	}

	/**
	 * getNode returns the default node (created with method below). Certain methods might required an abstract node to be compared agains't these nodes,
	 * so we must have a pointer to this node everytime it is created.
	 * @return node use this
	 */
	public GDPElementNode getNode()
	{
		// The node is created once and kept. getDefaultNode, by contrast, returns a new node on
		// every call.
		if (node == null)
		{
			node = new GDPElementNode(this);
		}
		return node;
	}

	public String getIconBase()
	{
		return null;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public void setHelpCtxID(String helpCtxID)
	{
		this.helpCtxID = helpCtxID;
	}

	public String getHelpCtxID()
	{
		return helpCtxID;
	}

	public GDPDeviceInfo getDeviceInfo()
	{
		return info;
	}

	public void setGDPDeviceInfo(GDPDeviceInfo info)
	{
		this.info = info;
	}

	public Node getDefaultNode()
	{
		return new GDPElementNode(this);
	}

	public String getPage()
	{
		return page;
	}

	public void setPage(String page)
	{
		this.page = page;
	}

	public String getGroup()
	{
		return group;
	}

	public void setGroup(String group)
	{
		this.group = group;
	}

		/**
     * @ceateFullName returns a full, standardized "name" of the object 
     */
    public String createFullName(){
		String page=getPage();
		if (page==null) page="HOME";
		String group=getGroup();
		if (group==null) group="NO_GROUP";
        // Requires device info. For example, family "Family One", type "Radio Unit", page "Setup",
        // no group and name "Tx Power" gives "FAMILY_ONE.RADIO_UNIT.SETUP.NO_GROUP.TX_POWER".
        return (getDeviceInfo().getFamilyName()).toUpperCase().replaceAll(" ", "_")+
    			("."+getDeviceInfo().getDeviceTypeName()).toUpperCase().replaceAll(" ", "_")+
    			("."+page.toUpperCase().replaceAll(" ","_"))+
    			("."+group.toUpperCase().replaceAll(" ", "_"))+
    			("."+getName()).toUpperCase().replaceAll(" ", "_");
    }
	
}
