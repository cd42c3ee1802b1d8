package app.resource.sheet.text;

/** The names of the format categories, with the name of the general type last. */
public class CellTypeNames {
	public static final String[] names = { "常规", "数值", "货币", "日期", "时间", "百分比", "分数", "科学记数", "文本" };
}
