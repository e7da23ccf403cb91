/*
 * Renders each download-table cell. While the row's file has not finished successfully, the cell
 * shows the JProgressBar the model holds at that row and column. Once it has, a new completion
 * label is shown instead.
 */
package com.pribera.cms.swing.render;

import com.pribera.cms.swing.model.DownloadFileBean;
import com.pribera.cms.swing.model.DownloadTableModel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DownloadTableRender implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The table's model must be a DownloadTableModel; any other model makes this cast throw
		// ClassCastException.
		DownloadTableModel tableModel=(DownloadTableModel) table.getModel();
		DownloadFileBean file=tableModel.getDownloadFiles().get(row);
		if(!file.isSuccessFinished()){
			JProgressBar progress=(JProgressBar) tableModel.getValueAt(row, column);
			return progress;
		}else{
			return new JLabel("下载完成......");
		}
		
	}

}
