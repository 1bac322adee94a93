/*
 * Keeps the signed-in user and token in a "user" SharedPreferences file and caches the user in
 * memory. Keys are "USER" for the current user as JSON, "LAST" for the user saved at logout, and
 * "SP_TOKEN" for the token. switchUser is the entry point for login, logout and type changes: it
 * writes prefs, replaces the cache and syncs cookies. The read helpers all go through
 * getCurrentUser, which loads from prefs lazily, so isLoggedIn is simply whether a user can be
 * loaded.
 */
package com.belrarel.app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.taobao.TaobaoSdkHelper;
import com.belrarel.app.util.AppDataUtil;
import com.jalrera.library.json.JsonUtils;
import com.jalrera.library.task.TaskClient;

public class UserManager {

	/**
	 * Requests made here, such as the profile fetch, run on this client, which is bound to the
	 * application context.
	 */
	private static TaskClient taskClient = new TaskClient(GyqApplication.getInstance());
	/** TOKEN 当前用户 */
	private final static SharedPreferences prefs = createPrefs();

	public static boolean enabled = true;
	private static User currentUser = null;

	/**
	 * 拉资料,从服务器刷新出最新的资料
	 */
	public static void refreshProfile() {
		// onSuccess forwards to onMessage, so both callback paths save a non-null profile the same
		// way.
		fetchProfile(new ResponseErrorHandler<User>() {

			@Override
			public void onMessage(User object, String msg) {
				if (object == null) {
					return;
				}
				UserManager.saveUser(object);
			}

			@Override
			public void onSuccess(User object) {
				if (object == null) {
					return;
				}
				onMessage(object, null);
			}
		});
	}

	/**
	 * 拉取个人资料
	 * @param callback
	 */
	public static void fetchProfile(ResponseErrorHandler callback) {
		// Without a logged-in user no request is sent and the callback is never invoked.
		if (!isLoggedIn()) {
			return;
		}

		GyqRequest req = new GyqRequest("account", "profile");
		taskClient.executeRequestWithCallback(req, callback);
	}

	/**
	 * 保存已登录用户
	 *
	 * @param user
	 */
	public static void saveUser(User user) {
		if (user != null) {
			// A refreshed profile takes the stored token, so saving it keeps the existing session
			// token.
			user.Token = getToken();

			// An empty nickname falls back to the mobile number; switchUser applies the same rule.
			if (TextUtils.isEmpty(user.Nick)) {
				user.Nick = user.Mobile;
			}

			currentUser = user;

			// commit writes synchronously, so the JSON is on disk before this returns.
			prefs.edit().putString("USER", JsonUtils.toJson(user, User.class)).commit();
		}
	}

	/**
	 * 切换用户
	 *
	 * @param user
	 */
	public static void switchUser(User user) {
		SharedPreferences.Editor editor = prefs.edit();

		if (user == null) {
			// 保存最后一次用户
			User last = getCurrentUser();
			if (last != null) {
				editor.putString("LAST", JsonUtils.toJson(last, User.class));
			}
		} else {
			// 退出上一个用户
			User last = getLastUser();
			// A different UserId from the last saved user triggers a Taobao logout. The same
			// account logging back in keeps its Taobao session.
			if (last != null && !TextUtils.equals(last.UserId, user.UserId)) {
				TaobaoSdkHelper.logoutWithToast(null);
			}

			if (TextUtils.isEmpty(user.Nick)) {
				user.Nick = user.Mobile;
			}

			// 保存Token
			saveToken(user.Token);
		}

		editor.putString("USER", JsonUtils.toJson(user, User.class)).commit();
		currentUser = user;

		AppDataUtil.syncCookies();
	}

	public static User getCurrentUser() {
		// The cache is filled on first access. A null cache means prefs are read again each time.
		if (currentUser == null) {
			currentUser = JsonUtils.fromJson(prefs.getString("USER", null), User.class);
		}

		return currentUser;
	}

	//是否是运营商
	public static boolean isOperator(){
		User user = getCurrentUser();
		if(user!=null && !TextUtils.isEmpty(user.Type)){
			// Only type "3" counts as operator. "1", "2", any other value or a missing type all
			// return false.
			switch (user.Type){
				case "2":
					return false;
				case "3":
					return true;
				case "1":
					return false;
			}
		}
		return false;
	}

	public static void setUserType(String type){
		User user = getCurrentUser();
		if(!TextUtils.isEmpty(type) && user!=null){
			user.Type = type;
			// The change is persisted through switchUser, so the same user's token is saved again
			// and cookies are re-synced.
			switchUser(user);
		}
	}

	public static User.UserAlipayData getAlipayAccount() {
		if (getCurrentUser() != null) {
			return getCurrentUser().UserAlipay;
		}

		return null;
	}

	public static UserType getUserType() {
		User user = getCurrentUser();
		String type = "1";
		if (user != null && user.Type != null) {
			type = user.Type;
		}
		// A missing type defaults to "1", and any unrecognized value also maps to COMMON.
		switch (type) {
			case "1":
				return UserType.COMMON;
			case "2":
				return UserType.PARTNER;
			case "3":
				return UserType.OPERATOR;
		}
		return UserType.COMMON;
	}

	public static String getCustomerService() {
		User user = getCurrentUser();
		return user != null ? user.CustomerService : "";
	}

	public static String getMobile() {
		User user = getCurrentUser();
		return user != null ? user.Mobile : "";
	}

	public static boolean isLoggedIn() {
		return getCurrentUser() != null;
	}


	public static boolean hasAlimamaAuthorization() {
		User user = getCurrentUser();
		return user != null && user.HasAlimamaAuthorization;
	}

	public static boolean hasAlimamaAuthorizationAndRelation() {
		User user = getCurrentUser();
		return user != null && user.HasAlimamaAuthorizationAndRelation;
	}

	//--------- 注销
	public static void logout() {
		// Order matters: switchUser(null) first moves the current user to "LAST", then the token
		// is blanked and cookies are cleared.
		switchUser(null);
		saveToken("");
		AppDataUtil.clearCookies();
	}

	public static String getUserId() {
		User user = getCurrentUser();
		// "0" stands in as the id when nobody is logged in.
		return user != null ? user.UserId : "0";
	}

	public static String getToken() {
		return prefs.getString("SP_TOKEN", "");
	}

	public static void saveToken(String token) {
		prefs.edit().putString("SP_TOKEN", token).commit();
	}

	public static User getLastUser() {
		return JsonUtils.fromJson(prefs.getString("LAST", null), User.class);
	}

	private static SharedPreferences createPrefs() {
		// MODE_MULTI_PROCESS is combined with private mode so that other processes of the app read
		// the same user file.
		return GyqApplication.getInstance().getSharedPreferences("user",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
	}


	public static enum UserType {
		COMMON /* 普通用户 */, PARTNER /* 合伙人 */, OPERATOR/* 运营商 */
	}
}
