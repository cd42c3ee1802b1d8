/*
 * Exposes a ribbon tab model collection through lookups and inserts that each wrap a model tab in
 * a new RibbonTab with this object's application and parent. Lookups go by label prefix, position
 * or numeric id. The index-based inserts turn the index into the id of the tab at that position
 * and pass it to the id-based inserts. Those call the model's addTab with true for after and false
 * for before. The model builds and keeps the tabs; wrappers are not cached.
 */
package application.ribbon;

import application.IApplication;
import application.OfficeBaseImpl;

import base.ui.ribbon.RibbonTabModel;
import base.ui.ribbon.RibbonTabsModel;

public class RibbonTabs extends OfficeBaseImpl {

	private RibbonTabsModel mRibbonTabs;
	
	/**
	 * @param application
	 * @param parent
	 */
	public RibbonTabs(IApplication application, Object parent,RibbonTabsModel ribbon) {
		super(application, parent);
		mRibbonTabs = ribbon;
	}
	
	
	/**
	 * Matching ignores case and needs only a prefix, and the first tab in model order wins; for
	 * example "ho" finds a tab labelled "Home". A null or blank name returns null without
	 * searching.
	 */
	public RibbonTab getTab(String name){
		if(null == name || name.trim().equals("")){
			return null;
		}
		RibbonTabModel tab = findTab(name);
		if(null == tab){
			return null;
		}else{
			return new RibbonTab(getApplication() ,getParent() ,tab);
		}
	}
	
	public RibbonTab getTabByIndex(int index){
		// An index equal to the count passes this check, but findTabByIndex still returns null for
		// it.
		if(index < 0 || index > getCount()){
			return null;
		}
		RibbonTabModel tab = findTabByIndex(index);
		if(null == tab){
			return null;
		}else{
			return new RibbonTab(getApplication() ,getParent() ,tab);
		}
	}
	
	public RibbonTab getTabByID(int id){
		RibbonTabModel tab = findTabByID(id);
		if(null == tab){
			return null;
		}else{
			return new RibbonTab(getApplication() ,getParent() ,tab);
		}
	}
	
	/**
	 * An index outside the tabs falls back to the last tab; with 3 tabs, index 7 becomes 2.
	 */
	public RibbonTab addTabAfterByIndex(int beforeIndex,int addingID,String label){
		if(addingID < 0){
			return null;
		}
		RibbonTabModel[] tabs = mRibbonTabs.getTabs();
		if(beforeIndex < 0 || beforeIndex >= tabs.length){
			beforeIndex = tabs.length-1;
		}
		if(beforeIndex<0){
			beforeIndex = 0;
		}
		// The position becomes the id of the tab there, so the insert goes through the id-based
		// method.
		int beforeID = tabs[beforeIndex].getId();
		return addTabAfterByID(beforeID ,addingID ,label);
	}
	
	/**
	 * Same clamping as addTabAfterByIndex; only the id method called at the end differs.
	 */
	public RibbonTab addTabBeforeByIndex(int beforeIndex,int addingID,String label){
		if(addingID < 0){
			return null;
		}
		RibbonTabModel[] tabs = mRibbonTabs.getTabs();
		if(beforeIndex < 0 || beforeIndex >= tabs.length){
			beforeIndex = tabs.length-1;
		}
		if(beforeIndex<0){
			beforeIndex = 0;
		}
		int beforeID = tabs[beforeIndex].getId();
		return addTabBeforeByID(beforeID ,addingID ,label);
	}
	
	public RibbonTab addTabAfterByID(int beforeID,int addingID ,String label){
		if(addingID < 0){
			return null;
		}
		// Any id below -1 is raised to -1, the value appendTab passes, so every negative id
		// reaches the model as -1.
		if(beforeID < -1){
			beforeID = -1;
		}
		// true asks the model to insert after the given id; a null from the model gives null here.
		RibbonTabModel tab = mRibbonTabs.addTab(beforeID, addingID, label, true);
		if(null != tab){
			return new RibbonTab(getApplication() ,getParent() ,tab);
		}else{
			return null;
		}
	}
	
	/**
	 * The false flag passed to addTab is the only difference from addTabAfterByID.
	 */
	public RibbonTab addTabBeforeByID(int afterID,int addingID ,String label){
		if(addingID < 0){
			return null;
		}
		if(afterID < -1){
			afterID = -1;
		}
		RibbonTabModel tab = mRibbonTabs.addTab(afterID, addingID, label ,false);
		if(null != tab){
			return new RibbonTab(getApplication() ,getParent() ,tab);
		}else{
			return null;
		}
	}
	
	public RibbonTab appendTab(int addingID ,String label){
		return addTabAfterByID(-1, addingID, label);
	}

	/**
	 * A null array from the model gives an empty array, never null.
	 */
	public RibbonTab[] getAllTabs(){
		RibbonTabModel[] rtabs = mRibbonTabs.getTabs();
		if(null == rtabs){
			return new RibbonTab[0];
		}
		RibbonTab[] tabs = new RibbonTab[rtabs.length];
		for(int i = 0 ; i < tabs.length ; i++){
			tabs[i] = new RibbonTab(getApplication() ,getParent() ,rtabs[i]);
		}
		return tabs;
	}
	
	public int getCount(){
		RibbonTabModel[] tabs = mRibbonTabs.getTabs();
		if(null == tabs){
			return 0 ;
		}
		return tabs.length;
	}
	
	public void reset(){
		mRibbonTabs.reset();
	}
	
	private RibbonTabModel findTab(String name){
		RibbonTabModel[] tabs = mRibbonTabs.getTabs();
		for(int i = 0 ; i< tabs.length ; i++){
			String label = tabs[i].getLabel();
			if(label.toLowerCase().startsWith(name.toLowerCase())){
				return tabs[i];
			}
		}
		return null;
	}
	
	private RibbonTabModel findTabByIndex(int index){
		RibbonTabModel[] tabs = mRibbonTabs.getTabs();
		if(index>=0 && index<tabs.length){
			return tabs[index];
		}
		return null;
	}
	
	private RibbonTabModel findTabByID(int id){
		// Searches the model's getAllTabs(true) list rather than the getTabs() list that the name
		// and index lookups use.
		RibbonTabModel[] tabs = mRibbonTabs.getAllTabs(true);
		for(int i = 0 ; i < tabs.length; i++){
			int n = tabs[i].getId();
			// 同时按无符号和有符号的16位值比较
			if(id == (char)n || id == (short)n){
				return tabs[i];
			}
		}
		return null;
	}
}
