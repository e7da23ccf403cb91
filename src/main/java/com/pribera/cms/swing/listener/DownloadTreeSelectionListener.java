/*
 * Refilters the file table whenever the tree's lead selection changes: the root restores the full
 * file list, and any other node filters the list by its path.
 */
package com.pribera.cms.swing.listener;

import com.pribera.cms.swing.model.DownloadFileBean;
import com.pribera.cms.swing.model.DownloadFileFactory;
import com.pribera.cms.swing.model.DownloadTableModel;

import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 选择父目录重新设置子目录
 */
public class DownloadTreeSelectionListener implements TreeSelectionListener {

	private JTable table;
	
	public DownloadTreeSelectionListener(JTable table){
		this.table = table;
	}
	
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		DownloadTableModel tm = (DownloadTableModel) table.getModel();
		TreePath newPath = e.getNewLeadSelectionPath();
		// A null lead path, as when the selection is cleared, leaves the table's rows unchanged.
		if(newPath != null){
			DefaultMutableTreeNode newNode = (DefaultMutableTreeNode) newPath.getLastPathComponent();
			if(!newNode.isRoot()){
				String path = "";
				// Joins the user objects from the root down to the node with "/", then the root
				// segment is cut off: nodes all, tpl and docs give "all/tpl/docs", and the filter
				// gets "tpl/docs".
				for(Object obj : newNode.getUserObjectPath()){
					if("".equals(path)){
						path = obj.toString();
					}else{
						path += "/"+obj.toString();
					}
				}
				List<DownloadFileBean> filterFiles = DownloadFileFactory.fileterDownloadFileByPath(path.substring(path.indexOf("/")+1));
				tm.setDownloadFiles(filterFiles);
			}else{
				List<DownloadFileBean> filterFiles = DownloadFileFactory.getAllDownloadFiles();
				tm.setDownloadFiles(filterFiles);
			}
		}
		table.repaint();
	}
}
