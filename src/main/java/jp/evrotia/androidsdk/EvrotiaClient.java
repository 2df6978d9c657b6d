/*
 * Sends a conversion notice. The URI carries the SDK version, the device ID, and the URI-encoded
 * buyer and CV point, and sendConversion starts a ConversionTask through executeTask unless the
 * static sent flag is true.
 */
package jp.evrotia.androidsdk;

import android.content.Context;
import android.net.Uri;

/**
 * コンバージョン通知処理を実行するAPIです。<p>
 * コンバージョン発生時に、コンバージョン通知を行います。<br>
 *
 */
public class EvrotiaClient extends EvrotiaApi {

	static boolean sent = false;
	private final String buyerId;
	private final String cvPoint;

	/**
	 * コンストラクタです。<p>
	 *
	 * @param context 実行コンテキスト
	 * @param buyerId 購入者ID
	 * @param cvPoint CVポイント
	 */
	public EvrotiaClient(Context context, String buyerId, String cvPoint) {
		super(context);
		this.buyerId = buyerId;
		this.cvPoint = cvPoint;
		// The super constructor already built the URI while buyerId and cvPoint were still null,
		// so it is rebuilt once they are set.
		_accessUrl = crateAccessURI();
	}

	@Override
	protected String crateAccessURI() {
		StringBuilder builder = new StringBuilder(86);
		builder.append(ROOT_URL).append("cv?") //
				.append("_v=").append(SDK_VERSION);
		builder.append("&_uid=").append(getDeviceId());
		builder.append("&_buyer=").append(Uri.encode(buyerId));
		builder.append("&_cvpoint=").append(Uri.encode(cvPoint));
		// These two parameters are always sent with empty values.
		builder.append("&_price=");
		builder.append("&_buid=");
		return builder.toString();
	}

	@Override
	protected EvrotiaAsyncTask createTask() {
		return new ConversionTask(this, this);
	}

	/**
	 * 購入者を識別するIDを取得します。
	 */
	public String getBuyerId() {
		return buyerId;
	}

	/**
	 * CVポイントのIDを取得します。
	 */
	public String getCvPoint() {
		return cvPoint;
	}

	public void sendConversion() {
		if (!sent) {
			executeTask();
		}
	}
}
