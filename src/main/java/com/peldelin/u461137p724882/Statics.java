/*
 * Holds one process-wide OnPostListener; each addActivityIntefrace call replaces the previous one.
 */
package com.peldelin.u461137p724882;

public class Statics{
	public static OnPostListener innerInterface;
	public static void addActivityIntefrace(OnPostListener innInterface){
		innerInterface = innInterface;
	}
}
