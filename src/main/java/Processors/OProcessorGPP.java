package Processors;

import Appleseed.AppleseedFrame;
import Appleseed.ODialog;
import Appleseed.OPlotDialog;
import Appleseed.OProcessor;
import Appleseed.OSwingUtilities;

import OLServices.OChannel;
import OLServices.ODataSet;
import OLServices.OMDewPoint_Ohmic;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class OProcessorGPP extends OProcessor {
    protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");
    public static String PROC_VERSION = "1.4";
    public static String MIN_HOBOWARE_VERSION = "2.7.0";

    public static final String QUERY_NAME = "gpp";
    String helpPath = "";

    public static ImageIcon
        HELP_PNG = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            OProcessorGPP.class.getResource("images/help.png"))),
        HELP_HOVER_PNG = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            OProcessorGPP.class.getResource("images/help-hover.png"))),
        HELP_PRESSED_PNG = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            OProcessorGPP.class.getResource("images/help-pressed.png")));

    //  Channels available in the data set by type, and the ones the user selected.
    ArrayList tempChannels, humidityChannels, dewPointChannels;
    OChannel selectedTempChannel=null, selectedHumidityChannel=null, selectedDewPointChannel=null;

    public static final String ALTITUDE_STR_US = processorsBundle.getString("feet");
    public static final String ALTITUDE_STR_SI = processorsBundle.getString("meters");

    /**C Construct a new object with no parent.
    */
    public OProcessorGPP() {
        m_bVersion = PROC_VERSION;
        m_strMinHOBOwareVersion = MIN_HOBOWARE_VERSION;
        m_bSubSecondSupport = true;
    }

    /**C Construct a new object with a parent.
    * @param frame The parent frame.
    */
    public OProcessorGPP(AppleseedFrame frame) {
        super(frame);
        m_bVersion = PROC_VERSION;
        m_strMinHOBOwareVersion = MIN_HOBOWARE_VERSION;
        m_bSubSecondSupport = true;
    }

    @Override
    public void initObject(AppleseedFrame frame, boolean bShowInNavigator) {
        super.initObject(frame, bShowInNavigator);
        // The three dependency lists are parallel: entry i in each describes the same channel ID,
        // so a new ID needs a flag in the other two lists as well. IDs 1, 2 and 6 are the ones the
        // dialog uses to list temperature, RH and dew point channels. If the frame has no Onset
        // system, only the logging throws. The adds come first, so the dependencies are already
        // registered when the exception is caught.
        try {
            //  Set the channel ID dependencies.
            getChannelDepList().add(new Integer(1));
            getChannelDepList().add(new Integer(2));
            getChannelDepList().add(new Integer(6));

            //  Put a 'true' flag in the lists for each dependency Object
            getChannelDepMustBeEnabled().add(new Boolean(true));
            getChannelDepMustBeEnabled().add(new Boolean(true));
            getChannelDepMustBeEnabled().add(new Boolean(true));

            //  Put a 'true' flag in the lists for each dependency Object
            getChannelDepRequired().add(new Boolean(true));
            getChannelDepRequired().add(new Boolean(true));
            getChannelDepRequired().add(new Boolean(true));

            //  Print the dependencies
            frame.getOnsetSystem().writeLoggingMessage("Dep: Temperature");
            frame.getOnsetSystem().writeLoggingMessage("Dep: RH");
            frame.getOnsetSystem().writeLoggingMessage("Dep: Dewpoint");
        }
        catch (NullPointerException npe) {
            //  The frame may not contain an Onset system.
        }
        m_strShortDesc = processorsBundle.getString("gppa");
        m_strLongDesc = processorsBundle.getString("gppa");
        // replaceAll takes a regex, hence the escaped dot. Version 1.4 gives the help folder
        // GPP_Help_v1_4.
        helpPath = installHelpSystem(QUERY_NAME, "GPP_Help_v" + getVersion().replaceAll("\\.", "_")) + File.separator + "gpp.htm";
    }

    protected String getQUERY_NAME() { return QUERY_NAME; }

    public String getDescription() {
        return MessageFormat.format(processorsBundle.getString("gpp.desc"), m_bVersion);
    }

    public ImageIcon getIcon() {
        URL iconURL = OProcessorGPP.class.getResource("images/GPP.png");
        // The icon is always scaled to 48 by 48 pixels.
        Image iconScaled = Toolkit.getDefaultToolkit().getImage(iconURL).getScaledInstance(48, 48, Image.SCALE_SMOOTH);
        return new ImageIcon(iconScaled);
    }

    public void applyUserSelections() {
    }

    public boolean loadDialogPreSetData(ODialog dlg,  int iChanIndex) {
        return false;
    }

    /**
     * Shows the dialog and, if it was confirmed, appends a grains channel and optionally a dew
     * point channel to the parent's data set. Returns false only when there is no data set. A
     * cancelled dialog still returns true with nothing added.
     */
    public boolean process(OPlotDialog parent, String strQueryName) {

        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Entering process");
        ODataSet dataSet = parent.getDataSet();

        if (dataSet == null) {
            getAppleseedFrame().getOnsetSystem().
                writeLoggingMessage("OProcessorGPP.process - no dataset available");
            return false;
        }

        //  Show the dialog so the user can select the data series and enter
        //  the altitude used to calculate GPP.
        OProcessorGPP$GPPDialog gppdlg = (OProcessorGPP$GPPDialog)showDisplay(getAppleseedFrame(),
             parent, strQueryName);

        //  Parameter lines shown in the details of the new channel(s).
        ArrayList lines = new ArrayList();
        lines.add(processorsBundle.getString("grains.parameters"));

        // This format gives three decimals, so an altitude of 1500 shows as 1500.000.
        DecimalFormat df = new DecimalFormat("####0.000");

        //  Only create the new series if the user confirmed the dialog.
        if (gppdlg.i_bOKClicked) {

            //  Convert the selected channels into both their metric and US units,
            //  in order to ease processing.
            //  Metric copy first, since these are stored as metric units.
            double[] metricTemp = new double[selectedTempChannel.getSampleCount()];
            // This copy must come before the convertToUnits call below. After it, the sensor data
            // read through this field is in US units, not metric.
            System.arraycopy(selectedTempChannel.getSensorData(), 0, metricTemp, 0,
                selectedTempChannel.getSampleCount());
            // convertToUnits returns the channel that replaces the field. From here on
            // selectedTempChannel refers to the converted object, not the one chosen in the
            // dialog.
            selectedTempChannel = selectedTempChannel.convertToUnits(
                selectedTempChannel.getMeasurementObj().getPrefUSUnitIndex());


            double[] usTemp = new double[selectedTempChannel.getSampleCount()];
            double[] rh = new double[selectedHumidityChannel.getSampleCount()];
            // dewpt and grains are sized by the temperature count. The loop below indexes rh with
            // that same count, so the humidity series must have at least as many samples.
            double[] dewpt = new double[selectedTempChannel.getSampleCount()];
            double[] grains = new double[selectedTempChannel.getSampleCount()];

            //  Gather US temp field, and normal humidity field.
            System.arraycopy(selectedTempChannel.getSensorData(), 0, usTemp, 0,
                selectedTempChannel.getSampleCount());
            System.arraycopy(selectedHumidityChannel.getSensorData(), 0, rh, 0,
                selectedHumidityChannel.getSampleCount());

            //  Convert selected temp channel back to SI units.
            selectedTempChannel = selectedTempChannel.convertToUnits(
                selectedTempChannel.getMeasurementObj().getPrefSIUnitIndex());


            //  Get the altitude from the user, may be US or SI units.
            double altitude = gppdlg.getAltitude();
            // true means the altitude was typed in feet. Only the meters case is converted, so
            // altitude is in feet after this block.
            boolean altitudeInFeet = gppdlg.getAltitudeUSUnits();
            if (altitudeInFeet) {
                lines.add(MessageFormat.format(processorsBundle.getString("altitude.0.1"),
                    df.format(altitude),
                    ALTITUDE_STR_US));
            } else {
                lines.add(MessageFormat.format(processorsBundle.getString("altitude.0.1"),
                    df.format(altitude),
                    ALTITUDE_STR_SI));
                //  Convert meters to feet.
                altitude *= 3.281;
            }

            //  Atmospheric pressure (psi) estimated from the altitude in feet.
            double p_psi = 29.92 * Math.pow((1.0 - (altitude * 6.8753e-06)), 5.2559) * 0.49115374195733147;

            //  Altitude converted back to meters.
            double altitude_m = altitude * 0.3048;
            // p_psi is 29.92 inHg scaled by the lapse term and converted at psi per inHg. 0 ft
            // gives about 14.70 psi and 5000 ft about 12.23 psi. altitude_m is meters again, so
            // 1000 m becomes 3281 ft and then about 1000.05 m.
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Altitude (ft): " + altitude_m);
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Atm. Pressure (psi): " + p_psi);

            double dewpt_f, dewpt_r;
            double e_sm, e_sm_hpa;

            //  Saturation vapor pressure coefficient (hPa), adjusted for altitude.
            double p_hpa = 6.1078;
            // At 0 m the coefficient stays 6.1078 hPa. At 1000 m it drops to about 5.29 hPa.
            p_hpa = p_hpa * Math.exp(-1*altitude_m/7000.0);

            double temp;
            //  Calculate dew point and grains per pound for each sample.
            for (int i=0; i<selectedTempChannel.getSampleCount(); i++) {
                // The value -888.88 in either input is not computed on. It is passed through as
                // -888.88 to both the dew point and the grains output.
                if ((metricTemp[i] == -888.88) || (rh[i] == -888.88)) {
                    dewpt[i] = -888.88;
                    grains[i] = -888.88;
                } else {
                    //  Calculate vapor saturation pressure in hPascals.
                    temp = metricTemp[i];
                    // This is the Magnus form with an altitude-scaled coefficient. At 20 °C and
                    // sea level, e_sm_hpa is about 23.4 hPa.
                    e_sm_hpa = p_hpa * Math.pow(10, ((7.5 * temp) / (temp + 237.3)));

                    //  Calculate actual vapor pressure at temperature
                    double e_s = (rh[i] * e_sm_hpa) / 100.0;

                    //  Calculate dewpoint from vapor pressure.
                    dewpt[i] = (-430.22 + 237.7 * Math.log(e_s)) / (-1.0 * Math.log(e_s) + 19.08);

                    //  Calculate vapor saturation pressure at the dew point (degrees Rankine).
                    dewpt_f = cToF(dewpt[i]);
                    // With 50 % RH at 20 °C, e_s is about 11.7 hPa and the dew point about 9.3 °C,
                    // which is 48.7 °F or 508.4 °R. An RH of 0 makes e_s zero, log(e_s) negative
                    // infinity and the dew point NaN.
                    dewpt_r = dewpt_f + 459.67;
                    if (dewpt_f < 32.0) {
                        e_sm = Math.exp(-10214.165 / dewpt_r - 4.8932428 - 0.0053765794 * dewpt_r
                            + 1.9202377e-07 * Math.pow(dewpt_r, 2.0) + 3.5575832e-10 * Math.pow(dewpt_r, 3.0)
                            - 9.0344688e-14 * Math.pow(dewpt_r, 4.0) + 4.1635019 * Math.log(dewpt_r));
                    } else {
                        // e_sm must come out in the same pressure unit as p_psi, because the
                        // grains formula below subtracts it from p_psi. If e_sm reaches p_psi the
                        // division is by zero.
                        e_sm = Math.exp(-10440.397 / dewpt_r - 11.29456 - 0.027022355 * dewpt_r
                            + 1.289036e-05 * Math.pow(dewpt_r, 2.0) - 2.4780681e-09 * Math.pow(dewpt_r, 3.0)
                            + 6.5459673 * Math.log(dewpt_r));
                    }

                    //  Calculate grains per pound.
                    grains[i] = (0.62198 * (e_sm / (p_psi - e_sm))) * 1000.0;
                }
            }

            //  Create a new OChannel using the grains array
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Grains OChannel");
            OChannel ochanGrains = new OChannel();
            ochanGrains.addSensorData(grains, grains.length);
            // The statistics are read as min, max, average and standard deviation, in that order.
            double[] statsValues = OSwingUtilities.getStatistics(grains);

            //  Configure the graph
            ochanGrains.setChannelMin(statsValues[0]);
            ochanGrains.setChannelMax(statsValues[1]);
            ochanGrains.setAverage(statsValues[2]);
            ochanGrains.setStdDev(statsValues[3]);

            ochanGrains.setObjMeasurement(new OMGrains());
            ochanGrains.setChanIdentifier(13);
            ochanGrains.setReal(false);
            ochanGrains.setEnabled(true);
            // The Calendar is cloned so the new channel does not share a mutable Calendar with the
            // source channel.
            ochanGrains.setFirstSampleTime((Calendar)
                selectedTempChannel.getFirstSampleTime().clone());
            //  The parameters of the new grains channel mirror those of the
            //  temp channel, so the sample count and intervals agree.
            ochanGrains.setSampleCount(selectedTempChannel.getSampleCount());
            ochanGrains.setOLogger(selectedTempChannel.getOLogger());
            ochanGrains.setLoggerParameters(selectedTempChannel.getLoggerParameters());
            ochanGrains.setIntervals(selectedTempChannel.getIntervals());

            ochanGrains.setTimeArray(selectedTempChannel.getTimeArray());

            //  Add user notes if they were entered.
            String notes = gppdlg.getUserNotes();
            // getUserNotes returns null for empty notes, so no notes header is added in that case.
            if (notes != null) {
                lines.add(processorsBundle.getString("user.notes"));
                lines.add(notes);
            }

            // This same array also becomes the custom info of the dew point channel.
            String[] astrNotes = new String[lines.size()];
            for (int i=0; i<lines.size(); i++) {
                astrNotes[i] = (String)lines.get(i);
            }
            ochanGrains.setCustomInfo(astrNotes);

            ochanGrains.getMeasurementObj().setProp(gppdlg.getChannelName());
            ochanGrains.getMeasurementObj().setLongProp(gppdlg.getChannelName());
            ochanGrains.setLongDescription(ochanGrains.getMeasurementObj().getLongProp());
            ochanGrains.setShortDescription(ochanGrains.getMeasurementObj().getProp());

            //  Create a new OChannel to hold the altitude-corrected dew point, if selected.
            getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Dew Point OChannel");
            OChannel ochanDP = new OChannel();
            // ochanDP is always constructed, but it is filled and added only when the box is
            // ticked. Its timing comes from the selected dew point channel, not the temperature
            // channel.
            if (gppdlg.addDewPointCheckBox.isSelected()) {
                ochanDP.addSensorData(dewpt, dewpt.length);
                double[] dpStatsValues = OSwingUtilities.getStatistics(dewpt);

                //  Configure the graph
                ochanDP.setChannelMin(dpStatsValues[0]);
                ochanDP.setChannelMax(dpStatsValues[1]);
                ochanDP.setAverage(dpStatsValues[2]);
                ochanDP.setStdDev(dpStatsValues[3]);

                ochanDP.setObjMeasurement(new OMDewPoint_Ohmic());
                // This is the same channel ID as the dew point inputs the dialog lists.
                ochanDP.setChanIdentifier(6);
                ochanDP.setReal(false);
                ochanDP.setEnabled(true);
                ochanDP.setFirstSampleTime((Calendar)
                    selectedDewPointChannel.getFirstSampleTime().clone());

                ochanDP.setSampleCount(selectedDewPointChannel.getSampleCount());
                ochanDP.setOLogger(selectedDewPointChannel.getOLogger());
                ochanDP.setLoggerParameters(selectedDewPointChannel.getLoggerParameters());
                ochanDP.setIntervals(selectedDewPointChannel.getIntervals());

                ochanDP.setTimeArray(selectedDewPointChannel.getTimeArray());

                ochanDP.setCustomInfo(astrNotes);

                ochanDP.getMeasurementObj().setProp(
                    processorsBundle.getString("dewpt.using.alt"));
                ochanDP.getMeasurementObj().setLongProp(
                    processorsBundle.getString("dew.point.using.altitude"));

                ochanDP.setLongDescription(ochanDP.getMeasurementObj().getLongProp());
                ochanDP.setShortDescription(ochanDP.getMeasurementObj().getProp());
            }

            //  Insert new channel(s) into dataset for parent
            getAppleseedFrame().getOnsetSystem().
                writeLoggingMessage("DataSet contains: " + dataSet.getChannels().size() +
                " channels");
            // The value returned by addChannelObject is what gets logged as the channel count.
            int chanCount = dataSet.addChannelObject(ochanGrains);
            //  Add the dew point channel too, if selected.
            if (gppdlg.addDewPointCheckBox.isSelected()) {
                chanCount = dataSet.addChannelObject(ochanDP);
            }
            getAppleseedFrame().getOnsetSystem().
                writeLoggingMessage("DataSet now contains: " + chanCount + " channels");
        }

        return true;
    }

    //C Not supported by this processor.
    public String[] getChannelDependencies() {
        throw new UnsupportedOperationException("Method getChannelDependencies() not yet implemented.");
    }

    public ODialog showDisplay(AppleseedFrame useAppleseedFrame, OPlotDialog parent, String strQueryName) {
        // The dialog is created with the modal flag set, and process reads its results right after
        // this returns.
        OProcessorGPP$GPPDialog dlg = new OProcessorGPP$GPPDialog(this, useAppleseedFrame, super.m_strLongDesc, parent, true);
        dlg.setVisible(true);
        return dlg;
    }

    public String getUpdateQueryName() { return QUERY_NAME; }
}
