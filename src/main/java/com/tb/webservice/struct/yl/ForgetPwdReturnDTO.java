/*
 * Carries the result code and error message of a forgotten-password call. formatFromXml feeds the
 * reply XML to a private SAX handler, which sets result from the integer text of the result
 * element and error from the error element. All other elements pass through without effect. On a
 * reported parse failure, the code 10002 and a message with the raw XML take their place.
 */
package com.tb.webservice.struct.yl;

import com.tb.webservice.api.XMLBaseHandler;

import org.xml.sax.SAXException;

/**
 * 类说明：忘记密码接口返回结果
 */
public class ForgetPwdReturnDTO extends BaseReturnDTO
{
    private static final long serialVersionUID = 1L;
    
    public ForgetPwdReturnDTO()
    {
        super();
    }
    
    public ForgetPwdReturnDTO( int result, String errMsg )
    {
        super( result, errMsg );
    }
    
    public ForgetPwdReturnDTO formatFromXml( String p_retxml )
    {
        ResultContentHandler rch = new ResultContentHandler();
        if ( rch.parse( p_retxml ) == false )
        {
            // The message embeds the whole reply, so its length grows with the XML that failed to
            // parse.
            setResult( 10002 );
            setError( "parse xml fail,xml = " + p_retxml );
        }
        return this;
    }
    
    private class ResultContentHandler extends XMLBaseHandler
    {
        
        @Override
        public void endElement( String uri, String localName, String qName )
                throws SAXException
        {
            // A closing tag with no buffered text changes nothing, which keeps Integer.parseInt
            // from seeing an empty string.
            if ( mstringBuilderParmxmlBuffer != null
                    && mstringBuilderParmxmlBuffer.length() > 0 )
            {
                String retString = mstringBuilderParmxmlBuffer.toString();
                if ( "result".equals( super.getTagName() ) )
                {
                    // Text such as ok fails Integer.parseInt with NumberFormatException, raised
                    // from inside this callback.
                    ForgetPwdReturnDTO.this.setResult( Integer.parseInt( retString ) );
                }
                else if ( "error".equals( super.getTagName() ) )
                {
                    ForgetPwdReturnDTO.this.setError( retString );
                }
            }
            super.endElement( uri, localName, qName );
        }
    }
}
