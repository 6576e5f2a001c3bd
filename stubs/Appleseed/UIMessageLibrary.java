// Stand-in for the host program's numbered messages; the real host is not part of this project.
package Appleseed;

import java.util.Map;

public class UIMessageLibrary {
    private static final Map<Integer, String> MESSAGES = Map.of(828, "Help");

    public static String getMessage(int number) {
        return MESSAGES.get(number);
    }
}
