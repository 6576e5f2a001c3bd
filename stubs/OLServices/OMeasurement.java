// Stand-in for the host program's measurement type; the real host is not part of this project.
package OLServices;

/**
 * A measured quantity with its names and units. Index 0 is the SI unit that channels store;
 * the last unit is the US one. Each unit is scale * SI value + offset.
 */
public class OMeasurement {
    /** The value of a sample that is missing. */
    public static final double MISSING = -888.88;

    private String prop, longProp;
    private final String[] unitNames;
    private final double[] scales, offsets;

    public OMeasurement(String prop, String longProp, String[] unitNames, double[] scales, double[] offsets) {
        this.prop = prop;
        this.longProp = longProp;
        this.unitNames = unitNames;
        this.scales = scales;
        this.offsets = offsets;
    }

    public String getProp() { return prop; }

    public void setProp(String prop) { this.prop = prop; }

    public String getLongProp() { return longProp; }

    public void setLongProp(String longProp) { this.longProp = longProp; }

    public int getPrefSIUnitIndex() { return 0; }

    public int getPrefUSUnitIndex() { return unitNames.length - 1; }

    public String getUnitName(int unitIndex) { return unitNames[unitIndex]; }

    /** Converts a value between units; a missing sample stays as it is. */
    public double convert(double value, int fromUnit, int toUnit) {
        if (value == MISSING) {
            return value;
        }
        return (value - offsets[fromUnit]) / scales[fromUnit] * scales[toUnit] + offsets[toUnit];
    }
}
