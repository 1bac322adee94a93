package com.belrarel.app.vip.data;

import com.google.gson.annotations.SerializedName;
import com.jalrera.library.json.JsonInterface;

public class VipData implements JsonInterface {
    @SerializedName("UserType") public String userType;
    @SerializedName("InviteRatio") public int inviteRatio;
    @SerializedName("EffectInvite") public int effectInvite;
    @SerializedName("InviteNum") public int inviteNum;
    @SerializedName("GroupRatio") public int groupRatio;
    @SerializedName("EffectGroup") public int effectGroup;
    @SerializedName("GroupNum") public int groupNum;
    @SerializedName("CommissionRatio") public int commissionRatio;
    @SerializedName("EffectCommission") public String effectCommission;
    @SerializedName("NeedsCommission") public String needsCommission;
}
