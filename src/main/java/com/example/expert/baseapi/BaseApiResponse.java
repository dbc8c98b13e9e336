package com.example.expert.baseapi;

public class BaseApiResponse
{
	public String returnCode;
	// if error occurs then error description
	public String errorDescription;
}
