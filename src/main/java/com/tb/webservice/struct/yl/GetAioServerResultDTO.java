/*
 * Holds the address and port of a server returned by a lookup call, together with its result code
 * and error text. formatFromXml runs a private SAX handler that copies the text of closing result,
 * error, AIO_IP and AIO_PORT elements into the enclosing object, converting only result to an
 * integer. Unlike the other reply classes here, a failed parse sets result to -9999 and a fixed
 * Chinese message that does not include the XML.
 */
package com.tb.webservice.struct.yl;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.BaseResultDTO;

import org.xml.sax.SAXException;

/**
 * 类说明：获取AIO服务器地址返回结果对象
 */
public class GetAioServerResultDTO extends BaseResultDTO
{
    private static final long serialVersionUID       = 7318707044398343930L;
    
    /**
     * 参数作用说明: AIO_IP的tag<br>
     */
    private static final String AioServer_IP_TAG     = "AIO_IP";
    /**
     * 参数作用说明: AIO_PORT的tag<br>
     */
    private static final String AioServer_PORT_TAG     = "AIO_PORT";
    
    /**
     * Both are kept as strings, so a port such as 8080 is neither converted nor range-checked
     * here.
     */
    private String              mStrAioServerIp;
    private String              mStrAioServerPort;
    
    public String getAioServerIp()
    {
        return mStrAioServerIp;
    }
    
    public void setAioServerIp( String p_AioServer_Ip )
    {
        mStrAioServerIp = p_AioServer_Ip;
    }
    
    public String getAioServerPort()
    {
        return mStrAioServerPort;
    }
    
    public void setAioServerPort( String p_StrAioServerPort )
    {
        mStrAioServerPort = p_StrAioServerPort;
    }
    
    /**
     * The implicit no-arg superclass constructor runs before result and error are set through the
     * inherited setters.
     */
    public GetAioServerResultDTO( int result, String errmessage )
    {
        setResult( result );
        setError( errmessage );
    }
    
    public GetAioServerResultDTO()
    {
        super();
    }
    
    public GetAioServerResultDTO formatFromXml( String p_retxml )
    {
        ResultContentHandler rch = new ResultContentHandler();
        if ( rch.parse( p_retxml ) == false )
        {
            // The other reply classes use 10002 and quote the XML, so a caller testing for a parse
            // failure of this class sees -9999 instead.
            setResult( -9999 );
            setError( "解析接口返回xml失败" );
        }
        return this;
    }
    
    private class ResultContentHandler extends XMLBaseHandler
    {
        
        @Override
        public void endElement( String uri, String localName, String qName )
                throws SAXException
        {
            // A closing element with empty text, such as <AIO_PORT></AIO_PORT>, is ignored, and
            // the field keeps its earlier value.
            if ( mstringBuilderParmxmlBuffer != null
                    && mstringBuilderParmxmlBuffer.length() > 0 )
            {
                String retString = mstringBuilderParmxmlBuffer.toString();
                if ( "result".equals( super.getTagName() ) )
                {
                    GetAioServerResultDTO.this.setResult( Integer.parseInt( retString ) );
                }
                else if ( "error".equals( super.getTagName() ) )
                {
                    GetAioServerResultDTO.this.setError( retString );
                }
                else if ( "result".equals( super.getTagName() ) )
                {
                    GetAioServerResultDTO.this.setResult( Integer.parseInt( retString ) );
                }
                else if ( "error".equals( super.getTagName() ) )
                {
                    GetAioServerResultDTO.this.setError( retString );
                }
                else if ( AioServer_IP_TAG.equals( super.getTagName() ) )
                {
                    GetAioServerResultDTO.this.setAioServerIp( retString );
                }
                else if ( AioServer_PORT_TAG.equals( super.getTagName() ) )
                {
                    // The port text is stored as received; for <AIO_PORT>9000</AIO_PORT>,
                    // getAioServerPort returns the string 9000.
                    GetAioServerResultDTO.this.setAioServerPort( retString );
                }
            }
            // Runs after dispatch, so the base handler's element-end work cannot disturb the text
            // read above.
            super.endElement( uri, localName, qName );
        }
    }
}
