/*
 * Shows a dialog where the user picks temperature, relative humidity and dew point series from the
 * parent plot dialog's data set, enters an altitude and its units, chooses whether to add a dew
 * point series, and names the result and adds notes. While it is built, layoutComponents fills the
 * owner's tempChannels, humidityChannels and dewPointChannels lists and lists each one in a combo
 * box in the same order, so a box index is also a list index; applyPrefs then restores the last
 * saved entries. confirm writes the chosen channels into the owner's selected fields and copies
 * the entries into the public i_ fields, saves preferences, sets i_bOKClicked and disposes.
 * OProcessorGPP.process shows the dialog as modal and reads those fields once setVisible returns.
 */
package Processors;

import Appleseed.AppleseedFrame;
import Appleseed.DocumentSizeFilter;
import Appleseed.ODialog;
import Appleseed.OPlotDialog;
import Appleseed.OSwingUtilities;
import Appleseed.UIMessageLibrary;

import OLServices.OChannel;
import OLServices.ODataSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

public class OProcessorGPP$GPPDialog extends ODialog {

    private AppleseedFrame frame;
    private ODataSet dataSet;
    /**
     * Whole-number pattern with grouping, used to display, save and parse the altitude, so "1,250"
     * parses to 1250 and a stored 1234.6 displays as "1,235".
     */
    private DecimalFormat altitudeFormat = new DecimalFormat("##,##0");
    /**
     * Taken from the frame in the constructor; confirm sets its time zone to that of the chosen
     * temperature channel's first sample.
     */
    private SimpleDateFormat dateFormat;
    private TimeZone timeZone = TimeZone.getDefault();

    //  Buttons
    private JButton createSeriesButton = new JButton(OProcessorGPP.processorsBundle.getString("create.new.series")),
       cancelButton = new JButton(OProcessorGPP.processorsBundle.getString("cancel")),
       helpButton = new JButton(OProcessorGPP.processorsBundle.getString("help"));

    //  Fields
    JCheckBox addDewPointCheckBox;
    /**
     * Each series box lists its owner channel list in list order, so getSelectedIndex can be used
     * directly as the list index in confirm.
     */
    private JComboBox altitudeUnitsBox,
        tempSeriesBox,
        dewPointSeriesBox,
        humiditySeriesBox;
    private JLabel resultNameLabel;
    private JTextField seriesNameField;
    private JFormattedTextField altitudeField;
    private JTextArea userNotesArea;
    private JScrollPane notesScrollPane;

    //  Panels
    private JPanel seriesPanel, altitudePanel, innerPanel, buttonPanel;

    //  Return data members.
    public double i_dAltitude = 0.0;
    /**
     * True when the first units entry (ALTITUDE_STR_US) was selected at confirm, false for the
     * second (ALTITUDE_STR_SI).
     */
    public boolean i_bAltitudeUnits = true;
    public boolean i_bOverlapOnly = true;
    /**
     * Stays false unless confirm runs; process creates no series while it is false.
     */
    public boolean i_bOKClicked = false;
    /**
     * Set only in confirm, from the series name field.
     */
    public String i_strChannelName = null;
    /**
     * Null until confirm copies the notes text; getUserNotes needs it set.
     */
    public String i_strUserNotes = null;
    public OChannel i_ochanBaroChan = null;

    /**
     * Margins and gap are pixel insets for the grid layout; topMargin drops by 7 on narrow
     * screens.
     */
    private int leftMargin = 14;
    private int rightMargin = 14;
    private int topMargin = 14;
    private int bottomMargin = 14;
    private int gap = 3;

    //  The processor that owns this dialog.
    final OProcessorGPP owner;

    //C Sets up the GPP dialog.
    public OProcessorGPP$GPPDialog(final OProcessorGPP useOwner, AppleseedFrame parentFrame,
        String dlgName, OPlotDialog parentPlotDialog,
        boolean bIsModal) {
        super(parentFrame, parentPlotDialog, bIsModal);
        owner = useOwner;

        ButtonGroup buttonGroupUnits = new ButtonGroup();
        addDewPointCheckBox = new JCheckBox(
            OProcessorGPP.processorsBundle.getString("add.altitude.corrected.dew.point"));
        altitudeUnitsBox = new JComboBox();
        tempSeriesBox = new JComboBox();
        dewPointSeriesBox = new JComboBox();
        humiditySeriesBox = new JComboBox();

        resultNameLabel = new JLabel();
        // The name field starts with the bundle's default series name.
        seriesNameField = new JTextField(OProcessorGPP.processorsBundle.getString("grains"));
        // The field parses and formats with altitudeFormat, so the same grouping rules apply to
        // typing and display.
        altitudeField = new JFormattedTextField(altitudeFormat);
        userNotesArea = new JTextArea(5, 30);

        notesScrollPane = new JScrollPane(userNotesArea);

        seriesPanel = new JPanel();
        altitudePanel = new JPanel();
        innerPanel = new JPanel();
        buttonPanel = new JPanel();

        // Logged once the ODialog base has been built, before any components are laid out.
        parentFrame.getOnsetSystem().writeLoggingMessage("done with super");

        setTitle(dlgName);
        frame = parentFrame;
        // With no parent plot dialog, as in the one-argument constructor, the data set is null;
        // this is only logged, and layout still runs with the null data set.
        dataSet = (parentPlotDialog == null) ? null : parentPlotDialog.getDataSet();

        if(dataSet==null) {
            owner.getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorGPP.GPPDialog" +
            " - no dataset available");
        }

        dateFormat = frame.getDateFormat(2);

        // An exception from layout, pack or centering is logged rather than thrown, so the
        // constructor always returns a dialog, possibly with incomplete contents.
        try {
            layoutComponents();
            pack();
            OSwingUtilities.centerWindow(this);
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, parentFrame.getOnsetSystem());
        }
    }

    //  Dialog is NOT modal.
    public OProcessorGPP$GPPDialog(OProcessorGPP useOwner) {
       // No parent plot dialog is passed, so the data set is null, the title is empty and the
       // dialog is not modal.
       this(useOwner, useOwner.getAppleseedFrame(), "", null, false);
    }

    //C Lays out the GPP components.
    private void layoutComponents() {
        TitledBorder boxBorder;

        // Sets the initial units choice, but applyPrefs at the end of layout selects the units box
        // again from the stored preference.
        boolean unitsPreference = frame.getUnitsPreference();

        //  Series selection panel
        boxBorder = OSwingUtilities.createTitledBorder(
            OProcessorGPP.processorsBundle.getString("select.data.series"),
            Color.gray);
        seriesPanel.setBorder(boxBorder);
        seriesPanel.setLayout(new GridBagLayout());

        //  Altitude panel
        altitudePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        altitudePanel.setAlignmentY(Component.CENTER_ALIGNMENT);
        altitudePanel.setOpaque(true);
        altitudePanel.setRequestFocusEnabled(true);
        altitudePanel.setBackground(UIManager.getColor("Panel.background"));
        altitudePanel.setLayout(new GridBagLayout());

        //  Button panel
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));

        //  Inner panel
        innerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        innerPanel.setAlignmentY(Component.CENTER_ALIGNMENT);
        innerPanel.setOpaque(true);
        innerPanel.setLayout(new GridBagLayout());
        innerPanel.setBackground(UIManager.getColor("Panel.background"));

        // Buttons
        if(AppleseedFrame.isOnMac()) {
            helpButton.setText("");
            helpButton.setIcon(OProcessorGPP.HELP_PNG);
            helpButton.setRolloverIcon(OProcessorGPP.HELP_HOVER_PNG);
            helpButton.setPressedIcon(OProcessorGPP.HELP_PRESSED_PNG);
            helpButton.setBorderPainted(false);
        }
        else {
            helpButton.setText(UIMessageLibrary.getMessage(828));
        }

        cancelButton.setHorizontalAlignment(SwingConstants.RIGHT);
        createSeriesButton.setHorizontalAlignment(SwingConstants.RIGHT);

        // Fields...
        resultNameLabel.setText(OProcessorGPP.processorsBundle.getString("resultant.series.name.label"));
        seriesNameField.setOpaque(true);
        AbstractDocument nameDocument = (AbstractDocument) seriesNameField.getDocument();
        nameDocument.setDocumentFilter(new DocumentSizeFilter(20));

        // This starting value is replaced by the stored altitude when applyPrefs runs.
        altitudeField.setValue(new Float(0.0));
        altitudeField.setColumns(6);
        // Text that cannot be parsed when focus leaves reverts to the last valid value; confirm
        // and storePrefs parse getText directly, so they also see text not yet committed.
        altitudeField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        altitudeField.setToolTipText(OProcessorGPP.processorsBundle.getString("positive.values.altitude.above.sea.level.tt"));

        notesScrollPane.setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        userNotesArea.setLineWrap(true);
        // Notes text is drawn one point smaller than the area's default font.
        userNotesArea.setFont(userNotesArea.getFont().deriveFont(userNotesArea.getFont().getSize() - 1.0f));
        userNotesArea.setToolTipText(OProcessorGPP.processorsBundle.getString("text.entered.here.displays.in.details"));
        //  Limit notes to 256 characters.
        AbstractDocument notesDocument = (AbstractDocument) userNotesArea.getDocument();

        notesDocument.setDocumentFilter(new DocumentSizeFilter(256));

        // ComboBoxes
        altitudeUnitsBox.addItem(OProcessorGPP.ALTITUDE_STR_US);
        altitudeUnitsBox.addItem(OProcessorGPP.ALTITUDE_STR_SI);
        if(!unitsPreference) {
            altitudeUnitsBox.setSelectedIndex(1);
        }

        //  Next get the list of all temp, humidity, and dewpoint channels
        owner.tempChannels = owner.extractAvailableChannels(dataSet,
            new int[] {1});
        owner.humidityChannels = owner.extractAvailableChannels(dataSet,
            new int[] {2});
        owner.dewPointChannels = owner.extractAvailableChannels(dataSet,
            new int[] {6});

        OChannel channel;
        String label = "";
        String location = "";
        // Builds a 1-based label; a channel described as "Temp" at location "Lab" becomes "1)
        // Temp, Lab", and a null or empty location adds nothing after the description.
        for (int i=0; i<owner.tempChannels.size(); i++) {
            channel = (OChannel)owner.tempChannels.get(i);
            label = (i+1) + ") " + channel.getLongDescription();
            location = channel.getLocation();
            if( (location != null) && (!location.equals("")) ) {
                label = label + ", " + location;
            }
            tempSeriesBox.addItem(label);
        }
        for (int i=0; i<owner.humidityChannels.size(); i++) {
            channel = (OChannel)owner.humidityChannels.get(i);
            label = (i+1) + ") " + channel.getLongDescription();
            location = channel.getLocation();
            if( (location != null) && (!location.equals("")) ) {
                label = label + ", " + location;
            }
            humiditySeriesBox.addItem(label);
        }
        for (int i=0; i<owner.dewPointChannels.size(); i++) {
            channel = (OChannel)owner.dewPointChannels.get(i);
            label = (i+1) + ") " + channel.getLongDescription();
            location = channel.getLocation();
            if( (location != null) && (!location.equals("")) ) {
                label = label + ", " + location;
            }
            dewPointSeriesBox.addItem(label);
        }

        //  Resize comboboxes so they appear consistent.
        double tempWidth = tempSeriesBox.getPreferredSize().width;
        double humidityWidth = humiditySeriesBox.getPreferredSize().width;
        double dpWidth = dewPointSeriesBox.getPreferredSize().width;
        double pref = tempWidth;
        if (humidityWidth > pref) {
            pref = humidityWidth;
        }
        if (dpWidth > pref) {
            pref = dpWidth;
        }
        int newHeight = tempSeriesBox.getPreferredSize().height;
        Dimension preferredSize = new Dimension((int) pref, newHeight);
        tempSeriesBox.setPreferredSize(preferredSize);
        humiditySeriesBox.setPreferredSize(preferredSize);
        dewPointSeriesBox.setPreferredSize(preferredSize);

        //  Make the default button the Create Series button.
        getRootPane().setDefaultButton(createSeriesButton);

        //  Reduce the top margin on small screens.
        Dimension theScreen = Toolkit.getDefaultToolkit().getScreenSize();
        int top = topMargin;
        if (theScreen.width < 900) {
            top = top - 7;
        }

        //  Populate the series and altitude panels.
        seriesPanel.add(new JLabel(OProcessorGPP.processorsBundle.getString("temperature.series")),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        seriesPanel.add(tempSeriesBox,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        seriesPanel.add(new JLabel(OProcessorGPP.processorsBundle.getString("relative.humidity.series")),
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        seriesPanel.add(humiditySeriesBox,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        seriesPanel.add(new JLabel(OProcessorGPP.processorsBundle.getString("dew.point.series")),
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        seriesPanel.add(dewPointSeriesBox,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));

        altitudePanel.add(altitudeField,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, gap), 0, 0));
        altitudePanel.add(altitudeUnitsBox,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));

        buttonPanel.add(cancelButton, null);
        buttonPanel.add(createSeriesButton, null);

        //  Scale the icon to the height of the series panel.
        int iIconSize = (int) seriesPanel.getPreferredSize().getHeight();

        URL iconURL = OProcessorGPP.class.getResource("images/GPP.png");
        Image iconScaled = Toolkit.getDefaultToolkit().getImage(iconURL).getScaledInstance(iIconSize, iIconSize, Image.SCALE_SMOOTH);

        JLabel icon = new JLabel(new ImageIcon(iconScaled));

        // Add all top-level elements to dialog...
        getContentPane().add(seriesPanel,
            new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(top, leftMargin, gap, gap), 0, 0));
        getContentPane().add(icon,
            new GridBagConstraints(3, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(top, gap, gap, rightMargin), 0, 0));

        getContentPane().add(new JLabel(OProcessorGPP.processorsBundle.getString("altitude.above.sea.level")),
                  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(gap, leftMargin, gap, gap), 0, 0));
        getContentPane().add(altitudeField,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        getContentPane().add(altitudeUnitsBox,
            new GridBagConstraints(2, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));

        getContentPane().add(addDewPointCheckBox, new GridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, leftMargin, gap, gap), 0, 0));

        //  Add the separator
         getContentPane().add(new JSeparator(), new GridBagConstraints(0, 3, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                              GridBagConstraints.HORIZONTAL, new Insets(topMargin, leftMargin, bottomMargin, rightMargin), 0, 0));

        getContentPane().add(resultNameLabel,
                              new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, leftMargin, gap, gap), 0, 0));
        getContentPane().add(seriesNameField,
                              new GridBagConstraints(1, 4, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, rightMargin+75), 0, 0));

        getContentPane().add(new JLabel(OProcessorGPP.processorsBundle.getString("user.notes1")),
                  new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, leftMargin, gap, gap), 0, 0));
        getContentPane().add(notesScrollPane,
                              new GridBagConstraints(1, 5, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, rightMargin+75), 0, 0));

        getContentPane().add(helpButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, leftMargin, bottomMargin, rightMargin), 0, 0));
        getContentPane().add(buttonPanel, new GridBagConstraints(1, 6, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, leftMargin, bottomMargin, rightMargin), 0, 0));

        // Each listener is given this dialog so it can act on it when its button is pressed.
        cancelButton.addActionListener(new CancelListener(this));
        helpButton.addActionListener(new HelpListener(this));
        createSeriesButton.addActionListener(new CreateSeriesListener(this));

        //  Apply the stored preferences.
        applyPrefs();

        owner.getAppleseedFrame().getOnsetSystem().writeLoggingMessage("done with initComponents");

        return;
    }

    //C Sets dialog fields with values from the stored preferences.
    public void applyPrefs() {
        // Defaults apply when a key is missing: altitude 0, the US units entry, the dew point box
        // checked, and empty notes.
        Preferences prefs = frame.getPreferences();

        // The stored double is shown with the whole-number pattern, so the fraction is rounded
        // away in the field.
        altitudeField.setText(altitudeFormat.format(prefs.getDouble("gpp_altitude", 0.0)));

        if (prefs.getBoolean("gpp_altitude_units", true)) {
            altitudeUnitsBox.setSelectedIndex(0);
        } else {
            altitudeUnitsBox.setSelectedIndex(1);
        }

        addDewPointCheckBox.setSelected(prefs.getBoolean("gpp_add_dewpoint", true));
        userNotesArea.setText(prefs.get("gpp_user_notes", ""));

        return;
    }

    //C Stores the current dialog field values in the preferences.
    public void storePrefs() {
        // The keys match those read in applyPrefs, so the next dialog opens with these entries.
        Preferences prefs = frame.getPreferences();

        // DecimalFormat parses the leading number, so "120ft" saves 120; text with no leading
        // number, such as "abc", throws and leaves the saved altitude unchanged, while the other
        // keys are still written.
        try {
            prefs.putDouble("gpp_altitude", altitudeFormat.parse(
                altitudeField.getText()).doubleValue());
        } catch (ParseException pe) {
            frame.m_OSystem.writeLoggingMessage("ParseException " + pe.getMessage() +
                " in storePrefs");
        }

        // Index 0 is the US entry because it was added first in layoutComponents.
        if (altitudeUnitsBox.getSelectedIndex() == 0) {
            prefs.putBoolean("gpp_altitude_units", true);
        } else {
            prefs.putBoolean("gpp_altitude_units", false);
        }

        prefs.putBoolean("gpp_add_dewpoint", addDewPointCheckBox.isSelected());
        prefs.put("gpp_user_notes", userNotesArea.getText());

        return;
    }

    //C Returns the altitude.
    /**
    * @return The altitude.
    */
    public double getAltitude() {
        return i_dAltitude;
    }

    //C Return the altitude units.
    /**
    * @return true if in US units, false else.
    */
    public boolean getAltitudeUSUnits() {
        return i_bAltitudeUnits;
    }

    //C Returns the name of the channel(s) to create.
    /**
    * @return The name.
    */
    public String getChannelName() {
        return i_strChannelName;
    }

    //C Returns the notes entered by the user as HTML, or null if none.
    /**
    * @return The notes.
    */
    public String getUserNotes() {
        // Must be called after confirm; an empty note returns null, so process adds no notes
        // lines.
        String newString = null;
        if (!i_strUserNotes.equals("")) {
            String aString = "<HTML>";
            int j = 0;
            // j counts the characters since the last break; for example "ab\ncd" becomes
            // "<HTML>ab<br>cd</HTML>".
            for (int i=0; i<i_strUserNotes.length(); i++) {
                //  Check for break character.
                if (i_strUserNotes.charAt(i) == '\n') {
                    aString += "<br>";
                    j = 0;
                } else {
                    aString += i_strUserNotes.charAt(i);
                    j++;
                }
                //  Add line breaks at spaces if 40 or more characters.
                if ((j >= 40) && (i < i_strUserNotes.length()-1)) {
                    if (Character.isWhitespace(i_strUserNotes.charAt(i))) {
                        aString += "<br>";
                        j = 0;
                    }
                }

                //  Add a line break anyway even if there is no whitespace
                //  if the line is really long.
                if (j >= 60) {
                    aString += "<br>";
                    j = 0;
                }
            }
            newString = aString + "</HTML>";
        }

        return newString;
    }

    //C Button callback that records the selections and closes the dialog.
    final void confirm() {
        // Opens the progress dialog and keeps it in frame.m_ProgressDialog before this dialog
        // closes and process starts computing.
        frame.m_ProgressDialog = OSwingUtilities.showGenericProgressDialog(
            frame,
            false,
            OProcessorGPP.processorsBundle.getString("grains.per.pound"),
            OProcessorGPP.processorsBundle.getString("calculating.gpp.please.wait"));

        //  Selected channel references for use by the calling class
        owner.selectedTempChannel = (OChannel) owner.tempChannels.get(tempSeriesBox.getSelectedIndex());
        owner.selectedHumidityChannel = (OChannel) owner.humidityChannels.get(humiditySeriesBox.getSelectedIndex());
        owner.selectedDewPointChannel = (OChannel) owner.dewPointChannels.get(dewPointSeriesBox.getSelectedIndex());

        // The temperature channel's first sample time supplies the time zone for dateFormat.
        timeZone = owner.selectedTempChannel.getFirstSampleTime().getTimeZone();
        dateFormat.setTimeZone(timeZone);

        try {
            // On a parse failure the altitude keeps its previous value, 0.0 unless an earlier
            // confirm changed it, and the error is only logged.
            i_dAltitude = altitudeFormat.parse(altitudeField.getText()).doubleValue();
        } catch (ParseException pe) {
            frame.m_OSystem.writeLoggingMessage("ParseException " + pe.getMessage() +
                " with static baro");
        }

        if (altitudeUnitsBox.getSelectedIndex() == 0) {
            i_bAltitudeUnits = true;
        } else {
            i_bAltitudeUnits = false;
        }

        i_strChannelName = seriesNameField.getText();
        i_strUserNotes = userNotesArea.getText();

        // Saves the entries so the next dialog opens with them; the altitude text is parsed again
        // here.
        storePrefs();

        i_bOKClicked = true;

        // Disposing ends the modal setVisible call in showDisplay, so process continues and reads
        // the return fields.
        dispose();
    }
}
