// Stand-in for the host program's main window; the real host is not part of this project.
package Appleseed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class AppleseedFrame extends JFrame {
    public OSystem m_OSystem = new OSystem();
    public JDialog m_ProgressDialog;
    private final boolean usUnits;
    private final Preferences preferences;

    /**
     * @param usUnits true when the user prefers US units.
     * @param preferences The node that processors store their settings in.
     */
    public AppleseedFrame(boolean usUnits, Preferences preferences) {
        this.usUnits = usUnits;
        this.preferences = preferences;
    }

    public OSystem getOnsetSystem() { return m_OSystem; }

    public SimpleDateFormat getDateFormat(int style) {
        return (SimpleDateFormat) DateFormat.getDateTimeInstance(style, style);
    }

    public boolean getUnitsPreference() { return usUnits; }

    public Preferences getPreferences() { return preferences; }

    public static boolean isOnMac() {
        return System.getProperty("os.name").startsWith("Mac");
    }
}
