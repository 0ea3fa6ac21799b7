/*
 * Enables a "send to device" action only when exactly one node offering SendCookie is selected,
 * the editor window's selected component is a GDPEditorCookie, and the node's GDPCookie device
 * type matches the editor's. enable() also compares serial numbers and records the result in
 * sendCopy, firing a "name" change so getName() shows either the send label or the send-copy
 * label. performAction() then sends page 0 of the editor's data through the node's SendCookie.
 */
package com.melnenix.modules.gdpdatasupport.send;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPEditorCookie;
import com.melnenix.modules.gdpdatasupport.GDPPageData;

import java.io.IOException;

import javax.swing.Action;

import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/** Action sensitive to IPS data node, only f this configuration needs to be send.
 */
public class SendGDPDataAction extends CookieAction
{
	/**
	 * True when the last enable() check found a matching device type but a different serial
	 * number; getName() reads it to pick the label.
	 */
	private boolean sendCopy = false;

	protected Class<?>[] cookieClasses ()
	{
		return new Class<?>[] {SendCookie.class};
	}

	protected int mode ()
	{
		return CookieAction.MODE_EXACTLY_ONE;
	}

	/**
	 * Send the first page of the data shown in the selected editor
	 * TopComponent to the device of the activated node.
	 */
	protected void performAction (Node[] activatedNodes)
	{
		// MODE_EXACTLY_ONE guarantees a single node here.
		SendCookie sc = (SendCookie) activatedNodes[0].getCookie(SendCookie.class);
		
		// Get group of TopComponents
		final WindowManager wm = WindowManager.getDefault();
		Mode mode = wm.findMode("editor");
		mode.getTopComponents();
		// Get visible component
		TopComponent activeTC = mode.getSelectedTopComponent();

		// If the selected editor component is not a GDPEditorCookie, nothing is sent.
		if (activeTC instanceof GDPEditorCookie) {
			GDPEditorCookie editor = (GDPEditorCookie) activeTC;
			try {
				GDPPageData pageData = editor.getGDPData().getPage(0);
				// Only page 0 is sent, wrapped with index 0 and its page name.
				SelectedPage pages[] = new SelectedPage[1];
				pages[0] = new SelectedPage(0, pageData, pageData.getPageName());
				// Send configuration
				sc.sendConfig(pages, null);
			}
			catch (IOException e) {
				// A failed send is printed to standard output and reported to the user.
				e.printStackTrace(System.out);
				ErrorManager.getDefault().notify(ErrorManager.USER, e);
			}
		}
	}

	public String getName ()
	{
		if (sendCopy) {
			return NbBundle.getMessage(SendGDPDataAction.class, "LBL_IPSSendCopyAction");
		}
		else {
			return NbBundle.getMessage(SendGDPDataAction.class, "LBL_IPSSendAction");
		}
	}

	protected String iconResource ()
	{
		return "com/talia/modules/ipsfilesystem/IPSSendActionIcon.gif";
	}

	public HelpCtx getHelpCtx ()
	{
		return new HelpCtx("core_sending_changes_to_devices");
	}

	/**
	 * Returning false makes performAction run synchronously when invoked.
	 */
	protected boolean asynchronous ()
	{
		return false;
	}

	@Override
	protected boolean enable (Node[] nodes)
	{
		// Base enable (will call also cookieClasses() and mode()).
		if (! super.enable(nodes)) {
			return false;
		}

		// Get group of TopComponents
		final WindowManager wm = WindowManager.getDefault();
		Mode mode = wm.findMode("editor");
		mode.getTopComponents();
		// Get visible component
		TopComponent activeTC = mode.getSelectedTopComponent();
		if (activeTC instanceof GDPEditorCookie) {
			GDPEditorCookie editor = (GDPEditorCookie) activeTC;
			// A node without GDPCookie leaves gdpNode null, so the action stays disabled.
			GDPCookie gdpNode = (GDPCookie)nodes[0].getCookie(GDPCookie.class);

			if (gdpNode != null && 
					gdpNode.getDeviceInfo().getDeviceTypeNum() == editor.getDeviceTypeNum()) {

				// A matching serial number means the editor data belongs to this device, so the
				// plain send label applies.
				if (gdpNode.getDeviceInfo().getSerialNum().equals(editor.getSerialNum())) {
					if (sendCopy) {
						// The name change is fired only when the label actually switches from copy
						// to send.
						this.firePropertyChange("name", 
								NbBundle.getMessage(SendGDPDataAction.class, 
								"LBL_IPSSendCopyAction"), 
											NbBundle.getMessage(SendGDPDataAction.class, 
								"LBL_IPSSendAction"));
					}
					
					sendCopy = false;
					return true;
				}
				else if (! sendCopy) {
					// A different serial number switches the label to send-copy, firing only if it
					// was not already showing.
					this.firePropertyChange("name", 
								NbBundle.getMessage(SendGDPDataAction.class, 
								"LBL_IPSSendAction"), 
							NbBundle.getMessage(SendGDPDataAction.class, 
								"LBL_IPSSendCopyAction"));

				}
				sendCopy = true;
				return true;
			}
		}
		return false;
	}

	@Override
	protected void initialize ()
	{
		super.initialize();
		putProperty(Action.SHORT_DESCRIPTION, NbBundle.getMessage(SendGDPDataAction.class, "HINT_IPSSendAction"));
	}
}
