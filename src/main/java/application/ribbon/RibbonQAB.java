package application.ribbon;

import application.IApplication;
import application.OfficeBaseImpl;

import base.ui.ribbon.RibbonTabModel;

/** The quick access bar of the automation API. */
public class RibbonQAB extends OfficeBaseImpl {
	private RibbonTabModel model;

	public RibbonQAB(IApplication application, Object parent, RibbonTabModel model) {
		super(application, parent);
		this.model = model;
	}
}
