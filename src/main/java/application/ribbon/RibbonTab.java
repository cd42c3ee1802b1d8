/*
 * Presents a ribbon tab model as an automation API tab, with the program and parent held by
 * OfficeBaseImpl.
 */
package application.ribbon;

import application.IApplication;
import application.OfficeBaseImpl;

import base.ui.ribbon.RibbonTabModel;

/** A ribbon tab of the automation API. */
public class RibbonTab extends OfficeBaseImpl {
	private RibbonTabModel model;

	public RibbonTab(IApplication application, Object parent, RibbonTabModel model) {
		super(application, parent);
		this.model = model;
	}
}
