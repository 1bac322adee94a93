/*
 * Turns an HttpResponseObject into a typed result and routes it to onSuccess, onMessage or
 * onFailure. T is recovered at runtime by getResponseType from the subclass's generic superclass,
 * so a handler must be a subclass that binds T. A response carrying a channel is parsed by
 * parseStream; otherwise its JSON data goes through parseElement, with JsonVoid answered without
 * reading data. handleResult judges a live response by the trace's HTTP status and the response
 * code, while onCached goes through dispatchSuccess, which only ever calls onSuccess.
 */
package com.jalrera.library.task.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.$Gson$Types;
import com.jalrera.library.Logger;
import com.jalrera.library.json.JsonUtils;
import com.jalrera.library.json.JsonVoid;
import com.jalrera.library.task.ResultCallback;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.List;

public abstract class HttpResultHandler<T> implements ResultCallback<HttpResponseObject> {
	private boolean done;
	private HttpTraceObject trace;

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(Integer... progresss) {

	}

	@Override
	public void onComplete(HttpResponseObject result, Object trace, Throwable exception) {
		handleResult(result, trace, exception);
	}

	@Override
	public void onCached(HttpResponseObject result) {
		dispatchSuccess(result);
	}

	@Override
	public void onCancel(HttpResponseObject result, Object trace, Throwable exception) {
		recordTrace(result, trace, exception);
	}

	@Override
	public boolean isFailure(HttpResponseObject result, Object trace, Throwable exception) {
		return isFailed(result, trace, exception);
	}

	@Override
	public boolean isHandled() {
		return done;
	}
	
	/**
	 * Parses with partial set to true and treats code 200 or 0 as success; a null data field, a
	 * null parse result, another code or any parse exception ends with no callback at all.
	 */
	public void dispatchSuccess(HttpResponseObject result){
		if(result.data!=null){
			try{
				T t=parseResponse(result,true);
				if(t!=null){
					int parseCode=result.getCode();
					if(parseCode==200 || parseCode==0){
						onSuccess(t);
					}
				}

			}catch(Exception e){

			}
		}
	}

	public void recordTrace(HttpResponseObject result, Object trace, Throwable exception){
		this.trace=(HttpTraceObject)trace;
	}

	public boolean isFailed(HttpResponseObject result, Object trace, Throwable exception){
		// Failure is an exception, a null result, a JSON response whose code is not 200, or a
		// channel response whose traced HTTP status is not 200; for example a JSON response with
		// code 0 counts as failed here.
		return exception!=null || result==null || ((result.channel==null)&&result.getCode()!=200)
				|| (result.channel!=null && ((HttpTraceObject)trace).getHttpStatus()!=200);
	}
	
	public void handleResult(HttpResponseObject result, Object trace, Throwable exception) {
		this.trace=(HttpTraceObject)trace;
		// Without a trace the status is 0, so the request always takes a failure path below.
		int httpStatus=this.trace!=null?this.trace.getHttpStatus():0;
		if(exception==null && result!=null){
			int code=result.getCode();
			String msg=result.getMsg();
			// Both must pass: status 200 with code 0 reaches parsing, while status 200 with code
			// 500 goes to the failure branch.
			if(httpStatus==200 && (code==200 || code==0)){
				T t = null;
				try{
					t = parseResponse(result,false);
					// A null result is a format failure unless the subclass allows empty data.
					if(t==null && !allowsEmptyData()){
						HttpFormatException formatException=new HttpFormatException();
						this.trace.setException(formatException);
						onFailure(t, httpStatus, code, msg, formatException);
					}else{
						onMessage(t, msg);
					}
				}catch(Exception e){
					Logger.log(e);
					HttpFormatException formatException=new HttpFormatException(e);
					this.trace.setException(formatException);
					onFailure(t, httpStatus, code, msg, formatException);
				}
			}else{
				T t = null;
				try{
					// The body is still parsed so onFailure can receive an error payload; a parse
					// error here is dropped and the exception passed on stays null.
					t = parseResponse(result,false);
				}catch(Exception e){}
				onFailure(t, httpStatus, code, msg, exception);
			}
		}else{
			// httpStatus may still be nonzero here, taken from the trace, while code is reported
			// as 0.
			onFailure(null, httpStatus, 0, null, exception);
		}
	}

	private T parseResponse(HttpResponseObject result,boolean partial) throws Exception{
		if(result.channel!=null){
			return parseStream(result.channel,partial);
		}else{
			// JsonVoid handlers get an anonymous instance without the data being read.
			if(getResponseType(this)==JsonVoid.class){
				return (T) new JsonVoid(){};
			}else{
				return parseElement(result.data,partial);
			}
		}
	}

	protected T parseStream(ContentStream source,boolean partial) throws Exception{
		return null;
	}

	protected T parseElement(JsonElement element,boolean partial) throws Exception{
		final Type responseType=getResponseType(this);
		if(responseType==JsonObject.class){
			return (T) element.getAsJsonObject();
		}else{
			if(responseType instanceof ParameterizedType){
				final ParameterizedType parameterizedType=(ParameterizedType)responseType;
				final Type mainType=parameterizedType.getRawType();
				Type[] typeArguments=parameterizedType.getActualTypeArguments();
				// Matches types such as List<User>: a raw type assignable from List with one class
				// argument; a JSON object is expected to hold the array under getListKey.
				if(mainType instanceof Class && ((Class<?>)mainType).isAssignableFrom(List.class) && typeArguments.length==1 && typeArguments[0] instanceof Class){
					if(element.isJsonArray()){
						return (T) JsonUtils.parseList(element.getAsJsonArray(), typeArguments[0]);
					}else{
						return (T) JsonUtils.parseList(element.getAsJsonObject().get(getListKey()).getAsJsonArray(), typeArguments[0]);
					}
				}
			}
			// Every other type, including lists whose argument is itself generic, is handed to
			// JsonUtils.fromJson.
			return JsonUtils.fromJson(element,responseType);
		}
	}

	public static Type getResponseType(Object obj) {
		final Class<?> clzz=obj.getClass();
		Type superclass= clzz.getGenericSuperclass();
		// Climbs through plain superclasses until one is parameterized; reaching Object means no
		// subclass bound a type argument.
		while(superclass instanceof Class<?>){
			if(superclass==Object.class){
				throw new RuntimeException(clzz.getName()+" extends "+clzz.getSuperclass().getName()+": missing type parameter.");
			}
			superclass=((Class<?>)superclass).getGenericSuperclass();
		}
		final Type type=((ParameterizedType)superclass).getActualTypeArguments()[0];
		if(type instanceof TypeVariable){
			// 非静态内部类的$上有this0，需要递归获取真实的外部类取得真实的参数类型
			try{
				final Field field=clzz.getDeclaredField("this$0");
				field.setAccessible(true);
				final Object outer=field.get(obj);
				if(outer!=null){
					return getResponseType(outer);
				}
			}catch(NoSuchFieldException e){
			}catch(IllegalAccessException e){
			}
			// Reached when there is no this$0 field, it cannot be read, or it is null.
			throw new RuntimeException(clzz.getName()+" extends "+clzz.getSuperclass().getName()+": missing type parameter.");
		}else{
			// Passes the type through Gson's canonicalize before it is returned to the parse
			// methods.
			return $Gson$Types.canonicalize(type);
		}
	}
	
	public abstract void onSuccess(T object);

	public abstract void onFailure(T object, int httpStatus, int code, String msg,Throwable e);
    
    public abstract void onMessage(T object,String msg);

	/**
	 * Override to return true so a null parse result on a successful response goes to onMessage.
	 */
	protected boolean allowsEmptyData(){
		return false;
	};

	/**
	 * Key of the array inside a JSON object when a List result is expected and the data is not
	 * itself an array.
	 */
	protected String getListKey() {
		return "List";
	}
}
