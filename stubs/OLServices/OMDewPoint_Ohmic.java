// Stand-in for the host program's dew point measurement; the real host is not part of this project.
package OLServices;

public class OMDewPoint_Ohmic extends OMTemperature {
    public OMDewPoint_Ohmic() {
        super("Dew Point");
    }
}
