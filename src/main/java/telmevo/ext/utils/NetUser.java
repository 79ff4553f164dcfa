/*
 * Names the server a request targets; STB is the only value.
 */
package telmevo.ext.utils;

/**
 * 请求的服务器
 */
public enum NetUser {
	STB
}
