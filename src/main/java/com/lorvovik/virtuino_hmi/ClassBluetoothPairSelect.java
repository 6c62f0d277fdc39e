package com.lorvovik.virtuino_hmi;

/**
 * A bluetooth device chosen in a pairing dialog. It is only passed through the selection callback
 * of ActivityServers, which reads nothing of it.
 */
public class ClassBluetoothPairSelect {
}
