package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.GDPTableChildren;
import com.melnenix.modules.gdpdatasupport.gdpnodes.FindCustomNode;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.io.IOException;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.openide.ErrorManager;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;

/**
 * GDPDataElement holds information common to most of the gdp data fields
 * It implements most of the Observable object
 */
public abstract class GDPAbstractDataElement extends Observable implements GDPDataElement
{
	private String name;
	private String displayName;
	private String description;
	private String helpCtxID;
	private GDPDeviceInfo info;
	private GDPTable containingTable = null;
	private int tableCol;
	private int tableRow;
	private boolean modified = false;
	private boolean destroyed = false;
	private boolean constant;
	private String page;
	private String group;
	public static final String ICON_IMAGE_PATH = "com/melnenix/modules/gdpdatasupport/images/dataelements/";

	public GDPAbstractDataElement(String name)
	{
		setName(name);
	}

	public GDPAbstractDataElement()
	{
		// With no name given, the element is named with an empty string.
		this("");
	}

	
	/**
	 * Page, group, modified state and node are not copied. A null description becomes the bundle
	 * text in dest.
	 */
	protected void copyCommonFields(GDPAbstractDataElement dest)
	{
		dest.setName(name);
		dest.setDisplayName(displayName);
		dest.setDescription(description);
		dest.setHelpCtxID(helpCtxID);
		dest.setGDPDeviceInfo(info);
		dest.setContainingTable(getContainingTable(),tableRow,tableCol);
		dest.setConstant(constant);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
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
		if (description != null)
		{
			this.description = description;
		} else
		{
			// A null description is replaced with the localized NoDescriptionAvailable text.
			this.description = NbBundle.getMessage(GDPAbstractDataElement.class, "NoDescriptionAvailable");
		}
	}

	public String getDescription()
	{
		// The description comes from the node when it exists. Until node has been created, the
		// stored field is returned.
		if (node != null)
		{
			return node.getShortDescription();
		}
		return description;
	}

	/**
	 * @ceateFullName returns a full, standardized "name" of the object
	 */
	public String createFullName()
	{
		String page = getPage();
		if (page == null)
		{
			page = "HOME";
		}
		String group = getGroup();
		if (group == null)
		{
			group = "NO_GROUP";
		}
		// Requires device info. For example, family "Foo Bar", type "X", no page, no group and
		// name "My Field" gives "FOO_BAR.X.HOME.NO_GROUP.MY_FIELD".
		return (getDeviceInfo().getFamilyName().toUpperCase().replaceAll(" ", "_")) + ("." + getDeviceInfo().getDeviceTypeName().toUpperCase().replaceAll(" ", "_")) + ("." + page.toUpperCase().replaceAll(" ", "_")) + ("." + group.toUpperCase().replaceAll(" ", "_")) + ("." + getName().toUpperCase().replaceAll(" ", "_"));
	}

	public void setHelpCtxID(String helpCtxID)
	{
		this.helpCtxID = helpCtxID;
	}

	public String getHelpCtxID()
	{
		return helpCtxID;
	}
	/**
	 * The node is cached here. Once set, getNode returns it without searching again.
	 */
	protected Node node = null;

	public Node getNode()
	{
		if (node != null)
		{
			return node;
		}
		// Inside a table whose node uses GDPTableChildren, this element's node is the table child
		// at its row index.
		if (isInTable() && getContainingTable().getNode().getChildren() instanceof GDPTableChildren)
		{
			try
			{
				DebugLog.addMessage("returning table node, row:" + tableRow);
				Node tableNode = getContainingTable().getNode();
				Children tableChildren = tableNode.getChildren();
				Node[] elnodes = (Node[]) tableChildren.getNodes();
				node = (GDPElementNode) getContainingTable().getNode().getChildren().getNodes()[tableRow];
				return node;
			} catch (Exception e)
			{
				// If the row is out of range or the child is not a GDPElementNode, the error is
				// reported and the search falls through to a custom node.
				ErrorManager.getDefault().notify(e);
			}
		}
		// Next comes a custom node from the lookup, and failing that the subclass's default node.
		node = findCustomNode();
		if (node == null)
		{
			node = getDefaultNode();
		}
		return node;
	}
	private boolean getNodeCompleted = false;
	/**
	 * The template, result and implementations are static, shared by all elements and initialised
	 * by the first search.
	 */
	private static Lookup.Template templ;
	private static Lookup.Result result;
	private static Collection impls;

	/**
	 * Looks for implementations of FindCustomNode within the lookup and asks each of them for a custom node for this object.
	 * Returns the first custom node found, or null if there is none.
	 */
	private Node findCustomNode()
	{
		Node localNode = null;
		int i;
		// Once this element has searched, later calls return null until the lookup's
		// implementations change.
		if (!getNodeCompleted)
		{
			if (templ == null)
			{
				GDPAbstractDataElement.templ = new Lookup.Template(FindCustomNode.class);
				if (templ == null)
				{
					return null;
				}
			}
			if (result == null)
			{
				result = Lookup.getDefault().lookup(templ);
				if (result == null)
				{
					return null;
				}
			}
			if (impls == null)
			{
				impls = result.allInstances();
				if (impls == null)
				{
					return null;
				}
			}
			if (impls.size() > 0)
			{
				FindCustomNode[] finders = (FindCustomNode[]) impls.toArray(new FindCustomNode[0]);
				for (i = 0; i < finders.length; i++)
				{
					localNode = finders[i].findCustomNode(this);
					if (localNode != null)
					{
						DebugLog.addMessage("Custom Node found, i=" + i + ", node=" + localNode);
						break;
					}
				}
			}
			// The listener is added each time a search runs. It clears getNodeCompleted when
			// FindCustomNode implementations change.
			result.addLookupListener(lookupL);
			getNodeCompleted = true;
		}
		return localNode;
	}
	private LookupListener lookupL = new LookupListener()
	{
		public void resultChanged(LookupEvent ev)
		{
			// This refreshes the shared implementation list for every element, not just this one.
			GDPAbstractDataElement.impls = result.allInstances();
			getNodeCompleted = false;
		}
	};

	/**
	 * GetGDPDeviceInfo returns a GDPDeviceInfo object linked with this DataElement
	 * @return
	 */
	public com.melnenix.modules.tbusprotocols.GDPDeviceInfo getDeviceInfo()
	{
		return (com.melnenix.modules.tbusprotocols.GDPDeviceInfo) info;
	}

	/**
	 * SetGDPDeviceInfo sets the info homing this dataElement
	 * @param info
	 */
	public void setGDPDeviceInfo(com.melnenix.modules.tbusprotocols.GDPDeviceInfo info)
	{
		this.info = info;
	}

	/**
	 * isInTable returns whether or not the dataElement is in a table
	 * @return
	 */
	public boolean isInTable()
	{
		return getContainingTable() != null;
	}

	/**
	 * getTableRow returns the row in which this dataElement is found
	 * @return tableRow
	 */
	public int getTableRow()
	{
		return tableRow;
	}

	/**
	 * setValue sets the value of this dataElement with propogateChanges true
	 * @param value
	 */
	public void setValue(Object value)
	{
		setValue(value, true);
	}

	/**
	 * setContainingTable sets the table in which this dataElement is found
	 * @param table 
	 */
	public void setContainingTable(GDPTable table, int row, int col)
	{
		containingTable = table;
		tableRow = row;
		tableCol = col;
	}

	public TableCellEditor getDefaultTableCellEditor()
	{
		// The editor is preloaded with the value's toString, so getValue must not return null
		// here.
		return new DefaultCellEditor(new JTextField((String) getValue().toString()));
	}

	/**
	 * getContainingTable returns the the GDPTable in which this dataElement lies
	 * @return containingTable
	 */
	public GDPTable getContainingTable()
	{
		return containingTable;
	}

	/**
	 * notifySetValue indicates to the observers that the value field of the object has changed,
	 * and reports an error if the data element has already been destroyed.
	 */
	protected void notifySetValue(Object value)
	{
		setChanged();
		// Observers are sent getValue(), not the argument. Notification still happens on a
		// destroyed element, and the error is reported afterwards.
		notifyObservers(getValue());
		if (destroyed)
		{
			ErrorManager.getDefault().notify(new Exception("SetValue on Destroyed data element"));
		}
	}

	/**
	 * deleteObservers overrides the standard deleteObservers operation. This needs to be overridden
	 * to set the destroyed attribute, and to destroy and inner nodes.
	 */
	public void deleteObservers()
	{
		super.deleteObservers();

		// Once destroyed, any later notifySetValue reports an error.
		destroyed = true;
		if (node != null)
		{
			try
			{
				node.destroy();
				DebugLog.addMessage("Node destroyed: " + getDisplayName());
			} catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
		if (result != null && lookupL != null)
		{
			// Detaching from the shared static result stops it from holding a reference to this
			// element.
			result.removeLookupListener(lookupL);
		}
	}

	public boolean isConstant()
	{
		return constant;
	}

	public void setConstant(boolean constant)
	{
		this.constant = constant;
	}

	/**
	 * This addObserver method re-sets the current value when an observer is added and the value is not valid.
	 */
	public void addObserver(Observer o)
	{
		super.addObserver(o);
		if (!isValueValid())
		{
			setValue(getValue());
		}
	}

	/**
	 * This method is an alias for deleteObserver
	 */
	public void removeObserver(Observer o)
	{
		super.deleteObserver(o);
	}

	public void setGroup(String group)
	{
		this.group = group;
	}

	public void setPage(String page)
	{
		this.page = page;
	}

	public String getGroup()
	{
		return this.group;
	}

	public String getPage()
	{
		return this.page;
	}
}
