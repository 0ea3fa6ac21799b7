package com.talia.modules.ipsfilesystem;

import java.awt.Dialog;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import javax.swing.JDialog;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * The tests' dialogs: every message is kept and answered Yes/OK; progress dialogs are not shown.
 * A dialog with its own buttons (a panel to fill) is handed to the user set for the next one.
 */
public class RecordingDialogs extends DialogDisplayer {

    public static final List<Object> MESSAGES = new CopyOnWriteArrayList<Object>();
    public static volatile Consumer<DialogDescriptor> user;

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        MESSAGES.add(descriptor.getMessage());
        Consumer<DialogDescriptor> u = user;
        if (u != null && descriptor instanceof DialogDescriptor) {
            user = null;
            u.accept((DialogDescriptor) descriptor);
        }
        return NotifyDescriptor.YES_OPTION;
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        return new JDialog();
    }
}
