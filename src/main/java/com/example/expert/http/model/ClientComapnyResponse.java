/*
 * Gson model for a company-list reply. The "Response" array maps to a list of ClientCompany, and
 * each field is bound to the server's key by its @SerializedName, so those keys, not the Java
 * names, must match the JSON. Values are stored as received, without parsing or checks.
 */
package com.example.expert.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClientComapnyResponse {

	/**
	 * This returns the stored list itself, so changes made by a caller change this response.
	 */
	public List<ClientCompany> getClientCompanies() {
		return clientCompanies;
	}

	/**
	 * The list starts empty, so a reply without a "Response" key still yields an empty list rather
	 * than null.
	 */
	@SerializedName("Response")
	List<ClientCompany> clientCompanies = new ArrayList<ClientCompany>();
	
	/**
	 * One company entry in the list. Missing int keys stay 0, and missing string keys stay null.
	 */
	public class ClientCompany{
	@SerializedName("ClientUserCompanyId")
	int clientUserCompanyId;
	
	@SerializedName("ClientCompanyId")
	int clientCompanyId;
	
	@SerializedName("ClientId")
	int clientId;
	
	@SerializedName("CompanyName")
	String companyName;
	
	/**
	 * Both company dates are kept as raw text, and no format is enforced here.
	 */
	@SerializedName("CompanyFromDate")
	String companyFromDate;
	
	@SerializedName("CompanyToDate")
	String companyToDate;
	
	/**
	 * The address is held as four separate lines, each possibly null.
	 */
	@SerializedName("CompanyAdd1")
	String companyAdd1;
	
	@SerializedName("CompanyAdd2")
	String companyAdd2;
	
	@SerializedName("CompanyAdd3")
	String companyAdd3;
	
	@SerializedName("CompanyAdd4")
	String companyAdd4;
	
	@SerializedName("CompanyPhone")
	String companyPhone;
	
	@SerializedName("CompanyMobileNo")
	String companyMobileNo;
	
	@SerializedName("CompanyEmail")
	String companyEmail;
	
	@SerializedName("CompanyWebsite")
	String companyWebsite;
	
	@SerializedName("CompanyVAT")
	String companyVAT;
	
	@SerializedName("CompanyCST")
	String companyCST;
	
	@SerializedName("CompanyITNO")
	String companyITNO;
	
	@SerializedName("CompanyLICNO")
	String companyLICNO;
	
	@SerializedName("CompanyTANNO")
	String companyTANNO;
	
	/**
	 * The JSON key is spelled Authorised while the field and accessors use Authorized. Only the
	 * annotation decides the key on the wire.
	 */
	@SerializedName("CompanyAuthorised")
	String companyAuthorized;
	
	@SerializedName("CompanyRemarks")
	String companyRemarks;
	
	/**
	 * ExpertPath is kept as plain text with no checks.
	 */
	@SerializedName("ExpertPath")
	String expertPath;
	
	@SerializedName("CompanyCode")
	String companyCode;
	
	/**
	 * This is the only field whose getter substitutes a value when it is absent.
	 */
	@SerializedName("DataUploadDateTime")
	String dataUploadDateTime;

	/**
	 * A null value is reported as "-", so callers displaying it get a placeholder instead of null.
	 * For example, a company sent without DataUploadDateTime shows "-".
	 */
	public String getDataUploadDateTime() {
		if(dataUploadDateTime != null)
		return dataUploadDateTime;
		else 
			return "-";
	}

	/**
	 * Setting null is allowed, and the getter then returns "-".
	 */
	public void setDataUploadDateTime(String dataUploadDateTime) {
		this.dataUploadDateTime = dataUploadDateTime;
	}

	public int getClientUserCompanyId() {
		return clientUserCompanyId;
	}

	public void setClientUserCompanyId(int clientUserCompanyId) {
		this.clientUserCompanyId = clientUserCompanyId;
	}

	public int getClientCompanyId() {
		return clientCompanyId;
	}

	public void setClientCompanyId(int clientCompanyId) {
		this.clientCompanyId = clientCompanyId;
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyFromDate() {
		return companyFromDate;
	}

	public void setCompanyFromDate(String companyFromDate) {
		this.companyFromDate = companyFromDate;
	}

	public String getCompanyToDate() {
		return companyToDate;
	}

	public void setCompanyToDate(String companyToDate) {
		this.companyToDate = companyToDate;
	}

	public String getCompanyAdd1() {
		return companyAdd1;
	}

	public void setCompanyAdd1(String companyAdd1) {
		this.companyAdd1 = companyAdd1;
	}

	public String getCompanyAdd2() {
		return companyAdd2;
	}

	public void setCompanyAdd2(String companyAdd2) {
		this.companyAdd2 = companyAdd2;
	}

	public String getCompanyAdd3() {
		return companyAdd3;
	}

	public void setCompanyAdd3(String companyAdd3) {
		this.companyAdd3 = companyAdd3;
	}

	public String getCompanyAdd4() {
		return companyAdd4;
	}

	public void setCompanyAdd4(String companyAdd4) {
		this.companyAdd4 = companyAdd4;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}

	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}

	public String getCompanyMobileNo() {
		return companyMobileNo;
	}

	public void setCompanyMobileNo(String companyMobileNo) {
		this.companyMobileNo = companyMobileNo;
	}

	public String getCompanyEmail() {
		return companyEmail;
	}

	public void setCompanyEmail(String companyEmail) {
		this.companyEmail = companyEmail;
	}

	public String getCompanyWebsite() {
		return companyWebsite;
	}

	public void setCompanyWebsite(String companyWebsite) {
		this.companyWebsite = companyWebsite;
	}

	public String getCompanyVAT() {
		return companyVAT;
	}

	public void setCompanyVAT(String companyVAT) {
		this.companyVAT = companyVAT;
	}

	public String getCompanyCST() {
		return companyCST;
	}

	public void setCompanyCST(String companyCST) {
		this.companyCST = companyCST;
	}

	public String getCompanyITNO() {
		return companyITNO;
	}

	public void setCompanyITNO(String companyITNO) {
		this.companyITNO = companyITNO;
	}

	public String getCompanyLICNO() {
		return companyLICNO;
	}

	public void setCompanyLICNO(String companyLICNO) {
		this.companyLICNO = companyLICNO;
	}

	public String getCompanyTANNO() {
		return companyTANNO;
	}

	public void setCompanyTANNO(String companyTANNO) {
		this.companyTANNO = companyTANNO;
	}

	public String getCompanyAuthorized() {
		return companyAuthorized;
	}

	public void setCompanyAuthorized(String companyAuthorized) {
		this.companyAuthorized = companyAuthorized;
	}

	public String getCompanyRemarks() {
		return companyRemarks;
	}

	public void setCompanyRemarks(String companyRemarks) {
		this.companyRemarks = companyRemarks;
	}

	public String getExpertPath() {
		return expertPath;
	}

	public void setExpertPath(String expertPath) {
		this.expertPath = expertPath;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	}
}
