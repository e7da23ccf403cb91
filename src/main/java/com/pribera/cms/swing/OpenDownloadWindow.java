package com.pribera.cms.swing;

import com.pribera.cms.ucm.xml.XmlModel;

public class OpenDownloadWindow implements Runnable{

	private String[] args;
	public OpenDownloadWindow(String[] args){
		this.args = args;
	}
	
	public static void main(String[] args) {
		// Builds the window from XmlModel.getTestXmlString(); args are not passed on.
		DownloadWindow dw = new DownloadWindow(XmlModel.getTestXmlString());
		dw.setVisible(true);
	}

	@Override
	public void run() {
	}
}
