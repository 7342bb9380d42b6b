package unnamed;

/**
 * Plain holder of four string settings (ip, port, deviceId, memo), each with a getter and setter
 * and no validation.
 */
public class ServerConfig {
	private String memo;
	private String deviceId;
	/**
	 * Stored as text; nothing here checks that it is numeric.
	 */
	private String port;
	private String ip;
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
}
