/*
 * Wraps runtime permission requests through RxPermissions and chains them to camera, photo picker,
 * gallery and phone-call actions. Three static fields are shared by all calls: a request set that,
 * with caching, skips permissions already asked for in this process, a grant list that counts
 * results for the two-permission camera flows, and one settings dialog. A denial with no rationale
 * left opens that dialog, whose button builds its settings intent from AppVariables.PACKAGE_NAME,
 * so that value must be set first.
 */
package com.garmetro.jsypj.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.garmetro.jsypj.GarmetroApplication;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.widget.CustomDialogBean;
import com.garmetro.jsypj.widget.NewCustomDialog;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.a_2;
import rx.functions.Action1;

/**
 * Android 6.0动态权限处理的工具类
 */
public class PermissionUtils {
	/**
	 * Single shared dialog reference, checked by showPermissionDialog so a second dialog is not
	 * stacked on the first.
	 */
	private static NewCustomDialog permissionDialog;
	/**
	 * Grows for the life of the process and is never cleared here, so with caching each permission
	 * is sent to the system at most once.
	 */
	private static List<String> pendingPermissions = new ArrayList<>();
	/**
	 * Cleared at the start of takePhoto and openPhotoPicker and filled by their callbacks until it
	 * holds every requested permission.
	 */
	private static List<String> grantedPermissions = new ArrayList<>();

	/**
	 * 检测是否授予了相应的权限
	 * @param permissions 权限列表
	 * @return 全部已授予返回 {@code true}，否则返回 {@code false}
	 */
	public static boolean hasPermissions(String... permissions) {
		// An empty argument list returns true; checks run against the application context, so no
		// Activity is needed.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(GarmetroApplication.getApplication(), permission) == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 申请权限
	 * @param activity 上下文
	 * @param action1  结果回调
	 */
	public static void requestPermissions(Activity activity, Action1<Boolean> action1, String... permissions) {
		requestPermissionsWithCache(activity, action1, true, permissions);
	}

	/**
	 * 申请权限
	 * @param activity 上下文
	 * @param cache    是否缓存已处理的数据
	 * @param action1  结果回调
	 */
	public static void requestPermissionsWithCache(final Activity activity, final Action1<Boolean> action1, boolean cache, String... permissions) {
		List<String> requestPermissions = new ArrayList<>();
		for (String permission : permissions) {
			// With cache on, permissions already in pendingPermissions are dropped; with it off,
			// every one is requested again but still recorded.
			if (cache) {
				if (!pendingPermissions.contains(permission)) {
					requestPermissions.add(permission);
					pendingPermissions.add(permission);
				}
			} else {
				if (!pendingPermissions.contains(permission)) {
					pendingPermissions.add(permission);
				}
				requestPermissions.add(permission);
			}
		}
		int len = requestPermissions.size();
		try {
			RxPermissions rxPermissions = new RxPermissions(activity);
			String[] permissionArr = new String[len];
			// When nothing is left to request, the callback gets the current grant state at once.
			if (len == 0) {
				// Reports the state of all permissions passed in, not only the skipped ones, e.g.
				// a second CAMERA request with cache on asks nothing and returns whether CAMERA is
				// held now.
				action1.call(hasPermissions(permissions));
			} else {
				// request emits one combined result, true only when every listed permission is
				// granted.
				rxPermissions.request(requestPermissions.toArray(permissionArr))
						.subscribe(action1);
			}
		} catch (Exception e) {
			// Any failure while building the request reports false rather than propagating.
			action1.call(false);
		}
	}

	/**
	 * 申请权限
	 * @param activity 上下文
	 * @param action1  结果回调
	 */
	public static void requestPermissionsDirect(final Activity activity, final Action1<Permission> action1, String... permissions) {
		try {
			// requestEach emits one Permission per name, letting callers react to each grant or
			// denial; exceptions are swallowed, so action1 is then never called.
			new RxPermissions(activity).requestEach(permissions)
					.subscribe(action1);
		} catch (Exception ignored) {
		}
	}

	/**
	 * 权限提示
	 * @param activity 上下文
	 * @param name     权限名
	 */
	public static void showPermissionDialog(final Activity activity, String name) {
		// A second call while the dialog is visible does nothing.
		if (permissionDialog != null && permissionDialog.isShowing()) {
			return;
		}
		CustomDialogBean dialogBean = new CustomDialogBean();
		dialogBean.setTitle("温馨提示");
		dialogBean.setContent("当前应用缺少【" + name + "】权限。\n请在系统设置中打开");
		dialogBean.setLeftButton("确定");
		dialogBean.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent();
				mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				mIntent.addCategory(Intent.CATEGORY_DEFAULT);
				mIntent.setData(Uri.parse("package:" + AppVariables.PACKAGE_NAME));
				// These flags open the settings page in its own task, kept out of the back stack
				// and the recents list.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				activity.startActivity(mIntent);
				permissionDialog.dismiss();
			}
		});
		permissionDialog = new NewCustomDialog(activity, dialogBean);
		permissionDialog.show();
	}

	/**
	 * 打开相机
	 * @param imageUri 图片Uri
	 * @param reqCode  请求码
	 */
	public static void openCamera(Activity activity, Uri imageUri, int reqCode) {
		takePhoto(null, activity, imageUri, reqCode);
	}

	/**
	 * fragment may be null, in which case the activity receives the result; the camera intent
	 * starts only after both permissions are granted.
	 */
	public static void takePhoto(final Fragment fragment, final Activity activity, final Uri imageUri, final int reqCode) {
		final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		final int permissionLen = permissions.length;
		grantedPermissions.clear();
		PermissionUtils.requestPermissionsDirect(activity, new Action1<Permission>() {
			@Override
			public void call(Permission permission) {
				if (permission.granted) {
					grantedPermissions.add(permission.name);
					// Counts grants across callbacks: CAMERA granted gives size 1,
					// WRITE_EXTERNAL_STORAGE granted gives 2, which equals permissionLen and
					// launches the camera.
					if (grantedPermissions.size() == permissionLen) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						if (Build.VERSION.SDK_INT >= 24) {
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
						if (fragment != null) {
							fragment.startActivityForResult(intent, reqCode);
						} else {
							activity.startActivityForResult(intent, reqCode);
						}
					}
				} else if (!permission.shouldShowRequestPermissionRationale) {
					// Reached only for a denial the system will not explain again; a denial that
					// still allows a rationale does nothing.
					if (Manifest.permission.CAMERA.equals(permission.name)) {
						PermissionUtils.showPermissionDialog(activity, "相机");
					} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)) {
						PermissionUtils.showPermissionDialog(activity, "存储");
					}
				}
			}
		}, permissions);
	}

	/**
	 * 申请相机和存储权限，全部授予后打开图片选择
	 * @param activity  上下文
	 */
	public static void openPhotoPicker(final Activity activity, final int photoCount, final boolean multi, final ArrayList<String> selectedList) {
		final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		final int permissionLen = permissions.length;
		grantedPermissions.clear();
		PermissionUtils.requestPermissionsDirect(activity, new Action1<Permission>() {
			@Override
			public void call(Permission permission) {
				if (permission.granted) {
					grantedPermissions.add(permission.name);
					// Same two-grant counting as takePhoto; only then is the a_2 chain called with
					// photoCount, multi, selectedList and the activity.
					if (grantedPermissions.size() == permissionLen) {
						a_2.a()
								.a(photoCount)
								.a(multi)
								.a(selectedList)
								.a(activity);
					}
				} else if (!permission.shouldShowRequestPermissionRationale) {
					if (Manifest.permission.CAMERA.equals(permission.name)) {
						PermissionUtils.showPermissionDialog(activity, "相机");
					} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)) {
						PermissionUtils.showPermissionDialog(activity, "存储");
					}
				}
			}
		}, permissions);
	}

	/**
	 * 申请存储权限后从相册选择图片
	 *
	 * @param activity 上下文
	 * @param reqCode  REQ_CODE
	 */
	public static void pickImage(final Activity activity, final int reqCode) {
		PermissionUtils.requestPermissionsDirect(activity, new Action1<Permission>() {
			@Override
			public void call(Permission permission) {
				// Each grant of the single storage permission opens the system image picker, whose
				// result returns with reqCode.
				if (permission.granted) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					activity.startActivityForResult(intent, reqCode);
				} else if (!permission.shouldShowRequestPermissionRationale) {
					PermissionUtils.showPermissionDialog(activity, "存储");
				}
			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * 打电话
	 * @param activity 上下文
	 * @param phone    电话
	 */
	public static void callPhone(final Activity activity, final String phone) {
		// Rejects empty numbers and those passing neither isPhone nor checkTelephone, showing a
		// toast instead of requesting CALL_PHONE.
		if (StringUtils.isEmpty(phone)
				|| !(StringUtils.isPhone(phone)
				|| StringUtils.checkTelephone(phone))) {
			CustomToast.getInstance(activity).showToast("您所拨的号码是空号！");
			return;
		}
		PermissionUtils.requestPermissionsDirect(activity, new Action1<Permission>() {
			@Override
			public void call(Permission permission) {
				if (permission.granted) {
					Intent intent = new Intent();
					// ACTION_CALL dials at once instead of opening the dialer, which is why
					// CALL_PHONE is requested first.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + phone));
					activity.startActivity(intent);
				} else if (!permission.shouldShowRequestPermissionRationale) {
					PermissionUtils.showPermissionDialog(activity, "电话");
				}
			}
		}, Manifest.permission.CALL_PHONE);
	}
}
