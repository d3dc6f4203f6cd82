/*
 * Holds one generated entity's stats in public mutable fields and can fill them at random.
 * initialize stores the level, builds a name from one titlePrefixes entry plus one itemNouns
 * entry, draws gender and trait, and then derives description from the trait through
 * updateDescription. Calling initialize again resets only level, name, progress, description,
 * gender and trait. rank, experience, the attributes, karma, reputation, gold and active keep
 * whatever values they already hold. The rank and alignment name tables are public arrays that
 * this class never reads.
 */
package com.alrinia.kata.data;

public class Character {

    public int level = 0;
    public String name = "";
    public int progress = 0;
    public int rank = 0;
    /**
     * Set to 0 or 1 by randomGender during initialize.
     */
    public int gender = 0;
    public long experience = 0;
    public int intelligence = 0;
    public int constitution = 0;
    public int wisdom = 0;
    /**
     * Holds a value from 0 to 7 when set by randomTrait. description is computed from it, so after
     * assigning trait directly, call updateDescription to keep the two in step.
     */
    public int trait = 0;
    public int karma = 0;
    /**
     * Derived text that is rewritten each time updateDescription runs.
     */
    public  String description = "";
    public int reputation = 0;
    public long gold = 0;
    public boolean active = false;


    /**
     * 30 rows of six, 180 two-character entries in all. randomName uses one as the first part of
     * every name.
     */
    String[] titlePrefixes =
            {"\u4e5d\u967d", "\u4e5d\u9670", "\u516b\u4e5d", "\u81f3\u5c0a", "\u65e0\u6781", "\u592a\u865b",
                    "\u6d2a\u8352", "\u5929\u5e7b", "\u5999\u7a7a", "\u5999\u6709", "\u7eaf\u9633", "\u9053\u771f",
                    "\u4e5d\u9f8d", "\u771f\u5e7b", "\u5927\u85cf", "\u5929\u9b54", "\u5723\u9b54", "\u795e\u9b54",
                    "\u5929\u4f5b", "\u83e9\u63d0", "\u9752\u9f8d", "\u767d\u864e", "\u9cf3\u51f0", "\u7384\u6b66",
                    "\u9a30\u86c7", "\u9e92\u9e9f", "\u822c\u82e5", "\u70db\u9f99", "\u76db\u706d", "\u672b\u6cd5",
                    "\u5343\u9db4", "\u4e07\u5251", "\u524e\u90a3", "\u534d\u5492", "\u7687\u9738", "\u771f\u9f99",
                    "\u706d\u7edd", "\u5982\u4f86", "\u4e09\u5723", "\u4e5d\u5929", "\u4e5d\u714c", "\u8f69\u8f95",
                    "\u65e5\u6708", "\u661f\u8fb0", "\u7edd\u5c18", "\u592a\u6e05", "\u5723\u8a00", "\u6b7b\u6d77",
                    "\u5730\u7344", "\u72c2\u5929", "\u4f0f\u7fb2", "\u5973\u5aa7", "\u6d2a\u8352", "\u771f\u6b66",
                    "\u4e07\u8c61", "\u592a\u4e59", "\u4e7e\u5143", "\u6df7\u5143", "\u68b5\u5929", "\u8f6e\u56de",
                    "\u771f\u7985", "\u706b\u6e90", "\u68a6\u56de", "\u5723\u6781", "\u7edd\u5ff5", "\u7a7a\u5e7b",
                    "\u4e03\u8272", "\u8679\u8f89", "\u4e09\u624d", "\u592a\u5143", "\u5723\u7075", "\u6714\u671b",
                    "\u68a6\u5f69", "\u5bbf\u98de", "\u661f\u8ff4", "\u7d2b\u9704", "\u5343\u5cf0", "\u82e6\u53f9",
                    "\u5723\u6b87", "\u7edd\u534e", "\u7d2b\u971e", "\u4e03\u661f", "\u661f\u971e", "\u53e4\u8700",
                    "\u7d05\u971e", "\u5e7b\u6d77", "\u8d64\u7130", "\u98de\u661f", "\u70bc\u72f1", "\u7d2b\u5149",
                    "\u6d41\u5251", "\u7edd\u5200", "\u516b\u5366", "\u53cc\u71d5", "\u8ff7\u9b42", "\u58a8\u7fbd",
                    "\u5b9a\u6d77", "\u95ea\u5149", "\u661f\u7206", "\u5f25\u52d2", "\u7075\u86c7", "\u6c34\u955c",
                    "\u98de\u96ea", "\u6d1b\u82f1", "\u68ee\u7f57", "\u78a7\u4e91", "\u5929\u72fc", "\u5b64\u661f",
                    "\u5929\u7167", "\u6d41\u5149", "\u4e94\u5f69", "\u5929\u7f57", "\u788e\u661f", "\u5b9a\u5929",
                    "\u6781\u4e50", "\u516b\u5366", "\u5929\u8695", "\u5730\u85cf", "\u5dfd\u98ce", "\u98ce\u821e",
                    "\u8840\u9633", "\u82cd\u7fbd", "\u5c60\u7f57", "\u98de\u971c", "\u6d41\u98ce", "\u72c2\u5c9a",
                    "\u65e0\u53cc", "\u661f\u6708", "\u771f\u65e5", "\u8bc1\u9053", "\u56db\u8c61", "\u865a\u7a7a",
                    "\u6d6a\u6d9b", "\u8ff7\u9b42", "\u9634\u9633", "\u7075\u9704", "\u592a\u5c81", "\u592a\u767d",
                    "\u6781\u4e0a", "\u8f6e\u8f6c", "\u5b64\u6708", "\u5f26\u6708", "\u6012\u6d9b", "\u51c4\u714c",
                    "\u7075\u72d0", "\u8f6c\u751f", "\u65e0\u57a0", "\u65e0\u57a2", "\u65e0\u9650", "\u767e\u4ed9",
                    "\u5929\u7f61", "\u4ec1\u738b", "\u4fee\u7f57", "\u7f57\u5239", "\u83e9\u8428", "\u86c7\u874e",
                    "\u4e94\u6bd2", "\u864e\u5578", "\u83b2\u82b1", "\u4e03\u66dc", "\u98ce\u96e8", "\u767e\u82b1",
                    "\u91d1\u5149", "\u516d\u9053", "\u5de8\u7075", "\u7409\u7483", "\u4e03\u5b9d", "\u6f47\u6e58",
                    "\u7f25\u7f08", "\u65e0\u75d5", "\u65e0\u91cf", "\u52fe\u9b42", "\u79bb\u68a6", "\u82cd\u7a79",
                    "\u660a\u5929", "\u51a5\u9053", "\u7edd\u6e0a", "\u7834\u5929", "\u5341\u65b9", "\u5a01\u9707"};
    /**
     * Thirty entries: all but one are a single character and one is two characters, so a generated
     * name is three or four characters long.
     */
    String[] itemNouns =
            {"\u8c31", "\u7434", "\u753b", "\u5377", "\u8427", "\u76d2", "\u955c", "\u6247", "\u74f6", "\u73e0",
                "\u5251", "\u5200", "\u949f", "\u9f0e", "\u5370", "\u77f3", "\u5982\u610f", "\u7389", "\u65d7", "\u6756",
                "\u4f1e", "\u5854", "\u7b46", "\u73af", "\u9f13", "\u67aa", "\u956f", "\u8f6e", "\u58f6", "\u5c3a"};


    /**
     * Nine entries, so valid indices run from 0 to 8.
     */
    public String[] rankNames =
            {"\u5165\u9580", "\u521d\u7d1a", "\u4e2d\u7d1a", "\u9ad8\u7d1a", "\u8fdb\u9636", "\u7cbe\u901a",
                    "\u9ad8\u624b", "\u5927\u5e08", "\u5b97\u5e2b"};

    /**
     * Three entries, so valid indices run from 0 to 2.
     */
    public String[] alignments  =
            {"正派", "一般", "邪派"};

    /**
     * Math.random() returns a value in [0, 1), and the int cast floors the product, so each index
     * stays between 0 and length - 1. For example, 0.5 gives index 90 of 180 and index 15 of 30.
     * The two draws are independent.
     */
    String randomName(){
       return titlePrefixes[(int)(Math.random()*titlePrefixes.length)]+
             itemNouns[(int)(Math.random()*itemNouns.length)];
    }


    /**
     * Gender and trait must be drawn before updateDescription runs, because the text is chosen
     * from trait. lvl is stored as given with no range check.
     */
    public void initialize(int lvl) {
        this.level = lvl;
        this.name = randomName();
        this.progress = 0;
        description = "";

        this.gender = randomGender();
        this.trait = randomTrait();
        updateDescription();
    }

    /**
     * Math.random() * 8 lies in [0, 8) and the cast floors it, so each of 0 to 7 comes up with
     * equal odds. For example, 0.99 gives 7.
     */
    int randomTrait(){
        return (int)(Math.random()*8);
    }
    /**
     * Floors Math.random() * 2 the same way, giving 0 or 1 with equal odds.
     */
    int randomGender(){
        return (int)(Math.random()*2);
    }

    /**
     * Each trait from 0 to 7 has its own case with a fixed text. Any other value, such as a trait
     * assigned 8 or -1 directly, falls to default and gets the same text as trait 7.
     */
    public void updateDescription(){
       switch (this.trait){
            case 0:{
                description = "每秒获得等同修练十次的一般修为";
            }break;
           case 1:{
               description = "每秒获得等同境界容量之万分之一的一般修为";
           }break;
           case 2:{
               description = "每秒获得当前修为之万分之一的一般修为";
           }break;
           case 3:{
               description = "每秒可获得1点财富";
           }break;
           case 4:{
               description = "每秒可获得1点名气";
           }break;
           case 5:{
               description = "每秒可获得1点寿元";
           }break;
           case 6:{
               description = "可持续增加正派心性";
           }break;
           case 7:{
               description = "可持续堕落滋长魔性";
           }break;
           default:{
               description = "可持续堕落滋长魔性";
           }break;
       }
    }
}
