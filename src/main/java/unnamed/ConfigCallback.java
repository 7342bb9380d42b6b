/*
 * Single-method callback that hands a ServerConfig to whoever registered it.
 */
package unnamed;

public interface ConfigCallback {
	void onConfigLoaded(ServerConfig config);
}
