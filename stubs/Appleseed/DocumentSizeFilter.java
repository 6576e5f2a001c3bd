// Stand-in for the host program's text size filter; the real host is not part of this project.
package Appleseed;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** Refuses any edit that would leave the document longer than the maximum. */
public class DocumentSizeFilter extends DocumentFilter {
    private final int max;

    public DocumentSizeFilter(int max) { this.max = max; }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs)
        throws BadLocationException {
        replace(fb, offset, 0, text, attrs);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
        throws BadLocationException {
        int added = (text == null) ? 0 : text.length();
        if (fb.getDocument().getLength() - length + added <= max) {
            super.replace(fb, offset, length, text, attrs);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
