/*
 * Provides a Swing editor for a device's virtual-to-physical map. It shows one 100-row page at a
 * time out of 20 pages: pages 1 to 10 are destinations and 11 to 20 are sources. Page buttons and
 * setPageNum go through loadPage, which asks the GDPCookie for the page and relies on the
 * pageLoaded callback to set the volatile loaded flag, refresh the table model and notify page
 * listeners. An edit dialog collects a range, level columns and a value. Copy, Paste and Fill each
 * run on a new thread that walks global rows, switches pages through loadPage and waitTillLoaded,
 * then reads or writes the shared model and CopyBuffer. Label changes from the global labels
 * provider reach the model until destroy removes the listeners.
 */
package com.melnenix.modules.vcoreeditor;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.GDPPageData;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPRUInt;
import com.melnenix.modules.globallabels.GlobalLabelsProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class VCorePhysicalMapEditorJPanel extends javax.swing.JPanel
{
  /**
   * Page counts per table; with the fixed 100 rows per page they define the global row space:
   * destination rows 0 to 999, source rows 1000 to 1999.
   */
  private static final int NUMSRCPAGES = 10;
  private static final int NUMDESTPAGES = 10;
  GDPCookie cookie;
  /**
   * Holds the ten destination buttons, then the ten source buttons, in that insertion order;
   * setPageNum, forcePageOneSelected and the workers index it by page number minus one.
   */
  ButtonGroup buttons;
  JComboBox MCLevel;
  /**
   * Element behind the MC Level box; stays null when the device version is below 2.02, in which
   * case MCLevel is never created.
   */
  GDPRUInt mcLev;
  VCoreTableModel vcoreModel;
  JTable virtualTable;
  EditDialog dialog;
  /**
   * Current page 1 to 20, or -1 before the first load; loadPage sets it before the data arrives.
   */
  private int pageNum;
  /**
   * Null until the first Copy builds it; the dialog enables Paste only when it is non-null.
   */
  CopyBuffer buffer;
  /**
   * Volatile because loadPage clears it, the pageLoaded callback sets it and worker threads poll
   * it in waitTillLoaded.
   */
  volatile boolean loaded;
  JList rowHeader;
  /**
   * A HashSet, so adding the same listener twice has no effect and the notification order is
   * unspecified.
   */
  private Set<ChangeListener> pageChangeListeners;
  /**
   * Separate instances of the same listener class; either one refreshes both label sets.
   */
  private ChangeListener sourceChangeListener;
  private ChangeListener destChangeListener;

  public VCorePhysicalMapEditorJPanel(GDPCookie cookie)
  {
    pageChangeListeners = new HashSet<ChangeListener>();
    sourceChangeListener = new GlobalLabelChangeListener();
    destChangeListener = new GlobalLabelChangeListener();
    this.cookie = cookie;
    pageNum = -1;
    loaded = false;
    GDPDeviceData deviceData = getGDPCookie().getGDPDeviceData();
    // Page 0 is read once here for the MC level element, whatever page the table later shows.
    GDPPageData  pageData = deviceData.getPage(0);

    this.setBackground(new Color(255, 255, 255));
    this.setLayout(new BorderLayout());

    JPanel midPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JPanel editPanel = new JPanel();
    JPanel MCPanel = new JPanel();

    // One label column plus ten buttons per row, so the destination and source button rows line
    // up.
    buttonPanel.setLayout(new GridLayout(0, NUMSRCPAGES+1));
    buttonPanel.add(new JLabel("Destinations", JLabel.RIGHT));
    buttons = new ButtonGroup();
    for (int i = 0; i < NUMDESTPAGES; i++)
    {
      JToggleButton button = new JToggleButton(String.valueOf(i+1));
      // Destination buttons carry commands 1 to 10, which pageButtonPressed passes to loadPage as
      // the page number.
      button.setActionCommand(String.valueOf(i+1));
      button.addActionListener(pageButtonPressed);
      buttons.add(button);
      buttonPanel.add(button);
    }
    JButton editButton = new JButton("Edit...");
    editButton.addActionListener(editButtonPressed);
    editPanel.add(editButton);

    if (getGDPCookie().getDeviceInfo().getVersion() >= 2.02f)
    {
      MCLevel = new JComboBox();
      for(int i = 0; i < 32; i++)
      {
        MCLevel.insertItemAt(String.valueOf(i+1), i);
      }
      // The first element of group 0xFF01 is taken as the MC level; its value is shifted to a
      // zero-based combo index, so a stored 5 selects the fifth item, index 4.
      GDPElement []elements = pageData.getGDPGroup(0xFF01);
      mcLev = (GDPRUInt)elements[0];
      int mcLevel = Integer.parseInt(mcLev.getValue().toString());
      MCLevel.setSelectedIndex(mcLevel-1);
      // The listener is added after the initial selection, so showing the stored value does not
      // write it back.
      MCLevel.addActionListener(mcLevChanged);
      MCPanel.add(new JLabel("MC Level"));
      MCPanel.add(MCLevel);
      editPanel.add(MCPanel);
    }

    buttonPanel.add(new JLabel("Sources", JLabel.RIGHT));
    for (int i = 0; i < NUMDESTPAGES; i++)
    {
      JToggleButton button = new JToggleButton(String.valueOf(i+1));
      // Source buttons show 1 to 10 but carry commands 11 to 20; for example, the third source
      // button loads page 13.
      button.setActionCommand(String.valueOf(i + NUMSRCPAGES + 1));
      button.addActionListener(pageButtonPressed);
      buttons.add(button);
      buttonPanel.add(button);
    }

    midPanel.add(buttonPanel);
    midPanel.add(editPanel);
    this.add(midPanel, BorderLayout.NORTH);

    JPanel tablePanel = new JPanel(new BorderLayout());
    this.add(tablePanel, BorderLayout.CENTER);

    // Version 2.07 and up uses the resource model, whose column 1 is also widened below.
    if (getGDPCookie().getDeviceInfo().getVersion() >= 2.07f)
    {
        vcoreModel = new VCoreResourceTableModel(getGDPCookie().getGDPDeviceData());
    }
    else
    {
        vcoreModel = new VCoreTableModel(getGDPCookie().getGDPDeviceData());
    }
    virtualTable = new JTable(vcoreModel);
    String[] lab = GlobalLabelsProvider.instance().getGlobalLabelsData().getDestLabels();
    // Labels are seeded once here and afterwards refreshed by the two listeners registered next.
    vcoreModel.setDestLabels(lab);
    lab = GlobalLabelsProvider.instance().getGlobalLabelsData().getSourceLabels();
    vcoreModel.setSourceLabels(lab);
    GlobalLabelsProvider.instance().getGlobalLabelsData().addSourceChangeListener(sourceChangeListener);
    GlobalLabelsProvider.instance().getGlobalLabelsData().addDestChangeListener(destChangeListener);
    virtualTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    virtualTable.getTableHeader().setResizingAllowed(false);
    virtualTable.getTableHeader().setReorderingAllowed(false);
    virtualTable.getTableHeader().addMouseListener(new ColumnHeaderListener());
    // Integer cells use VcoreRenderer, which shows 0 as an empty cell.
    virtualTable.setDefaultRenderer(Integer.class, new VcoreRenderer());
    // Column 0 holds row labels and is drawn in header style.
    virtualTable.getColumnModel().getColumn(0).setCellRenderer(new RowHeaderRenderer(virtualTable));
    JScrollPane s = new JScrollPane(virtualTable);
    for (int i = 1; i < vcoreModel.getColumnCount(); i++)
    {
      virtualTable.getColumnModel().getColumn(i).setPreferredWidth(35);
    }
    virtualTable.getColumnModel().getColumn(0).setPreferredWidth(70);
    if (getGDPCookie().getDeviceInfo().getVersion() >= 2.07f)
    {
        virtualTable.getColumnModel().getColumn(1).setPreferredWidth(45);
    }
    // Allows one contiguous row range across several columns; EditDialog turns this selection into
    // its default range and level checkboxes.
    virtualTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    virtualTable.setColumnSelectionAllowed(true);
    tablePanel.add(s);
    // Both adds target BorderLayout's center, which holds one component, so the scroll pane from
    // doRowHeader, with its row-number list, is the one displayed; wrapping the table again also
    // moves it into that pane.
    tablePanel.add(doRowHeader(virtualTable));

  }

  /**
   * Undoes the two label registrations made in the constructor, so the shared provider stops
   * updating this model.
   */
  public void destroy()
  {
    GlobalLabelsProvider.instance().getGlobalLabelsData().removeSourceChangeListener(sourceChangeListener);
    GlobalLabelsProvider.instance().getGlobalLabelsData().removeDestChangeListener(destChangeListener);
  }

  public void addPageChangeListener(ChangeListener l)
  {
    pageChangeListeners.add(l);
  }

  public void removeChangeListener(ChangeListener l)
  {
    pageChangeListeners.remove(l);
  }
  /**
   * Called from pageLoaded after the model has taken the new data, so listeners see the loaded
   * page.
   */
  private void firePageChanged()
  {
    ChangeEvent e = new ChangeEvent(this);
    for(ChangeListener l : pageChangeListeners)
    {
      l.stateChanged(e);
    }
  }

  /**
   * Selects the first page (destination page 1) in the page list.
   */
  void forcePageOneSelected()
  {
    // Deferred to the event thread; doClick fires pageButtonPressed on the first group entry,
    // destination 1, which loads page 1.
    SwingUtilities.invokeLater(new Runnable()
    {

      public void run()
      {
        ((JToggleButton) buttons.getElements().nextElement()).doClick();
      }
    });
  }

  private GDPCookie getGDPCookie()
  {
    return cookie;
  }

  /**
   * Parses the button's action command into a page number from 1 to 20.
   */
  private ActionListener pageButtonPressed = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      loadPage(Integer.parseInt(e.getActionCommand()));
    }
  };
  /**
   * The dialog shows itself from its own constructor, so creating it is enough.
   */
  private ActionListener editButtonPressed = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      dialog = new EditDialog();
    }
  };
  /**
   * Converts the zero-based combo index back to the stored level, so index 0 is written as 1.
   */
  private ActionListener mcLevChanged = new ActionListener()
  {
    public void actionPerformed(ActionEvent evt)
    {
        mcLev.setValue(MCLevel.getSelectedIndex()+1, true);
    }
  };

  /**
   * Clicking a level column header selects all 100 rows of that column; clicks on column 0 or
   * outside any column are ignored.
   */
  private class ColumnHeaderListener extends MouseAdapter
  {
    public void mouseClicked(MouseEvent evt)
    {
      JTable table = ((JTableHeader) evt.getSource()).getTable();
      TableColumnModel colModel = table.getColumnModel();
      int vColIndex = colModel.getColumnIndexAtX(evt.getX());
      if (vColIndex == -1)
      {
        return;
      }
      if (vColIndex == 0)
      {
        return;
      }
      // The first call anchors row 0 alone and the second extends the selection to row 99, giving
      // rows 0 to 99 in that column.
      table.changeSelection(0, vColIndex, false, false);
      // a page holds 100 rows
      table.changeSelection(100 - 1, vColIndex, false, true);
    }
  }

  /**
   * Non-modal dialog that builds and shows itself in its constructor; Copier, Paster and Filler
   * later read its fields on worker threads.
   */
  class EditDialog extends JDialog
  {
    JPanel tablePanel, levelPanel, bottomPanel, rangePanel, valuePanel, buttonPanel;
    JRadioButton destRadioButton, sourceRadioButton;
    JTextField rangeStartTextfield, rangeEndTextfield, valueTextfield;
    JCheckBox blankCheckBox, autoIncrementCheckBox;
    JButton paste;

    public EditDialog()
    {
      super(JOptionPane.getFrameForComponent(VCorePhysicalMapEditorJPanel.this));

      this.setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
      tablePanel = new JPanel();
      levelPanel = new JPanel();
      bottomPanel = new JPanel();
      rangePanel = new JPanel();
      valuePanel = new JPanel();
      buttonPanel = new JPanel();

      ButtonGroup tableButtonGroup = new ButtonGroup();
      destRadioButton = new JRadioButton("Destinations");
      sourceRadioButton = new JRadioButton("Sources");
      this.tablePanel.add(destRadioButton);
      this.tablePanel.add(sourceRadioButton);
      tableButtonGroup.add((JRadioButton)tablePanel.getComponent(0));
      tableButtonGroup.add((JRadioButton)tablePanel.getComponent(1));
      // Pages 1 to 10, and the initial -1, preselect Destinations; pages 11 to 20 preselect
      // Sources.
      if (getPageNum() < NUMSRCPAGES+1) ((JRadioButton)tablePanel.getComponent(0)).setSelected(true);
      else ((JRadioButton)tablePanel.getComponent(1)).setSelected(true);
      tablePanel.setBorder(BorderFactory.createTitledBorder("Table"));

      levelPanel.setLayout(new GridLayout(0, 8));
      // Checkbox x-1 stands for column x; the workers rely on this pairing when they map checked
      // boxes back to columns.
      for(int x = 1; x < vcoreModel.getColumnCount(); x++)
      {
        levelPanel.add(new JCheckBox(vcoreModel.getColumnName(x)));
        if(virtualTable.isColumnSelected(x))
        {
          ((JCheckBox)levelPanel.getComponent(x-1)).setSelected(true);
        }
      }
      levelPanel.setBorder(BorderFactory.createTitledBorder("Levels"));

      rangeStartTextfield = new JTextField(4);
      rangeEndTextfield = new JTextField(4);

      // The default range comes from the table's row selection, given in the table's own 1-based
      // numbering.
      int rows[] = virtualTable.getSelectedRows();
      if(rows.length>0)
      {
        // Example: on page 13 with rows 4 to 9 selected, start is 12*100+4+1 = 1205 and end is
        // 1210; the source adjustment below turns them into 205 and 210.
        int start = ((getPageNum()-1)* 100)+ rows[0] + 1;
        int end = ((getPageNum()-1)* 100)+ rows[rows.length-1] + 1;

        if(getPageNum() > NUMDESTPAGES)
        {
          start =start-(100*NUMDESTPAGES);
          end =end-(100*NUMDESTPAGES);
        }

        rangeStartTextfield.setText(String.valueOf(start));
        rangeEndTextfield.setText(String.valueOf(end));
      }
      else
      {
        // With no selection the range defaults to rows 1 to 100 of the chosen table.
        rangeStartTextfield.setText( "1" );
        rangeEndTextfield.setText( String.valueOf( 100 ) );
      }
      rangePanel.add(new JLabel("Start"));
      rangePanel.add(rangeStartTextfield);
      rangePanel.add(new JLabel("End"));
      rangePanel.add(rangeEndTextfield);
      rangePanel.setBorder(BorderFactory.createTitledBorder("Range"));

      valueTextfield = new JTextField(4);
      valueTextfield.setText("1");
      valuePanel.setLayout(new GridLayout(0, 3));
      valuePanel.add(valueTextfield);
      valuePanel.add(new JLabel("or", JLabel.CENTER));
      blankCheckBox = new JCheckBox("Blank");
      valuePanel.add(blankCheckBox);
      autoIncrementCheckBox = new JCheckBox("Increment");
      valuePanel.add(autoIncrementCheckBox);
      // Blank writes 0, so the typed value and Increment are disabled while it is checked; Filler
      // also ignores Increment when Blank is set.
      blankCheckBox.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          if(blankCheckBox.isSelected())
          {
            valueTextfield.setEnabled(false);
            autoIncrementCheckBox.setEnabled(false);
          }
          else
          {
            valueTextfield.setEnabled(true);
            autoIncrementCheckBox.setEnabled(true);
          }
        }
      });
      valuePanel.setBorder(BorderFactory.createTitledBorder("Value"));

      bottomPanel.setLayout(new GridLayout(1, 0));
      bottomPanel.add(rangePanel);
      bottomPanel.add(valuePanel);

      ((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.TRAILING);
      JButton copy = new JButton("Copy");
      paste = new JButton("Paste");
      // Paste stays disabled until a Copy has created the buffer.
      if(buffer !=null)
      {
        paste.setEnabled(true);
      }
      else
      {
        paste.setEnabled(false);
      }
      JButton fill = new JButton("Fill");
      JButton cancel = new JButton("Cancel");
      copy.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Each action hides the dialog before starting its worker and disposes it afterwards;
          // the worker still reads its text fields and checkboxes.
          setVisible(false);
          doCopy(e);
          dispose();
        }
      });
      paste.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setVisible(false);
          doPaste(e);
          dispose();
        }
      });
      fill.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setVisible(false);
          doFill(e);
          dispose();
        }
      });
      cancel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setVisible(false);
          dispose();
        }
      });

      buttonPanel.add(copy);
      buttonPanel.add(paste);
      buttonPanel.add(fill);
      buttonPanel.add(cancel);

      this.getContentPane().add(tablePanel);
      this.getContentPane().add(levelPanel);
      this.getContentPane().add(bottomPanel);
      this.getContentPane().add(buttonPanel);

      this.pack();
      fill.requestFocusInWindow();
      this.setLocationRelativeTo(VCorePhysicalMapEditorJPanel.this);
      this.setVisible(true);
    }
  }

  /**
   * Each of these three gets the dialog from the clicked button's top-level window and runs the
   * task on a new thread, so the sleeping in waitTillLoaded happens off the event thread.
   */
  void doCopy(ActionEvent e)
  {
    dialog = (EditDialog)((JButton)e.getSource()).getTopLevelAncestor();
    Thread copyThread = new Thread(new Copier(dialog));
    copyThread.start();
  }

  void doPaste(ActionEvent e)
  {
    dialog = (EditDialog)((JButton)e.getSource()).getTopLevelAncestor();
    Thread pasteThread = new Thread(new Paster(dialog));
    pasteThread.start();
  }

  void doFill(ActionEvent e)
  {
    dialog = (EditDialog)((JButton)e.getSource()).getTopLevelAncestor();
    Thread fillThread = new Thread(new Filler(dialog));
    fillThread.start();
  }

  /**
   * Fixed-size store of copied cell values, sized rows by levels; one shared cursor serves both
   * writing and reading.
   */
  class CopyBuffer
  {
    public int buffer[][];
    private int out, lev;

    CopyBuffer(int numOuts, int numLevs)
    {
      buffer = new int[numOuts][numLevs];
      reset();
    }
    /**
     * Must run before reading values back, since addNext leaves the cursor past the last value.
     */
    void reset()
    {
      out = 0;
      lev = 0;
    }
    int getnumOuts()
    {
      return buffer.length;
    }
    /**
     * Reads the first row's length, so it needs at least one out.
     */
    int getnumLevs()
    {
      return buffer[0].length;
    }
    /**
     * Advances out first and moves to the next lev when out wraps. With 2 outs and 3 levs, the
     * writes fill [0][0], [1][0], [0][1], [1][1], [0][2], [1][2]. getNext walks the same order, so
     * values come back in the order they were added.
     */
    void addNext(int val)
    {
      buffer[out][lev] = val;
      if (out == buffer.length - 1)
      {
        out = 0;
        lev++;
      }
      else
      {
        out++;
      }
    }
    int getNext()
    {
      int val = buffer[out][lev];
      if (out == buffer.length - 1)
      {
        out = 0;
        lev++;
      }
      else
      {
        out++;
      }
      return val;
    }
  }

  /**
   *
   * This class is responsible for initiating a copy of values across any page boundaries etc.
   */
  class Copier implements Runnable
  {
    EditDialog dialog;
    Copier(EditDialog dialog)
    {
      this.dialog = dialog;
    }

    /**
     * Copies the checked level columns of rows start to end, across page boundaries, into a new
     * CopyBuffer, row by row and column by column within each row.
     */
    public void run()
    {
      int start, end, numLevels = 0;
      try
      {
        // The text fields are 1-based; a non-numeric entry prints the trace and ends the copy.
        start = Integer.parseInt(dialog.rangeStartTextfield.getText()) - 1;
        end = Integer.parseInt(dialog.rangeEndTextfield.getText()) - 1;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        return;
      }
      // The range is clamped to the last row of a 1000-row table; for example, an end of 1500
      // becomes index 999.
      if (start >= 100 * NUMDESTPAGES)
      {
        start = 100 * NUMDESTPAGES-1;
      }
      if (end >= 100 * NUMDESTPAGES)
      {
        end = 100 * NUMDESTPAGES-1;
      }
      for (int col = 1; col < vcoreModel.getColumnCount(); col++)
      {
        if(((JCheckBox)dialog.levelPanel.getComponent(col-1)).isSelected())
        {
          numLevels++;
        }
      }
      // The buffer gets one out per row and one level per checked column; rows 5 to 14 with three
      // levels checked give 10 by 3.
      buffer = new CopyBuffer( (end - start + 1), numLevels );
      int currentRow = start;
      do
      {
        int globalRow;
        if(dialog.destRadioButton.isSelected())
        {
          globalRow = currentRow;
        }
        else
        {
          // Source rows sit after the 1000 destination rows, so source row index 204 becomes
          // global row 1204 on page 13.
          globalRow = currentRow + (100*NUMDESTPAGES);
        }
        if(getPageFromRow(globalRow) != getPageNum())
        {
          // Paging stays in step through loadPage: pageNum is set at once, the visible toggle is
          // moved to match, and this thread then sleeps until loaded is set.
          loadPage(getPageFromRow(globalRow));
          ((JToggleButton)Collections.list(buttons.getElements()).get(getPageFromRow(globalRow)-1)).setSelected(true);
          waitTillLoaded();
          // If loadPage failed, it restored the old page number, so the mismatch ends the copy
          // here.
          if (getPageFromRow(globalRow) != getPageNum())
          {
            return;
          }
        }

        // Converts to a row within the loaded page: global row 1204 on page 13 gives 1204-1200 =
        // 4.
        int localRow = globalRow - ((getPageNum()-1) * 100);
        for (int col = 1; col < vcoreModel.getColumnCount(); col++)
        {
          if(((JCheckBox)dialog.levelPanel.getComponent(col-1)).isSelected())
          {
            // The model value is parsed back from its string form into an int.
            buffer.addNext(Integer.valueOf(vcoreModel.getValueAt(localRow, col).toString()));
          }
        }
      }
      while (++currentRow <= end);
      if(buffer!=null)
      {
        dialog.paste.setEnabled(true);
      }
      // Model reads happen on this worker thread; only the table refresh is posted to the event
      // thread.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          virtualTable.tableChanged(new TableModelEvent(vcoreModel));
        }
      });
    }
  }

  /**
   *
   * This class is responsible for the paste into the various fields.
   * This is first phase in the paste. It cycles through the rows and
   * causes the loadPage() function to be called to bring in the needed page.
   */
  class Paster implements Runnable
  {
    EditDialog dialog;
    Paster(EditDialog dialog)
    {
      this.dialog = dialog;
    }

    public void run()
    {
      int start, end;
      try
      {
        start = Integer.parseInt(dialog.rangeStartTextfield.getText()) - 1;
        end = Integer.parseInt(dialog.rangeEndTextfield.getText()) - 1;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        return;
      }
      // Rewinds the cursor so every paste reads the buffer from its first value.
      buffer.reset();
      int currentRow = start;
      int numOuts = buffer.getnumOuts();
      // The paste length comes from the buffer, not from the End field: pasting 10 copied rows at
      // start 996 (index 995) gives end 1004, which is clamped to 999.
      end = (start + numOuts) - 1;
      if(end>=(100 * NUMDESTPAGES))
      {
        end =  (100 * NUMDESTPAGES)-1;
      }

      // The first checked column is the paste anchor; the copied levels go into that many
      // consecutive columns from there, whatever else is checked.
      int startCol =1;
      for(; startCol < vcoreModel.getColumnCount(); startCol++)
      {
        if(((JCheckBox)dialog.levelPanel.getComponent(startCol-1)).isSelected())
        {
          break;
        }
      }
      int numLevs = buffer.getnumLevs();
      int endCol = startCol + numLevs - 1;

      // Nothing is pasted when the start is past the table, no column is checked, or the buffer is
      // empty.
      if(currentRow >= (100 * NUMDESTPAGES)
      || startCol >= vcoreModel.getColumnCount()
      || numOuts==0 || numLevs==0
      )
      {
        return;
      }
      do
      {
        int globalRow;
        if(dialog.destRadioButton.isSelected())
        {
          globalRow = currentRow;
        }
        else
        {
          globalRow = currentRow + (100*NUMDESTPAGES);
        }
        if(getPageFromRow(globalRow) != getPageNum())
        {
          loadPage(getPageFromRow(globalRow));
          ((JToggleButton)Collections.list(buttons.getElements()).get(getPageFromRow(globalRow)-1)).setSelected(true);
          waitTillLoaded();
          if (getPageFromRow(globalRow) != getPageNum())
          {
            return;
          }
        }
        int localRow = globalRow - ((getPageNum()-1) * 100);

        int val=0;
        for (int col = startCol; col <= endCol; col++)
        {
          // Values are taken from the buffer even when the column lies past the last one, so each
          // row uses exactly numLevs values and later rows stay aligned.
          val = buffer.getNext();
          if(col<vcoreModel.getColumnCount())
          {
            vcoreModel.setValueAt(new Integer(val), localRow, col);
          }
        }
      }
      while (++currentRow <= end);
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          virtualTable.tableChanged(new TableModelEvent(vcoreModel));
        }
      });
    }
  }

  /**
   *
   * This class is responsible for fill between the range indicated by the user.
   */
  class Filler implements Runnable
  {
    EditDialog dialog;
    Filler(EditDialog dialog)
    {
      this.dialog = dialog;
    }

    /**
     * Writes one value, or a rising sequence, into every checked column of each row from start to
     * end.
     */
    public void run()
    {
      int start, end, value;
      try
      {
        start = Integer.parseInt(dialog.rangeStartTextfield.getText()) - 1;
        end = Integer.parseInt(dialog.rangeEndTextfield.getText()) - 1;
        if(dialog.blankCheckBox.isSelected())
        {
          // Blank writes 0, which VcoreRenderer shows as an empty cell.
          value = 0;
        }
        else
        {
          value = Integer.parseInt(dialog.valueTextfield.getText());
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        return;
      }
      if (start >= 100 * NUMDESTPAGES)
      {
        start = 100 * NUMDESTPAGES-1;
      }
      if (end >= 100 * NUMDESTPAGES)
      {
        end = 100 * NUMDESTPAGES-1;
      }
      // Values above 65535 are capped to 65535.
      if(value > 65535)
      {
        value = 65535;
      }

      int currentRow = start;
      // tempValue carries the incrementing value across rows and page switches.
      int tempValue = value;
      do
      {
        int globalRow;
        if(dialog.destRadioButton.isSelected())
        {
          globalRow = currentRow;
        }
        else
        {
          globalRow = currentRow + (100*NUMDESTPAGES);
        }
        if(getPageFromRow(globalRow) != getPageNum())
        {
          loadPage(getPageFromRow(globalRow));
          ((JToggleButton)Collections.list(buttons.getElements()).get(getPageFromRow(globalRow)-1)).setSelected(true);
          waitTillLoaded();
          if (getPageFromRow(globalRow) != getPageNum())
          {
            return;
          }
        }
        int localRow = globalRow - ((getPageNum()-1) * 100);

        for (int col = 1; col < vcoreModel.getColumnCount(); col++)
        {
          if(((JCheckBox)dialog.levelPanel.getComponent(col-1)).isSelected())
          {
            vcoreModel.setValueAt(new Integer(tempValue), localRow, col);
          }
        }
        // With Increment on, all checked columns of a row share one value, which rises by one per
        // row and stops at 65535; value 10 over rows 5 to 7 writes 10, 11, 12.
        if(!dialog.blankCheckBox.isSelected() && dialog.autoIncrementCheckBox.isSelected())
        {
          if(tempValue<65535)
            tempValue++;
        }
      }
      while (++currentRow <= end);
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          virtualTable.tableChanged(new TableModelEvent(vcoreModel));
        }
      });
    }
  }

  /**
   * Maps a 0-based global row to a 1-based page: rows 0 to 99 are page 1, and row 1204 is page 13.
   */
  int getPageFromRow(int row)
  {
    int page;
    page = (row/100)+1;
    return page;
  }

  /**
   * Shows Integer 0 as an empty cell; equals compares against a boxed Integer 0, so a zero of
   * another type, such as a Long, still prints.
   */
  class VcoreRenderer extends DefaultTableCellRenderer
  {
    private final int BLANK_VALUE;
    public VcoreRenderer()
    {
      BLANK_VALUE = 0;
    }
    public void setValue(Object value)
    {
      if(value.equals(BLANK_VALUE))
      {
        setText("");
      }
      else
      {
        setText(value.toString());
      }
    }
  }

  /**
   * Draws header-styled labels both for the row-number list and for table column 0.
   */
  class RowHeaderRenderer extends JLabel implements ListCellRenderer, TableCellRenderer
  {
    RowHeaderRenderer(JTable table)
    {
      JTableHeader header = table.getTableHeader();
      setOpaque(true);
      setBorder(BorderFactory.createEtchedBorder());
      setHorizontalAlignment(CENTER);
      setForeground(header.getForeground());
      setBackground(header.getBackground());
      setFont(header.getFont());
    }
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      setText((value == null) ? "" : value.toString());
      return this;
    }
    /**
     * Column 0 values are cast to String for the tooltip, so that column must hold Strings.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      setHorizontalAlignment(LEFT);
      setText(value.toString());
      setToolTipText((String)value);
      return this;
    }
    /**
     * These no-op overrides skip layout and property events on each render, as
     * DefaultTableCellRenderer does.
     */
    public void validate()
    {
    }
    public void revalidate()
    {
    }
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
    }
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
    {
    }
  }

  /**
   *
   * Setup the row header
   */
  JScrollPane doRowHeader(JTable table)
  {
    // The row count is captured once, so the list keeps the model's row count from when it was
    // built.
    final int NUMROWS = table.getModel().getRowCount();

    ListModel lm = new AbstractListModel()
    {
      public int getSize()
      {
        return NUMROWS;
      }
      // Numbers follow the current page; with 100 rows, page 13 row 0 shows 12*100+0+1-1000 = 201.
      // loadPage repaints the list after each switch.
      public Object getElementAt(int index)
      {
        // Pages above 10 are source pages, numbered again from 1.
        if(getPageNum() < NUMDESTPAGES+1)
        {
          return ((getPageNum() - 1) * NUMROWS) + index + 1;
        }
        else
        {
          return (((getPageNum() - 1) * NUMROWS) + index + 1)-(NUMDESTPAGES*NUMROWS);
        }
      }
    };
    rowHeader = new JList(lm);
    rowHeader.setFixedCellWidth(30);
    rowHeader.setFixedCellHeight(table.getRowHeight());
    rowHeader.setCellRenderer(new RowHeaderRenderer(table));

    JScrollPane scroll = new JScrollPane(table);
    scroll.setRowHeaderView(rowHeader);

    return scroll;
  }

  /**
   *
   * calls the underlying cookie to bring in the requested page. Note: that this
   * method just hands off the request to the cookie and then returns after setting
   * some flags. When the GDP Data has been recevied it notifies the pageLoaded()
   * Action Listener which will continue the load. As a consequence
   * you should not assume that after calling loadPage() the current page
   * is the page you are loading.
   * @param page the requested page number 1-20
   */
  private void loadPage(int page)
  {
    // Cleared first so a worker in waitTillLoaded keeps waiting until pageLoaded runs for this
    // request.
    loaded = false;
    int oldPage = getPageNum();
    try
    {
      // pageNum changes before the data arrives, so the row header and the workers' page check use
      // the new number at once.
      pageNum = page;
      getGDPCookie().loadGDPData(page, pageLoaded);
      rowHeader.repaint();
    }
    catch (IOException ex)
    {
      // On failure the old page number is restored and loaded is set, so a waiting worker wakes,
      // sees the mismatch and stops.
      pageNum = oldPage;
      loaded = true;
      ex.printStackTrace();
    }
  }

  /**
   * Callback handed to the cookie; it marks the page loaded, passes pageNum to the model, then
   * tells the page listeners.
   */
  private ActionListener pageLoaded = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      loaded = true;
      vcoreModel.gotNewData(getPageNum());
      firePageChanged();
    }
  };

  /**
   * Polls every 200 ms; an interrupt returns early even if the page has not loaded.
   */
  void waitTillLoaded()
  {
    while (!loaded)
    {
      try
      {
        Thread.sleep(200);
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
  }

  public int getPageNum()
  {
    return pageNum;
  }

  /**
   * Clicks the button for a 1-based page by skipping pageNum-1 group entries; for example, 13
   * skips the ten destination buttons and two source buttons, then clicks the third source button,
   * which loads page 13.
   */
  public void setPageNum(final int pageNum)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        Enumeration<AbstractButton> butts = buttons.getElements();
        for (int i=1; i < pageNum; i++)
        {
          butts.nextElement();
        }
        ((JToggleButton) butts.nextElement()).doClick();
      }
    });
  }
  /**
   * Any label change, source or destination, reloads both label arrays and fires a full data
   * change so the table repaints with them.
   */
  private class GlobalLabelChangeListener implements ChangeListener
  {
    public GlobalLabelChangeListener()
    {
    }
    public void stateChanged(ChangeEvent e)
    {
      if (vcoreModel != null)
      {
        String[] lab = GlobalLabelsProvider.instance().getGlobalLabelsData().getDestLabels();
        vcoreModel.setDestLabels(lab);
        lab = GlobalLabelsProvider.instance().getGlobalLabelsData().getSourceLabels();
        vcoreModel.setSourceLabels(lab);
        vcoreModel.fireTableDataChanged();
      }
    }
  }
}
