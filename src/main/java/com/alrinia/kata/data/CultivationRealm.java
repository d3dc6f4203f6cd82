/*
 * Fills one realm record from a built-in table. loadRealm overwrites all five public fields
 * according to the id, so calling it again on the same instance replaces the earlier realm
 * entirely.
 */
package com.alrinia.kata.data;

public class CultivationRealm {
    public int realmId = 0;
    public String realmName = "";
    public long expRequired = 0;
    public int lifeBonus =0;
    public boolean special = false;



    /**
     * For ids 0 to 7, expRequired is 10 raised to id + 3, so id 4 gives 10^7. It then jumps to
     * 10^12 at id 8 and 10^15 at id 9. Math.pow gives exact doubles for these powers, so the long
     * cast loses nothing. Ids 0 and 1 share one name, and only id 9 sets special.
     */
    public   void loadRealm( int id){
        switch (id){
            case 0:{
                realmId = 0;realmName="练体"; expRequired = (long)Math.pow(10, 3); lifeBonus = 500; special = false;
            }break;
            case 1:{
                realmId = 1;realmName="练体"; expRequired = (long)Math.pow(10, 4); lifeBonus = 200; special = false;
            }break;

            case 2:{
                realmId = 2;realmName="筑基";   expRequired = (long)Math.pow(10, 5);  lifeBonus = 300; special = false;
            }break;
            case 3:{
                realmId = 3;realmName="开光";  expRequired = (long)Math.pow(10, 6); lifeBonus = 500; special = false;
            }break;
            case 4:{
                realmId = 4;realmName="结丹"; expRequired = (long)Math.pow(10, 7); lifeBonus = 500; special = false;
            }break;
            case 5:{
                realmId = 5;realmName="\u5143\u5b30"; expRequired = (long)Math.pow(10, 8); lifeBonus = 600; special = false;
            }break;
            case 6:{
                realmId = 6;realmName="分神"; expRequired = (long)Math.pow(10, 9); lifeBonus = 700; special = false;
            }break;
            case 7:{
                realmId = 7;realmName="化神"; expRequired = (long)Math.pow(10, 10); lifeBonus = 800; special = false;
            }break;
            case 8:{
                realmId = 8;realmName="大乘"; expRequired = (long)Math.pow(10, 12); lifeBonus = 900; special = false;
            }break;
            case 9:{
                realmId = 9;realmName="渡劫"; expRequired = (long)Math.pow(10, 15);lifeBonus = 2000; special = true;
            }break;
            // Any id outside 0 to 9 yields realmId 0 with the same cost and life bonus as id 0 but
            // a different name. After such a call, realmId no longer matches the id that was
            // passed in.
            default:{
                realmId = 0;realmName="bug"; expRequired = 1000; lifeBonus = 500; special = false;
            }

        }
    }



}
