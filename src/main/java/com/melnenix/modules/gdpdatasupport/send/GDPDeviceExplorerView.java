/*
 * Swing panel that shows the child nodes of the surrounding ExplorerManager's root context as
 * table rows, with columns for display name, serial number, version and connected IPS name. When
 * the panel is added to a component hierarchy, it finds the manager among its ancestors and gives
 * the manager's root to the table model. It then copies the manager's first selected node into the
 * table selection and mirrors every later table selection back into the manager's selected nodes.
 * Rows are read by index from the root's children on each call, so table row i and child node i
 * must refer to the same node. A version cell is highlighted when the node's CheckSendDetails
 * reports a differing version.
 */
package com.melnenix.modules.gdpdatasupport.send;

import com.melnenix.modules.gdpdatasupport.GDPCookie;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;

public class GDPDeviceExplorerView extends JPanel {

  private JScrollPane scrollPane;
  private ETable table;
  private transient ExplorerManager explorer;
  private DeviceTableModel model;
  private ListSelectionListener sl;

  public GDPDeviceExplorerView() {
    setLayout(new BorderLayout());
    setPreferredSize(new Dimension(400, 150));
    scrollPane = new JScrollPane();
    scrollPane.setPreferredSize(new Dimension(400, 150));
    this.setBackground(Color.WHITE);
    // getModel creates the model lazily, so the table and addNotify share one instance.
    table = new ETable(getModel());
    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(false);
    // Binding Enter to "none" stops the table from moving the selection to the next row when Enter
    // is pressed.
    table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
    table.setBackground(Color.WHITE);
    // The custom renderer colours only column 2, so on column 0 it just draws the name in a plain
    // panel. ETable.getCellRenderer chooses the renderer for column 2 separately.
    table.getColumnModel().getColumn(0).setCellRenderer(new CustomTableCellRenderer());
    scrollPane.setViewportView(table);


    add(scrollPane, BorderLayout.CENTER);
  }
  /**
   * These listeners are attached to the ExplorerManager in addNotify and detached in removeNotify.
   * They only print property names.
   */
  private VetoableChangeListener vl = new VetoableChangeListener() {
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
      System.out.println("GDPDeviceExplorerView.VetoableChangeListener: " + evt.getPropertyName());
    }
  };
  private PropertyChangeListener pl = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      System.out.println("GDPDeviceExplorerView.PropertyChangeListener: " + evt.getPropertyName());
    }
  };

  @Override
  public void addNotify() {
    super.addNotify();

    System.out.println("GDPDeviceExplorerView.addNotify()");
    // ExplorerManager.find searches the component's ancestors for a provider, so it has to run
    // after super.addNotify has attached the panel.
    explorer = ExplorerManager.find(this);
    explorer.addVetoableChangeListener(vl);
    explorer.addPropertyChangeListener(pl);

    Node node = explorer.getRootContext();
    System.out.println("RootContext: " + node);

    // setRootNode fires a structure change, so the table rebuilds its rows and columns from the
    // new root's children.
    getModel().setRootNode(node);
    Node[] selectedNodes = explorer.getSelectedNodes();
    // Only the first selected node is carried into the table, matched by equals against the root's
    // children. This runs before the selection listener is registered, so the change is not sent
    // back to the manager.
    if (selectedNodes != null && selectedNodes.length > 0) {
      Node[] allNodes = getModel().getRootNode().getChildren().getNodes();
      for (int i = 0; i < allNodes.length; i++) {
        if (allNodes[i].equals(selectedNodes[0])) {
          table.setRowSelectionInterval(i, i);
        }
      }

    }


    ListSelectionModel rowSM = table.getSelectionModel();
    // The listener is kept in sl so that removeNotify can detach this same instance.
    rowSM.addListSelectionListener(sl = new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
        //Ignore extra messages.
        if (e.getValueIsAdjusting()) {
          return;
        }

        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (lsm.isSelectionEmpty()) {
          try {
            // An empty table selection clears the manager's selection. A vetoed change is only
            // printed.
            explorer.setSelectedNodes(new Node[]{});
            System.out.println("Cleared Nodes");
          } catch (PropertyVetoException ex) {
            ex.printStackTrace();
          }
        } else {
          // Between the minimum and maximum index, only rows that are actually selected are kept.
          // For example, selecting rows 1 and 3 passes children 1 and 3 in that order and leaves
          // out child 2.
          int minIndex = lsm.getMinSelectionIndex();
          int maxIndex = lsm.getMaxSelectionIndex();
          ArrayList<Node> nodeList = new ArrayList<Node>();
          Node[] allNodes = getModel().getRootNode().getChildren().getNodes();

          for (int i = minIndex; i <= maxIndex; i++) {
            if (lsm.isSelectedIndex(i)) {
              nodeList.add(allNodes[i]);
              System.out.println("((((((((((((((((((((((((((( Added Node: " + allNodes[i].getName());
            }
          }
          Node[] selNodes = nodeList.toArray(new Node[]{});
          try {
            explorer.setSelectedNodes(selNodes);
          } catch (PropertyVetoException ex) {
            ex.printStackTrace();
          }

        }
      }
    });
  }

  @Override
  public void removeNotify() {
    // This detaches what addNotify attached. Each addNotify registers a new selection listener, so
    // the two calls must stay paired.
    super.removeNotify();
    explorer.removePropertyChangeListener(pl);
    explorer.removeVetoableChangeListener(vl);
    table.getSelectionModel().removeListSelectionListener(sl);
  }

  /**
   * Creates the model on the first call and returns the same instance afterwards.
   */
  public DeviceTableModel getModel() {
    if (model == null) {
      model = new DeviceTableModel();
    }

    return model;
  }

  /**
   * Table model read directly from a root node, with nothing cached. The row count is the root's
   * number of children, each cell is read from child rowIndex, and a null root gives no rows and
   * null cells.
   */
  private class DeviceTableModel extends AbstractTableModel {

    private Node rootNode = null;
    private String[] colNames = new String[]{"Name", "Serial Number", "Version", "Connected to IPS"};

    public DeviceTableModel() {
    }

    public int getRowCount() {
      if (rootNode != null) {
        return rootNode.getChildren().getNodes().length;
      } else {
        return 0;
      }
    }

    public int getColumnCount() {
      return colNames.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      if (rootNode != null) {
        Node node = rootNode.getChildren().getNodes()[rowIndex];
        switch (columnIndex) {
          case 0:
            return node.getDisplayName();
          case 1:
            // Serial number and version come from the node's GDPCookie device info. Without the
            // cookie, the serial cell shows "??" and the version falls back to a Float zero, which
            // keeps the Float type that getColumnClass declares.
            GDPCookie cookie = (GDPCookie) node.getCookie(GDPCookie.class);
            if (cookie != null) {
              return cookie.getDeviceInfo().getSerialNum();
            } else {
              return "??";
            }
          case 2:
            cookie = (GDPCookie) node.getCookie(GDPCookie.class);
            if (cookie != null) {
              return cookie.getDeviceInfo().getVersion();
            } else {
              return new Float(0);
            }
          case 3:
            // The IPS column reads the name from IPSParentCookie and shows "??" when the node has
            // none.
            IPSParentCookie ipsParentCookie = (IPSParentCookie) node.getCookie(IPSParentCookie.class);
            if (ipsParentCookie != null) {
              return ipsParentCookie.getIPSName();
            } else {
              return "??";
            }
          default:
            return null;
        }
      } else {
        return null;
      }
    }

    public Node getRootNode() {
      return rootNode;
    }

    public void setRootNode(Node rootNode) {
      this.rootNode = rootNode;
      fireTableStructureChanged();
    }

    @Override
    public String getColumnName(int column) {
      // Column indices past the four names fall back to AbstractTableModel's spreadsheet-style
      // letter names.
      if (column < colNames.length) {
        return colNames[column];
      } else {
        return super.getColumnName(column);
      }

    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
      // Declaring column 2 as Float makes JTable use its number renderer for version cells.
      if (columnIndex == 2) {
        return Float.class;
      } else {
        return String.class;
      }
    }
  }

  /**
   * Renderer for the version highlight. It puts the value's text in a fresh panel and, for column
   * 2, paints it light red, or dark red with white text when the row is selected.
   */
  private class CustomTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int row, int column) {
      JPanel cell = new JPanel(new BorderLayout());
      JLabel label = new JLabel(value.toString());
      cell.add(label);
      if (column == 2) {
        if (isSelected) {
          cell.setBackground(new Color(0xA94A4A));
          label.setForeground(Color.WHITE);
        } else {
          cell.setBackground(new Color(0xFF8585));
          label.setForeground(Color.BLACK);
        }
      }
      return cell;
    }
  }

  private class ETable extends JTable {

    public ETable(AbstractTableModel model) {
      super(model);
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
      // When the viewport is taller than the table's rows, the table stretches to fill it, so the
      // white table background also covers the area below the last row.
      if (getParent() instanceof JViewport) {
        JViewport parent = (JViewport) getParent();
        return parent.getHeight() > getPreferredSize().height;
      } else {
        return false;
      }
    }
    /**
     * A single renderer instance serves every highlighted version cell.
     */
    TableCellRenderer customRenderer = new CustomTableCellRenderer();

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
      // The row is mapped to a child of the explorer's root context, the same root that addNotify
      // gave the model, so this depends on addNotify having set explorer. Only rows whose
      // CheckSendDetails reports a different version get the highlight.
      if (column == 2) {
        Node node = explorer.getRootContext().getChildren().getNodes()[row];

        CheckSendDetails checkSendCookie = (CheckSendDetails) node.getCookie(CheckSendDetails.class);
        if (checkSendCookie != null && !checkSendCookie.isVersionIdentical()) {
          return customRenderer;
        }
      }

      return super.getCellRenderer(row, column);
    }
  }
}
