package com.a9.pisa.metrics;

import android.net.Uri;
import android.os.Build;

import com.a9.pisa.PISAManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class PISAMetricsManager {
	private PISAMetricsParams mParams;
	private static PISAMetricsManager sInstance = null;

	private PISAMetricsManager() { }

	/**
	 * Created lazily; init must run before any metadata is produced.
	 */
	public static PISAMetricsManager getInstance() {
		if (sInstance == null) {
			sInstance = new PISAMetricsManager();
		}

		return sInstance;
	}

	public void init(PISAMetricsParams params) {
		mParams = params;
	}

	public String getMetricsMetadata() {
		// Returns "" until a session id, device id and application are all set, so requests then
		// carry no metrics.
		if (mParams == null || mParams.getSessionId() == null || mParams.getUniqueDeviceId() == null || PISAManager.getApplication() == null) {
			return "";
		}
		// Each key holds its own "&" and "=". HashMap order is unspecified, so parameter order may
		// differ between calls.
		Map<String, String> params = new HashMap<String, String>();
		params.put("&requestId=", genRequestId());
		params.put("&session=", mParams.getSessionId());
		params.put("&uniqueDeviceId=", mParams.getUniqueDeviceId());
		params.put("&deviceOs=", "Android_" + Build.VERSION.RELEASE);
		params.put("&device=", Build.MODEL);
		params.put("&app=", PISAManager.getApplication());
		params.put("&appPlatform=", mParams.getAppPlatform());

		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> pair = iterator.next();
			String vKey = pair.getKey();
			String vValue = pair.getValue();
			sb.append(vKey + Uri.encode(vValue));
			iterator.remove();
		}

		return sb.toString();
	}

	/**
	 * Null before init; callers treat null and "" the same.
	 */
	public String getQueryMetadata() {
		if (mParams == null) {
			return null;
		}
		return mParams.getQueryMetadata();
	}

	// = = = = = = = = = = = = =
	// = Unique Request Id
	// = It must be 20chars long
	// = = = = = = = = = = = = =
	private static String genRequestId() {
		// A UUID without dashes has 32 hex characters, so it is cut to the first 20. The padding
		// branch left-fills with '0' to reach 20.
		String uuid = UUID.randomUUID().toString().replaceAll("-", "");

		if (uuid.length() < 20) {
			uuid = String.format("%20s", uuid).replace(' ', '0');
		} else {
			uuid = uuid.substring(0, 20);
		}

		return uuid;
	}
}
