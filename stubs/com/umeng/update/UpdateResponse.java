// Stand-in for the Umeng update SDK's answer (the real SDK can't be had here).
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;

	public UpdateResponse(String version, String updateLog) {
		this.version = version;
		this.updateLog = updateLog;
	}
}
