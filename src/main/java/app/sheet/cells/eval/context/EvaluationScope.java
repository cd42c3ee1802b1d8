package app.sheet.cells.eval.context;

/** The scope an evaluation runs in; CellFormulaService guards its recursion itself. */
public class EvaluationScope {
}
