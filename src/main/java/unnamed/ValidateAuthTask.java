/*
 * Validates an auth code off the main thread by posting a signed form to a remote endpoint, then
 * applies the JSON reply. Device model info and a fingerprint hash go into the request, and
 * IdCardReader.enabled chooses between FormPoster and SignedHttpClient. On code "200" the returned
 * ip, port and whiteId update static fields on CardReader and ReaderSocket and are saved to
 * SettingsStore; any other code blanks those saved keys. onPostExecute then posts any result text
 * lacking the success marker to IdCardReader.handler.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

final class ValidateAuthTask extends AsyncTask {
	private ValidateAuthTask(IdCardReader idCardReader) {
	}

	ValidateAuthTask(IdCardReader idCardReader, byte unused) {
		this(idCardReader);
	}

	/**
	 * Returns a user-facing result text; all outcomes, including exceptions, end as a string
	 * rather than a thrown error.
	 */
	private static String validateAuthCode() {
		String modelInfo = "";
		String deviceInfo = null;
		String fingerprint;
		try {
			DeviceFingerprint devicefingerprint = new DeviceFingerprint(IdCardReader.context);
			modelInfo = devicefingerprint.getDeviceModelInfo();
			deviceInfo = devicefingerprint.getFingerprintHash();
			// After these two lines deviceInfo holds the model info and fingerprint holds the
			// hash, matching their argument order in the post call.
			fingerprint = deviceInfo;
			deviceInfo = modelInfo;
		} catch (Exception exception) {
			// If any fingerprint step throws, the hash is sent as empty and deviceInfo keeps
			// whatever model info was read, which is empty if the first call failed.
			fingerprint = "";
			deviceInfo = modelInfo;
		}
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("memo2", "99");
		
		
		String response;
		String result;
		if (IdCardReader.enabled)
			response = FormPoster.postSigned(
					"http://dc.auth-server.example:9080/nfcreader/public/auth/validate",
					hashmap, IdCardReader.appKey, IdCardReader.appSecret, deviceInfo,
					fingerprint);
		else
			response = SignedHttpClient.post(
					"http://dc.auth-server.example:9080/nfcreader/public/auth/validate",
					hashmap, IdCardReader.appKey, IdCardReader.appSecret, deviceInfo,
					fingerprint);

		if (!response.equals(SignedHttpClient.RESULT_TIMEOUT)) {
			response.equals(SignedHttpClient.RESULT_ERROR);
		}
		Log.e("NFC_Reader", response);
		
		// A null or empty reply skips JSON parsing and returns the retry-prompt text.
		if(response==null||response.length()<=0){
			result="授权码校验出现问题，请重试";
		}
		else{
		try {
			JSONObject jsonobject = new JSONObject(response);
			// getString throws when a key is absent, which sends control to the outer catch and
			// its exception text.
			String code = jsonobject.getString("code");
			result = jsonobject.getString("message");
			if (code == null || !"200".equals(code)) {
				try {
					if (code != null) {
						// In this branch code is never "200", so whenever it is non-null the three
						// saved keys are reset to empty strings.
						if (!"200".equals(code) || ("400".equals(code))) {
							SettingsStore.save(IdCardReader.context, "nfc_ip",
									"");
							SettingsStore.save(IdCardReader.context,
									"nfc_port", "");
							SettingsStore.save(IdCardReader.context,
									"nfc_deviceId", "");
						}
					}
				} catch (Exception exception1) {
					exception1.printStackTrace();
				}
				// An empty server message is replaced by a generic failure text.
				if (result == null || "".equals(result))
					result = "授权码校验失败，其他原因";
			} else {
				// ip, port and whiteId are all read before any state is touched, so a missing key
				// leaves the static fields and saved settings unchanged.
				String ip = jsonobject.getString("ip");
				result = "授权码校验成功";
				String port = jsonobject.getString("port");
				String whiteId = jsonobject.getString("whiteId");
				try {
					// memo2 is optional; if it is missing, ReaderSocket.mode keeps its previous
					// value.
					ReaderSocket.mode = jsonobject.getString("memo2");
				} catch (Exception e) {
				}
				// Static fields are set before persisting, so in-memory values hold even if a save
				// below throws and is only logged.
				CardReader.serverIp = ip;
				CardReader.serverPort = port;
				ReaderSocket.deviceId = whiteId;
				try {
					SettingsStore.save(IdCardReader.context, "nfc_ip", ip);
					SettingsStore.save(IdCardReader.context, "nfc_port", port);
					SettingsStore
							.save(IdCardReader.context, "nfc_deviceId", whiteId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception exception2) {
			exception2.printStackTrace();
			result = "授权码校验失败,异常";
		}
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return validateAuthCode();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		final String result = (String) obj;
		super.onPostExecute(result);
		try {
			Log.e("校验结果", result);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		try {
			if (result != null && !result.contains("成功"))
				IdCardReader.handler.post(new MessageRunnable(this, result));
		} catch (Exception exception1) {
			exception1.printStackTrace();
		}
	}
}
