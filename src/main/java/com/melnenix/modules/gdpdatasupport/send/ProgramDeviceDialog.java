/*
 * Builds a GridBag form of label, field and optional Browse button rows. The checkbox switches the
 * configuration path and address on or off. The getters hand the caller the raw contents, which
 * are not checked here, so empty text is possible.
 */
package com.melnenix.modules.gdpdatasupport.send;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The Program Device dialog: the firmware file, the new serial number, and optionally a saved
 * configuration (.cbd) to send afterwards with its address.
 */
public class ProgramDeviceDialog extends JPanel {

    private static final long serialVersionUID = 1L;
    private final JTextField tfiPath = new JTextField(30);
    private final JTextField serialNum = new JTextField(10);
    private final JCheckBox config = new JCheckBox("Send a configuration afterwards");
    private final JTextField configPath = new JTextField(30);
    /**
     * Address range 0 to 65535, starting at 1 with step 1; the model holds Integer values, which
     * getAddress relies on.
     */
    private final JSpinner address = new JSpinner(new SpinnerNumberModel(1, 0, 65535, 1));

    public ProgramDeviceDialog() {
        super(new GridBagLayout());
        // Rows 0, 1, 3 and 4 go through row(); row 2 is left for the checkbox, which spans all
        // three columns.
        row(0, "Firmware (.tfi):", tfiPath, browse(tfiPath, "tfi", "Firmware images (*.tfi)"));
        row(1, "Serial number:", serialNum, null);
        GridBagConstraints c = constraints(0, 2);
        c.gridwidth = 3;
        add(config, c);
        row(3, "Configuration (.cbd):", configPath, browse(configPath, "cbd", "Saved configurations (*.cbd)"));
        row(4, "Address:", address, null);
        config.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableConfig();
            }
        });
        // Called once here because the checkbox starts unchecked, so the path and address start
        // disabled rather than waiting for the first click.
        enableConfig();
    }

    private void enableConfig() {
        configPath.setEnabled(config.isSelected());
        address.setEnabled(config.isSelected());
    }

    /**
     * Every cell is anchored to the left, with 4 pixels of padding above and below and 6 at the
     * sides.
     */
    private static GridBagConstraints constraints(int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 6, 4, 6);
        return c;
    }

    private void row(int y, String label, java.awt.Component field, JButton button) {
        add(new JLabel(label), constraints(0, y));
        GridBagConstraints c = constraints(1, y);
        // Only the field column stretches, taking all extra width through weightx 1, so labels and
        // buttons keep their preferred size.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(field, c);
        // A null button leaves column 2 of that row empty.
        if (button != null) {
            add(button, constraints(2, y));
        }
    }

    private JButton browse(final JTextField target, final String ext, final String description) {
        JButton b = new JButton("Browse...");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Starts at the typed path if there is one. Otherwise both Browse buttons,
                // including the .cbd one, open in the remembered firmware folder from the shared
                // settings.
                File start = target.getText().length() > 0 ? new File(target.getText()) : SendTFISettings.getShared().getFirmwarePath();
                JFileChooser chooser = new JFileChooser(start);
                chooser.setFileFilter(new FileNameExtensionFilter(description, ext));
                if (chooser.showOpenDialog(ProgramDeviceDialog.this) == JFileChooser.APPROVE_OPTION) {
                    // Only an approved choice replaces the text; cancelling leaves the field as it
                    // was.
                    target.setText(chooser.getSelectedFile().getPath());
                }
            }
        });
        return b;
    }

    public String getTFIPath() {
        return tfiPath.getText();
    }

    public String getSerialNum() {
        return serialNum.getText();
    }

    /**
     * True when the caller should also send the configuration; the path and address are only
     * enabled in that case.
     */
    public boolean doConfig() {
        return config.isSelected();
    }

    public int getAddress() {
        return ((Integer) address.getValue()).intValue();
    }

    public String getConfigPath() {
        return configPath.getText();
    }
}
