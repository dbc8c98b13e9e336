/*
 * Callback interface for SOAP results, with the integer code telling which request produced each
 * one.
 */
package com.example.expert.baseapi;

import org.ksoap2.serialization.SoapObject;

public interface IBaseApiResponse {
	
	public void apiResponse(SoapObject apiResponse,int apiUrlCode);
	public void apiNoIntenet_ConnectionTimeout(SoapObject apiResponse, int apiUrlCode);
}
