// Stand-in for the host program's Swing helpers; the real host is not part of this project.
package Appleseed;

import OLServices.OMeasurement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class OSwingUtilities {
    /**
     * @return min, max, average and standard deviation of the values, missing samples left out.
     */
    public static double[] getStatistics(double[] allValues) {
        double[] values = Arrays.stream(allValues).filter(v -> v != OMeasurement.MISSING).toArray();
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY, sum = 0, sumSq = 0;
        for (double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
            sum += v;
        }
        double average = sum / values.length;
        for (double v : values) {
            sumSq += (v - average) * (v - average);
        }
        return new double[] {min, max, average, Math.sqrt(sumSq / values.length)};
    }

    public static void centerWindow(Window window) {
        window.setLocationRelativeTo(null);
    }

    public static void printStackTrace(Exception ex, OSystem log) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        log.writeLoggingMessage(trace.toString());
    }

    public static TitledBorder createTitledBorder(String title, Color color) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), title);
    }

    public static JDialog showGenericProgressDialog(AppleseedFrame frame, boolean modal, String title,
        String message) {
        JDialog dialog = new JDialog(frame, title, modal);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        dialog.add(new JLabel(message), BorderLayout.NORTH);
        dialog.add(bar, BorderLayout.SOUTH);
        dialog.pack();
        centerWindow(dialog);
        dialog.setVisible(true);
        return dialog;
    }

    /** Shows a help page in its own window, which a modal dialog does not block. */
    public static JFrame showHelpPage(String path) throws IOException {
        JFrame window = new JFrame(path);
        window.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        window.add(new JScrollPane(new JEditorPane(new File(path).toURI().toURL())));
        window.setSize(600, 400);
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.setVisible(true);
        return window;
    }
}
