package com.pribera.cms.ucm.client;

import com.pribera.cms.ucm.config.UcmServerConfigBean;

import java.sql.SQLException;

import javax.naming.NamingException;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;

public class UcmClientFactory {
	public static HtUcmClient getInstance() throws Exception {
		UcmServerConfigBean uscb = UcmServerConfigBean.getInstance();
		return getInstance(uscb);
	}

	public static HtUcmClient getInstance(UcmServerConfigBean uscb)
			throws NamingException, SQLException, IdcClientException {
		IdcClientManager manager = new IdcClientManager();
		HtUcmClient htUcmClient = new HtUcmClient();
		try {
			IdcClient idcc = manager.createClient(uscb.getProtocol() + "://"
					+ uscb.getUcmHost() + ":" + uscb.getUcmPort());
			System.out.println("ucm connect info---->" + uscb.getProtocol()
					+ "://" + uscb.getUcmHost() + ":" + uscb.getUcmPort());
			idcc.getConfig().setSocketTimeout(uscb.getSocketTimeout());
			idcc.getConfig().setConnectionSize(uscb.getConnectionSize());
			htUcmClient.setIdcClient(idcc);
			// Only the user name goes into the context; the admin password held in the config is
			// not passed here.
			htUcmClient.setIdcCxt(new IdcContext(uscb.getAdminUsername()));
		} catch (IdcClientException e) {
			// The new exception carries the original only as text in its message.
			throw new IdcClientException("UCM RIDC Exception:" + e.toString());
		}
		return htUcmClient;
	}
}
