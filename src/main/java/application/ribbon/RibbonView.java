/*
 * Gives access to the tab, quick access bar and file menu wrappers of a ribbon model. Each wrapper
 * is built on first request and then reused. Every get call also sets flag 0x100000 on the main
 * control's view state. Visibility is read and set directly on the model.
 */
package application.ribbon;

import application.IApplication;
import application.OfficeBaseImpl;

import base.ui.ribbon.RibbonUIModel;

public class RibbonView extends OfficeBaseImpl {

	private RibbonUIModel mRibbonUI;
	private RibbonTabs ribbonTabs;
	private RibbonQAB ribbonQAB;
	private RibbonFileMenu ribbonFileMenu;
	
	public RibbonView(IApplication application,Object parent,RibbonUIModel ribbon) {
		super(application,parent);
		mRibbonUI = ribbon;
	}
	
	public RibbonTabs getTabs(){
		if(null == ribbonTabs){
			// The application is passed as both application and parent.
			ribbonTabs = new RibbonTabs(getApplication(),getApplication(),mRibbonUI.getTabs());
		}
		// Set on every call, including calls that return the cached wrapper.
		getApplication().getMainControl().getViewState().setFlag(0x100000);
		return ribbonTabs;
	}
	public RibbonQAB getQAB(){
		if(null == ribbonQAB){
			ribbonQAB = new RibbonQAB(getApplication(),getApplication(),mRibbonUI.getQuickAccessBar());
		}
		getApplication().getMainControl().getViewState().setFlag(0x100000);
		return ribbonQAB;
	}
	public RibbonFileMenu getFileMenu(){
		if(null == ribbonFileMenu){
			ribbonFileMenu = new RibbonFileMenu(getApplication(),getApplication(),mRibbonUI.getFileMenu());
		}
		getApplication().getMainControl().getViewState().setFlag(0x100000);
		return ribbonFileMenu;
	}
	public void setVisible(boolean visible){
		mRibbonUI.setVisible(visible);
	}
	public boolean isVisible(){
		return mRibbonUI.isVisible();
	}
}
