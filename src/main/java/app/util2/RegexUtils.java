/*
 * Static regex helpers, each compiling its pattern on every call: finding and replacing matches,
 * lyric-style seconds markers in brackets or asterisks, and format checks for dates, emails, ID
 * numbers, IP addresses, phone numbers, URLs, usernames and Chinese text. Most validators delegate
 * to isMatch, which rejects null and empty input and needs the whole input to match the pattern.
 * The class cannot be instantiated.
 */
package app.util2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 *     desc  : 常用正则相关工具类
 * </pre>
 */
public final class RegexUtils {

  private RegexUtils() {
    throw new UnsupportedOperationException("u can't instantiate me...");
  }


  /**
   * 判断字符串是否包含空白字符
   */
  public static boolean hasWhitespace(final String input) {
    // Returns true when at least one whitespace character occurs anywhere. A null input throws
    // from matcher().
    String string = input;
    Pattern p = Pattern.compile("\\s+");
    Matcher m = p.matcher(string);
    return m.find();
  }


  /**
   * 查找输入内容input中的所有匹配正则表达式regex的实例
   */
  public static List<String> findAll(String regex, CharSequence input) {
    // Returns null for null input, and an empty list when nothing matches. Each element is one
    // complete match, in the order found.
    if (input == null) {
      return null;
    }
    List<String> list = new ArrayList<>();
    Matcher m = Pattern.compile(regex).matcher(input);
    while (m.find()) {
      list.add(m.group());
    }
    return list;
  }

  public static String replaceAll(String content, String regex, String replacement) {
    if (content == null) {
      return null;
    }
    // "$" and "\" in replacement refer to groups.
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(content);
    return matcher.replaceAll(replacement);
  }

  /*
   * 替换表达式
   */
  public static String replaceFirst(String content, String regex, String replacement) {
    if (content == null) {
      return null;
    }
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(content);
    // Replaces only the first match. As with replaceAll, "$" and "\" in replacement are treated
    // specially.
    return matcher.replaceFirst(replacement);
  }

  public static String[] split(String content, String regexStr) {
    if (content == null) {
      return null;
    }

    // Uses String.split, which drops trailing empty strings; for example, "a,b,," split on ","
    // gives two elements.
    return content.split(regexStr);
  }

  /*
   * 查找表达式
   */
  public static Matcher getBracketSecondsMatcher(String content) {
    // Matches markers like "[1.5秒]": group 1 is "1.5" and group 2 is ".5" (null for "[3秒]"). The
    // caller must call find() on the returned matcher.
    String templet = "\\[(\\d+(\\.\\d+)?)秒\\]";
    return Pattern.compile(templet).matcher(content);
  }

  /*
   * 查找表达式
   */
  public static Matcher getStarredSecondsMatcher(String content) {
    // Same as the bracket form but delimited by asterisks, for example "*3秒*" gives group 1 "3".
    String templet = "\\*(\\d+(\\.\\d+)?)秒\\*";
    return Pattern.compile(templet).matcher(content);
  }

  /**
   * 验证是否为日期
   *
   * @param input 待验证文本
   * @return {@code true}: 匹配<br>{@code false}: 不匹配
   */
  public static boolean isDate(final CharSequence input) {
    // Accepts yyyy-MM-dd with month-specific day limits and never year 0000. February 29 is
    // accepted only for leap years, so "2024-02-29" matches while "2023-02-29" and "1900-02-29" do
    // not.
    final String pattern = "^(?:(?!0000)[0-9]{4}-(?:(?:0[1-9]|1[0-2])-(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])-(?:29|30)|(?:0[13578]|1[02])-31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)-02-29)$";
    return isMatch(pattern, input);
  }


  /**
   * 验证是否为邮箱
   *
   * @param input 待验证文本
   * @return {@code true}: 匹配<br>{@code false}: 不匹配
   */
  public static boolean isEmail(final CharSequence input) {
    final String pattern = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    return isMatch(pattern, input);
  }


  /**
   * 验证是否为15位身份证
   *
   * @param input 待验证文本
   * @return {@code true}: 匹配<br>{@code false}: 不匹配
   */
  public static boolean isIdCard15(final CharSequence input) {
    // Checks the digit layout only; no check digit is computed.
    final String pattern = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$";
    return isMatch(pattern, input);
  }


  /**
   * 验证是否为18位身份证
   *
   * @param input 待验证文本
   * @return {@code true}: 匹配<br>{@code false}: 不匹配
   */
  public static boolean isIdCard18(final CharSequence input) {
    final String pattern = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$";
    return isMatch(pattern, input);
  }


  /**
   * 验证是否为IP地址
   *
   * @param input 待验证文本
   * @return {@code true}: 匹配<br>{@code false}: 不匹配
   */
  public static boolean isIpAddress(final CharSequence input) {
    final String pattern = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
    return isMatch(pattern, input);
  }

  public static boolean containsChineseOrAlphanumeric(String work) {
    // Line breaks are replaced first because "." in matches(".*[0-9].*") does not match line
    // terminators, so a digit on a later line would otherwise be missed.
    work = work.replaceAll("\r\n", " ");
    work = work.replaceAll("\n", " ");
    boolean isNum = work.matches(".*[0-9].*");
    boolean isLetter = work.matches(".*[a-zA-Z].*");
    String regex = "[\u4e00-\u9fa5]";
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(work);
    // Returns true if any character is in U+4E00–U+9FA5, or if any ASCII digit or letter occurs
    // anywhere.
    if (matcher.find()) {
      return true;
    }
    if (isNum || isLetter) {
      return true;
    }
    return false;
  }


  /**
   * 判断字符str是否和正则表达式regex相匹配
   */
  public static boolean isMatch(String regex, CharSequence str) {
    // Null and empty input give false without compiling the regex.
    return str != null && str.length() > 0 && Pattern.matches(regex, str);
  }

  public static boolean isMobile(String mobileNum) {
    //增加测试数字
    if (getTestPhoneNumber().equals(mobileNum)) {
      return true;
    }
    if (TextUtils.isEmpty(mobileNum)) {
      return false;
    } else {
      // Requires exactly 11 digits, starting with 1 followed by 3–9.
      return mobileNum.matches("[1][3456789]\\d{9}");
    }
  }

  public static boolean isSimpleMobile(CharSequence mobileNum) {
    // Looser than isMobile: any 11 digits starting with 1.
    String pattern = "^[1]\\d{10}$";
    return isMatch(pattern, mobileNum);
  }

  public static boolean isSingleDigit(String pinyin) {
    Pattern pattern = Pattern.compile("[0-9]");
    // matches() needs the whole string, so only a single ASCII digit like "7" returns true, and
    // "12" returns false.
    Matcher isDigit = pattern.matcher(pinyin);
    if (isDigit.matches()) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isPunctuation(char c) {
    String str = String.valueOf(c);
    // True for ASCII punctuation via \p{Punct}, or for one of the listed full-width marks.
    return str.matches("\\p{Punct}|。|，|？|！|：|；|「|」|（|）|【|】|『|』|《|》|“|”|'");
  }

  /**
   * 验证固定电话号码
   *
   * @param input 待验证文本
   * @return {@code true}: 匹配<br>{@code false}: 不匹配
   */
  public static boolean isPhoneNumber(final CharSequence input) {
    // A leading 0, 2–3 more digits, an optional dash or space, then 7–8 digits, for example
    // "010-12345678".
    final String pattern = "^0\\d{2,3}[- ]?\\d{7,8}";
    return isMatch(pattern, input);
  }


  /**
   * 验证网址Url
   *
   * @param input 待验证文本
   * @return {@code true}: 匹配<br>{@code false}: 不匹配
   */
  public static boolean isUrl(final CharSequence input) {
    final String pattern = "[a-zA-Z]+://[^\\s]*";
    return isMatch(pattern, input);
  }


  /**
   * 验证用户名
   * <p>取值范围为a-z,A-Z,0-9,"_",汉字，不能以"_"结尾,用户名必须是6-20位</p>
   *
   * @param input 待验证文本
   * @return {@code true}: 匹配<br>{@code false}: 不匹配
   */
  public static boolean isUsername(final CharSequence input) {
    // The lookbehind (?<!_) rejects a final underscore, so "user_name" matches and "username_"
    // does not.
    final String pattern = "^[\\w\\u4e00-\\u9fa5]{6,20}(?<!_)$";
    return isMatch(pattern, input);
  }


  public static boolean isChineseOnly(final CharSequence input) {
    final String pattern = "^[\\u4e00-\\u9fa5]+$";
    return isMatch(pattern, input);
  }

  public static String getTestPhoneNumber() {
    // The number is assembled from two literals and is the one isMobile accepts before applying
    // its pattern.
    StringBuilder sb = new StringBuilder();
    sb.append("123");
    sb.append("88888888");
    return sb.toString();
  }
}
