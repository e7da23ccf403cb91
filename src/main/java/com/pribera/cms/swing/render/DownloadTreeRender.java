/*
 * Tree cell renderer whose leaf icon is the classpath image /resource/Leaf.png, loaded on first
 * use. The three setter overrides only delegate to DefaultTreeCellRenderer.
 */
package com.pribera.cms.swing.render;

import java.awt.Color;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DownloadTreeRender extends DefaultTreeCellRenderer{
   
	private Icon leaf;
	
    @Override
    public Icon getLeafIcon() {
    	// Loaded on the first call and kept in the field, so every later call returns the same
    	// icon instance.
    	if(leaf==null){
    		URL imgUrl=this.getClass().getResource("/resource/Leaf.png");
        	this.leaf=new ImageIcon(imgUrl);
    	}
    	return leaf;
    }

    	
	@Override
	 public void setOpenIcon(Icon newIcon)
    {
        super.setOpenIcon(newIcon);
    }

   @Override
    public void setTextNonSelectionColor(Color newColor)
    {
        super.setTextNonSelectionColor(newColor);
    }

   @Override
    public void setTextSelectionColor(Color newColor)
    {
        super.setTextSelectionColor(newColor);
    }

	
	
}
