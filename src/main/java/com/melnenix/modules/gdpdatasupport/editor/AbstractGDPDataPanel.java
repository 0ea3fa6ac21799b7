/*
 * Base panel that shows one page of GDP data, which it gets either directly or on demand from a
 * GDPCookie, and whose content it builds in the background. Subclasses supply init, which runs
 * from the constructors, and createPanel, which builds the visible component. Every load path ends
 * in addData, which runs createPanel on a RequestProcessor thread and then swaps the result into
 * the panel on the Swing event thread. A reload goes through the cookie, with a listener that
 * rebuilds once new data exists. Panels built from a cookie start loading on their first
 * setVisible(true).
 */
package com.melnenix.modules.gdpdatasupport.editor;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPPageData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.ErrorManager;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;
import org.openide.util.TaskListener;

public abstract class AbstractGDPDataPanel extends JPanel {

    public static final Color MELNENIX_YELLOW_1 = new Color(0xff, 0xee, 0x2e);
    public static final Color MELNENIX_YELLOW_2 = new Color(0xfd, 0xd5, 0x30);

    private GDPPageData data;
    private GDPDataEditor topComp;
    private int pageNum;
    private Task loadRunTask;
    private GDPCookie cookie;
    private boolean dataAdded = false;
    private JComponent innerPanel = null;

    /**
     * The page is already known, so content is requested at once instead of waiting for the panel
     * to be shown.
     */
    public AbstractGDPDataPanel(GDPPageData data, GDPDataEditor topComp) {
        this.data = data;
        this.topComp = topComp;
        init();
        asyncAddData();
    }

    /**
     * Only records where the page comes from; nothing is loaded until setVisible(true) or an
     * explicit asyncAddData call.
     */
    public AbstractGDPDataPanel(GDPCookie cookie, int pageNum, GDPDataEditor topComp) {
        this.cookie = cookie;
        this.topComp = topComp;
        this.pageNum = pageNum;
        init();
    }

    protected GDPPageData getData() {
        // The page is fetched from the cookie once and cached. After that the field is returned
        // unchanged and the cookie is not consulted again.
        if (data == null) {
            data = cookie.getGDPDeviceData().getPage(pageNum);
        }
        return data;
    }

    protected GDPDataEditor getTopComp() {
        return topComp;
    }

    public void updateGDPData() {
        // The panel is emptied at once, but the rebuilt content appears only after createPanel
        // finishes in the background.
        removeAll();
        System.out.println("AbstractGDPDataPanel.updateGDPData called");
        addData();
    }

    public void asyncAddData() {
        System.out.println("AbstractGDPDataPanel.asyncAddData called " + Integer.toHexString(hashCode()));
        // When the page is not yet available, the cookie is asked to load it, and
        // dataLoadedListener carries on once loading is done.
        if (getData() != null) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    addData();
                }
            });
        } else {
            try {
                cookie.loadGDPData(pageNum, dataLoadedListener);
            } catch (IOException ex) {
                ErrorManager.getDefault().notify(ex);
            }
        }
    }

    ActionListener dataLoadedListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            System.out.println("AbstractGDPDataPanel.dataLoadedListener hit");
            // Moves to the event thread before calling addData, whichever thread the cookie
            // notifies on.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    addData();
                }
            });
        }
    };
    TaskListener loadListener = new TaskListener() {

        public void taskFinished(Task task) {
            System.out.println("AbstractGDPDataPanel.loadListener hit");
            addData();
            loadRunTask.removeTaskListener(loadListener);
        }
    };

    public void asyncReloadData() {
        try {
            // The listener is registered before the reload starts so that a notification sent
            // during reloadGDPData is not missed. It is removed again if the reload fails to
            // start.
            cookie.addDataLoadedListener(reloadedListener);
            cookie.reloadGDPData(pageNum);
        } catch (IOException ex) {
            cookie.removeDataLoadedListener(reloadedListener);
            ErrorManager.getDefault().notify(ex);
        }
    }
    /**
     * It removes itself after the first notification that finds data loaded, so each
     * asyncReloadData call rebuilds the panel once.
     */
    ActionListener reloadedListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            System.out.println("AbstractGDPDataPanel.reloadedListener hit");
            // The reload's first notice tells that the data was cleared; the page comes later.
            if (cookie.getGDPDeviceData() == null) {
                return;
            }
            addData();
            cookie.removeDataLoadedListener(reloadedListener);
        }
    };

    @Override
    public void setVisible(boolean aFlag) {
        // dataAdded becomes true only when addData runs, so each setVisible(true) before that
        // starts another asyncAddData.
        if (aFlag && !dataAdded) {
            asyncAddData();
        }
        super.setVisible(aFlag);
    }

    private void addData() {
        // innerPanel is written on the background thread and read in the event-thread runnable,
        // which is queued only after the task finishes.
        dataAdded = true;
        // build the panel off the EDT, then swap it in on the EDT
        Task addDataTask = new Task(new Runnable() {

            public void run() {
                innerPanel = createPanel();
            }
        });
        addDataTask.addTaskListener(new TaskListener() {

            public void taskFinished(final Task task) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        // Clears any earlier content, so the panel holds only the component most
                        // recently assigned to innerPanel.
                        removeAll();
                        setLayout(new BorderLayout());
                        add(innerPanel, BorderLayout.CENTER);
                        revalidate();
                    }
                });
            }
        });
        RequestProcessor.getDefault().post(addDataTask);
    }

    public void addNotify() {
        super.addNotify();
        // Logs the identity hash in hex so that the attach, detach and finalization messages of
        // one instance can be matched.
        System.out.println("AbstractGDPDataPanel.addNotify " + Integer.toHexString(hashCode()));
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        System.out.println("AbstractGDPDataPanel.removeNotify " + Integer.toHexString(hashCode()));
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        System.out.println("AbstractGDPDataPanel.finalize() " + Integer.toHexString(hashCode()));
    }

    /**
     * Called on a RequestProcessor thread, not the Swing event thread; the component it returns is
     * added on the event thread.
     */
    protected abstract JComponent createPanel();

    /**
     * Runs inside the superclass constructor, before subclass field initializers. In the first
     * constructor it also runs before asyncAddData.
     */
    protected abstract void init();
}
