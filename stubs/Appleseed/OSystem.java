// Stand-in for the host program's system log; the real host is not part of this project.
package Appleseed;

public class OSystem {
    public void writeLoggingMessage(String message) {
        System.err.println("[log] " + message);
    }
}
