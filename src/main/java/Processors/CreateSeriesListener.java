package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Confirms the GPP dialog, which records the selections and closes it.
 */
class CreateSeriesListener implements ActionListener {
    private final OProcessorGPP$GPPDialog dialog;

    CreateSeriesListener(OProcessorGPP$GPPDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.confirm();
    }
}
