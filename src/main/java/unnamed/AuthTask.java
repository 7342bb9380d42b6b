/*
 * Validates the reader off the main thread by sending device model info and a fingerprint hash,
 * together with the CardReader app id and secret, through a signed sender, then returning an empty
 * string or an error text.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.HashMap;

// Referenced classes of package unnamed:
//            CardReader

final class AuthTask extends AsyncTask {

	private AuthTask(CardReader cardreader) {
	}

	private static String performAuthentication() {
		String message = "";
		String deviceInfo = "";
		String fingerprintHash;
		try {
			DeviceFingerprint df = new DeviceFingerprint(CardReader.context);
			deviceInfo = df.getDeviceModelInfo();
			fingerprintHash = df.getFingerprintHash();
		} catch (Exception e) {
			// If fingerprinting throws, the hash goes out empty, but any model info already read
			// is still sent.
			fingerprintHash = "";
		}
		
		HashMap params = new HashMap();
		String result;
		// The useFormPoster flag picks the sender; both senders get the same URL, empty parameter
		// map and credentials.
		if (CardReader.useFormPoster) {
			result = FormPoster.postSigned("http://reader-auth.example:9080/nfcreader/public/auth/validatereader", params, CardReader.appId, CardReader.appSecret, deviceInfo, fingerprintHash);
		} else {
			result = SignedHttpClient.post("http://reader-auth.example:9080/nfcreader/public/auth/validatereader", params, CardReader.appId, CardReader.appSecret, deviceInfo, fingerprintHash);
		}
		// Only these two sentinel results produce a message; any other result returns the empty
		// string.
		if (result.equals(SignedHttpClient.RESULT_TIMEOUT) || result.equals(SignedHttpClient.RESULT_ERROR)) {
			message = "\u7F51\u7EDC\u8FDE\u63A5\u8D85\u65F6\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC";
		}

		return message;
	}

	protected final Object doInBackground(Object objs[]) {
		return performAuthentication();
	}


	/**
	 * The byte argument is ignored and construction goes to the private constructor.
	 */
	AuthTask(CardReader cardreader, byte byte0) {
		this(cardreader);
	}
}
