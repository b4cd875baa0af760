/*
 * Builds, once when the class is initialised, two lists of root ParseNode objects linked by
 * addChildren into character graphs: one for times of day, one for day and date words. A root
 * holds a first character and each child a character that may follow it, so paths spell sequences
 * such as 下午, 星期三下午, 12月25号 or 八点四十五. Nodes are shared between many paths, and many characters
 * appear in two copies, one that leads on and one with no children, so the same word can either
 * end or continue. The getters hand out the singleton's own lists.
 */
package com.renbevik.ssms.schedule;

import java.util.ArrayList;

/**
 * Character trees used to recognise time-of-day and date expressions in text.
 */
public class ScheduleTables {

	/**
	 * Built eagerly at class initialisation; the constructor is private, so this is the only
	 * instance.
	 */
	private static ScheduleTables instance = new ScheduleTables();
	/**
	 * Roots of the time-of-day graph, hours in Chinese numerals or Arabic digits.
	 */
	private ArrayList timeTokens = new ArrayList();
	/**
	 * Roots of the day and date graph: parts of the day, relative days, weekdays and month/day
	 * dates.
	 */
	private ArrayList wordTokens = new ArrayList();

	public static ScheduleTables getInstance() {
		return ScheduleTables.instance;
	}

	private ScheduleTables() {
		// The two graphs share no nodes, so the build order does not matter.
		this.initTimeTokens();
		this.initWordTokens();
	}

	private void initWordTokens() {
		// Parts of the day: 上午, 早上, 早晨, 下午, 晚上. These four roots are reused below as followers, so
		// any later path that reaches them can go on to a part of the day.
		ParseNode node1 = new ParseNode('上');
		ParseNode node2 = new ParseNode('早');
		ParseNode node3 = new ParseNode('下');
		ParseNode node4 = new ParseNode('晚');
		ParseNode node5 = new ParseNode('午');
		ParseNode node6 = new ParseNode('上');
		ParseNode node7 = new ParseNode('晨');
		// 午 (node5) and 上 (node6) are shared by two roots each and get no children.
		node1.addChildren(new ParseNode[] { node5 });
		node2.addChildren(new ParseNode[] { node6, node7 });
		node3.addChildren(new ParseNode[] { node5 });
		node4.addChildren(new ParseNode[] { node6 });
		this.wordTokens.add(node1);
		this.wordTokens.add(node2);
		this.wordTokens.add(node3);
		this.wordTokens.add(node4);
		// Relative days: 今, 明 and 后 take 天 or 日, and 大 leads into the same 后 node, giving 大后天.
		ParseNode node8 = new ParseNode('今');
		ParseNode node9 = new ParseNode('明');
		ParseNode node10 = new ParseNode('后');
		ParseNode node11 = new ParseNode('大');
		ParseNode node12 = new ParseNode('天');
		ParseNode node13 = new ParseNode('日');
		ParseNode node14 = new ParseNode('天');
		ParseNode node15 = new ParseNode('日');
		// Two copies each of 天 and 日: node12 and node13 go on to the part-of-day roots, as in
		// 今天下午, while node14 and node15 have no children, so 明天 can also end there.
		node8.addChildren(new ParseNode[] { node12, node13, node14, node15 });
		node9.addChildren(new ParseNode[] { node12, node13, node14, node15 });
		node10.addChildren(new ParseNode[] { node12, node13, node14, node15 });
		node11.addChildren(new ParseNode[] { node10 });
		node12.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node13.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		this.wordTokens.add(node8);
		this.wordTokens.add(node9);
		this.wordTokens.add(node10);
		this.wordTokens.add(node11);
		// Weekdays: 周, 星期 and 礼拜 are each followed by the same 28 nodes, 一 to 六, 1 to 6, 日 and 天,
		// each character present twice.
		ParseNode node16 = new ParseNode('周');
		ParseNode node17 = new ParseNode('星');
		ParseNode node18 = new ParseNode('期');
		ParseNode node19 = new ParseNode('礼');
		ParseNode node20 = new ParseNode('拜');
		ParseNode node21 = new ParseNode('一');
		ParseNode node22 = new ParseNode('1');
		ParseNode node23 = new ParseNode('二');
		ParseNode node24 = new ParseNode('2');
		ParseNode node25 = new ParseNode('三');
		ParseNode node26 = new ParseNode('3');
		ParseNode node27 = new ParseNode('四');
		ParseNode node28 = new ParseNode('4');
		ParseNode node29 = new ParseNode('五');
		ParseNode node30 = new ParseNode('5');
		ParseNode node31 = new ParseNode('六');
		ParseNode node32 = new ParseNode('6');
		ParseNode node33 = new ParseNode('日');
		ParseNode node34 = new ParseNode('天');
		ParseNode node35 = new ParseNode('本');
		ParseNode node36 = new ParseNode('下');
		ParseNode node37 = new ParseNode('下');
		ParseNode node38 = new ParseNode('一');
		ParseNode node39 = new ParseNode('1');
		ParseNode node40 = new ParseNode('二');
		ParseNode node41 = new ParseNode('2');
		ParseNode node42 = new ParseNode('三');
		ParseNode node43 = new ParseNode('3');
		ParseNode node44 = new ParseNode('四');
		ParseNode node45 = new ParseNode('4');
		ParseNode node46 = new ParseNode('五');
		ParseNode node47 = new ParseNode('5');
		ParseNode node48 = new ParseNode('六');
		ParseNode node49 = new ParseNode('6');
		ParseNode node50 = new ParseNode('日');
		ParseNode node51 = new ParseNode('天');
		// node21 to node34 are the copies that lead on to a part of the day; node38 to node51 are
		// childless copies.
		node16.addChildren(new ParseNode[] { node21, node22, node23, node24, node25, node26, node27, node28, node29, node30,
				node31, node32, node33, node34, node38, node39, node40, node41, node42, node43, node44,
				node45, node46, node47, node48, node49, node50, node51 });
		node17.addChildren(new ParseNode[] { node18 });
		node18.addChildren(new ParseNode[] { node21, node22, node23, node24, node25, node26, node27, node28, node29, node30,
				node31, node32, node33, node34, node38, node39, node40, node41, node42, node43, node44,
				node45, node46, node47, node48, node49, node50, node51 });
		node19.addChildren(new ParseNode[] { node20 });
		node20.addChildren(new ParseNode[] { node21, node22, node23, node24, node25, node26, node27, node28, node29, node30,
				node31, node32, node33, node34, node38, node39, node40, node41, node42, node43, node44,
				node45, node46, node47, node48, node49, node50, node51 });
		node21.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node22.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node23.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node24.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node25.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node26.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node27.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node28.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node29.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node30.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node31.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node32.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node33.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node34.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		// 本 takes only 周; node36 下 takes 周, 星 or 礼; node37 下 leads into node36, giving 下下周 or
		// 下下星期. These roots are apart from node3 下, which leads to 午.
		node35.addChildren(new ParseNode[] { node16 });
		node36.addChildren(new ParseNode[] { node16, node17, node19 });
		node37.addChildren(new ParseNode[] { node36 });
		this.wordTokens.add(node16);
		this.wordTokens.add(node17);
		this.wordTokens.add(node19);
		this.wordTokens.add(node35);
		this.wordTokens.add(node36);
		this.wordTokens.add(node37);
		// Dates in Arabic digits: months 1 to 9 from single-digit roots, and 10 to 12 from the
		// second root 1 (node62) followed by 0, 1 or 2; node61 0 is not a root, so no month starts
		// with 0.
		ParseNode node52 = new ParseNode('1');
		ParseNode node53 = new ParseNode('2');
		ParseNode node54 = new ParseNode('3');
		ParseNode node55 = new ParseNode('4');
		ParseNode node56 = new ParseNode('5');
		ParseNode node57 = new ParseNode('6');
		ParseNode node58 = new ParseNode('7');
		ParseNode node59 = new ParseNode('8');
		ParseNode node60 = new ParseNode('9');
		ParseNode node61 = new ParseNode('0');
		ParseNode node62 = new ParseNode('1');
		ParseNode node63 = new ParseNode('月');
		ParseNode node64 = new ParseNode('1');
		ParseNode node65 = new ParseNode('2');
		ParseNode node66 = new ParseNode('3');
		ParseNode node67 = new ParseNode('4');
		ParseNode node68 = new ParseNode('5');
		ParseNode node69 = new ParseNode('6');
		ParseNode node70 = new ParseNode('7');
		ParseNode node71 = new ParseNode('8');
		ParseNode node72 = new ParseNode('9');
		ParseNode node73 = new ParseNode('0');
		ParseNode node74 = new ParseNode('1');
		ParseNode node75 = new ParseNode('2');
		ParseNode node76 = new ParseNode('3');
		ParseNode node77 = new ParseNode('日');
		ParseNode node78 = new ParseNode('日');
		ParseNode node79 = new ParseNode('号');
		ParseNode node80 = new ParseNode('号');
		ParseNode node81 = new ParseNode('本');
		ParseNode node82 = new ParseNode('下');
		ParseNode node83 = new ParseNode('个');
		ParseNode node84 = new ParseNode('当');
		node52.addChildren(new ParseNode[] { node63 });
		node53.addChildren(new ParseNode[] { node63 });
		node54.addChildren(new ParseNode[] { node63 });
		node55.addChildren(new ParseNode[] { node63 });
		node56.addChildren(new ParseNode[] { node63 });
		node57.addChildren(new ParseNode[] { node63 });
		node58.addChildren(new ParseNode[] { node63 });
		node59.addChildren(new ParseNode[] { node63 });
		node60.addChildren(new ParseNode[] { node63 });
		node61.addChildren(new ParseNode[] { node63 });
		node62.addChildren(new ParseNode[] { node52, node53, node61 });
		// After 月 a day is 1 to 9, or 1 or 2 with any second digit, or 3 followed only by 1 or 0,
		// giving 1 to 31; node73 0 appears only as a second digit.
		node63.addChildren(new ParseNode[] { node64, node65, node66, node67,
				node68, node69, node70, node71, node72,
				node74, node75, node76 });
		// Day digits end in 日 or 号; node77 and node79 lead on to a part of the day, node78 and
		// node80 have no children. These four ends are shared with the numeral dates below.
		node64.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node65.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node66.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node67.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node68.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node69.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node70.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node71.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node72.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node73.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node74.addChildren(new ParseNode[] { node64, node65, node66, node67,
				node68, node69, node70, node71, node72, node73 });
		node75.addChildren(new ParseNode[] { node64, node65, node66, node67,
				node68, node69, node70, node71, node72, node73 });
		node76.addChildren(new ParseNode[] { node64, node73 });
		// E.g. 12月25号下午 runs root node62 1, node53 2, 月, node75 2, node68 5, node79 号, node3 下,
		// node5 午.
		node77.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		node79.addChildren(new ParseNode[] { node1, node2, node3, node4 });
		this.wordTokens.add(node52);
		this.wordTokens.add(node53);
		this.wordTokens.add(node54);
		this.wordTokens.add(node55);
		this.wordTokens.add(node56);
		this.wordTokens.add(node57);
		this.wordTokens.add(node58);
		this.wordTokens.add(node59);
		this.wordTokens.add(node60);
		this.wordTokens.add(node62);
		// Dates in Chinese numerals, laid out like the digit dates: 一月 to 九月, and 十 followed by 月,
		// 一 or 二 for 十月 to 十二月.
		ParseNode node85 = new ParseNode('一');
		ParseNode node86 = new ParseNode('二');
		ParseNode node87 = new ParseNode('三');
		ParseNode node88 = new ParseNode('四');
		ParseNode node89 = new ParseNode('五');
		ParseNode node90 = new ParseNode('六');
		ParseNode node91 = new ParseNode('七');
		ParseNode node92 = new ParseNode('八');
		ParseNode node93 = new ParseNode('九');
		ParseNode node94 = new ParseNode('十');
		ParseNode node95 = new ParseNode('月');
		ParseNode node96 = new ParseNode('一');
		ParseNode node97 = new ParseNode('二');
		ParseNode node98 = new ParseNode('三');
		ParseNode node99 = new ParseNode('四');
		ParseNode node100 = new ParseNode('五');
		ParseNode node101 = new ParseNode('六');
		ParseNode node102 = new ParseNode('七');
		ParseNode node103 = new ParseNode('八');
		ParseNode node104 = new ParseNode('九');
		ParseNode node105 = new ParseNode('十');
		ParseNode node106 = new ParseNode('十');
		ParseNode node107 = new ParseNode('二');
		ParseNode node108 = new ParseNode('三');
		node85.addChildren(new ParseNode[] { node95 });
		node86.addChildren(new ParseNode[] { node95 });
		node87.addChildren(new ParseNode[] { node95 });
		node88.addChildren(new ParseNode[] { node95 });
		node89.addChildren(new ParseNode[] { node95 });
		node90.addChildren(new ParseNode[] { node95 });
		node91.addChildren(new ParseNode[] { node95 });
		node92.addChildren(new ParseNode[] { node95 });
		node93.addChildren(new ParseNode[] { node95 });
		node94.addChildren(new ParseNode[] { node85, node86, node95 });
		// Days after 月: 一 to 九; node105 十 alone or with 一 to 九; node107 二 into that 十 for 二十 to
		// 二十九; and node108 三 into node106 十, which allows only 一 after it, for 三十 and 三十一.
		node95.addChildren(new ParseNode[] { node96, node97, node98, node99,
				node100, node101, node102, node103, node104, node105,
				node107, node108 });
		// The same shared 日 and 号 ends close these days, so a part of the day may follow here too.
		node96.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node97.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node98.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node99.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node100.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node101.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node102.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node103.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node104.addChildren(new ParseNode[] { node77, node78, node79, node80 });
		node105.addChildren(new ParseNode[] { node96, node97,
				node98, node99, node100, node101, node102, node103, node104, node77,
				node78, node79, node80 });
		node106.addChildren(new ParseNode[] { node96, node77, node78, node79,
				node80 });
		node107.addChildren(new ParseNode[] { node105 });
		node108.addChildren(new ParseNode[] { node106 });
		// 本月, 下月, 下个月 and 当月 lead into both 月 nodes, so the day after them may be digits or
		// numerals, e.g. 下个月3号 runs node82, node83, node63, node66, node79; node82 is one more
		// root starting with 下.
		node81.addChildren(new ParseNode[] { node63, node95 });
		node82.addChildren(new ParseNode[] { node83, node63, node95 });
		node83.addChildren(new ParseNode[] { node63, node95 });
		node84.addChildren(new ParseNode[] { node63, node95 });
		// Only node85 to node94 are roots; node96 onward are reached only after 月.
		this.wordTokens.add(node85);
		this.wordTokens.add(node86);
		this.wordTokens.add(node87);
		this.wordTokens.add(node88);
		this.wordTokens.add(node89);
		this.wordTokens.add(node90);
		this.wordTokens.add(node91);
		this.wordTokens.add(node92);
		this.wordTokens.add(node93);
		this.wordTokens.add(node94);
		this.wordTokens.add(node81);
		this.wordTokens.add(node82);
		this.wordTokens.add(node84);
	}

	private void initTimeTokens() {
		// Minute words used after 时 or 点: 半, 整, tens from 十 to 五十 with optional units, 零 plus a
		// unit, and 一刻 or 三刻. node2 十 takes a unit 一 to 九 while node3 十 has no children, so both 十
		// and 十五 are laid out.
		ParseNode node1 = new ParseNode('半');
		ParseNode node2 = new ParseNode('十');
		ParseNode node3 = new ParseNode('十');
		ParseNode node4 = new ParseNode('一');
		ParseNode node5 = new ParseNode('二');
		ParseNode node6 = new ParseNode('三');
		ParseNode node7 = new ParseNode('四');
		ParseNode node8 = new ParseNode('五');
		ParseNode node9 = new ParseNode('六');
		ParseNode node10 = new ParseNode('七');
		ParseNode node11 = new ParseNode('八');
		ParseNode node12 = new ParseNode('九');
		ParseNode node13 = new ParseNode('零');
		ParseNode node14 = new ParseNode('一');
		ParseNode node15 = new ParseNode('二');
		ParseNode node16 = new ParseNode('三');
		ParseNode node17 = new ParseNode('四');
		ParseNode node18 = new ParseNode('五');
		ParseNode node19 = new ParseNode('刻');
		ParseNode node20 = new ParseNode('整');
		ParseNode node21 = new ParseNode('两');
		node2.addChildren(new ParseNode[]{node14,node15,node16,node17,node18,node9,node10,node11,node12});
		// Only 一 and 三 also take 刻; 二, 四 and 五 take only 十, so minutes in tens run to 五十九.
		node4.addChildren(new ParseNode[] { node2, node3, node19 });
		node5.addChildren(new ParseNode[] { node2, node3 });
		node6.addChildren(new ParseNode[] { node2, node3, node19 });
		node7.addChildren(new ParseNode[] { node2, node3 });
		node8.addChildren(new ParseNode[] { node2, node3 });
		// 零 takes a unit 一 to 九 or 两, as in 零五; node14 to node18 are childless units, apart from
		// node4 to node8, which lead on to 十.
		node13.addChildren(new ParseNode[] { node14, node15, node16, node17,node18, node9,node10,node11, node12, node21 });
		// Hour words: 零 to 九 and 两 go straight to 时 or 点; node23 十 and 一十 take a unit for 十 to 十九;
		// 二 leads to node22 十, which allows only 一, 二 or 三, so hours stop at 二十三.
		ParseNode node22 = new ParseNode('十');
		ParseNode node23 = new ParseNode('十');
		ParseNode node24 = new ParseNode('一');
		ParseNode node25 = new ParseNode('二');
		ParseNode node26 = new ParseNode('三');
		ParseNode node27 = new ParseNode('四');
		ParseNode node28 = new ParseNode('五');
		ParseNode node29 = new ParseNode('六');
		ParseNode node30 = new ParseNode('七');
		ParseNode node31 = new ParseNode('八');
		ParseNode node32 = new ParseNode('九');
		ParseNode node33 = new ParseNode('零');
		ParseNode node34 = new ParseNode('一');
		ParseNode node35 = new ParseNode('二');
		ParseNode node36 = new ParseNode('两');
		ParseNode node37 = new ParseNode('时');
		ParseNode node38 = new ParseNode('点');
		ParseNode node39 = new ParseNode('时');
		ParseNode node40 = new ParseNode('点');
		node22.addChildren(new ParseNode[] { node34, node35, node26, node37, node38, node39, node40 });
		node23.addChildren(new ParseNode[] { node34, node35, node26, node27, node28, node29, node30, node31, node32, node37, node38, node39, node40 });
		node24.addChildren(new ParseNode[] { node23 });
		node25.addChildren(new ParseNode[] { node22 });
		node26.addChildren(new ParseNode[] { node37, node38, node39, node40 });
		node27.addChildren(new ParseNode[] { node37, node38, node39, node40 });
		node28.addChildren(new ParseNode[] { node37, node38, node39, node40 });
		node29.addChildren(new ParseNode[] { node37, node38, node39, node40 });
		node30.addChildren(new ParseNode[] { node37, node38, node39, node40 });
		node31.addChildren(new ParseNode[] { node37, node38, node39, node40 });
		node32.addChildren(new ParseNode[] { node37, node38, node39, node40 });
		node33.addChildren(new ParseNode[] { node37, node38, node39, node40 });
		node34.addChildren(new ParseNode[] { node37, node38, node39, node40 });
		node35.addChildren(new ParseNode[] { node37, node38, node39, node40 });
		node36.addChildren(new ParseNode[] { node37, node38, node39, node40 });
		// node37 时 and node38 点 lead on to the minute words; node39 and node40 are childless
		// copies, so a path can end at the hour. 刻 is not offered here, only after 一 or 三, e.g.
		// 三点一刻 runs node26, node38, node4, node19.
		node37.addChildren(new ParseNode[] { 
				node1, node2, node3, node4, node5, node6, node7, node8, node9, node10,
				node11, node12, node13, node14, node15, node16, node17, node18,
				node20, node21 });
		node38.addChildren(new ParseNode[] { 
				node1, node2, node3, node4, node5, node6, node7, node8, node9,
				node10, node11, node12, node13, node14, node15, node16, node17,
				node18, node20, node21 });
		// node22 is not a root and is reached only after 二; node26 三 serves both as a root and as
		// the unit after 十, e.g. 二十三点半 runs node25, node22, node26, node38, node1.
		this.timeTokens.add(node23);
		this.timeTokens.add(node24);
		this.timeTokens.add(node25);
		this.timeTokens.add(node26);
		this.timeTokens.add(node27);
		this.timeTokens.add(node28);
		this.timeTokens.add(node29);
		this.timeTokens.add(node30);
		this.timeTokens.add(node31);
		this.timeTokens.add(node32);
		this.timeTokens.add(node33);
		this.timeTokens.add(node34);
		this.timeTokens.add(node35);
		this.timeTokens.add(node36);
		// Arabic digit times. A minute first digit 0 to 5 (node41 to node46) takes any second
		// digit, via node51 to node56 for 0 to 5 and node47 to node50 for 6 to 9, giving 00 to 59;
		// the second-digit nodes are childless, so one digit can also stand alone.
		ParseNode node41 = new ParseNode('0');
		ParseNode node42 = new ParseNode('1');
		ParseNode node43 = new ParseNode('2');
		ParseNode node44 = new ParseNode('3');
		ParseNode node45 = new ParseNode('4');
		ParseNode node46 = new ParseNode('5');
		ParseNode node47 = new ParseNode('6');
		ParseNode node48 = new ParseNode('7');
		ParseNode node49 = new ParseNode('8');
		ParseNode node50 = new ParseNode('9');
		ParseNode node51 = new ParseNode('0');
		ParseNode node52 = new ParseNode('1');
		ParseNode node53 = new ParseNode('2');
		ParseNode node54 = new ParseNode('3');
		ParseNode node55 = new ParseNode('4');
		ParseNode node56 = new ParseNode('5');
		ParseNode node57 = new ParseNode('0');
		ParseNode node58 = new ParseNode('1');
		ParseNode node59 = new ParseNode('2');
		ParseNode node60 = new ParseNode('3');
		ParseNode node61 = new ParseNode('4');
		ParseNode node62 = new ParseNode('5');
		ParseNode node63 = new ParseNode('6');
		ParseNode node64 = new ParseNode('7');
		ParseNode node65 = new ParseNode('8');
		ParseNode node66 = new ParseNode('9');
		ParseNode node67 = new ParseNode('0');
		ParseNode node68 = new ParseNode('1');
		ParseNode node69 = new ParseNode('2');
		// Fullwidth and ASCII colons are both laid out between hour and minutes.
		ParseNode node70 = new ParseNode('：');
		ParseNode node71 = new ParseNode(':');
		ParseNode node72 = new ParseNode('时');
		ParseNode node73 = new ParseNode('点');
		ParseNode node74 = new ParseNode('时');
		ParseNode node75 = new ParseNode('点');
		ParseNode node76 = new ParseNode('半');
		ParseNode node77 = new ParseNode('整');
		node41.addChildren(new ParseNode[] { node51, node52, node53, node54,node55, node56, node47,node48, node49, node50 });
		node42.addChildren(new ParseNode[] { node51, node52, node53, node54,node55, node56, node47,node48, node49, node50 });
		node43.addChildren(new ParseNode[] { node51, node52, node53, node54,node55, node56, node47,node48, node49, node50 });
		node44.addChildren(new ParseNode[] { node51, node52, node53, node54,node55, node56, node47,node48, node49, node50 });
		node45.addChildren(new ParseNode[] { node51, node52, node53, node54,node55, node56, node47,node48, node49, node50 });
		node46.addChildren(new ParseNode[] { node51, node52, node53, node54,node55, node56, node47,node48, node49, node50 });
		// Hours: 0 and 1 take any second digit (00 to 19), 2 takes only 0 to 3 (20 to 23), and 3
		// to 9 only a separator; every hour digit node may also go straight to a separator, so
		// both 8点 and 08:30 are laid out.
		node57.addChildren(new ParseNode[] { node67, node68, node69,node60, node61, node62,node63, node64, node65, node66,node70, node71, node72, node73,node74, node75});
		node58.addChildren(new ParseNode[] { node67, node68, node69,node60, node61, node62,node63, node64, node65, node66,node70, node71, node72, node73,node74, node75});
		node59.addChildren(new ParseNode[] { node67, node68, node69,node60, node70, node71, node72,node73, node74, node75});
		node60.addChildren(new ParseNode[] { node70, node71, node72,node73, node74, node75});
		node61.addChildren(new ParseNode[] { node70, node71, node72,node73, node74, node75});
		node62.addChildren(new ParseNode[] { node70, node71, node72,node73, node74, node75});
		node63.addChildren(new ParseNode[] { node70, node71, node72,node73, node74, node75});
		node64.addChildren(new ParseNode[] { node70, node71, node72,node73, node74, node75});
		node65.addChildren(new ParseNode[] { node70, node71, node72,node73, node74, node75});
		node66.addChildren(new ParseNode[] { node70, node71, node72,node73, node74, node75});
		node67.addChildren(new ParseNode[] { node70, node71, node72,node73, node74, node75});
		node68.addChildren(new ParseNode[] { node70, node71, node72,node73, node74, node75});
		node69.addChildren(new ParseNode[] { node70, node71, node72,node73, node74, node75});
		// After a colon only digits follow; after node72 时 or node73 点, 半 and 整 may follow as
		// well, and node74 and node75 are childless copies so the time can end at the hour.
		node70.addChildren(new ParseNode[] { node41, node42, node43,node44, node45, node46,node47, node48, node49, node50,node51, node52, node53,node54, node55, node56});
		node71.addChildren(new ParseNode[] { node41, node42, node43,node44, node45, node46,node47, node48, node49, node50,node51, node52, node53,node54, node55, node56});
		node72.addChildren(new ParseNode[] { node41, node42, node43,node44, node45, node46,node47, node48, node49, node50,node51, node52, node53,node54, node55, node56,node76, node77});
		node73.addChildren(new ParseNode[] { node41, node42, node43,node44, node45, node46,node47, node48, node49, node50,node51, node52, node53,node54, node55, node56,node76, node77});
		// Roots are node57 to node66, 0 to 9; node67 to node69 serve only as second hour digits.
		// E.g. 08:30 runs node57 0, node65 8, node71 colon, node44 3, node51 0.
		this.timeTokens.add(node57);
		this.timeTokens.add(node58);
		this.timeTokens.add(node59);
		this.timeTokens.add(node60);
		this.timeTokens.add(node61);
		this.timeTokens.add(node62);
		this.timeTokens.add(node63);
		this.timeTokens.add(node64);
		this.timeTokens.add(node65);
		this.timeTokens.add(node66);
	}

	/**
	 * Returns the singleton's own list, not a copy, so a caller's change is seen by every later
	 * caller; the same holds for getWordTokens.
	 */
	public ArrayList getTimeTokens() {
		return this.timeTokens;
	}

	public ArrayList getWordTokens() {
		return this.wordTokens;
	}
}
