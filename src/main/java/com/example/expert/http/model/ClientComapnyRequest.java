/*
 * Request body holding one client user id, which Gson writes under the key ClientUserId.
 */
package com.example.expert.http.model;

import com.google.gson.annotations.SerializedName;

public class ClientComapnyRequest {
	@SerializedName("ClientUserId")
	int clientUserId;

	public int getClientUserId() {
		return clientUserId;
	}

	public void setClientUserId(int clientUserId) {
		this.clientUserId = clientUserId;
	}
	
}
