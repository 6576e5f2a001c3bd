// Stand-in for the host program's plot window; the real host is not part of this project.
package Appleseed;

import OLServices.ODataSet;

public class OPlotDialog {
    private final ODataSet dataSet;

    public OPlotDialog(ODataSet dataSet) { this.dataSet = dataSet; }

    public ODataSet getDataSet() { return dataSet; }
}
