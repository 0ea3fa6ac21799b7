package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

import javax.swing.JComponent;

import org.openide.nodes.Node;

/**
 * This is the fundamental interface to make something an element in a
 * GDPEditor. Basically all classes shoudl extend from this to support a Node.
 * 
 */
public interface GDPElement {
	public JComponent getDefaultComponent(GDPDataEditor topComp) ;
	public String getName() ;
	public void setName(String name) ;
	public boolean isSimpleField() ;
	public Node getNode() ;
	public Node getDefaultNode() ;
	public String getIconBase() ;
	/**
	 * @return the full name for this node, which is a directory of names of
	 * each parent from the top level. e.g. rootItem/parentItem/childName
	 */
	public String createFullName() ;

	/**
	 * @return the GDPDeviceInfo object with which this element (and its
	 * parents) is associated.
	 */
	public GDPDeviceInfo getDeviceInfo() ;
	public void setGDPDeviceInfo(GDPDeviceInfo deviceInfo) ;
	public String getPage() ;
	public void setPage(String page) ;

	public String getGroup() ;
	public void setGroup(String group) ;
	
	/**
	 * @return an implementation of this class, which is a deep copy of the
	 * original, but with a separate instance of the datastructure
	 * @throws CloneNotSupportedException 
	 */
	public GDPElement createClone() throws CloneNotSupportedException ;
	
	/**
	 * Writes a named item record at pos and returns its length. With zeroValue, zeros are written
	 * in place of the value.
	 */
	public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue) ;
	/**
	 * Must agree with getGDPItemBytes for the same zeroValue so callers can size the buffer first.
	 */
	public int getGDPItemBytesLength(boolean zeroValue) ;
}
