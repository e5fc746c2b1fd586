package app.common2;

/**
 * Each call stores its stop position in pos, so concurrent calls on one instance overwrite each
 * other's pos.
 */
public class FloatParser
{
  /**
   * Indexed by a non-negative decimal exponent from 0 to 38, so POW10[3] is 1000.
   */
  public static final float[] POW10     = { 1e00f, 1e01f, 1e02f, 1e03f, 1e04f, 1e05f, 1e06f, 1e07f, 1e08f, 1e09f,
            1e10f, 1e11f, 1e12f, 1e13f, 1e14f, 1e15f, 1e16f, 1e17f, 1e18f, 1e19f,
            1e20f, 1e21f, 1e22f, 1e23f, 1e24f, 1e25f, 1e26f, 1e27f, 1e28f, 1e29f,
            1e30f, 1e31f, 1e32f, 1e33f, 1e34f, 1e35f, 1e36f, 1e37f, 1e38f
  };

  public static final float[] NEG_POW10 = { 1e-00f, 1e-01f, 1e-02f, 1e-03f, 1e-04f, 1e-05f, 1e-06f, 1e-07f, 1e-08f, 1e-09f,
            1e-10f, 1e-11f, 1e-12f, 1e-13f, 1e-14f, 1e-15f, 1e-16f, 1e-17f, 1e-18f, 1e-19f,
            1e-20f, 1e-21f, 1e-22f, 1e-23f, 1e-24f, 1e-25f, 1e-26f, 1e-27f, 1e-28f, 1e-29f,
            1e-30f, 1e-31f, 1e-32f, 1e-33f, 1e-34f, 1e-35f, 1e-36f, 1e-37f, 1e-38f
  };

  // Position where parsing stopped
  public int pos;

  /**
   * Parses the next float located in the specified string. Leading
   * whitespaces are not skipped. The float to parse must respect this format:
   * <p/>
   * <pre>
   * Syntax:
   *   Float ::= Mantissa Exponent?
   *   Mantissa ::= Sign? Significand
   *   Sign ::= [+-]
   *   Significand ::=
   *         Digits ('.' Digits?)?
   *       | '.' Digits
   *   Exponent ::= [eE] Sign? Digits
   *   Digits ::= [0-9]+
   * </pre>
   * <p/>
   * Any non-conformant character will stop the parsing and the characters parsed
   * up to this point will be returned as a float. An 'e' or 'E' that is not
   * followed by a sign or a digit is not taken as part of the float.
   * <p/>
   * If no float can be parsed from the specified string, or the mantissa or the
   * exponent is out of range, this method will return {@link Float#NaN}. After
   * the call, {@link #pos} holds the position where parsing stopped.
   *
   * @param in     The string to parse the float from.
   * @param offset The position of the first character to parse.
   * @param length The position where parsing stops (exclusive).
   *
   * @return The first float parsed in the specified string, or
   * {@link Float#NaN} if no float could be parsed.
   */
  public float parseFloat(String in, int offset, int length)
  {
    // An empty range returns NaN with pos left at offset.
    this.pos = offset;
    if (offset >= length) {
      return Float.NaN;
    }

    char c;
    boolean negative = false;
    c = in.charAt(offset);
    switch (c) {
      case '-':
        negative = true;
        pos++;
        break;
      case '+':
        pos++;
        break;
    }

    final int mantissaStart = pos;

    long mantissa = 0;
    int exponent = 0;

    int mantissaDigits = 0;
    int exponentOffset = 0;

    int dot = 0;
    boolean integer = true;

    int leadingZeros = 0;
    loop:
    while (pos < length) {
      c = in.charAt(pos);

      switch (c) {
        case '0':
          // Zeros after the first significant digit are only counted in exponentOffset. They are
          // multiplied into mantissa when a later nonzero digit arrives, so "1200" keeps mantissa
          // 12 with exponentOffset 2.
          if (mantissaDigits == 0) {
            leadingZeros++;
          } else {
            exponentOffset++;
          }
          pos++;
          break;
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
          // mantissaDigits includes the deferred zeros. For "1203" the '3' turns mantissa 12 into
          // 120, then 1203, with mantissaDigits 4.
          final int digits = mantissaDigits + exponentOffset;

          while (exponentOffset > 0) {
            // This bound is Long.MAX_VALUE / 10, so the next multiply by 10 cannot wrap; the check
            // at 207 catches a wrap from adding the digit.
            if (mantissa > 922337203685477580L) {
              return Float.NaN;
            }
            exponentOffset--;
            mantissa *= 10;
          }

          if (mantissa > 922337203685477580L) {
            return Float.NaN;
          }
          mantissa = mantissa * 10 + (c - '0');
          mantissaDigits = digits + exponentOffset + 1;

          if (mantissa < 0) {
            return Float.NaN;
          }
          pos++;

          exponentOffset = 0;
          break;
        case '.':
          if (integer) {
            // dot is the number of mantissa characters before the '.', leading zeros included.
            dot = pos - mantissaStart;
            pos++;
            integer = false;
          } else {
            break loop;
          }
          break;
        default:
          break loop;
      }
    }

    if (!integer && pos == mantissaStart + 1) {
      return Float.NaN;
    }

    // An all-zero mantissa such as "000" or "0.0" counts as one digit and yields 0. No digit at
    // all gives NaN.
    if (mantissaDigits == 0) {
      if (leadingZeros != 0) {
        mantissaDigits = 1;
      } else {
        return Float.NaN;
      }
    }

    if (!integer) {
      // This replaces any deferred fraction zeros. For "12.34": 2 - 0 - 4 = -2, giving 1234 ×
      // 10^-2. For "0.05": 1 - 2 - 1 = -2, giving 5 × 10^-2.
      exponentOffset = dot - leadingZeros - mantissaDigits;
    }

    if (pos < length) {
      c = in.charAt(pos);
      if (c == 'e' || c == 'E') {
        pos++;
        if (pos == length) {
          return Float.NaN;
        }

        exponent = 0;
        boolean negativeExponent = false;
        boolean notExponent = false;

        c = in.charAt(pos);
        switch (c) {
          case '-':
            negativeExponent = true;
            pos++;
            break;
          case '+':
            pos++;
            break;
          case '0':
          case '1':
          case '2':
          case '3':
          case '4':
          case '5':
          case '6':
          case '7':
          case '8':
          case '9':
            break;
          default:
            // No exponent follows, so parsing stops at the 'e'
            pos--;
            notExponent = true;
            break;
        }

        if (!notExponent) {
          final int start = pos;
          int end = pos;
          exponentLoop:
          while (pos < length) {
            c = in.charAt(pos);
            switch (c) {
              case '0':
              case '1':
              case '2':
              case '3':
              case '4':
              case '5':
              case '6':
              case '7':
              case '8':
              case '9':
                if (exponent > 922337203685477580L) {
                  return Float.NaN;
                }
                exponent = exponent * 10 + (c - '0');
                pos++;
                break;
              default:
                end = pos;
                break exponentLoop;
            }
            end = pos;
          }

          // A sign with no digits after it, as in "1e+", gives NaN.
          if (start == end) {
            return Float.NaN;
          }

          if (negativeExponent) {
            exponent = -exponent;
          }
          exponentOffset += exponent;
        }
      }
    }

    // This is the decimal position of the leading digit. For "1.5e3" it is 2 + 2 = 4, the number
    // of integer digits of 1500.
    final int finalMantissaDigits = mantissaDigits + exponentOffset;

    // Rejects magnitudes beyond float range rather than returning infinity or zero. It also keeps
    // a positive exponentOffset at 38 or less, inside POW10.
    if (finalMantissaDigits > 39 || finalMantissaDigits < -44) {
      return Float.NaN;
    }

    // Converting to float keeps only 24 bits, so long mantissas are rounded here.
    float result = mantissa;

    if (result != 0) {
      if (exponentOffset > 0) {
        result *= POW10[exponentOffset];
      } else if (exponentOffset < 0) {
        // Very small scales are applied in steps. An offset of -40 multiplies by 1e-20 in
        // double, then by NEG_POW10[20].
        while (exponentOffset < -38) {
          result = (float) (result * 1e-20);
          exponentOffset += 20;
        }
        result *= NEG_POW10[-exponentOffset];
      }
    }

    // The sign is applied last, so "-0" returns -0.0f.
    return negative ? -result : result;
  }

}
