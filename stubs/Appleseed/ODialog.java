// Stand-in for the host program's dialog base class; the real host is not part of this project.
package Appleseed;

import java.awt.GridBagLayout;

import javax.swing.JDialog;

public class ODialog extends JDialog {
    public ODialog(AppleseedFrame frame, OPlotDialog plotDialog, boolean modal) {
        super(frame, modal);
        getContentPane().setLayout(new GridBagLayout());
    }
}
