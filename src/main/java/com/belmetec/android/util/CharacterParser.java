/*
 * Turns Chinese text into toneless lowercase pinyin, one character at a time. A lookup table is
 * built once from the TABLE string in the static block, and the shared instance only reads it.
 * Characters not found in the table are copied through unchanged.
 */
package com.belmetec.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音（不带声调，小写），例如 "北京" → "beijing"。
 * A small table of its own: the app's city, province and country names and common place-name
 * characters. Polyphones take their place-name reading (重庆 chongqing, 长沙 changsha,
 * 厦门 xiamen). A character not in the table is kept as it is.
 */
public class CharacterParser {

	/** "拼音:汉字…" entries separated by spaces */
	private static final String TABLE = ""
			+ "a:阿 ai:埃爱 an:安鞍 ao:澳 ba:巴八 bai:白百 ban:班版 bao:保包宝 bei:北 ben:本 beng:蚌 bian:边 "
			+ "bie:别 bin:滨宾 bo:波博 bu:埠不布 cai:菜 cang:沧 ce:策 chang:长昌常场 chao:朝潮 che:车 chen:陈郴 "
			+ "cheng:成城承 chong:重冲充崇 chu:楚出 chuan:川 chun:春 ci:慈 da:大达 dai:代 dan:丹郸单 dao:岛道 de:德 "
			+ "deng:登 di:地帝 dian:典甸 ding:定丁 dong:东 du:都度 dun:敦 duo:多 e:俄鄂 en:恩 er:尔二 fa:法 "
			+ "fan:番 fang:坊方防 fei:肥菲非飞 fen:汾 feng:封丰凤 fo:佛 fu:福富阜抚 gan:甘赣 gang:港 gao:高 ge:格 "
			+ "gong:贡 gu:古 guan:莞关 guang:广 gui:贵桂 guo:国 ha:哈 hai:海 han:汉韩邯 hang:杭航 hao:浩 "
			+ "he:河和合荷鹤 hei:黑 heng:衡 hong:虹红宏 hu:呼湖葫 hua:华花化 huai:淮怀 huan:环 huang:黄皇煌 hui:徽惠会 "
			+ "huo:火 ji:济吉基及际机鸡冀集 jia:家嘉加佳 jian:建柬 jiang:江疆 jiao:胶焦 jie:界揭 jin:津金锦晋 jing:京景荆井 "
			+ "jiu:九酒 ju:巨 ka:喀卡 kai:开凯 kang:康 ke:克 kong:孔 kou:口 kun:昆 la:拉腊 lai:来莱 lan:兰 "
			+ "lang:廊 lao:老 le:乐 li:丽利理黎 lian:连 liang:凉梁 liao:辽聊 lin:林临 ling:陵 liu:柳六 long:龙 "
			+ "lou:娄 lu:鲁泸卢陆路 luo:罗洛 lv:律吕 ma:马 man:满 mao:茂 mei:美梅 men:门 meng:蒙 mian:绵缅 ming:明 "
			+ "mu:木牡 na:纳拿那 nan:南 nei:内 ni:尼 ning:宁 pan:攀盘 pi:皮 ping:平萍 po:坡 pu:浦普莆埔葡 qi:齐七 "
			+ "qian:迁黔 qiao:桥 qin:秦钦 qing:青庆清 qiong:琼 qu:区衢曲 quan:泉 rao:饶 ri:日 rong:荣 rui:瑞 "
			+ "sa:萨 san:三 sha:沙 shan:山汕陕 shang:上商 shao:绍韶 shen:深沈 sheng:省 shi:市石什十士施 shou:首 "
			+ "shu:舒 shuang:双 shui:水 shuo:朔 si:斯四 song:松 su:苏宿肃 sui:绥随 tai:太台泰 tan:坦 tang:唐 "
			+ "tao:萄桃 te:特 teng:腾 tian:天田 tie:铁 tong:通铜 tou:头 tu:吐图 wan:湾万 wei:威潍维 wen:温文 wo:挝 "
			+ "wu:武乌无芜吴五 xi:西锡希息 xia:夏厦 xian:县咸仙鲜 xiang:香湘襄 xiao:孝 xin:新信忻 xing:兴行邢 xu:徐许 "
			+ "xuan:宣 ya:亚牙雅 yan:延烟盐堰 yang:阳扬洋 yi:宜义沂伊意 yin:银印 ying:英营鹰 yong:永 you:油 yu:玉榆余 "
			+ "yuan:原元园 yue:岳越 yun:云运 zang:藏 zao:枣 zhai:寨 zhan:湛站 zhang:张漳 zhao:昭照肇 zhe:浙 "
			+ "zhen:镇圳 zheng:郑政 zhi:治枝芝 zhong:中 zhou:州洲舟周 zhu:珠株驻 zhuang:庄 zi:自淄资 zun:遵 zuo:左 ";

	/**
	 * Filled once in the static initializer and only read afterwards.
	 */
	private static final Map<Character, String> PINYIN = new HashMap<Character, String>();

	static {
		// trim() drops the trailing space, so split yields no empty entry and indexOf never
		// returns -1 on one. Example: "bei:北" gives colon = 3 and pinyin "bei", and maps 北 to bei.
		// If a character appeared under two readings, the later entry would win, because put
		// overwrites.
		for (String entry : TABLE.trim().split(" ")) {
			int colon = entry.indexOf(':');
			String pinyin = entry.substring(0, colon);
			for (int i = colon + 1; i < entry.length(); i++) {
				PINYIN.put(entry.charAt(i), pinyin);
			}
		}
	}

	/**
	 * Created eagerly. It has no instance fields, so every caller shares the same table.
	 */
	private static final CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/** 整段文字转拼音 */
	public String getSelling(String chs) {
		// Example: "北京" maps 北 to bei and 京 to jing, giving "beijing". "北京A" gives "beijingA". An
		// empty string gives "", and null throws NullPointerException at chs.length().
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String pinyin = PINYIN.get(c);
			if (pinyin != null) {
				sb.append(pinyin);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
