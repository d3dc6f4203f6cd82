/*
 * Fills one root record from a built-in table of eight rows. loadRoot picks the row by id and
 * writes it into public fields, which stay readable after the call.
 */
package com.alrinia.kata.data;

public class SpiritRoot {

    public int rootId = 0;
    public String rootName = "";
    public int rootGrade = 0;
    public long upgradeCost = 0;
    public boolean rare = false;


    /**
     * Every case overwrites all five fields. upgradeCost grows much faster than rootGrade, for
     * example 200 at grade 0 and 10^16 at grade 15.
     */
    public   void loadRoot( int id){
        // Grades skip values as the id rises: 0, 1, 2, 4, 6, 8, 12 and 15.
        switch (id){
            case 0:{
                rootId = 0;rootName="杂属废灵根"; rootGrade = 0; upgradeCost = 200; rare = false;
            }break;
            case 1:{
                rootId = 1;rootName="五属混灵根"; rootGrade = 1; upgradeCost = 800; rare = false;
            }break;

            case 2:{
                rootId = 2;rootName="四属弱灵根";   rootGrade = 2;  upgradeCost = 3000; rare = false;
            }break;
            case 3:{
                // The double product is cast only after multiplying, giving 50000 here and 200000
                // for id 4.
                rootId = 3;rootName="三属灵根";  rootGrade = 4; upgradeCost =(long) ( Math.pow(10, 4)* 5); rare = false;
            }break;
            case 4:{
                rootId = 4;rootName="双灵根"; rootGrade = 6; upgradeCost = (long) (Math.pow(10, 5)* 2); rare = false;
            }break;
            case 5:{
                rootId = 5;rootName="单灵根"; rootGrade = 8; upgradeCost =(long) Math.pow(10, 7); rare = false;
            }break;
            case 6:{
                rootId = 6;rootName="天灵根"; rootGrade = 12; upgradeCost = (long)Math.pow( 10, 9); rare = false;
            }break;
            case 7:{
                // Only this case sets rare to true.
                rootId = 7;rootName="圣灵根"; rootGrade = 15; upgradeCost = (long)Math.pow(10, 16); rare = true;
            }break;
            // Any id outside 0 to 7, including negative ones, loads exactly the same values as id
            // 0.
            default:{
                rootId = 0;rootName="杂属废灵根"; rootGrade = 0; upgradeCost = 200; rare = false;
            }

        }
    }



}
