/**
 * Stand-in for the Alipay demo's PayResult: takes the parts resultStatus and result out of the raw answer of
 * PayTask.pay(), "resultStatus={9000};memo={...};result={...}" (null when a part is missing).
 */
package com.alipay.sdk.pay.demo;

public class PayResult {

	private final String resultStatus;
	private final String result;

	public PayResult(String rawResult) {
		resultStatus = part(rawResult, "resultStatus");
		result = part(rawResult, "result");
	}

	private static String part(String raw, String key) {
		if (raw == null) {
			return null;
		}
		String prefix = key + "={";
		int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		start = raw.indexOf(prefix, start) + prefix.length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf('}');
		}
		return end < start ? raw.substring(start) : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
