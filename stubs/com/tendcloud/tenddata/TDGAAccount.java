/*
 * Stand-in for the TalkingData game analytics SDK's com.tendcloud.tenddata.TDGAAccount: the
 * current player account, kept statically; each change is logged under the tag "TalkingData" as
 * "account <id> name=<name> type=<type> gender=<gender>".
 */
package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Nothing is sent to TalkingData here; each change is only written to the Android log.
 */
public class TDGAAccount {

    public enum AccountType { ANONYMOUS, REGISTERED }

    public enum Gender { UNKNOWN, MALE, FEMALE }

    private static TDGAAccount current;

    private final String accountId;
    private String accountName = "";
    private AccountType accountType = AccountType.ANONYMOUS;
    private Gender gender = Gender.UNKNOWN;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Makes the account with this id the current one (a new, anonymous one unless it already is
     * the current one) and returns it.
     */
    public static synchronized TDGAAccount setAccount(String accountId) {
        if (current == null || !equal(current.accountId, accountId)) {
            current = new TDGAAccount(accountId);
        }
        current.log();
        return current;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
        log();
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
        log();
    }

    public void setGender(Gender gender) {
        this.gender = gender;
        log();
    }

    private void log() {
        Log.i("TalkingData", "account " + accountId + " name=" + accountName + " type=" + accountType
                + " gender=" + gender);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
