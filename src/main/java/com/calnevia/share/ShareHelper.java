/*
 * Wraps Umeng social sharing and authorization for an activity. Each getInstance call stores its
 * arguments in static fields and returns one lazily created instance, so all callers share the
 * same activity, dialog and listener. The share methods build web or image media and pass this
 * object as the callback, so the listener methods below report each outcome with toasts on
 * whichever activity was stored last. Call getInstance before any share method, because they all
 * read mActivity.
 */
package com.calnevia.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calnevia.share.loading.LoadingDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

public class ShareHelper
		implements UMShareListener, UMAuthListener {

	/**
	 * Each call builds a new config that requires authorization when fetching user info, and
	 * applies it to the API object that UMShareAPI.get returns for the context.
	 */
	public static UMShareAPI getShareAPI(Context pContext) {
		UMShareConfig config = new UMShareConfig();
		config.isNeedAuthOnGetUserInfo(true);

		UMShareAPI mShareAPI = UMShareAPI.get(pContext);
		mShareAPI.setShareConfig(config);
		return mShareAPI;
	}

	/**
	 * These static fields are overwritten by every getInstance call and read by every callback
	 * below.
	 */
	private static ShareHelper mShare = null;
	private static Activity mActivity = null;
	private static ClickListener mListener;
	private static LoadingDialog loadingDialog;
	public interface ClickListener {
		public void onAuthComplete(Map<String, String> object);
	}
	/**
	 * Only the activity is replaced here, so a listener and dialog left by an earlier
	 * three-argument call stay in effect.
	 */
	public static ShareHelper getInstance(Activity ac) {
		mActivity = ac;
		if (mShare == null) {
			mShare = new ShareHelper();
		}
		return mShare;
	}
	public static ShareHelper getInstance(Activity ac,LoadingDialog dialog,ClickListener listener) {
		mActivity = ac;
		mListener = listener;
		loadingDialog = dialog;
		if (mShare == null) {
			mShare = new ShareHelper();
		}
		return mShare;
	}

	@Override
	public void onStart(SHARE_MEDIA share_media) {

	}

	@Override
	public void onResult(SHARE_MEDIA share_media) {

		Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(SHARE_MEDIA share_media, Throwable throwable) {

		Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {

		Toast.makeText(mActivity, "取消分享", Toast.LENGTH_SHORT).show();
	}

	/**
	 * On authorization success, any visible loading dialog is dismissed before the result map goes
	 * to the listener. With no listener set, the failure-text toast is shown instead.
	 */
	@Override
	public void onComplete(SHARE_MEDIA share_media, int i,
			Map<String, String> map) {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismissDialog();
		}
		if (mListener != null) {
			mListener.onAuthComplete(map);
		} else {
			Toast.makeText(mActivity, "授权失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
		// Logs the error code and throwable before showing the toast and closing the dialog.
		Log.i("lxl", i + "," + throwable.toString());
		Toast.makeText(mActivity, "授权失败", Toast.LENGTH_SHORT).show();
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismissDialog();
		}
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media, int i) {
		Toast.makeText(mActivity, "取消授权", Toast.LENGTH_SHORT).show();
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismissDialog();
		}
	}

	/**
	 * Shares a web link card whose thumbnail is always the bundled share_hb drawable.
	 */
	public void shareHb(SHARE_MEDIA shareMedia,final String title,
						final String description, final String linkUrl) {
		UMImage image =  new UMImage(mActivity, R.drawable.share_hb);
		UMImage thumb =  new UMImage(mActivity, R.drawable.share_hb);


		image.setThumb(thumb);

		UMWeb web = new UMWeb(linkUrl);
		web.setTitle(title);//标题
		web.setThumb(thumb);  //缩略图
		web.setDescription(description);//描述

		// Passing this as the callback routes the share outcome to onResult, onError or onCancel
		// above.
		new ShareAction(mActivity)
				.setPlatform(shareMedia)
				.withMedia(web)
				.setCallback(this)
				.share();

	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so either one makes the card fall back to
	 * the logo drawable.
	 */
	public void share(SHARE_MEDIA shareMedia,final String title,
					  final String description, final String imgUrl, final String linkUrl) {
		UMImage image ;
		UMImage thumb;
		if(!TextUtils.isEmpty(imgUrl)){
			image =  new UMImage(mActivity, imgUrl);
			thumb =  new UMImage(mActivity, imgUrl);
		}else{
			image =  new UMImage(mActivity, R.drawable.logo);
			thumb =  new UMImage(mActivity , R.drawable.logo);
		}

		image.setThumb(thumb);

		UMWeb web = new UMWeb(linkUrl);
		web.setTitle(title);//标题
		web.setThumb(thumb);  //缩略图
		web.setDescription(description);//描述

		new ShareAction(mActivity)
				.setPlatform(shareMedia)
				.withMedia(web)
				.setCallback(this)
				.share();

	}

	/**
	 * Shares a single image resource, using the same resource as its own thumbnail.
	 */
	public void share(int ResId,SHARE_MEDIA shareMedia) {

		UMImage image =  new UMImage(mActivity, ResId);
		UMImage thumb =  new UMImage(mActivity , ResId);

		image.setThumb(thumb);

		new ShareAction(mActivity).setPlatform(shareMedia)
				.withMedia(image).setCallback(this).share();

	}

	/**
	 * Same as the resource version, but the image comes from an in-memory Bitmap.
	 */
	public void share(Bitmap bit,SHARE_MEDIA shareMedia) {

		UMImage image =  new UMImage(mActivity, bit);
		UMImage thumb =  new UMImage(mActivity , bit);

		image.setThumb(thumb);

		new ShareAction(mActivity).setPlatform(shareMedia)
				.withMedia(image).setCallback(this).share();
	}

}
