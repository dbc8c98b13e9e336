/*
 * Request body carrying one client user company id, which Gson writes under the key
 * ClientUserCompanyId.
 */
package com.example.expert.http.model;

import com.google.gson.annotations.SerializedName;

public class ClientUserMenuRequest {
	@SerializedName("ClientUserCompanyId")
	int clientUserCompanyId;

	public int getClientUserCompanyId() {
		return clientUserCompanyId;
	}

	public void setClientUserCompanyId(int clientUserCompanyId) {
		this.clientUserCompanyId = clientUserCompanyId;
	}
	
}
