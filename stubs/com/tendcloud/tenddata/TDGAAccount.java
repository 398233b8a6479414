// Stand-in for TalkingData game analytics, which no registry serves. It keeps in memory and logs what it is given, and sends nothing.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
	public enum AccountType {
		ANONYMOUS, REGISTERED
	}

	/** the account of the last setAccount */
	public static TDGAAccount current;
	public final String accountId;
	public AccountType accountType;
	public String accountName;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		current = new TDGAAccount(accountId);
		Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
		return current;
	}

	public void setAccountType(AccountType type) {
		accountType = type;
	}

	public void setAccountName(String name) {
		accountName = name;
	}
}
