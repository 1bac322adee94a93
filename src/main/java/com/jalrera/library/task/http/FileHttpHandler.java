/*
 * Adapts the result handler to file downloads: a stream channel that is a FileDataSource yields
 * its File as the result, and success and failure are forwarded to onFileSuccess and
 * onFileFailure, which do nothing unless overridden.
 */
package com.jalrera.library.task.http;

import java.io.File;

public abstract class FileHttpHandler extends HttpResultHandler<File> {
	@Override
	protected File parseStream(ContentStream stream,boolean partial) throws Exception {
		return parseFile(stream,partial);
	}

	@Override
	public void onSuccess(File file) {
		onFileSuccess(file);
	}

	@Override
	public void onFailure(File file, int httpStatus, int code, String msg,Throwable e) {
		onFileFailure(file, httpStatus, code, msg, e);
	}

	protected File parseFile(ContentStream source,boolean partial) throws Exception{
		if(source instanceof FileDataSource){
			return ((FileDataSource) source).getFile();
		}
		// Any other stream yields null, which handleResult reports as a format failure unless
		// allowsEmptyData returns true.
		return null;
	}
	public void onFileSuccess(File object) {
		
	}

	public void onFileFailure(File object, int httpStatus, int code, String msg,Throwable e) {
		
	}
}
