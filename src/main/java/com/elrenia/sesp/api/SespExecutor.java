package com.elrenia.sesp.api;

/**
 * SESP客户端执行器接口
 */
public interface SespExecutor {

	/**api 服务器地址*/
	public static final String API_SERVER = "api.power-service.example";

	/**http连接端口号*/
	public final static int DEFAULT_HTTP_PORT = 80;
	
	/**HTTP请求时的user-agent信息*/
	public static final String USER_AGENT = "Sesp API1.0 SDK Java v" + "0.1";
	
	/**
	 * 调用远程Sesp服务
	 * @param request 客户端请求代理
	 * @return 服务器响应内容
	 * @throws SespException 调用出现异常时抛出
	 */
	public SespResponse execute(SespRequest request)throws SespException;
}
