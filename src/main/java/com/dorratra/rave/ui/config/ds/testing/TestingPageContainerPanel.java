/*
 * Page container for the data source testing flow. When Done is pressed, the current page may veto
 * closing; otherwise the testing state is cleared from the config map and the enclosing window is
 * disposed.
 */
package com.dorratra.rave.ui.config.ds.testing;

import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.InvalidDoneStateException;
import com.dorratra.rave.ui.config.PageContainerPanel;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.Container;
import java.awt.Window;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class TestingPageContainerPanel extends PageContainerPanel {

	private static final long serialVersionUID = -2084370565176797464L;

	public TestingPageContainerPanel(TitlePanel t, ButtonBarPanel bb, HashMap dc) {
		super(t, bb, dc);
	}
	
	@Override
	public void donePressed() {
		if (currentPage != null) {
			try {
				currentPage.donePressed();
			} catch (InvalidDoneStateException idse) {
				// A rejected Done leaves the window open, and the error dialog appears only when
				// the exception asks for it.
				if (idse.shouldShowError()) {
					JOptionPane.showMessageDialog(this, idse.getMessage(), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$	
				}
				return;
			}
		}
		// Clear the data source testing state before closing
		ConfigDataHelper.setDataSourceTesting(configData, null);
		Container ancestor = getTopLevelAncestor();
		// Only a Window ancestor is disposed; outside one, the state is still cleared but nothing
		// closes.
		if (ancestor instanceof Window) {
			Window window = (Window) ancestor;
			window.dispose();
		}
	}

}
