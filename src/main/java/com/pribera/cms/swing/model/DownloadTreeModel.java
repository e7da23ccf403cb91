/*
 * Builds a Swing tree of the template's documents once, on construction. It has a fixed root, one
 * node for the template and one per document. Below each document sit the folders and file names
 * taken from each file's slash-separated path. Repeated path segments under the same parent share
 * one node. If reading the template fails, the tree keeps whatever nodes were added before the
 * error.
 */
package com.pribera.cms.swing.model;

import com.pribera.cms.ucm.config.DocFile;
import com.pribera.cms.ucm.config.DocInfo;
import com.pribera.cms.ucm.config.Template;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DownloadTreeModel {

	DefaultTreeModel treeModel;

	public DownloadTreeModel() {
		init();
	}

	/**
	 * Returns the existing child whose user object's text equals child, or adds and returns a new
	 * one; the search is linear in the parent's child count.
	 */
	private DefaultMutableTreeNode addChildNodes(
			DefaultMutableTreeNode parentNode, String child) {
		DefaultMutableTreeNode newNode = null;
		boolean hasSameChildren = false;
		// 判断子节点是否已存在
		for (int i = 0; i < parentNode.getChildCount(); i++) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) parentNode
					.getChildAt(i);
			if (childNode.getUserObject().toString().equals(child)) {
				hasSameChildren = true;
				newNode = childNode;
				break;
			}
		}
		// 不存在时新建，并添加
		if (!hasSameChildren) {
			newNode = new DefaultMutableTreeNode(child);
			parentNode.add(newNode);
		}
		return newNode;
	}

	private void init() {
		// 建立根节点
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("库文件管理");

		try {
			// 取出配置文件
			Template template = Template.getInstance();

			DefaultMutableTreeNode templateNode = new DefaultMutableTreeNode(
					template.getName());
			root.add(templateNode);
			for (DocInfo doc : template.getDocs()) {
				DefaultMutableTreeNode docNode = new DefaultMutableTreeNode(
						doc.getName());
				templateNode.add(docNode);
				for (DocFile file : doc.getFiles()) {
					DefaultMutableTreeNode parentNode = docNode;
					// Paths "a/b.txt" and "a/c.txt" under document D give D > a > b.txt and D > a
					// > c.txt with one shared "a" node; a leading slash yields an empty first
					// segment and so an empty-named node.
					for (String path : file.getPath().split("/")) {
						parentNode = addChildNodes(parentNode, path);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}

		// Built after the try, so getModel never returns null even when the template cannot be
		// read.
		treeModel = new DefaultTreeModel(root);
	}

	public DefaultTreeModel getModel() {
		return treeModel;
	}

}
