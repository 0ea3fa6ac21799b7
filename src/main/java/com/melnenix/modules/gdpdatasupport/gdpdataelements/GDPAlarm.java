/*
 * Holds one alarm's enumeration, state, urgency and message alongside the name and metadata
 * inherited from GDPAbstractElement. It exposes them to the editor, to the node tree and to a byte
 * encoding. getGDPItemBytes writes the alarm into a caller-supplied buffer in the layout whose
 * size getGDPItemBytesLength computes, so the two must change together. getNode caches a
 * GDPAlarmNode, whose property sheet shows the message as editable and the three numbers as
 * read-only.
 */
package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.GDPAlarmDefaultComponent;
import com.melnenix.modules.gdpdatasupport.gdpnodes.GDPElementNode;
import com.melnenix.modules.gdpdatasupport.gdpnodes.ReadOnlyStringProperty;
import com.melnenix.modules.gdpdatasupport.gdpnodes.ReadWriteStringProperty;

import javax.swing.JComponent;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

/** GDPAlarm provides the data elements associated with alarms.
 */
public class GDPAlarm extends GDPAbstractElement
{
	private int classEnum;
	private int state;
	private int urgency;
	private String message;

	public GDPAlarm()
	{
	}

	public GDPAlarm(int classEnum, int state, int urgency,String message)
	{
		this.classEnum=classEnum;
		this.state=state;
		this.urgency=urgency;
		this.message=message;
	}
	
	/**
	 * The copy shares the device info reference, gets its own String copy of the message, and does
	 * not carry page or group.
	 */
	public GDPElement createClone()
	{
		// The node is left unset on the clone. The message must not be null.
		GDPAlarm el = new GDPAlarm(classEnum,state,urgency,new String(this.message));
		el.setName(getName());
		el.setDisplayName(getDisplayName());
		el.setDescription(getDescription());
		el.setHelpCtxID(getHelpCtxID());
		el.setGDPDeviceInfo(getDeviceInfo());
		return el;
	}

	public int getClassEnum()
	{
		return classEnum;
	}
	
	public int getState()
	{
		return state;
	}
	
	public int getUrgency()
	{
		return urgency;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public JComponent getDefaultComponent(GDPDataEditor topComp)
	{
		return new GDPAlarmDefaultComponent(this);
	}

	/**
	 * Caches the node so repeated calls return the same instance, whereas getDefaultNode builds a
	 * new one on every call.
	 */
	public GDPElementNode getNode()
	{
		if (node == null)
		{
			node = new GDPAlarmNode(this);
		}
		return node;
	}

	public String getIconBase()
	{
		return "com/melnenix/modules/gdpdatasupport/images/dataelements/alarmIcon";
	}

	public Node getDefaultNode()
	{
		return new GDPAlarmNode(this);
	}


	/**
	 * Layout: name length byte, name bytes, a comma, classEnum and state as two high-byte-first
	 * bytes each, one urgency byte, message length byte, message bytes. For name "A1" and message
	 * "Hi" that is 1+2+1+2+2+1+1+2 = 12 bytes, which is also the return value.
	 */
	public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue)
	{
		int startingPos = pos;
		//name length
		buf[pos++] = (byte) this.getName().getBytes().length;
		//name
		byte nameArray[] = this.getName().getBytes();
		System.arraycopy(nameArray, 0, buf, pos, nameArray.length);
		pos+=nameArray.length;
		//classEnum 2bytes
		buf[pos++] = (byte) ',';
		// High byte first: a classEnum of 0x0102 is written as 0x01 then 0x02.
		buf[pos++] = (byte) (this.getClassEnum() >> 8);
		buf[pos++] = (byte) (this.getClassEnum());
		//alarm state
		buf[pos++] = (byte) (this.getState() >> 8);
		buf[pos++] = (byte) (this.getState());
		//urgency
		buf[pos++] = (byte) this.getUrgency();
		//message length
		buf[pos++] = (byte) this.getMessage().length();
		//message
		byte messageArray[] = this.getMessage().getBytes();
		// The length byte written before this counts characters, so the prefix matches the copied
		// bytes only when each character encodes to one byte in the platform charset.
		System.arraycopy(messageArray, 0, buf, pos, messageArray.length);
		pos+=messageArray.length;
		return pos - startingPos;
	}

	/**
	 * getGDPItemBytesLength returns the number of bytes required to represent this item
	 * @return
	 */
	public int getGDPItemBytesLength(boolean zeroValue)
	{
		// Mirrors the layout written by getGDPItemBytes, so a buffer of this size holds the
		// encoded alarm; for the "A1"/"Hi" example this gives 3 + 6 + 3 = 12.
		int numBytes = this.getName().getBytes().length + 1; //name plus 1 length allocation
		// The six bytes are the comma separator, two each for classEnum and state, and one for
		// urgency.
		numBytes += 6; //classEnum,state,urgency
		numBytes += (this.getMessage().length() + 1); //message plus 1 length allocaation
		return numBytes;
	}
	

	private class GDPAlarmNode extends GDPElementNode
	{
		public GDPAlarmNode(GDPElement el)
		{
			super(el);
			// The alarm's icon base gets a .gif extension appended here.
			setIconBaseWithExtension(GDPAlarm.this.getIconBase() + ".gif");
		}

		protected Sheet createSheet()
		{
			Sheet sheet = new Sheet();
			// Create a Set object to hold properties
			Sheet.Set ss = new Sheet.Set();
			// Unqualified getName and getDisplayName resolve to the node's inherited methods; the
			// alarm's own name is reached through GDPAlarm.this below.
			ss.setName(getName() + " Properties");
			ss.setDisplayName(getDisplayName() + " Properties");
			ss.setShortDescription("Editable String, of set Characters");
			

			ReadWriteStringProperty val = new ReadWriteStringProperty(GDPAlarm.this.getName(), "Value of this item");
			// Any exception from setting the initial value is ignored, and the sheet is still
			// built.
			try
			{
				val.setValue(GDPAlarm.this.getMessage().toString());
			} catch (Exception e)
			{
			}
			ReadOnlyStringProperty urg = new ReadOnlyStringProperty("Urgency", "The urgency value of this alarm. 0=OK, 1=Warning, 2=Error, 3=Critical Error.", Integer.toString(GDPAlarm.this.getUrgency()));
			ReadOnlyStringProperty cls = new ReadOnlyStringProperty("Alarm Enumeration", "Enumerates this alarm for this device.", Integer.toString(GDPAlarm.this.getClassEnum()));
			ReadOnlyStringProperty sta = new ReadOnlyStringProperty("State", "Enumerates the alarm state for this device.", Integer.toString(GDPAlarm.this.getState()));
			
			ss.put(val);
			ss.put(urg);
			ss.put(cls);
			ss.put(sta);
			sheet.put(ss);
			return sheet;
		}
	}
}
