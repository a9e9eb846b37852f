/*
 * Gives subclasses toJson(), which serializes the runtime object's fields with Gson.
 */
package com.quadero.app.data;

import com.google.gson.Gson;

public class BaseType{
	
	public String toJson(){
	
	   Gson gson=new Gson();
	   String jsonContent=gson.toJson(this);
	   return jsonContent;
	}
	
}
