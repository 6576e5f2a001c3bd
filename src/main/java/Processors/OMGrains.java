package Processors;

import OLServices.OMeasurement;

/**
 * The grains (humidity ratio) measurement. Channels store it in g/kg; US units show it in grains
 * per pound, where 1 g/kg is 7 gr/lb.
 */
public class OMGrains extends OMeasurement {
    public OMGrains() {
        super(OProcessorGPP.processorsBundle.getString("grains"),
            OProcessorGPP.processorsBundle.getString("grains.per.pound"),
            new String[] {"g/kg", "gr/lb"}, new double[] {1.0, 7.0}, new double[] {0.0, 0.0});
    }
}
