/*
 * Opens the page at the owning processor's helpPath when the action fires; an IOException from
 * showing it is written as a stack trace to the host frame's system log rather than thrown.
 */
package Processors;

import Appleseed.OSwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Shows the help page that initObject installed.
 */
class HelpListener implements ActionListener {
    private final OProcessorGPP$GPPDialog dialog;

    HelpListener(OProcessorGPP$GPPDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            OSwingUtilities.showHelpPage(dialog.owner.helpPath);
        } catch (IOException ex) {
            OSwingUtilities.printStackTrace(ex, dialog.owner.getAppleseedFrame().getOnsetSystem());
        }
    }
}
