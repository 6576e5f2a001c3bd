package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the GPP dialog without confirming it, so i_bOKClicked stays false.
 */
class CancelListener implements ActionListener {
    private final OProcessorGPP$GPPDialog dialog;

    CancelListener(OProcessorGPP$GPPDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
