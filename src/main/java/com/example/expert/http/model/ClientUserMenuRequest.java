package com.example.expert.http.model;

import com.google.gson.annotations.SerializedName;

public class ClientUserMenuRequest {
	@SerializedName("ClientUserCompanyId")
	int clientUserCompanyId;

	/**
	 * The accessors say ClientUserId but read and write clientUserCompanyId, sent as
	 * "ClientUserCompanyId".
	 */
	public int getClientUserId() {
		return clientUserCompanyId;
	}

	public void setClientUserId(int clientUserCompanyId) {
		this.clientUserCompanyId = clientUserCompanyId;
	}
	
}
