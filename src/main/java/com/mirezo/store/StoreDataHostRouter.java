/*
 * Picks which of two configured hosts the store talks to. It sends a GET to a fixed API path on
 * the main host, then on the alternative host, and caches the first host that answers HTTP 200.
 * requestRoutedHost returns the cached host if one is set. Otherwise it returns the main host when
 * called on the main thread or when no network is connected, and in all other cases it probes
 * through route. A lock and a worker counter make concurrent callers wait while one probe runs,
 * then reuse its result. If neither host answers 200, nothing is cached, the main host is
 * returned, and the next call probes again.
 */
package com.mirezo.store;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.sky.clientcommon.BaseRequest;
import com.sky.clientcommon.BaseResult;
import com.sky.clientcommon.SimpleResult;

import java.net.HttpURLConnection;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * 对服务器IP重定向。
 */
public class StoreDataHostRouter {
	private static final String TAG = "StoreDataHostRouter";
	private static final String START_PICTURE_INFO = "/appstore/api/obtainStartPicture";//必须这个接口

	/**
	 * Stays null until a probe succeeds, and no code in this class clears it once set, so later
	 * calls skip probing; it is written under the lock but read without it.
	 */
	private String routedHost = null;//已经确定可以通讯的host

	private String mainHost = null;
	private String alternativeHost = null;

	private Object lock = new Object();
	/**
	 * Number of threads currently probing; it stays at 0 or 1 because route checks and increments
	 * it while holding the lock.
	 */
	private int routeWorker = 0;

	public StoreDataHostRouter(String mainHost, String alternativeHost) {
		this.mainHost = mainHost;
		this.alternativeHost = alternativeHost;
	}

	public String getRoutedHost() {
		return routedHost;
	}

	public String requestRoutedHost(Context context) {
		// Reads the field once into a local so a concurrent write cannot change the value between
		// the null check and the return.
		String currentHost = routedHost;
		if (null != currentHost) {
			return currentHost;
		}

		// Probing does blocking network requests, so the main thread gets the main host without
		// any check.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Log.w(TAG, "getRoutedHost on main thread. return mainHost directly. mainHost: " + mainHost);
			return mainHost;
		}

		// With no connected network a probe cannot succeed, so the main host is returned and
		// nothing is cached.
		if(!isNetworkActived(context)){
			Log.w(TAG, "getRoutedHost network not active. return mainHost directly. mainHost: " + mainHost);
			return mainHost;
		}

		return route(context);
	}

	private String route(Context context) {
		synchronized (lock) {
			// Waits while another thread probes; an interrupt is only printed and the wait
			// resumes.
			while (routeWorker > 0) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Rechecks after waiting, since the finished probe may have filled the cache. The
			// check and the count both stand under the lock, so only one thread probes at a time.
			if (!TextUtils.isEmpty(routedHost)) {
				//已经路由配置成功
				return routedHost;
			}

			//没配置过，新需要配置
			enterRouteWorker();
		}

		// The order sets priority: the alternative host is tried only after the main host fails.
		String[] inputHosts = new String[] { mainHost, alternativeHost };

		for (String host : inputHosts) {
			if (checkHostRequest(context, host)) {
				synchronized (lock) {
					routedHost = host;
				}
				break;
			}
		}
		
		// The count must drop before notifyAll, otherwise woken waiters would see a worker still
		// active and wait again.
		exitRouteWorker();
		synchronized (lock) {
			lock.notifyAll();
		}
		
		// When both hosts fail, the main host is returned while the cache stays empty.
		return TextUtils.isEmpty(routedHost) ? mainHost : routedHost;
	}

	private void enterRouteWorker() {
		synchronized(lock) {
			routeWorker++;
		}
	}

	private void exitRouteWorker() {
		synchronized (lock) {
			routeWorker--;
		}
	}
	
	private boolean isNetworkActived(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		return (null != activeNetInfo) && activeNetInfo.isConnected();
	}

	private boolean checkHostRequest(Context context, String host) {
		Log.w(TAG, "checkHostRequest start. host: " + host);
		SimpleResult simpleResult = new SimpleResult(context);
		// The result is read right after directSend returns, so this code relies on the request
		// filling simpleResult before then.
		new SimpleRequest(context, simpleResult, host).directSend();

		// Any status other than 200, including redirects, counts as a failed host.
		if (HttpURLConnection.HTTP_OK != simpleResult.getServerCode()) {
			Log.e(TAG, "checkHostRequest failed, http code: " + simpleResult.getServerCode() + ", resultText: " + simpleResult.getRespondText() + ", host: " + host);
			return false;
		}

		Log.w(TAG, "checkHostRequest finish. host: " + host);
		return true;
	}

	/**
	 * Probe request: a GET with no URL segments and no request headers, carrying only the common
	 * headers.
	 */
	private class SimpleRequest extends BaseRequest {
		private String host;

		public SimpleRequest(Context context, BaseResult result, String host) {
			super(context, result);
			this.host = host;
		}

		@Override
		protected RequestType getMethod() {
			return RequestType.GET;
		}

		@Override
		protected String getUrl() {
			return "http://" + host + START_PICTURE_INFO;
		}

		@Override
		protected ArrayMap<String, String> appendUrlSegment() {
			return null;
		}

		@Override
		protected ArrayMap<String, String> getHeaders() {
			return null;
		}

		@Override
		protected ArrayMap<String, String> getCommonHeaders() {
			// Copies StoreHttp's common header pairs into a map; if a key repeats, the later
			// pair's value wins.
			ArrayMap<String, String> commonHeaders = new ArrayMap<String, String>();
			CopyOnWriteArrayList<Pair<String, String>> rawCommonHeaders = StoreHttp.getCommonHeaders(context);
			for (int i = 0; i < rawCommonHeaders.size(); i++) {
				Pair<String, String> pair = rawCommonHeaders.get(i);
				commonHeaders.put(pair.first, pair.second);
			}
			return commonHeaders;
		}
	}
}
