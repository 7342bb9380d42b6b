package unnamed;

import com.valvovo.sdk.entity.IBoxNetworkInfo;
import com.valvovo.sdk.entity.wifi.ApItemEntity;

/**
 * Listener for a connect attempt: success reports the previous and current network info plus the
 * access point; failure passes an error text.
 */
public interface NetworkCallback {

	void onConnected(IBoxNetworkInfo pre, IBoxNetworkInfo cur, ApItemEntity apItem);

	void onError(String error);

}
