/*
 * Static helpers shared by the API classes. Typed getters read string settings from a prop map
 * with fixed defaults. HTTP helpers fetch the access URI as text and images as Drawables, and
 * paseXml turns a flat XML reply into such a map. setAnimation maps numeric type and interpolator
 * codes onto ViewFlipper animations. The getters return a default instead of throwing, while the
 * network and parse helpers wrap failures in a RuntimeException.
 */
package jp.evrotia.androidsdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.xmlpull.v1.XmlPullParser;

public class EvrotiaUtil {
	/** URLコネクションのコネクション確立タイムアウト(msec) */
	protected static final String CONNECTION_TIMEOUT = "connectionTimeout";
	/** URLコネクションのデータ読み込みタイムアウト(msec) */
	protected static final String SOCKET_TIMEOUT = "socketTimeout";
	/** URLコネクション確立のリトライ回数 */
	protected static final String RETRY_COUNT = "retryCnt";
	/** リトライ処理のリトライ間隔(msec) */
	protected static final String RETRY_INTERVAL = "retryInterval";
	/** 画像ローテーション間隔(msec) */
	protected static final String CHANGE_INTERVAL = "changeInterval";
	/** 画像ローテーションのアニメーションタイプ */
	protected static final String ANIMATION_TYPE = "animationType";
	/** 画像ローテーションのアニメーション継続時間(msec) */
	protected static final String ANIMATION_DURATION = "animationDuration";
	/** 画像ローテーションのアニメーションインターポレータ */
	protected static final String ANIMATION_INTERPOLATOR = "animationInterpolator";
	/**
	 * Fallback returned by getImageUrl when the map has no imageUrl entry.
	 */
	protected static final String DEFAULT_IMAGE_URL = "http://www.ad-company.example/images/global/logo.jpg";
	/** 画像URL */
	protected static final String IMAGE_URL = "imageUrl";
	/**
	 * Fallback for getRedirectUrl; clickBanner in EvrotiaMedia opens this URL without adding the
	 * device ID.
	 */
	protected static final String DEFAULT_REDIRECT_URL = "http://m.ad-company.example/";
	/** リダイレクト先URL */
	protected static final String IMAGE_REDIRECT_URL = "imgRedirectUrl";
	/**
	 * Animation type codes read through getAnimationType; ALPHA_ANIMATION (7) is declared further
	 * down, and RANDOM_ROTATION resolves to one of two of these at run time.
	 */
	protected static final int NON_ANIMATION = 1;
	protected static final int TOP_DOWN_ROTATION = 2;
	protected static final int DOWN_TOP_ROTATION = 3;
	protected static final int RIGHT_LEFT_ROTATION = 4;
	protected static final int LEFT_RIGHT_ROTATION = 5;
	protected static final int RANDOM_ROTATION = 6;
	/**
	 * Interpolator codes read through getAnimationInterpolator; setAnimation maps any other value
	 * to the linear interpolator.
	 */
	protected static final int ACCELERATEDECELERATE_INTERPOLATOR = 1;
	protected static final int ACCELERATE_INTERPOLATOR = 2;
	protected static final int CYCLE_INTERPOLATOR = 3;
	protected static final int DECELERATE_INTERPOLATOR = 4;
	protected static final int LINEAR_INTERPOLATOR = 5;
	private static final Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
	private static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
	private static final Interpolator cycleInterpolator = new CycleInterpolator(1.0f);
	private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
	private static final Interpolator linearInterpolator = new LinearInterpolator();
	/**
	 * One handler instance serves every request, and its result is cast to String in
	 * doRequestRetry.
	 */
	private static final ResponseHandler responseHandler = new StringResponseHandler();
	protected static final int ALPHA_ANIMATION = 7;
	private static final Random random = new Random();

	/**
	 * Deltas use RELATIVE_TO_SELF, so they are fractions of the view's own size: 1.0f moves it by
	 * its full width or height, and -1.0f moves it the same distance the other way.
	 */
	private static Animation createTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
			long duration, Interpolator interpolator) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, //
				Animation.RELATIVE_TO_SELF, toXDelta, //
				Animation.RELATIVE_TO_SELF, fromYDelta, //
				Animation.RELATIVE_TO_SELF, toYDelta);
		animation.setDuration(duration);
		animation.setInterpolator(interpolator);
		return animation;
	}

	private static Animation createAlphaAnimation(float fromAlpha, float toAlpha, long duration, Interpolator interpolator) {
		Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(duration);
		animation.setInterpolator(interpolator);
		return animation;
	}

	/**
	 * Performs one GET on the client's access URI with a fresh HttpClient set up from the client's
	 * user agent and prop timeouts, and returns the body as text. An invalid URI and any transport
	 * failure each become a RuntimeException that names the URL, and the connection manager is
	 * shut down on every path.
	 */
	protected static String doRequestRetry(EvrotiaApi client) {
		HttpGet request = null;
		try {
			request = new HttpGet(client.getAccessURI());
		} catch (Exception e) {
			throw new RuntimeException("GETリクエストの生成に失敗しました。uri=" + client.getAccessURI(), e);
		}
		DefaultHttpClient httpClient = null;
		// 通信します。
		try {
			httpClient = getHttpClient(client);
			return (String) httpClient.execute(request, responseHandler);
		} catch (Exception e) {
			// 正常以外の場合
			throw new RuntimeException(
				"HTTP通信に失敗しました。url=" + client.getAccessURI() + ", userAgent=" + client.getUserAgent(), e);
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Defaults when the key is absent or unparsable: 1000 ms animation, linear interpolator,
	 * top-down rotation, 10000 ms change interval and 5000 ms connection timeout.
	 */
	public static final long getAnimationDuration(HashMap prop) {
		return getLong(prop, ANIMATION_DURATION, 1000L);
	}

	public static final int getAnimationInterpolator(HashMap prop) {
		return getInt(prop, ANIMATION_INTERPOLATOR, LINEAR_INTERPOLATOR);
	}

	public static final int getAnimationType(HashMap prop) {
		return getInt(prop, ANIMATION_TYPE, TOP_DOWN_ROTATION);
	}

	public static final long getChangeInterval(HashMap prop) {
		return getLong(prop, CHANGE_INTERVAL, 10000L);
	}

	public static final int getConnectionTimeOut(HashMap prop) {
		return getInt(prop, CONNECTION_TIMEOUT, 5000);
	}

	/**
	 * Reads the device ID from TelephonyManager; EvrotiaApi stores it, and both access URIs send
	 * it as _uid.
	 */
	public static final String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Downloads and decodes the image at imageUrl. A null URL, an unreadable stream and a stream
	 * that Drawable cannot decode all end in a RuntimeException; the one thrown for a null decode
	 * is caught below and wrapped again with the URL.
	 */
	protected static Drawable getDrawable(String imageUrl) {
		Drawable result = null;
		if (imageUrl == null) {
			throw new RuntimeException("image_url is null.");
		}
		InputStream is = null;
		try {
			URL url = new URL(imageUrl);
			is = (InputStream) url.getContent();
			result = Drawable.createFromStream(is, "src");
			if (result == null) {
				throw new RuntimeException("crateFromStream() return is null." + "image_url=" + imageUrl);
			}
		} catch (Exception e) {
			throw new RuntimeException("image_url=" + imageUrl, e);
		} finally {
			// The stream is closed on every path, and a failure while closing is ignored so it
			// cannot replace the result or the original error.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Each call builds a new client and reads the timeouts from whatever the map holds at that
	 * moment, for example 5000 ms for both when the keys are absent.
	 */
	protected static DefaultHttpClient getHttpClient(EvrotiaApi client) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, client.getUserAgent());
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, getConnectionTimeOut(client.getProp()));
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, getSocketTimeOut(client.getProp()));
		return httpClient;
	}

	public static final String getImageUrl(HashMap prop) {
		return getString(prop, IMAGE_URL, DEFAULT_IMAGE_URL);
	}

	/**
	 * Parses the stored string. A missing key, a non-numeric value such as "abc" or a non-String
	 * entry (ClassCastException) each yield _default, while "2500" yields 2500.
	 */
	public static final int getInt(HashMap prop, String key, int _default) {
		try {
			String value = (String) prop.get(key);
			return (value != null) ? Integer.valueOf(value).intValue() : _default;
		} catch (Exception e) {
			return _default;
		}
	}

	/**
	 * Follows the same rule as getInt for long values, so a value beyond int range such as
	 * "20000000000" still parses here.
	 */
	public static final long getLong(HashMap prop, String key, long _default) {

		try {
			String value = (String) prop.get(key);
			return (value != null) ? Long.valueOf(value).longValue() : _default;
		} catch (Exception e) {
			return _default;
		}
	}

	public static final String getRedirectUrl(HashMap prop) {
		return getString(prop, IMAGE_REDIRECT_URL, DEFAULT_REDIRECT_URL);
	}

	/**
	 * Defaults: 3 retries, 3000 ms between retries and a 5000 ms socket timeout.
	 */
	public static final int getRetryCnt(HashMap prop) {
		return getInt(prop, RETRY_COUNT, 3);
	}

	public static final long getRetryInterval(HashMap prop) {
		return getLong(prop, RETRY_INTERVAL, 3000L);
	}

	public static final int getSocketTimeOut(HashMap prop) {
		return getInt(prop, SOCKET_TIMEOUT, 5000);
	}

	/**
	 * Returns the stored value as it is, even an empty string; only a missing or non-String entry
	 * yields _default.
	 */
	public static final String getString(HashMap prop, String key, String _default) {
		try {
			String value = (String) prop.get(key);
			return (value != null) ? value : _default;
		} catch (Exception e) {
			return _default;
		}
	}

	/**
	 * Builds a throwaway WebView only to read its default user agent string, so it has to run on
	 * the UI thread like any WebView creation.
	 */
	public static final String getUserAgent(Context context) {
		WebView webView = new WebView(context);
		return webView.getSettings().getUserAgentString();
	}

	/**
	 * Flattens XML into a map from element name to text. Each start tag sets the current key and
	 * each TEXT event stores its text under that key, so <changeInterval>5000</changeInterval>
	 * becomes changeInterval="5000". Nesting is ignored, a later TEXT under the same key replaces
	 * the earlier one, and any parse error becomes a RuntimeException that holds the input.
	 */
	protected static HashMap paseXml(String xml) {
		try {
			// 1.create Pase
			XmlPullParser xpp = Xml.newPullParser();
			// 2.set Target
			xpp.setInput(new StringReader(xml));
			// 3.holding element
			HashMap prop = new HashMap(5);
			String key = null;
			// 4. Reading tag
			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp
				.next()) {
				if (eventType == XmlPullParser.START_TAG) {
					key = xpp.getName();
				} else if (eventType == XmlPullParser.TEXT) {
					prop.put(key, xpp.getText());
				}
			}
			return prop;
		} catch (Exception e) {
			throw new RuntimeException("pase error. param=" + xml, e);
		}

	}

	/**
	 * ViewFlipperの切り替えアニメーションを設定します。
	 * 
	 * @param pare
	 *            ViewFlipperのオブジェクト
	 */
	protected static void setAnimation(ViewFlipper pare, int animationType, long animationDuration, int animationInterpolator) {
		Interpolator in = null;
		// インターポレータを設定します。
		switch (animationInterpolator) {
		case ACCELERATEDECELERATE_INTERPOLATOR:// N.1
			in = accelerateDecelerateInterpolator;
			break;
		case ACCELERATE_INTERPOLATOR:// N.2
			in = accelerateInterpolator;
			break;
		case CYCLE_INTERPOLATOR:// N.3
			in = cycleInterpolator;
			break;
		case DECELERATE_INTERPOLATOR:// N.4
			in = decelerateInterpolator;
			break;
		case LINEAR_INTERPOLATOR:// N.5
		default:
			in = linearInterpolator;
			break;
		}
		// ランダム指定
		int type = animationType;
		// RANDOM_ROTATION picks top-down or right-left with even odds on each call.
		if (animationType == RANDOM_ROTATION) {
			if (0 == random.nextInt(2)) {
				type = TOP_DOWN_ROTATION;
			} else {
				type = RIGHT_LEFT_ROTATION;
			}
		}
		switch (type) {
		case NON_ANIMATION:// 画面遷移なし
			pare.setInAnimation(null);
			pare.setOutAnimation(null);
			break;
		// The incoming view slides from one height below (y 1.0) to rest, while the outgoing view
		// leaves to one height above (y -1.0).
		case DOWN_TOP_ROTATION:// 下から上へ流れます
			pare.setInAnimation(createTranslateAnimation(0.0f, 0.0f, 1.0f, 0.0f, animationDuration, in));
			pare.setOutAnimation(createTranslateAnimation(0.0f, 0.0f, 0.0f, -1.0f, animationDuration, in));
			break;
		case RIGHT_LEFT_ROTATION:// 右から左へ流れます
			pare.setInAnimation(createTranslateAnimation(1.0f, 0.0f, 0.0f, 0.0f, animationDuration, in));
			pare.setOutAnimation(createTranslateAnimation(0.0f, -1.0f, 0.0f, 0.0f, animationDuration, in));
			break;
		case LEFT_RIGHT_ROTATION:// 左から右へ流れます
			pare.setInAnimation(createTranslateAnimation(-1.0f, 0.0f, 0.0f, 0.0f, animationDuration, in));
			pare.setOutAnimation(createTranslateAnimation(0.0f, 1.0f, 0.0f, 0.0f, animationDuration, in));
			break;
		case ALPHA_ANIMATION:// アルファアニメーション
			pare.setInAnimation(createAlphaAnimation(0.0f, 1.0f, animationDuration, in));
			pare.setOutAnimation(createAlphaAnimation(1.0f, 0.0f, animationDuration, in));
			break;
		// TOP_DOWN_ROTATION and any unknown code share this branch, so codes such as 0 or 8 also
		// slide from top to bottom.
		case TOP_DOWN_ROTATION:
		default:// 上から下へ流れます
			pare.setInAnimation(createTranslateAnimation(0.0f, 0.0f, -1.0f, 0.0f, animationDuration, in));
			pare.setOutAnimation(createTranslateAnimation(0.0f, 0.0f, 0.0f, 1.0f, animationDuration, in));
			break;
		}
	}
	
}
