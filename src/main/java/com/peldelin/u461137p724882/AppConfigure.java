package com.peldelin.u461137p724882;

/**
 * The app's configuration, handed to OnPostListener.onPost
 */
public class AppConfigure {
}
