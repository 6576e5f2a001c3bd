/*
 * Exercises the GPP processor end to end: each test starts from a cleared preferences node and a
 * hidden US-units host frame, registers the processor and loads the sample CSV data set. Tests
 * that need the modal dialog go through run, which calls process on the test thread while a helper
 * thread finds the showing dialog and performs the user's typing and clicks on the event thread.
 * The dialog's private controls are reached by reflection through field, set and click. The
 * assertions then read back the channels process appended, the stored settings, or values from
 * dialogs built directly without modality.
 */
package Processors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Appleseed.AppleseedFrame;
import Appleseed.HostMain;
import Appleseed.OPlotDialog;
import OLServices.OChannel;
import OLServices.ODataSet;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

/** Drives the processor as the host starts it, with the real modal dialog, on the sample data set. */
public class OProcessorGPPTest {
    private AppleseedFrame frame;
    private OProcessorGPP processor;
    private ODataSet dataSet;

    @Before
    public void setUp() throws Exception {
        Preferences prefs = Preferences.userRoot().node("gpp-processor-test");
        // The node is removed first so settings stored by an earlier test cannot prefill the
        // dialog; a removed node can no longer be used, so the frame gets a fresh one by looking
        // the path up again.
        prefs.removeNode();
        frame = new AppleseedFrame(true, Preferences.userRoot().node("gpp-processor-test"));
        processor = new OProcessorGPP(frame);
        processor.initObject(frame, true);
        // The sample set holds four series, the count cancelAddsNothing expects to stay unchanged.
        dataSet = HostMain.readDataSet("stubs/sample.csv");
    }

    @Test
    public void registersDependenciesDescriptionIconAndHelp() {
        // IDs 1, 2 and 6 are the temperature, RH and dew point kinds readDataSet assigns; the
        // three lists are parallel, entry i of each describing the same ID.
        assertEquals(Arrays.asList(1, 2, 6), processor.getChannelDepList());
        assertEquals(Arrays.asList(true, true, true), processor.getChannelDepMustBeEnabled());
        assertEquals(Arrays.asList(true, true, true), processor.getChannelDepRequired());
        assertTrue(processor.getDescription().contains("1.4"));
        assertEquals(48, processor.getIcon().getIconWidth());
        assertEquals(48, processor.getIcon().getIconHeight());
        // initObject copies the help folder out, so the path must name an existing file
        // afterwards, not only end in gpp.htm.
        assertTrue(processor.helpPath.endsWith("gpp.htm") && new File(processor.helpPath).isFile());
    }

    @Test
    public void createsGrainsAndDewPointSeriesFromTheChosenSeries() throws Exception {
        // Units index 1 is meters, as the stored Altitude line shows; the dew point box keeps its
        // default, which adds a second series.
        assertTrue(run(d -> {
            set(d, "altitudeField", "0");
            ((JComboBox) field(d, "altitudeUnitsBox")).setSelectedIndex(1);
            set(d, "seriesNameField", "Office grains");
            set(d, "userNotesArea", "First run");
            click(d, "createSeriesButton");
        }));
        // The two new series follow the four read from the file: grains at index 4, dew point at
        // index 5.
        assertEquals(6, dataSet.getChannels().size());
        OChannel grains = channel(4), dewPoint = channel(5);
        // Both new series get these same custom info lines, with the notes wrapped in HTML.
        String[] info = {"Grains parameters:", "Altitude: 0.000 meters", "User notes:", "<HTML>First run</HTML>"};

        assertEquals(13, grains.getChanIdentifier());
        assertEquals("Office grains", grains.getLongDescription());
        assertArrayEquals(info, grains.getCustomInfo());
        // Humidity ratio 621.98 e / (p - e) in g/kg, with e from the Magnus formula, at 1013.25 hPa.
        double e = 0.5 * 6.112 * Math.exp(17.62 * 20 / (243.12 + 20));
        // The expectation assumes the first sample is 20 °C at 50 % RH: e ≈ 0.5 × 23.33 ≈ 11.66
        // hPa, giving about 621.98 × 11.66 / 1001.59 ≈ 7.24 g/kg.
        assertEquals(621.98 * e / (1013.25 - e), grains.getSensorData()[0], 0.05);
        assertEquals(7.27 * 7, grains.convertToUnits(1).getSensorData()[0], 0.1);

        assertEquals(6, dewPoint.getChanIdentifier());
        assertArrayEquals(info, dewPoint.getCustomInfo());
        double g = Math.log(e / 6.112);
        // Inverting Magnus: g = ln(11.66 / 6.112) ≈ 0.646, so the dew point is about 243.12 ×
        // 0.646 / 16.97 ≈ 9.26 °C.
        assertEquals(243.12 * g / (17.62 - g), dewPoint.getSensorData()[0], 0.05);

        // Below freezing (fifth sample) the grains come from the saturation pressure over ice
        // (Magnus over ice) at the dew point.
        double td = dewPoint.getSensorData()[4], ice = 6.112 * Math.exp(22.46 * td / (272.62 + td));
        // The expected value is built from the processor's own dew point for that sample, so this
        // checks the ice branch of the grains calculation on its own.
        assertEquals(621.98 * ice / (1013.25 - ice), grains.getSensorData()[4], 0.01);

        // A -888.88 temperature (third sample) or RH (fourth) passes through to both outputs.
        for (OChannel c : new OChannel[] {grains, dewPoint}) {
            // A zero tolerance means the marker must come through exactly, not be recomputed.
            assertEquals(-888.88, c.getSensorData()[2], 0);
            assertEquals(-888.88, c.getSensorData()[3], 0);
        }
    }

    @Test
    public void cancelAddsNothing() throws Exception {
        // process reports true even when the user cancels; only the channel count shows nothing
        // was added.
        assertTrue(run(d -> click(d, "cancelButton")));
        assertEquals(4, dataSet.getChannels().size());
    }

    @Test
    public void withoutDataSetProcessReturnsFalse() {
        // With no data set process must return before showing the dialog, since no helper thread
        // is running here to close a modal one.
        assertFalse(processor.process(new OPlotDialog(null), OProcessorGPP.QUERY_NAME));
    }

    @Test
    public void settingsComeBackAfterAConfirmedRunOnly() throws Exception {
        // This confirmed run stores the settings; the grouping comma in 1,500 comes back exactly
        // as typed.
        run(d -> {
            set(d, "altitudeField", "1,500");
            ((JComboBox) field(d, "altitudeUnitsBox")).setSelectedIndex(1);
            ((AbstractButton) field(d, "addDewPointCheckBox")).setSelected(false);
            set(d, "userNotesArea", "kept");
            click(d, "createSeriesButton");
        });
        // An unticked dew point box adds only the grains series.
        assertEquals(5, dataSet.getChannels().size());
        // Two cancelled runs are needed: the first shows a confirmed run's values come back, the
        // second that typing 99 and cancelling did not overwrite them.
        for (int i = 0; i < 2; i++) {
            run(d -> {
                assertEquals("1,500", ((JTextComponent) field(d, "altitudeField")).getText());
                assertEquals(1, ((JComboBox) field(d, "altitudeUnitsBox")).getSelectedIndex());
                assertFalse(((AbstractButton) field(d, "addDewPointCheckBox")).isSelected());
                assertEquals("kept", ((JTextComponent) field(d, "userNotesArea")).getText());
                set(d, "altitudeField", "99");
                click(d, "cancelButton");
            });
        }
    }

    @Test
    public void helpShowsTheInstalledPage() throws Exception {
        // process cannot return until the dialog closes, so after the help check the action still
        // has to cancel.
        run(d -> {
            click(d, "helpButton");
            // The host frame is a JFrame too but is never shown, so the only showing JFrame is the
            // help window, which modality does not block.
            JFrame help = (JFrame) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JFrame && w.isShowing()).findFirst().get();
            JEditorPane page = (JEditorPane) ((JScrollPane) help.getContentPane().getComponent(0)).getViewport().getView();
            assertEquals(new File(processor.helpPath).toURI().toURL(), page.getPage());
            help.dispose();
            click(d, "cancelButton");
        });
    }

    @Test
    public void altitudeInMetersIsConvertedToFeet() throws Exception {
        // Index 1 is meters and 0 is feet, so the loop enters 1,000 m and then 3,281 ft, both
        // about the same height.
        String[] altitudes = {"1,000", "3,281"};
        for (int i = 0; i < 2; i++) {
            int units = 1 - i;
            String altitude = altitudes[i];
            run(d -> {
                set(d, "altitudeField", altitude);
                ((JComboBox) field(d, "altitudeUnitsBox")).setSelectedIndex(units);
                click(d, "createSeriesButton");
            });
        }
        // Each confirmed run appends a grains and a dew point series, so the second run's pair
        // sits at indexes 6 and 7.
        assertEquals("Altitude: 1000.000 meters", channel(4).getCustomInfo()[1]);
        assertEquals("Altitude: 3281.000 feet", channel(6).getCustomInfo()[1]);
        assertEquals(channel(4).getSensorData()[0], channel(6).getSensorData()[0], 1e-9);
        assertEquals(channel(5).getSensorData()[0], channel(7).getSensorData()[0], 1e-9);
    }

    @Test
    public void unparsableAltitudeIsZeroAndEmptyNotesAddNoLines() throws Exception {
        run(d -> {
            set(d, "altitudeField", "high");
            click(d, "createSeriesButton");
        });
        // Unparsable text counts as 0, the units box stays on its first entry (feet with cleared
        // settings) and empty notes add no User notes lines.
        assertArrayEquals(new String[] {"Grains parameters:", "Altitude: 0.000 feet"}, channel(4).getCustomInfo());
    }

    @Test
    public void notesBecomeHtmlWithBreaks() {
        // Passing false builds a non-modal dialog, so it can be used directly without run.
        OProcessorGPP$GPPDialog d = new OProcessorGPP$GPPDialog(processor, frame, "", new OPlotDialog(dataSet), false);
        d.i_strUserNotes = "a\nb";
        assertEquals("<HTML>a<br>b</HTML>", d.getUserNotes());
        // A 40-character word followed by a space is broken after the space, while a 70-character
        // run with no space is cut at 60.
        d.i_strUserNotes = "x".repeat(40) + " y";
        assertEquals("<HTML>" + "x".repeat(40) + " <br>y</HTML>", d.getUserNotes());
        d.i_strUserNotes = "z".repeat(70);
        assertEquals("<HTML>" + "z".repeat(60) + "<br>" + "z".repeat(10) + "</HTML>", d.getUserNotes());
        d.i_strUserNotes = "";
        // Empty notes give null rather than an empty HTML body.
        assertNull(d.getUserNotes());
    }

    @Test
    public void nameAndNotesAreCapped() throws Exception {
        OProcessorGPP$GPPDialog d = new OProcessorGPP$GPPDialog(processor, frame, "", new OPlotDialog(dataSet), false);
        set(d, "seriesNameField", "n".repeat(20));
        set(d, "seriesNameField", "n".repeat(21));
        // setText replaces the whole text in one edit, so the size filter refuses the 21-character
        // text as a whole and the earlier 20 characters stay.
        assertEquals("n".repeat(20), ((JTextComponent) field(d, "seriesNameField")).getText());
        set(d, "userNotesArea", "n".repeat(256));
        set(d, "userNotesArea", "n".repeat(257));
        assertEquals(256, ((JTextComponent) field(d, "userNotesArea")).getText().length());
    }

    @Test
    public void dialogWithOnlyItsOwnerIsBuiltWithoutModality() {
        OProcessorGPP$GPPDialog d = new OProcessorGPP$GPPDialog(processor);
        // The one-argument constructor takes its owner from the processor's frame.
        assertEquals(frame, d.getOwner());
        assertFalse(d.isModal());
    }

    interface User {
        /**
         * Declaring Exception lets actions call the reflective helpers without wrapping.
         */
        void act(OProcessorGPP$GPPDialog d) throws Exception;
    }

    /** Runs process while another thread waits for the modal dialog and does the user's part. */
    private boolean run(User user) throws Exception {
        // A one-element array lets the lambdas hand a failure back to the test thread.
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                OProcessorGPP$GPPDialog d = null;
                // Polls every 20 ms until process has made the modal dialog visible.
                while (d == null) {
                    Thread.sleep(20);
                    d = (OProcessorGPP$GPPDialog) Arrays.stream(Window.getWindows())
                        .filter(w -> w instanceof OProcessorGPP$GPPDialog && w.isShowing()).findFirst().orElse(null);
                }
                OProcessorGPP$GPPDialog dialog = d;
                // Swing controls are touched on the event thread; invokeAndWait holds this thread
                // until the action has run.
                SwingUtilities.invokeAndWait(() -> {
                    try {
                        user.act(dialog);
                    } catch (Throwable t) {
                        // Disposing the dialog on failure lets the blocked process call return, so
                        // the failure is rethrown instead of hanging the test.
                        failure[0] = t;
                        dialog.dispose();
                    }
                });
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        // Daemon, so a helper that never finds a dialog does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        // The test thread is not the event thread, so the modal dialog blocks here while the event
        // thread keeps serving the helper's actions.
        boolean result = processor.process(new OPlotDialog(dataSet), OProcessorGPP.QUERY_NAME);
        thread.join();
        // Failed assertions inside an action are AssertionErrors, so the Error branch is what
        // makes them fail the test.
        if (failure[0] instanceof Exception) {
            throw (Exception) failure[0];
        } else if (failure[0] != null) {
            throw (Error) failure[0];
        }
        return result;
    }

    private OChannel channel(int index) {
        return (OChannel) dataSet.getChannels().get(index);
    }

    private static Object field(Object dialog, String name) throws Exception {
        // getDeclaredField finds only fields declared on the dialog class itself, not inherited
        // ones; setAccessible opens the private controls.
        Field f = OProcessorGPP$GPPDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(dialog);
    }

    /**
     * setText goes through the control's document, so its size filter applies.
     */
    private static void set(Object dialog, String name, String text) throws Exception {
        ((JTextComponent) field(dialog, name)).setText(text);
    }

    /**
     * doClick runs the button's listeners before returning, so a confirm or cancel has taken
     * effect when it returns.
     */
    private static void click(Object dialog, String name) throws Exception {
        ((AbstractButton) field(dialog, name)).doClick();
    }
}
