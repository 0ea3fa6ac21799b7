/*
 * Tests for the global label files: loading one into the GlobalLabelsTopComponent singleton,
 * saving it back through the window's Savable, and what a table edit changes. A label file is
 * written to a temp folder, wrapped in a LocalFileSystem and found as a LabelDataObject once the
 * fixture's loaders are registered. The window and GlobalLabelsProvider's data are shared, so each
 * test reads its own file into them before checking. Row sorting in LabelEditorPanel is checked on
 * its own.
 */
package com.melnenix.modules.globallabels;

import com.talia.modules.ipsfilesystem.StandInFixture;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.junit.Test;
import org.netbeans.api.actions.Savable;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataObject;
import static org.junit.Assert.*;

public class GlobalLabelsTest {

    /**
     * Each line starts with a 1-based index; the second field lands in the destination labels and
     * the fourth in the source labels, so index 10 fills destination slot 9.
     */
    private static final List<String> LINES = Arrays.asList(
            "1,CAM 1,Camera one,VT 1,Tape one", "2,CAM 2,,VT 2,", "10,L2,,,S2 desc");

    private static LabelDataObject labelFile(File dir) throws Exception {
        File f = new File(dir, "studio.lbl");
        Files.write(f.toPath(), LINES);
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(dir);
        // Must run before DataObject.find, or the .lbl file is not claimed by the label loader.
        StandInFixture.registerLoaders();
        return (LabelDataObject) DataObject.find(fs.getRoot().getFileObject("studio.lbl"));
    }

    @Test
    public void labelFileLoadsIntoTheWindowAndSavesBack() throws Exception {
        File dir = Files.createTempDirectory("labels").toFile();
        LabelDataObject dobj = labelFile(dir);
        // findInstance returns the same window to every test, so each test first reads its own
        // file into it.
        GlobalLabelsTopComponent tc = GlobalLabelsTopComponent.findInstance();
        tc.readFile(dobj);
        assertEquals("CAM 1", tc.getDestLabels()[0]);
        assertEquals("L2", tc.getDestLabels()[9]);
        assertEquals("VT 2", tc.getSourceLabels()[1]);
        assertFalse(dobj.isModified());
        // Overwrites the file so that the save below is proven to write the window's data rather
        // than leave the file alone.
        Files.write(new File(dir, "studio.lbl").toPath(), Arrays.asList("stale"));
        // File > Save with the window active: the platform's Save action looks for a Savable
        tc.getLookup().lookup(Savable.class).save();
        // The rewritten file matches the original lines, empty fields and all.
        assertEquals(LINES, Files.readAllLines(new File(dir, "studio.lbl").toPath()));
    }

    @Test
    public void tableEditMarksTheFileModifiedAndTellsTheEditorsThatReadTheLabels() throws Exception {
        LabelDataObject dobj = labelFile(Files.createTempDirectory("labels").toFile());
        GlobalLabelsTopComponent tc = GlobalLabelsTopComponent.findInstance();
        tc.readFile(dobj);
        // A one-element array lets the anonymous listener count calls.
        final int[] told = {0};
        GlobalLabelsData data = GlobalLabelsProvider.instance().getGlobalLabelsData();
        ChangeListener l = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                told[0]++;
            }
        };
        // Removed in finally so the shared data does not keep this listener for later tests.
        data.addDestChangeListener(l);
        try {
            // Row 5, column 1 is destination label index 5, the sixth destination.
            tc.panel.destTableModel.setValueAt("MON 6", 5, 1);
        } finally {
            data.removeDestChangeListener(l);
        }
        assertTrue(dobj.isModified());
        // Exactly one notification for one cell edit.
        assertEquals(1, told[0]);
        assertEquals("MON 6", data.getDestLabels()[5]);
        // Slot 6 stays empty, so only the edited row changed.
        assertEquals("", data.getDestLabels()[6]);
    }

    @Test
    public void labelsSortInNaturalOrder() {
        // RowComparator is an inner class and needs a LabelEditorPanel instance to build it.
        LabelEditorPanel.RowComparator rows = new LabelEditorPanel().new RowComparator();
        assertTrue(rows.compare("L2", "L10") < 0);
        // Numbers compare by value, so "CAM 9" sorts before "CAM10" whether or not a space comes
        // before the digits.
        assertTrue(rows.compare("CAM 9", "CAM10") < 0);
        // An empty label sorts after a non-empty one.
        assertTrue(rows.compare("", "A") > 0);
    }
}
