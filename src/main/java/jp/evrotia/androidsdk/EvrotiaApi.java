/*
 * Base class for the SDK's network calls. The constructor reads the user agent and device ID from
 * the context and asks the subclass for its access URI. Subclasses supply that URI and the async
 * task that uses it. executeTask creates and runs a task only while none is held, and stopTask
 * cancels it and clears the slot so executeTask can run again. The mutable map from getProp is
 * where EvrotiaUtil reads connection and display settings.
 */
package jp.evrotia.androidsdk;

import android.content.Context;

import java.util.HashMap;

/**
 * APIインターフェース継承する抽象クラスです。
 *
 */
public abstract class EvrotiaApi {
	public static final String HOST = "ad.adnetwork.example";
	public static final String ROOT_URL = "https://" + HOST + "/ad/sp/";
	public static final String SDK_VERSION = "1.1";

	private EvrotiaAsyncTask task;
	private final String userAgent;
	private final String deviceId;
	protected final Context _context;
	protected String _accessUrl;
	private final HashMap prop;

	/**
	 * コンストラクタです。
	 *
	 */
	public EvrotiaApi(Context context) {
		if (context == null) {
			throw new NullPointerException("context is null.");
		}
		_context = context;
		// ユーザーエージェントを取得します。
		userAgent = EvrotiaUtil.getUserAgent(_context);
		// 端末IDを取得します。
		deviceId = EvrotiaUtil.getDeviceId(_context);
		// アクセスURIを生成します。
		_accessUrl = crateAccessURI();
		// 属性マップを初期化します。
		prop = new HashMap();
	}

	/**
	 * アクセスURIを作成します。
	 *
	 */
	protected abstract String crateAccessURI();

	/**
	 * 非同期タスクを作成します。
	 *
	 */
	protected abstract EvrotiaAsyncTask createTask();

	/**
	 * タスクを実行します。
	 *
	 * @return タスク実行の成否 true=成功、false=失敗
	 */
	protected boolean executeTask() {
		// この時点でタスクが生成されていればnullでない。
		if (task != null) {
			// A task that was started and not stopped blocks a second run; only stopTask resets
			// the field to null.
			return false;
		}
		// タスクを作成し、実行します。
		task = createTask();
		task.execute();
		return true;
	}

	/**
	 * アクセスURIを取得します。
	 *
	 */
	public String getAccessURI() {
		return _accessUrl;
	}

	/**
	 * 端末IDを取得します。
	 *
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * 属性マップを取得します。
	 *
	 */
	public HashMap getProp() {
		return prop;
	}

	/**
	 * ユーザーエージェントを取得します。
	 *
	 */
	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * このApiが実行中のタスクを停止します。
	 * 
	 */
	public void stopTask() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}

}
