/*
 * Settings bean for reaching a JNDI server: address, port, initial context factory class name and
 * credentials. Every field starts unset, with the port at 0.
 */
package com.renrarix.util.jndi;

/**
 * JNDI服务器相关信息
 * 
 */
public class JndiServerInfo {
	//服务器地址，为空时采用默认的InitialContext
	private String serverIp;
	//服务器端口
	private int serverPort;
	//InitialContextFactory实现类
	private String initialContextFactoryImpl;
	//用户名
	private String userName;
	//密码
	private String password;

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public int getServerPort() {
		return serverPort;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public String getInitialContextFactoryImpl() {
		return initialContextFactoryImpl;
	}

	public void setInitialContextFactoryImpl(String initialContextFactoryImpl) {
		this.initialContextFactoryImpl = initialContextFactoryImpl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
