/*
 * Serializable record of a payment channel's name, template_url, protocol_no, group and
 * default_choose flag; the strings start empty and the flag false.
 */
package com.android.ttcjpaysdk.base.ui.data;

import com.android.ttcjpaysdk.base.config.Marker;

import java.io.Serializable;

public class PaymentChannel implements Marker, Serializable {
	public String name = "";
	public String template_url = "";
	public String protocol_no = "";
	public String group = "";
	public boolean default_choose = false;
}
