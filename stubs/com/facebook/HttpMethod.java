// Stand-in for the Facebook Android SDK 3.x (com.facebook.HttpMethod): not the real library.
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
