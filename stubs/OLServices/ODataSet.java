// Stand-in for the host program's data set; the real host is not part of this project.
package OLServices;

import java.util.ArrayList;

public class ODataSet {
    private final ArrayList channels = new ArrayList();

    public ArrayList getChannels() { return channels; }

    /** @return The number of channels after the add. */
    public int addChannelObject(OChannel channel) {
        channels.add(channel);
        return channels.size();
    }
}
