/*
 * Stand-in for the update SDK's listener (the update server is not here; see UmengUpdateAgent).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
