/*
 * Reports player and game events to the tenddata analytics library by forwarding each method's
 * arguments unchanged to one of its static calls: account setup on login, virtual-currency charges
 * and rewards, item purchases and use, and mission begin, completion and failure.
 */
package galdelor;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

public class SdkDevelop {

    public void LP_Login(String userid, String username, String userSex)
    {
        TDGAAccount player = TDGAAccount.setAccount(userid);
        player.setAccountName(username);
        player.setAccountType(TDGAAccount.AccountType.REGISTERED);	//设置账号类型
        // Only the exact string "1" maps to MALE; anything else, including null (which equals
        // rejects without throwing), is recorded as FEMALE.
        if("1".equals(userSex))
            player.setGender(TDGAAccount.Gender.MALE);	//设置性别
        else
            player.setGender(TDGAAccount.Gender.FEMALE);
    }

    /**
     * Opens a charge record keyed by orderid; LP_ChargerSuccess must later pass the same orderid
     * to complete it.
     */
    public void LP_ChargerRequst(String orderid,String item,double itemnum,String currencyType,double virtualCurrencyAmount,String iapType)
    {
        TDGAVirtualCurrency.onChargeRequest(orderid, item, itemnum, currencyType, virtualCurrencyAmount, iapType);
    }

    public void LP_ChargerSuccess(String orderid)
    {
        TDGAVirtualCurrency.onChargeSuccess(orderid);
    }

    public void LP_GetVituMoney(double amount,String reason)
    {
        TDGAVirtualCurrency.onReward(amount, reason);
    }
    public void LP_Purchase(String itemid,int itemnum,double price)
    {
        TDGAItem.onPurchase(itemid, itemnum, price);
    }
    public void LP_UserUseGood(String itemid,int itemnum)
    {
        TDGAItem.onUse(itemid, itemnum);
    }
    public void LP_UserCompleteCheckpoint(String checkid)
    {
        TDGAMission.onCompleted(checkid);
    }
    /**
     * Begins a mission that LP_UserCompleteCheckpoint or LP_userFailCheckpoint closes with the
     * same checkid.
     */
    public void LP_UserEnterCheckpoint(String checkid)
    {
        TDGAMission.onBegin(checkid);
    }
    public void LP_userFailCheckpoint(String checkid,String reason)
    {
        TDGAMission.onFailed(checkid,reason);
    }

}
