/*
 * Serializable holder for the four values a successful verification reports. A bean built with the
 * no-argument constructor carries empty strings instead of nulls, which is what the dialog hands
 * back when no verification is needed.
 */
package com.evnotra.lib.validatedialog2;

import java.io.Serializable;

public class ValidateBean implements Serializable {

	public String token = "";
	public String challenge = "";
	public String validate = "";
	public String seccode = "";

	public ValidateBean() {

	}

	public ValidateBean(String token, String challenge, String validate, String seccode) {
		this.token = token;
		this.challenge = challenge;
		this.validate = validate;
		this.seccode = seccode;
	}

	@Override
	public String toString() {
		return "ValidateBean{" +
				"token='" + token + '\'' +
				", challenge='" + challenge + '\'' +
				", validate='" + validate + '\'' +
				", seccode='" + seccode + '\'' +
				'}';
	}
}
