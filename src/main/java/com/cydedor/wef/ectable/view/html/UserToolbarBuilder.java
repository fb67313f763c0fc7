package com.cydedor.wef.ectable.view.html;

import com.cydedor.wef.ectable.constants.UserBuilderConstants;
import com.cydedor.wef.ectable.constants.UserTableConstants;

import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.html.BuilderUtils;
import org.extremecomponents.table.view.html.TableActions;
import org.extremecomponents.table.view.html.toolbar.TextItem;
import org.extremecomponents.util.HtmlBuilder;

/**
 * Toolbar builder of the User toolbars: the go-to-page item as text and the page number links.
 */
public class UserToolbarBuilder extends AdvantageToolbarBuilder {

	public UserToolbarBuilder(HtmlBuilder html, TableModel model) {
		super(html, model);
	}

	/**
	 * Renders the go-to-page link as text. It goes to the page typed into goPagesInputItem; its
	 * text and tooltip are the messages TOOLBAR_GO_PAGE_TEXT and TOOLBAR_GO_PAGE_TOOLTIP.
	 */
	public void goPageItemAsText() {
		TextItem item = new TextItem();
		item.setTooltip(getMessages().getMessage(UserBuilderConstants.TOOLBAR_GO_PAGE_TOOLTIP));
		item.setText(getMessages().getMessage(UserBuilderConstants.TOOLBAR_GO_PAGE_TEXT));
		// The action must be set before enabled renders the item.
		item.setAction(new AdvantageTableActions(getTableModel()).getGoPageAction());
		item.enabled(getHtmlBuilder(), getTableModel());
	}

	/**
	 * Renders the page numbers as text links inside a span whose id is the table prefix plus
	 * PAGE_SELECTOR. The current page is plain text. At most table.pageDisplayed numbers are shown,
	 * around the current page; without that preference every page is shown.
	 */
	public void pageLinkItemAsText() {
		HtmlBuilder html = getHtmlBuilder();
		TableModel model = getTableModel();
		int page = model.getLimit().getPage();
		int totalPages = BuilderUtils.getTotalPages(model);
		String displayed = model.getPreferences().getPreference(UserTableConstants.TABLE_PAGE_DISPLAYED);
		// A preference that is not a number throws NumberFormatException; a count of zero or less
		// shows no links, because end then falls below start.
		int count = displayed == null ? totalPages : Integer.parseInt(displayed);

		// Example with 10 pages, 5 displayed and page 8: pages 6 to 10.
		int start = Math.max(1, page - count / 2);
		// The window is clipped at the last page; with no pages, end is 0, so no links are written
		// but the empty span still is.
		int end = Math.min(totalPages, start + count - 1);
		// Start is recomputed so that a window clipped at the end still shows count pages. Example
		// with 10 pages, 5 displayed and page 10: start 8, end 10, then start 6.
		start = Math.max(1, end - count + 1);

		TableActions actions = new TableActions(model);
		// The table id prefix gives each table on a page its own span id.
		html.span().id(model.getTableHandler().prefixWithTableId() + UserTableConstants.PAGE_SELECTOR).close();
		for (int i = start; i <= end; i++) {
			TextItem item = new TextItem();
			item.setText(String.valueOf(i));
			if (i == page) {
				// The current page gets no action and is rendered as plain text.
				item.disabled(html);
			} else {
				// setAction must come before enabled, which renders the item with the action set
				// at that moment.
				item.setAction(actions.getPageAction(i));
				item.enabled(html, model);
			}
			// A space follows every number, including the last.
			html.append(" ");
		}
		html.spanEnd();
	}
}
