/*
 * Supplies an options panel built once around a property sheet of the shared settings bean. Edits
 * go straight into the bean, so the controller keeps no pending state: update, applyChanges and
 * cancel do nothing, isValid is always true and isChanged always false.
 */
package com.melnenix.modules.devicefinder;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import javax.swing.JComponent;
import org.netbeans.spi.options.AdvancedOption;
import org.netbeans.spi.options.OptionsPanelController;
import org.openide.ErrorManager;
import org.openide.explorer.propertysheet.PropertySheet;
import org.openide.nodes.BeanNode;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * Shows DeviceFinderSettings (its "Port") in Tools > Options, on a property sheet of the bean; a
 * change there applies at once, and DeviceFinder rebinds on it.
 */
public class DeviceFinderOptions extends AdvancedOption {

    public String getDisplayName() {
        return "Device Finder";
    }

    public String getTooltip() {
        return "The UDP port on which IPS units are discovered";
    }

    public OptionsPanelController create() {
        return new OptionsPanelController() {
            // Created on the first getComponent call and returned again on every later call, so
            // the bean is introspected once per controller.
            private PropertySheet sheet;

            public void update() {
            }

            public void applyChanges() {
            }

            public void cancel() {
            }

            public boolean isValid() {
                return true;
            }

            public boolean isChanged() {
                return false;
            }

            // Any Lookup passed in is ignored; the sheet always shows the shared settings
            // instance.
            public JComponent getComponent(Lookup masterLookup) {
                if (sheet == null) {
                    sheet = new PropertySheet();
                    try {
                        // BeanNode builds the sheet's properties by introspecting the bean. If
                        // that fails, the error is reported and the sheet stays empty but is still
                        // returned.
                        sheet.setNodes(new Node[] {new BeanNode<DeviceFinderSettings>(DeviceFinderSettings.getShared())});
                    } catch (IntrospectionException ex) {
                        ErrorManager.getDefault().notify(ex);
                    }
                }
                return sheet;
            }

            public HelpCtx getHelpCtx() {
                return HelpCtx.DEFAULT_HELP;
            }

            public void addPropertyChangeListener(PropertyChangeListener l) {
            }

            public void removePropertyChangeListener(PropertyChangeListener l) {
            }
        };
    }
}
