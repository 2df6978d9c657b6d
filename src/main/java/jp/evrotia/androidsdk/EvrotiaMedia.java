/*
 * Drives a banner inside a ViewFlipper. The constructor builds the ad request URI from the site
 * and location IDs, adds two image views to the flipper and registers itself as its click
 * listener. start runs a MediaTask through executeTask. A click on the flipper opens the redirect
 * URL read from the shared prop map, or the default redirect URL when the map has none.
 */
package jp.evrotia.androidsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class EvrotiaMedia extends EvrotiaApi implements View.OnClickListener {

	private final String locationId;
	final ViewFlipper flipper;
	private final String siteId;

	public EvrotiaMedia(Context context, String siteId, String locationId, ViewFlipper flipper) {
		super(context);
		this.siteId = siteId;
		this.locationId = locationId;
		// Rebuilt here because the super constructor ran crateAccessURI before siteId and
		// locationId were assigned.
		_accessUrl = crateAccessURI();

		this.flipper = flipper;
		// クリックリスナーを登録します。
		this.flipper.setOnClickListener(this);
		this.flipper.setClickable(true);
		this.flipper.setFocusable(true);
		// ViewFlipperに表示用ViewをaddViewします。
		ImageView[] view = new ImageView[2];
		for (int i = 0; i < view.length; i++) {
			view[i] = new ImageView(context);
			// 画像はVIEWの横幅にフィットされ、アスペクト比は変わりません。
			view[i].setAdjustViewBounds(true);
			// 画像はトリミングされ、アスペクト比が維持されます。
			view[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			// レイアウトパラメータを設定します。
			view[i].setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			// ViewFlipperに表示用ViewをaddViewします。
			this.flipper.addView(view[i]);
		}
	}

	/**
	 * バナーをクリックした時にweb画面を開きます。
	 */
	public void clickBanner(String drctUrl) {
		StringBuffer uri = new StringBuffer(168);
		uri.append(drctUrl);
		// Only a non-default URL gets the device ID and browser flag, and they are appended with
		// '&', so such a URL must already hold a query string.
		if (!drctUrl.equals(EvrotiaUtil.DEFAULT_REDIRECT_URL)) {
			// 端末IDを付加します。
			uri.append("&_uid=").append(getDeviceId());
			// ブラウザ設定。
			uri.append("&_browser=1");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
		_context.startActivity(intent);
	}

	/**
	 * アクセスURIを作成します。
	 *
	 */
	@Override
	protected String crateAccessURI() {
		StringBuilder builder = new StringBuilder(86);
		builder.append(ROOT_URL).append("app?") //
				.append("_v=").append(SDK_VERSION);
		builder.append("&_uid=").append(getDeviceId());
		// siteId and locationId go in as given, without the Uri.encode applied to the buyer and CV
		// point in the conversion URI.
		builder.append("&_site=").append(siteId);
		builder.append("&_loc=").append(locationId);
		return builder.toString();
	}

	@Override
	protected EvrotiaAsyncTask createTask() {
		return new MediaTask(this, this);
	}

	public String getLocationId() {
		return locationId;
	}

	public String getSiteId() {
		return siteId;
	}

	@Override
	public void onClick(View v) {
		if (v == flipper) {
			clickBanner(EvrotiaUtil.getRedirectUrl(getProp()));
		}
	}

	/**
	 * 広告表示を開始します。
	 */
	public void start() {
		executeTask();
	}


}
