/*
 * Callbacks a DownloadHelper reports to: started, failed with a message, and succeeded.
 */
package com.peldelin.u461137p724882;

public interface DownloadHelperCallback {
    public void  DownloadHelperCallbackStarted(DownloadHelper helper);
    public void DownloadHelperCallbackFailed(DownloadHelper helper,String message);
    public void  DownloadHelperCallbackSuccess(DownloadHelper helper); 
}
