/*
 * Token outcomes whose names Jwt stores under "state".
 */
package com.gallero.jwt;

public enum TokenState {
	EXPIRED, INVALID, VALID;

	public static TokenState getTokenState(String state) {
		return valueOf(state);
	}
}
