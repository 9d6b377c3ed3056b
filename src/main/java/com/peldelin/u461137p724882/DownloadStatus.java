/*
 * The three states of a download: not yet downloaded, succeeded or failed.
 */
package com.peldelin.u461137p724882;

enum DownloadStatus {
    NOT_DOWNLOADED, SUCCESS, FAILED
}
