/*
 * Declares a response type for its API call whose only own member is a serialization version id.
 */
package com.alipay.api.response;

import com.alipay.api.AlipayResponse;

public class AirCardConfirmWithPolicyTestTestResponse extends AlipayResponse {

	private static final long serialVersionUID = 2252436835717982963L;
}
