/*
 * Pairs the RIDC client with the user context sent on each request. UcmClientFactory fills both
 * fields.
 */
package com.pribera.cms.ucm.client;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcContext;

public class HtUcmClient {
	private IdcClient idcClient;
	private IdcContext idcCxt;

	public void setIdcClient(IdcClient idcClient) {
		this.idcClient = idcClient;
	}

	public IdcClient getIdcClient() {
		return idcClient;
	}

	public void setIdcCxt(IdcContext idcCxt) {
		this.idcCxt = idcCxt;
	}

	public IdcContext getIdcCxt() {
		return idcCxt;
	}

}
