/*
 * JSON model holding a userType string, invite, group and commission ratios with their related
 * counts, and two commission values kept as strings.
 */
package com.belrarel.app.vip.data;

import com.jalrera.library.json.JsonInterface;

public class VipData implements JsonInterface {
    public String userType;
    public int inviteRatio;
    public int effectInvite;
    public int inviteNum;
    public int groupRatio;
    public int effectGroup;
    public int groupNum;
    public int commissionRatio;
    public String effectCommission;
    public String needsCommission;
}
