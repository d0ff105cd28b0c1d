/*
 * Signs and checks HS256 tokens with one fixed HMAC key; resolveToken never throws and reports the
 * outcome as a state name plus, when the signature holds, the payload.
 */
package com.gallero.jwt;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.crypto.MACVerifier;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONObject;

public class Jwt {

	private static final byte[] SECRET = "gallero-security-hs256-secret-key-0123456789".getBytes();

	/**
	 * payload的ext为过期时间(毫秒)
	 */
	public static String createToken(Map<String, Object> payload) {
		try {
			JWSObject jwsObject = new JWSObject(new JWSHeader(JWSAlgorithm.HS256), new Payload(new JSONObject(payload)));
			jwsObject.sign(new MACSigner(SECRET));
			return jwsObject.serialize();
		} catch (JOSEException e) {
			throw new IllegalStateException("生成token失败", e);
		}
	}

	public static Map<String, Object> resolveToken(String token) {
		Map<String, Object> resultMap = new HashMap<>();
		TokenState state = TokenState.INVALID;
		try {
			JWSObject jwsObject = JWSObject.parse(token);
			JSONObject data = jwsObject.getPayload().toJSONObject();
			// A bad signature leaves the state INVALID and puts no "data" entry.
			if (jwsObject.verify(new MACVerifier(SECRET))) {
				Number ext = (Number) data.get("ext");
				// A missing ext never expires; a token issued with sessionTimeout -1 has an ext
				// one second in the past, so it is EXPIRED yet still carries its data.
				state = ext != null && ext.longValue() < System.currentTimeMillis() ? TokenState.EXPIRED : TokenState.VALID;
				resultMap.put("data", data);
			}
		} catch (Exception e) {
			// Any parse or verifier failure ends as INVALID.
			state = TokenState.INVALID;
		}
		resultMap.put("state", state.name());
		return resultMap;
	}
}
