package app.sheet.copy;

import app.control.data.DataControl;
import app.core.embed.EmbeddedObject;
import app.model.sheet.CellEntry;
import app.core.sheet.CellLink;
import app.core.sheet.Sheet;
import app.core.sheet.SheetStyle;
import app.util.DocumentRenamer;
import app.form.LinkedValue;
import app.data.PropertyStore;
import app.form.data.DataBinding;
import app.graphics.content.GraphicContent;
import app.sheet.cells.CellOps;
import app.sheet.cells.TableChangeAction;
import app.sheet.cells.TableObjects;
import app.sheet.cells.ValidationRangeUtil;
import app.sheet.cells.review.tracking.RevisionTracker;
import app.sheet.formula.eval.FormulaRefresher;
import app.sheet.formula.events.SheetEvents;
import app.formula.calc.RangeRefresher;
import app.common.ObjectCopier;
import emo.doors.CellCopier;
import emo.doors.CellRange;
import emo.doors.undo.CompoundUndoAction;
import emo.doors.undo.UndoAction;
import emo.ss1.FormulaCellEntry;
import emo.ss1.cellutil.TableSupport;
import emo.ss1.iter.CellIterator;
import emo.ss1.edit.SheetRangeEdit;
import emo.system.MessageBox;

import java.io.File;
import java.util.Vector;

public class SheetCopier {
	public SheetCopier() {
	}

	public static UndoAction copySheet(Sheet src, Sheet dest) {
		CompoundUndoAction docAction = new CompoundUndoAction();
		docAction.add(new SheetSnapshotAction(src, dest));
		if (src.getDocument() != null)
			docAction.add(ObjectCopier.copyObjects(src, dest));

		Object[][] ss = null;
		if (TableSupport.isTableBook(dest.getBook())) {
			int rc = dest.getRowCount() - 1;
			int sc = dest.getColumnCount() - 1;
			if (rc >= 0 && sc >= 0)
				ss = new Object[rc + 1][];
			for (int r = rc; r >= 0; r--) {
				int sr = dest.getRowLength(r) - 1;
				if (sr >= 0) {
					ss[r] = new Object[sr + 1];
					for (int c = sr; c >= 0; c--) {
						ss[r][c] = dest.getCellValue(r, c);
					}
				}
			}
		}

		copyCells(src, dest, docAction); // copy cells to target

		if (TableSupport.isTableBook(src.getBook())) {
			TableObjects.restore(ss, dest);
			docAction.add(new TableChangeAction(src.getBook(), TableObjects.changeCount));
			TableObjects.changeCount = 0;
			TableObjects.changed = false;
		}
		if (src.getDocument() != null)
			TableObjects.refresh(src.getBook());
		docAction.end();
		return docAction;
	}

	public static void copyCells(Sheet src, Sheet dest, CompoundUndoAction docAction) {
		boolean lastCalculating = dest.getBook().isAutoCalculate();
		try {
			dest.getBook().setAutoCalculate(false);

			// A source without a document has no host.
			Object host = src.getDocument() == null ? null : src.getDocument().getDocumentKey();
			//    兼容原样式，避免样式冲突，重命名新样式索引
			String params = RuleTarget.collectStyleReferences(host, src.getBook().getBookIndex(), src.getSheetIndex(), 0, 0,
					Sheet.MAX_ROWS, Sheet.MAX_COLUMNS);

			if (TableSupport.isTableBook(dest.getBook()) && params!=null) {
				for (int i=0; i<params.length()/5; i++) {
					if (params.charAt(5*i)== '\u0002') {
						MessageBox.show("w11031");
						return ;
					}
				}
			}

			SheetEvents.setUpdating(dest, false);
			if (docAction != null) {
				// 清空dest
				docAction.add(new SheetRangeEdit(dest, -1, -1, ValidationRangeUtil.MAX_ROW, -1));
				docAction.add(new SheetRangeEdit(dest, -1, -1, -1, ValidationRangeUtil.MAX_COLUMN));
				docAction.add(RuleTarget.clearRange(dest, 0, 0,
						ValidationRangeUtil.MAX_ROW, ValidationRangeUtil.MAX_COLUMN	, 0));
				docAction.add(CellOps.markBookChanged(dest.getBook(), 0));
				CellOps.beginBatch();
				CellOps.setBatch(false);
				// 记录src中内容的起始位置
				// bounds[0] - src中内容的最靠近表头的行索引
				// bounds[1] - src中内容的最靠近表头的列索引
				int[] bounds = src.getContentBounds();
				int startRow = bounds[0];
				int startColumn= bounds[1];
				int endRow = src.getUsedRowCount() - 1;
				int endColumn = src.getUsedColumnCount() - 1;
				int nFlag = 0x50000000;
				if(src.getBook() != dest.getBook() ) {
					nFlag |= 0x4000000;
				}
				// 复制值和引用格式
				CellIterator cIter = src.cellIterator(startRow, startColumn,
						endRow, endColumn);
				while(cIter.hasNext()) {
					CellEntry cell = cIter.next();
					int nRow = cIter.getRow();
					int nColumn = cIter.getColumn();
					if (cell == null) {
						continue;
					} else {
						boolean bUseCopy = true;
						if(dest.getBook() == src.getBook() && !(cell instanceof FormulaCellEntry)
								&&(cell != null && !(cell.getContent() instanceof PropertyStore))
								&&(cell != null && !(cell.getContent() instanceof DataControl))
								&&(cell != null && !(cell.getContent() instanceof EmbeddedObject))
								&&(cell != null && !(cell.getContent() instanceof GraphicContent))
								&&(cell != null && !(cell.getContent() instanceof CellLink)))
							bUseCopy = false;
						if(bUseCopy) {
							CellCopier.copyCell(src, nRow, nColumn, dest, nRow, nColumn, nFlag);
						} else {
							// A copy of its own, so editing one sheet's cell leaves the other's.
							dest.setCellEntry(nRow, nColumn, (CellEntry) cell.clone());
						}
					}

					Object v = dest.getCellValue(nRow, nColumn);
					if(v instanceof LinkedValue) {
						// 去除引用
						if(src.getDocument() != null) {
							dest.setCellValue(nRow, nColumn,
								((LinkedValue)v).resolve(src.getDocument()));
						} else {
							dest.setCellValue(nRow, nColumn, null);
						}
					} else if(v instanceof EmbeddedObject) {
						dest.getEmbeddedObjectManager().copyObject(dest,
								nRow, nColumn, (EmbeddedObject)v);
					} else if(v instanceof DataControl) {
						DataBinding bookmark = ((DataControl)v).getBinding();
						if(bookmark != null) {
							bookmark.justSave(dest.getDocument().getStorage(),
									((DataControl)v).getSource(),
									((DataControl)v).isLinked(), 0, false, 0);
						}
					} else if(v instanceof CellLink
							&& (((CellLink)v).getKind() == 3
							|| src.isValueOnly() )) {
						dest.setCellValue(nRow, nColumn,
								((CellLink)v).getValue());
					}

				}

				// 兼容开始 制作重命名数组
				if ( params!=null && params.length()!=0 ) {
					docAction.add(CellOps.sheetRefEvent
							(host, src.getBook().getBookIndex(), src.getSheetIndex(), dest.getBook().getBookIndex(), dest.getSheetIndex()));
				}
				// 兼容结束
				// 复制源表的行高列宽属性
				for(int i = endRow; i >= 0; i--) {
					CellCopier.copyCell(src, i, -1, dest, i, -1, nFlag);
				}
				for(int i = endColumn; i >= 0; i--) {
					CellCopier.copyCell(src, -1, i, dest, -1, i, nFlag);
				}

				// 协作保存修订痕迹
				RevisionTracker.copyRevisions(src, dest, docAction);
			}

			// 复制兼容属性表	常规操作
			src.copyPropertiesTo(dest);

			if(docAction != null) {
				docAction.add(SheetEvents.snapshotEvent(dest));
			}
			dest.setRangeList( (Vector)DocumentRenamer.copy(src.getRangeList()) );
			String pathName = src.getFilePath();
			if(pathName != null) {
				dest.setFile(new File(pathName));
			} else {
				dest.setFilePath(null);
				dest.setFileName(null);
			}

			if(docAction != null) {
				Sheet[] rn = new Sheet[]{src},
					rn1 = new Sheet[]{dest};
				FormulaRefresher.remap(src.getBook(), dest.getBook(), rn, rn1, true);
			}

			if (src.getDefaultColumnWidth() != dest.getDefaultColumnWidth()) {
				dest.setDefaultColumnWidth(src.getDefaultColumnWidth());
			} else {
				dest.fireChange(8);
			}

			if (src.getDefaultRowHeight() != dest.getDefaultRowHeight()) {
				dest.setDefaultRowHeight(src.getDefaultRowHeight());
			} else {
				dest.fireChange(4);
			}

			if (src.isHidden()) {
				dest.setHidden(true);
			}
			if (src.isLocked()) {
				dest.setLocked(true);
			}
			if (src.getSelectionIndex() > -1) {
				dest.setSelectionIndex(dest.getBook().getStylePool().addEntry(src.getBook().getStylePool().getEntry(src.getSelectionIndex())));
			}
			// 复制coverlist
			RangeRefresher.refresh(dest.getBook(), dest);

			//	兼容区间名称
			RuleTarget.copyRangeNames(src, dest, src.getBook(), dest.getBook());
			dest.setRuleList((Vector)DocumentRenamer.copy(src.getRuleList()));

			dest.setGridVisible(src.isGridVisible());
			dest.setColor(src.getColor());

			Sheet sh = dest;
			sh.scrollRow = 0;
			sh.scrollColumn = 0;
			sh.scrollRowOffset = 0;
			sh.scrollColumnOffset = 0;
			dest.fireChange(0x1000000);
		} finally {
			dest.getBook().setAutoCalculate(lastCalculating);
		}
	}

	/**
	 * 用sheet快照
	 * @param src 源
	 * @param dest 目标
	 * @return 快照操作
	 */
	public static UndoAction snapshotSheet(Sheet src, Sheet dest) {
		SheetSnapshotAction snapshot = new SheetSnapshotAction(src, dest);

		// 先清空数据，之后逐个格子以及属性拷贝
		RuleTarget.clearRange(dest, 0, 0,
				Sheet.MAX_ROWS, Sheet.MAX_COLUMNS, 0);
		int r = src.getUsedRowCount() ;
		int c = src.getUsedColumnCount() ;
		int nPF = 0x50000000;
		for(int i = r - 1; i >= -1; i--) {
			for(int j = c - 1; j >= -1; j--) {
				CellCopier.copyCell(src, i, j, dest, i, j, nPF);
			}
		}
		dest.setRangeList( (Vector)DocumentRenamer.copy(src.getRangeList()) );
		return snapshot;
	}

	protected static void storeRowStyles(Sheet sheet, SheetStyle[] styles) {
		if (styles == null || styles.length == 0) {
			sheet.setStyles(styles);
			sheet.setAttribute(210,
					15,
					(int[])null);
			return;
		}
		int length = styles.length;
		int[] indexes = new int[length];
		SheetStyle style;
		for (int i = 0; i < length; i++) {
			style = styles[i];
			if (style == null) {
				continue;
			}
			style.setModified(true);
			style.update();
			indexes[i] = sheet.addAttribute(new Object[] { new Integer(style.getKind()),
					new Integer(style.getFlags()),
					new CellRange(style.getStartRow(), style.getStartColumn(), style.getEndRow(), style.getEndColumn()),
					style.getValue() });
		}
		sheet.setStyles(styles);
		sheet.setAttribute(210,
				15,
				indexes);
	}
}
