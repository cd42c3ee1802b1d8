/*
 * Checks the undo rules of BaseEdit, CompoundEdit and a Document's edit list. Step logs "-name" on
 * undo and "+name" on redo only when the base class allows that step.
 */
package emo.doors.undo;

import static org.junit.Assert.*;

import emo.doors.Document;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UndoRulesTest {
	static class Step extends BaseEdit {
		final List<String> log;
		final String name;

		Step(List<String> log, String name) {
			this.log = log;
			this.name = name;
		}

		public boolean undo() {
			if (!super.undo())
				return false;
			log.add("-" + name);
			return true;
		}

		public boolean redo() {
			if (!super.redo())
				return false;
			log.add("+" + name);
			return true;
		}
	}

	@Test
	public void editsRefuseStepsThatAreNotAllowed() {
		// A fresh edit can be undone but not redone, each step only once in turn, and after
		// release it cannot be undone.
		BaseEdit e = new BaseEdit();
		assertFalse(e.redo());
		assertTrue(e.undo());
		assertFalse(e.undo());
		assertTrue(e.redo());
		e.release();
		assertFalse(e.undo());
	}

	@Test
	public void compoundUndoesInReverseAndSkipsNull() {
		List<String> log = new ArrayList<String>();
		CompoundEdit c = new CompoundEdit();
		c.addEdit(new Step(log, "a"));
		c.add(null);
		c.append(new Step(log, "b"));
		c.end();
		// Added after end, so it is not part of the compound: the log shows only b and a, undone
		// in reverse order.
		c.addEdit(new Step(log, "late"));
		assertTrue(c.undo());
		assertTrue(c.redo());
		assertEquals("[-b, -a, +a, +b]", log.toString());
	}

	@Test
	public void newEditDropsTheRedoTail() {
		List<String> log = new ArrayList<String>();
		Document doc = new Document(null, "b", 1);
		Step a = new Step(log, "a");
		doc.addEdit(a, "a");
		doc.addEdit(new Step(log, "b"), "b");
		assertTrue(doc.undo());
		assertTrue(doc.undo());
		assertFalse(doc.undo());
		// A new edit after undoing both drops the redo tail, so redo is refused, edit a can no
		// longer be redone, and the undo label becomes c.
		doc.addEdit(new Step(log, "c"), "c");
		assertFalse(doc.canRedo());
		assertFalse(a.redo());
		assertEquals("c", doc.getUndoLabel());
	}
}
