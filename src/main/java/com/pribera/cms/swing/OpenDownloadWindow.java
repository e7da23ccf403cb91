package com.pribera.cms.swing;

import com.pribera.cms.ucm.xml.XmlModel;

public class OpenDownloadWindow implements Runnable{

	private String[] args;
	public OpenDownloadWindow(String[] args){
		this.args = args;
	}
	
	public static void main(String[] args) {
		// The XML text given as the first argument goes to run(); without one the window is built
		// from XmlModel.getTestXmlString().
		if(args.length > 0){
			new OpenDownloadWindow(args).run();
			return;
		}
		DownloadWindow dw = new DownloadWindow(XmlModel.getTestXmlString());
		dw.setVisible(true);
	}

	@Override
	public void run() {
		DownloadWindow dw = new DownloadWindow(args[0]);
		dw.setVisible(true);
	}
}
