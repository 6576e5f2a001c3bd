// Stand-in for the host program's channel (one data series); the real host is not part of this project.
package OLServices;

import Appleseed.OSwingUtilities;

import java.util.Arrays;
import java.util.Calendar;

public class OChannel implements Cloneable {
    private double[] sensorData = new double[0];
    private int sampleCount, chanIdentifier, unitIndex;
    private double channelMin, channelMax, average, stdDev;
    private OMeasurement measurement;
    private String longDescription, shortDescription, location;
    private boolean real, enabled;
    private Calendar firstSampleTime;
    private Object oLogger, loggerParameters;
    private long intervals;
    private long[] timeArray;
    private String[] customInfo;

    public void addSensorData(double[] data, int count) {
        sensorData = Arrays.copyOf(data, count);
        sampleCount = count;
    }

    public double[] getSensorData() { return sensorData; }

    public int getSampleCount() { return sampleCount; }

    public void setSampleCount(int sampleCount) { this.sampleCount = sampleCount; }

    /**
     * @return A copy with the same timing whose samples and statistics are in the given unit of
     * the channel's measurement.
     */
    public OChannel convertToUnits(int toUnit) {
        OChannel copy;
        try {
            copy = (OChannel) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        copy.sensorData = new double[sensorData.length];
        for (int i = 0; i < sensorData.length; i++) {
            copy.sensorData[i] = measurement.convert(sensorData[i], unitIndex, toUnit);
        }
        copy.unitIndex = toUnit;
        double[] stats = OSwingUtilities.getStatistics(copy.sensorData);
        copy.channelMin = stats[0];
        copy.channelMax = stats[1];
        copy.average = stats[2];
        copy.stdDev = stats[3];
        return copy;
    }

    public OMeasurement getMeasurementObj() { return measurement; }

    public void setObjMeasurement(OMeasurement measurement) { this.measurement = measurement; }

    public double getChannelMin() { return channelMin; }

    public void setChannelMin(double channelMin) { this.channelMin = channelMin; }

    public double getChannelMax() { return channelMax; }

    public void setChannelMax(double channelMax) { this.channelMax = channelMax; }

    public double getAverage() { return average; }

    public void setAverage(double average) { this.average = average; }

    public double getStdDev() { return stdDev; }

    public void setStdDev(double stdDev) { this.stdDev = stdDev; }

    public String getLongDescription() { return longDescription; }

    public void setLongDescription(String longDescription) { this.longDescription = longDescription; }

    public void setShortDescription(String shortDescription) { this.shortDescription = shortDescription; }

    public String getLocation() { return location; }

    public void setLocation(String location) { this.location = location; }

    public int getChanIdentifier() { return chanIdentifier; }

    public void setChanIdentifier(int chanIdentifier) { this.chanIdentifier = chanIdentifier; }

    public void setReal(boolean real) { this.real = real; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public Calendar getFirstSampleTime() { return firstSampleTime; }

    public void setFirstSampleTime(Calendar firstSampleTime) { this.firstSampleTime = firstSampleTime; }

    public Object getOLogger() { return oLogger; }

    public void setOLogger(Object oLogger) { this.oLogger = oLogger; }

    public Object getLoggerParameters() { return loggerParameters; }

    public void setLoggerParameters(Object loggerParameters) { this.loggerParameters = loggerParameters; }

    /** @return The logging interval in milliseconds. */
    public long getIntervals() { return intervals; }

    public void setIntervals(long intervals) { this.intervals = intervals; }

    /** @return The time of each sample in milliseconds since the epoch. */
    public long[] getTimeArray() { return timeArray; }

    public void setTimeArray(long[] timeArray) { this.timeArray = timeArray; }

    public String[] getCustomInfo() { return customInfo; }

    public void setCustomInfo(String[] customInfo) { this.customInfo = customInfo; }
}
