/*
 * Applies a state to a model's areas as an undoable edit, flips it with 1 - state on each undo or
 * redo, and applies it to the areas kept from the constructor.
 */
package app.sheet.action;

import app.sheet.table.SheetModel;

/**
 * 对模型的状态进行撤销重做
 */
public class ToggleStateAction extends emo.doors.undo.BaseEdit {

	/** 要操作的模型 */
	SheetModel model;
	/** 模型当前有效区域 */
	int[] states;
	/** 当前状态 */
	int state;

	/**
	 * 构造方法
	 * 
	 * @param model 操作的模型
	 * @param state 操作标记应用的状态
	 */
	public ToggleStateAction(SheetModel model, int state) {
	    this.model = model;
	    // With a null model nothing is applied and states stays null.
	    if (this.model != null) {
		    this.states = this.model.applyState(this.model.getAreas(),
		            state);
		    this.state = state;
	    }
	}
	
	@Override
	public boolean undo() {
		if (super.undo()) {
			toggleState();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean redo() {
		if (super.redo()) {
			toggleState();
			return true;
		}
		return false;
	}

	/**
	 * 交换状态
	 */
	private void toggleState() {
		// 1 - state swaps 0 and 1; the view gets 0 for state 0 and 1 for any other value.
		this.state = 1 - this.state;
		this.model.applyState(states, state);
		this.model.getOwner().getStateView().setState(state == 0 ? 0 : 1);
	}
}
