/*
 * Action that sends the configuration open in the selected editor to one or more devices.
 * performAction shows a dialog with a device selector and, for multi-page documents, a checkbox
 * per page. After OK, it warns when any chosen device reports a different version, then posts a
 * SendPagesRunnable to the RequestProcessor for each device that has a SendCookie. Each runnable
 * passes the chosen pages to SendCookie.sendConfig and turns the progress events it receives into
 * updates of its own ProgressHandle. The action is enabled only while the editor mode's selected
 * component implements GDPEditorCookie.
 */
package com.melnenix.modules.gdpdatasupport.send;

import com.melnenix.modules.gdpdatasupport.GDPEditorCookie;
import com.melnenix.modules.gdpdatasupport.GDPPageData;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.NodeAction;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class GDPEditorSendAction extends NodeAction {

  /**
   * Background job that sends one list of pages to one device node. When several devices are
   * selected, one job is posted for each, and the jobs run independently.
   */
  private class SendPagesRunnable implements Runnable {

    private Action[] actions;
    private ProgressHandle handle;
    private ArrayList<SelectedPage> selectedPages;
    private int totalByteSize;
    private float percentMultiplier;
    private int percentBase = 0;
    private int currentPageNum = 0;
    private SelectedPage currentPage;
    private SendCookie sendCookie;

    /**
     * Takes the send cookie from the device node and the actions from its parent node, so the node
     * must have a parent.
     */
    private SendPagesRunnable(ProgressHandle handle, Node node) {
      actions = node.getParentNode().getActions(false);
      this.handle = handle;
      this.sendCookie = (SendCookie) node.getCookie(SendCookie.class);
    }

    public SendPagesRunnable(ArrayList<SelectedPage> selPages, ProgressHandle handle, Node node) {
      this(handle, node);
      selectedPages = selPages;
    }

    public void run() {
      try {
        // Progress listener given to sendConfig. An event with id 0 carries the message in its
        // command string and the work done, out of the 100 units passed to handle.start, in its
        // modifiers. Events with any other id are ignored.
        ActionListener pl = new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            switch (e.getID()) {
              case 0: // progress update: command is the message, modifiers the percentage
                try {
                  handle.progress(e.getActionCommand(), e.getModifiers());
                } catch (Exception ex) {
                  DebugLog.addMessage(ex.getMessage());
                }
                break;
              default:
                break;
            }
          }
        };
        SelectedPage[] selPages = selectedPages.toArray(new SelectedPage[]{});
        sendCookie.sendConfig(selPages, pl);
      } catch (Exception ex) {
        // A failure during sending is reported through the ErrorManager, and the finally block
        // closes the progress handle whether the send succeeds or fails.
        ErrorManager.getDefault().notify(ex);
      } finally {
        handle.finish();
      }

    }
  }

  protected void performAction(Node[] activatedNodes) {
    Mode mode = WindowManager.getDefault().findMode("editor"); //NOI18N
    TopComponent comp = mode.getSelectedTopComponent();
    JCheckBox[] pageSelectors = null;
    if (comp instanceof GDPEditorCookie) {
      GDPEditorCookie editor = (GDPEditorCookie) comp;

      // The send node is built from the editor's device type, family, version and serial number.
      // The child whose name is the editor's serial number is passed to the selector as the
      // initial selection.
      GDPEditorSendNode node = new GDPEditorSendNode(editor.getDeviceTypeNum(), editor.getDeviceFamilyNum(),
              editor.getDeviceVersion(), editor.getSerialNum());
      Node selectedNode = node.getChildren().findChild(editor.getSerialNum());
      GDPSendSelectorPanel devicePanel = new GDPSendSelectorPanel(node, selectedNode);
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      JPanel mainPanel = new JPanel();
      mainPanel.setBorder(BorderFactory.createTitledBorder("Select Devices"));
      mainPanel.add(devicePanel);
      panel.add(mainPanel, BorderLayout.CENTER);
      try {
        // Page checkboxes appear only for multi-page documents, so pageSelectors stays null for a
        // single page. Each checkbox starts ticked when its page is modified and is disabled when
        // the page is not valid.
        if (editor.getGDPData().getNumPages() > 1) {
          JPanel leftPanel = new JPanel();
          leftPanel.setBorder(BorderFactory.createTitledBorder("Select Pages"));
          leftPanel.setLayout(new BorderLayout());
          JPanel leftInnerPanel = new JPanel();
          leftInnerPanel.setLayout(new BoxLayout(leftInnerPanel, BoxLayout.Y_AXIS));
          String[] pageNames = editor.getGDPData().getPageNames();
          pageSelectors = new JCheckBox[pageNames.length];

          for (int i = 0; i < pageNames.length; i++) {
            pageSelectors[i] = new JCheckBox(pageNames[i], editor.getGDPData().isPageModified(i));
            pageSelectors[i].setEnabled(editor.getGDPData().pageValid(i));

            leftInnerPanel.add(pageSelectors[i]);
          }
          leftPanel.add(leftInnerPanel, BorderLayout.NORTH);
          panel.add(leftPanel, BorderLayout.WEST);
        }
      } catch (IOException ex) {
        // If reading the page data fails, the error is reported and the dialog is still shown,
        // possibly without a complete page list.
        ErrorManager.getDefault().notify(ex);
      }

      DialogDescriptor desc = new DialogDescriptor(panel, "Send Configuration");
      Dialog dlg = DialogDisplayer.getDefault().createDialog(desc);
      dlg.setVisible(true);
      // Closing the dialog in any way other than OK is treated as cancel.
      if (desc.getValue().equals(NotifyDescriptor.OK_OPTION)) {
        try {
          System.out.println("GDPEditorSend OK pressed");
          Node[] selNodes = devicePanel.getExplorerManager().getSelectedNodes();
          boolean versionCheckError = false;
          // One device with a differing version is enough to raise the warning, so the loop stops
          // at the first one found.
          for (int i = 0; i < selNodes.length; i++) {
            CheckSendDetails checkSendDetailsCookie = (CheckSendDetails) selNodes[i].getCookie(CheckSendDetails.class);
            if (checkSendDetailsCookie != null && !checkSendDetailsCookie.isVersionIdentical()) {
              versionCheckError = true;
              break;
            }
          }
          boolean okToSend = true;
          if (versionCheckError) {
            NotifyDescriptor nd = new NotifyDescriptor(
                    "This configuration is for a different firmware version to the selected device(s).\n"
                    + "Pressing Send may result in incorrect configuration being sent to this device.\n\n"
                    + "To safely send saved configurations to a different version device, please\n"
                    + "use the drag-and-drop paste feature to copy the config to the selected device.\n\n"
                    + "Do you wish to send this configuration anyway?", "Version Warning", NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.WARNING_MESSAGE, null, null);
            // Any answer but Yes, including closing the warning, cancels sending to every selected
            // device.
            if (DialogDisplayer.getDefault().notify(nd) != NotifyDescriptor.YES_OPTION)
              okToSend = false;
          }

          if (okToSend) {
            for (int i = 0; i < selNodes.length; i++) {
              SendCookie sendCookie = (SendCookie) selNodes[i].getCookie(SendCookie.class);
              // Selected nodes without a SendCookie are skipped, and each device that has one gets
              // its own progress handle.
              if (sendCookie != null) {
                ProgressHandle handle = ProgressHandleFactory.createHandle("Sending Configuration");
                handle.setInitialDelay(0);
                // A single-page document sends page 0 without asking. For multi-page documents
                // only ticked pages are sent, and a device gets no job when no page is ticked.
                if (editor.getGDPData().getNumPages() == 1) {
                  ArrayList<SelectedPage> selectedPages = new ArrayList<SelectedPage>();
                  GDPPageData pageData = editor.getGDPData().getPage(0);
                  selectedPages.add(new SelectedPage(0, pageData, pageData.getPageName()));
                  SendPagesRunnable sendRun = new SendPagesRunnable(selectedPages, handle, selNodes[i]);
                  // The handle is started with 100 work units before the job is posted, so the
                  // runnable's progress calls go to a running handle, and the runnable's finish
                  // closes it.
                  handle.start(100);
                  RequestProcessor.getDefault().post(sendRun);
                } else if (pageSelectors != null) {
                  ArrayList<SelectedPage> selectedPages = new ArrayList<SelectedPage>();
                  // This relies on there being one checkbox per page, in page order, so the page
                  // index also selects the checkbox.
                  for (int page = 0; page < editor.getGDPData().getNumPages(); page++) {
                    if (pageSelectors[page].isSelected()) {
                      GDPPageData data = editor.getGDPData().getPage(page);
                      SelectedPage selPage = new SelectedPage(page, data, editor.getGDPData().getPageNames()[page]);
                      selectedPages.add(selPage);
                    }
                  }
                  if (selectedPages.size() > 0) {
                    SendPagesRunnable sendRun = new SendPagesRunnable(selectedPages, handle, selNodes[i]);
                    handle.start(100);
                    RequestProcessor.getDefault().post(sendRun);
                  }
                }
              }
            }
          }


        } catch (IOException ex) {
          // An IOException here stops the loop over the remaining devices. Jobs that were already
          // posted keep running.
          ErrorManager.getDefault().notify(ex);
        }


      } else {
        System.out.println("GDPEditorSend Cancel pressed");
      }
    }
  }

  // Action is enabled when the selected editor component implements GDPEditorCookie
  protected boolean enable(Node[] activatedNodes) {
    Mode mode = WindowManager.getDefault().findMode("editor"); //NOI18N
    TopComponent comp = mode.getSelectedTopComponent();
    return comp instanceof GDPEditorCookie;
  }

  /**
   * performAction shows a modal dialog on the calling thread. Only the sending itself is moved to
   * the RequestProcessor.
   */
  protected boolean asynchronous() {
    return false;
  }

  public String getName() {
    return "Send Current Document...";
  }

  public HelpCtx getHelpCtx() {
    return new HelpCtx("core_sending_changes_to_devices");
  }

  public String iconResource() {
    return "com/melnenix/modules/gdpdatasupport/images/sendIcon.png";
  }
}
