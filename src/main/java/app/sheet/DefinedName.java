/*
 * Ties a sheet's name definition to a cell area and keeps local copies of its name and key in step
 * with that definition. Range changes rewrite the definition's formula, and renames go through the
 * definition. Keys are set or cleared through the workbook's string pool.
 */
package app.sheet;

import app.core.book.SheetEntry;
import app.core.sheet.Sheet;
import app.link.edit.select.SelectionPainter;
import app.command.CommandRunner;

import emo.interfaces.ss.ma.CellArea;

import java.util.Vector;

public class DefinedName implements NameHandle {
    CellArea range;
    String name;
    int key;
    Sheet sheet;
    SheetEntry definition;

    public DefinedName(Sheet sheet, SheetEntry definition, CellArea range) {
        this.range = range;
        this.name = definition.getName();
        this.key = definition.getKey();
        this.sheet = sheet;
        this.definition = definition;
    }

    public void setIndexByName(String string) {
        // An empty string gives no key (-1), any other string is interned, and the key is written
        // through to the definition.
        this.key = string.equals("") ? -1 : this.sheet.getWorkbook().getStringPool().intern(string);
        this.definition.setKey(this.key);
    }

    public void removeFromSheets() {
        SheetEntry[] definitions = this.sheet.getNames();
        for (int i = 0; i < definitions.length; ++i) {
            if (!definitions[i].getName().equals(this.name)) continue;
            // A lone definition leaves the sheet with a null array rather than an empty one.
            if (definitions.length == 1) {
                this.sheet.setNames(null);
                return;
            }
            SheetEntry[] remaining = new SheetEntry[definitions.length - 1];
            // Copies the entries on both sides of index i. For length 3 and i = 1, elements 0 and
            // 2 fill slots 0 and 1. When i is last, the second copy is skipped.
            System.arraycopy(definitions, 0, remaining, 0, i);
            if (i != definitions.length - 1) {
                System.arraycopy(definitions, i + 1, remaining, i, definitions.length - 1 - i);
            }
            this.sheet.setNames(remaining);
        }
    }

    @Override
    public CellArea getRange() {
        return this.range;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setRangeValue(CellArea range) {
        this.range = range;
        Vector vector = range.getAreas();
        // The formula is "=" followed by the areas' reference text in the command runner's current
        // formula style.
        String string = "=" + SelectionPainter.toFormulaText(null, null, vector, 0, 0, true, CommandRunner.formulaStyle);
        this.definition.setFormula(this.sheet.getWorkbook(), string);
    }

    @Override
    public void setName(String string) {
        this.name = string;
        this.definition.rename(this.sheet.getName(), string);
    }

    @Override
    public boolean clearIfMatch(String string) {
        // A matching string clears the key to -1 in both places; otherwise nothing changes.
        if (this.sheet.getWorkbook().getStringPool().matches(string, this.key)) {
            this.key = -1;
            this.definition.setKey(this.key);
            return true;
        }
        return false;
    }
}
