// Stand-in for the host program's processor base class; the real host is not part of this project.
package Appleseed;

import OLServices.OChannel;
import OLServices.ODataSet;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.stream.Stream;

public class OProcessor {
    protected String m_bVersion;
    protected String m_strMinHOBOwareVersion;
    protected boolean m_bSubSecondSupport;
    protected String m_strShortDesc, m_strLongDesc;

    private AppleseedFrame frame;
    // Parallel lists: entry i of each describes the same channel ID.
    private final ArrayList channelDepList = new ArrayList(),
        channelDepMustBeEnabled = new ArrayList(),
        channelDepRequired = new ArrayList();

    public OProcessor() {
    }

    public OProcessor(AppleseedFrame frame) {
        this.frame = frame;
    }

    public void initObject(AppleseedFrame frame, boolean bShowInNavigator) {
        this.frame = frame;
    }

    public AppleseedFrame getAppleseedFrame() { return frame; }

    public ArrayList getChannelDepList() { return channelDepList; }

    public ArrayList getChannelDepMustBeEnabled() { return channelDepMustBeEnabled; }

    public ArrayList getChannelDepRequired() { return channelDepRequired; }

    public String getVersion() { return m_bVersion; }

    /**
     * Copies the help folder that lies beside the processor's class into the host's help
     * directory, under the query name.
     * @return The path of the installed folder.
     */
    public String installHelpSystem(String queryName, String helpFolder) {
        Path target = Paths.get(System.getProperty("java.io.tmpdir"), "processor-help", queryName, helpFolder);
        try (Stream<Path> files = Files.list(Paths.get(getClass().getResource(helpFolder).toURI()))) {
            Files.createDirectories(target);
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, target.resolve(file.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return target.toString();
    }

    /**
     * @return The channels of the data set whose identifier is one of the IDs, in data set order;
     *     none without a data set.
     */
    public ArrayList extractAvailableChannels(ODataSet dataSet, int[] ids) {
        ArrayList found = new ArrayList();
        for (Object o : (dataSet == null) ? new ArrayList() : dataSet.getChannels()) {
            OChannel channel = (OChannel) o;
            for (int id : ids) {
                if (channel.getChanIdentifier() == id) {
                    found.add(channel);
                }
            }
        }
        return found;
    }

    public double cToF(double celsius) {
        return celsius * 1.8 + 32.0;
    }
}
