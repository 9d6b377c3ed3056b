/*
 * Single-method callback that receives an AppConfigure object through onPost.
 */
package com.peldelin.u461137p724882;

public interface OnPostListener {
	public void onPost(AppConfigure configObj);
}
