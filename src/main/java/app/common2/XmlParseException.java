/*
 * A SAXException subtype with message-only and message-plus-cause constructors, for parsers that
 * declare SAXException.
 */
package app.common2;

import org.xml.sax.SAXException;

/**
 * 解析XML数据时抛出的自定义异常。
 */
public class XmlParseException extends SAXException
{
    public XmlParseException(String msg)
    {
        super(msg);
    }

    public XmlParseException(String msg, Exception e)
    {
        super(msg, e);
    }

}
