/*
 * Shows the wizard page that edits the class-monitor exclude patterns. The base class handles the
 * list over the EXCLUDE_ELEMENTS entry of the shared config map. This subclass supplies the
 * Java-specific labels and the back navigation.
 */
package com.dorratra.rave.ui.config.ds.classmonitor;

import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.common.AExcludeElementsListPagePanel;
import com.dorratra.rave.ui.config.properties.Messages;

import java.util.HashMap;

public class ClassMonitorExcludeElementsListPagePanel extends AExcludeElementsListPagePanel
{
  private static final long serialVersionUID = 4155213320664256474L;

  public ClassMonitorExcludeElementsListPagePanel(TitlePanel t, ButtonBarPanel bb, HashMap cd, IPageContainer cp)
  {
    super(t, bb, cd, cp, ClassMonitorDataSourceConfig.EXCLUDE_ELEMENTS);
  }

  protected String getElementName()
  {
    return Messages.getString("ClassMonitorExcludeElementsListPagePanel.JavaClassSpace");
  }

  protected String getSpecificBlurb()
  {
    return Messages.getString("ClassMonitorExcludeElementsListPagePanel.UseExcludePatternsJavaBlurb");
  }

  public void backPressed()
  {
    // Going back builds a fresh properties page over the same configData map, so values entered on
    // either page are kept.
    pageContainer.setCurrentPage(new ClassMonitorPropertiesPagePanel(titlePanel, buttonBarPanel,
                                                                     configData, pageContainer));
  }
}
