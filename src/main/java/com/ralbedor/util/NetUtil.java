/*
 * Sends the app's HTTP requests through the client that MandalaApplication supplies. doGet builds
 * a URL-encoded query, doPost sends a form list built by the caller, doPostMap builds the form
 * from parser.params, and doUpload sends a multipart body of text and file parts. Each send method
 * reads context, action and params from the BaseParser and registers the request in
 * pendingRequests before executing. It then writes the HTTP status, and on 200 the UTF-8 body,
 * back into the parser and returns it. Failures caught around the request become negative
 * statusCode values: -2 protocol, -3 connect timeout, -4 other socket error, -5 illegal state, -6
 * ECONNRESET, -100 anything else. cancelRequest, reached through the singleton, aborts a request
 * that is still registered.
 */
package com.ralbedor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;

import java.io.File;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetUtil {

	/**
	 * Reassigned from MandalaApplication at the start of each send that has a context.
	 */
	private static HttpClient client;

	private static String token = "";
	private static boolean logEnabled = true;

	private static NetUtil instance = new NetUtil();

	private NetUtil() {

		items = new ArrayList();
	}

	/**
	 * Maps each in-flight parser to its HttpGet or HttpPost. It is keyed by the parser itself, so
	 * lookups follow BaseParser's equals and hashCode. Entries are added just before execute and
	 * removed in every send method's finally block.
	 */
	private static HashMap pendingRequests = new HashKeyMap();

	private ArrayList items;

	/**
	 * Only entries whose key and value are both non-null go into the query, and values are
	 * URL-encoded as UTF-8. Example: params {uid:7, q:"a b"} give pars "uid=7&q=a+b" after the
	 * trailing '&' is cut; the order follows the map's key set. An entry whose encoding throws is
	 * logged and left out of pars.
	 */
	public static BaseParser doGet(BaseParser parser) {
		Map map = parser.params;
		Context context = parser.context;
		String action = parser.action;
		client = ((MandalaApplication) context.getApplicationContext()).getHttpClient();
		String pars = "";
		Set<String> keyset = map.keySet();
		StringBuffer p = new StringBuffer();
		for (String key : keyset) {
			if (key == null || map.get(key) == null)
				continue;
			try {
				p.append(key + ":");
				p.append(map.get(key) + "\t");
				pars += key + "=" + URLEncoder.encode(map.get(key).toString(), "utf-8") + "&";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (pars.length() > 0)
			pars = pars.substring(0, pars.length() - 1);

		if (logEnabled)
			Logger.debug("NetUtil", "GET:参数====" + p.toString());
		String url = null;
		try {
			String baseAddress = context.getString(R.string.app_host);
			url = baseAddress + action;
			// With useErrorCode the app_host2 base replaces app_host; doPostMap and doUpload make
			// the same choice.
			if (parser.useErrorCode) {
				String baseCodeAddress = context.getString(R.string.app_host2);
				url = baseCodeAddress + action;
			}
			// The query follows action directly; no separator is inserted between them here.
			url += pars;

			if (logEnabled)
				Logger.debug("NetUtil", "GET:请求的连接=====: " + url);
			HttpGet httpGet = null;
			httpGet = new HttpGet(url);

			// When uid is absent or empty, checkUidMissing is consulted. Because it returns false,
			// exitApp is not reached and the request goes on.
			if (!parser.params.containsKey("uid") || TextUtils.isEmpty(parser.params.get("uid").toString())) {
				/* 处理UID丢失,而被强制关闭程序的请求 */
				if (checkUidMissing(parser, context)) {
					/* 直接强制关闭 */
					((MandalaApplication) context.getApplicationContext()).exitApp();
				}
			}

			// Registered before execute, so cancelRequest on another thread can abort the request
			// while execute blocks.
			pendingRequests.put(parser, httpGet);
			HttpResponse response = client.execute(httpGet);
			try {

				parser.statusCode = response.getStatusLine().getStatusCode();
				// Only a 200 fills parser.response; any other code leaves the field as it was.
				if (parser.statusCode == 200) {
					parser.response = EntityUtils.toString(response.getEntity(), "UTF-8");
					if (logEnabled)
						Logger.debug("NetUtil", "返回的数据===" + parser.response);
				} else {
					// Consuming the entity closes its stream, so the connection can be reused.
					EntityUtils.consume(response.getEntity());
				}

			} catch (ClientProtocolException e) {

				parser.statusCode = -2;

				if (logEnabled)
					Logger.error("NetUtil", "不符合协议格式", e);
			}
		} catch (ConnectTimeoutException e) {

			parser.statusCode = -3;

			if (logEnabled)
				Logger.error("NetUtil", "网络连接超时", e);
		} catch (IllegalStateException e) {

			parser.statusCode = -5;

			if (logEnabled)
				Logger.error("NetUtil", "连接池关闭了", e);
		} catch (SocketException e) {
			if (logEnabled)
				Logger.debug("NetUtil", e.getMessage());
			// ECONNRESET in the message separates a reset connection (-6) from other socket
			// failures (-4).
			if (e.getMessage().contains("ECONNRESET")) {
				parser.statusCode = -6;
				if (logEnabled)
					Logger.error("NetUtil", "错误的链接", e);
			} else {

				parser.statusCode = -4;

				if (logEnabled)
					Logger.error("NetUtil", "端口中断，被中断了", e);
			}
		} catch (Exception e) {

			parser.statusCode = -100;

			if (logEnabled)
				Logger.error("NetUtil", "网络错误", e);
		} finally {
			// Runs on success and failure alike, so once a send finishes, cancelRequest for that
			// parser returns false.
			pendingRequests.remove(parser);
		}

		return parser;

	}

	/**
	 * Posts the caller's prepared name-value list as a form. Only app_host is used here;
	 * useErrorCode is not consulted. The callers keep their parameters in the list, so
	 * parser.params may be null; that counts as a missing uid.
	 */
	public static BaseParser doPost(List prams, BaseParser parser) {
		Context context = parser.context;
		String action = parser.action;
		client = ((MandalaApplication) context.getApplicationContext()).getHttpClient();
		try {
			String url = context.getString(R.string.app_host) + action;
			HttpPost httpPost = new HttpPost(url);

			if (parser.params == null || !parser.params.containsKey("uid") || TextUtils.isEmpty(parser.params.get("uid").toString())) {
				/* 处理UID丢失,而被强制关闭程序的请求 */
				if (checkUidMissing(parser, context)) {
					/* 直接强制关闭 */
					((MandalaApplication) context.getApplicationContext()).exitApp();
				}
			}

			pendingRequests.put(parser, httpPost);

			if (logEnabled)
				Logger.error("NetUtil", "--POST:提交到 服务器的url--" + url);
			if (logEnabled)
				Logger.error("NetUtil", "--POST:提交到 服务器的json数据--" + prams.toString());
			// Names and values come only from prams, so unlike doPostMap no device_token is added
			// here.
			httpPost.setEntity(new UrlEncodedFormEntity(prams, "UTF-8"));

			// UrlEncodedFormEntity is repeatable, so reading its content for this log leaves the
			// body intact for execute.
			if (logEnabled)
				Logger.debug("NetUtil", "POST编码后的参数是::" + MiscUtils.readStream(httpPost.getEntity().getContent()));

			HttpResponse response = client.execute(httpPost);
			parser.statusCode = response.getStatusLine().getStatusCode();
			if (parser.statusCode == 200) {
				parser.response = EntityUtils.toString(response.getEntity(), "UTF-8");
			} else {
				EntityUtils.consume(response.getEntity());
			}

			if (logEnabled)
				Logger.debug("NetUtil", "返回的数据===" + parser.response);
		} catch (ClientProtocolException e) {
			parser.statusCode = -2;

			if (logEnabled)
				Logger.error("NetUtil", "不符合协议格式", e);
		} catch (ConnectTimeoutException e) {

			parser.statusCode = 	-3;
			
			if (logEnabled)
				Logger.warn("NetUtil", "网络连接超时");
			
		} catch (IllegalStateException e) {
			parser.statusCode = -5;
			if (logEnabled)
				Logger.error("NetUtil", "连接池关闭了", e);
		} catch (SocketException e) {

			if (e.getMessage().contains("ECONNRESET")) {

				parser.statusCode = -6;

				if (logEnabled)
					Logger.error("NetUtil", "错误的链接", e);
			} else {

				parser.statusCode = -4;
				if (logEnabled)
					Logger.error("NetUtil", "端口中断，被中断了", e);
			}
		} catch (Exception e) {

			parser.statusCode = -100;
			if (logEnabled)
				Logger.error("NetUtil", "网络错误", e);
		} finally {
			pendingRequests.remove(parser);
		}
		return parser;
	}

	/**
	 * Eagerly created singleton, needed for the instance methods setToken and cancelRequest; the
	 * send methods are static.
	 */
	public static NetUtil getInstance() {
		return instance;

	}

	/**
	 * 检查缺少UID的请求是否需要关闭程序。目前总是返回false，
	 * 只对需要UID的请求记录警告。
	 */
	private static boolean checkUidMissing(BaseParser parser, Context context) {
		// result starts true, and each branch clears it for an action that is exempt from the
		// warning. Actions are compared with equals against string resources, so a match must be
		// exact.
		boolean result = true;
		if (parser.action.equals(context.getString(R.string.action_login))) {
			// 登录
			result = false;
		} else if (parser.action.equals(context.getString(R.string.action_mobileLogin))) {
			// 手机登录
			result = false;
		} else if (parser.action.equals(context.getString(R.string.action_sns_login))) {
			// 社交账号登录
			result = false;
		} else if (parser.action.equals(context.getString(R.string.action_register))) {
			// 注册
			result = false;
		} else if (parser.action.equals(context.getString(R.string.action_create))) {
			result = false;
		} else if (parser.action.equals(context.getString(R.string.action_autoLogin))) {
			// 自动登录
			result = false;
		} else if (parser.action.equals(context.getString(R.string.action_check_new_version))) {
			// 检查版本
			result = false;
		} else if (parser.action.equals(context.getString(R.string.action_check_new_version))) {
			// 检查版本
			result = false;
		} else if (parser.action.equals(context.getString(R.string.setting_send_mobile_rendom))) {
			// 请求短信验证码
			result = false;
		} else if (parser.action.equals(context.getString(R.string.action_add_group))) {
			result = false;
		} else if (parser.action.equals(context.getString(R.string.action_regist_members))) {
			// 注册成员
			result = false;
		} else if (parser.action.equals(context.getString(R.string.action_invite_contacts))) {
			// 邀请联系人
			result = false;
		} else if (parser.action.equals(context.getString(R.string.action_inviteingroup))) {
			// 邀请加入群
			result = false;
		}
		// Example: action_login clears result and nothing is logged, while an action not in the
		// chain keeps it true and logs the warning.
		if (result && logEnabled)
			Logger.warn("NetUtil", "程序将关闭因为UID没有===请求是" + parser.action);
		return false;
	}

	/**
	 * 把参数填入列表，exceptNULL_EMPTY为真时跳过空键和空值，缺少device_token时补上
	 */
	private static void fillParams(Map params, List<NameValuePair> pars, Boolean exceptNULL_EMPTY) {
		Set<Map.Entry<String, Object>> set = params.entrySet();
		for (Map.Entry<String, Object> element : set) {
			String key = element.getKey();
			Object value = element.getValue();
			// Example with the flag true: {uid:"7", name:""} yields only uid=7 plus device_token;
			// with the flag false, name= is sent as well.
			if (exceptNULL_EMPTY) {
				if (StringUtils.isEmpty(key) || value == null || value.equals(""))
					continue;
			}
			pars.add(new BasicNameValuePair(key, value.toString()));
		}
		// The test is on the map's keys, so a device_token entry that was skipped above as empty
		// keeps the default from being added.
		if (!params.containsKey("device_token"))
			pars.add(new BasicNameValuePair("device_token", DeviceInfo.uuid));
	}

	/**
	 * 检查网络可用性
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true at the first network whose state is CONNECTED. A null context, a null
		// manager or array, or no connected network all give false.
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo[] infos = cm.getAllNetworkInfo();
				if (infos != null) {
					for (int i = 0; i < infos.length; i++) {
						if (infos[i].getState() == NetworkInfo.State.CONNECTED)
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Form POST built from parser.params, with parser.enabled passed as the skip-empty flag.
	 * Unlike doPost, the url and parameter list are logged whether or not logEnabled is set.
	 */
	public static BaseParser doPostMap(BaseParser parser) {
		Map map = parser.params;
		Context context = parser.context;
		String action = parser.action;
		client = ((MandalaApplication) context.getApplicationContext()).getHttpClient();
		List<NameValuePair> pars = new ArrayList<NameValuePair>();
		String url = context.getString(R.string.app_host) + action;
		if (parser.useErrorCode) {
			String baseCodeAddress = context.getString(R.string.app_host2);
			url = baseCodeAddress + action;
		}
		try {
			// Inside the try, so an exception while filling, such as from a value's toString,
			// becomes status -100.
			fillParams(map, pars, parser.enabled);

			Logger.debug("NetUtil", "--POST:提交到 服务器的url==" + url);
			Logger.debug("NetUtil", "--POST:提交到 服务器的json数据==" + pars.toString());

			HttpPost httpPost = new HttpPost(url);

			if (!parser.params.containsKey("uid") || TextUtils.isEmpty(parser.params.get("uid").toString())) {
				/* 处理UID丢失,而被强制关闭程序的请求 */
				if (checkUidMissing(parser, context)) {
					AppConfig.uid = "0";
					/* 直接强制关闭 */
					((MandalaApplication) context.getApplicationContext()).exitApp();
				}
			}
			pendingRequests.put(parser, httpPost);

			httpPost.setEntity(new UrlEncodedFormEntity(pars, "UTF-8"));
			if (logEnabled)
				Logger.debug("NetUtil", "POST编码后的参数是::" + MiscUtils.readStream(httpPost.getEntity().getContent()));

			HttpResponse response = client.execute(httpPost);
			parser.statusCode = response.getStatusLine().getStatusCode();
			if (parser.statusCode == 200) {
				parser.response = EntityUtils.toString(response.getEntity(), "UTF-8");
			} else {
				EntityUtils.consume(response.getEntity());
			}
			if (logEnabled)
				Logger.debug("NetUtil", "返回的数据===" + StringUtils.unescape(parser.response));
		} catch (ClientProtocolException e) {
			parser.statusCode = -2;
			if (logEnabled)
				Logger.error("NetUtil", "不符合协议格式", e);
		} catch (ConnectTimeoutException e) {
			parser.statusCode = -3;
			if (logEnabled)
				Logger.warn("NetUtil", "网络连接超时");
		} catch (IllegalStateException e) {
			parser.statusCode = -5;
			if (logEnabled)
				Logger.error("NetUtil", "连接池关闭了", e);
		} catch (SocketException e) {
			if (e.getMessage().contains("ECONNRESET")) {
				parser.statusCode = -6;
				if (logEnabled)
					Logger.error("NetUtil", "错误的链接", e);
			} else {
				parser.statusCode = -4;
				if (logEnabled)
					Logger.error("NetUtil", "端口中断，被中断了", e);
			}
		} catch (Exception e) {
			parser.statusCode = -100;
			if (logEnabled)
				Logger.error("NetUtil", "网络错误", e);
		} finally {
			pendingRequests.remove(parser);
		}

		return parser;
	}

	public static BaseParser doUpload(BaseParser parser) {

		// Start time for the duration logged at the end, which covers building the body as well as
		// the network call.
		long startCreate = System.currentTimeMillis();

		Map params = parser.params;
		Context context = parser.context;
		String action = parser.action;

		// With no context the client of the last request is used, and the url comes from the parser.
		if (context != null)
			client = ((MandalaApplication) context.getApplicationContext()).getHttpClient();

		String url = null;
		if (context == null)
			url = parser.url;
		else
			url = context.getString(R.string.app_host) + action;

		// This reads app_host2 from context, so useErrorCode needs a non-null context.
		if (parser.useErrorCode) {
			String baseCodeAddress = context.getString(R.string.app_host2);
			url = baseCodeAddress + action;
		}

		try {

			if (logEnabled)
				Logger.debug("NetUtil", "--UPLOAD:提交到 服务器的url--" + url);
			HttpPost httpPost = new HttpPost(url);

			if (!parser.params.containsKey("uid") || TextUtils.isEmpty(parser.params.get("uid").toString())) {
				/* 处理UID丢失,而被强制关闭程序的请求 */
				if (checkUidMissing(parser, context)) {
					/* 直接强制关闭 */
					((MandalaApplication) context.getApplicationContext()).exitApp();
				}
			}
			pendingRequests.put(parser, httpPost);

			MultipartEntityBuilder mpEntity = MultipartEntityBuilder.create();

			Set<Map.Entry<String, Object>> set = params.entrySet();
			StringBuffer p = new StringBuffer();
			for (Map.Entry<String, Object> element : set) {

				String key = element.getKey();
				Object value = element.getValue();
				// A key named file, in any letter case, must hold a JSONObject that maps part
				// names to either one path string or a JSONArray of paths.
				if (key.equalsIgnoreCase("file")) {
					JSONObject jsonValue = (JSONObject) value;
					// 遍历jsonObject中的文件路径，添加到mpEntity

					Iterator it = jsonValue.keys();
					while (it.hasNext()) {
						String next = it.next().toString();
						Object object = jsonValue.get(next);
						// Example: {photo:["/a.jpg","/b.jpg"], avatar:"/c.png"} adds two parts
						// both named photo and one named avatar. A path whose file does not exist
						// is logged and left out.
						if (object instanceof JSONArray) {
							JSONArray jsons = (JSONArray) object;
							int l = jsons.length();
							for (int i = 0; i < l; i++) {
								String path = jsons.getString(i);
								File file = new File(path);
								if (file.exists()) {
									if (logEnabled)
										Logger.error("NetUtil", "文件path：" + path);
									mpEntity.addPart(next, new MyFileBody(file));
								} else {
									if (logEnabled)
										Logger.warn("NetUtil", "文件不存在" + path);
								}
							}
						} else {
							String path = jsonValue.getString(next);
							if (logEnabled)
								Logger.error("NetUtil", "文件key：" + next + "=====文件path：" + path);
							File file = new File(path);
							if (file.exists()) {
								if (logEnabled)
									Logger.error("NetUtil", "文件path：" + path);
								// A single path gets a plain FileBody, whereas array entries above
								// use MyFileBody.
								mpEntity.addPart(next, new FileBody(new File(path)));
							} else {
								if (logEnabled)
									Logger.warn("NetUtil", "文件不存在" + path);
							}
						}
					}// while
					continue;
				} else {
					// Every other entry becomes a text/plain UTF-8 part built from
					// value.toString().
					ContentType contentType = ContentType.create("text/plain", Consts.UTF_8);
					StringBody sb = new StringBody(value.toString(), contentType);

					mpEntity.addPart(key, sb);

					Logger.debug("NetUtil", "upload文本添加:" + key + "=====" + value);

					p.append(key + ":" + value.toString() + "\t"); // 参数输出

				}
			}

			/***********************添加客户端的唯一标识****************************/
			String d_token = "device_token";
			// device_token is added only when params lack it. An empty DeviceInfo.uuid is first
			// refilled from the UUID entry of the config preferences, and that value is cached
			// back into DeviceInfo.uuid.
			if (!params.containsKey(d_token)) {
				if (DeviceInfo.uuid == null || (DeviceInfo.uuid).equals("")) {
					/* 尝试从文件中获得 */
					DeviceInfo.uuid = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("UUID",
							"");
				}
				ContentType contentType = ContentType.create("text/plain", Consts.UTF_8);
				StringBody sb = new StringBody(DeviceInfo.uuid, contentType);
				mpEntity.addPart(d_token, sb);
			}

			if (logEnabled)
				Logger.debug("NetUtil", "传到服务起的参数是：" + p);
			httpPost.setEntity(mpEntity.build());
			HttpResponse response = client.execute(httpPost);
			parser.statusCode = response.getStatusLine().getStatusCode();
			if (parser.statusCode == 200) {
				parser.response = EntityUtils.toString(response.getEntity(), "UTF-8");
			} else {
				EntityUtils.consume(response.getEntity());
			}
			if (logEnabled)
				Logger.debug("NetUtil", "返回的数据===" + StringUtils.unescape(parser.response));
		} catch (ClientProtocolException e) {

			parser.statusCode = -2;
			if (logEnabled)
				Logger.error("NetUtil", "不符合协议格式", e);

		} catch (ConnectTimeoutException e) {

			parser.statusCode = -3;
			if (logEnabled)
				Logger.warn("NetUtil", "网络连接超时");
		} catch (IllegalStateException e) {
			parser.statusCode = -5;
			if (logEnabled)
				Logger.error("NetUtil", "连接池关闭了", e);
		} catch (SocketException e) {

			if (e.getMessage().contains("ECONNRESET")) {

				parser.statusCode = -6;
				if (logEnabled)
					Logger.error("NetUtil", "错误的链接", e);
			} else {

				parser.statusCode = 	-4;
				if (logEnabled)
					Logger.error("NetUtil", "端口中断，被中断了", e);
			}

		} catch (Exception e) {

			parser.statusCode = -100;
			if (logEnabled)
				Logger.error("NetUtil", "网络错误", e);
		} finally {
			pendingRequests.remove(parser);
		}
		if (logEnabled)
			Logger.debug("NetUtil", (System.currentTimeMillis() - startCreate) + ":上传耗时");
		return parser;
	}

	/**
	 * Instance method that writes the static token, so callers reach it through getInstance().
	 */
	public void setToken(String token) {
		Logger.warn("NetUtil", "token 已更新");
		NetUtil.token = token;
	}

	/**
	 * 取消请求
	 */
	public boolean cancelRequest(BaseParser parser) {

		if (parser == null)
			return false;

		// Removing rather than reading the entry means a second cancel for the same parser returns
		// false.
		Object request = pendingRequests.remove(parser);

		if (request == null)
			return false;

		if (request instanceof HttpRequestBase) {
			HttpRequestBase mRequest = (HttpRequestBase) request;
			// Aborting makes the execute call blocked in the send method throw, and that method's
			// catch then records a negative statusCode.
			mRequest.abort();
			return true;
		}

		return false;
	}

}
