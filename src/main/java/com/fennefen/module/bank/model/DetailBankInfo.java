/*
 * One bank card entry. It is Serializable, so it can be put into an Intent or Bundle, and its type
 * field is preset to "bank" on construction.
 */
package com.fennefen.module.bank.model;

import com.fennefen.module.common.model.BaseModel;

import java.io.Serializable;

public class DetailBankInfo extends BaseModel implements Serializable{
	public String account;
	public String id_card;
	public String bank_type;
	public String acc_name;
	public int mcl;
	public int mcm;
	public int is_default;
	public int id;
	public String type="bank";
	
}
