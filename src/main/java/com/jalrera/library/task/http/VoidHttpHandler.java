/*
 * Result handler for JsonVoid whose success, failure and message callbacks do nothing, so the
 * outcome of a request is ignored.
 */
package com.jalrera.library.task.http;

import com.jalrera.library.json.JsonVoid;

public class VoidHttpHandler extends HttpResultHandler<JsonVoid>{
	@Override
	public void onSuccess(JsonVoid object) {
		
	}

	@Override
	public void onFailure(JsonVoid object, int httpStatus, int code, String msg,Throwable e) {
		
	}

	@Override
	public void onMessage(JsonVoid object, String msg) {
		
	}

	@Override
	protected boolean allowsEmptyData() {
		// Returns true, so this handler reports that an empty data payload is allowed.
		return true;
	}
}
