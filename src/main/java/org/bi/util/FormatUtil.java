/*
 * Formats configured data values and splits delimited text. formatAttr checks the first two
 * entries of a configuration array, then uses the third to choose between two paths. Time values
 * are normalised and reformatted through DateUtil. Province, city and county names have their
 * administrative suffixes cut by changeAddress. txtHandle splits a line on a separator, keeping
 * quoted fields whole.
 */
package org.bi.util;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化处理工具
 * 
 */
public class FormatUtil {

	/**
	 * 根据配置的数据类型，对数据进行格式化
	 * 
	 * @param dataAttr
	 *            :配置的数据类型
	 * @param oldValue
	 *            :数据值
	 * @return
	 */
	public static String formatAttr(String[] dataAttr, String oldValue) {
		// Stays null when either of the first two flags is not "1" or the type matches no group,
		// so the caller gets null rather than oldValue. Three entries are needed once the first
		// two flags are both "1".
		String newValue = null;

		// 需要格式化的处理数据
		if ("1".equals(dataAttr[0]) && "1".equals(dataAttr[1])) {
			// 格式化时间
			if (Constant.FILTER_TYPE_MONTH.equals(dataAttr[2]) || Constant.FILTER_TYPE_DATE.equals(dataAttr[2])
					|| Constant.FILTER_TYPE_TIME.equals(dataAttr[2])) {
				// Empty input yields "" before any parsing.
				if (StringTools.isEmpty(oldValue)) {
					return "";
				}

				newValue = formatTime(dataAttr, oldValue);
			} else if (Constant.FILTER_TYPE_PROVINCE.equals(dataAttr[2]) || Constant.FILTER_TYPE_CITY.equals(dataAttr[2])
					|| Constant.FILTER_TYPE_COUNTY.equals(dataAttr[2])) {
				// 格式化城市
				if (StringTools.isEmpty(oldValue)) {
					return "";
				}

				newValue = formatCity(dataAttr, oldValue);
			}
		}

		return newValue;
	}

	/**
	 * 对时间格式进行格式化
	 * 
	 * @param dataAttr
	 * @param oldValue
	 * @return
	 */
	private static String formatTime(String[] dataAttr, String oldValue) {
		// Works in two steps: DateUtil.getFormatStrTime normalises the text, then formatDateTime
		// applies the month, date or time pattern. A null at either step falls back to the
		// original text.
		String newValue = null;
		newValue = DateUtil.getFormatStrTime(oldValue);

		if (newValue == null) {
			newValue = oldValue;
		} else {
			if (Constant.FILTER_TYPE_MONTH.equals(dataAttr[2])) {
				newValue = DateUtil.formatDateTime(newValue, DateUtil.MONTH_FORMAT);
			} else if (Constant.FILTER_TYPE_DATE.equals(dataAttr[2])) {
				newValue = DateUtil.formatDateTime(newValue, DateUtil.DATE_FORMAT);
			} else if (Constant.FILTER_TYPE_TIME.equals(dataAttr[2])) {
				newValue = DateUtil.formatDateTime(newValue,
						DateUtil.TIME_FORMAT);
			}

			if (newValue == null) {
				newValue = oldValue;
			}

		}

		return newValue;
	}

	/**
	 * 对城市格式进行格式化
	 * 
	 * @param dataAttr
	 * @param oldValue
	 * @return
	 */
	private static String formatCity(String[] dataAttr, String oldValue) {
		// The third configuration entry doubles as the filter type for changeAddress.
		return FormatUtil.changeAddress(dataAttr[2], oldValue);
	}

	/**
	 * 拆分文本
	 * 
	 * @param content
	 * @param separator
	 * @return
	 */
	public static LinkedList<String> txtHandle(String content, String separator) {
		// Scans the remaining text: a field that starts with a quote ends at quote plus separator,
		// and quotes stay in the field. lastIndex counts consumed characters against the original
		// length. For a,"b,c",d with "," it yields a, "b,c" and d. Empty content gives an empty
		// list, and a trailing separator adds no empty last field.
		int size = content.length();

		LinkedList<String> array = new LinkedList<String>();

		String tempStr = null;

		int index = 0;
		int lastIndex = 0;
		int startIndex = 0;

		int flag = 0;
		// startIndex stays 0, since content is cut down after each field.
		for (int i = 0; i < size; i = lastIndex) {
			flag = 0;

			if (content.startsWith("\"")) {
				index = content.indexOf("\"" + separator);
				if (-1 == index) {
					tempStr = content.substring(startIndex,
							content.length() - 1);

					array.add(tempStr);

					break;
				} else {
					flag = 1;
				}
			} else {
				index = content.indexOf(separator);

				// 剩余一个字符串
				if (-1 == index) {
					tempStr = content;

					array.add(tempStr);

					break;
				}
			}

			if (1 == flag) {
				tempStr = content.substring(startIndex, index + 1);
				++index;
			} else {
				tempStr = content.substring(startIndex, index);
			}
			index += separator.length();
			content = content.substring(index);

			array.add(tempStr);

			lastIndex = lastIndex + index;
		}

		return array;
	}

	/**
	 * 对配置不满足的格式化处理
	 * 
	 * @param filterType
	 * @param str
	 * @return
	 */
	public static String changeAddress(String filterType, String str) {
		// Names in the special lists are cut to their first two characters, so 广西壮族自治区 gives 广西
		// and 延边朝鲜族自治州 gives 延边. Otherwise a single suffix anchored at the end is removed. For
		// example, 江苏省 gives 江苏, 苏州市 at city level gives 苏州, and 昆山市 at county level gives 昆山.
		String reg = null;

		// 省级地址
		String[] specialProvinceArr = { "广西壮族", "宁夏回族", "新疆维吾尔" };

		// 市级地址
		String[] specialCityArr = { "大理白族", "德宏傣族景颇族", "怒江傈僳族", "文山壮族苗族",
				"楚雄彝族", "红河哈尼族彝族", "迪庆藏族", "延边朝鲜族", "凉山彝族", "甘孜藏族",
				"阿坝藏族羌族", "伊犁哈萨克", "昌吉回族", "恩施土家族苗族", "湘西土家族苗族", "澳门特别行政区",
				"临夏回族", "甘南藏族", "黔南布依族苗族", "果洛藏族", "海北藏族", "海南藏族",
				"海西蒙古族藏族", "玉树藏族", "黄南藏族", "香港特别行政区" };

		if (Constant.FILTER_TYPE_PROVINCE.equals(filterType)) {
			// 格式化地址(适用于省级)
			for (int i = 0; i < specialProvinceArr.length; i++) {
				if (str.contains(specialProvinceArr[i])) {
					return str.substring(0, 2);
				}
			}

			if (str.endsWith("自治区") || str.endsWith("特别行政区")
					|| str.endsWith("省")) {
				reg = "(自治区|特别行政区|省)$";
			} else if ("北京市".equals(str) || "天津市".equals(str)
					|| "上海市".equals(str) || "重庆市".equals(str)) {
				reg = "市$";
			}
		} else if (Constant.FILTER_TYPE_CITY.equals(filterType)) {
			// 格式化地址(适用于市级)
			for (int i = 0; i < specialCityArr.length; i++) {
				if (str.contains(specialCityArr[i])) {
					return str.substring(0, 2);
				}
			}

			if (str.contains("西双版纳傣族")) {
				return "西双版纳";
			} else if (str.contains("博尔塔拉蒙古")) {
				return "博尔塔拉";
			} else if (str.contains("巴音郭楞蒙古")) {
				return "巴音郭楞";
			} else if (str.contains("省直辖")) {
				return "省直辖";
			} else if (str.contains("黔东南苗族侗族")) {
				return "黔东南";
			} else if (str.contains("黔西南布依族苗族")) {
				return "黔西南";
			} else if (str.endsWith("市")) {
				reg = "市$";
			} else if (str.endsWith("自治州")) {
				reg = "自治州$";
			} else if (str.endsWith("地区")) {
				reg = "地区$";
			} else if (str.endsWith("盟")) {
				reg = "盟$";
			}
		} else if (Constant.FILTER_TYPE_COUNTY.equals(filterType)) {
			// 格式化地址(适用于县级)
			if (str.endsWith("区")) {
				reg = "区$";
			} else if (str.endsWith("市")) {
				reg = "市$";
			} else if (str.endsWith("自治县")) {
				reg = "自治县$";
			} else if (str.endsWith("县")) {
				reg = "县$";
			}
		}

		if (StringTools.isNotEmpty(reg)) {
			// 进行替换
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(str);
			str = matcher.replaceAll("");
		}

		return str;
	}

	/**
	 * Formats a sample city name with type "C" and prints it; null is printed if "C" matches none
	 * of the six filter constants.
	 */
	public static void main(String[] args) {
		String[] dataAttr;

		dataAttr = new String[3];
		dataAttr[0] = "1";
		dataAttr[1] = "1";
		dataAttr[2] = "C";
		String oldValue = formatAttr(dataAttr, "太仓");

		System.out.println(oldValue);
	}
}
