package jp.evrotia.androidsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * Androidアプリへの広告掲載処理を行うViewです。<br>
 * XMLに以下のように記述し、initメソッドを明示的に呼び出す事で利用出来ます。<br>
 * 
 * <pre>
 * &lt;jp.evrotia.androidsdk.EvrotiaMediaView
 *     android:id="@+id/EvrotiaMediaViewId" android:layout_height="wrap_content"
 *     android:layout_width="fill_parent" /&gt;
 *
 * EvrotiaMediaView mmv =
 * (EvrotiaMediaView)findViewById(R.id.EvrotiaMediaViewId);
 * mmv.init(&quot;サイトID&quot;, &quot;ロケーションID&quot;);
 * </pre>
 * 
 */
public class EvrotiaMediaView extends ViewFlipper {

	private EvrotiaMedia media;

	public EvrotiaMediaView(Context context) {
		super(context);
	}

	public EvrotiaMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * {@link EvrotiaMedia}を取得します。
	 * 
	 * @return {@link EvrotiaMedia}
	 */
	private EvrotiaMedia getMedia() {
		if (media == null) {
			throw new IllegalStateException("先にinit()を呼び出してください。");
		}
		return media;
	}

	/**
	 * サイト情報を初期化します。
	 * 
	 * @param siteId
	 *            広告を表示するサイトのサイトIDを設定します。
	 * @param locationId
	 *            任意で指定できるロケーションIDを指定します。（空白・全角の場合正常に動作しません）
	 */
	public void init(String siteId, String locationId) {
		media = new EvrotiaMedia(this.getContext(), siteId, locationId, this);
	}

	/**
	 * 広告表示を開始します。
	 */
	public void start() {
		getMedia().start();
	}

	/**
	 * 広告表示を停止します。
	 */
	public void stop() {
		getMedia().stopTask();
	}

}
