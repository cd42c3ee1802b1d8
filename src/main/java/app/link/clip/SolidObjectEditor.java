/*
 * Edits a solid object's 3D settings through a dialog, working on a copy of its content. edit
 * clones the object's SolidContent into delegate and hands this editor to SolidSettingsDialog as
 * its SolidSettings. Every getter and setter forwards to that clone, so the dialog's changes reach
 * the object only when the dialog is confirmed and the clone is set back. Before any edit, or when
 * the content is not SolidContent, getters return 0, 0f or false, isThreeD returns true, and
 * setters do nothing.
 */
package app.link.clip;

import app.command.CommandRunner;
import app.link.dialog.solid.SolidSettingsDialog;
import app.sheet.model.SolidContent;
import app.sheet.model.SolidSettings;

import emo.doors.Copyable;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.system.SystemContext;

import java.awt.Frame;

/**
 * 立体形状编辑器
 */
public class SolidObjectEditor implements SolidSettings {
	/**
	 * Clone being edited; it stays set after edit returns and is replaced only by the next edit of
	 * a SolidContent object.
	 */
	private SolidContent delegate;
	
	/**
	 * 弹出立体形状编辑对话框
	 * 
	 * @param parentFrame
	 *            父窗口
	 * @param solidObject
	 *            立体形状对象
	 */
	public void edit(Frame parentFrame, ISolidObject solidObject) {
		if (solidObject.getDataByPointer() instanceof SolidContent) {
			// Editing a clone leaves the object's own content untouched if the dialog is
			// cancelled.
			delegate = (SolidContent) ((Copyable) solidObject.getDataByPointer()).clone();
			SolidSettingsDialog dialog = new SolidSettingsDialog(parentFrame, this);

			dialog.show();
			// isConfirmed is read as soon as show returns. On confirmation the edited clone
			// replaces the object's data, and the frame's system context is refreshed.
			if (dialog.isConfirmed()) {
				solidObject.setDataByPointer((SolidContentInterface) delegate);
				CommandRunner.refresh(SystemContext.fromFrame(parentFrame));
			}
		}
	}

	@Override
	public int getDepth() {
		// Every getter follows this pattern: a default with no delegate, otherwise the clone's
		// value.
		return delegate == null ? 0 : delegate.getDepth();
	}

	@Override
	public void setDepth(int v) {
		if(delegate != null) {
			delegate.setDepth(v);
		}
	}

	@Override
	public int getDirection() {
		return delegate == null ? 0 : delegate.getDirection();
	}

	@Override
	public void setDirection(int v) {
		if(delegate != null) {
			delegate.setDirection(v);
		}
	}

	@Override
	public int getLighting() {
		return delegate == null ? 0 : delegate.getLighting();
	}

	@Override
	public void setLighting(int v) {
		if(delegate != null) {
			delegate.setLighting(v);
		}
	}

	@Override
	public int getSurface() {
		return delegate == null ? 0 : delegate.getSurface();
	}

	@Override
	public void setSurface(int v) {
		if(delegate != null) {
			delegate.setSurface(v);
		}
	}

	@Override
	public boolean isPerspective() {
		return delegate == null ? false : delegate.isPerspective();
	}

	@Override
	public void setPerspective(boolean v) {
		if(delegate != null) {
			delegate.setPerspective(v);
		}
	}

	@Override
	public float getRotationX() {
		return delegate == null ? 0f : delegate.getRotationX();
	}

	@Override
	public void setRotationX(float v) {
		if(delegate != null) {
			delegate.setRotationX(v);
		}
	}

	@Override
	public float getRotationY() {
		return delegate == null ? 0f : delegate.getRotationY();
	}

	@Override
	public void setRotationY(float v) {
		if(delegate != null) {
			delegate.setRotationY(v);
		}
	}

	@Override
	public float getRotationZ() {
		return delegate == null ? 0f : delegate.getRotationZ();
	}

	@Override
	public void setRotationZ(float v) {
		if(delegate != null) {
			delegate.setRotationZ(v);
		}
	}

	@Override
	public boolean isAutoColor() {
		return delegate == null ? false : delegate.isAutoColor();
	}

	@Override
	public void setAutoColor(boolean v) {
		if(delegate != null) {
			delegate.setAutoColor(v);
		}
	}

	@Override
	public int getColor() {
		return delegate == null ? 0 : delegate.getColor();
	}

	@Override
	public void setColor(int v) {
		if(delegate != null) {
			delegate.setColor(v);
		}
	}

	@Override
	public boolean isThreeD() {
		// Unlike the other getters, the value with no delegate is true.
		return delegate == null ? true : delegate.isThreeD();
	}

	@Override
	public void setThreeD(boolean v) {
		if(delegate != null) {
			delegate.setThreeD(v);
		}
	}

	@Override
	public int getLightIntensity() {
		return delegate == null ? 0 : delegate.getLightIntensity();
	}

	@Override
	public int getExtrusionColor() {
		return delegate == null ? 0 : delegate.getExtrusionColor();
	}
}
