package app.common2;

/**
 * 数字解析结果的结构体
 *
 * 包含数字解析的结果value和解析终点end
 */
public class ParsedNumber
{
    // 解析出的十进制整数值
    public long value;

    // 解析结束的位置索引（指向第一个未解析字符的位置）
    public int  end;

    /**
     * 构造方法
     *
     * @param value 十进制数值
     * @param end   终点索引
     */
    public ParsedNumber(long value, int end)
    {
        this.value = value;
        this.end = end;
    }

    /**
     * 在给定范围内解析十进制数字（不处理小数点）
     *
     * 支持可选的前缀正负号，遇到非数字字符时立即停止解析。
     * 若无法解析任何数字（首字符即非数字），返回 null。
     * 解析值超出int范围时返回 null。
     *
     * @param s           输入字符串
     * @param start       解析起始索引
     * @param end         解析结束索引（不包含），start>=end 时返回 null
     * @param allowSign   是否允许前缀 + 或 -
     * @return 含解析结果及终点位置的 ParsedNumber，若无法解析返回 null
     */
    public static ParsedNumber parseDecimal(String s, int start, int end, boolean allowSign)
    {
        // An empty or reversed range returns null before any character is read.
        if (start >= end)
            return null;

        // 处理可选的正负号
        boolean negative = false;
        if (allowSign) {
            char sign = s.charAt(start);
            if (sign == '+') {
                start++;
            } else if (sign == '-') {
                negative = true;
                start++;
            }
        }

        // 累加逐位数字
        long value = 0;
        int i = start;
        while (i < end) {
            char ch = s.charAt(i);
            if (ch < '0' || ch > '9')  // 遇到非数字退出
                break;
            // Negative numbers are built downward so Integer.MIN_VALUE still fits. "-2147483648"
            // parses, but "2147483648" fails the positive check.
            if (negative) {
                int digit = ch - '0';
                value = value * 10 - digit;
                if (value < Integer.MIN_VALUE)  // 负数溢出检查
                    return null;
            } else {
                int digit = ch - '0';
                value = value * 10 + digit;
                if (value > Integer.MAX_VALUE)  // 正数溢出检查
                    return null;
            }
            i++;
        }
        // 未解析到任何数字，返回null
        if (i == start)
            return null;

        return new ParsedNumber(value, i);
    }
}
