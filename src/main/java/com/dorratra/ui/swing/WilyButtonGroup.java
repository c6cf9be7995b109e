package com.dorratra.ui.swing;

import javax.swing.ButtonGroup;

/**
 * The button group of the wizard's radio buttons.
 */
public class WilyButtonGroup extends ButtonGroup {
}
