/*
 * Gathers Gson-based JSON conversion, PNG encoding of bitmaps and a device identifier lookup; each
 * JSON helper builds a fresh Gson and returns null instead of throwing when conversion fails.
 */
package com.garmetro.jsypj.util;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.garmetro.mylibrary.utils.SharedUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

/**
 * 应用工具类
 */
public class AppUtils {
	public static String toJson2(Object object) {
		String jsonStr = null;
		try {
			Gson gson = new GsonBuilder().create();
			jsonStr = gson.toJson(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	public static <T> T fromJson2(String json, Class<T> clazz) {
		T object = null;
		try {
			Gson gson = new GsonBuilder().create();
			object = gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Takes a TypeToken so generic targets such as lists keep their element type, which a plain
	 * Class cannot carry.
	 */
	public static <T> T fromJsonList(String json, TypeToken<T> typeToken) {
		T object = null;
		try {
			Gson gson = new GsonBuilder().create();
			object = gson.fromJson(json, typeToken.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Compresses into memory before the optional recycle, so the bytes are complete even when the
	 * bitmap is freed; the quality value is ignored for lossless PNG.
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecyle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (isRecyle) {
			bitmap.recycle();
		}
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获得设备ID
	 * @param context 上下文
	 * @return 当前设备ID
	 */
	public static String getDeviceId(Context context) {
		// Tries sources in order: the telephony device ID when READ_PHONE_STATE is granted, then
		// ANDROID_ID, then an ID saved under "imei", and finally a new random UUID.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = null;
		if (null != tm && PermissionUtils.hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
			tmDevice = tm.getDeviceId();
		}
		if(!TextUtils.isEmpty(tmDevice)) {
			return tmDevice;
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		String imei = SharedUtil.getString(context, "imei");
		if(!TextUtils.isEmpty(imei)) {
			return imei;
		}
		// Saving the generated UUID lets the third step return it on later calls instead of
		// creating a new one.
		String uniqueId = UUID.randomUUID().toString();
		SharedUtil.putString(context, "imei", uniqueId);
		return uniqueId;
	}
}
