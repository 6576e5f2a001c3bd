// Stand-in for the host program's temperature measurement; the real host is not part of this project.
package OLServices;

/** A temperature: C in SI, F in US units. */
public class OMTemperature extends OMeasurement {
    public OMTemperature(String name) {
        super(name, name, new String[] {"C", "F"}, new double[] {1.0, 1.8}, new double[] {0.0, 32.0});
    }
}
