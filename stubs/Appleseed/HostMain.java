// Stand-in for the host program's start of a processor plug-in; the real host is not part of this project.
package Appleseed;

import OLServices.OChannel;
import OLServices.ODataSet;
import OLServices.OMDewPoint_Ohmic;
import OLServices.OMTemperature;
import OLServices.OMeasurement;
import Processors.OProcessorGPP;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

/** Usage: HostMain data.csv [SI]. Shows US units unless SI is given. */
public class HostMain {
    public static void main(String[] args) throws IOException, ParseException {
        AppleseedFrame frame = new AppleseedFrame(!(args.length > 1 && args[1].equals("SI")),
            Preferences.userNodeForPackage(HostMain.class));
        ODataSet dataSet = readDataSet(args[0]);
        OProcessorGPP processor = new OProcessorGPP(frame);
        processor.initObject(frame, true);
        for (int i = 0; i < processor.getChannelDepList().size(); i++) {
            int id = (Integer) processor.getChannelDepList().get(i);
            if ((Boolean) processor.getChannelDepRequired().get(i)
                && processor.extractAvailableChannels(dataSet, new int[] {id}).isEmpty()) {
                System.err.println("The data set has no series with channel ID " + id + ", which the processor requires.");
                System.exit(1);
            }
        }
        System.out.println("process returned " + processor.process(new OPlotDialog(dataSet), OProcessorGPP.QUERY_NAME));
        if (frame.m_ProgressDialog != null) {
            frame.m_ProgressDialog.dispose();
        }
        for (Object o : dataSet.getChannels()) {
            OChannel channel = (OChannel) o;
            OMeasurement measurement = channel.getMeasurementObj();
            int unit = frame.getUnitsPreference() ? measurement.getPrefUSUnitIndex() : measurement.getPrefSIUnitIndex();
            OChannel shown = channel.convertToUnits(unit);
            System.out.println("ID " + channel.getChanIdentifier() + ": " + channel.getLongDescription()
                + (channel.getLocation() == null ? "" : ", " + channel.getLocation()) + " (" + measurement.getUnitName(unit) + ")");
            System.out.printf("  min %.3f, max %.3f, average %.3f, std dev %.3f%n", shown.getChannelMin(),
                shown.getChannelMax(), shown.getAverage(), shown.getStdDev());
            for (String line : channel.getCustomInfo() == null ? new String[0] : channel.getCustomInfo()) {
                System.out.println("  " + line);
            }
            System.out.println("  " + Arrays.stream(shown.getSensorData()).mapToObj(v -> String.format("%.3f", v))
                .collect(Collectors.joining(", ")));
        }
        System.exit(0);
    }

    /**
     * Reads a CSV file: a time column (yyyy-MM-dd HH:mm:ss), then one column a series, each headed
     * "Temperature C @ location", "RH % @ location" or "Dew Point C @ location".
     */
    public static ODataSet readDataSet(String path) throws IOException, ParseException {
        List<String[]> rows = Files.readAllLines(Paths.get(path)).stream().filter(l -> !l.isBlank())
            .map(l -> l.split(",")).collect(Collectors.toList());
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long[] times = new long[rows.size() - 1];
        for (int r = 1; r < rows.size(); r++) {
            times[r - 1] = timeFormat.parse(rows.get(r)[0].trim()).getTime();
        }
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(times[0]);
        ODataSet dataSet = new ODataSet();
        for (int c = 1; c < rows.get(0).length; c++) {
            String[] kindAndLocation = rows.get(0)[c].split("@");
            String kind = kindAndLocation[0].trim();
            OChannel channel = new OChannel();
            if (kind.equals("Temperature C")) {
                channel.setChanIdentifier(1);
                channel.setObjMeasurement(new OMTemperature("Temperature"));
            } else if (kind.equals("RH %")) {
                channel.setChanIdentifier(2);
                channel.setObjMeasurement(new OMeasurement("RH", "RH", new String[] {"%"}, new double[] {1.0}, new double[] {0.0}));
            } else if (kind.equals("Dew Point C")) {
                channel.setChanIdentifier(6);
                channel.setObjMeasurement(new OMDewPoint_Ohmic());
            } else {
                throw new IllegalArgumentException("Unknown series kind: " + kind);
            }
            double[] values = new double[times.length];
            for (int r = 0; r < times.length; r++) {
                values[r] = Double.parseDouble(rows.get(r + 1)[c].trim());
            }
            channel.addSensorData(values, values.length);
            channel.setLongDescription(channel.getMeasurementObj().getLongProp());
            channel.setShortDescription(channel.getMeasurementObj().getProp());
            channel.setLocation(kindAndLocation.length > 1 ? kindAndLocation[1].trim() : null);
            channel.setFirstSampleTime((Calendar) first.clone());
            channel.setTimeArray(times);
            channel.setIntervals(times.length > 1 ? times[1] - times[0] : 0);
            channel.setOLogger(Paths.get(path).getFileName().toString());
            dataSet.addChannelObject(channel);
        }
        return dataSet;
    }
}
