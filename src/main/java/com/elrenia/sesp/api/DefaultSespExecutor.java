/*
 * Turns a SespRequest into one signed HTTP call and wraps the reply. execute builds the URL,
 * encodes the URL parameters, appends terminalNo and apikey, and signs that query with the secret.
 * It then picks the HTTP method; PUT, POST and DELETE send the body parameters as a UTF-8 form
 * through setNameValuePair. Each call uses a new client and shuts it down afterwards, and a
 * non-200 status or a reply without a zero ret becomes a SespException.
 */
package com.elrenia.sesp.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrenia.sesp.api.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * SespExecutor的默认实现
 */
public class DefaultSespExecutor implements SespExecutor {

	/**
	 * Set once in the constructor; apikey and terminalNo go into every query string, while secret
	 * only feeds the signature and is never sent.
	 */
	private String apiServer;
	private String apikey;
	private String secret;
	private String terminalNo;
	public DefaultSespExecutor(String apiServer,String apikey,String secret,String terminalNo){
		this.apiServer = apiServer;
		this.apikey = apikey;
		this.secret = secret;
		this.terminalNo = terminalNo;
	}
	
	public SespResponse execute(SespRequest request) throws SespException {
		String path = request.getPath();
		SespRequest.Method method = request.getMethod();
		Map<String, String> urlParams = request.getUrlParams();
		Map<String, String> bodyParams = request.getBodyParams();
		
		//1.请求url 
		StringBuffer baseUrl = new StringBuffer();
		if(apiServer.indexOf("http://")<0 && apiServer.indexOf("https://")<0){
			baseUrl.append("http://");
		}
		baseUrl.append(apiServer).append(path);

		//2.查询参数尽均设置为超链接参数
		StringBuffer query = new StringBuffer();
		if (urlParams != null && urlParams.size() > 0) {
			Iterator<Map.Entry<String, String>> itr = urlParams.entrySet()
					.iterator();
			while (itr.hasNext()) {
				Map.Entry<String, String> param = itr.next();
				try {
					// A null value still sends its key, as "key=", and "&" goes only between
					// entries.
					if (param.getValue() == null) {
						query.append(
								URLEncoder.encode(param.getKey(), "UTF-8"))
								.append("=");
					} else {
						query.append(
								URLEncoder.encode(param.getKey(), "UTF-8"))
								.append("=")
								.append(URLEncoder.encode(param.getValue(),
										"UTF-8"));
					}
				} catch (UnsupportedEncodingException e) {
					new RuntimeException(e.getMessage(), e);
				}
				if (itr.hasNext()) {
					query.append("&");
				}
			}
		}
		// These are appended unencoded after the caller's parameters; with no URL parameters the
		// query starts with "&terminalNo=".
		query.append("&terminalNo=");
		query.append(terminalNo);
		query.append("&apikey=");
		query.append(apikey);
		//3.设置签名，移除所有的&
		String signText = query.toString()+secret;
		signText = signText.replaceAll("&", "");
		String sig = StringUtil.getSignature(signText);
		query.append("&sig="+sig);

		//4、组装完成的url
		StringBuffer url = new StringBuffer();
		url.append(baseUrl);
		if (query != null && query.length() > 0) {
			url.append("?" + query);
		}
		
		//5.根据请求类型调用远程服务
		HttpClient client = new DefaultHttpClient();
		HttpRequestBase httpRequest = null;
		switch (method) {
			case PUT:
				httpRequest = new HttpPut(url.toString());
				setNameValuePair((HttpPut) httpRequest, bodyParams);
				break;
			case DELETE:
				// HttpDelete can't carry an entity, so DELETE is sent as an entity-enclosing request.
				httpRequest = new HttpEntityEnclosingRequestBase() {
					public String getMethod() {
						return HttpDelete.METHOD_NAME;
					}
				};
				httpRequest.setURI(URI.create(url.toString()));
				setNameValuePair((HttpEntityEnclosingRequestBase) httpRequest, bodyParams);
				break;
			case POST:
				httpRequest = new HttpPost(url.toString());
				setNameValuePair((HttpPost) httpRequest, bodyParams);
				break;
			case GET:
				httpRequest = new HttpGet(url.toString());
				break;
			default:
				httpRequest = new HttpGet(url.toString());
		}
		try {
			HttpResponse response = client.execute(httpRequest);  
	        int statusCode = response.getStatusLine().getStatusCode();
	        // Every non-200 status maps to code -99 without reading the body.
	        if(statusCode!=200){
	        	throw new SespException("-99", "调用远程服务出现异常,请检查本地网络是否通畅");
	        }
	        String responseBody =  EntityUtils.toString(response.getEntity());  
	        // Success needs the exact text "ret":"0" after the first character; any other body is
	        // parsed as JSON so its ret and retMsg become the exception.
	        if(responseBody.indexOf("\"ret\":\"0\"")<=0){
	        	JSONObject json = JSON.parseObject(responseBody);
	        	throw new SespException(json.getString("ret"), json.getString("retMsg"));
	        }
			return new SespResponse(responseBody);
		}catch(SespException ex){
			ex.printStackTrace();
			throw ex;
		} catch (Exception e) {
			e.printStackTrace();
			throw new SespException("-99", e.getMessage(), e);
		} finally {
			// Runs on every path and releases the connections of the client made for this call.
			client.getConnectionManager().shutdown();
		}
	}

	private void setNameValuePair(HttpEntityEnclosingRequestBase req,Map<String, String> bodyParams){
		// Null or empty parameters leave the request without an entity, and if building the form
		// fails the error is printed and the request goes without one.
		if (bodyParams != null && bodyParams.size() > 0) {
			List <NameValuePair> nvs=new ArrayList <NameValuePair>();
			for(String key:bodyParams.keySet()){
				nvs.add(new BasicNameValuePair(key,bodyParams.get(key)));
			}
			try{
				UrlEncodedFormEntity uefEntity=new UrlEncodedFormEntity(nvs,"UTF-8");
				req.setEntity(uefEntity);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
