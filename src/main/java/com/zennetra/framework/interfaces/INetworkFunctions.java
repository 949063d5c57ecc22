/*
 * Holds just the NetworkType enum, which names the connection kinds the framework tells apart.
 */
package com.zennetra.framework.interfaces;

/**
 * The device's network functions.
 */
public interface INetworkFunctions {

	/**
	 * The kinds of network the framework handles; NONE when there is no network.
	 */
	enum NetworkType {
		NONE, ETHERNET, WIFI, PPPOE
	}
}
