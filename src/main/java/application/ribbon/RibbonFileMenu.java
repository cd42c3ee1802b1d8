/*
 * Presents a ribbon tab model as the automation API's file menu, with the program and parent held
 * by OfficeBaseImpl.
 */
package application.ribbon;

import application.IApplication;
import application.OfficeBaseImpl;

import base.ui.ribbon.RibbonTabModel;

/** The file menu of the automation API. */
public class RibbonFileMenu extends OfficeBaseImpl {
	private RibbonTabModel model;

	public RibbonFileMenu(IApplication application, Object parent, RibbonTabModel model) {
		super(application, parent);
		this.model = model;
	}
}
