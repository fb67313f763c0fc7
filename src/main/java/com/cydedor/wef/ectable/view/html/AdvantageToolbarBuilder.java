/*
 * Adds three toolbar pieces to a table. The first is a page-number text box. The second is a go
 * link that runs the page-jump script from AdvantageTableActions. The third is an image that
 * exports all rows. The text box's name must match the rd_tx field that the script reads.
 */
package com.cydedor.wef.ectable.view.html;

import com.cydedor.wef.ectable.view.html.toolbar.AdvantageToolbarItemUtils;

import org.extremecomponents.table.bean.Export;
import org.extremecomponents.table.core.TableModel;
import org.extremecomponents.table.view.html.BuilderUtils;
import org.extremecomponents.table.view.html.ToolbarBuilder;
import org.extremecomponents.table.view.html.toolbar.ImageItem;
import org.extremecomponents.util.HtmlBuilder;

/**
 * <pre>
 * 扩展的toolbarbuilder类
 * 加入按钮，翻页 
 * </pre>
 */

public class AdvantageToolbarBuilder extends ToolbarBuilder {

	public AdvantageToolbarBuilder(TableModel model) {
		super(new HtmlBuilder(), model);
	}

	public AdvantageToolbarBuilder(HtmlBuilder html, TableModel model) {
		super(html, model);
	}

	public void goPagesItemAsImage() {
        HtmlBuilder html = super.getHtmlBuilder();
        TableModel model = super.getTableModel();
        String action = new AdvantageTableActions(model).getGoPageAction();
        
        // The action is written between quotes straight after the anchor opening, and the anchor
        // gets the table id followed by _a_id as its id.
        html.a();
        {
        	html.quote();
        	html.append(action);
        	html.quote();
        	html.append(" id=\"").append(model.getTableHandler().getTable().getTableId()).append("_a_id\"");
        }
        html.close();
        
        html.img().src(BuilderUtils.getImage(model, "go")).style("border:0").alt("Go to specified page!").xclose();
        html.aEnd();
	}
	
	public void goPagesInputItem() {
		int page = super.getTableModel().getLimit().getPage();
		
		HtmlBuilder html = super.getHtmlBuilder();
		TableModel model = super.getTableModel();

		// Prefilled with the current page; maxlength 3 means pages above 999 cannot be typed.
		html.input("text").value(page+"").maxlength("3").styleClass("inputPages")
		.id(model.getTableHandler().getTable().getTableId()+"_input_id").name(model.getTableHandler().prefixWithTableId()+"rd_tx").width("24px");
		html.xclose();		
	}
	
    /**
     * <pre>
     * 将导出结果全部导出图标
     * 直接导出全部查询结果
     * </pre>
     * @param export
     */
   public void exportAllItmeAsImage(Export export)
   {
      // Copies the export's tooltip, image and text into an ImageItem and hands rendering to
      // AdvantageToolbarItemUtils.
      ImageItem item = new ImageItem();
      item.setTooltip(export.getTooltip());
      item.setImage(BuilderUtils.getImage(super.getTableModel(), export.getImageName()));
      item.setAlt(export.getText());
      AdvantageToolbarItemUtils.buildAllExport(super.getHtmlBuilder(), super.getTableModel(), item, export);

   }
}
