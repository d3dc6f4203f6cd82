/*
 * Builds one randomly generated sect: init stores the index, draws a name by joining a random
 * entry of prefixes with a random entry of suffixes, and draws a type from 0 to 6. loadTypeInfo
 * then reads that type to fill the three text fields and the per-type integer deltas. loadTypeInfo
 * depends on sectType being set first, and it only writes the fields its case names. reset zeroes
 * the name, type, texts and deltas, but not rank, flags, lastUpdate, seed or active.
 */
package com.alrinia.kata.data;

/**
 * Plain public fields with no validation, so callers may set any of them directly between calls.
 */
public class Sect {
    public int sectIndex = 0;
    public String sectName = "";
    /**
     * rank, flags, lastUpdate, seed and active are written by none of init, reset or loadTypeInfo,
     * so they keep whatever callers assign.
     */
    public int rank = 0;
    public int flags = 0;
    /** 门派类型 */
    public int sectType = 0;
    public long lastUpdate = 0;
    /** 门派效果加成 */
    public int lifespanDelta = 0;
    public int cultivationDelta = 0;
    public int reputationDelta = 0;
    public int wealthDelta = 0;
    public String description = "";
    /**
     * entryNote and blessing are filled together with description by loadTypeInfo and emptied by
     * reset.
     */
    public String entryNote = "";
    public String blessing = "";
    public int karmaDelta = 0;
    public long seed = 0;
    public boolean active = false;

    // 门派名前缀
    String[] prefixes = {
            "\u4e5d\u967d", "\u4e5d\u9670", "\u516b\u4e5d", "\u81f3\u5c0a", "\u65e0\u6781", "\u592a\u865b",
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
            "\u660a\u5929", "\u51a5\u9053", "\u7edd\u6e0a", "\u7834\u5929", "\u5341\u65b9", "\u5a01\u9707",
    };

    // 门派后缀类型列表（17个）
    String[] suffixes = {
            "\u4e16\u5bb6", "\u6559", "\u6d3e", "\u95e8",
            "\u5e2e", "\u4f1a",
            "\u5802", "\u697c", "\u5bae",
            "\u5bfa", "\u5b97", "\u5927\u5be8",
            "\u5cf0", "\u9053", "\u9662",
            "\u6bbf", "\u89c2",
    };

    // 未被使用的文本表
    String[] typeTexts = {
            "\u540d\u9707\u5929\u4e0b\u7684\u53e4\u8001\u5b97\u95e8\uff0c\u5feb\u901f\u589e\u52a0\u6b63\u6c14\uff0c\u6ce8\u91cd\u957f\u751f\u4e4b\u9053\u3002\u6bcf\u79d2\u589e\u52a03\u70b9\u5bff\u51431\u70b9\u540d\u6c14",
            "\u6559", "\u6d3e", "\u95e8", "\u5e2e", "\u4f1a", "\u5802", "\u697c", "\u5bae", "\u5bfa", "\u5b97",
            "\u5927\u5be8", "\u5cf0", "\u9053", "\u9662", "\u6bbf", "\u89c2",
    };

    /** 生成随机门派名：[前缀][后缀] */
    String randomName() {
        // Math.random returns a value in [0, 1), so multiplying by the array length and truncating
        // gives an index from 0 to length - 1; for example 0.999 × 17 = 16.98 truncates to 16, the
        // last suffix. The two draws are independent, so the same name can come up more than once.
        return prefixes[(int) (Math.random() * prefixes.length)] + suffixes[(int) (Math.random() * suffixes.length)];
    }

    /** 初始化门派：随机名称与类型 */
    public void init(int index) {
        // index is stored as sectIndex, and the seed field is left as it was.
        sectIndex = index;
        // randomName draws a fresh prefix and suffix on each call, replacing any earlier name.
        sectName = randomName();
        // sectType must be assigned before loadTypeInfo runs, because that method switches on it.
        sectType = randomType();
        // Cleared here, then replaced by loadTypeInfo for any type from 0 to 6; it stays empty
        // only if the type has no case.
        description = "";
        loadTypeInfo();
    }

    /** 随机分配门派类型（0~6，共7种） */
    int randomType() {
        // Truncating a value in [0, 7) yields 0 to 6 with equal chance; for example 0.5 × 7 = 3.5
        // becomes 3.
        return (int) (Math.random() * 7);
    }

    /**
     * Sets sectType to 0 without calling loadTypeInfo, so afterwards the texts are empty and every
     * delta is 0 rather than type 0's values.
     */
    public void reset() {
        sectIndex = 0;
        sectName = "";
        sectType = 0;
        lifespanDelta = 0;
        cultivationDelta = 0;
        reputationDelta = 0;
        wealthDelta = 0;
        description = "";
        entryNote = "";
        blessing = "";
        karmaDelta = 0;
    }

    /** 加载门派类型的效果参数与完整描述 */
    public void loadTypeInfo() {
        // Each case writes only some of the delta fields and leaves the rest as they were. For
        // example, type 2 sets karmaDelta 2 and cultivationDelta 10 but does not touch
        // wealthDelta, lifespanDelta or reputationDelta, which hold 0 only if reset or a fresh
        // instance came before.
        switch (sectType) {
            case 0:
                description = "\u540d\u9707\u5929\u4e0b\u7684\u53e4\u8001\u5b97\u95e8\uff0c\u5feb\u901f\u589e\u52a0\u6b63\u6c14\uff0c\u6ce8\u91cd\u957f\u751f\u4e4b\u9053\u3002\u6bcf\u79d2\u589e\u52a03\u70b9\u5bff\u51431\u70b9\u540d\u6c14";
                entryNote = "\u8fdb\u5165\u540d\u95e8\u5927\u6d3e\u9700\u8981\u8017\u8d39\u4e0d\u5c11\u5f00\u9500\uff0c\u8017\u8d398\u6210\u8d22\u5bcc";
                blessing = "\u613f\u4f60\u627e\u5230\u5fd7\u540c\u9053\u5408\u4e4b\u4eba\uff0c\u8d50\u4f60\u4e9b\u4f24\u836f\u4ee5\u5907\u4e0d\u65f6\u4e4b\u9700\u3002\u589e\u52a0100\u70b9\u5bff\u5143";
                // Type 0 is the only case that leaves karmaDelta untouched.
                wealthDelta = 10;
                lifespanDelta = 3;
                reputationDelta = 1;
                break;
            case 1:
                description = "\u52bf\u529b\u5e7f\u5927\u904d\u5e03\u5929\u4e0b\u7684\u5e2e\u6d3e\uff0c\u5feb\u901f\u7d2f\u79ef\u7ecf\u9a8c\u589e\u52a0\u4fee\u4e3a\u3002\u6bcf\u79d2\u589e\u52a0\u4e00\u4e9b\u4fee\u4e3a\u548c1\u70b9\u6b63\u6c14\u30012\u70b9\u540d\u6c14";
                entryNote = "\u56db\u5904\u6e38\u5386\u589e\u5e7f\u89c1\u95fb\uff0c\u6709\u66f4\u591a\u673a\u4f1a\u5bfb\u89c5\u673a\u7f18\u3002\u79d8\u5883\u5f00\u542f\u65f6\u95f4\u7f29\u77ed";
                blessing = "\u56db\u6d77\u4e4b\u5185\u7686\u5144\u5f1f\uff0c\u6709\u56f0\u96be\u65f6\u5c31\u7528\u6b64\u4fe1\u7269\u5427\u3002\u83b7\u5f97\u968f\u673a\u6cd5\u5b9d";
                wealthDelta = 1;
                karmaDelta = 2;
                reputationDelta = 2;
                break;
            case 2:
                description = "\u4e13\u5c5e\u4e8e\u7687\u5bab\u7684\u592a\u76d1\u4e4b\u672f\uff0c\u975e\u5e38\u4eba\u6240\u80fd\u4fee\u7ec3\u3002\u6bcf\u79d2\u589e\u52a0\u4e00\u70b9\u4fee\u4e3a\u548c10\u70b9\u8d22\u5bcc";
                entryNote = "\u4fee\u4e60\u516c\u516c\u4e4b\u9053\uff0c\u6108\u5148\u7ec3\u529f\uff0c\u5fc5\u5148\u81ea\u5bab\uff01\u635f\u59312\u6210\u5bff\u5143";
                blessing = "\u4e34\u8d70\u524d\u6478\u8d70\u7687\u5bab\u4e2d\u6df1\u85cf\u7684\u672a\u77e5\u5947\u672f";
                karmaDelta = 2;
                cultivationDelta = 10;
                break;
            case 3:
                description = "\u9690\u5c45\u5c71\u8c37\u7684\u79d8\u5b97\uff0c\u4e0d\u95ee\u4e16\u4e8b\u53ea\u4e13\u5fc3\u4e8e\u4fee\u9053\u3002\u6bcf\u79d2\u589e\u52a0\u5c0f\u91cf\u4fee\u4e3a\u548c\u635f\u59311\u70b9\u540d\u6c14";
                entryNote = "\u8981\u4f4e\u8c03\u9690\u5fcd\u624d\u80fd\u5b89\u5fc3\u4fee\u7ec3\u3002\u635f\u5931\u4e00\u534a\u540d\u6c14";
                blessing = "\u518d\u5ea6\u5165\u4e16\u5386\u7ec3\uff0c\u95ef\u51fa\u4e00\u756a\u540d\u53f7\uff0c\u6062\u590d50\u70b9\u540d\u6c14";
                karmaDelta = 1;
                // Type 3 writes a negative reputationDelta and sets only two deltas, karmaDelta
                // and reputationDelta.
                reputationDelta = -1;
                break;
            case 4:
                description = "\u65e0\u5904\u5b89\u8eab\u7684\u6563\u4fee\u516c\u4f1a\uff0c\u867d\u7136\u7f3a\u4e4f\u8d44\u6e90\u4f46\u5374\u81ea\u7531\u3002\u6bcf\u79d2\u589e\u52a0\u5fae\u91cf\u4fee\u4e3a\u548c1\u70b9\u5bff\u5143\uff0c\u635f\u59311\u70b9\u8d22\u5bcc";
                entryNote = "\u4fee\u9053\u4e0a\u7684\u95ee\u9898\uff0c\u516c\u4f1a\u5185\u7684\u9053\u53cb\u90fd\u5f88\u4e50\u4e8e\u5e2e\u5fd9\u3002\u4fee\u4e3a\u589e\u52a03\u6210";
                blessing = "\u8fd8\u662f\u53bb\u627e\u4e2a\u5b89\u7a33\u7684\u6816\u8eab\u4e4b\u6240\u5427";
                karmaDelta = 1;
                lifespanDelta = 1;
                // Type 4 writes a negative cultivationDelta alongside positive karma and lifespan
                // deltas.
                cultivationDelta = -1;
                break;
            case 5:
                description = "\u4e3a\u8fbe\u76ee\u7684\u4e0d\u62e9\u624b\u6bb5\u7684\u90aa\u9b54\u5916\u9053\uff0c\u5927\u91cf\u641c\u522e\u94b1\u8d22\u3002\u6bcf\u79d2\u589e\u52a0\u5c0f\u91cf\u90aa\u6d3e\u4fee\u4e3a\u548c\u90aa\u6c14\uff0c\u589e\u52a05\u70b9\u8d22\u5bcc";
                entryNote = "\u8ddf\u8fd9\u4e9b\u5bb5\u5c0f\u4e4b\u8f88\u540c\u6d41\u5408\u6c61\u53ea\u4f1a\u8d25\u574f\u4f60\u7684\u540d\u58f0\u3002\u51cf\u5c11200\u540d\u6c14";
                blessing = "\u8981\u8d70\u53ef\u4ee5\uff0c\u53ef\u5f97\u5148\u7559\u4e0b\u8fc7\u8def\u8d39\u624d\u884c\u3002\u6d88\u80175\u6210\u8d22\u5bcc";
                // Type 5 writes a negative wealthDelta and the second largest cultivationDelta, 5,
                // after type 2's 10.
                wealthDelta = -5;
                karmaDelta = 2;
                cultivationDelta = 5;
                break;
            case 6:
                description = "\u6bc1\u706d\u4e16\u754c\u7684\u90aa\u6076\u7ec4\u7ec7\uff0c\u727a\u7272\u5bff\u5143\u63d0\u5347\u4fee\u4e3a\u3002\u6bcf\u79d2\u51cf\u5c115\u70b9\u5bff\u5143\uff0c\u589e\u52a0\u5927\u91cf\u90aa\u6d3e\u4fee\u4e3a\u548c\u90aa\u6c14\uff0c\u589e\u52a02\u70b9\u540d\u6c14";
                entryNote = "\u727a\u7272\u81ea\u7531\u8bc1\u660e\u4f60\u7684\u5fe0\u8bda\uff01\u635f\u59313\u6210\u5bff\u5143";
                blessing = "\u6563\u53bb\u4f60\u4e00\u8eab\u529f\u529b\uff0c\u4ee5\u793a\u60e9\u7f5a\uff01\u635f\u59319\u6210\u4fee\u4e3a";
                // Type 6 carries the largest karmaDelta, 10, and the only negative lifespanDelta;
                // it writes four deltas and leaves cultivationDelta as it was.
                wealthDelta = -10;
                karmaDelta = 10;
                lifespanDelta = -5;
                reputationDelta = 2;
                break;
            default:
                // Reached only if other code set sectType outside 0..6, since randomType never
                // yields such a value; nothing is written then.
                break;
        }
    }
}
