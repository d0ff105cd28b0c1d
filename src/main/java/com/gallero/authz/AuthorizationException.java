/*
 * Unchecked exception the permission interceptor throws when a user lacks a required permission
 * code.
 */
package com.gallero.authz;

public class AuthorizationException extends RuntimeException {

	public AuthorizationException(String message) {
		super(message);
	}
}
