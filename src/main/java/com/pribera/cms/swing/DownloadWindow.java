/*
 * Builds the downloader frame: a category tree on the left, a file table on the right and,
 * underneath, an overall progress bar with a button that picks the save folder. The XML text is
 * put into GlobleConstants.xmlStr before init runs, so it is in place when the tree and table
 * models are built. Selecting in the tree refilters the table through
 * DownloadTreeSelectionListener. The button hands the path label, the table and the overall bar to
 * SavePathSelectListener, which starts the download.
 */
package com.pribera.cms.swing;

import com.pribera.cms.swing.listener.DownloadTreeSelectionListener;
import com.pribera.cms.swing.listener.SavePathSelectListener;
import com.pribera.cms.swing.model.DownloadFileBean;
import com.pribera.cms.swing.model.DownloadFileFactory;
import com.pribera.cms.swing.model.DownloadTableModel;
import com.pribera.cms.swing.model.DownloadTreeModel;
import com.pribera.cms.swing.model.GlobleConstants;
import com.pribera.cms.swing.render.DownloadTableRender;
import com.pribera.cms.swing.render.DownloadTreeRender;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * 生成下载文件清单
 */
public class DownloadWindow extends JFrame {

	//保存下载文件表
	private JTable fileTable;
	
	//分类目录树
	private JTree categoryTree;
	
	//本地路径面板
	private JPanel titlePanel;
	
	/**
	 * 下载器显示初始化
	 * @param parameters xml内容字符串
	 */
	public DownloadWindow(String parameters){
		GlobleConstants.xmlStr = parameters;
		init();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centering uses the 1000x650 size set in init, so it must come after init; on a 1920x1080
		// screen the frame lands at (460, 215).
		setLocation((dim.width - this.getWidth())/2,(dim.height - this.getHeight())/2);
		this.setTitle("UCM文件下载器");
		this.setResizable(false);
	}
	
	private void init(){
		setSize(1000,650);
		JPanel backGroudPanel = new JPanel();
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setPreferredSize(new Dimension(1000,600));
		backGroudPanel.add(mainPanel);
		backGroudPanel.setPreferredSize(new Dimension(1000,600));
		getContentPane().add(backGroudPanel);
		
		titlePanel = new JPanel();
		titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// The 210 px strut shifts the label right, past the 200 px wide tree, so the path lines up
		// with the table.
		titlePanel.add(Box.createHorizontalStrut(210));
		JLabel localTitle = new JLabel("保存路径:");
		titlePanel.add(localTitle);
		// Left empty here; SavePathSelectListener fills it with the chosen folder.
		JLabel path = new JLabel();
		titlePanel.add(path);
		titlePanel.setPreferredSize(new Dimension(1000,25));
		mainPanel.add(titlePanel,BorderLayout.NORTH);
		
		JPanel centerPanel = new JPanel();
		centerPanel.setPreferredSize(new Dimension(1000,500));
		mainPanel.add(centerPanel,BorderLayout.CENTER);
		DownloadTreeModel treeModel = new DownloadTreeModel();
		categoryTree = new JTree(treeModel.getModel());
		categoryTree.setCellRenderer(new DownloadTreeRender());
		categoryTree.setPreferredSize(new Dimension(200,550));
		centerPanel.add(categoryTree);
		DownloadTableModel model = new DownloadTableModel();
		List<DownloadFileBean> dfs = DownloadFileFactory.getAllDownloadFiles();
		System.out.println("size--->"+dfs.size());
		for(DownloadFileBean df : dfs){
			System.out.println("fileName-->"+df.getFileName());
		}
		// At start the table lists every file from DownloadFileFactory, the same list that
		// selecting the root tree node restores.
		model.setDownloadFiles(dfs);
		fileTable = new JTable(model);
		JScrollPane tablePanel = new JScrollPane(fileTable);
		tablePanel.setPreferredSize(new Dimension(770,550));
		fileTable.setFillsViewportHeight(true);
		// This renderer is used for cells whose column class the model reports as JProgressBar.
		fileTable.setDefaultRenderer(JProgressBar.class, new DownloadTableRender());
		centerPanel.add(tablePanel);
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		bottomPanel.add(Box.createHorizontalStrut(210));
		bottomPanel.setPreferredSize(new Dimension(1000,30));
		mainPanel.add(bottomPanel,BorderLayout.SOUTH);
		JProgressBar totleBar = new JProgressBar();
		totleBar.setPreferredSize(new Dimension(670,20));
		bottomPanel.add(totleBar);
		JButton fileSelectButton = new JButton("保存至");
		// SavePathSelectListener acts on "select_file" and later swaps the command so that a
		// download is not started twice.
		fileSelectButton.setActionCommand("select_file");
		fileSelectButton.addActionListener(new SavePathSelectListener(path,fileTable,totleBar ));
		fileSelectButton.setPreferredSize(new Dimension(90,20));
		bottomPanel.add(fileSelectButton);
		
		categoryTree.addTreeSelectionListener(new DownloadTreeSelectionListener(fileTable));
	}
	
}
