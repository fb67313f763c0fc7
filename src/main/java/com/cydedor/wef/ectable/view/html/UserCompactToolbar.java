package com.cydedor.wef.ectable.view.html;

import org.extremecomponents.table.bean.Export;
import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.util.HtmlBuilder;

/**
 * Toolbar row of UserMultiColumnTableView, laid out like AdvantageToolbar (eXtremeComponents'
 * CompactToolbar), with the go-to-page text link after the input and the plain export images.
 */
public class UserCompactToolbar extends AdvantageToolbar {

	public UserCompactToolbar(HtmlBuilder html, TableModel model) {
		super(html, model);
	}

	/**
	 * A text link in place of the image AdvantageToolbar draws.
	 */
	protected void goPageItem(UserToolbarBuilder toolbarBuilder) {
		toolbarBuilder.goPageItemAsText();
	}

	/**
	 * The plain export image rather than AdvantageToolbar's export-all image.
	 */
	protected void exportItem(UserToolbarBuilder toolbarBuilder, Export export) {
		toolbarBuilder.exportItemAsImage(export);
	}
}
